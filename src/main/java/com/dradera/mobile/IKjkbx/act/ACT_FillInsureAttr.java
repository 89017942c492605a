/*
 * Builds an editable form of insurance attributes from model items passed in the launching intent
 * and returns the user's answers to the caller in the "data" extra. init makes one ModelItemWidget
 * per item, separates the widgets with divider lines and adds an auto-renewal notice when an
 * auto-renewal field exists. It then restores earlier answers and, for insure types 10, 20 and 30,
 * loads saved contacts into up to three quick-pick slots. Picking a contact, either by slot or
 * from ACT_MyContacts, feeds its values into every widget through fillContactData. A local
 * broadcast about the auto-renewal choice shows or hides the notice and the related widgets, and
 * save or finish packs the results into mAttrBean.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.ModelItem;
import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.IKjkbx.bean.insure.ToFillInsureAttrBean;
import com.dradera.mobile.IKjkbx.bean.insure.VerifySameBean;
import com.dradera.mobile.IKjkbx.dialog.AutoRenewalDialog;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.response.ContactDetailRps;
import com.dradera.mobile.IKjkbx.response.ContactListItemRps;
import com.dradera.mobile.IKjkbx.response.ContactListRps;
import com.dradera.mobile.IKjkbx.utils.Field2Json;
import com.dradera.mobile.IKjkbx.utils.FieldUtil;
import com.dradera.mobile.IKjkbx.utils.InsureFormState;
import com.dradera.mobile.IKjkbx.utils.NameValidator;
import com.dradera.mobile.IKjkbx.widget.ModelItemWidget;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;
import com.dradera.mobile.core.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 填写保险人及投保人信息
 */
public class ACT_FillInsureAttr extends BaseActivity {
    /**
     * Container that init fills with the item widgets, their divider lines and, when needed, the
     * auto-renewal notice layout.
     */
    @ViewInject(R.id.llayout_insrue_attr)
    private LinearLayout llayout_insrue_attr;
    @ViewInject(R.id.tv_insrue_save)
    private TextView tv_insrue_save;

    @ViewInject(R.id.llayout_contact)        // 1，2，3 常用投保人(水平排列)
    private LinearLayout llayout_contact;
    /**
     * Each of the three slots gets a contact Id as its tag in getConacteList; mSelectListener
     * reads that tag to fetch details, and fillContactData compares it to highlight the chosen
     * slot.
     */
    @ViewInject(R.id.llayout_select_contact_1)
    private LinearLayout llayout_select_contact_1;
    @ViewInject(R.id.tv_select_contact_1)
    private TextView tv_select_contact_1;
    @ViewInject(R.id.llayout_select_contact_2)
    private LinearLayout llayout_select_contact_2;
    @ViewInject(R.id.tv_select_contact_2)
    private TextView tv_select_contact_2;
    @ViewInject(R.id.llayout_select_contact_3)
    private LinearLayout llayout_select_contact_3;
    @ViewInject(R.id.tv_select_contact_3)
    private TextView tv_select_contact_3;
    /**
     * Shown only when the server reports more than three contacts; it opens the full contact list
     * for a result with request code 2.
     */
    @ViewInject(R.id.tv_select_contact_all)
    private TextView tv_select_contact_all;


    /**
     * Items from the "intent_data" extra; each becomes a widget, except the force-renewal intro
     * item, whose value is kept only as text.
     */
    private List<ModelItem> mModelItemList;
    /**
     * Result object carried in and out through the "data" extra; isSave true means an earlier save
     * passed validation.
     */
    private ToFillInsureAttrBean mAttrBean;
    /**
     * Rebuilt on every checkAllItemResult call from the visible widgets only.
     */
    private ArrayList<CheckAttrReqBean> mResultList;
    /**
     * Set by save; when true, finish returns mAttrBean without collecting the answers again.
     */
    private boolean mIsSaveAllItemOK = false;
    private boolean isOnlyCountry = false;
    private boolean isMyselfRelation = false;
    /**
     * Value of the force-renewal intro item, used as the declaration text; it stays null when no
     * such item exists.
     */
    private String forceRenewalIntroduc = null;
    private View autoRenewalLayout = null;
    private LinearLayout llayout_auto_renewal_intro = null;
    private TextView tv_read_renewal_state;
    private TextView tv_renewal_desc;
    private TextView tv_renewal_declare;
    /**
     * True once any item is an auto-renewal field; it gates the notice layout and registering and
     * unregistering mAutoRenewalReceiver.
     */
    private boolean isAutoRenewal = false;
    private boolean isInitAutoRenewalState = false; // 进来之前是否初始化过“续保”
    private String mInsurantName = null;

