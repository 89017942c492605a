/*
 * Wraps a single URL string for a floating icon.
 */
package com.dradera.mobile.IKjkbx.response;

public class RedEnvelopeFloatIconUrl {

    public String URL;
}
