/*
 * Abstract base activity for a contact add/edit form: subclasses supply the concrete views through
 * the abstract getters, call initListener to wire input rules and pickers, fillData to show an
 * existing contact, and checkData to validate the form into an AddContactRqsV2. Region,
 * relationship and card-type options are fetched from UserApi2 on first use and cached in static
 * fields shared by every instance. Each fetch callback reopens the matching dialog. The picked
 * region, relationship, card type and birthday are kept in view tags, and checkData reads those
 * tags rather than the visible text. A valid ID card number fills in birthday and sex, and
 * choosing an ID card type locks those two views.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.adapter.DialogInsureAttrAdapter;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.IKjkbx.bean.insure.RegionBaseBean;
import com.dradera.mobile.IKjkbx.dialog.AreaPickerDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.AddContactRqsV2;
import com.dradera.mobile.IKjkbx.response.ContactDetailRpsV2;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.FieldUtil;
import com.dradera.mobile.IKjkbx.utils.IdCardInfo;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;
import com.dradera.mobile.IKjkbx.utils.IdCardValidator;
import com.dradera.mobile.IKjkbx.utils.NameValidator;
import com.dradera.mobile.IKjkbx.utils.OptionsPicker;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.widget.DatePickerDialog;
import com.dradera.mobile.IKjkbx.widget.DialogList;
import com.dradera.mobile.IKjkbx.widget.LinearLayoutWithError;
import com.dradera.mobile.IKjkbx.widget.WithEmailHintEditText;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人基类
 *
 * @Package com.dradera.mobile.IKjkbx.act
 * @ClassName: ACT_ContactBase
 */
public abstract class ACT_ContactBase extends BaseActivity {

    /**
     * Static, so the region tree fetched once is reused by every contact screen for the life of
     * the process; null means not yet fetched.
     */
    public static ArrayList<RegionBaseBean> contactArea;
    /**
     * Last region chosen in the picker; the same bean is also stored as the area view's tag, which
     * is what checkData reads.
     */
    private RegionBaseBean areaBean = null;
    /**
     * Also static caches; showRelationDialog and showCradTypeDialog request them only while they
     * are null.
     */
    private static List<ModelLite> mRelationList;
    private static List<ModelLite> mCardTypeList;
    /**
     * Adapters and list dialogs are built on the first call to their show method and reused after
     * that.
     */
    private DialogInsureAttrAdapter mCardTypeAdapter;
    private DialogInsureAttrAdapter mRelationAdapter;
    private DialogList mCardTypeListview;
    private DialogList mRelationListview;

    /**
     * 把多级地区标题中的“-”替换为空格
     *
     * @param multilevelTitle 地区标题
     * @return 替换后的标题
     */
    private String getMultilevelTitle(String multilevelTitle) {
        // Null or empty titles are returned unchanged. Example: "A-B-C" becomes "A B C".
        if (!TextUtils.isEmpty(multilevelTitle))
            multilevelTitle = multilevelTitle.replaceAll("-", " ");

        return multilevelTitle;
    }

    private AreaPickerDialog mAreaPickerDialog;

