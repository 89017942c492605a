/*
 * An email address together with a flag for whether it is authenticated.
 */
package com.dradera.mobile.IKjkbx.response;

public class GetEmailBean {
    public String Email;
    public boolean IsAuth;
}
