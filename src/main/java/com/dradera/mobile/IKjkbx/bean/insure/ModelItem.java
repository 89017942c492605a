/*
 * Serializable pairing of one Model attribute with its list of ModelLite child options.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;
import java.util.List;

public class ModelItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public Model Model;
    public List<ModelLite> Childs;
}
