/*
 * One page of red envelopes: a total count and the returned item list.
 */
package com.dradera.mobile.IKjkbx.response;

import java.util.List;

public class RedPackageRps {
    //红包总数量
    public int TotalCount;
    //返回的红包信息列表
    public List<RedPackageItemRps> DataList;
}
