package com.dradera.mobile.IKjkbx.bean.insure;

/*用途*/

public class Purpose {
}
