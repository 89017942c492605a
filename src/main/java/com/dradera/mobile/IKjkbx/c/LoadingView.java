package com.dradera.mobile.IKjkbx.c;

/**
 * 与加载数据和显示加载view相关
 */
public interface LoadingView {

    /**
     * 显示加载框
     */
    void showLoading();


    /**
     * 隐藏加载框
     */
    void hideLoading();

    /**
     * 显示提示信息
     */
    void showMessage(int stringId,String msg);
}
