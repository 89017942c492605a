/*
 * Shows the user's contacts in a pull list. It works in two modes, chosen by the boolean
 * "intent_data" extra: managing contacts, or picking one to return to the caller. The adapter,
 * list styling and a local refresh receiver are set up once in onResume, guarded by isPass and
 * isInitData. A tap loads the contact's full detail from the server before either returning it or
 * opening ACT_MyContactsDetail. A long press goes through two dialogs before removing the contact
 * on the server and from the adapter. The field count tracks the remaining total for the title.
 * onDestroy unregisters the receiver and sends a broadcast if any contact was deleted.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.request.CommonListRqs;
import com.dradera.mobile.IKjkbx.request.PageInfo;
import com.dradera.mobile.IKjkbx.response.ContactDetailRpsV2;
import com.dradera.mobile.IKjkbx.response.Pagination;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

/**
 * 我的联系人界面
 */
public class ACT_MyContacts extends StatusListFragment implements AdapterView.OnItemClickListener, AdapterView
        .OnItemLongClickListener, MarkedView, Custom_View.ButtonListener {

    /**
     * Not referenced elsewhere in this class.
     */
    public static final int REFRESH_DATA = 0x02; //刷新自己的联系人列表界面数据

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_contacts;
    }

    @Override
    public int getPullListViewId() {
        return R.id.pulllist;
    }

    @ViewInject(R.id.tv_title)
    TextView tv_title;


    //没有联系人默认界面
    @ViewInject(R.id.myContact_view)
    Custom_View Contact_view_nodata;

    @ViewInject(R.id.ll)
    LinearLayout ll;

    boolean isSelectContact = false; //是否是从选择联系人界面过来的


    @Override
    public void initView() {
        // A missing extra means management mode, which is the only mode that offers the add
        // button.
        isSelectContact = getIntent().getBooleanExtra("intent_data", false);
        showBackBtn(SlideAnim.RIGHT_OUT);

        if (isSelectContact) { //选择联系人界面
            addLeftTextView(R.string.select_contact, null);
        } else {
            addLeftTextView(R.string.contact, null);
            addRightTextView(R.string.add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting isInitData again means the next onResume, after returning from the
                    // add screen, rebuilds the adapter and reloads the list.
                    isInitData = true;
                    putExtra("add_person", "add_person");
                    startActivity(ACT_MyContactsA.class, SlideAnim.RIGHT_IN);
                    mobClickEvent("WD_CYLXR_TJ");
                    DraderaClickEvent("WD_CYLXR_TJ");

                }
            });
        }
        // Routes the empty view's button to onClickButtonCallBack.
        Contact_view_nodata.setCurrentListener(this);

    }

    CommonAdapter<ContactDetailRpsV2> mAdapter;


    /**
     * A count of zero or less shows the empty view and leaves the title text unchanged.
     */
    private void setContactCount(int count) {
        if (count > 0) {
            tv_title.setText(Html.fromHtml(getString(R.string.contact_title_text,
                    count)));
        } else {
            showNoDataView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPass && isInitData) {
            isInitData = false;
            mAdapter = new CommonAdapter<ContactDetailRpsV2>(this,
                    R.layout.adatper_item_contact) {
                @Override
                protected void convert(
                        ViewHolder viewHolder, ContactDetailRpsV2 item) {
                    viewHolder.setText(R.id.tv_content, Html.fromHtml(getString(R.string.item_name, item.cName,
                            item.relationshipText)));
                }
            };
            setAdapter(mAdapter);
            setOnItemClickListener(this);
            getListView().setDivider(new ColorDrawable(getResources()
                    .getColor(android.R.color.transparent)));
            getListView().setDividerHeight(0);
            getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            getListView().setOnItemLongClickListener(this);

            // Lets other screens ask this list to reload by broadcasting "action_contact_refresh";
            // the receiver is unregistered in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(refreshDataReceiver, new IntentFilter(
                    "action_contact_refresh"));// 刷新自己的联系人列表界面数据
            autoRefresh();
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        autoRefresh();
    }

    /**
     * Set once any delete succeeds; onDestroy reads it to decide whether to broadcast.
     */
    private boolean isDeleteContact;

    @Override
    public void requestNetData() {
        // Requests up to 100 contacts per page.
        mRows = 100;
        CommonListRqs rqs = new CommonListRqs(mContext);
        PageInfo page = new PageInfo();
        page.pageSize = mRows;
        page.pageIndex = mCurrentPage;
        rqs.userId = UserSession.getInstance(mContext).getUserId();
        rqs.page = page;
        UserApi2.getInstance(mContext).getContacts(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                Pagination<ContactDetailRpsV2> contactListRps = JsonUtil.fromJson2(responseBean.getData(),
                        new TypeToken<Pagination<ContactDetailRpsV2>>() {
                        });
                // 刷新联系人数目
                setContactCount(contactListRps.getTotal());
                notifyDataSetChanged(contactListRps.getData(), contactListRps.getTotal());

                // The title is only ever made visible here, after a successful load.
                if (tv_title.getVisibility() == View.GONE) {
                    tv_title.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailed(ResponseBean errorBean) {
                // Failure only marks the pull as failed; there is no toast and no empty view,
                // unlike the favorites screen.
                setPullFailed(errorBean);

            }

            @Override
            public void onPreExecute(String requestTag) {

            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                setPullOver();
            }
        }, rqs);
    }


    /**
     * 隐藏缺省图
     */
    @Override
    public void hideNoDataView() {
        // The empty view becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        ll.setVisibility(View.VISIBLE);
        Contact_view_nodata.setVisibility(View.INVISIBLE);
    }


    @Override
    public void showNoDataView() {
        ll.setVisibility(View.GONE);
        Contact_view_nodata.setVisibility(View.VISIBLE);
        Contact_view_nodata.setImageVisible(true);
        Contact_view_nodata.setTextViewVisible(true);
        Contact_view_nodata.setButtonVisible(false);
        Contact_view_nodata.setImage(R.drawable.prompt_img_aberrant_normal_contact2x);
        Contact_view_nodata.setTextViewText(R.string.text_contact);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final ContactDetailRpsV2 item = mAdapter.getItem(position);
        // The list row is used only for its id; the full record is fetched again before use.
        getContactDetail(item.id);

    }

    /**
     * Snapshot of the adapter's row count, taken at the last long press and decremented after each
     * successful delete. With 3 rows, one deletion calls setContactCount(2), and deleting the last
     * row reaches 0 and shows the empty view.
     */
    int count;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,
                                   long id) {
        count = mAdapter.getCount();
        final ContactDetailRpsV2 item = mAdapter.getItem(position);
        // The first dialog names the contact and relationship and offers a single delete button.
        // That button only opens the second confirmation.
        SimpleDialog.create(this,
                Html.fromHtml(getString(R.string.dialog_del_contact_text, item.cName, item.relationshipText)),
                getString(R.string.delete), R.color.app_yellow_new, new HzBaseDialog.OnlyButtonListener() {
                    @Override
                    public void onClick(HzBaseDialog d) {
                        d.dismiss();
                        showDeleteDialog(item);
                    }
                }
        ).show();
        return true;

    }

    private void showDeleteDialog(final ContactDetailRpsV2 item) {
        SimpleDialog.create(this, getString(R.string.del_contact_text),
                getString(R.string.dialog_del_contact_confirm_text), getString(R.string.cancel2),
                getString(R.string.confirm), new HzBaseDialog.TwoButtonListener() {
                    @Override
                    public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                        dialog.dismiss();
                        // Only the right-hand button, labelled confirm, deletes; the left one just
                        // closes the dialog.
                        if (side == HzBaseDialog.ButtonSide.RIGHT) {
                            delContact(item);
                        }
                    }
                }
        ).setContentGravity(Gravity.LEFT).show();
    }

    @Override
    public void onClickButtonCallBack() {

    }

    /**
     * 删除联系人
     */
    private void delContact(final ContactDetailRpsV2 item) {
        // On success the row is removed from the adapter locally instead of reloading, and the
        // title count is lowered by one.
        int userId = UserSession.getInstance(mContext).getUserId();
        UserApi2.getInstance(mContext).removeContact(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                isDeleteContact = true;
                mAdapter.remove(item);
                setContactCount(--count);
                showToast(responseBean.getMsg());

            }

            @Override
            public void onFailed(ResponseBean errorBean) {
                showToast(errorBean.getMsg());
            }

            @Override
            public void onPreExecute(String requestTag) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, item.id, userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshDataReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshDataReceiver);
        }
        if (isDeleteContact) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_login_is_success"));
        }

    }

    /**
     * Any "action_contact_refresh" broadcast reloads the list while this screen is registered.
     */
    BroadcastReceiver refreshDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logDebug(this, "联系人列表，刷新界面数据");
            autoRefresh();
        }
    };

    /**
     * The detail response is parsed into ContactDetailRpsV2. A null result shows the empty view
     * instead of navigating.
     */
    private void getContactDetail(int id) {
        int userId = UserSession.getInstance(mContext).getUserId();
        UserApi2.getInstance(mContext).getContactDetail(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                ContactDetailRpsV2 item = JsonUtil.fromJson3(responseBean.getData(), ContactDetailRpsV2.class);
                if (item != null) {
                    // In pick mode the full contact goes back as the "intent_data" result with
                    // RESULT_OK and this screen finishes. Otherwise it is passed under the same
                    // key to the detail screen.
                    if (isSelectContact) { //从选择联系人界面跳转过来的，返回所选联系人
                        Intent intent = new Intent();
                        intent.putExtra("intent_data", item);
                        setResult(RESULT_OK, intent);
                        finish(SlideAnim.RIGHT_OUT);
                    } else {
                        putExtra("intent_data", item);
                        startActivity(ACT_MyContactsDetail.class, SlideAnim.RIGHT_IN);
                    }
                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onFailed(ResponseBean errorBean) {
                showToast(errorBean.getMsg());
            }

            @Override
            public void onPreExecute(String requestTag) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, id, userId);
    }
}
