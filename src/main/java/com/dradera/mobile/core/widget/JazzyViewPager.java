/*
 * Animates page turns by rotating registered pages: the adapter calls cacheView for each position,
 * and onPageScrolled looks up the two pages around the scroll position. With Standard the pager
 * scrolls unchanged; with RotateDown each visible page pivots on its bottom centre, and pages that
 * are not registered are skipped.
 */
package com.dradera.mobile.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 带翻页动画的 ViewPager。页面由 Adapter 通过 cacheView 按位置登记，翻页时据此找到左右两页做动画。
 * RotateDown：页面绕底边中点旋转，像扇面一样转出 / 转入。
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, RotateDown
    }

    /** 旋转的最大角度 */
    private static final float ROT_MAX = 15.0f;

    /**
     * Keyed by adapter position; an entry stays until removeCachedView is called for that
     * position.
     */
    private final SparseArray<View> mCachedViews = new SparseArray<View>();
    private TransitionEffect mEffect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void cacheView(View view, int position) {
        mCachedViews.put(position, view);
    }

    public View getCachedView(int position) {
        return mCachedViews.get(position);
    }

    public void removeCachedView(int position) {
        mCachedViews.remove(position);
    }

    /** 公开以便页面换数据后让外部按当前位置重摆动画 */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mEffect == TransitionEffect.RotateDown) {
            // position is the left page and positionOffset runs from 0 to 1; at 0.4 the left page
            // turns -6 degrees and the right one 9.
            rotateDown(getCachedView(position), -ROT_MAX * positionOffset);
            rotateDown(getCachedView(position + 1), ROT_MAX * (1 - positionOffset));
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /** 绕底边中点转 degrees 度，并下移旋转让底边翘起的高度 */
    private static void rotateDown(View view, float degrees) {
        if (view == null) {
            return;
        }
        int height = view.getMeasuredHeight();
        view.setPivotX(view.getMeasuredWidth() * 0.5f);
        view.setPivotY(height);
        // Because cosine is symmetric, the shift is the same for either direction; a 1000 px page
        // at 15 degrees moves down about 34 px.
        view.setTranslationY((float) (height - height * Math.cos(Math.toRadians(degrees))));
        view.setRotation(degrees);
    }
}
