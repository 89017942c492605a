/*
 * Supplies image banner pages to a recycling pager. When infinite is true and banners exist,
 * getCount reports Integer.MAX_VALUE pages and getView maps each page onto a banner with position
 * modulo the list size, so with 3 banners page 7 shows banner 1. Each inflated view keeps a holder
 * in its tag for reuse. A tap on the image hands that image view, tagged with its banner bean, to
 * the registered BannerClickListener.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.core.image.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends RecyclingPagerAdapter {

    private List<ChoiceSubjectBean> banners;
    private Context context;

    /**
     * Banner count taken once in the constructor; getCount and getView read the list's current
     * size instead of this field.
     */
    private int realCount;

    private boolean infinite;

    private BannerClickListener clickListener;

    public BannerPagerAdapter(Context context, List<ChoiceSubjectBean> banners) {
        // Defaults to infinite paging.
        this(context, banners, true);
    }

    public BannerPagerAdapter(Context context, List<ChoiceSubjectBean> banners, boolean hasMore) {
        this.context = context;

        this.banners = banners;
        this.realCount = getRealCount();

        this.infinite = hasMore;
    }

    public int getRealCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        BannerItemHolder holder;
        if (view == null) {
            holder = new BannerItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ad_bannar_layout, null);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);

            // The holder is kept in the view's tag so a recycled view skips inflation and the view
            // lookup.
            view.setTag(holder);
        } else {
            holder = (BannerItemHolder) view.getTag();
        }

        // An empty or null banner list makes this fail, by division by zero or by NPE, so
        // getCount reports no pages in that case.
        ChoiceSubjectBean subjectBean = banners.get(position % banners.size());
        String imgURL = subjectBean.ImgUrl;
        ImageLoader.getInstance().displayImage(holder.imageView, imgURL, R.drawable.ic_company_default,
                R.drawable.ic_company_default);

        // The bean is stored on the image view so the click listener can recover which banner was
        // tapped from the view it receives.
        holder.imageView.setTag(subjectBean);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after the pages are
                // built still receives clicks.
                if (clickListener == null) {
                    Log.i("ImagePagerAdapter", "mButtonListener == null");
                } else {
                    Log.i("ImagePagerAdapter", "mBannerListener.onClickBannerCallBack()");
                    clickListener.onClickBannerCallBack(view);
                }
            }
        });

        return view;
    }

    public void setClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Infinite mode reports Integer.MAX_VALUE pages only when there are banners, since
        // getView cannot serve pages for an empty list.
        return infinite && getRealCount() > 0 ? Integer.MAX_VALUE : getRealCount();
    }

    public interface BannerClickListener {
        public void onClickBannerCallBack(View v);
    }

    private static class BannerItemHolder {
        ImageView imageView;
    }
}
