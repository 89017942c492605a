/*
 * Serializable occupation tree node with id, company, template, name, level, code and parent
 * strings. Child nodes of the same type are held in Childs.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;
import java.util.ArrayList;

public class JobBaseBean implements Serializable {

    public String Id;
    public int CompanyId;
    public String TemplateName;
    public String Name;
    public String Level;
    public String Code;
    public String Parent;
    public String CompanyName;
    public ArrayList<JobBaseBean> Childs;

}
