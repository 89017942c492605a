/*
 * WheelView.getText checks for this interface first, so its text wins over toString.
 */
package com.dradera.mobile.core.widget.pickerview.model;

/**
 * WheelView 里的项实现它以给出显示的文字；其它项显示 toString()。
 */
public interface IPickerViewData {
    String getPickerViewText();
}
