/*
 * Shows a pull-to-refresh list of featured topics from the advertisement list API. Each row
 * renders title, summary, a "new" marker and an image. The list refreshes automatically once the
 * adapter is set. Tapping a row with a link opens it in ACT_WebView, with the user's encoded
 * parameters appended, and reports a "SY_JXZT" event. The no-data view is toggled through the two
 * overrides at the end.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;

// 精选专题
public class ACT_Topic extends StatusListFragment<ChoiceSubjectBean> {

    public CommonAdapter<ChoiceSubjectBean> mAdapter = null;
    @ViewInject(value = R.id.layout_no_data)
    Custom_View layout_no_data;

    @Override
    protected int getLayoutId() {
        return R.layout.act_topic;
    }

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getString(R.string.title_topic));
        mAdapter = new CommonAdapter<ChoiceSubjectBean>(getApplicationContext(), R.layout.item_choice_subject) {
            @Override
            protected void convert(ViewHolder viewHolder, ChoiceSubjectBean item) {
                viewHolder.setText(R.id.tv_title, item.AdName);
                viewHolder.setText(R.id.tv_summary, item.Description);
                viewHolder.setVisible(R.id.tv_newest, item.IsNew);
                viewHolder.setImageUrl(R.id.iv_image, item.ImgUrl);
            }
        };
        setAdapter(mAdapter);
        // Refresh starts only after the adapter is set, so results have somewhere to go.
        autoRefresh();

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the parent's adapter, not mAdapter, and type-checked, so
                // other positions of that adapter are skipped.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof ChoiceSubjectBean) {
                    ChoiceSubjectBean choiceSubjectBean = (ChoiceSubjectBean) obj;
                    if (choiceSubjectBean.LinkUrl != null) {
                        String linkUrl = choiceSubjectBean.LinkUrl;
                        // Picks the separator from the existing query. For example, "a?id=1"
                        // becomes "a?id=1&" plus the params, and "a" becomes "a?" plus the params.
                        if (linkUrl.contains("?")) {
                            linkUrl += "&";
                        } else {
                            linkUrl += "?";
                        }
                        linkUrl += AppUtil.urlEncode(UserSession.getInstance(mContext).getUserParams());
                        ACT_WebView.startHere(ACT_Topic.this, choiceSubjectBean.SpTitle, linkUrl, true);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("specialSubject", choiceSubjectBean.AdName);
                        map.put("ID", choiceSubjectBean.Id + "");
                        // The same event name and map are sent to two separate tracking calls.
                        DraderaClickEvent("SY_JXZT", map);
                        mobClickEvent("SY_JXZT",map);
                    }

                }
            }
        });
    }

    @Override
    public int getPullListViewId() {
        return android.R.id.list;
    }

    @Override
    public void requestNetData() {
        HomeApi.getInstance(getApplicationContext()).getAdvertisementList(mNetListener);
    }

    ApiCallback mNetListener = new ApiCallback() {

        @Override
        public void onPreExecute(String taskId) {
        }

        @Override
        public void onAsyncParse(ResponseBean mResponseBean) {
        }

        @Override
        public void onSuccess(ResponseBean response) {
            // A null parse result leaves the list as it was. The pull state is still reset in
            // onFinished.
            List<ChoiceSubjectBean> choiceSubjectList = JsonUtil.fromJson2(response.getData(), new TypeToken<List<ChoiceSubjectBean>>() {
            });

            if (choiceSubjectList != null) {
                notifyDataSetChanged(choiceSubjectList, choiceSubjectList.size());
            }
        }

        @Override
        public void onFailed(ResponseBean response) {
        }

        @Override
        public void onFinished(ResponseBean response) {
            // Ends the pull-to-refresh indicator whether the request succeeded or failed.
            setPullOver();
        }
    };

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.GONE);
        layout_no_data.setImageVisible(false);
        layout_no_data.setTextViewVisible(false);
        layout_no_data.setButtonVisible(false);
    }

    @Override
    public void showNoDataView() {
        layout_no_data.setVisibility(View.VISIBLE);
        layout_no_data.setImageVisible(true);
        layout_no_data.setTextViewVisible(true);
        layout_no_data.setButtonVisible(false);
        layout_no_data.setImage(R.drawable.prompt_img_aberrant_normal_no_prodetail2x);
        layout_no_data.setTextViewText(R.string.no_data_product);
    }
}
