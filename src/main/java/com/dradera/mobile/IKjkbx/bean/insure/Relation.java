package com.dradera.mobile.IKjkbx.bean.insure;

/*与本人关系*/

public class Relation {
}
