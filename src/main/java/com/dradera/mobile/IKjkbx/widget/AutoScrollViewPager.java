/*
 * Drives a banner pager from a main-looper Handler. startAutoScroll sets the flag and queues one
 * delayed MSG_SCROLL, and each handled message moves one page and queues the next;
 * sendScrollMessage removes any pending message first, so at most one is ever queued.
 * stopAutoScroll clears the flag and the queue. Touches, detach and re-attach pause or resume the
 * same loop by removing or re-queuing that message while the flag stays set.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for banners that moves to the next page every interval milliseconds while auto
 * scroll is on, wrapping from the last page to the first; a touch pauses it until released.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_SCROLL = 0;
    /**
     * Delay in ms between page moves. A change applies from the next queued message; one already
     * pending keeps the delay it was sent with.
     */
    private long interval = 1500;
    private boolean autoScroll = false;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The flag check means a message handled after auto scroll was switched off neither
            // moves the page nor queues another.
            if (msg.what == MSG_SCROLL && autoScroll) {
                scrollOnce();
                sendScrollMessage();
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        sendScrollMessage();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    private void sendScrollMessage() {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            // Wraps with modulo: with 4 pages, page 3 goes to (3+1)%4 = 0. The jump back to page 0
            // is made without smooth scrolling (next != 0 is false), so the pager does not sweep
            // back across every page.
            int next = (getCurrentItem() + 1) % count;
            setCurrentItem(next, next != 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            // A finger down cancels the pending move so the page does not change under the user;
            // up or cancel queues a fresh full interval.
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeMessages(MSG_SCROLL);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                sendScrollMessage();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler from scrolling a view that is off screen. autoScroll is left true so
        // that onAttachedToWindow can resume the loop.
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll)
            sendScrollMessage();
    }
}
