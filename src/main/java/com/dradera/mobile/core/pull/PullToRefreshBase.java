/*
 * Stacks a header LoadingLayout, the subclass's view and a footer LoadingLayout in a vertical
 * LinearLayout whose negative padding hides header and footer, then reveals them by scrolling the
 * container itself. onInterceptTouchEvent picks a drag mode once the finger passes the touch slop
 * and the subclass reports its view at the top or bottom; onTouchEvent then feeds moves to pull
 * and the final up or cancel to release. mRefreshing and mLoading block new drags and repeated
 * starts until the caller invokes the matching completion method, which resets the layout state
 * and scrolls back to zero. Every animated scroll runs through one Scroller stepped in
 * computeScroll.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载容器：上为刷新头，中为可刷新的 View，下为加载尾。
 * 可刷新的 View 到顶后继续下拉，松手超过刷新头高度即刷新；开了上拉加载时到底后上拉同理加载更多。
 * 刷新、加载通过 OnRefreshListener 通知，完成后调用 onPullDownRefreshComplete / onPullUpRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 拉动距离与手指移动距离之比的倒数 */
    private static final float OFFSET_RATIO = 2.5f;
    /**
     * Duration in milliseconds of each animated scroll started by smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 300;

    private static final int MODE_NONE = 0;
    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;

    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Height of header and footer, 60 dp in pixels (120 px at density 2); it is both the hidden
     * offset and the distance the user must pull past to trigger.
     */
    private final int mLoadingHeight;
    private final T mRefreshableView;
    private final Scroller mScroller;
    private final int mTouchSlop;

    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * When false, onInterceptTouchEvent never enters MODE_PULL_UP and the footer shows the
     * no-more-data text.
     */
    private boolean mHasMoreData = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Stays MODE_NONE until onInterceptTouchEvent commits to a direction; it is cleared on the
     * next down event and after release.
     */
    private int mDragMode = MODE_NONE;
    /**
     * mLastY is the previous Y used for incremental pull deltas; mDownY is the down Y, used only
     * to measure the slop.
     */
    private float mLastY;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        mHeaderLayout = new LoadingLayout(context);
        mHeaderLayout.setState(LoadingLayout.PULL_DOWN);
        // Called while the subclass constructor is still inside super(), so createRefreshableView
        // cannot rely on subclass fields, which are not yet assigned.
        mRefreshableView = createRefreshableView(context, attrs);
        mFooterLayout = new LoadingLayout(context);
        mFooterLayout.setState(LoadingLayout.PULL_UP);

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Zero height with weight 1 lets the content fill whatever height the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // 头尾都移到可见区外，拉动时用 scrollTo 露出
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    /** 建可刷新的 View */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的 View 是否已到顶，可以开始下拉 */
    protected abstract boolean isReadyForPullDown();

    /** 可刷新的 View 是否已到底，可以开始上拉 */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /** 滚到底时自动加载更多 */
    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /** 没有更多数据时不再加载，尾部显示“没有更多数据了” */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // While loading, the footer keeps its loading text; onPullUpRefreshComplete applies the
        // stored flag when loading ends.
        if (!mLoading) {
            getFooterLoadingLayout().setState(hasMoreData ? LoadingLayout.PULL_UP : LoadingLayout.NO_MORE_DATA);
        }
    }

    protected boolean hasMoreData() {
        return mHasMoreData;
    }

    /** 显示加载状态的尾部；子类可换成自己的（如列表的滚动加载尾） */
    protected LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /** 刷新头上“最后更新”的时间文字 */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setSubText(label);
    }

    protected boolean isPullLoading() {
        return mLoading;
    }

    /**
     * 不经手势直接开始下拉刷新：露出刷新头，在下一轮消息里通知监听器，
     * 调用方（如 onCreate 里的 autoRefresh）之后在 onStart 设的请求参数也能带上
     */
    public void doPullRefreshing() {
        // A second call during a refresh is ignored, so the listener fires once per refresh.
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeaderLayout.setState(LoadingLayout.REFRESHING);
        // The header stays scrolled into view until onPullDownRefreshComplete scrolls back to
        // zero.
        smoothScrollTo(-mLoadingHeight);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    public void startPullRefresh() {
        doPullRefreshing();
    }

    /** 开始加载更多并通知监听器；滚动加载由子类在滚到底时调用 */
    protected void startLoading() {
        // Not started during a refresh or another load; unlike doPullRefreshing it calls the
        // listener synchronously and does not scroll, so callers such as release do any scrolling
        // themselves.
        if (mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        getFooterLoadingLayout().setState(LoadingLayout.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        // With no refresh running this does nothing, leaving any drag or load position alone.
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderLayout.setState(LoadingLayout.PULL_DOWN);
            smoothScrollTo(0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (mLoading) {
            mLoading = false;
            // The footer text follows mHasMoreData as it is now, so setHasMoreData(false) during a
            // load shows no-more-data here.
            getFooterLoadingLayout().setState(mHasMoreData ? LoadingLayout.PULL_UP : LoadingLayout.NO_MORE_DATA);
            smoothScrollTo(0);
        }
    }

    public void onRefreshComplete() {
        onPullDownRefreshComplete();
    }

    public void onLoadComplete() {
        onPullUpRefreshComplete();
    }

    private void smoothScrollTo(int y) {
        // The running animation is stopped first so the new one starts from the current scroll
        // position, not the old target.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs; each frame moves to the
        // interpolated Y and requests another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only down and move matter here; returning true hands the rest of the gesture to
        // onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The direction is decided once per gesture, after the total movement from the
                // down point exceeds the slop; no drag starts while a refresh or load is running.
                if (mDragMode == MODE_NONE && Math.abs(dy) > mTouchSlop && !mRefreshing && !mLoading) {
                    if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
                        mDragMode = MODE_PULL_DOWN;
                    } else if (dy < 0 && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
                        mDragMode = MODE_PULL_UP;
                    }
                    // Resetting mLastY here makes the pull start from zero instead of jumping by
                    // the slop distance already travelled.
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragMode != MODE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return mDragMode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode != MODE_NONE) {
                    // Finger movement is divided by OFFSET_RATIO, so 25 px of finger travel moves
                    // the layout 10 px.
                    pull((ev.getY() - mLastY) / OFFSET_RATIO);
                    mLastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode != MODE_NONE) {
                    release();
                    mDragMode = MODE_NONE;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** 按手指移动拉出刷新头或加载尾 */
    private void pull(float delta) {
        // Moving the finger down gives a positive delta and a smaller scroll Y, so the header
        // shows at negative Y and the footer at positive Y.
        int y = (int) (getScrollY() - delta);
        if (mDragMode == MODE_PULL_DOWN) {
            // Pull-down is clamped to [-3h, 0] with h = mLoadingHeight; with h = 120 px, -121
            // shows release-to-refresh while -120 still shows pull-down.
            y = Math.max(Math.min(y, 0), -mLoadingHeight * 3);
            mHeaderLayout.setState(-y > mLoadingHeight ? LoadingLayout.RELEASE_TO_REFRESH : LoadingLayout.PULL_DOWN);
        } else {
            // Pull-up mirrors this within [0, 3h], and its state goes to getFooterLoadingLayout,
            // which a subclass may redirect.
            y = Math.min(Math.max(y, 0), mLoadingHeight * 3);
            getFooterLoadingLayout().setState(y > mLoadingHeight ? LoadingLayout.RELEASE_TO_LOAD : LoadingLayout.PULL_UP);
        }
        scrollTo(0, y);
    }

    /** 松手：拉够了就刷新 / 加载并停在头尾高度，否则收回 */
    private void release() {
        int y = getScrollY();
        // The threshold is strictly past the header or footer height, the same test pull uses to
        // choose the release text.
        if (mDragMode == MODE_PULL_DOWN && -y > mLoadingHeight) {
            doPullRefreshing();
        } else if (mDragMode == MODE_PULL_UP && y > mLoadingHeight) {
            startLoading();
            // Keeps the footer exposed while loading; onPullUpRefreshComplete scrolls back to
            // zero.
            smoothScrollTo(mLoadingHeight);
        } else {
            smoothScrollTo(0);
        }
    }

    /**
     * 刷新头 / 加载尾：转圈 + 状态文字 + 副文字（如最后更新时间）。
     */
    protected static class LoadingLayout extends LinearLayout {
        /**
         * States shared by header and footer; setState changes only the text and the spinner's
         * visibility, so either layout accepts any state.
         */
        static final int PULL_DOWN = 0;
        static final int RELEASE_TO_REFRESH = 1;
        static final int REFRESHING = 2;
        static final int PULL_UP = 3;
        static final int RELEASE_TO_LOAD = 4;
        static final int NO_MORE_DATA = 5;

        private final ProgressBar mProgress;
        private final TextView mText;
        private final TextView mSubText;

        public LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            // A left padding of 20 raw pixels, not dp, spaces the text from the spinner.
            texts.setPadding(20, 0, 0, 0);
            mText = new TextView(context);
            mSubText = new TextView(context);
            mSubText.setVisibility(GONE);
            texts.addView(mText);
            texts.addView(mSubText);
            addView(texts);
        }

        void setState(int state) {
            // The spinner shows only while REFRESHING; REFRESHING has no case of its own and takes
            // the default loading text.
            mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            switch (state) {
                case PULL_DOWN:
                    mText.setText("下拉可以刷新");
                    break;
                case RELEASE_TO_REFRESH:
                    mText.setText("松开立即刷新");
                    break;
                case RELEASE_TO_LOAD:
                    mText.setText("松开加载更多");
                    break;
                case NO_MORE_DATA:
                    mText.setText("没有更多数据了");
                    break;
                case PULL_UP:
                    mText.setText("上拉加载更多");
                    break;
                default:
                    mText.setText("正在加载...");
                    break;
            }
        }

        void setSubText(CharSequence text) {
            // Null or empty text hides the line; otherwise it is shown with the last-updated
            // prefix.
            mSubText.setText(TextUtils.isEmpty(text) ? "" : "最后更新：" + text);
            mSubText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }
}
