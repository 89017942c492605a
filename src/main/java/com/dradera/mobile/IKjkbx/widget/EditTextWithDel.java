/*
 * Wraps an EditText with a clear button and an error line, and checks its text against
 * regular-expression rules. initView inflates the layout, applies styled attributes to the
 * EditText and hooks up three listeners. The text watcher forwards events to an optional user
 * watcher and shows the clear button only while there is text. The clear button empties the field.
 * Losing focus runs validate with errors shown, and gaining focus hides the error. validate checks
 * the single setRule rule, then the addRule and addSilentRule list, and stops at the first
 * failure.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.AppStyleables;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextWithDel extends LinearLayout {
    private EditText editText;
    private ImageView clearButton;
    private TextView errorView;
    /**
     * Created by each constructor before initView and checked in insertion order after the setRule
     * rule.
     */
    private List<ValidationRule> rules;
    protected Context context;
    private boolean errorVisible = true;
    private boolean clearVisible = true;
    /**
     * Holds at most one rule; each setRule call replaces it.
     */
    private ValidationRule rule = null;


    private TextWatcher userWatcher;
    /**
     * One regular expression that the whole text must or must not match, and the message shown
     * when the result differs from expectMatch.
     */
    public class ValidationRule {
        public String pattern;
        public boolean expectMatch;
        public String errorMessage;

        public ValidationRule(String p_pattern, String p_errorMessage) {
            // The two-argument form expects a match.
            this(p_pattern, p_errorMessage, true);
        }

        public ValidationRule(String p_pattern, String p_errorMessage, boolean p_expectMatch) {
            expectMatch = true;
            errorMessage = p_errorMessage;
            pattern = p_pattern;
            expectMatch = p_expectMatch;
        }
    }

    public EditTextWithDel(Context context) {
        super(context);
        rules = new ArrayList<ValidationRule>();
        initView(context, null, 0);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rules = new ArrayList<ValidationRule>();
        initView(context, attrs, 0);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rules = new ArrayList<ValidationRule>();
        initView(context, attrs, defStyleAttr);
    }

    /**
     * A rule with a null or empty pattern always passes. Otherwise the text fails when the
     * full-match result differs from expectMatch. With showError the rule's message is displayed;
     * without it, only false is returned.
     */
    private boolean checkRule(ValidationRule rule, String text, boolean showError){
        boolean correct = true;
        if (!TextUtils.isEmpty(rule.pattern)) {
            //匹配结果与预期不符时校验失败
            if (matchesPattern(rule.pattern, text) != rule.expectMatch) {
                correct = false;
                //错误提示
                if (showError) {
                    setErrorText(rule.errorMessage);
                }
            }
        }
        return correct;
    }

    /**
     * Registered on the EditText by initView; each callback first forwards to the user watcher, if
     * one is set.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (userWatcher != null) {
                userWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (userWatcher != null) {
                userWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (userWatcher != null) {
                userWatcher.afterTextChanged(s);
            }
            // Runs after the user watcher: empty text hides the clear button, and any other text
            // shows it unless clearVisible is false.
            if (TextUtils.isEmpty(s.toString())) {
                hideClearButton();
            } else {
                showClearButton();
            }
        }
    };

    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        // Inflated without a parent and then added at full width and wrapped height, so these
        // parameters replace the layout root's own.
        View rootView = LayoutInflater.from(context).inflate(R.layout.edit_text_with_del, null);
        addView(rootView, lp);
        editText = (EditText) rootView.findViewById(R.id.edit_text);
        clearButton = (ImageView) rootView.findViewById(R.id.iv_del);
        errorView = (TextView) rootView.findViewById(R.id.tv_error);
        editText.addTextChangedListener(textWatcher);
        clearButton.setOnClickListener(clearListener);
        editText.setOnFocusChangeListener(focusListener);

        // getIndexCount and getIndex cover only the attributes actually given, so anything not set
        // keeps the EditText's own default.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                AppStyleables.Styleable.EditTextWithDel, defStyleAttr, 0);
        int indexCount = attributes.getIndexCount();
        ColorStateList textColor = null;
        ColorStateList textColorHint = null;
        int maxLength = -1;
        CharSequence text = "";
        CharSequence hint = null;
        Boolean singleLine = null;
        int inputType = 0;
        int ellipsize = -1;
        for (int i = 0; i < indexCount; ++i) {
            int attr = attributes.getIndex(i);
            switch (attr) {
                case 0:
                    errorVisible = attributes.getBoolean(attr, true);
                    break;
                case 1:
                    clearVisible = attributes.getBoolean(attr, true);
                    break;
                case 12:
                    textColor = attributes.getColorStateList(attr);
                    break;
                case 4:
                    // The size is read in pixels, with 15 pixels as the fallback.
                    int textSize = attributes.getDimensionPixelSize(attr, 15);
                    // The value read is in pixels, so setTextSize is given pixels as the unit.
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    break;
                case 13:
                    textColorHint = attributes.getColorStateList(attr);
                    break;
                case 5:
                    maxLength = attributes.getInt(attr, -1);
                    break;
                case 10:
                    text = attributes.getText(attr);
                    break;
                case 11:
                    hint = attributes.getText(attr);
                    break;
                case 6:
                    singleLine = attributes.getBoolean(attr, false);
                    break;
                case 9:
                    editText.setLines(attributes.getInt(attr, -1));
                    break;
                case 8:
                    editText.setMaxLines(attributes.getInt(attr, -1));
                    break;
                case 7:
                    editText.setMinLines(attributes.getInt(attr, -1));
                    break;
                case 15:
                    ellipsize = attributes.getInt(attr, ellipsize);
                    break;
                case 16:
                    inputType = attributes.getInt(attr, 0);
                    break;
                case 14:
                    editText.setTextIsSelectable(attributes.getBoolean(attr, false));
                    break;
            }
        }
        attributes.recycle();

        // The default of -1 matches no case, so ellipsize changes only when the attribute was
        // given with a value from 1 to 4.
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

        // A negative or absent length adds no filter; when one is added, setFilters replaces any
        // filters set earlier.
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
        }

        if (hint != null) {
            editText.setHint(hint);
        }

        // Applied only when the attribute is given, so lines and maxLines set above are kept.
        if (singleLine != null) {
            editText.setSingleLine(singleLine);
        }

        // A value of 0 leaves the input type from the layout unchanged.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
    }

    public void setUserWatcher(TextWatcher watcher){
        userWatcher = watcher;
    }

    public OnClickListener clearListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing triggers the text watcher, which then hides the clear button.
            editText.setText(null);
        }
    };

    public void setErrorText(String text) {
        // A null or empty message is ignored, so the previous error text and visibility stay. With
        // errorVisible false, the message is set but the line stays hidden.
        if(errorView != null && !TextUtils.isEmpty(text)){
            errorView.setText(text);
            if (errorVisible) {
                errorView.setVisibility(VISIBLE);
            } else {
                errorView.setVisibility(GONE);
            }
        }
    }

    public void setRule(String pattern, String errorMessage){
        rule = new ValidationRule(pattern, errorMessage);
    }

    public boolean validate(boolean showError) {
        LogUtil.logInfo(this,editText.getText());
        boolean ret = false;
        if (rule != null) {
            String text = editText.getText().toString();
            //非单字节字符按两个字符计算
            text = text.replaceAll("[^\\x00-\\xff]", "**");
            ret = checkRule(rule, text, showError);
            if (!ret) {
                return ret;
            }
        }

        for (int i = 0; i < rules.size(); i++) {
            ValidationRule rule = rules.get(i);
            LogUtil.logInfo(this,rule);
            // List rules see the raw text, without the two-character substitution.
            ret = checkRule(rule, editText.getText().toString(), showError);

            if (!ret) {
                return ret;
            }
        }

        // Also reached when there are no rules, so an empty rule set always validates and clears
        // any error shown.
        hideError();
        return true;
    }

    /**
     * Returns null when validation fails or there is no EditText; with showError true, the failing
     * rule's message is also displayed.
     */
    public String getValidText(boolean showError) {
        String validText = null;
        if (editText != null && validate(showError)) {
            validText = editText.getText().toString();
        }
        return validText;
    }

    public void showClearButton() {
        if (clearButton != null) {

            if (clearVisible) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(GONE);
            }
        }
    }

    public void hideClearButton() {
        if (clearButton != null) {
            clearButton.setVisibility(GONE);
        }
    }

    public void addRule(String pattern, String errorMessage) {
        ValidationRule r = new ValidationRule(pattern, errorMessage);
        rules.add(r);
    }

    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus hides the error; losing it validates and shows the first failing
            // rule's message.
            if (hasFocus) {
                hideError();
            } else {
                validate(true);
            }
        }
    };

    public void addSilentRule(String pattern, String errorMessage) {
        // This rule fails when the text matches the pattern, the reverse of addRule.
        ValidationRule r = new ValidationRule(pattern, errorMessage, false);
        rules.add(r);
    }

    public boolean matchesPattern(String pattern, String text) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        // matches() needs the whole text to match, so "\\d+" rejects "12a". The pattern is
        // compiled again on every call.
        return m.matches();
    }

    public String getHint(){
        // Returns an empty string if no hint is set, since getHint returns null then.
        return editText == null || editText.getHint() == null ? "" : editText.getHint().toString().trim();
    }

    public String getText(){
        // Validates with errors shown, so this call can change the error line; it returns null on
        // failure.
        return getValidText(true);
    }

    public EditText getTextView(){
        return editText;
    }

    public void setContentText(String text){
        if(editText != null){
            editText.setText(text);
        }
    }

    public void setHint(String hint){
        // A null hint is ignored and the current hint is kept.
        if(hint != null){
            editText.setHint(hint);
        }
    }
}
