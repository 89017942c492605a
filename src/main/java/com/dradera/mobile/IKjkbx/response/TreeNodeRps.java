/*
 * Recursive tree node with an id, display text, icon, extra link, integer filter ids and child
 * nodes of the same type.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeNodeRps implements Serializable {
    public String id;
    public String text;
    public String icon;
    public String otherLink;
    public ArrayList<TreeNodeRps> children;
    public ArrayList<Integer> filterIds;
}
