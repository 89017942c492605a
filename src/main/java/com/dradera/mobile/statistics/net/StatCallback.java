/*
 * Turns the server's text reply into a bare success or failure hook.
 */
package com.dradera.mobile.statistics.net;

/**
 * 统计请求回调
 */
public abstract class StatCallback implements ResultCallback<String> {

    public abstract void onSuccess();

    @Override
    public void onSuccess(String result) {
        // The check ignores case: "SUCCESS" lowercases to text containing "succ" and calls
        // onSuccess(), while null or "error" calls onFailure().
        if (result != null && result.toLowerCase().contains("succ")) {
            onSuccess();
        } else {
            onFailure();
        }
    }

    public abstract void onFailure();

    @Override
    public void onFailure(String message) {
        onFailure();
    }

}
