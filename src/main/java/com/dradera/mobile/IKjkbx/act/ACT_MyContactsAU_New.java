/*
 * Provides the shared add/edit contact form that subclasses specialise by supplying a title and a
 * server path. The overrides hand ACT_ContactBase three things: the form views, the error
 * container for each view, and which views are required. init builds the title bar, assigns the
 * views, attaches listeners, and fills the form when a ContactDetailRpsV2 arrives under the
 * intent_data extra. save builds the request, copies an existing contact id for edits, posts it,
 * and on success sends local broadcasts and closes the screen. The contactDetail field links the
 * loaded contact to the request id and to the add-or-edit branch taken after saving.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.AddContactRqsV2;
import com.dradera.mobile.IKjkbx.response.ContactDetailRpsV2;
import com.dradera.mobile.IKjkbx.widget.ClearableEditText;
import com.dradera.mobile.IKjkbx.widget.LinearLayoutWithError;
import com.dradera.mobile.IKjkbx.widget.TextViewWithStar;
import com.dradera.mobile.IKjkbx.widget.WithEmailHintEditText;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

import java.io.Serializable;
import java.util.HashMap;

public abstract class ACT_MyContactsAU_New extends ACT_ContactBase {

    @ViewInject(id = R.id.llwe_name)
    LinearLayoutWithError llwe_name;
    @ViewInject(id = R.id.llwe_id_card)
    LinearLayoutWithError llwe_id_card;
    @ViewInject(id = R.id.llwe_birthday)
    LinearLayoutWithError llwe_birthday;
    @ViewInject(id = R.id.llwe_sex)
    LinearLayoutWithError llwe_sex;
    @ViewInject(id = R.id.llwe_ename)
    LinearLayoutWithError llwe_ename;
    @ViewInject(id = R.id.llwe_address)
    LinearLayoutWithError llwe_address;

    @ViewInject(id = R.id.llwe_address_more)
    LinearLayoutWithError llwe_address_more;
    @ViewInject(id = R.id.llwe_address_postcode)
    LinearLayoutWithError llwe_address_postcode;

    @ViewInject(id = R.id.llwe_email)
    LinearLayoutWithError llwe_email;
    @ViewInject(id = R.id.llwe_relation)
    LinearLayoutWithError llwe_relation;
    @ViewInject(id = R.id.llwe_mobile)
    LinearLayoutWithError llwe_mobile;
    @ViewInject(id = R.id.et_name)
    ClearableEditText et_name;


    @ViewInject(id = R.id.et_id_card_number)
    ClearableEditText et_id_card_number;
    @ViewInject(id = R.id.et_ename)
    ClearableEditText et_ename;
    @ViewInject(id = R.id.et_address_more)
    ClearableEditText et_address_more;
    @ViewInject(id = R.id.et_address_postcode)
    ClearableEditText et_address_postcode;
    @ViewInject(id = R.id.et_mobile)
    ClearableEditText et_mobile;


    @ViewInject(id = R.id.et_email)
    WithEmailHintEditText et_email;


    @ViewInject(id = R.id.tv_id_card_type)
    TextViewWithStar tv_id_card_type;
    @ViewInject(id = R.id.tv_birthday)
    TextView tv_birthday;
    @ViewInject(id = R.id.tv_address)
    TextView tv_address;


    @ViewInject(id = R.id.tv_relation)
    TextView tv_relation;


    @ViewInject(id = R.id.rbtn_man)
    RadioButton rbtn_man;
    @ViewInject(id = R.id.rbtn_woman)
    RadioButton rbtn_woman;

    @ViewInject(id = R.id.btn_save)
    Button btn_save;

    protected abstract String getTitleName();

    /**
     * Server path used only when the request carries a positive id; a request without one is
     * always sent to api/my/contact/save, whatever this returns.
     */
    protected abstract String getActionMethod();

    /**
     * Contact passed in through the intent_data extra, or null when none was given; a positive id
     * here is copied into the request and makes save send an update.
     */
    private ContactDetailRpsV2 contactDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_contact_au_new;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getTitleName(), null);
        // The title-bar save text and the btn_save listener set in initListener both call save, so
        // either control submits the same form.
        addRightTextView(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // initView runs before initListener because the listeners are attached to btn_save and
        // et_name, which initView assigns.
        initView();
        initListener();
        Intent intent = getIntent();
        // fillData comes from the parent class; when the extra is missing or of another type, the
        // form stays empty and contactDetail stays null.
        if (intent.hasExtra("intent_data")) {
            Serializable serializable = intent.getSerializableExtra("intent_data");
            if (serializable != null && serializable instanceof ContactDetailRpsV2) {
                contactDetail = (ContactDetailRpsV2) serializable;
                if (contactDetail != null) {
                    fillData(contactDetail);
                }
            }

        }
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        //只在新增时验证重复名
        if (getActionMethod() == "api/my/contact/save") {
            // Leaving the name field starts a server lookup, but only when checkCName returns true
            // for the typed text, so a rejected name sends no request.
            et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String name = et_name.getText().toString();
                        if (checkCName(name)) {
                            checkContactNameExists(name);
                        }
                    }
                }
            });

            // New contacts start with the ID card type preselected: the ModelLite is stored as the
            // view's tag, and its Value "1" is parsed to 1 for updateCardTypeView.
            final ModelLite modelLite = new ModelLite(0,"身份证","1");
            if (getIDCardTypeView() != null) {
                getIDCardTypeView().setTag(modelLite);
                setText(getIDCardTypeView(), "身份证");
                updateCardTypeView(Integer.parseInt(modelLite.Value));
            }
        }
    }

    /**
     * Maps an input view to the LinearLayoutWithError that shows its error. The card type and the
     * card number share llwe_id_card. A null view, or any view not listed such as rbtn_woman,
     * yields null.
     */
    @Override
    LinearLayoutWithError getErrorView(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.et_name:
                    return llwe_name;
                case R.id.tv_id_card_type:
                    return llwe_id_card;
                case R.id.et_id_card_number:
                    return llwe_id_card;
                case R.id.tv_birthday:
                    return llwe_birthday;
                case R.id.rbtn_man:
                    return llwe_sex;

                case R.id.et_ename:
                    return llwe_ename;
                case R.id.tv_address:
                    return llwe_address;
                case R.id.et_address_more:
                    return llwe_address_more;
                case R.id.et_address_postcode:
                    return llwe_address_postcode;
                case R.id.tv_relation:
                    return llwe_relation;
                case R.id.et_email:
                    return llwe_email;
                case R.id.et_mobile:
                    return llwe_mobile;
            }
        }
        return null;
    }

    /**
     * Marks five views as required: name, card type, card number, birthday, and sex, which is
     * checked through the rbtn_man id. Every other view, and a null view, counts as optional.
     */
    @Override
    boolean isNotNullWidget(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.et_name:
                case R.id.tv_id_card_type:
                case R.id.et_id_card_number:
                case R.id.tv_birthday:
                case R.id.rbtn_man:
                    return true;
            }
        }
        return false;
    }

    public void initView() {
        llwe_name = (LinearLayoutWithError) findViewById(R.id.llwe_name);
        llwe_id_card = (LinearLayoutWithError) findViewById(R.id.llwe_id_card);
        llwe_birthday = (LinearLayoutWithError) findViewById(R.id.llwe_birthday);
        llwe_sex = (LinearLayoutWithError) findViewById(R.id.llwe_sex);
        llwe_ename = (LinearLayoutWithError) findViewById(R.id.llwe_ename);
        llwe_address = (LinearLayoutWithError) findViewById(R.id.llwe_address);

        llwe_address_more = (LinearLayoutWithError) findViewById(R.id.llwe_address_more);
        llwe_address_postcode = (LinearLayoutWithError) findViewById(R.id.llwe_address_postcode);

        llwe_email = (LinearLayoutWithError) findViewById(R.id.llwe_email);
        llwe_relation = (LinearLayoutWithError) findViewById(R.id.llwe_relation);
        llwe_mobile = (LinearLayoutWithError) findViewById(R.id.llwe_mobile);
        et_name = (ClearableEditText) findViewById(R.id.et_name);


        et_id_card_number = (ClearableEditText) findViewById(R.id.et_id_card_number);
        et_ename = (ClearableEditText) findViewById(R.id.et_ename);

        et_address_more = (ClearableEditText) findViewById(R.id.et_address_more);
        et_address_postcode = (ClearableEditText) findViewById(R.id.et_address_postcode);

        et_mobile = (ClearableEditText) findViewById(R.id.et_mobile);

        et_email = (WithEmailHintEditText) findViewById(R.id.et_email);
        et_email.setShowEmailHint(true);

        tv_id_card_type = (TextViewWithStar) findViewById(R.id.tv_id_card_type);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_relation = (TextView) findViewById(R.id.tv_relation);

        rbtn_man = (RadioButton) findViewById(R.id.rbtn_man);
        rbtn_woman = (RadioButton) findViewById(R.id.rbtn_woman);
        btn_save = (Button) findViewById(R.id.btn_save);
    }


    /**
     * Shows an error under the name field only when the response data is exactly the string
     * "true". Any other data, or a failed request, leaves the field unchanged and shows no
     * progress dialog.
     */
    private void checkContactNameExists(final String name) {
        UserApi2.getInstance(mContext).checkContactNameExists(new ApiCallback() {
            @Override
            public void onPreExecute(String label) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {

            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if ("true".equals(responseBean.getData())) {
                    llwe_name.showError("此联系人已存在！");
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {

            }
        }, name, 0);
    }


    /**
     * Stops at once when checkData returns null; otherwise the request is posted, with the loaded
     * contact's id copied in when it is positive.
     */
    private void save() {
        AddContactRqsV2 request = checkData();
        if (request == null) {
            return;
        }
        if (contactDetail != null && contactDetail.id > 0) {
            //update 存在id
            request.id = contactDetail.id;
        }
        UserApi2.getInstance(this).addContact(new ApiCallback() {
            @Override
            public void onPreExecute(String label) {
                // The progress dialog opens before the request and closes in onFinished.
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                // This refresh broadcast goes out on every success, before the add-or-edit branch
                // below.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                        "action_contact_refresh"));
                // isAdd is true only when a contact was passed in with an id of zero or less; when
                // no contact was passed, it is false.
                boolean isAdd = contactDetail != null && contactDetail.id <= 0;
                // The add branch runs when the caller set the add_person extra to "add_person", or
                // when isAdd holds. The response data is parsed as a String-to-Integer map, so
                // data {"Id":42} puts 42 under intent_data in the action_contact_add broadcast.
                if ("add_person".equals(getIntent().getStringExtra("add_person")) || isAdd) {
                    //是添加联系人
                    Intent intent = new Intent("action_contact_add");
                    if (responseBean.getData() != null) {
                        //获取id
                        HashMap<String, Integer> map = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<HashMap<String, Integer>>() {
                        });
                        if (map != null && map.containsKey("Id")) {
                            intent.putExtra("intent_data", (Serializable) map.get("Id"));
                        }
                    }

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    // A caller using startActivityForResult receives RESULT_OK and the new id only
                    // on this path.
                    if (isAdd) {
                        setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    //修改联系人
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_contact_refresh"));
                }
                // Every success path closes the screen; on failure it stays open and shows the
                // server message as a toast.
                finish(SlideAnim.RIGHT_OUT);
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }
        }, request, request != null && request.id > 0 ? getActionMethod() : "api/my/contact/save");
    }


    /**
     * These overrides hand the parent class its form views, each returning the field that initView
     * assigned.
     */
    @Override
    EditText getENameView() {
        return et_ename;
    }

    @Override
    EditText getIDCardNumView() {
        return et_id_card_number;
    }

    @Override
    EditText getNameView() {
        return et_name;
    }


    @Override
    EditText getAddressView() {
        return et_address_more;
    }

    @Override
    TextView getAreaTextView() {
        return tv_address;
    }

    @Override
    EditText getPostcodeView() {
        return et_address_postcode;
    }

    @Override
    TextView getRelationView() {
        return tv_relation;
    }

    @Override
    WithEmailHintEditText getEmailView() {
        return et_email;
    }

    @Override
    EditText getMobileView() {
        return et_mobile;
    }

    @Override
    RadioButton getSexManView() {
        return rbtn_man;
    }

    @Override
    RadioButton getSexWomanView() {
        return rbtn_woman;
    }

    @Override
    TextView getIDCardTypeView() {
        return tv_id_card_type;
    }

    @Override
    TextView getBirthdayView() {
        return tv_birthday;
    }
}
