/*
 * Keeps one policy's CheckAttrReqBean results in a single list. setData replaces it, addData and
 * addSingeData extend it, and addInsurantData merges into it through InsureFormState.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import com.dradera.mobile.IKjkbx.utils.InsureFormState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一份保单所需要填的内容，包含投保人，被保人
 */
public class ToFillInsureAttrBean implements Serializable{
    private static final long serialVersionUID = 1L;

    public boolean isSave = false;

    private ArrayList<CheckAttrReqBean> mAllItemResult;

    public ToFillInsureAttrBean(){
        mAllItemResult = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes the caller makes alter this bean.
     */
    public ArrayList<CheckAttrReqBean> getData(){
        return mAllItemResult;
    }

    public void setData(ArrayList<CheckAttrReqBean> data){
        if (mAllItemResult == null){
            mAllItemResult = new ArrayList<>();
        }
        // Clears and refills the same list instead of assigning a new one, so lists already taken
        // from getData see the new contents. A null argument throws only after the list has
        // already been cleared.
        mAllItemResult.clear();
        mAllItemResult.addAll(data);
    }

    public void addData(ArrayList<CheckAttrReqBean> data){
        if (mAllItemResult == null){
            mAllItemResult = new ArrayList<>();
        }
        mAllItemResult.addAll(data);
    }

    public void addSingeData(CheckAttrReqBean data){
        if (mAllItemResult == null){
            mAllItemResult = new ArrayList<>();
        }
        mAllItemResult.add(data);
    }

    // 将被保人数据合并到已有的校验结果中
    public void addInsurantData(List<ModelItem> tempAttrs, ArrayList<CheckAttrReqBean> selfInsurants) {
        InsureFormState.mergeCheckAttrs(this.mAllItemResult, tempAttrs, selfInsurants);
    }
}
