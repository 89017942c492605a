// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq): the common type of the requests the app sends.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
