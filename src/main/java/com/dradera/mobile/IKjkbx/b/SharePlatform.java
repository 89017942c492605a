package com.dradera.mobile.IKjkbx.b;

/**
 * Order of constants follows the comments on each entry; code that stores ordinal values depends
 * on it.
 */
public enum SharePlatform {
    SINA//新浪微博
    , QQ_FRIEND//QQ好友
    , QQ_QZONE//QQ空间
    , WX_FRIEND//微信好友
    , WX_FRIEND_CIRCLE//微信朋友圈
}
