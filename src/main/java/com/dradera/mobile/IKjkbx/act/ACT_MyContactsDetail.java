/*
 * Shows one contact's details read-only and reloads them from the server when needed. init picks
 * the data source from the intent: a full ContactDetailRpsV2 is shown directly, while a
 * FamilyMemberBean's id or a user_id extra is fetched through getContactDetail. Every path that
 * obtains data ends in updateView, which stores it in contactDetail so the edit button hands the
 * latest copy to ACT_MyContactsU. Reloads come from the action_contact_refresh local broadcast,
 * from an id returned by the edit screen, and from refresh. The receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.ContactDetailRpsV2;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.response.PersonRps;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

import java.io.Serializable;

/**
 * 我的联系人详情
 */
public class ACT_MyContactsDetail extends BaseActivity {

    /**
     * Pairs the startActivityForResult call for the edit screen with the check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_MODIFY = 100;

    public static final String ID = "id";

    /**
     * Id used by every reload; set in init either from the passed contact or from the user_id
     * extra.
     */
    int contactId;

    /**
     * Starts non-null so that init can write an id or a relationship text into it before any
     * fetch.
     */
    ContactDetailRpsV2 contactDetail = new ContactDetailRpsV2();

    @ViewInject(id = R.id.tv_lable)
    TextView tv_lable;
    @ViewInject(id = R.id.tv_name)
    TextView tv_name;
    @ViewInject(id = R.id.tv_ename)
    TextView tv_ename;
    @ViewInject(id = R.id.tv_gender)
    TextView tv_gender;
    @ViewInject(id = R.id.tv_birthday)
    TextView tv_birthday;
    @ViewInject(id = R.id.tv_mobile)
    TextView tv_mobile;
    @ViewInject(id = R.id.tv_email)
    TextView tv_email;
    @ViewInject(id = R.id.tv_province_city)
    TextView tv_province_city;
    @ViewInject(id = R.id.tv_postcode)
    TextView tv_postcode;
    @ViewInject(id = R.id.tv_card_type)
    TextView tv_card_type;

    /**
     * Made visible only at the end of updateView, after all fields are filled.
     */
    @ViewInject(id = R.id.sv)
    View sv;


    /**
     * Returns the unformatted string, or an empty string, if formatting or age calculation throws,
     * so Html.fromHtml never receives null.
     */
    private String getBrithDay(String brithString) {
        String rs = null;
        try {
            String brithDate = DateUtils.formatBirthday(brithString);
            int age = DateUtils.getAge(brithDate);
            rs = getString(R.string.contact_brithday, age, brithDate);
        } catch (Exception e) {
            rs = brithString != null ? brithString : "";
        }
        return rs;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_contacts_detail;
    }