    /**
     * Widgets in model order, hidden ones included; onDestroy clears the list and sets it to null.
     */
    private List<ModelItemWidget> mAllItemWidget;

    private ArrayList<VerifySameBean> verifyArray;
    private int insureType;
    private int haveDestinationCountry; //目的地

    AutoRenewalDialog mInstrutionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_fill_insure_attr;
    }

    @Override
    public void init() {

        String title = getIntent().getStringExtra("title");

        mModelItemList = (List<ModelItem>)getIntent().getSerializableExtra("intent_data");
        mAttrBean = (ToFillInsureAttrBean) getIntent().getSerializableExtra("data");

        // Defaults to 10 when the extra is absent, which is one of the types that loads contacts
        // at the end of init.
        insureType = getIntent().getIntExtra("insure_type", 10);
        haveDestinationCountry = getIntent().getIntExtra("have_destination_country", 0);
        isMyselfRelation = getIntent().getBooleanExtra("relation", false);
        isOnlyCountry = getIntent().getBooleanExtra("is_only_country", false);
        mInsurantName = getIntent().getStringExtra("insurant_name");
        NameValidator.validate(mInsurantName);
        //验证被保险人和投保人同名的情况
        verifyArray = (ArrayList<VerifySameBean>) getIntent().getSerializableExtra("verify_data");
        String insBirthday = getIntent().getStringExtra("insBirthday");
        // Only a starting value; setDefaultData decides the value that the first auto-renewal
        // broadcast sees.
        isInitAutoRenewalState = false;

        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(title, null);
        // The toolbar button and the bottom save button both go through the same save path.
        addRightTextView(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }

        });

        tv_insrue_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Both item params are full width and wrap their height; only lineItemParam later gets a
        // bottom margin, and verparam makes a 1px divider indented by the same space.
        LinearLayout.LayoutParams wrapWrapParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineItemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams verparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.act_space_hor);
        lineItemParam.bottomMargin = verparam.leftMargin = space;

        mAllItemWidget = new ArrayList<>();

        int i = 0;
        ModelItemWidget itemWidget;
        ModelItemWidget idItemWidget = null;
        ModelItemWidget autorenewalItemWidget = null;       // 是否自动续保
        // fieldType and fieldName are read only after setData, so the field-specific setters below
        // come after it.
        for (ModelItem itemModel : mModelItemList) {
            // The intro item gets no widget; its value only feeds the declaration text.
            if (FieldUtil.isForceRenewalIntroduc(itemModel.Model.FieldName)) {
                forceRenewalIntroduc = itemModel.Model.Value;
                continue;
            }
            itemWidget = new ModelItemWidget(mContext);

            itemWidget.setIsMyselfRelation(isMyselfRelation);
            itemWidget.setDestinationType(haveDestinationCountry, isOnlyCountry);
            itemWidget.setInsureType(insureType);

            mAllItemWidget.add(itemWidget);

            itemWidget.setData(itemModel);

            // The insured person's birthday goes only to birth fields, and only when the extra was
            // given.
            if (insBirthday != null && FieldUtil.isBirthField(itemWidget.fieldType)) {
                itemWidget.setInsBirthday(insBirthday);
            }

            // If several ID-type fields exist, the last one is kept, and its first option is
            // selected after the loop.
            if (FieldUtil.isIdentifyTypeField(itemWidget.fieldType)) {
                idItemWidget = itemWidget;
            }
            if (FieldUtil.isAutoRenewal(itemModel.Model.FieldName)) {
                isAutoRenewal = true;
                autorenewalItemWidget = itemWidget;
            }
            // The renewal payer name field starts with the insurant name from the intent.
            if (FieldUtil.isTxtRenewalPayName(itemWidget.fieldType)) {
                itemWidget.setDefaultDataByName(mInsurantName);
            }

            // Name, ID number and proportion fields get the same-name data so they can compare the
            // insured person with the policy holder.
            if (FieldUtil.isCNameField(itemWidget.fieldType) ||
                    FieldUtil.isIdentifyNumberField(itemWidget.fieldType) ||
                    FieldUtil.isProportionFieldName(itemWidget.fieldName)) {
                itemWidget.setVerifySame(verifyArray);
            }

            // For example, with three items, the items at i = 0 and 1 are each followed by a
            // divider, and i = 2 gets the bottom margin and no divider.
            if (i == mModelItemList.size() - 1) {
                // 给 widget 布局对象 设置好 MarGin。再 addViaw
                llayout_insrue_attr.addView(itemWidget, lineItemParam);
            } else {
                llayout_insrue_attr.addView(itemWidget, wrapWrapParam);
                View line = mInflater.inflate(R.layout.line_common_hor, null);
                llayout_insrue_attr.addView(line, verparam);
            }
            i++;
        }

        if (idItemWidget != null) {
            idItemWidget.selectFirstChild();
        }

        // Inflates the notice, which holds a tappable agreement mark, a link-styled description
        // that opens a dialog, and the declaration text.
        if (isAutoRenewal) {
            autoRenewalLayout = mInflater.inflate(R.layout.auto_renewal_intro, null);

            llayout_insrue_attr.addView(autoRenewalLayout, wrapWrapParam);

            llayout_auto_renewal_intro = (LinearLayout) autoRenewalLayout.findViewById(R.id.llayout_auto_renewal_intro);
            tv_read_renewal_state = (TextView) autoRenewalLayout.findViewById(R.id.tv_read_renewal_state);
            tv_renewal_desc = (TextView) autoRenewalLayout.findViewById(R.id.tv_renewal_desc);
            tv_renewal_declare = (TextView) autoRenewalLayout.findViewById(R.id.tv_renewal_declare);
            tv_renewal_declare.setText(forceRenewalIntroduc);
            tv_read_renewal_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles the selected state, which checkAllItemResult treats as
                    // agreement to the renewal terms.
                    tv_read_renewal_state.setSelected(!tv_read_renewal_state.isSelected());
                }
            });
            // Wraps the label's own text in an anchor so it is drawn as a link; the click listener
            // below opens the intro dialog.
            tv_renewal_desc.setText(Html.fromHtml("<a " + "href=\"" + "http://www.insurer.example" + "\">"
                    + tv_renewal_desc.getText().toString().trim() + "</a>"));
            tv_renewal_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForceRenewalIntroducDialog();
                }
            });
            // Agreement starts unticked and is ticked only when the caller's data was saved
            // before.
            tv_read_renewal_state.setSelected(false);
            if (mAttrBean != null && mAttrBean.isSave) {
                tv_read_renewal_state.setSelected(true);
            }

            // Registered before the default option is chosen below, so the receiver is already
            // listening while that choice is made.
            registerAutoRenewalLocalBrodercast();
            if (autorenewalItemWidget != null) {
                //默认选中“否”，没有该项则选中第一项
                ModelLite autoLite = autorenewalItemWidget.findChildByName("否");
                if (autoLite == null) {
                    autorenewalItemWidget.selectFirstChild();
                } else {
                    autorenewalItemWidget.onModelSelected(autoLite);
                }
            }
        }
        // Runs after all widgets exist, so earlier answers overwrite the defaults set above.
        setDefaultData();

        // Contact quick-pick is offered only for these three insure types.
        if (insureType == 10
                || insureType == 20
                || insureType == 30) {
            getConacteList();
        }
    }

    /**
     * 填充 业务数据
     */
    private void fillContactData(ContactDetailRps contactDetail) {
        // A null detail, such as from a failed parse, leaves the form and slots unchanged.
        if (contactDetail != null) {

            // Clears all three highlights, then marks at most one slot whose tag equals the
            // contact Id.
            llayout_select_contact_1.setSelected(false);
            llayout_select_contact_2.setSelected(false);
            llayout_select_contact_3.setSelected(false);
            if (contactDetail.Id == (Integer) llayout_select_contact_1.getTag()) {
                llayout_select_contact_1.setSelected(true);
            } else if (contactDetail.Id == (Integer) llayout_select_contact_2.getTag()) {
                llayout_select_contact_2.setSelected(true);
            } else if (contactDetail.Id == (Integer) llayout_select_contact_3.getTag()) {
                llayout_select_contact_3.setSelected(true);
            }

            // The contact map for this insure type is keyed by
            // Field2Json.getFieldValue(fieldName); every widget is given its mapped value, which
            // is null when the key is absent.
            Map<String, Object> tempData = contactDetail.getCurrentContact(insureType);
            for (ModelItemWidget mItemWidget : mAllItemWidget) {
                mItemWidget.setDefaultDataByResult(tempData.get(Field2Json.getFieldValue(mItemWidget.fieldName)));
            }

        }
    }

    /**
     * 获取常用联系人(最多三条)
     */
    private void getConacteList() {
        UserApi2.getInstance(mContext).getContactList(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean response) {
            }

            @Override
            public void onPreExecute(String apiName) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                // A null or empty list leaves the contact bar hidden.
                ContactListRps contactList = JsonUtil.fromJson3(response.getData(), ContactListRps.class);
                if (contactList != null && contactList.DataList != null && contactList.DataList.size() > 0) {
                    llayout_contact.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.from_up_in);
                    llayout_contact.startAnimation(animation);
                    // The all-contacts link appears only when Total is above 3, as the slots show
                    // at most three.
                    if (contactList.Total > 3) {
                        tv_select_contact_all.setVisibility(View.VISIBLE);
                    }

                    LinearLayout mContactLayout;
                    TextView mContactTxt;
                    int i = 0;
                    // The first three items fill slots 1 to 3 in order; a fourth item reaches the
                    // default case and the loop stops.
                    for (ContactListItemRps item : contactList.DataList) {
                        switch (i) {
                            case 0:
                                mContactLayout = llayout_select_contact_1;
                                mContactTxt = tv_select_contact_1;
                                break;
                            case 1:
                                mContactLayout = llayout_select_contact_2;
                                mContactTxt = tv_select_contact_2;
                                break;
                            case 2:
                                mContactLayout = llayout_select_contact_3;
                                mContactTxt = tv_select_contact_3;
                                break;
                            default:
                                mContactLayout = null;
                                mContactTxt = null;
                                break;
                        }

                        if (mContactLayout != null) {
                            mContactLayout.setTag(item.Id);
                            mContactLayout.setVisibility(View.VISIBLE);
                            mContactTxt.setText(item.CName);
                        } else {
                            break;
                        }

                        i++;
                    }
                    // Listeners are attached after the tags are set, so a tap always finds an Id
                    // on a visible slot.
                    llayout_select_contact_1.setOnClickListener(mSelectListener);
                    llayout_select_contact_2.setOnClickListener(mSelectListener);
                    llayout_select_contact_3.setOnClickListener(mSelectListener);
                    tv_select_contact_all.setOnClickListener(mSelectListener);
                }
            }

            @Override
            public void onFailed(ResponseBean response) {

            }

            @Override
            public void onFinished(ResponseBean response) {

            }
        },1,3,1);

    }

    /**
     * Shows a progress message while the request runs, shows the server message on failure, and on
     * success passes the parsed detail to fillContactData.
     */
    private void getContactDetail(int id) {
        UserApi2.getInstance(mContext).getContactById(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onPreExecute(String apiName) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                ContactDetailRps contactDetail = JsonUtil.fromJson3(response.getData(), ContactDetailRps.class);
                fillContactData(contactDetail);
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }

            @Override
            public void onFinished(ResponseBean response) {
                toCloseProgressMsg();
            }
        }, id);
    }

    /**
     * On a failed check the screen stays open with the user's input; on success the bean is marked
     * saved, takes the new results, and finish returns it.
     */
    private void save() {
        mIsSaveAllItemOK = checkAllItemResult();

        if (mIsSaveAllItemOK) {

            if (mAttrBean == null) {
                mAttrBean = new ToFillInsureAttrBean();
            }
            mAttrBean.isSave = true;
            mAttrBean.setData(mResultList);

            finish();
        }
    }

    /**
     * 获取并检测所有模型Item 项
     */
    public boolean checkAllItemResult() {
        // Hidden widgets, such as auto-renewal project fields hidden by the receiver, add neither
        // a result nor a failure. For example, two visible widgets with one failing give false and
        // a list of two results.
        boolean isAllItemOK = true;
        mResultList = new ArrayList<>();
        CheckAttrReqBean result;
        for (ModelItemWidget mItemWidget : mAllItemWidget) {
            if (mItemWidget.isShown()) {
                result = mItemWidget.getResult();
                mResultList.add(result);

                if (!result.isCheckOK) {
                    isAllItemOK = false;
                }
            }
            // Focus is cleared on every widget, hidden or not.
            mItemWidget.clearFocus();
        }
        //添加续保检测
        if (llayout_auto_renewal_intro != null && llayout_auto_renewal_intro.isShown()
                && !tv_read_renewal_state.isSelected()) {
            // When the notice is visible, the user must also tick the agreement mark, or the check
            // fails with a toast.
            isAllItemOK = false;
            showToast(R.string.agree_auto_renewal_intro);
        }
        return isAllItemOK;
    }


    @Override
    public void finish() {
        // Without a successful save this round and with no earlier save, the current unvalidated
        // answers are packed anyway; a bean saved earlier is returned unchanged.
        if (!mIsSaveAllItemOK) {
            if (mAttrBean == null) {
                mAttrBean = new ToFillInsureAttrBean();
            }
            if (!mAttrBean.isSave) {
                checkAllItemResult();
                mAttrBean.setData(mResultList);
            }
        }
        Intent data = new Intent();
        data.putExtra("data", mAttrBean);
        // The result code is RESULT_OK even when nothing was saved; the caller tells the cases
        // apart by isSave.
        setResult(RESULT_OK, data);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish(SlideAnim.RIGHT_OUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the all-contacts launch in mSelectListener.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ContactDetailRps contactDetail = (ContactDetailRps) data.getSerializableExtra("intent_data");
            fillContactData(contactDetail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each widget unregisters its own broadcast; this activity's receiver is unregistered only
        // when isAutoRenewal shows it was registered.
        for (ModelItemWidget mItemWidget : mAllItemWidget) {
            mItemWidget.unregisterBroadcast();
        }

        LocalBroadcastManager localBMG = LocalBroadcastManager.getInstance(mContext);
        if (isAutoRenewal) {
            localBMG.unregisterReceiver(mAutoRenewalReceiver);
        }
        mAllItemWidget.clear();
        mAllItemWidget = null;
    }

    /**
     * 注册 续保数据刷新
     */
    public void registerAutoRenewalLocalBrodercast() {
        LocalBroadcastManager localBMG = LocalBroadcastManager.getInstance(mContext);
        // This action string must match the one used by whoever sends the auto-renewal broadcast.
        IntentFilter intentFilter = new IntentFilter("local_brodercast_auto_renewal");
        localBMG.registerReceiver(mAutoRenewalReceiver, intentFilter);

    }

    private View.OnClickListener mSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The all-contacts view opens ACT_MyContacts with an "intent_data" flag of true; any
            // other view is a slot whose tag holds the contact Id.
            if (view.getId() == R.id.tv_select_contact_all) {
                putExtra("intent_data", true);
                startActivityForResult(ACT_MyContacts.class, 2);
            } else {
                int id = (int) view.getTag();
                getContactDetail(id);
            }
        }
    };

    private BroadcastReceiver mAutoRenewalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CheckAttrReqBean result = (CheckAttrReqBean) intent.getSerializableExtra("value");

            LogUtil.logInfo(this, "mAutoRenewalReceiver");

            if (result != null
                    && result.mCheckRec != null
                    && result.mCheckRec.result != null) {
                // Only an option named "是" counts as choosing auto-renewal; this local shadows the
                // field of the same name.
                boolean isAutoRenewal = "是".equals(((ModelLite) result.mCheckRec.result).Name);
                if (isAutoRenewal) {
                    LogUtil.logInfo(this, "mAutoRenewalReceiver=show");
                    llayout_auto_renewal_intro.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.logInfo(this, "mAutoRenewalReceiver=gone");
                    llayout_auto_renewal_intro.setVisibility(View.GONE);
                }


                // Runs on the first broadcast only: when a saved bean with auto-renewal is
                // restored, a "是" choice ticks the agreement mark again; later broadcasts leave
                // the mark as it is.
                if(!isInitAutoRenewalState)
                {
                    isInitAutoRenewalState = true;
                    if(isAutoRenewal)
                    {
                        tv_read_renewal_state.setSelected(true);
                    }
                }

                // Auto-renewal project widgets follow the choice, and hiding them also drops them
                // from checkAllItemResult.
                for (ModelItemWidget mItemWidget : mAllItemWidget) {
                    if (FieldUtil.isAutoRenewalProject(mItemWidget.fieldType)) {
                        if (isAutoRenewal) {
                            mItemWidget.setVisibility(View.VISIBLE);
                        } else {
                            mItemWidget.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }
    };


    public void setDefaultData() {

        // Evaluates to false only when an auto-renewal field exists and the bean was saved before.
        // For example, with isAutoRenewal true and isSave true the flag is false, so the first
        // broadcast may tick the agreement.
        if (!isAutoRenewal || (mAttrBean == null || !mAttrBean.isSave)) {
            isInitAutoRenewalState = true;
        } else {
            isInitAutoRenewalState = false;
        }

        // Without earlier data the widgets keep their defaults.
        if (mAttrBean == null || mAttrBean.getData() == null) {
            return;
        }

        setDefaultData(mAttrBean.getData());
    }

    /**
     * Each stored attribute goes to the first widget whose fieldType equals the value FieldUtil
     * derives from the stored FieldName; attributes with no match are ignored.
     */
    public void setDefaultData(ArrayList<CheckAttrReqBean> attrList) {
        if (attrList == null) {
            return;
        }
        for (CheckAttrReqBean attr : attrList) {
            for (ModelItemWidget mItemWidget : mAllItemWidget) {
                if (mItemWidget.fieldType == FieldUtil.getFieldValue(attr.mCheckRec.model.FieldName)) {
                    mItemWidget.setDefaultData(attr);
                    break;
                }
            }
        }
    }

    /**
     * 直接显示自动续保说明页
     */
    public void showForceRenewalIntroducDialog() {
        // Falls back to an empty company name when any link in the product detail chain fails,
        // since the exception is swallowed.
        String company = "";
        try {
            company = InsureFormState.proDetail.CompanyInfo.SimpName;
        } catch (Exception e) {
        }

        // The company name fills both placeholders of the intro text.
        String title = getString(R.string.auto_renewal_intro_content, company, company);

        // The dialog is built once, so its text stays as it was on the first call.
        if (mInstrutionDialog == null) {
            mInstrutionDialog = new AutoRenewalDialog(this);
            mInstrutionDialog.setInstruction(title);
        }

        // A dialog already on screen is not shown a second time.
        if (!mInstrutionDialog.isShowing()) {
            mInstrutionDialog.show();
        }
    }


}
