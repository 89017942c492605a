/*
 * Shows the user's red envelopes in a paged pull-to-refresh list that can be filtered by state and
 * by source, and lets locked envelopes be unlocked through a dialog. onResume fetches the source
 * list and, when isPass is set, the per-state counts. A non-empty source list fills sourceTypes
 * and sourceTypes_value and calls autoRefresh, whose list request goes through requestNetData to
 * getRedPackage. The shared redPackageRqs carries pageIndex, type and source from one page request
 * to the next. Both filter bars open one lazily built popup; choosing an item replaces
 * redPackageRqs with a new request holding the chosen type and source, clears the list and reloads
 * it.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.ConstantValue;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.dialog.UnlockFrozenDialog;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.RedPackageRqs;
import com.dradera.mobile.IKjkbx.response.RedPackageCountRps;
import com.dradera.mobile.IKjkbx.response.RedPackageItemRps;
import com.dradera.mobile.IKjkbx.response.RedPackageRps;
import com.dradera.mobile.IKjkbx.response.RedPackageSoucre;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.CheckFilterText;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我名下的红包
 */
public class ACT_MyHzRedPackage extends StatusListFragment implements View.OnClickListener, MarkedView {


    /* 红包筛选栏 */
    @ViewInject(value = R.id.ll_red_package_type)
    LinearLayout ll_red_package_type;
    /**
     * Source filter bar; it opens the popup with sourceTypes, which stays null until
     * getRedPackageSource succeeds.
     */
    @ViewInject(value = R.id.ll_source_type)
    LinearLayout ll_source_type;


    /* 筛选栏下方的分割线，弹框在其下方显示 */
    @ViewInject(value = R.id.div)
    View div;

    /* 登录前点击的视图，登录后重新触发 */
    View mLastClickView = null;

    /* 邀请好友 */
    @ViewInject(value = R.id.tv_invite_friend)
    TextView tv_invite_friend;
    /* 筛选标题 */
    @ViewInject(value = R.id.tv_red_package_type)
    TextView tv_red_package_type;
    /**
     * Shows the chosen source label; tv_red_package_type above does the same for the state filter,
     * and its selected state is what isClickRedPackageType reads.
     */
    @ViewInject(value = R.id.tv_source_type)
    TextView tv_source_type;

    /* 列表无数据 */
    @ViewInject(value = R.id.ll_no_data)
    LinearLayout ll_red_package_UnusedNodata;
    /**
     * Text in the empty view, chosen in showNoDataView from redPackageTypeIndex.
     */
    @ViewInject(value = R.id.tv_nodata_text)
    TextView tv_nodata_text;


    /* 筛选列表 */
    ListView listView;
    /**
     * Popup content view that holds listView; contentV, listView, spinnerAdapter and popupWindow
     * are created together on the first showPopWindow call and then reused.
     */
    View contentV;
    /**
     * Adapter of the main list; its convert binds one RedPackageItemRps per row.
     */
    CommonAdapter<RedPackageItemRps> redPackageAdapter;
    CommonAdapter<String> spinnerAdapter;
    PopupWindow popupWindow;

    /**
     * Popup labels for the state filter: first the resource array, later replaced by the four
     * count-labelled entries built in getRedPackageCount.
     */
    List<String> redPackageTypes;
    /**
     * Source names and their ids are filled in matching order by updateData, so one index picks
     * both a name and the id sent as redPackageRqs.source.
     */
    List<String> sourceTypes;
    List<String> sourceTypes_value;
    /**
     * Positions last chosen in the state and source popups; both start at 0, the first entry of
     * each list.
     */
    int redPackageTypeIndex;
    int sourceTypeIndex;
    /**
     * Request reused across pages; it is created by the first getRedPackage and replaced by a new
     * instance on each filter choice, which also drops the old pageIndex.
     */
    RedPackageRqs redPackageRqs;
    /**
     * Request type values from a resource array, indexed by redPackageTypeIndex.
     */
    int[] redPackageTypesValue;

    /**
     * Dialog shared by all locked rows; each row's unlock button stores that row's order number in
     * it through setPhone before showing it.
     */
    UnlockFrozenDialog mUnlockFrozenRedEnvelope = null;