    @Override
    public void init() {
        Intent intent = getIntent();


        Serializable serializable = intent.getSerializableExtra("intent_data");
        // The extra's type decides what is kept: a FamilyMemberBean gives only its Id, a
        // ContactDetailRpsV2 replaces the whole object, and a PersonRps gives only its
        // relationship text.
        if (serializable instanceof FamilyMemberBean) {
            contactDetail.id = ((FamilyMemberBean) serializable).Id;
        }
        if (serializable instanceof ContactDetailRpsV2) {
            contactDetail = (ContactDetailRpsV2) serializable;
        }
        if(serializable instanceof PersonRps){
            contactDetail.relationshipText = ((PersonRps) serializable).RelationShipStr;
        }


        showBackBtn(SlideAnim.RIGHT_OUT);
        // Title view; updateView puts the contact's name into it.
        middleTextView = addLeftTextView("", null);
        addRightTextView(R.string.edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current contactDetail goes to the edit screen, whose save sends an update
                // when the id is positive.
                putExtra("intent_data", contactDetail);
                startActivityForResult(ACT_MyContactsU.class, REQUEST_CODE_MODIFY, SlideAnim.RIGHT_IN);
            }
        });

        //注册刷新广播
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshDataReceiver, new IntentFilter(
                "action_contact_refresh"));

        // This branch applies only when a serializable extra was given; contactDetail is non-null
        // here unless a ContactDetailRpsV2 extra replaced it with null.
        if (serializable != null && contactDetail != null) {
            contactId = contactDetail.id;
            // A FamilyMemberBean carried only an id, so the full record is fetched. Other types
            // are shown as they are: a PersonRps, for example, shows a mostly empty contact with
            // just its relationship label and no fetch.
            if (serializable instanceof FamilyMemberBean) {
                getContactDetail(contactId);
            } else {
                updateView(contactDetail);
            }

        } else if (intent.hasExtra("user_id")) {
            // -1 is only the fallback value when the extra cannot be read as an int; it is still
            // passed to the fetch.
            contactId = intent.getIntExtra("user_id", -1);
            getContactDetail(contactId);
        } else {
            // With no usable extra there is nothing to show, so the screen reports a data error
            // and closes.
            showToast("数据错误");
            finish();
        }
    }

    TextView middleTextView;

    /**
     * Fetches the contact with the session's user id. A response that parses to null leaves the
     * screen unchanged, and a failure only shows the server message.
     */
    private void getContactDetail(int id) {
        int userId = UserSession.getInstance(mContext).getUserId();
        UserApi2.getInstance(mContext).getContactDetail(new ApiCallback() {
            @Override
            public void onPreExecute(String label) {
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
                ContactDetailRpsV2 contactDetailRpsV2 = JsonUtil.fromJson3(responseBean.getData(), ContactDetailRpsV2.class);
                if (contactDetailRpsV2 != null) {
                    updateView(contactDetailRpsV2);
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }
        }, id, userId);
    }

    private void updateView(ContactDetailRpsV2 contactDetail) {
        // Keeping the displayed object means the edit button and later reloads work from the same
        // data.
        this.contactDetail = contactDetail;
        middleTextView.setText(contactDetail.cName);
        tv_name.setText(contactDetail.cName);
        tv_ename.setText(contactDetail.eName);
        // The relationship label is hidden when the text is null or empty, rather than shown
        // blank.
        if (TextUtils.isEmpty(contactDetail.relationshipText)) {
            tv_lable.setVisibility(View.GONE);
        } else {
            tv_lable.setVisibility(View.VISIBLE);
            tv_lable.setText(contactDetail.relationshipText);
        }

        tv_gender.setText(contactDetail.sex ? "男" : "女");
        // getBrithDay always returns a non-null string, but the birthday is only set when a date
        // exists.
        if (contactDetail.birthdate != null) {
            tv_birthday.setText(Html.fromHtml(getBrithDay(contactDetail.birthdate)));
        }
        tv_mobile.setText(contactDetail.mobile);
        tv_email.setText(contactDetail.email);
        // Joins the province/city text and the street address with two spaces, skipping either
        // part when it is null; "X" and "Y" give "X  Y".
        StringBuilder sb = new StringBuilder();
        if (contactDetail.provCityText != null) {
            sb.append(contactDetail.provCityText).append("  ");
        }
        if (contactDetail.contactAddress != null) {
            sb.append(contactDetail.contactAddress);
        }
        tv_province_city.setText(sb.toString());

        tv_postcode.setText(contactDetail.contactPost);
        // The card is shown only when both the type name and the number exist; "身份证" and "123"
        // give "身份证  (123)".
        if (contactDetail.cardTypeName != null && !TextUtils.isEmpty(contactDetail.cardNumber)) {
            tv_card_type.setText(contactDetail.cardTypeName + "  (" + contactDetail.cardNumber + ")");
        }
        sv.setVisibility(View.VISIBLE);
    }


    /**
     * Both broadcasts sent by the edit screen after a successful save reach this receiver, which
     * reloads using contactId.
     */
    BroadcastReceiver refreshDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播
            LogUtil.logDebug(this, "联系人详情，刷新界面数据");
            //编辑成功卡片详情就应该刷新
            getContactDetail(contactId);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen sets a result only on its add path, so after an ordinary edit the reload
        // comes from the refresh broadcast instead. A missing id reads as 0 and is skipped.
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == RESULT_OK && data != null) {
            int wouldUpdate = data.getIntExtra("intent_data", 0);
            if (wouldUpdate > 0) {
                getContactDetail(wouldUpdate);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init, so the receiver does not outlive the activity.
        if (refreshDataReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshDataReceiver);
        }

    }

    @Override
    protected void refresh() {
        super.refresh();
        // Ids of zero or less, such as the -1 fallback, are not refetched.
        if (contactId > 0) {
            getContactDetail(contactId);
        }
    }
}
