/*
 * Vertical strip that draws the 27 entries of LETTERS in equal cells and maps touches onto them. A
 * down or move picks the cell under the finger and shows it in the toast views. When that cell
 * differs from the last touched letter, it also records it as oldSelect, scrolls the list to the
 * index a KeyIndexer adapter resolves, and redraws. Up or cancel hides the toast and clears the
 * static isTouching flag that other code reads.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

/**
 * Side index of section letters ("热门", A-Z). Touching or dragging on it jumps the list to the
 * section (the adapter resolves it as a KeyIndexer) and shows the letter in the section toast;
 * the letter set with setOldSelect is drawn highlighted.
 */
public class LetterIndexView extends View {

    /**
     * Array order is the cell order, so drawing and the touch-to-letter mapping both depend on it.
     */
    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * True while a finger is on the index, so list scrolling must not move the highlight.
     */
    public static boolean isTouching = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinnedSectionListView listView;
    private TextView toastText;
    private RelativeLayout toastLayout;
    /**
     * Letter drawn highlighted; it is set either from outside through setOldSelect or by a touch.
     */
    private String oldSelect;
    /**
     * Last letter handled in the current gesture, so moving within one cell does not scroll the
     * list again.
     */
    private String touchedLetter;

    public LetterIndexView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(PinnedSectionListView listView) {
        this.listView = listView;
    }

    public void setSectionToast(TextView toastText, RelativeLayout toastLayout) {
        this.toastText = toastText;
        this.toastLayout = toastLayout;
    }

    public void setOldSelect(String letter) {
        this.oldSelect = letter;
    }

    private float cellHeight() {
        // Inner height split evenly over the 27 entries; 540 px of inner height gives 20 px cells.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        // Text is 60% of the cell height, leaving a gap between rows.
        paint.setTextSize(cell * 0.6f);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean selected = LETTERS[i].equalsIgnoreCase(oldSelect);
            paint.setColor(getResources().getColor(selected ? R.color.app_blue_new : R.color.font_gray_dark));
            paint.setFakeBoldText(selected);
            // ascent is negative, so adding (cell - ascent - descent) / 2 puts the middle of the
            // glyph box at the middle of cell i.
            float baseline = getPaddingTop() + cell * i + (cell - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on DOWN, which then falls through to MOVE, so the first touch of each
                // gesture always scrolls even if it lands on the previous letter.
                touchedLetter = null;
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                // With 20 px cells and no padding, y = 45 gives index 2, "B". Touches above or
                // below the strip give indexes outside 0..26 and are clamped to the first or last
                // entry.
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
                select(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                if (toastLayout != null)
                    toastLayout.setVisibility(View.GONE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(String letter) {
        if (toastText != null)
            toastText.setText(letter);
        if (toastLayout != null)
            toastLayout.setVisibility(View.VISIBLE);
        if (!letter.equals(touchedLetter)) {
            touchedLetter = letter;
            oldSelect = letter;
            ListAdapter adapter = listView != null ? listView.getAdapter() : null;
            if (adapter instanceof KeyIndexer)
                listView.setSelection(((KeyIndexer) adapter).resolveIndex(letter));
            invalidate();
        }
    }
}
