/*
 * Exercises CommonAdapter through a real ListView laid out at 480x800. An anonymous subclass's
 * convert fills each row through a ViewHolder. getView reuses a convertView of the same layout,
 * and set() replaces the data so that the next layout pass shows the new rows. With a
 * MultiItemTypeSupport each item picks its own layout, and the view types here are counted from 1.
 */
package com.dradera.mobile.core.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    /**
     * Reads the displayed text of a TextView child of a row by id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out at a fixed 480x800 so that the ListView creates its row children; the
     * tests expect the height to fit every row.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void bindsEachRowAndReusesTheRowViewOfTheSameLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, android.R.layout.simple_list_item_2,
                Arrays.asList("甲", "乙")) {
            @Override
            protected void convert(ViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item);
                // getPosition gives the index of the item being bound, so the second row shows
                // "#1".
                holder.setText(android.R.id.text2, "#" + holder.getPosition());
            }
        };
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("乙", text(list.getChildAt(1), android.R.id.text1));
        assertEquals("#1", text(list.getChildAt(1), android.R.id.text2));

        // Passing the first row's view back as convertView for position 1 must return that same
        // View, now rebound to the second item.
        View first = adapter.getView(0, null, list);
        assertSame(first, adapter.getView(1, first, list));
        assertEquals("乙", text(first, android.R.id.text1));

        // After set() with three items, a fresh layout pass must show three children with the new
        // texts.
        adapter.set(Arrays.asList("丙", "丁", "戊"));
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("戊", text(list.getChildAt(2), android.R.id.text1));
    }

    @Test
    public void multiLayoutRowsUseTheLayoutOfTheirTypeWithTypesCountedFromOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = Arrays.asList("标题", "a", "b", "标题2", "c");
        // This constructor takes no single layout id; getLayoutId chooses a layout per item,
        // headers starting with 标题 getting simple_list_item_1.
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, items, new MultiItemTypeSupport<String>() {
            @Override
            public int getLayoutId(int position, String item) {
                return item.startsWith("标题") ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, String item) {
                // Returns 1 and 2 rather than 0 and 1, with a count of 2, which is the case the
                // test name pins.
                return item.startsWith("标题") ? 1 : 2;
            }
        }) {
            @Override
            protected void convert(ViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item);
            }
        };
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        assertEquals(5, list.getChildCount());
        // The ViewHolder is stored as the row view's tag along with its layoutId; row 3 holds
        // "标题2", so it must use the header layout.
        assertEquals(android.R.layout.simple_list_item_1, ((ViewHolder) list.getChildAt(3).getTag()).layoutId);

        View header = adapter.getView(0, null, list);
        // A header view offered as convertView for a plain item is not reused, because their
        // layouts differ.
        assertNotSame(header, adapter.getView(1, header, list));
        // Moving a header to the last index checks that the layout follows the item and not the
        // position.
        adapter.set(Arrays.asList("a", "标题", "b", "c", "标题3"));
        layout(list);
        assertEquals("标题3", text(list.getChildAt(4), android.R.id.text1));
        assertEquals(android.R.layout.simple_list_item_1, ((ViewHolder) list.getChildAt(4).getTag()).layoutId);
    }
}
