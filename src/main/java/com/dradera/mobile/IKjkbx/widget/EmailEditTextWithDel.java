/*
 * Wraps a WithEmailHintEditText from an inflated layout, together with a delete icon and an error
 * TextView, and configures them once in init from the EditTextWithDel styled attributes. Every
 * text change goes through textWatcher, which forwards it to externalWatcher and then shows or
 * hides the delete icon; tapping the icon clears the text. Losing focus runs validate(true), which
 * checks mainRule and then each entry of rules in order, stops at the first failure and shows its
 * message; gaining focus hides the error. getText and getValidText return the getTextWithHint
 * value only when validation passes, and null otherwise.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.AppStyleables;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EmailEditTextWithDel extends LinearLayout {
    protected Context context;
    private WithEmailHintEditText editText;
    private ImageView deleteIcon;
    private TextView errorView;
    /**
     * Optional listener that receives every textWatcher callback before the delete icon is
     * updated; when null, nothing is forwarded.
     */
    private TextWatcher externalWatcher;
    /**
     * Checked after mainRule, in list order; with an empty list, only mainRule decides validity.
     */
    private List<ValidationRule> rules = new ArrayList<>();
    /**
     * When false, showError still sets the message text but keeps the error view GONE.
     */
    private boolean errorVisible = true;
    /**
     * When false, showDeleteIcon keeps the icon GONE even while the field has text.
     */
    private boolean deleteVisible = true;
    /**
     * Checked first by validate, against a copy of the text in which every character outside
     * \x00-\xff is replaced with "**"; null skips this step.
     */
    private ValidationRule mainRule = null;

    /**
     * A rule passes when the full-match result of pattern equals expectMatch, so with expectMatch
     * false it rejects text that matches.
     */
    public class ValidationRule {
        public String pattern;
        public String errorMessage;
        public boolean expectMatch;
    }

    public EmailEditTextWithDel(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EmailEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public EmailEditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * An empty or null pattern makes the rule pass without any matching. Example: pattern "\\d+",
     * expectMatch true, value "12a" gives match false, so result is false and, with showError, the
     * rule's message is shown.
     */
    private boolean checkRule(ValidationRule rule, String value, boolean showError) {
        boolean result = true;
        if (!TextUtils.isEmpty(rule.pattern)) {
            boolean match = matchesPattern(rule.pattern, value);
            result = match == rule.expectMatch;
            if (!result) {
                if (showError)
                    showError(rule.errorMessage);
                return result;
            }
        }
        return result;
    }

    /**
     * Registered on the edit text in init, so it also fires for setText calls made from code, not
     * only for typing.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (externalWatcher != null) {
                externalWatcher.onTextChanged(arg0, arg1, arg2, arg3);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (externalWatcher != null) {
                externalWatcher.beforeTextChanged(arg0, arg1, arg2, arg3);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (externalWatcher != null) {
                externalWatcher.afterTextChanged(arg0);
            }

            // Empty text hides the icon; non-empty text defers to showDeleteIcon, which still
            // honours deleteVisible.
            if (TextUtils.isEmpty(arg0.toString())) {
                hideDeleteIcon();
            } else {
                showDeleteIcon();
            }
        }
    };

    public void showDeleteIcon() {
        if (deleteIcon != null) {
            if (deleteVisible) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the layout as this view's only child, wires the listeners, then reads the
     * attributes. Size, min lines, max lines, lines and selectability are applied inside the loop;
     * maxLength, text, hint, colors, ellipsize, input type and single line are collected first and
     * applied after recycle.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Inflated without a parent, so the root's layout params are not used; lp supplies
        // MATCH_PARENT width instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.email_edit_text_with_del, null);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);

        editText = (WithEmailHintEditText) rootView.findViewById(R.id.edit_text);
        editText.setShowEmailHint(true);
        deleteIcon = (ImageView) rootView.findViewById(R.id.iv_del);
        errorView = (TextView) rootView.findViewById(R.id.tv_error);
        editText.addTextChangedListener(textWatcher);
        deleteIcon.setOnClickListener(clearListener);
        editText.setOnFocusChangeListener(focusListener);
        /***support attrs*****/
        boolean singleLine = false;
        TypedArray a =
                context.getTheme().obtainStyledAttributes(
                        attrs,
                        AppStyleables.Styleable.EditTextWithDel, defStyle, 0);

        // getIndexCount covers only the attributes that are actually set, so unset ones keep the
        // defaults declared below.
        int N = a.getIndexCount();
        int ellipsize = -1;//省略号
        int inputType = EditorInfo.TYPE_NULL;
        int maxLength = -1;
        ColorStateList textColorHint = null;
        ColorStateList textColor = null;
        CharSequence text = "";
        CharSequence hint = null;
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // attr is an index into the EditTextWithDel styleable array
            switch (attr) {
                case 0:
                    errorVisible = a.getBoolean(attr, true);
                    break;
                case 1:
                    deleteVisible = a.getBoolean(attr, true);
                    break;
                case 4:
                    // The dimension is read in pixels and passed to setTextSize as a pixel
                    // value.
                    int size = a.getDimensionPixelSize(attr, 15);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    break;
                case 5:
                    // -1 is kept as "unset", so no length filter is installed at the check below.
                    maxLength = a.getInt(attr, -1);
                    break;
                case 6:
                    singleLine = a.getBoolean(attr, singleLine);
                    break;
                case 7:
                    editText.setMinLines(a.getInt(attr, -1));
                    break;
                case 8:
                    editText.setMaxLines(a.getInt(attr, -1));
                    break;
                case 9:
                    editText.setLines(a.getInt(attr, -1));
                    break;
                case 10:
                    text = a.getText(attr);
                    break;
                case 11:
                    hint = a.getText(attr);
                    break;
                case 12:
                    textColor = a.getColorStateList(attr);
                    break;
                case 13:
                    textColorHint = a.getColorStateList(attr);
                    break;
                case 14:
                    editText.setTextIsSelectable(a.getBoolean(attr, false));
                    break;
                case 15:
                    ellipsize = a.getInt(attr, ellipsize);
                    break;
                case 16:
                    inputType = a.getInt(attr, EditorInfo.TYPE_NULL);
                    break;
            }
        }
        a.recycle();
        // Enum values 1 to 4 map to START, MIDDLE, END and MARQUEE; -1 or any other value leaves
        // the edit text's default.
        switch (ellipsize) {
            case 1:
                editText.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                editText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                editText.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 4:
                editText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
        }
        if (textColor != null) {
            editText.setTextColor(textColor);
        }
        if (textColorHint != null) {
            editText.setHintTextColor(textColorHint);
        }
        // A maxLength of 0 still installs a filter, which then accepts no characters; setFilters
        // replaces any filters already present.
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }
        // text starts as "", so when the attribute is absent the field is left untouched; setText
        // also runs textWatcher, so the delete icon matches the initial text.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        if (hint != null) {
            editText.sethintText(hint.toString());
        }
        // Applied unconditionally, so without the attribute the field is set to
        // setSingleLine(false).
        editText.setSingleLine(singleLine);
        // TYPE_NULL (0) doubles as "not set", so an explicit input type of 0 is never applied.
        if (inputType != EditorInfo.TYPE_NULL) {
            editText.setInputType(inputType);
        }
        editText.setShowEmailHint(true);
    }

    public OnClickListener clearListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Null text empties the field and triggers textWatcher, which hides the icon.
            editText.setText(null);
        }
    };

    /**
     * A null or empty message leaves the error view exactly as it was.
     */
    public void showError(String message) {
        if (errorView != null && !TextUtils.isEmpty(message)) {
            errorView.setText(message);
            if (errorVisible) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compiles the pattern on every call; matches() needs the whole value to match, not a
     * substring. An invalid regex throws PatternSyntaxException.
     */
    public boolean matchesPattern(String pattern, String value) {
        return Pattern.compile(pattern).matcher(value).matches();
    }

    /**
     * Returns true and hides the error only when every rule passes. The first failing rule returns
     * false and, if showError is set, leaves its message on screen.
     */
    public boolean validate(boolean showError) {
        boolean isValid = true;
        if (mainRule != null) {
            // Example: two characters outside \x00-\xff become four asterisks, so a length pattern
            // counts each of them twice; the later rules see the raw text instead.
            String value = editText.getTextWithHint().replaceAll("[^\\x00-\\xff]", "**");
            isValid = checkRule(mainRule, value, showError);
            if (!isValid) return isValid;
        }
        for (int i = 0; i < rules.size(); i++) {
            ValidationRule rule = rules.get(i);
            LogUtil.logInfo(this, rule);
            isValid = checkRule(rule, editText.getTextWithHint(), showError);
            if (!isValid) return isValid;
        }
        hideError();
        return isValid;
    }

    /**
     * Leaving the field always validates with errors shown; entering it hides any error.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                hideError();
            } else {
                validate(true);
            }
        }
    };

    /**
     * Returns null when validation fails or editText is not set; otherwise returns
     * getTextWithHint.
     */
    public String getValidText(boolean showError) {
        String validText = null;
        boolean isValid = false;
        if (editText != null) {
            isValid = validate(showError);
            if (isValid)
                validText = editText.getTextWithHint();
        }
        return validText;

    }

    public void hideDeleteIcon() {
        if (deleteIcon != null) {
            deleteIcon.setVisibility(View.GONE);
        }
    }

    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public String getHint() {
        // Returns "" before init has set editText; otherwise returns the hint, trimmed.
        return editText == null ? "" : editText.getHintText().toString().trim();
    }

    /**
     * Validates with showError true, so reading the text can make an error message appear.
     */
    public String getText() {
        return getValidText(true);
    }

    /**
     * Sets the text without validating it; textWatcher still updates the delete icon.
     */
    public void setContentText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }
}
