/*
 * Renders one position of an adviser presentation from a CounselorBean passed in a nested bundle.
 * getInstance stores the position and the bundle; onAttach reads them back, so onCreateView can
 * use the position to show the icon section (0), the info section (1) or the honor area (2 and
 * up). onActivityCreated then fills the views from the first adviser. For positions of 2 and up,
 * it inflates the page of honor images with index pos - 2, three images per page.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.core.image.ImageLoader;

public class FMT_CounselorStub extends BaseFragment implements View.OnClickListener {

    private ImageView mHeaderView;
    LinearLayout HonorMore;
    private int mPos;

    /**
     * Number of images per honor page, shared by both paging helpers and the image loop.
     */
    private static final int PAGESIZE = 3;

    public static FMT_CounselorStub getInstance(int pos, Bundle bundle) {
        FMT_CounselorStub fragment = new FMT_CounselorStub();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putBundle("data", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns how many images sit on page index. With Count=7 and Size=3, pages 0 and 1 give 3 and
     * page 2 gives 7%3=1; with Count=6 the last page gives 3, because a remainder of 0 means a
     * full page. An index at or past Size, or a Count of 0 or less, gives 0.
     */
    public int getCurrentPageHonorByIndex(int Count, int Size, int index) {
        int currentcount = 0;
        if (Count > 0) {
            int remainder = Count % PAGESIZE;
            if ((index + 1) == Size) {
                currentcount = remainder == 0 ? PAGESIZE : remainder;
            } else if (index < Size) {
                currentcount = PAGESIZE;
            }
        }
        return currentcount;
    }

    /**
     * Ceiling division by PAGESIZE: 7 gives 2+1=3, 6 gives 2, and 0 or less gives 0.
     */
    public int getHonorImgPageSize(int count) {
        int pageSize = 0;
        if (count > 0) {
            pageSize = count / PAGESIZE;
            if (count % PAGESIZE > 0) {
                pageSize = pageSize + 1;
            }
        }
        return pageSize;
    }


    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreateView is overridden and inflates fmt_counselor_stub itself.
        return 0;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    Bundle bundle;
    CounselorBean counselorBean;
    CounselorBean.AdvisersBean advisersBean;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View mView = getView();
        // The header photo view is found by the platform id android.R.id.icon inside the inflated
        // layout.
        mHeaderView = (ImageView) mView.findViewById(android.R.id.icon);

        // The bundle set in onAttach; when it is null, the views keep their inflated content.
        if (bundle != null) {
            counselorBean = (CounselorBean) bundle.getSerializable("counselor");

            if (counselorBean != null && counselorBean.Advisers != null && !counselorBean.Advisers.isEmpty()) {
                // Only the first adviser is shown. An empty Advisers list shows none.
                advisersBean = counselorBean.Advisers.get(0);

                String Name = advisersBean.Name;
                int ServiceDays = counselorBean.ServiceDays;
                // Only the first photo is used; it is null when the list is absent or empty.
                String PhotoImgs = advisersBean.PhotoImgs != null && advisersBean.PhotoImgs.size() > 0 ? advisersBean.PhotoImgs.get(0) : null;
                float ProfessionalScore = advisersBean.ProfessionalScore;
                float ServiceAttitudeScore = advisersBean.ServiceAttitudeScore;
                float ResponseSpeedScore = advisersBean.ResponseSpeedScore;
                float SynthesizeScore = advisersBean.SynthesizeScore;
                String ServiceIdea = advisersBean.ServiceIdea;

                ((TextView) mView.findViewById(R.id.tv_service_days)).setText(Html.fromHtml(getString(R.string.counselor_service_days, ServiceDays)));
                ((TextView) mView.findViewById(R.id.tv_counselor_ServiceIdea)).setText(ServiceIdea);
                mView.findViewById(R.id.bt_talk).setOnClickListener(this);

                ((TextView) mView.findViewById(R.id.score_total)).setText(String.format("%.1f", ProfessionalScore));
                ((TextView) mView.findViewById(R.id.score_spec)).setText(String.format("%.1f", ResponseSpeedScore));
                ((TextView) mView.findViewById(R.id.score_service)).setText(String.format("%.1f", ServiceAttitudeScore));
                ((TextView) mView.findViewById(R.id.score_speed)).setText(String.format("%.1f", SynthesizeScore));

                // With no photo, the layout's own image stays in place.
                if (!TextUtils.isEmpty(PhotoImgs)) {
                    ImageLoader.getInstance().display(mHeaderView, PhotoImgs, R.drawable.consultant_icon_default1_normal2x, R.drawable.consultant_icon_default1_normal2x);
                }

                //解析荣誉视图
                if (advisersBean.HonorImgs != null) {
                    int Count = advisersBean.HonorImgs.size();
                    LinearLayout llayout_honor_view = (LinearLayout) mView.findViewById(R.id.llayout_counselor_honor_More);
                    if (Count > 0) {
                        int Size = getHonorImgPageSize(Count);
                        // Only the page whose index equals mPos - 2 is built. Positions 0 and 1
                        // give -2 and -1, which match no page, and a position past the last page
                        // adds nothing.
                        for (int i = 0; i < Size; i++) {
                            //展示荣誉图片
                            if (i == (mPos - 2)) {
                                // View.inflate with a root attaches the layout to
                                // llayout_honor_view and returns that root, so the lookups below
                                // search inside it.
                                View view = View.inflate(mContext, R.layout.counselor_honor_layout, llayout_honor_view);
                                // All three slots are hidden first, so a short last page shows
                                // only its own images.
                                view.findViewById(R.id.iv_counselor_honor_1).setVisibility(View.GONE);
                                view.findViewById(R.id.iv_counselor_honor_2).setVisibility(View.GONE);
                                view.findViewById(R.id.iv_counselor_honor_3).setVisibility(View.GONE);
                                //避免超出范围
                                int currentCount = getCurrentPageHonorByIndex(Count, Size, i);
                                int honorImgRes = R.id.iv_counselor_honor_1;
                                for (int j = 0; j < PAGESIZE && j < currentCount; j++) {
                                    // The id arithmetic requires the three honor ids to be
                                    // consecutive integers in slot order.
                                    ImageView velImg = ((ImageView) view.findViewById(honorImgRes + j));
                                    velImg.setVisibility(View.VISIBLE);
                                    // The global image index is page * 3 + slot; for example, page
                                    // 2, slot 0 reads image 6.
                                    ImageLoader.getInstance().display(velImg, advisersBean.HonorImgs.get(i * PAGESIZE + j).Img,
                                            R.drawable.ic_project_default, R.drawable.ic_project_default);
                                }
                            }
                        }
                    }
                }


            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments are read at attach time, which comes before onCreateView, so mPos is known
        // when section visibility is chosen.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPos = arguments.getInt("pos");
            bundle = arguments.getBundle("data");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_talk:
                break;
        }

    }

    public FMT_CounselorStub() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 背景透明
        View view = inflater.inflate(R.layout.fmt_counselor_stub, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout llayout_honor_view = (LinearLayout) view.findViewById(R.id.llayout_counselor_honor_More);
        // The overlay action layout is invisible at every position. Position 0 shows only the icon
        // section and 1 only the info section, while 2 and up show only the honor area.
        if (mPos < 2) {
            llayout_honor_view.setVisibility(View.INVISIBLE);
            View view2 = view.findViewById(R.id.overlay_view_action_layout);
            view2.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.c_icon_layout).setVisibility(mPos == 0 ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.c_info_layout).setVisibility(mPos == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            llayout_honor_view.setVisibility(View.VISIBLE);
            View view2 = view.findViewById(R.id.overlay_view_action_layout);
            view2.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.c_icon_layout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.c_info_layout).setVisibility(View.INVISIBLE);
        }

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
