/*
 * An abstract Android screen for entering or editing one contact; subclasses supply the title and
 * the server action used for updates. init binds the views and listeners and, when the launching
 * intent carries a ContactDetailRpsV2 under "intent_data", prefills the form from it. Gender,
 * relationship, province, city and card type are all chosen through one shared DialogList whose
 * click handler routes each picked XItem by its TYPE to the matching TextView, keeping the display
 * name as text and the id as the view tag. Relationship, card type and area lists are fetched
 * lazily through UserApi2 and cached in fields. Saving runs checkData, which stops at the first
 * invalid field, then posts the request, sends a local broadcast and closes the screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.b.DictionaryType;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.XItem;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.AddContactRqsV2;
import com.dradera.mobile.IKjkbx.response.ContactDetailRpsV2;
import com.dradera.mobile.IKjkbx.response.PCItemRps;
import com.dradera.mobile.IKjkbx.utils.FieldUtil;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.IdCardValidator;
import com.dradera.mobile.IKjkbx.utils.NameValidator;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;
import com.dradera.mobile.IKjkbx.utils.IdCardInfo;
import com.dradera.mobile.IKjkbx.widget.ClearableEditText;
import com.dradera.mobile.IKjkbx.widget.DatePickerDialog;
import com.dradera.mobile.IKjkbx.widget.DialogList;
import com.dradera.mobile.IKjkbx.widget.LinearLayoutWithError;
import com.dradera.mobile.IKjkbx.widget.WithEmailHintEditText;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ACT_MyContactsAU extends BaseActivity implements View.OnClickListener {

    /**
     * Action method passed to addContact when the request carries a positive id, that is when an
     * existing contact is updated; new contacts always go to "api/my/contact/save".
     */
    protected abstract String getActionMethod();

    /**
     * Text shown in the left title view by init.
     */
    protected abstract String getTitleName();

    ClearableEditText et_name;

    ClearableEditText et_e_name;

    TextView tv_gender;

    LinearLayout ll_gender;

    TextView tv_birthday;

    TextView tv_guanxi;

    ImageView iv_province;

    ClearableEditText et_mobile;

    WithEmailHintEditText et_email;

    TextView tv_province;

    TextView tv_city;

    ClearableEditText et_detail_address;

    ClearableEditText et_postcode;

    TextView tv_card_type;

    LinearLayout ll_card_type;

    Button btn_save;

    ClearableEditText et_card_number;

    /**
     * Error-display wrappers; checkData calls showError on the wrapper of the first field that
     * fails, and address, postcode and province/city share llwe_contact_info while card type and
     * number share llwe_card_info.
     */
    LinearLayoutWithError llwe_cname;
    LinearLayoutWithError llwe_ename;
    LinearLayoutWithError llwe_gender;
    LinearLayoutWithError llwe_birthday;
    LinearLayoutWithError llwe_guanxi;
    LinearLayoutWithError llwe_mobile;
    LinearLayoutWithError llwe_email;
    LinearLayoutWithError llwe_contact_info;
    LinearLayoutWithError llwe_card_info;

    /*
     *    省份及其城市
     */
    private List<XItem> provinces;

    /**
     * Single adapter reused by every picker; showDialog replaces its contents with the list being
     * shown, so the click handler always reads the item from the list currently displayed.
     */
    private CommonAdapter<XItem> mDialogAdapter;

    /**
     * Created on the first birthday click and reused afterwards.
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * Shared picker dialog, built once in showDialog together with its item click listener.
     */
    private DialogList mDialogList;

    /**
     * Built locally by initGenders on the first gender click; no request is needed.
     */
    private List<XItem> genders;

    /**
     * Cached after the first successful non-empty fetch; while it stays null, each card-type click
     * fetches again.
     */
    List<XItem> cardTypes;

    /**
     * Relationship items, cached the same way as cardTypes, so a failed or empty fetch is retried
     * on the next click.
     */
    List<XItem> guanxis;

    /**
     * Contact passed in for editing, or null when adding; its id decides between update and create
     * in save and whether success counts as modifyFromAdd.
     */
    private ContactDetailRpsV2 contactDetail;

    /**
     * Current card type id, set by fillData or by a card-type pick; it decides whether the number
     * is treated as an ID card for linkage and is passed to FieldUtil.VerifyText.
     */
    private int mCardType;

    ImageView iv_city;

    /**
     * Starts false and is set true only by a click on the province text or icon;
     * initProvinceCityData reads it to choose between showing the province list and going straight
     * to the cities of the province already shown.
     */
    private boolean isClickProvince;

    private final int PROVINCE_ID = 1;

    private final int CITY_ID = 2;

    /**
     * Date string last applied through updateBirthday; checkData requires this value rather than
     * the label text, and the date picker opens at it.
     */
    private String curBirthday = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_contacts_au;
    }

    @Override
    public void init() {
        // Back button, then the subclass title, then views and listeners; the views must exist
        // before initListener attaches to them and before fillData writes into them.
        showBackBtn(SlideAnim.RIGHT_OUT);

        addLeftTextView(getTitleName(), null);

        initView();
        initListener();

        Intent intent = getIntent();
        // A missing extra, a null value or an object of another type leaves the form empty, which
        // is the add case.
        if (intent.hasExtra("intent_data")) {
            Serializable serializable = intent.getSerializableExtra("intent_data");
            if (serializable == null) {
                return;
            }
            if (serializable instanceof ContactDetailRpsV2) {
                contactDetail = (ContactDetailRpsV2) serializable;
                if (contactDetail != null) {
                    fillData();
                }
            }
        }
    }

    private void initView() {
        et_name = (ClearableEditText) findViewById(R.id.et_name);

        et_e_name = (ClearableEditText) findViewById(R.id.et_e_name);

        tv_gender = (TextView) findViewById(R.id.tv_gender);

        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

        tv_guanxi = (TextView) findViewById(R.id.tv_guanxi);

        et_mobile = (ClearableEditText) findViewById(R.id.et_mobile);

        et_email = (WithEmailHintEditText) findViewById(R.id.et_email);
        // Turns on the email hint behaviour of WithEmailHintEditText, which checkData relies on
        // through getTextWithHint.
        et_email.setShowEmailHint(true);

        tv_province = (TextView) findViewById(R.id.tv_province);

        iv_province = (ImageView) findViewById(R.id.iv_province);

        tv_city = (TextView) findViewById(R.id.tv_city);

        iv_city = (ImageView) findViewById(R.id.iv_city);

        et_detail_address = (ClearableEditText) findViewById(R.id.et_detail_address);

        et_postcode = (ClearableEditText) findViewById(R.id.et_postcode);

        tv_card_type = (TextView) findViewById(R.id.tv_card_type);

        ll_card_type = (LinearLayout) findViewById(R.id.ll_card_type);

        btn_save = (Button) findViewById(R.id.btn_save);

        et_card_number = (ClearableEditText) findViewById(R.id.et_card_number);

        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);

        /*
         * llwe
         */
        llwe_cname = (LinearLayoutWithError) findViewById(R.id.llwe_cname);
        llwe_ename = (LinearLayoutWithError) findViewById(R.id.llwe_ename);
        llwe_gender = (LinearLayoutWithError) findViewById(R.id.llwe_gender);
        llwe_birthday = (LinearLayoutWithError) findViewById(R.id.llwe_birthday);
        llwe_guanxi = (LinearLayoutWithError) findViewById(R.id.llwe_guanxi);
        llwe_mobile = (LinearLayoutWithError) findViewById(R.id.llwe_mobile);
        llwe_email = (LinearLayoutWithError) findViewById(R.id.llwe_email);

        llwe_contact_info = (LinearLayoutWithError) findViewById(R.id.llwe_contact_info);
        llwe_card_info = (LinearLayoutWithError) findViewById(R.id.llwe_card_info);

        // Hint text of the email field comes from the email string resource.
        et_email.sethintText(getString(R.string.email));
        /*
         * llwe end
         */
    }

    private void initListener() {
        // Every clickable row, text and icon uses this activity as listener, so onClick dispatches
        // by view id.
        btn_save.setOnClickListener(this);

        ll_gender.setOnClickListener(this);
        llwe_birthday.setOnClickListener(this);
        llwe_guanxi.setOnClickListener(this);

        iv_province.setOnClickListener(this);
        iv_city.setOnClickListener(this);

        ll_card_type.setOnClickListener(this);

        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);

        et_card_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String idCard = s.toString();
                    // Linkage runs only for an ID-card type and at exactly 15 or 18 characters, so
                    // typing the 18th digit of a number triggers parsing, while a 17-character
                    // value does nothing.
                    if (FieldUtil.isIDCard(mCardType) && (idCard.length() == 15 || idCard.length() == 18)) {
                        linkageIdCard(idCard);
                    }
                }
            }
        });
    }

    private void fillData() {
        // Order matters here: mCardType is set before the card number text, so the TextWatcher
        // fires with the right type and may then overwrite birthday and gender from the ID number.
        et_name.setText(contactDetail.cName);

        et_e_name.setText(contactDetail.eName);
        // Boolean sex becomes the label plus a tag of "1" or "0", the same convention checkData
        // parses back and initGenders uses.
        tv_gender.setText(contactDetail.sex ? "男" : "女");
        tv_gender.setTag(contactDetail.sex ? "1" : "0");

        String birthdate = contactDetail.birthdate;
        if (null != birthdate && !TextUtils.isEmpty(birthdate)) {
            // Goes through updateBirthday so curBirthday is filled and checkData accepts the
            // prefilled date.
            updateBirthday(DateUtils.formatDate(birthdate));
        }

        // Relationship is only restored when a positive id exists, because checkData rejects an id
        // of zero or less.
        if (contactDetail.relationshipText != null && contactDetail.relationship > 0) {
            tv_guanxi.setText(contactDetail.relationshipText);
            tv_guanxi.setTag(String.valueOf(contactDetail.relationship));
        }

        et_mobile.setText(contactDetail.mobile);

        et_email.setText(contactDetail.email);

        String provCityText = contactDetail.provCityText;
        // Province and city arrive joined by a dash, so "A-B" shows A as province and B as city,
        // and the id string is split the same way into the two tags; the city list tag under key
        // -1 is not set here, so the first city click fetches the area list.
        if (null != provCityText && !TextUtils.isEmpty(provCityText) && provCityText.contains("-")) {
            String[] pts = provCityText.split("-");
            tv_province.setText(pts[0]);
            tv_city.setText(pts[1]);

            String provCityId = contactDetail.provCityId;
            if (!TextUtils.isEmpty(provCityId) && provCityId.contains("-")) {
                String[] pids = provCityId.split("-");
                tv_province.setTag(pids[0]);
                tv_city.setTag(pids[1]);
            }
        }

        if (contactDetail.contactAddress != null) {
            et_detail_address.setText(contactDetail.contactAddress);
        }

        if (contactDetail.contactPost != null) {
            et_postcode.setText(contactDetail.contactPost);
        }

        if (contactDetail.cardTypeName != null) {
            tv_card_type.setText(contactDetail.cardTypeName);
            mCardType = contactDetail.cardTypeId;
            tv_card_type.setTag(String.valueOf(contactDetail.cardTypeId));
        }

        if (contactDetail.cardNumber != null) {
            et_card_number.setText(contactDetail.cardNumber);
        }
    }

    /**
     * Returns the date text without the age, or an empty string, when the date cannot be formatted
     * or aged; callers pass the result to Html.fromHtml.
     */
    private String getBrithDay(String birthdate) {
        // On success the contact_brithday string resource is filled with the computed age and the
        // formatted date; callers render the result as HTML.
        String brithDay = null;
        try {
            birthdate = DateUtils.formatDate(birthdate);
            int age = DateUtils.getAge(birthdate);

            brithDay = getString(R.string.contact_brithday, age, birthdate);
        } catch (Exception e) {
            // If formatting succeeded but the age failed, the already formatted date is returned.
            brithDay = birthdate != null ? birthdate : "";
        }

        return brithDay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.llwe_birthday:
            // Lazily built; initDatePicker caps the date at now and opens at the current birthday.
            if (null == mDatePickerDialog) {
                initDatePicker();
            }
            mDatePickerDialog.show();
            break;
        case R.id.ll_gender:// 性别
            if (null == genders) {
                initGenders();
            }
            showDialog(genders);
            break;
        case R.id.btn_save:
            save();
            break;
        case R.id.llwe_guanxi:// 关系
            getGuanxi();
            break;
        case R.id.tv_province:
        case R.id.iv_province:
        	// Marks that the area list was requested by a province click, which makes
        	// initProvinceCityData show provinces rather than cities.
        	isClickProvince = true;
            getProvinceOrCity();
            break;
        case R.id.tv_city:
        case R.id.iv_city:
            getCity();
            break;
        case R.id.ll_card_type:
            getCardType();
            break;
        }

    }

    /**
     * The max date is the moment of creation, so future birthdays cannot be picked; confirming a
     * date goes through updateBirthday.
     */
    public void initDatePicker() {
        mDatePickerDialog = new DatePickerDialog(mContext);
        mDatePickerDialog.setMaxDate(System.currentTimeMillis());
        mDatePickerDialog.showWithDate(curBirthday, new DatePickerDialog.OnOkClickListener() {
            @Override
            public void onOkClickListener(String date) {
                updateBirthday(date);
            }
        });
    }
    
    /**
     * Single entry point for birthday changes from prefill, date picker and ID-card linkage,
     * keeping curBirthday and the label in step.
     */
    private void updateBirthday(String date) {
        curBirthday = date;
        tv_birthday.setText(Html.fromHtml(getBrithDay(curBirthday)));
    }

    /**
     * Fetches card types once with a progress indicator shown in onPreExecute and closed in
     * onFinished; failures show the server message and cache nothing.
     */
    private void getCardType() {
        if (null == cardTypes) {
            UserApi2.getInstance(this).getIdentityTypeList(new ApiCallback() {

                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onFailed(ResponseBean responseBean) {
                    showToast(responseBean.getMsg());
                }

                @Override
                public void onFinished(ResponseBean responseBean) {
                    toCloseProgressMsg();

                }

                @Override
                public void onPreExecute(String actionMethod) {
                    toShowProgressMsg();

                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    List<XItem> xItems = JsonUtil.fromJson2(responseBean.getData(),
                            new TypeToken<List<XItem>>() {
                            });

                    if (null != xItems && xItems.size() > 0) {

                        for (XItem item : xItems) {
                            // Tagging each item as CARD_TYPE is what makes the shared dialog
                            // handler write the pick into the card type field.
                            item.TYPE = DictionaryType.CARD_TYPE;
                        }

                        cardTypes = xItems;
                        showDialog(xItems);
                    }
                }
            });
        } else {
            showDialog(cardTypes);
        }
    }

    private void getGuanxi() {
        if (null == guanxis) {
            // Same lazy fetch-and-cache flow as getCardType, but for relationships; the trailing 0
            // is passed through to getRelationshipList.
            UserApi2.getInstance(this).getRelationshipList(new ApiCallback() {

                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onFailed(ResponseBean responseBean) {
                    showToast(responseBean.getMsg());
                }

                @Override
                public void onFinished(ResponseBean responseBean) {
                    toCloseProgressMsg();

                }

                @Override
                public void onPreExecute(String actionMethod) {
                    toShowProgressMsg();

                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    List<XItem> xItems = JsonUtil.fromJson2(responseBean.getData(),
                            new TypeToken<List<XItem>>() {
                            });

                    if (null != xItems && xItems.size() > 0) {
                        for (XItem item : xItems) {
                            // Tagged as GUANXI so a pick fills tv_guanxi with the name and the id
                            // as tag.
                            item.TYPE = DictionaryType.GUANXI;
                        }
                        guanxis = xItems;
                        showDialog(xItems);
                    }
                }
            }, 0);
        } else {
            showDialog(guanxis);
        }
    }

    /**
     * On the first call the whole area tree is fetched and initProvinceCityData builds the lists
     * and decides which dialog to show; once provinces is cached, a call always shows the province
     * list, including when getCity lands here because the city tag is missing.
     */
    private void getProvinceOrCity() {
        if (null == provinces) {
            UserApi2.getInstance(this).getAllArea(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onFailed(ResponseBean responseBean) {
                    showToast(responseBean.getMsg());
                }

                @Override
                public void onFinished(ResponseBean responseBean) {
                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String actionMethod) {
                    toShowProgressMsg();
                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    List<PCItemRps> pcitems = JsonUtil.fromJson2(
                            responseBean.getData(),
                            new TypeToken<List<PCItemRps>>() {
                            });

                    // An empty or unparsable response leaves provinces null, so the next click
                    // fetches again.
                    if (null != pcitems && pcitems.size() > 0) {
                        initProvinceCityData(pcitems);
                    }
                }
            });
        } else {
            showDialog(provinces);
        }
    }

    /**
     * Cities come from the list stored on tv_province under tag key -1 when a province was chosen;
     * without a province name the user is asked to pick one first.
     */
    private void getCity() {
    	String province = UrlUtils.getText(tv_province);
        if (null == province || TextUtils.isEmpty(province)) {// 提示选择省份
            showToast(R.string.please_select_province);
        } else {
            Object citys = tv_province.getTag(-1);
            List<XItem> _citys = (List<XItem>) citys;
            // The list is absent after prefill or when the province had no cities, so the area
            // list is loaded and initProvinceCityData reattaches it.
            if (null == _citys) {
                getProvinceOrCity();
            } else {
                showDialog(_citys);
            }
        }
    }

    /*
     * 显示Dialog
     */

    private void showDialog(List<XItem> list) {
        if (null == mDialogAdapter) {
            initDialogAdapter();
        }

        if (null == mDialogList) {
            mDialogList = new DialogList(this);
            mDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    mDialogList.dismiss();
                    XItem item = (XItem) mDialogAdapter.getItem(position);
                    String name = item.Name;
                    String value = item.Value;
                    DictionaryType TYPE = item.TYPE;
                    // The item's TYPE, set when the list was built, decides which field is
                    // updated; the name becomes the text and the id becomes the tag.
                    switch (TYPE) {
                    case GENDER:
                        tv_gender.setText(name);
                        // Gender tag is derived from the label, so "男" gives "1" and anything else
                        // "0".
                        tv_gender.setTag("男".equals(name) ? "1" : "0");
                        break;
                    case GUANXI:
                        tv_guanxi.setText(name);
                        tv_guanxi.setTag(value);
                        break;
                    case PROVINCE:
                        tv_province.setText(name);
                        tv_province.setTag(value);
                        // Keeps the chosen province's city list on the view for getCity, then
                        // preselects the first city; a municipality with one synthesized city
                        // fills the city with its own name.
                        tv_province.setTag(-1, item.XItems);
                        List<XItem> cityItems = item.XItems;
                        if (cityItems != null && cityItems.size() > 0) {
                            XItem cityChild = item.XItems.get(0);
                            tv_city.setText(cityChild.Name);
                            tv_city.setTag(cityChild.Value);
                        }
                        break;
                    case CITY:
                        tv_city.setText(name);
                        tv_city.setTag(value);
                        break;
                    case CARD_TYPE:
                        // Switching to an ID-card type reruns linkage on a number already entered;
                        // linkageIdCard itself still requires 15 or 18 characters.
                        mCardType = Integer.valueOf(value);
                        tv_card_type.setText(name);
                        tv_card_type.setTag(value);
                        String cardNo = et_card_number.getText().toString();
                        if (FieldUtil.isIDCard(mCardType) && !TextUtils.isEmpty(cardNo.trim())) {
                            linkageIdCard(cardNo);
                        }
                        break;
                    }

                }
            });
        }
        // Contents are set before attaching the adapter so the dialog opens with the new list.
        mDialogAdapter.set(list);
        mDialogList.setAdapter(mDialogAdapter);

        mDialogList.show();
    }

    /**
     * Fills birthday and gender from a valid ID number, overwriting earlier manual picks; nothing
     * changes when validation fails or parsing returns null.
     */
    private void linkageIdCard(String s) {
        if (!TextUtils.isEmpty(s.trim()) && (s.length() == 15 || s.length() == 18)) {
            IdCardValidator validator = IdCardValidator.getInstance();
            if (validator.isValid(s)) {
                IdCardInfo info = IdCardParser.parse(s);
                if (info != null) {
                    // Parts are not zero-padded, so year 1990, month 3 and day 7 give "1990-3-7".
                    String date = String.format("%d-%d-%d", info.getYear(), info.getMonth(),
                            info.getDay());
                    updateBirthday(date);
                    // Parity of the sex code picks gender: 7 is odd and gives "男" with tag "1",
                    // while 8 gives "女" with tag "0".
                    tv_gender.setText(info.getSexCode() % 2 == 0 ? "女" : "男");
                    tv_gender.setTag(info.getSexCode() % 2 == 0 ? "0" : "1");
                }
            }
        }
    }

    private void initDialogAdapter() {
        mDialogAdapter = new CommonAdapter<XItem>(this,
                R.layout.item_dialog_listview) {
            @Override
            protected void convert(ViewHolder helper, XItem item) {
                // Each dialog row shows only the item's Name.
                helper.setText(R.id.tv_dialog_list, item.Name);
            }
        };
    }

    private void save() {
        // Null means a field failed and its error is already shown, so nothing is sent.
        AddContactRqsV2 rqs = checkData();
        if (null != rqs) {
            // Copying a positive id makes rqs.id greater than 0, which sends the request to
            // getActionMethod() instead of the create action.
            if (contactDetail != null && contactDetail.id > 0) {
                rqs.id = contactDetail.id;
            }

            UserApi2.getInstance(this).addContact(new ApiCallback() {

                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }

                @Override
                public void onFailed(ResponseBean responseBean) {
                    showToast(responseBean.getMsg());
                }

                @Override
                public void onFinished(ResponseBean responseBean) {
                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String actionMethod) {
                    toShowProgressMsg();
                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    showToast(responseBean.getMsg());
                    // True when a contact object was passed in but has no server id yet, so the
                    // save actually created it.
                    boolean modifyFromAdd = contactDetail != null && contactDetail.id <= 0;

                    // Creation flows send "action_contact_add", with the new id when available;
                    // plain edits send "action_contact_refresh" instead.
                    if ("add_person"
                            .equals(ACT_MyContactsAU.this.getIntent().getStringExtra(
                                    "add_person")) || modifyFromAdd) {
                        Intent broadCast = new Intent("action_contact_add");		// 发送添加联系人成功广播
                        if (responseBean.getData() != null) {	        // 判断responseBean返回data中是否含有key=Id的联系人Id
                            // The response data is read as a map, and its "Id" entry becomes the
                            // broadcast's "intent_data" extra.
                            HashMap<String, Integer> hashMap = JsonUtil
                                    .fromJson2(
                                            responseBean.getData(),
                                            new TypeToken<HashMap<String, Integer>>() {
                                            });
                            if (hashMap != null && hashMap.containsKey("Id")) {
                                broadCast.putExtra("intent_data", (Serializable) hashMap.get("Id"));
                            }
                        }
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(broadCast);
                        if (modifyFromAdd) {
                            // The same intent is returned as the activity result, so the caller
                            // receives the new id too.
                            setResult(Activity.RESULT_OK, broadCast);
                        }
                    } else {
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(
                                        new Intent("action_contact_refresh"));
                    }
                    // The screen closes after every successful save, whichever broadcast was sent.
                    finish(SlideAnim.RIGHT_OUT);
                }
            }, rqs, rqs.id > 0 ? getActionMethod() : "api/my/contact/save");
        }
    }

    private AddContactRqsV2 checkData() {
        // Fields are checked top to bottom and the first failure returns null after showing its
        // message, so at most one error is shown per attempt.
        AddContactRqsV2 rqs = new AddContactRqsV2(ACT_MyContactsAU.this);

        if (TextUtils.isEmpty(UrlUtils.getText(et_name))) {
            llwe_cname.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, et_name.getHint()));
            return null;
        } else if (!NameValidator.isName(UrlUtils.getText(et_name))) {
            llwe_cname.showError("姓名只能为2位以上汉字或英文字母！");
            return null;
        } else {
            rqs.cName = UrlUtils.getText(et_name);
        }

        if (TextUtils.isEmpty(UrlUtils.getText(et_e_name))) {
            llwe_ename.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, et_e_name.getHint()));
            return null;
        } else if (!NameValidator.isEnglishName(UrlUtils.getText(et_e_name))) {
            llwe_ename.showError("请输入2-38位英文字母！");
            return null;
        } else {
            rqs.eName = UrlUtils.getText(et_e_name);
        }

        if (TextUtils.isEmpty(UrlUtils.getText(tv_gender))) {
            llwe_gender.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, tv_gender.getHint()));
            return null;
        } else {

            LogUtil.logDebug(this, tv_gender.getTag().toString());
            // Gender tag "1" maps to true and "0" to false, matching fillData, initGenders and
            // linkageIdCard.
            rqs.sex = Integer.parseInt((String) tv_gender.getTag()) == 1;
        }

        // Checks curBirthday, not the label, so only a date applied through updateBirthday counts.
        if (TextUtils.isEmpty(curBirthday)) {
            llwe_birthday.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, tv_birthday.getHint()));
            return null;
        } else {
            rqs.birthdate = curBirthday;
        }

        if (TextUtils.isEmpty(UrlUtils.getText(tv_guanxi))) {
            llwe_guanxi.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, tv_guanxi.getHint()));
            return null;
        } else {
            // The tag holds the relationship id as a string; an id of zero or less is reported
            // like an empty field.
            rqs.relationship = Integer.parseInt((String) tv_guanxi.getTag());
            if (rqs.relationship <= 0) {
                llwe_guanxi.showError(getString(
                        R.string.reg_exp_isNotNull_error_text, tv_guanxi.getHint()));
                return null;
            }
        }

        if (TextUtils.isEmpty(UrlUtils.getText(et_mobile))) {
            llwe_mobile.showError("请输入手机号码！");
            return null;
        } else if (!NameValidator.isMobile(UrlUtils.getText(et_mobile))) {
            llwe_mobile.showError("请输入正确的手机号码！");
            return null;
        } else {
            rqs.mobile = UrlUtils.getText(et_mobile);
        }

        // The email is checked through getTextWithHint from the hint-enabled field.
        String email = et_email.getTextWithHint();
        if (TextUtils.isEmpty(email)) {
            llwe_email.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, et_email.getHint()));
            return null;
        } else if (!NameValidator.isEmail(email)) {
            llwe_email.showError("请输入正确的电子邮箱（例***@***）！");
            return null;
        } else {
            rqs.email = UrlUtils.getText(et_email);
        }

        if (TextUtils.isEmpty(UrlUtils.getText(tv_province))) {
            llwe_contact_info.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, tv_province.getHint()));
            return null;
        } else if (TextUtils.isEmpty(UrlUtils.getText(tv_city))) {
            llwe_contact_info.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, tv_city.getHint()));
            return null;
        } else {
            // Both tags are joined by a dash, e.g. "11" and "1101" give "11-1101", the same format
            // fillData splits when prefilling.
            rqs.provCityId = (String) tv_province.getTag() + "-" + (String) tv_city.getTag();
        }

        if (TextUtils.isEmpty(UrlUtils.getText(et_detail_address))) {
            llwe_contact_info.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, et_detail_address.getHint()));
            return null;
        } else if (!NameValidator.isLengthBetween(UrlUtils.getText(et_detail_address), 5, 50)) {
            llwe_contact_info.showError("详细地址应为5-50字！");
            return null;
        } else {
            rqs.contactAddress = UrlUtils.getText(et_detail_address);
        }

        if (TextUtils.isEmpty(UrlUtils.getText(et_postcode))) {
            llwe_contact_info.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, et_postcode.getHint()));
            return null;
        } else if (!NameValidator.isPostcode(UrlUtils.getText(et_postcode))) {
            llwe_contact_info.showError("邮政编码只能为6位数字！");
            return null;
        } else {
            rqs.contactPost = UrlUtils.getText(et_postcode);
        }

        if (TextUtils.isEmpty(UrlUtils.getText(tv_card_type))) {
            llwe_card_info.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, tv_card_type.getHint()));
            return null;
        } else {
            // The card type id comes from the tag set by a pick or by fillData.
            rqs.cardTypeId = Integer.parseInt((String) tv_card_type.getTag());
        }

        String cardNo = UrlUtils.getText(et_card_number);
        if (TextUtils.isEmpty(cardNo)) {
            llwe_card_info.showError(getString(
                    R.string.reg_exp_isNotNull_error_text, et_card_number.getHint()));
            return null;
        } else {
            // The card number verdict and error message come from FieldUtil.VerifyText with the
            // current mCardType.
            CheckAttrReqBean checkResult = FieldUtil.VerifyText(4, 5, cardNo, mCardType);
            if (!checkResult.isCheckOK) {
                llwe_card_info.showError(checkResult.mCheckMsg);
                return null;
            } else {
                rqs.cardNumber = cardNo;
            }
        }

        return rqs;
    }

    private void initGenders() {
        // Values "1" and "0" follow the gender tag convention used across this screen.
        genders = new ArrayList<XItem>(2);

        genders.add(new XItem(DictionaryType.GENDER, "1", "男"));
        genders.add(new XItem(DictionaryType.GENDER, "0", "女"));
    }

    // 初始化省份和城市
    private void initProvinceCityData(List<PCItemRps> pcitems) {
        // Turns the server area tree into province items, each carrying its city items in XItems,
        // so the shared dialog can show either level.
        List<XItem> _provinces = new ArrayList<XItem>(pcitems.size());
        for (PCItemRps p : pcitems) {
            XItem pitem = new XItem();
            pitem.Name = p.text;
            pitem.Value = p.id;
            pitem.TYPE = DictionaryType.PROVINCE;

            List<XItem> _citys = null;

            List<PCItemRps> children = p.children;

            // A province without children gets a one-city list only for the four named
            // municipalities; any other childless province keeps a null city list.
            if (null == children) {
                String pName = p.text;
                String id = p.id;
                if ("北京市".equals(pName)) {
                    _citys = getItems("北京市", id);
                }

                if ("上海市".equals(pName)) {
                    _citys = getItems("上海市", id);
                }

                if ("天津市".equals(pName)) {
                    _citys = getItems("天津市", id);
                }

                if ("重庆市".equals(pName)) {
                    _citys = getItems("重庆市", id);
                }
            } else {
                int size = children.size();
                _citys = new ArrayList<XItem>(size);
                for (PCItemRps c : children) {
                    XItem citem = new XItem();
                    citem.Name = c.text;
                    citem.Value = c.id;
                    citem.TYPE = DictionaryType.CITY;
                    _citys.add(citem);
                }
            }

            pitem.XItems = _citys;

            _provinces.add(pitem);

        }
        // Cached so later province clicks skip the request.
        provinces = _provinces;

        String province = UrlUtils.getText(tv_province);
        // Reached without a province click, for example from getCity after prefill: the shown
        // province name is matched to restore its id and city list and the city dialog opens; if
        // no name matches, no dialog is shown.
        if (!isClickProvince) {
            for (XItem xItem : _provinces) {
                if (province.equals(xItem.Name)) {
                    tv_province.setTag(xItem.Value);
                    tv_province.setTag(-1, xItem.XItems);
                    showDialog(xItem.XItems);// 市
                    break;
                }
            }
        } else {
            // After a province click, a matching shown name gets its id and city list restored
            // before the province list is shown.
            if (!TextUtils.isEmpty(province)) {
                for (XItem xItem : _provinces) {
                    if (province.equals(xItem.Name)) {
                        tv_province.setTag(xItem.Value);
                        tv_province.setTag(-1, xItem.XItems);
                        break;
                    }
                }
            }
            showDialog(_provinces);// 省
        }
    }

    /**
     * Builds a single CITY item that reuses the province's name and id, so "北京市" with its id
     * yields one city "北京市" carrying the same id.
     */
    private List<XItem> getItems(String pName, String id) {
        List<XItem> __citys = new ArrayList<XItem>();
        XItem temp = new XItem();
        temp.Name = pName;
        temp.Value = id;
        temp.TYPE = DictionaryType.CITY;
        __citys.add(temp);
        return __citys;
    }
}
