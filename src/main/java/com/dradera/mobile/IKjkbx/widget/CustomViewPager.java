/*
 * A ViewPager that shares horizontal drags with a parent. On each touch it decides whether the
 * parent may intercept: the gesture goes to the parent at the first and last pages and on vertical
 * drags. setIsScroll can freeze page scrolling by dropping scrollTo calls.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 防止viewpager嵌套子viewpager时，不能正常切换页面
 */
public class CustomViewPager extends ViewPager {

    private float downX;
    private float downY;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int currentItem = getCurrentItem();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                //按下时请求parent不拦截子view的事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                //移动的距离
                float offsetX = moveX - downX;
                float offsetY = moveY - downY;
                //如果是横向滚动
                if (Math.abs(offsetY) < Math.abs(offsetX)){
                    //第一个fragment并且从左向右滚动
                    if (currentItem == 0 && moveX > downX){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else if (currentItem == getAdapter().getCount() - 1 && moveX < downX){
                        //最后一个fragment 并且从右向左滚动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else {
                        //不是最边上的fragment
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }else { //竖向滚动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

        }

        // The event always reaches the pager's own handling, whatever the parent was told.
        return super.dispatchTouchEvent(ev);
    }

    private boolean scrollEnabled = true;
    public void setIsScroll(boolean isScroll) {
        scrollEnabled = isScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        // With scrolling disabled, every scrollTo request, including the pager's own, is ignored
        // and the offset stays where it was.
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

}
