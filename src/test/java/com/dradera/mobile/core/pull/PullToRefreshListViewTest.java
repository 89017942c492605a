/*
 * Drives PullToRefreshListView with synthetic finger drags over a laid-out three-row list and
 * records which OnRefreshListener callback fires. A long pull down must report one "down", and no
 * more until onPullDownRefreshComplete and a run of frames have scrolled the header back. Pull-up
 * loading reports "up" only after setScrollLoadEnabled(true), once until onPullUpRefreshComplete
 * is called, and not while setHasMoreData(false) holds.
 */
package com.dradera.mobile.core.pull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private FrameLayout screen;
    private PullToRefreshListView view;
    /**
     * Holds "down" or "up" per listener call, in call order, across all drags of one test.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("一", "二", "三")));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reports.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reports.add("up");
            }
        });
        screen = new FrameLayout(activity);
        screen.addView(view);
        activity.setContentView(screen);
        // A fixed 480x800 layout gives the view a real size; with only three rows the list sits
        // both at its top and at its end.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    /** Half a second of frames, so that the header / footer scroll back as on the device. */
    private void frames() {
        // Each of the 30 steps advances the main looper by 16 ms and draws the whole screen,
        // making half a second in total.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** A finger drag from y = from to y = to in steps of 10 px, 16 ms apart, then lifted; then what it posted runs. */
    private void drag(int from, int to) {
        // Every event of one gesture shares the same down time; event times advance 16 ms per
        // move.
        long down = SystemClock.uptimeMillis();
        long t = down;
        view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 200, from, 0));
        // The sign of the step follows the direction. drag(100, 200) sends moves at y = 110
        // through 200 (10 moves), and drag(100, 20) sends y = 90 down to 20 (8 moves).
        int step = to > from ? 10 : -10;
        for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, t += 16, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        // A last move at the same y, 300 ms later, holds the finger still before the lift, so the
        // release does not carry the speed of the final step.
        view.dispatchTouchEvent(MotionEvent.obtain(down, t + 300, MotionEvent.ACTION_MOVE, 200, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, t + 316, MotionEvent.ACTION_UP, 200, to, 0));
        // Runs what the release queued on the main looper before the test asserts on reports.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownFarEnoughReportsOneRefreshAndAShortPullNone() {
        // A 100 px pull must report nothing, while the 400 px pull that follows reports one
        // "down".
        drag(100, 200);
        assertEquals(0, reports.size());
        drag(100, 500);
        assertEquals(Arrays.asList("down"), reports);
        // A further pull during the running refresh must not report again.
        drag(100, 500);
        assertEquals(1, reports.size());
        view.onPullDownRefreshComplete();
        frames();
        // A scroll position of 0 means the header has fully returned after completion.
        assertEquals(0, view.getScrollY());
        drag(100, 500);
        assertEquals(Arrays.asList("down", "down"), reports);
    }

    @Test
    public void scrollingToTheEndLoadsMoreUntilThereIsNoMoreData() {
        // Before scroll loading is enabled, pushing up at the end of the list reports nothing.
        drag(100, 20);
        assertEquals(0, reports.size());
        view.setScrollLoadEnabled(true);
        drag(100, 20);
        assertEquals(Arrays.asList("up"), reports);
        drag(100, 20);
        assertEquals(1, reports.size());
        view.onPullUpRefreshComplete();
        frames();
        // While no more data is flagged the drag reports nothing; setting it back to true restores
        // loading.
        view.setHasMoreData(false);
        drag(100, 20);
        assertEquals(1, reports.size());
        view.setHasMoreData(true);
        drag(100, 20);
        assertEquals(Arrays.asList("up", "up"), reports);
    }
}
