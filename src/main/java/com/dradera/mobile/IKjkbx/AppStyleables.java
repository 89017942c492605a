/*
 * Gathers the generated R.styleable attribute arrays of eight custom views into one nested holder
 * class. Each field refers to the same array object as its R entry rather than a copy, so
 * attribute indexes still follow the R class.
 */
package com.dradera.mobile.IKjkbx;

/**
 * 自定义控件的属性数组, 即R.styleable中的同名数组; 控件按下标读取属性, 下标顺序由res/values/attrs.xml中的声明顺序决定。
 */
public final class AppStyleables {

    public static final class Styleable {
        public static final int[] EditTextWithDel = R.styleable.EditTextWithDel;
        public static final int[] InsureAttrWidget = R.styleable.InsureAttrWidget;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        public static final int[] HoloCircularProgressBar = R.styleable.HoloCircularProgressBar;
        public static final int[] HorizontalProgressBar = R.styleable.HorizontalProgressBar;
        public static final int[] TextViewWithStar = R.styleable.TextViewWithStar;
        public static final int[] TextViewWithCharLength = R.styleable.TextViewWithCharLength;
    }
}
