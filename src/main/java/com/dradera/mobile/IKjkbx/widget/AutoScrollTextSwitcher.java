/*
 * Ticker built on a TextSwitcher. startScroll shows the first text at once and posts scrollTask on
 * a main-looper Handler; every interval ms the task moves to the next text with a slide-up
 * animation and reposts itself. The scrolling flag lets the attach and detach callbacks cancel and
 * re-post the task, so it runs only while the view is attached.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical news ticker: shows the texts of setTextList one after another, each sliding up into
 * place every interval milliseconds once startScroll is called.
 */
public class AutoScrollTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private final List<String> textList = new ArrayList<>();
    private int interval = 3000;
    private int curIndex = 0;
    private boolean scrolling = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Wraps the index, so with 3 texts 2 → 0, and setText plays the in and out animations.
            // With one text or none it stops reposting, and the ticker halts until startScroll
            // runs.
            if (textList.size() > 1) {
                curIndex = (curIndex + 1) % textList.size();
                setText(textList.get(curIndex));
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollTextSwitcher(Context context) {
        super(context);
        init();
    }

    public AutoScrollTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setFactory calls makeView at once for both child views, so it must come before any
        // setText.
        setFactory(this);
        // Y offsets are relative to the view's own height: the new text moves from one height
        // below to 0, and the old text from 0 to one height above.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        in.setDuration(300);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public AutoScrollTextSwitcher setTextList(List<String> list) {
        textList.clear();
        if (list != null)
            textList.addAll(list);
        // Resets only the index; the shown text does not change, and a running ticker goes on with
        // item 1 of the new list.
        curIndex = 0;
        return this;
    }

    public AutoScrollTextSwitcher setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Shows the first text and restarts the ticker; calling it again does not stack tickers.
     */
    public void startScroll() {
        // Removing first keeps at most one task pending; an empty list returns after that, leaving
        // the ticker stopped. setCurrentText shows the first text without animation.
        handler.removeCallbacks(scrollTask);
        if (textList.isEmpty())
            return;
        scrolling = true;
        curIndex = 0;
        setCurrentText(textList.get(0));
        handler.postDelayed(scrollTask, interval);
    }

    public int getCurIndex() {
        return curIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts after reattaching only if startScroll has run; removing first prevents a second
        // copy of the task.
        handler.removeCallbacks(scrollTask);
        if (scrolling)
            handler.postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The Handler runs on the main looper, which outlives this view, so pending ticks are
        // cancelled here.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
