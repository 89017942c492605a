/*
 * A region node with id, code and text; its children list nests further nodes, which forms a tree.
 */
package com.dradera.mobile.IKjkbx.response;

import java.util.List;

/**
 *  省\市\区  Item
 */
public class PCItemRps {
    public String id;
    public String code;
    public String text;
    public List<PCItemRps> children;
}
