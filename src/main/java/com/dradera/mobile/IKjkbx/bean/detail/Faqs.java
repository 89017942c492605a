/*
 * Holds one question and its answer for a product's FAQ list.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

public class Faqs extends BaseDetailBean {

    public String question;//问题提问
    public String answer;//问题答案

}
