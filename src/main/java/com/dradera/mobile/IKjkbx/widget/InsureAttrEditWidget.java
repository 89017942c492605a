/*
 * Text-input row that checks its entry against regular expressions. The format rule runs first, on
 * a copy where each character outside 0x00–0xFF becomes two characters. The added rules follow in
 * insertion order. The first rule that fails shows its message and stops the check. Validation
 * runs when the field loses focus, and again in getResult, which returns the text, or null on
 * failure.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dradera.mobile.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于生成验证器，验证输入组件内容的合法性
 */
public class InsureAttrEditWidget extends InsureAttrWidget<String> {

    private List<Rule> rules = new ArrayList<>();
    private Rule formatRule = null;

    /**
     * 正则规则
     */
    public class Rule {
        public String message;
        public String pattern;
        /**
         * When false, the rule is inverted: its message is shown if the text does match.
         */
        public boolean expectMatch = true;

        public Rule(String pattern, String msg) {
            this(pattern, msg, true);
        }

        /**
         * @param pattern     正则
         * @param msg         错误消息
         * @param expectMatch 期望匹配到
         */
        public Rule(String pattern, String msg, boolean expectMatch) {
            this.message = msg;
            this.pattern = pattern;
            this.expectMatch = expectMatch;
        }

    }

    public InsureAttrEditWidget(Context context) {
        super(context);
    }

    public InsureAttrEditWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsureAttrEditWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 验证当前规则
     */
    private boolean checkRule(Rule rule, String value, boolean showError) {
        // A rule with a null or empty pattern always passes.
        if (!TextUtils.isEmpty(rule.pattern)) {
            if (matches2(rule.pattern, value) != rule.expectMatch) {
                if (showError) {
                    showError(rule.message);
                }
                return false;
            }
        }

        return true;
    }

    /**
     * 焦点变化接口，失焦时验证
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus clears the old message while the user edits. Losing focus validates
            // and shows the first failing rule.
            if (hasFocus) {
                hideError();
            } else {
                validate(true);
            }
        }
    };


    @Override
    void setup() {
        editText.setOnFocusChangeListener(focusListener);
    }

    /**
     * 添加验证规则
     *
     * @param pattern 正则
     * @param msg     错误消息
     */
    public void addRule(String pattern, String msg) {
        rules.add(new Rule(pattern, msg));
    }

    /**
     * 验证合法性，未找到verify规则返回为true
     */
    public boolean validate(boolean showError) {
        Rule rule;
        boolean passed;

        LogUtil.logInfo(this, editText.getText());

        if (formatRule != null) {
            // Example: two Chinese characters followed by "ab" become "****ab", six characters
            // long, so a length pattern such as .{0,6} counts each wide character as two.
            String value = editText.getText().toString().replaceAll("[^\\x00-\\xff]", "**");
            passed = checkRule(formatRule, value, showError);
            if (!passed) {
                return false;
            }
        }

        for (int i = 0; i < rules.size(); i++) {
            rule = rules.get(i);
            LogUtil.logInfo(this, rule);
            passed = checkRule(rule, editText.getText().toString(), showError);
            if (!passed) {
                return false;
            }
        }
        // Reached only when every rule has passed, so any message left from an earlier failure is
        // cleared.
        hideError();
        return true;
    }

    /**
     * 返回已验证的文本，验证不通过返回null
     */
    public String getValidText(boolean showError) {
        if (editText == null) {
            return null;
        }
        // Validation reads the field, so the returned text is the same text that passed the rules.
        if (validate(showError)) {
            return editText.getText().toString();
        }
        return null;
    }

    /**
     * 格式规则，最优先，校验前将双字节字符替换为两个字符
     *
     * @param pattern 正则
     * @param msg     错误消息
     */
    public void setFormatRule(String pattern, String msg) {
        formatRule = new Rule(pattern, msg);
    }

    public boolean matches2(String regEx, String str) {
        // The pattern is compiled on every call and must match the whole string, not just a part
        // of it. An invalid pattern throws PatternSyntaxException.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override
    public String getResult() {
        return getValidText(true);
    }

    public void setContextMaxLength(int maxLength){
        // Replaces any filters already on the field with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
