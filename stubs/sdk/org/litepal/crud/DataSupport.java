// Stand-in for LitePal's org.litepal.crud.DataSupport (org.litepal.android:core is not served).
// The app only extends it (IKjkbx.bean.ZujiInfo) and calls none of its members.
package org.litepal.crud;

public class DataSupport {
}