    /**
     * 区域
     */
    public void showAreaDialog() {
        // With no cached regions the request is made first, and its success callback calls this
        // method again, so the dialog opens once the data arrives.
        if (null == contactArea) {
            getProvinceOrCity();
        } else {
            // The picker is built once; its listener writes the chosen region's title to the area
            // view and keeps the bean in the tag for checkData and for preselection.
            if (null == mAreaPickerDialog) {
                mAreaPickerDialog = new AreaPickerDialog(mContext);
                mAreaPickerDialog.setRegions(contactArea);
                mAreaPickerDialog.setTitleText("选择居住省市");
                mAreaPickerDialog.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(RegionBaseBean model) {
                        areaBean = model;
                        if (null != areaBean) {
                            getAreaTextView().setText(getMultilevelTitle(areaBean.text));
                            getAreaTextView().setTag(areaBean);
                        }
                        mAreaPickerDialog.dismiss();
                    }
                });
            }
            // Preselection runs after show and uses the view's tag, so reopening the picker starts
            // at the last chosen or prefilled region.
            if (!mAreaPickerDialog.isShowing()) {
                mAreaPickerDialog.show();
                Object obj = getAreaTextView().getTag();
                if (null != obj && obj instanceof RegionBaseBean) {
                    mAreaPickerDialog.setSelectedRegion((RegionBaseBean) obj);
                }
            }
        }
    }

    /**
     * 请求区域
     */
    private void getProvinceOrCity() {
        // Progress is shown in onPreExecute and closed in onFinished; a failure only toasts the
        // server message and leaves the cache null, so the next tap retries.
        UserApi2.getInstance(this).getAllArea(new ApiCallback() {
            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean resbean) {
                // The parsed list is kept even if it is empty. Only a non-empty list reopens the
                // dialog, but any non-null list stops later calls from fetching again.
                contactArea = JsonUtil.fromJson2(resbean.getData(), new TypeToken<ArrayList<RegionBaseBean>>() {
                });
                if (null != contactArea && contactArea.size() > 0) {
                    showAreaDialog();
                }
            }

            @Override
            public void onFailed(ResponseBean resbean) {
                showToast(resbean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean resbean) {
            }

            @Override
            public void onFinished(ResponseBean resbean) {
                toCloseProgressMsg();
            }
        });
    }

    /**
     * 关系
     */
    public void showRelationDialog() {
        // The dialog and adapter are created before the data check, so they already exist when the
        // fetch callback calls back into this method.
        if (null == mRelationListview) {
            mRelationListview = new DialogList(mContext);
            mRelationAdapter = new DialogInsureAttrAdapter(mContext);
            mRelationListview.setAdapter(mRelationAdapter);
            mRelationListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen ModelLite goes into the relation view's tag; checkData later
                    // parses its Value as the relationship id.
                    Object obj = parent.getAdapter().getItem(position);
                    if (null != obj && obj instanceof ModelLite) {
                        ModelLite model = (ModelLite) obj;
                        getRelationView().setText(model.Name);
                        getRelationView().setTag(model);
                        if (mRelationListview != null)
                            mRelationListview.dismiss();
                    }
                }
            });
        }

        // A null list means not yet fetched; getRelationData's success handler calls this method
        // again once the list is filled.
        if (null == mRelationList) {
            getRelationData();
        } else {
            mRelationAdapter.set(mRelationList);
            if (!mRelationListview.isShowing())
                mRelationListview.show();
        }
    }

    /**
     * 请求关系
     */
    private void getRelationData() {
        // Same flow as the region fetch: the parsed list is cached statically, and only a
        // non-empty list reopens the relation dialog.
        UserApi2.getInstance(this).getRelationshipList(new ApiCallback() {
            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean resbean) {
                mRelationList = JsonUtil.fromJson2(resbean.getData(), new TypeToken<List<ModelLite>>() {
                });
                if (mRelationList != null && mRelationList.size() > 0)
                    showRelationDialog();
            }

            @Override
            public void onFailed(ResponseBean resbean) {
                showToast(resbean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean resbean) {
            }

            @Override
            public void onFinished(ResponseBean resbean) {
                toCloseProgressMsg();
            }
        }, 0);
    }

    /**
     * 联动身份证数据处理
     */
    private boolean linkageIdCard(int cardIds, String cardId) {
        // Returns true only when every step passes: FieldUtil.isIDCard accepts the type, the
        // number is non-blank with length 15 or 18, the validator accepts it and the parser
        // returns info. In every other case nothing on screen changes.
        boolean isOK = false;
        // Length is checked on the untrimmed string, so a 15- or 18-character number with
        // surrounding spaces does not pass.
        if (FieldUtil.isIDCard(cardIds) && !TextUtils.isEmpty(cardId.trim()) && (cardId.length() == 15 || cardId.length() == 18)) {
            if (IdCardValidator.getInstance().isValid(cardId)) {
                IdCardInfo idCardInfo = IdCardParser.parse(cardId);
                if (idCardInfo != null) {
                    // No zero padding: year 1990, month 3, day 5 gives "1990-3-5", which
                    // updateBirthday writes to both the birthday text and its tag.
                    String birthday = String.format("%d-%d-%d", idCardInfo.getYear(), idCardInfo.getMonth(), idCardInfo.getDay());
                    updateBirthday(birthday);

                    // An even gender digit selects the woman button with tag "0", an odd one the
                    // man button with tag "1"; for digit 7, 7 % 2 is 1, so man.
                    int gender = idCardInfo.getGenderDigit() % 2 == 0 ? 0 : 1;
                    if (gender == 0) {
                        getSexWomanView().setChecked(true);
                        getSexWomanView().setTag("0");
                    } else {
                        getSexManView().setChecked(true);
                        getSexManView().setTag("1");
                    }
                    isOK = true;
                }
            }
        }
        return isOK;
    }

    /**
     * 证件类型为身份证时，出生日期和性别不可点击
     *
     * @param cardType 证件类型
     */
    protected void updateCardTypeView(int cardType) {
        // For ID cards, birthday and sex come from the number through linkageIdCard, so those
        // views stop taking taps; any other type makes them editable again.
        if (FieldUtil.isIDCard(cardType)) {
            getBirthdayView().setClickable(false);
            getSexManView().setClickable(false);
            getSexWomanView().setClickable(false);
        } else {
            getBirthdayView().setClickable(true);
            getSexManView().setClickable(true);
            getSexWomanView().setClickable(true);
        }
    }

    /**
     * 设置输入框内容
     */
    public void setText(TextView view, String value) {
        // Null views are skipped, so a subclass can leave out any field.
        if (null != view) {
            view.setText(value);
        }
    }

    /**
     * 控件初始化
     */
    public void initListener() {
        // 姓名
        if (null != getNameView()) {
            // Each field gets its input setup and hint from FieldUtil keyed by a field code, with
            // 5 passed as the hint's second argument; code 4 is also the code checkData passes to
            // VerifyText for the card number.
            FieldUtil.initEditText(1, getNameView());
            getNameView().setHint(FieldUtil.getHintText(1, 5));

        }
        // 英文名
        if (null != getENameView()) {
            FieldUtil.initEditText(2, getENameView());
            getENameView().setHint(FieldUtil.getHintText(2, 5));
        }
        //	邮箱
        if (null != getEmailView()) {
            FieldUtil.initEditText(20, getEmailView());
            // The email view takes its hint through sethintText, and checkData reads it back with
            // getTextWithHint.
            getEmailView().sethintText(FieldUtil.getHintText(20, 5));
        }
        // 手机
        if (null != getMobileView()) {
            FieldUtil.initEditText(17, getMobileView());
            getMobileView().setHint(FieldUtil.getHintText(17, 5));
        }

        // 区域
        if (null != getAreaTextView()) {
            getAreaTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAreaDialog();
                }
            });
        }

        // 关系
        if (null != getRelationView()) {
            getRelationView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRelationDialog();
                }
            });
        }

        // 出生日期
        if (null != getBirthdayView()) {
            // The default card type, Value "1", is set only when a birthday view exists. Without
            // one, the type tag stays null until the user picks a type or fillData sets it, and
            // checkData then reports the type as empty.
            ModelLite model = new ModelLite(0, "身份证", String.valueOf(1));
            getIDCardTypeView().setTag(model);
            getIDCardTypeView().setText(model.Name);

            getBirthdayView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }
        // 证件类型
        if (null != getIDCardTypeView()) {
            getIDCardTypeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCradTypeDialog();
                }
            });
        }
        // 证件号码
        if (null != getIDCardNumView()) {
            FieldUtil.initEditText(4, getIDCardNumView());
            getIDCardNumView().setHint(FieldUtil.getHintText(4, 5));
            getIDCardNumView().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any edit clears the number's error first, then reruns the ID linkage against
                    // the selected type, whose Value is parsed as an int; the linkage result is
                    // ignored here.
                    getErrorView(getIDCardNumView()).hideError();
                    if (null != editable && null != getIDCardTypeView()) {
                        ModelLite model = (ModelLite) getIDCardTypeView().getTag();
                        if (null != model) {
                            int cardIds = Integer.parseInt(model.Value);
                            String cardId = editable.toString();
                            linkageIdCard(cardIds, cardId);
                        }
                    }
                }
            });
        }

        // 邮政编码
        if (null != getPostcodeView()) {
            FieldUtil.initEditText(12, getPostcodeView());
            getPostcodeView().setHint(FieldUtil.getHintText(12, 5));
        }
        // 详细地址
        if (null != getAddressView()) {
            FieldUtil.initEditText(11, getAddressView());
            getAddressView().setHint(FieldUtil.getHintText(11, 5));
        }
    }

    /**
     * 出生日期选择框
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * 日期选择
     */
    public void showDatePicker() {
        // The dialog is created once with the current time as its max date; its OK listener goes
        // through updateBirthday, so the text and the tag stay in step.
        if (null == mDatePickerDialog) {
            mDatePickerDialog = new DatePickerDialog(mContext);
            mDatePickerDialog.setMaxDate(System.currentTimeMillis());
            mDatePickerDialog.showWithDate(null, new DatePickerDialog.OnOkClickListener() {
                @Override
                public void onOkClickListener(String date) {
                    updateBirthday(date);
                }
            });
        }

        // The isShowing check keeps a later tap from calling show on a dialog that is already on
        // screen.
        if (!mDatePickerDialog.isShowing()) {
            mDatePickerDialog.show();
        }
    }

    /**
     * checkData reads the birthdate from the tag, not the text, so both are set together; a null
     * birthday view makes this a no-op.
     */
    private void updateBirthday(String date) {
        if (null != getBirthdayView()) {
            getBirthdayView().setText(date);
            getBirthdayView().setTag(date);
        }
    }

    /**
     * 证件列表
     */
    public void showCradTypeDialog() {
        // Same lazy build and fetch-then-reopen pattern as showRelationDialog.
        if (null == mCardTypeListview) {
            mCardTypeListview = new DialogList(mContext);
            mCardTypeAdapter = new DialogInsureAttrAdapter(mContext);
            mCardTypeListview.setAdapter(mCardTypeAdapter);
            mCardTypeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getAdapter().getItem(position);
                    if (null != obj && obj instanceof ModelLite) {
                        ModelLite model = (ModelLite) obj;
                        // Picking a type reruns the linkage on the number already typed, then
                        // locks or unlocks birthday and sex for the new type.
                        int cardIds = Integer.valueOf(model.Value);
                        getIDCardTypeView().setText(model.Name);
                        getIDCardTypeView().setTag(model);
                        String cardId = getIDCardNumView().getText().toString();
                        linkageIdCard(cardIds, cardId);
                        updateCardTypeView(cardIds);
                        if (mCardTypeListview != null)
                            mCardTypeListview.dismiss();
                    }
                }
            });
        }

        // A null list triggers getCardType, whose success handler calls back into this method.
        if (null == mCardTypeList) {
            getCardType();
        } else {
            mCardTypeAdapter.set(mCardTypeList);
            if (!mCardTypeListview.isShowing())
                mCardTypeListview.show();
        }
    }

    /**
     * 请求证件类型
     */
    private void getCardType() {
        UserApi2.getInstance(this).getIdentityTypeList(new ApiCallback() {
            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean resbean) {
                // Cached statically; only a non-empty list reopens the dialog.
                mCardTypeList = JsonUtil.fromJson2(resbean.getData(), new TypeToken<List<ModelLite>>() {
                });
                if (null != mCardTypeList && mCardTypeList.size() > 0)
                    showCradTypeDialog();
            }

            @Override
            public void onFailed(ResponseBean resbean) {
                showToast(resbean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean resbean) {
            }

            @Override
            public void onFinished(ResponseBean resbean) {
                toCloseProgressMsg();
            }
        });
    }

    /**
     * 显示ErrorView
     */
    public void showErrorView(LinearLayoutWithError errorView, String message) {
        // Null error views are ignored, so getErrorView may return null for a field.
        if (null != errorView) {
            errorView.showError(message);
        }
    }

    /**
     * 验证姓名
     */
    public boolean checkCName(String name) {
        // Three outcomes: a required, empty name shows the not-null error and returns false; a
        // non-empty name must pass isChineseOrEnglishName; an optional, empty name returns true.
        boolean isOk = false;
        if (isNotNullWidget(getNameView()) && TextUtils.isEmpty(name)) {
            showErrorView(getErrorView(getNameView()), getString(R.string.reg_exp_isNotNull_error_text, ""));
        } else if (!TextUtils.isEmpty(name)) {
            if (!NameValidator.isChineseOrEnglishName(name)) {
                showErrorView(getErrorView(getNameView()), "姓名只能为2位以上汉字或英文字母");
            } else {
                isOk = true;
            }
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * Subclasses supply the form's views; a field the screen lacks can be returned as null where
     * the caller checks for it, as initListener and fillData do.
     */
    abstract EditText getNameView();

    abstract TextView getRelationView();

    abstract TextView getBirthdayView();

    abstract EditText getENameView();

    abstract RadioButton getSexManView();

    abstract RadioButton getSexWomanView();

    abstract TextView getAreaTextView();

    abstract EditText getAddressView();

    abstract EditText getPostcodeView();

    abstract TextView getIDCardTypeView();

    abstract EditText getIDCardNumView();

    abstract EditText getMobileView();

    abstract WithEmailHintEditText getEmailView();

    /**
     * Maps a field view to the container that shows its error; showError and hideError are called
     * on the result.
     */
    abstract LinearLayoutWithError getErrorView(View view);

    /**
     * 验证数据
     */
    protected AddContactRqsV2 checkData() {
        // Fields are checked in a fixed order: name, card type, card number, birthday, sex,
        // English name, relationship, email, mobile, area, address, postcode. The first failure
        // shows its error and the method returns null, so later fields are neither checked nor
        // flagged.
        AddContactRqsV2 rqs = new AddContactRqsV2(this);
        String name = UrlUtils.getText(getNameView());

        if (!checkCName(name)) {
            rqs = null;
        } else {
            rqs.cName = name;
            // 证件类型
            if (getIDCardTypeView() != null) {
                // The card type comes from the tag set by initListener, the picker or fillData;
                // its Value is parsed as the type id that the number check below uses.
                ModelLite model = (ModelLite) getIDCardTypeView().getTag();
                if (null == model) {
                    showErrorView(getErrorView(getIDCardTypeView()),
                            getString(R.string.reg_exp_isNotNull_error_text, ""));
                    return null;
                } else {
                    rqs.cardTypeId = Integer.parseInt(model.Value);
                }
            }

            // When the view is optional an empty number is not stopped here; it is still passed to
            // VerifyText with the card type id, and a false isCheckOK shows mCheckMsg.
            String cardno = UrlUtils.getText(getIDCardNumView());
            if (isNotNullWidget(getIDCardNumView()) && TextUtils.isEmpty(cardno)) {
                showErrorView(getErrorView(getIDCardNumView()),
                        getString(R.string.reg_exp_isNotNull_error_text, ""));
                rqs = null;
            } else {
                // 验证证件号码
                CheckAttrReqBean reqBean = FieldUtil.VerifyText(4, 5,
                        cardno, rqs.cardTypeId);
                if (!reqBean.isCheckOK) {
                    showErrorView(getErrorView(getIDCardNumView()), reqBean.mCheckMsg);
                    rqs = null;
                } else {
                    rqs.cardNumber = cardno;
                    if (getBirthdayView() != null) {
                        // The birthday is read from the tag that updateBirthday sets, not from the
                        // visible text.
                        String birthday = (String) getBirthdayView().getTag();
                        if (isNotNullWidget(getBirthdayView()) && TextUtils.isEmpty(birthday)) {
                            showErrorView(getErrorView(getBirthdayView()),
                                    getString(R.string.reg_exp_isNotNull_error_text, ""));
                            return null;
                        } else {
                            rqs.birthdate = birthday;
                        }
                    }

                    // rqs.sex is true when the man button is checked; fillData applies the same
                    // mapping when it shows a contact.
                    if (getSexManView() != null && getSexWomanView() != null) {
                        if (getSexManView().isChecked() || getSexWomanView().isChecked())
                            rqs.sex = getSexManView().isChecked();
                        else {
                            showErrorView(getErrorView(getSexManView()), "请选择性别");
                            return null;
                        }
                    }

                    // 验证英文名
                    String ename = UrlUtils.getText(getENameView());
                    // English name: required and empty gives the not-null error, non-empty must
                    // pass isEnglishName, and an optional empty value is stored as it is.
                    if (isNotNullWidget(getENameView()) && TextUtils.isEmpty(ename)) {
                        showErrorView(getErrorView(getENameView()),
                                getString(R.string.reg_exp_isNotNull_error_text, ""));
                        rqs = null;
                    } else if (!TextUtils.isEmpty(ename) && !NameValidator.isEnglishName(ename)) {
                        showErrorView(getErrorView(getENameView()), "请输入2-38位英文字母");
                        rqs = null;
                    } else {
                        rqs.eName = ename;
                        // 关系
                        if (getRelationView() != null) {
                            // A relationship whose parsed Value is 0 or less counts as unset and
                            // fails even when the field is optional.
                            ModelLite model = (ModelLite) getRelationView().getTag();
                            if (isNotNullWidget(getRelationView()) && null == model) {
                                showErrorView(getErrorView(getRelationView()),
                                        getString(R.string.reg_exp_isNotNull_error_text, ""));
                                return null;
                            }
                            if (null != model) {
                                rqs.relationship = Integer.parseInt(model.Value);
                                if (rqs.relationship <= 0) {
                                    showErrorView(getErrorView(getRelationView()),
                                            getString(R.string.reg_exp_isNotNull_error_text, ""));
                                    return null;
                                }
                            }
                        }

                        // 邮箱
                        if (getEmailView() != null) {
                            // Email is read through getTextWithHint and must pass isEmail when it
                            // is not empty.
                            String email = getEmailView().getTextWithHint();
                            if (isNotNullWidget(getEmailView()) && TextUtils.isEmpty(email)) {
                                showErrorView(getErrorView(getEmailView()),
                                        getString(R.string.reg_exp_isNotNull_error_text, ""));
                                return null;
                            }
                            if (!TextUtils.isEmpty(email) && !NameValidator.isEmail(email)) {
                                showErrorView(getErrorView(getEmailView()), "请输入正确的电子邮箱（例***@***.**）");
                                return null;
                            } else {
                                rqs.email = email;
                            }
                        }

                        // 手机号码
                        String mobile = UrlUtils.getText(getMobileView());
                        // Mobile uses its own empty-field message instead of the shared not-null
                        // string.
                        if (isNotNullWidget(getMobileView()) && TextUtils.isEmpty(mobile)) {
                            showErrorView(getErrorView(getMobileView()), "请输入手机号码");
                            rqs = null;
                        } else if (!TextUtils.isEmpty(mobile) && !NameValidator.isMobile(mobile)) {
                            showErrorView(getErrorView(getMobileView()), "请输入正确的手机号码");
                            rqs = null;
                        } else {
                            rqs.mobile = mobile;
                            // 区域
                            if (getAreaTextView() != null) {
                                // The tag holds the picked or prefilled RegionBaseBean; its id,
                                // text and code fill the three province/city fields.
                                RegionBaseBean model = (RegionBaseBean) getAreaTextView().getTag();
                                if (isNotNullWidget(getAreaTextView()) && null == model) {
                                    showErrorView(getErrorView(getAreaTextView()),
                                            getString(R.string.reg_exp_isNotNull_error_text, ""));
                                    return null;
                                }
                                if (null != model) {
                                    rqs.provCityId = model.id;
                                    rqs.provCityText = model.text;
                                    rqs.provCityNum = model.code;
                                }
                            }
                            // 验证地址
                            String address = UrlUtils.getText(getAddressView());
                            if (isNotNullWidget(getAddressView()) && TextUtils.isEmpty(address)) {
                                showErrorView(getErrorView(getAddressView()),
                                        getString(R.string.reg_exp_isNotNull_error_text, ""));
                                rqs = null;
                            } else if (!TextUtils.isEmpty(address) && !NameValidator.isLengthBetween(address, 5, 50)) {
                                showErrorView(getErrorView(getAddressView()), "详细地址应为5-50字");
                                rqs = null;
                            } else {
                                rqs.contactAddress = address;
                                // 验证邮编
                                String post = UrlUtils.getText(getPostcodeView());
                                if (isNotNullWidget(getPostcodeView()) && TextUtils.isEmpty(post)) {
                                    showErrorView(getErrorView(getPostcodeView()),
                                            getString(R.string.reg_exp_isNotNull_error_text, ""));
                                    rqs = null;
                                } else if (!TextUtils.isEmpty(post) && !NameValidator.isPostcode(post)) {
                                    showErrorView(getErrorView(getPostcodeView()), "邮政编码只能为6位数字");
                                    rqs = null;
                                } else {
                                    rqs.contactPost = post;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rqs;
    }

    /**
     * 判断控件是否为必填
     *
     * @return true 必填，false 非必填
     */
    abstract boolean isNotNullWidget(View view);

    /**
     * 回显数据
     */
    protected void fillData(ContactDetailRpsV2 detail) {
        // A null detail leaves the form unchanged. Values are written as text and, for the fields
        // checkData reads from tags, as tags too.
        if (null != detail) {
            setText(getNameView(), detail.cName);
            setText(getENameView(), detail.eName);

            if (getSexManView() != null && getSexWomanView() != null) {
                // sex true checks the man button, matching checkData's mapping.
                if (detail.sex)
                    getSexManView().setChecked(true);
                else
                    getSexWomanView().setChecked(true);
            }
            String birthday = detail.birthdate;
            if (null != birthday && !TextUtils.isEmpty(birthday)) {
                // The birthday goes through DateUtils.formatDate and then updateBirthday, so the
                // tag checkData reads is the formatted string.
                updateBirthday(DateUtils.formatDate(birthday));
            }

            String addressTitle = detail.provCityText;

            // The shown text has its dashes removed outright, while the picker path replaces them
            // with spaces. The tag keeps the raw title and the id, and its code is not filled in
            // here.
            if (!TextUtils.isEmpty(detail.provCityText)) {
                String address = detail.provCityText.replaceAll("-", "");
                setText(getAreaTextView(), address);
                if (getAreaTextView() != null) {
                    RegionBaseBean model = new RegionBaseBean();
                    model.text = addressTitle;
                    model.id = detail.provCityId;
                    getAreaTextView().setTag(model);
                }
            }

            if (null != detail.contactAddress)
                setText(getAddressView(), detail.contactAddress);

            if (null != detail.contactPost)
                setText(getPostcodeView(), detail.contactPost);
            // A contact without a card type name falls back to the ID card type with id 1, the
            // same default initListener sets, and updateCardTypeView then locks the views to
            // match.
            if (TextUtils.isEmpty(detail.cardTypeName)) {
                detail.cardTypeName = "身份证";
                detail.cardTypeId = 1;
            }
            setText(getIDCardTypeView(), detail.cardTypeName);
            ModelLite modelLite = new ModelLite(0, detail.cardTypeName, String.valueOf(detail.cardTypeId));
            if (null != getIDCardTypeView()) {
                getIDCardTypeView().setTag(modelLite);
                updateCardTypeView(detail.cardTypeId);
            }
            // If initListener has already run, this setText fires the number's text watcher.
            // Because the restored type is already in the tag, it may rewrite birthday and sex
            // from the number.
            if (null != detail.cardNumber)
                setText(getIDCardNumView(), detail.cardNumber);

            if (null != detail.mobile)
                setText(getMobileView(), detail.mobile);

            if (null != detail.email)
                setText(getEmailView(), detail.email);

            // The relationship is restored only when its text is present and its id is above 0,
            // the same positive-id rule checkData enforces.
            if (null != detail.relationshipText && detail.relationship > 0) {
                setText(getRelationView(), detail.relationshipText);
                ModelLite model = new ModelLite(0, detail.relationshipText, String.valueOf(detail.relationship));
                if (getRelationView() != null)
                    getRelationView().setTag(model);
            }
        }
    }
}
