/*
 * One hot word entry, pairing an integer id with a scene name.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 热词 Bean
 */
public class HotWordBean implements Serializable {

    public int Id;
    public String SceneName;
}
