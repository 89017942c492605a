/*
 * Serializable typed key/value row used in product descriptions and claim stories.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

import java.io.Serializable;

public class Option implements Serializable {
    public int Type;
    public String Key;
    public String Value;
}
