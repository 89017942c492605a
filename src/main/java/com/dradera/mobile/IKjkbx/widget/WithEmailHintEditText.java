/*
 * Email input field built on AlwaysHintEditText that supplies completions from a fixed list of
 * mail domains and shows a clear icon on the right while focused and non-empty. getCompletion
 * completes the part after "@" with the first listed domain that starts with it, or offers the
 * first domain when no "@" is typed and showEmailHint is on. Touching the right icon area clears
 * the text, and losing focus appends the current hint to non-empty text. Two focus hooks run:
 * onFocusChanged handles the hint and the OnFocusChangeListener toggles the icon.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;

import java.util.ArrayList;
import java.util.List;

public class WithEmailHintEditText extends AlwaysHintEditText implements View.OnFocusChangeListener {

    private Drawable clearIcon;

    /**
     * Order matters: getCompletion returns the first entry that matches, so an earlier domain wins
     * over a later one sharing the typed prefix, and the first entry is the default hint.
     */
    private final List<String> emailSuffixes = new ArrayList<>();

    private void addEmailSuffixes() {
        // Sets the email input type without changing how the text is transformed, so the keyboard
        // offers email keys.
        setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        emailSuffixes.add("@qq.com");
        emailSuffixes.add("@corp.example");
        emailSuffixes.add("@zhihu.com");
        emailSuffixes.add("@gmail.com");
        emailSuffixes.add("@live.com");
        emailSuffixes.add("@live.cn");
        emailSuffixes.add("@hotmail.com");
        emailSuffixes.add("@outlook.com");
        emailSuffixes.add("@msn.com");
        emailSuffixes.add("@me.com");

        emailSuffixes.add("@21cn.com");
        emailSuffixes.add("@263.net");

        emailSuffixes.add("@163.com");
        emailSuffixes.add("@126.com");
        emailSuffixes.add("@139.com");
        emailSuffixes.add("@188.com");
        emailSuffixes.add("@tom.com");

        emailSuffixes.add("@icloud.com");

        emailSuffixes.add("@vip.qq.com");
        emailSuffixes.add("@vip.163.com");
        emailSuffixes.add("@vip.sohu.com");
        emailSuffixes.add("@vip.sina.com");

        emailSuffixes.add("@foxmail.com");
        emailSuffixes.add("@sohu.com");
        emailSuffixes.add("@sogou.com");
        // 新浪
        emailSuffixes.add("@sina.cn");
        emailSuffixes.add("@sina.com");

        emailSuffixes.add("@yeah.net");
    }


    public WithEmailHintEditText(Context context) {
        super(context);
        init(context);
    }

    public WithEmailHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WithEmailHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        addEmailSuffixes();
        // A right drawable set in XML is kept as the clear icon; the default resource is used only
        // when there is none.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(R.drawable.ic_edit_text_del);
        // Bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // uses each drawable's existing bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    @Override
    protected final String getCompletion(String text) {
        try {
            if (emailSuffixes == null || text == null) return null;
            int ai = text.indexOf("@");
            if (ai >= 0) {
                // For "tom@q" this is "@q"; the first entry starting with it is "@qq.com", so
                // "q.com" is returned. A complete listed domain returns an empty string, and a
                // lone "@" matches the first entry.
                String s = text.substring(ai, text.length());
                for (String suffix : emailSuffixes) {
                    if (suffix.startsWith(s)) {
                        String r = suffix.substring(s.length(), suffix.length());
                        return r;
                    }
                }
            } else if (showEmailHint && emailSuffixes.size() > 0) {
                return emailSuffixes.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getHintText() {
        return hintText;
    }

    public String getTextWithHint() {
        String str = super.getText().toString();
        if (showEmailHint && !TextUtils.isEmpty(str))
            str += getHint();
        return str;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("An", "onFocusChange-->" + hasFocus);
        if (hasFocus)
            setClearIconVisible(getText().length() > 0);
        else
            setClearIconVisible(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus loss the hint is joined to non-empty text, so what was shown as a hint becomes
        // part of the text; an empty field or an empty hint leaves the text unchanged.
        if (!focused && !TextUtils.isEmpty(getText().toString()) && getHint() != null && !TextUtils.isEmpty(getHint().toString())) {
            setText(getText().toString() + getHint());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is an icon-wide strip left of the right padding: width 400, padding
                // 20 and a 40px icon give 340 < x < 380. The check on getCompoundDrawables()[2]
                // means nothing is cleared while the icon is hidden.
                boolean touchable = event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth() && (event.getX() < getWidth() - getPaddingRight());
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to super, so normal cursor and focus handling happen even after
        // clearing.
        return super.onTouchEvent(event);
    }

    @Override
    public void setClearIconVisible(boolean visible) {
        // Only the right slot is replaced; the left, top and bottom drawables are passed back
        // unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setShowEmailHint(boolean showEmailHint) {
        this.showEmailHint = showEmailHint;
    }

    public void sethintText(String hintText) {
        this.hintText = hintText;
    }

}
