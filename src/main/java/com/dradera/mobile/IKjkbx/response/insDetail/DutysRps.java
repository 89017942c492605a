package com.dradera.mobile.IKjkbx.response.insDetail;

/**
 * 保单详情
 */
public class DutysRps {

    /**
     * 没达到效果 不显示
     */
    public int Value;
    /**
     * Id is text here, while the integer field is Value.
     */
    public String Id;
    public String Text;
    public String Title;
    public String Content;
    /**
     * Text- 文本消息，虚线向右延伸出去
     * Dot-单独的虚线点
     * Icon-文本消息，虚线在右侧的圆形内
     */
    public String Type;
}
