package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;
import java.util.List;

/**
 * 选择保障内容
 */

public class ProtectItems implements Serializable {
    /**
     * Fixed serialVersionUID; keep it while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 单选
     * <p>
     * id
     * 1（未计划受孕）
     * 2（已计划受孕）
     */
    public int protectItemId;

    /**
     * 默认选第几个内容
     * 两种情况：
     * 1（选择第一个选项，选择NULL不选）,2（选择第二个选项）,
     */
    public int selected;

    /**
     * 已选择框上值
     * 两种情况：
     * 1.默认值-未计划受孕,2.已计划受孕
     * 2.1退一步海 未计划受孕测试1
     * 2.2退一步你吧
     */
    public String sText;


    /**
     * 选项
     * 未计划受孕,计划受孕好啦
     * 测试1，测试2
     * 你吧还你，一步海一
     */
    public String text;

    /**
     * 多选
     */
    public List<ProtectItemOption> option;

    /**
     * 默认选项结果显示
     * 1.默认值-未计划受孕
     * 1.1退一步 海阔天空
     * 2.已计划受孕
     * 2.1退一步 你吧还是
     */
    public String remark;//详情内容

    /**
     * Controls whether this item appears in the list.
     */
    public boolean showInlist;//是否显示

    public int id;


}
