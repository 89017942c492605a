/*
 * A list of Error entries where hasErrors is true once at least one entry is present.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.util.ArrayList;

public class Errors extends ArrayList<Error> {

    public boolean hasErrors() {
        return size() > 0;
    }
}
