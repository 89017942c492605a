/*
 * Wraps one inflated row view and caches child views by id, so each id is looked up once per
 * holder. For ListView, get stores the holder as the row view's tag and returns it again on reuse
 * when the layout id matches. For RecyclerView, ViewHolderWrapper creates one directly. The setter
 * helpers cast the looked-up view to the expected widget type and apply a value; image loading
 * goes to the ImageLoader singleton.
 */
package com.dradera.mobile.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradera.mobile.core.image.ImageLoader;

/**
 * 通用行 ViewHolder：缓存一行布局里的子 View，按 id 设置文字、图片、可见性等。
 * CommonAdapter 与 QuickRecyclerViewAdapter 共用。
 */
public class ViewHolder {
    /**
     * Cache keyed by view id. An id that is absent from the row is stored as null, and since get
     * then returns null, every later call searches the row again.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    /**
     * Row position from the last get or setPosition call; ViewHolderWrapper starts it at -1.
     */
    private int mPosition;
    /** 本行所用的布局 id，多布局时 convert 可据此区分 */
    public final int layoutId;

    public ViewHolder(View convertView, int layoutId, int position) {
        this.mConvertView = convertView;
        this.layoutId = layoutId;
        this.mPosition = position;
    }

    /**
     * 复用 convertView 里的 ViewHolder；convertView 为空、不是本类留下的或布局不同时重新 inflate。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // The instanceof check skips row views whose tag was set by other code.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A mismatch occurs in multi-layout lists when the recycled row came from another
            // type; the old view is then dropped and a fresh one is inflated below.
            if (holder.layoutId == layoutId) {
                holder.mPosition = position;
                return holder;
            }
        }
        // Inflating with the parent but attachToRoot false applies the parent's layout params,
        // while leaving the list to attach the row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(view, layoutId, position);
        view.setTag(holder);
        return holder;
    }

    /**
     * Package-private; QuickRecyclerViewAdapter sets the data index here before each bind.
     */
    void setPosition(int position) {
        mPosition = position;
    }

    public View getView(int viewId) {
        // The first call for an id runs findViewById and caches the result; later calls for that
        // id in this row return the cached view.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public View findView(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The view must be a TextView or subclass, or the cast throws ClassCastException; an id absent
     * from the row gives NullPointerException on setText.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /** true 为 VISIBLE，false 为 GONE */
    public void setVisible(int viewId, boolean visible) {
        // GONE also removes the view from layout, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    /**
     * This overload passes the url first, while the four-argument one passes the ImageView first.
     */
    public void setImageUrl(int viewId, String url) {
        ImageLoader.getInstance().display(url, (ImageView) getView(viewId));
    }

    /** loadingRes 加载中显示，failRes 加载失败显示 */
    public void setImageUrl(int viewId, String url, int loadingRes, int failRes) {
        ImageLoader.getInstance().display((ImageView) getView(viewId), url, loadingRes, failRes);
    }

    /**
     * setImage and loadImage only forward to setImageUrl with the same arguments.
     */
    public void setImage(int viewId, String url) {
        setImageUrl(viewId, url);
    }

    public void setImage(int viewId, String url, int loadingRes, int failRes) {
        setImageUrl(viewId, url, loadingRes, failRes);
    }

    public void loadImage(int viewId, String url, int loadingRes, int failRes) {
        setImageUrl(viewId, url, loadingRes, failRes);
    }

    public void setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
    }

    public void setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }

    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }

    /**
     * The view must be a RatingBar.
     */
    public void setRating(int viewId, float rating) {
        ((RatingBar) getView(viewId)).setRating(rating);
    }

    /** 把 TextView 左侧图标换成 resId（0 为去掉） */
    public void setCompoundDrawable(int viewId, int resId) {
        ((TextView) getView(viewId)).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
