/*
 * Callback pair that signals when an action starts and when it finishes.
 */
package com.dradera.mobile.IKjkbx.c;

/**
 * 开始和结束的回调
 */
public interface ActionCallback {
    void onStart();

    void onFinish();
}