    /**
     * 跳转到活动红包页面的requestCode
     */
    public static final int ACT_RED_PACKAGE_CODE = 0x1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_hz_red_package;
    }

    @Override
    public int getPullListViewId() {
        return R.id.pulllist;
    }

    @Override
    public void init() {
        super.init();
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.wallet, null);
        // Opens the activity-envelope screen for a result; a result code of 1 from it reloads the
        // list in onActivityResult. The same event key is reported to two analytics calls.
        addRightTextView(R.string.activity_red_pakeage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(ACT_MyActRedPackage.class, ACT_RED_PACKAGE_CODE, SlideAnim.RIGHT_IN);
                mobClickEvent("WD_HB_JHHB");
                DraderaClickEvent("WD_HB_JHHB");
            }
        });

        //解冻弹框
        mUnlockFrozenRedEnvelope = new UnlockFrozenDialog(this);
        mUnlockFrozenRedEnvelope.setCallback(new UnlockFrozenDialog.ButtonCallback() {
            @Override
            public void onClickButtonCallBack() {
                // getPhone returns the order number stored by the row's unlock button, so the
                // request targets that envelope; the dialog closes as soon as the request is sent,
                // before any answer arrives.
                UnlockFrozenGoldBean(3, mUnlockFrozenRedEnvelope.getPhone());
                mUnlockFrozenRedEnvelope.dismiss();
            }
        });
    }

    @Override
    public void initView() {
        ll_red_package_type.setOnClickListener(this);
        ll_source_type.setOnClickListener(this);
        tv_invite_friend.setOnClickListener(this);
        // initData builds the list adapter and loads the state filter arrays, so it must run
        // before any filter click or list request uses them.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 triggers a reload, whatever the requestCode; other results leave the
        // list untouched.
        if (1 == resultCode) {
            autoRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched only when the inherited isPass flag is set, but the source list is
        // requested on every resume; each successful source response ends in autoRefresh, which
        // reloads the list.
        if( isPass ){
            getRedPackageSource();
            getRedPackageCount();
        }
        getRedPackageSource();
        // Replays a click held back for login: after the user returns logged in, the stored view
        // is clicked again and then forgotten, so the click fires once.
        if (!UserSession.getInstance(getActivity()).needLogin() && mLastClickView != null) {
            mLastClickView.performClick();
            mLastClickView = null;
        }
    }

    @Override
    public void requestNetData() {
        getRedPackage();
    }

    @Override
    public void hideNoDataView() {
        ll_red_package_UnusedNodata.setVisibility(View.INVISIBLE);
        getPullListView().setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoDataView() {
        getPullListView().setVisibility(View.INVISIBLE);
        ll_red_package_UnusedNodata.setVisibility(View.VISIBLE);

        // The message follows redPackageTypeIndex from 0 to 4; any other index keeps the text from
        // the previous call.
        if (redPackageTypeIndex == 0) {
            tv_nodata_text.setText("暂无红包");
        } else if (redPackageTypeIndex == 1) {
            tv_nodata_text.setText("暂无未使用的红包");
        } else if (redPackageTypeIndex == 2) {
            tv_nodata_text.setText("暂无冻结中的红包");
        } else if (redPackageTypeIndex == 3) {
            tv_nodata_text.setText("暂无已使用的红包");
        } else if (redPackageTypeIndex == 4) {
            tv_nodata_text.setText("暂无已失效的红包");
        }

    }

    /**
     * 获取红包数据
     */
    private void getRedPackage() {
        if (null == redPackageRqs) {
            redPackageRqs = new RedPackageRqs(this);
        }
        // A pull-to-refresh starts again at page 1, while loading more keeps the index that the
        // last success advanced. Example: a refresh asks for page 1 and sets the index to 2, the
        // next load-more asks for 2 and sets 3, and another refresh goes back to 1.
        if (PullStatus.FRESHING == getCurStatus()) {
            redPackageRqs.pageIndex = 1;
        }
        UserApi2.getInstance(this).getRedPackageList(new ApiCallback() {
            @Override
            public void onPreExecute(String message) {

            }

            @Override
            public void onFinished(ResponseBean bean) {
                // Ends the pull state whether the request succeeded or failed.
                setPullOver();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                RedPackageRps redPackageRps = JsonUtil.fromJson3(bean.getData(), RedPackageRps.class);
                // Only a null parse shows the empty view; a parsed response hands its DataList and
                // TotalCount to the base list, and the page index advances only after that
                // success.
                if (null != redPackageRps) {
                    hideNoDataView();
                    notifyDataSetChanged(redPackageRps.DataList, redPackageRps.TotalCount);
                    redPackageRqs.pageIndex++;
                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFailed(ResponseBean bean) {
                // Failure leaves pageIndex unchanged, so the next load asks for the same page
                // again.
                setPullFailed(bean);
            }
        }, redPackageRqs);
    }

    private void getRedPackageCount() {
        UserApi2.getInstance(this).getRedEnvelopeStat(new ApiCallback() {
            @Override
            public void onPreExecute(String message) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                RedPackageCountRps countRps = JsonUtil.fromJson3(bean.getData(), RedPackageCountRps.class);
                if (countRps != null) {
                    // Replaces the state labels with name-plus-count texts, so an All count of 12
                    // becomes 全部红包12; the popup and its checked row then use these new labels. A
                    // failure leaves the previous labels in place and shows nothing.
                    redPackageTypes = new ArrayList<>();
                    redPackageTypes.add("全部红包" + countRps.All);
                    redPackageTypes.add("未使用" + countRps.Unused);
                    redPackageTypes.add("已使用" + countRps.Used);
                    redPackageTypes.add("已失效" + countRps.Expire);
                }
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFailed(ResponseBean bean) {

            }
        });
    }

    private void getRedPackageSource() {
        UserApi2.getInstance(this).getRedEnvelopeSource(new ApiCallback() {
            @Override
            public void onPreExecute(String message) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // Parses the data as a JSON list; a null or empty list neither changes the source
                // filters nor reloads.
                List<RedPackageSoucre> sourceList = JsonUtil.fromJson2(bean.getData(), new TypeToken<List<RedPackageSoucre>>() {});
                if (sourceList != null && sourceList.size() > 0) {
                    updateData(sourceList);
                    autoRefresh();
                }
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }
        });

    }

    private void initData() {
        hideNoDataView();
        redPackageAdapter = new CommonAdapter<RedPackageItemRps>(ACT_MyHzRedPackage.this, R.layout.adatper_item_red_package) {

            @Override
            protected void convert(ViewHolder viewHolder, RedPackageItemRps redPackageItemRps) {

                // Fields are read once per row; the price and the minimum spend are both shown
                // through formatTwoDecimals.
                final double price = redPackageItemRps.Price;
                final int state = redPackageItemRps.State;
                String giveSourceText = redPackageItemRps.GiveSourceText;
                String useScope = redPackageItemRps.UseScopeStatement;
                final double costLessPrice = redPackageItemRps.CostLessPrice;
                String passTime = redPackageItemRps.getPassTime();

                viewHolder.setText(R.id.tv_red_package_price, AppUtil.formatTwoDecimals(price));

                // The use-scope view is hidden when the scope text is empty and shown otherwise;
                // its text is set either way.
                if (TextUtils.isEmpty(useScope)) {
                    viewHolder.setVisible(R.id.tv_syfw, false);
                } else {
                    viewHolder.setVisible(R.id.tv_syfw, true);
                }

                viewHolder.setText(R.id.tv_syfw, useScope);
                viewHolder.setText(R.id.tv_sytj, "满" + AppUtil.formatTwoDecimals(costLessPrice) + "可用");
                viewHolder.setText(R.id.tv_past_time, "有效期:" + passTime);


                final TextView lableView = (TextView) viewHolder.getView(R.id.tv_lable);

                //冻结结构
                View lockLayuout = viewHolder.getView(R.id.ll_lock);
                Button bt_unlock = (Button)lockLayuout.findViewById(R.id.bt_unlock);
                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_red_package_state_image);
                ImageView iv_red_package = (ImageView) viewHolder.getView(R.id.iv_red_package);
                // Rows are reused, so the lock layout is hidden first and only the locked state
                // shows it again.
                lockLayuout.setVisibility(View.GONE);

                // Unused and locked envelopes keep the icon selected with no state stamp. Used,
                // expired and deprecated ones get an unselected icon and a stamp image, and
                // expired and deprecated share the same stamp.
                if (ConstantValue.RED_PACKAGE_STATE_UNUSED == state) {
                    iv_red_package.setSelected(true);
                    imageView.setVisibility(View.GONE);
                } else if (ConstantValue.RED_PACKAGE_STATE_YESUSED == state) {
                    iv_red_package.setSelected(false);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.list_label_state_3_normal2x);
                } else if (ConstantValue.RED_PACKAGE_STATE_PASTDUE == state || ConstantValue.RED_PACKAGE_STATE_DEPRECATED == state) {
                    iv_red_package.setSelected(false);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.list_label_state_1_normal2x);
                }else if (ConstantValue.RED_PACKAGE_STATE_LOCK == state) {
                    // Captured in a final local so this row's click listener can hand it to the
                    // dialog.
                    final String FrozenOrderNum= redPackageItemRps.OrderNum;
                    iv_red_package.setSelected(true);
                    imageView.setVisibility(View.GONE);
                    lockLayuout.setVisibility(View.VISIBLE);
                    bt_unlock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Showing is skipped while the dialog is already up, so repeated taps
                            // do not show it again.
                            if (mUnlockFrozenRedEnvelope != null && !mUnlockFrozenRedEnvelope.isShowing()) {
                                mUnlockFrozenRedEnvelope.setMessageText(getString(R.string.unlock_frozen_red_envelope_instruction));
                                mUnlockFrozenRedEnvelope.setPhone(FrozenOrderNum);
                                mUnlockFrozenRedEnvelope.show();
                            }
                        }
                    });
                }

                // The label is highlighted only for the 邀请返利 source, and only when the envelope is
                // not locked.
                if ("邀请返利".equals(giveSourceText) && ConstantValue.RED_PACKAGE_STATE_LOCK != state) {
                    lableView.setSelected(true);
                } else {
                    lableView.setSelected(false);
                }

                lableView.setText(giveSourceText);
            }
        };

        // The list draws no dividers between rows.
        getListView().setDivider(null);
        setAdapter(redPackageAdapter);
        // Initial state labels and request values come from two resource arrays read by position,
        // so both must list their entries in the same order.
        redPackageTypes = Arrays.asList(getResources().getStringArray(R.array.red_package_type_text));
        redPackageTypesValue = getResources().getIntArray(R.array.red_package_type_value);
    }

    /**
     * 点击的是红包筛选
     */
    private boolean isClickRedPackageType() {
        // Reads tv_red_package_type's selected state, which follows ll_red_package_type only if
        // the text view sits inside that layout, since ViewGroup.setSelected passes selection on
        // to children.
        return tv_red_package_type.isSelected();
    }

    @Override
    public void onClick(View view) {

        // Filter clicks do nothing until the first list request has created redPackageRqs and the
        // state labels exist.
        if (null == redPackageRqs || null == redPackageTypes) {
            return;
        }

        // Both bars are cleared first so only the tapped one ends up selected; the popup's dismiss
        // listener passes div, whose id matches no case, so both simply end up cleared.
        ll_red_package_type.setSelected(false);
        ll_source_type.setSelected(false);
        switch (view.getId()) {
            case R.id.ll_red_package_type:
                ll_red_package_type.setSelected(true);
                showPopWindow(redPackageTypes);
                break;
            case R.id.ll_source_type:
                ll_source_type.setSelected(true);
                showPopWindow(sourceTypes);
                break;
            case R.id.tv_invite_friend: {
                // When the user is not logged in, isLoginForClick remembers this view and opens
                // the login screen; onResume clicks it again after login.
                if (isLoginForClick(view)) {
                    // The page address and the session are each URL-encoded and filled into a
                    // string template, so the invitation page opens with the user's session.
                    String url = getString(R.string.h5_url_with_session, AppUtil.urlEncode("http://m.insure-portal.example/referral"),
                            AppUtil.urlEncode(UserSession.getInstance(mContext).getSession()));
                    ACT_WebView.startHere(this, getString(R.string.invitation_friends), url, true);
                }
            }
            break;
        }
    }

    /**
     * 判断是否登录，未登录时记下点击的视图并跳转登录页
     */
    private boolean isLoginForClick(View view) {
        if (UserSession.getInstance(getActivity()).needLogin()) {
            mLastClickView = view;
            startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
            return false;
        }
        return true;
    }

    private void showPopWindow(final List<String> data) {
        // This block is built once; later calls only swap the data list and show the same popup
        // again below div.
        if (null == spinnerAdapter) {
            spinnerAdapter = new CommonAdapter<String>(this, R.layout.item_filter_check) {
                @Override
                protected void convert(ViewHolder viewHolder, String item) {

                    CheckFilterText checkFilterText = (CheckFilterText) viewHolder.getView(R.id.cft_view);
                    checkFilterText.setText(item);
                    // A row is checked when its text equals the current choice of whichever filter
                    // opened the popup, so matching is by label text, not by position.
                    if (item.equals(isClickRedPackageType() ? redPackageTypes.get(redPackageTypeIndex) : sourceTypes.get(sourceTypeIndex))) {
                        checkFilterText.setSelected(true);
                    } else {
                        checkFilterText.setSelected(false);
                    }
                }
            };
            contentV = LayoutInflater.from(mContext).inflate(R.layout.filter_pop, null);
            listView = (ListView) contentV.findViewById(R.id.listview);
            listView.setAdapter(spinnerAdapter);
            contentV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A fresh request resets paging to its defaults before the new type and source
                    // are set on it.
                    redPackageRqs = new RedPackageRqs(ACT_MyHzRedPackage.this);
                    if (isClickRedPackageType()) {
                        redPackageTypeIndex = position;
                        tv_red_package_type.setText(redPackageTypes.get(position));
                    } else {
                        sourceTypeIndex = position;
                        tv_source_type.setText(sourceTypes.get(position));
                    }
                    // The value is read at redPackageTypeIndex. When the source filter was
                    // clicked, that index is the earlier type choice.
                    if (null != redPackageTypesValue && redPackageTypesValue.length > redPackageTypeIndex) {
                        redPackageRqs.type = redPackageTypesValue[redPackageTypeIndex];
                    }
                    // The source id is parsed from its string; Integer.parseInt throws if the id
                    // is not a whole number.
                    redPackageRqs.source = Integer.parseInt(sourceTypes_value.get(sourceTypeIndex));
                    popupWindow.dismiss();
                    // Clearing the adapter before autoRefresh removes the old filter's rows before
                    // the new first page loads.
                    redPackageAdapter.clear();
                    autoRefresh();
                    setAdapter(redPackageAdapter);
                }
            });
            // The popup fills the screen and takes focus, and its content view dismisses it when
            // tapped; the translucent background dims what lies below div.
            popupWindow = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onClick(div);// 取消筛选栏的选中状态
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_translucence)));
        }
        // Setting the adapter on listView again after set makes it show the list of the filter
        // that was tapped.
        spinnerAdapter.set(data);
        listView.setAdapter(spinnerAdapter);
        popupWindow.showAsDropDown(div);
    }

    private void updateData(List<RedPackageSoucre> sourceList) {
        sourceTypes = new ArrayList<>();
        sourceTypes_value = new ArrayList<>();
        for (RedPackageSoucre redPackageSoucre : sourceList) {
            // Name and Id are added at the same position, keeping the two lists parallel.
            sourceTypes.add(redPackageSoucre.Name);
            sourceTypes_value.add(redPackageSoucre.Id);
        }
    }

    /**
     * 解冻
     */
    public void UnlockFrozenGoldBean(int unfreezeType, final String phone) {
        // The unfreeze type and the order number passed as phone go to the request; on success the
        // list is cleared and reloaded to show the new state, and both outcomes show the server's
        // message.
        HomeApi.getInstance(mContext).unfreezeFrozenWealth(new ApiCallback() {
            @Override
            public void onPreExecute(String message) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                showToast(bean.getMsg());
                redPackageAdapter.clear();
                autoRefresh();
                setAdapter(redPackageAdapter);
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }
        }, unfreezeType, phone);
    }

}
