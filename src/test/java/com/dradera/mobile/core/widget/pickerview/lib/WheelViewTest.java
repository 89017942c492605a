/*
 * Covers how WheelView keeps its selection. setAdapter and setCurrentItem clamp the index into the
 * item range without calling the listener, while each drag reports the item it settles on. Drags
 * are built from synthetic touch events, and one row's height is taken as a seventh of the
 * measured height. The second test checks that WheelPicker reads the current item of each of the
 * three wheels inflated from the area dialog layout.
 */
package com.dradera.mobile.core.widget.pickerview.lib;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dradera.mobile.core.R;

import com.dradera.mobile.core.widget.pickerview.adapter.ArrayWheelAdapter;
import com.dradera.mobile.core.widget.pickerview.listener.OnItemSelectedListener;
import com.dradera.mobile.core.widget.pickerview.view.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static final List<String> MONTHS = Arrays.asList("1月", "2月", "3月", "4月", "5月", "6月");

    /** Drags by dy px slowly (no fling) and lifts the finger. */
    private static void drag(WheelView wheel, int dy) {
        // The moves are spread over three seconds, and the final move repeats the same position,
        // so the release has almost no velocity and the wheel settles without a fling.
        long down = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    @Test
    public void keepsTheSelectionAcrossAdapterAndCyclicChangesAndReportsOnlyDraggedChanges() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        final List<Integer> selected = new ArrayList<>();
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selected.add(index);
            }
        });
        wheel.setAdapter(new ArrayWheelAdapter<>(MONTHS));
        wheel.setCurrentItem(3);
        // Switching cyclic mode off after choosing an item keeps the index at 3.
        wheel.setCyclic(false);
        assertEquals(3, wheel.getCurrentItem());
        wheel.setAdapter(new ArrayWheelAdapter<>(MONTHS));
        assertEquals(3, wheel.getCurrentItem());
        // Two items clamp index 3 to the last index, 1; likewise setCurrentItem(9) on six items
        // becomes 5.
        wheel.setAdapter(new ArrayWheelAdapter<>(MONTHS.subList(0, 2)));
        assertEquals(1, wheel.getCurrentItem());
        wheel.setAdapter(new ArrayWheelAdapter<>(MONTHS));
        wheel.setCurrentItem(9);
        assertEquals(5, wheel.getCurrentItem());
        // None of the changes made from code above reached the listener.
        assertEquals(0, selected.size());

        wheel.measure(0, 0);
        int itemHeight = wheel.getMeasuredHeight() / 7;
        // Dragging down by two rows moves the selection from 5 back to 3.
        drag(wheel, 2 * itemHeight);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(Arrays.asList(3), selected);
        // Far more than the list length upward, without cycling, stops at the last item, 5.
        drag(wheel, -100 * itemHeight);
        assertEquals(5, wheel.getCurrentItem());

        wheel.setCyclic(true);
        // With cycling on, one row past the last item wraps around to item 0.
        drag(wheel, -itemHeight);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(Arrays.asList(3, 5, 0), selected);
    }

    @Test
    public void aPickerReadsTheItemsOfTheThreeWheelsOfItsView() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_picker_area, null);
        WheelView second = (WheelView) view.findViewById(R.id.options2);
        second.setAdapter(new ArrayWheelAdapter<>(MONTHS));
        second.setCurrentItem(4);
        // The wheels that were left alone report index 0.
        assertArrayEquals(new int[]{0, 4, 0}, new WheelPicker<String>(view).getCurrentItems());
    }
}
