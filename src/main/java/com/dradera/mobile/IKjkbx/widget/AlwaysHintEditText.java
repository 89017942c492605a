package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose hint stays visible: with no text it shows hintText, otherwise the hint is the
 * completion of the typed text (getCompletion), drawn in the hint colour right after the text.
 * Subclasses supply the completion and the clear icon.
 */
public class AlwaysHintEditText extends EditText {

    protected boolean showEmailHint;
    protected String hintText;

    public AlwaysHintEditText(Context context) {
        super(context);
        init();
    }

    public AlwaysHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlwaysHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The hint from XML is saved first because updateHint later overwrites getHint with the
        // completion.
        if (getHint() != null)
            hintText = getHint().toString();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHint();
                // The clear icon shows only while focused and not empty. Subclasses draw it
                // through setClearIconVisible.
                setClearIconVisible(isFocused() && s.length() > 0);
            }
        });
    }

    /**
     * The rest of the text to suggest after text, or null for none.
     */
    protected String getCompletion(String text) {
        // With no completion the hint becomes empty once any text is typed.
        return null;
    }

    public void setClearIconVisible(boolean visible) {
    }

    private void updateHint() {
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            setHint(hintText);
        } else {
            String completion = getCompletion(text);
            // While there is text, the hint holds only the completion, and onDraw paints it after
            // the text.
            setHint(completion == null ? "" : completion);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        updateHint();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // TextView draws the hint only for empty text; the completion is drawn here after the text.
        CharSequence hint = getHint();
        Layout layout = getLayout();
        if (length() > 0 && !TextUtils.isEmpty(hint) && layout != null) {
            // The completion goes after the right end of the last line.
            int line = layout.getLineCount() - 1;
            // This is a copy, so changing the colour leaves the paint of the text itself
            // unchanged.
            Paint paint = new Paint(getPaint());
            paint.setColor(getCurrentHintTextColor());
            // getBaseline is the first line's baseline, and adding the gap to the last line's
            // baseline lands on that line. For example, getBaseline 40 with line baselines 30 and
            // 90 gives y = 100.
            canvas.drawText(hint.toString(), getCompoundPaddingLeft() + layout.getLineRight(line),
                    getBaseline() - layout.getLineBaseline(0) + layout.getLineBaseline(line), paint);
        }
    }
}
