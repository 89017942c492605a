/*
 * Lists the service records between the user and a counselor whose name, number, service-day count
 * and chat URL arrive as intent extras. init reads those extras, writes the day count one digit
 * per view, builds the list adapter and only then starts the network request, so onSuccess always
 * has an adapter whose data it can replace. Each row's text, icon and button depend on its service
 * type. Rows that share a date with their neighbours show the date once and use a different
 * divider line.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.CounselorServiceBean;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

public class ACT_CounselorServiceRecord extends BaseActivity {

    @ViewInject(value = R.id.ll_record_detail)
    ListView ll_record_detail;
    @ViewInject(value = R.id.service_days_text)
    TextView service_days_text;

    @ViewInject(value = R.id.tv_service_day_bai)
    TextView tv_service_day_bai;
    @ViewInject(value = R.id.tv_service_day_shi)
    TextView tv_service_day_shi;
    @ViewInject(value = R.id.tv_service_day_ge)
    TextView tv_service_day_ge;
    @ViewInject(value = R.id.tv_service_day_qian)
    TextView tv_service_day_qian;


    String counselorName;
    String counselorNo;
    /**
     * Defaults to 0 when the intent carries no "serviceDays" extra, and 0 shows as a single "0" in
     * the ones view.
     */
    int serviceDays;
    String chatUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.act_service_record;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getString(R.string.counselor_service_record), null);
        initData();
    }

    private void initData() {
        counselorName = getIntent().getStringExtra("counselor_name");
        counselorNo = getIntent().getStringExtra("counselor_NO");
        serviceDays = getIntent().getIntExtra("serviceDays", 0);
        chatUrl=getIntent().getStringExtra("chatUrl");

        service_days_text.setText("今天是"+counselorName+"为您服务的");

        // Only the digit views the value needs are filled. Negative values leave all digit views
        // as they are in the layout; values of 1000 or more put the leading digits in the
        // thousands view.
        if(serviceDays>=0&&serviceDays<=9){
            tv_service_day_ge.setText(""+serviceDays);
        }

        // Splits into tens and ones: 57 gives firstNum 7 and secondNum (57 − 7) / 10 = 5.
        if (serviceDays >= 10&&serviceDays<=99) {
            int firstNum = serviceDays % 10;
            tv_service_day_ge.setText(""+firstNum);
            int secondNum = (serviceDays - firstNum) / 10;
            tv_service_day_shi.setText(""+secondNum);
        }
        if (serviceDays >= 100&&serviceDays<=999) {


            // Example with 345: 345 % 100 % 10 = 5 for the ones, (45 − 5) / 10 = 4 for the tens,
            // and 345 / 100 = 3 for the hundreds.
            int firstNum = serviceDays % 100 % 10;
            int secondNum = (serviceDays % 100 - firstNum) / 10;
            int thirdNum = serviceDays / 100;

            tv_service_day_ge.setText(""+firstNum);
            tv_service_day_shi.setText(""+secondNum);
            tv_service_day_bai.setText(""+thirdNum);

        }
        // 1234 shows 4, 3, 2 and 1 in four views; 12345 shows "12" in the leftmost view, because
        // serviceDays / 1000 is not reduced mod 10.
        if (serviceDays >= 1000) {
            tv_service_day_ge.setText(""+(serviceDays % 10));
            tv_service_day_shi.setText(""+(serviceDays / 10 % 10));
            tv_service_day_bai.setText(""+(serviceDays / 100 % 10));
            tv_service_day_qian.setText(""+(serviceDays / 1000));
        }



        mAdapter = new CommonAdapter<CounselorServiceBean.ServiceRecordBean>(mContext, R.layout.item_service_record) {
            @Override
            protected void convert(ViewHolder holder, final CounselorServiceBean.ServiceRecordBean item) {
                String thisItemDate = DateUtils.formatDate(item.ServiceDate);
                    holder.setText(R.id.service_record_date, thisItemDate);

                // Type 1 rows open the chat screen with the counselor name and chatUrl; type 2
                // rows open a web page whose URL is the record's Remark. Any other type sets no
                // text, icon or click handler here.
                if(item.ServiceType==1){
                    holder.setText(R.id.service_record_text, counselorName + getString(R.string.my_counselor) );
                    holder.setText(R.id.service_record_btn_text, getString(R.string.chat_now));
                    holder.setImageResource(R.id.service_record_icon, R.drawable.consultant_icon_talk_normal1);
                    holder.setOnClickListener(R.id.service_record_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putExtra("counselor_name",counselorName);
                            putExtra("chatUrl",chatUrl);
                            startActivity(ACT_CounselorChat.class);
                        }
                    });
                }

                if(item.ServiceType==2){
                    holder.setText(R.id.service_record_text, counselorName + getString(R.string.insure_recommendation) );
                    holder.setText(R.id.service_record_btn_text,  getString(R.string.click) );
                    holder.setImageResource(R.id.service_record_icon, R.drawable.consultant_icon_see_normal);
                    holder.setOnClickListener(R.id.service_record_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ACT_WebView.startHere(ACT_CounselorServiceRecord.this, getString(R.string.guarantee_recommend), item.Remark, true);
                        }
                    });
                }

                String lastItemDate = null;
                try {
                    // Looks at the previous row's date; any exception from the lookup, as at the
                    // first row, leaves lastItemDate null, which counts as a new date.
                    lastItemDate = DateUtils.formatDate(((CounselorServiceBean.ServiceRecordBean) mAdapter.getItem(holder.getPosition() - 1)).ServiceDate);
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(lastItemDate) && lastItemDate.equals(thisItemDate)) {
                    //相同时间只显示一次
                    holder.setVisible(R.id.view_line_main,false);
                    holder.setVisible(R.id.view_line_common,true);
                } else {
                    //没有上一项数据或者与上一项时间不同，显示时间头
                    holder.setVisible(R.id.view_line_main,true);
                    holder.setVisible(R.id.view_line_common,false);

                }
                String nextItemDate = null;
                try {
                    // A missing next row leaves nextItemDate null. thisItemDate.equals(null) is
                    // false, so the last row always shows its date.
                    nextItemDate = DateUtils.formatDate(((CounselorServiceBean.ServiceRecordBean) mAdapter.getItem(holder.getPosition() + 1)).ServiceDate);
                } catch (Exception e) {
                }
                // Within a run of rows on the same day, only the last one shows the date. For
                // three rows dated the same day, rows 0 and 1 hide it and row 2 shows it, while
                // only row 0 gets the main divider.
                if (!thisItemDate.equals(nextItemDate)) {
                    holder.setVisible(R.id.service_record_date,true);

                } else {

                    holder.setVisible(R.id.service_record_date,false);

                }
            }

        };
        // The adapter is attached empty; content arrives only through set in requestNetData.
        ll_record_detail.setAdapter(mAdapter);

        requestNetData();
    }

    /**
     * Still null until initData assigns it; requestNetData is called only after that assignment.
     */
    CommonAdapter   mAdapter=null;

    private void requestNetData() {
        // The request is filtered by the counselor number read from the intent, which may be null
        // if the extra was not passed.
        UserApi2.getInstance(this).getServiceRecords(new ApiCallback() {
            @Override
            public void onPreExecute(String request) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {

                // The whole data payload is parsed as a list, and set replaces the adapter's
                // content. Failure, pre-execute and finish callbacks do nothing, so on error the
                // list simply stays empty.
                List<CounselorServiceBean.ServiceRecordBean> list = JsonUtil.fromJson2(responseBean.getData(),
                        new TypeToken<List<CounselorServiceBean.ServiceRecordBean>>() {
                        });
                mAdapter.set(list);
            }

            @Override
            public void onFailed(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {

            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        }, counselorNo);

    }

}
