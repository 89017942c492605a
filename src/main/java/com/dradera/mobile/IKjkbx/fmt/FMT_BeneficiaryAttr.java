/*
 * Fragment that edits a list of insurance beneficiaries, using two lists kept in step by index:
 * row widgets and the attribute data behind each row. Adding a row appends a blank entry to both
 * lists and rebuilds the container. Tapping a row opens ACT_FillInsureAttr with that entry and the
 * other saved entries for duplicate checks, and the result is written back into the slot recorded
 * in curEditIndex. Long-pressing a row asks for deletion, or explains that the minimum has been
 * reached. saveData checks that every row is saved and that the proportions add up to 100. It then
 * appends a beneficiary-serial attribute to each entry and returns the list to the host.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_FillInsureAttr;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.bean.insure.AttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.Model;
import com.dradera.mobile.IKjkbx.bean.insure.ModelItem;
import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.IKjkbx.bean.insure.ToFillInsureAttrBean;
import com.dradera.mobile.IKjkbx.bean.insure.VerifySameBean;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.utils.FieldUtil;
import com.dradera.mobile.IKjkbx.widget.ModelItemWidget;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FMT_BeneficiaryAttr extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    @ViewInject(value = R.id.llayout_beneficiary_add)
    LinearLayout llayout_beneficiary_add;

    @ViewInject(value = R.id.llayout_beneficiary_one)
    LinearLayout llayout_beneficiary_one;

    @ViewInject(value = R.id.tv_beneficiary_add)
    TextView tv_beneficiary_add;

    @ViewInject(value = R.id.tv_beneficiary_title)
    TextView tv_beneficiary_title;

    /**
     * The widget at index i always displays the data at index i of mAllBeneficiaryRes; adds and
     * deletes change both lists together.
     */
    List<ModelItemWidget> mBeneficiaryList;//受益人列表view

    ArrayList<ToFillInsureAttrBean> mAllBeneficiaryRes;//受益人集合

    SimpleDialog mDelDialog;

    SimpleDialog mDelLastDialog;

    /**
     * Set when a row is tapped and read in onActivityResult to know which slot the returned data
     * replaces.
     */
    private int curEditIndex;//当前正在处理的受益人下标

    int maxBeneficiaryCount = 3;

    int minBeneficiaryCount = 1;

    private ArrayList<ModelItem> mBeneficiaryAttr;

    /**
     * Only used to fill the max-count toast text; saveData takes its own serial argument instead.
     */
    private int beneficiarySerial = 0;//受益顺序

    /**
     * Stored in a field because the delete dialog is built once and its listener reads the index
     * current at confirmation time.
     */
    int mDelIndex;

    /**
     * Fired with the add layout as the view whenever an add attempt leaves the list at the
     * maximum, including an attempt refused because the list was already full.
     */
    View.OnClickListener mLastAddListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_beneficiary_attr;
    }

    /**
     * 添加受益人
     */
    private void addBeneficiary() {
        // With the default maximum of 3, rows are added at sizes 0, 1 and 2; at size 3 only the
        // toast is shown.
        if (mBeneficiaryList.size() < maxBeneficiaryCount) {
            final ModelItemWidget beneficiary = new ModelItemWidget(mContext);
            beneficiary.setOnLongClickListener(this);
            beneficiary.setOnClickListener(this);
            mBeneficiaryList.add(beneficiary);
            ToFillInsureAttrBean attrBase = new ToFillInsureAttrBean();
            mAllBeneficiaryRes.add(attrBase);
            updateView();
        } else {
            showToast(getString(R.string.is_max_beneficiary, maxBeneficiaryCount, beneficiarySerial));
        }
        if (mBeneficiaryList.size() == maxBeneficiaryCount && mLastAddListener != null) {
            mLastAddListener.onClick(llayout_beneficiary_add);
        }
    }

    /**
     * 删除受益人
     *
     * @param index 下标
     */
    private void deleteBeneficiary(int index) {
        // Both lists lose the same index; an exception such as an out-of-range index is ignored,
        // and the rows are rebuilt anyway.
        try {
            mBeneficiaryList.remove(index);
            mAllBeneficiaryRes.remove(index);
        } catch (Exception error) {

        }
        updateView();
    }

    /**
     * 获取受益人的姓名
     *
     * @param bean 受益人属性集合
     * @return 受益人姓名及受益比例
     */
    private String getName(ToFillInsureAttrBean bean) {
        // Scans the entry's fields for name and proportion; e.g. proportion "50" gives the
        // truncated name followed by "50%". A missing field leaves its part empty, and an
        // exception keeps whatever was found before it.
        String cName = "";
        String proportion = "";
        try {
            for (CheckAttrReqBean checkBean :
                    bean.getData()) {
                if (FieldUtil.isCNameFieldName(checkBean.mCheckRec.model.FieldName)) {
                    cName = (String) checkBean.mCheckRec.result;
                } else if (FieldUtil.isProportionFieldName(checkBean.mCheckRec.model.FieldName)) {
                    proportion = (String) checkBean.mCheckRec.result + "%";
                }
            }
        } catch (Exception error) {

        }
        return StringUtil.truncateByWidth(cName, 4) + proportion;
    }

    /**
     * 获取校验受益人同名、同证件号码时的信息数据
     *
     * @param ignoredPos 忽略取已经编辑的受益人的下标
     * @return VerifySameBean
     */
    private ArrayList<VerifySameBean> getVerifyBean(int ignoredPos) {
        // index is incremented on every entry, including skipped ones, so it matches list
        // positions. For example, ignoredPos 1 with three entries yields data only from entries 0
        // and 2, and only from those already saved.
        ArrayList<VerifySameBean> verifyBeanList = new ArrayList<>();
        int index = 0;
        for (ToFillInsureAttrBean bean : mAllBeneficiaryRes) {
            if (index++ == ignoredPos) {
                continue;
            } else {
                if (bean.isSave) {
                    ArrayList<CheckAttrReqBean> responseBean = bean.getData();
                    VerifySameBean verifyBean = new VerifySameBean();
                    for (CheckAttrReqBean checkBean : responseBean) {
                        if (FieldUtil.isCNameFieldName(checkBean.mCheckRec.model.FieldName)) {
                            verifyBean.cName = (String) checkBean.mCheckRec.result;
                            verifyBean.cNameErrMsg = getString(R.string.exist_same_beneficiary_name);
                        } else if (FieldUtil.isCardTypeFieldName(checkBean.mCheckRec.model.FieldName)) {
                            // The card type travels as a ModelLite, whose Value string is parsed
                            // into the integer the verify bean needs.
                            verifyBean.cardType = Integer.parseInt(((ModelLite) checkBean.mCheckRec.result).Value);
                        } else if (FieldUtil.isCardNumberFieldName(checkBean.mCheckRec.model.FieldName)) {
                            verifyBean.cardNum = (String) checkBean.mCheckRec.result;
                            verifyBean.cardErrMsg = getString(R.string.exist_same_beneficiary_card);

                        } else if (FieldUtil.isProportionFieldName(checkBean.mCheckRec.model.FieldName)) {
                            verifyBean.proportion = (String) checkBean.mCheckRec.result;
                        }
                    }
                    verifyBeanList.add(verifyBean);
                }
            }
        }
        return verifyBeanList;
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Every row and separator is removed and re-added, so rows renumber after a delete;
        // unsaved rows show a required placeholder instead of a name.
        int beneficiaryCount = mBeneficiaryList.size();
        llayout_beneficiary_one.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // The 1px separator is indented by the horizontal spacing dimension.
        lineParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.act_space_hor);
        for (int count = 0; count < beneficiaryCount; count++) {
            ModelItemWidget beneficiary = mBeneficiaryList.get(count);
            ToFillInsureAttrBean attrBean = mAllBeneficiaryRes.get(count);
            beneficiary.showTextField(Html.fromHtml(getString(R.string.beneficiary_index, count + 1))
                    , attrBean.isSave ? getName(attrBean) : "必填"
                    , true);
            View line = mInflater.inflate(R.layout.line_common_hor, null);
            llayout_beneficiary_one.addView(beneficiary, params);
            llayout_beneficiary_one.addView(line, lineParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Row widgets and the add layout share this listener; an instanceof check tells them
        // apart.
        if (view instanceof ModelItemWidget) {
            ((ModelItemWidget) view).hideError();
            curEditIndex = mBeneficiaryList.indexOf(view);
            // Passes the attribute template, the row's current data, insure type 30 and the other
            // rows' verify data; request code 5 starts the edit screen.
            putExtra("intent_data", mBeneficiaryAttr);
            putExtra("title", "填写受益人信息");
            putExtra("data", mAllBeneficiaryRes.get(curEditIndex));
            putExtra("insure_type", 30);
            putExtra("verify_data", getVerifyBean(curEditIndex));
            startActivityForResult(ACT_FillInsureAttr.class, 5);
        } else {
            switch (view.getId()) {
                case R.id.llayout_beneficiary_add:
                    addBeneficiary();
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The attribute template comes from the host activity's intent; saveData compares entry
        // sizes against it.
        mBeneficiaryAttr = (ArrayList<ModelItem>) getIntent().getSerializableExtra("intent_data");
        llayout_beneficiary_add.setOnClickListener(this);
        initData();
        tv_beneficiary_add.setText(getString(R.string.beneficiary_max_count, maxBeneficiaryCount));
    }

    /**
     * Re-showing the fragment calls initData, which rebuilds only when no rows exist, so existing
     * rows are kept.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * Creates both lists and a single blank row when the minimum is above zero, even if the
     * minimum is larger than one.
     */
    public void initData() {
        if (mBeneficiaryList == null || mBeneficiaryList.size() == 0) {
            mBeneficiaryList = new ArrayList<>();
            mAllBeneficiaryRes = new ArrayList<>();
            if (minBeneficiaryCount > 0) {
                addBeneficiary();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are not checked; whatever "data" bean comes back replaces
        // the slot at curEditIndex.
        ToFillInsureAttrBean attrBean = (ToFillInsureAttrBean)
                data.getSerializableExtra("data");
        mAllBeneficiaryRes.set(curEditIndex, attrBean);
        updateContentView(attrBean, curEditIndex);
    }

    /**
     * 更新指定位置已保存受益人的显示内容<p>
     * 跟{@link #updateView()}关系：{@link #updateView()}重建整个受益人列表
     */
    public void updateContentView(ToFillInsureAttrBean bean, int pos) {
        if (bean != null) {
            if (bean.isSave) {
                mBeneficiaryList.get(pos).setContentText(getName(bean));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A result of -1 means the view is not a beneficiary row, and nothing happens.
        int index = mBeneficiaryList.indexOf(view);
        if (index >= 0) {
            // At the minimum the row cannot be deleted, so only the informational dialog appears.
            if (mBeneficiaryList.size() == minBeneficiaryCount) {//已是最少人数
                showDelLastDialog();
            } else {
                showDelDialog(index);
            }
        }
        // Always consumes the long press so the row's click handler does not also open the editor.
        return true;
    }

    public void showDelDialog(int index) {
        mDelIndex = index;
        if (mDelDialog == null) {
            // Built lazily once and reused; the right button confirms deletion, and both buttons
            // close the dialog.
            mDelDialog = SimpleDialog.create(mContext, null, getString(R.string.delete_beneficiary)
                    , getString(R.string.cancel2), mContext.getResources().getColor(R.color.font_black)
                    , getString(R.string.sure), mContext.getResources().getColor(R.color.app_yellow_new), new HzBaseDialog.TwoButtonListener() {
                        @Override
                        public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                            if (side == HzBaseDialog.ButtonSide.RIGHT) {
                                deleteBeneficiary(mDelIndex);
                            }
                            mDelDialog.dismiss();
                        }
                    });
        }
        if (!mDelDialog.isShowing()) {
            mDelDialog.show();
        }
    }

    public void showDelLastDialog() {
        if (mDelLastDialog == null) {
            // Single-button notice, also created once and reused.
            mDelLastDialog = SimpleDialog.create(mContext, Html.fromHtml(getString(R.string.delete_last_beneficiary))
                    , getString(R.string.i_know), R.color.app_yellow_new, new HzBaseDialog.OnlyButtonListener() {
                        @Override
                        public void onClick(HzBaseDialog dialog) {
                            mDelLastDialog.dismiss();
                        }
                    });
        }
        if (!mDelLastDialog.isShowing()) {
            mDelLastDialog.show();
        }
    }


    /**
     * 设置受益人标题
     */
    public void setTitle(CharSequence title) {
        this.tv_beneficiary_title.setText(title);
    }

    /**
     * 最大受益人的人数<p>
     * 影响{@link #addBeneficiary()}能否继续添加受益人
     */
    public void setMaxBeneficiaryCount(int maxBeneficiaryCount) {
        this.maxBeneficiaryCount = maxBeneficiaryCount;
        this.tv_beneficiary_add.setText(getString(R.string.beneficiary_max_count, this.maxBeneficiaryCount));
    }

    @Override
    public boolean isCopyParentTitle() {
        return true;
    }

    @Override
    public void initTitle() {
    }

    /**
     * 最小受益人的人数
     */
    public void setMinBeneficiaryCount(int minBeneficiaryCount) {
        this.minBeneficiaryCount = minBeneficiaryCount;
    }

    /**
     * 设置受益顺序
     */
    public void setBeneficiarySerial(int beneficiarySerial) {
        this.beneficiarySerial = beneficiarySerial;
    }

    /**
     * 提交受益人数据，并且将受益顺序和{@link #mAllBeneficiaryRes}结合在一起
     *
     * @return 受益人的信息集合
     */
    public ArrayList<ToFillInsureAttrBean> saveData(int beneficiarySerial) {
        if (mAllBeneficiaryRes == null) {
            mAllBeneficiaryRes = new ArrayList<>();
        }
        int pos = 0;
        float proportion = -1;
        for (ToFillInsureAttrBean bean : mAllBeneficiaryRes) {
            if (!bean.isSave) {
                mBeneficiaryList.get(pos).setErrorView(getString(R.string.please_edit_beneficiary_info));
                return null;
            }
            if (proportion == -1) {
                proportion = 0;
            }
            proportion += getProportion(bean);
            ++pos;
        }
        if (proportion != -1 && proportion != 100) {
            showToast(getString(R.string.proportion_error_msg, beneficiarySerial));
            return null;
        }
        // One serial bean instance is shared by all entries. It is appended only when an entry has
        // exactly as many fields as the template, so a second call does not append it again.
        if (mAllBeneficiaryRes != null && mAllBeneficiaryRes.size() > 0) {
            CheckAttrReqBean serialBean = getSerialBean(beneficiarySerial);
            for (ToFillInsureAttrBean bean :
                    mAllBeneficiaryRes) {
                if (bean.getData() != null && bean.getData().size() == mBeneficiaryAttr.size()) {
                    bean.getData().add(serialBean);
                }
            }
        }
        return mAllBeneficiaryRes;
    }

    /**
     * 构造受益顺序属性的数据
     */
    public CheckAttrReqBean getSerialBean(int beneficiarySerial) {
        CheckAttrReqBean serialBean = new CheckAttrReqBean();
        serialBean.isCheckOK = true;
        serialBean.mCheckRec = new AttrReqBean();
        serialBean.mCheckRec.model = new Model();
        serialBean.mCheckRec.model.FieldName = "txtBeneficiarySerial";
        serialBean.mCheckRec.result = beneficiarySerial + "";
        return serialBean;
    }

    /**
     * 设置默认的所有受益人数据：<p>
     * 处理逻辑：直接添加{@link #mAllBeneficiaryRes}数据，并且更新其对应的ui,其算法实现参照{@link #addBeneficiary()}
     *
     * @param dataSource 受益人数据
     */
    public void setDefaultDate(ArrayList<ToFillInsureAttrBean> dataSource) {
        if (dataSource != null && dataSource.size() > 0) {
            mBeneficiaryList.clear();
            int pos = 0;
            for (ToFillInsureAttrBean bean : dataSource) {
                addBeneficiary();
                updateContentView(bean, pos);
                ++pos;
            }
            mAllBeneficiaryRes.clear();
            mAllBeneficiaryRes.addAll(dataSource);
            updateView();
        }
    }

    /**
     * 获取受益人的比例,返回有两种情况：<p>
     * -1：没有比例属性<br>
     * 大于等于0：比例（无法解析时为0）
     *
     * @return 大于等于0：比例 &&& -1：没有比例属性
     */
    public float getProportion(ToFillInsureAttrBean bean) {
        for (CheckAttrReqBean cBean :
                bean.getData()) {
            if (!FieldUtil.isProportionFieldName(cBean.mCheckRec.model.FieldName)) {
                continue;
            }
            float value = 0;
            try {
                value = Float.parseFloat((String) cBean.mCheckRec.result);
            } catch (Exception error) {

            }
            return value;
        }
        return -1;
    }

    /**
     * Sets the listener that addBeneficiary calls once the list holds the maximum number of rows.
     */
    public void setOnLastAdd(View.OnClickListener listener) {
        this.mLastAddListener = listener;
    }
}
