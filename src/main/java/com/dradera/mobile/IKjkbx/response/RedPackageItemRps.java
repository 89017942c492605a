/*
 * Holds one red envelope record with ids, state, prices, source, style and usage scope;
 * getPassTime turns its start and pass times into one range string.
 */
package com.dradera.mobile.IKjkbx.response;

import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.utils.DateUtils;

public class RedPackageItemRps {

    public int Id;
    public String EnvelopeId;
    public String ProdIDs;
    public int State;
    public String PassTime;
    public String InsureNum;
    public double CostLessPrice;
    public String EnvelopePassId;
    public String OrderNum;
    public String ActivityCode;
    public double Price;
    public int GiveSource;
    public int RedEnvelopeStyleId;
    public String StartTime;
    public boolean IsShowProduct;
    public String StateText;
    public String UseScopeStatement;
    //新添加范围类型
    public Object ProductRange;
    //产品使用范围
    public int RangeOfUse;
    //统计用
    public String GiveSourceText;


    /**
     * Only when both PassTime and StartTime are non-empty are they run through
     * DateUtils.formatDate, and the fields themselves are overwritten, so each later call formats
     * the stored result again. If either is empty, both stay as they are, and a null field appears
     * as the text null in the result.
     */
    public String getPassTime() {
        if (!TextUtils.isEmpty(PassTime) && !TextUtils.isEmpty(StartTime)) {
            PassTime = DateUtils.formatDate(PassTime);
            StartTime = DateUtils.formatDate(StartTime);
        }
        return StartTime + "到" + PassTime;
    }
}
