/*
 * Abstract form row for insurance details. It has a name label, a content area and a mark icon,
 * with an error line below. The content area is shown either as an editable EditText or as a
 * read-only TextView. Each constructor inflates the shared layout, looks up the child views,
 * applies the styled attributes and then calls the subclass's setup. Subclasses supply getResult
 * and drive the error line through showError and hideError.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.AppStyleables;
import com.dradera.mobile.IKjkbx.R;

/**
 * 放在投保信息的组件，name + editText/textview + 错误消息
 */
public abstract class InsureAttrWidget<T> extends LinearLayout {
    TextView nameView;
    TextView contentView;
    EditText editText;
    ImageView markIcon;
    LinearLayout errorLayout;
    TextView errorText;
    LinearLayout contentLayout;
    Context context;
    View lineView;
    /**
     * Stays empty when the attribute is absent. Subclasses reuse it through getHint, for example
     * in error messages.
     */
    CharSequence hint = "";

    public InsureAttrWidget(Context context) {
        super(context);
        init(context, null, 0);
    }

    public InsureAttrWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public InsureAttrWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    abstract void setup();

    void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, then added with explicit params so the row fills the width
        // and wraps its height.
        View rootView = inflater.inflate(R.layout.insure_attr_widget, null);
        addView(rootView, new LinearLayout.LayoutParams(
                android.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.app.ActionBar.LayoutParams.WRAP_CONTENT));
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        editText = (EditText) findViewById(R.id.et_content);
        markIcon = (ImageView) findViewById(R.id.iv_mark);
        contentLayout = (LinearLayout) findViewById(R.id.llayout_content);
        errorLayout = (LinearLayout) findViewById(R.id.llayout_error);
        errorText = (TextView) findViewById(R.id.tv_error);
        lineView = findViewById(R.id.line);

        // getIndexCount and getIndex visit only the attributes that are present, so missing ones
        // keep the defaults below.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, AppStyleables.Styleable.InsureAttrWidget, defStyle, 0);
        CharSequence name = "";
        boolean showLine = true;
        // TYPE_NULL marks "not given", so the EditText keeps the input type from its layout unless
        // one is set.
        int inputType = InputType.TYPE_NULL;

        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0: // 名称
                    name = a.getText(attr);
                    break;
                case 1: // 提示
                    hint = a.getText(attr);
                    break;
                case 3: // 是否显示分隔线
                    showLine = a.getBoolean(attr, showLine);
                    break;
                case 4: // 输入类型
                    inputType = a.getInt(attr, InputType.TYPE_NULL);
                    break;

            }
        }

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }

        // The hint is set on both views because either one may be the visible view after
        // setEditViewEnabled.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
            contentView.setHint(hint);
        }

        lineView.setVisibility(showLine ? VISIBLE : GONE);

        if (inputType != InputType.TYPE_NULL) {
            editText.setInputType(inputType);
        }
        // The TypedArray must be recycled once reading is done.
        a.recycle();

        // Called last, so every view already exists. It runs inside the base constructor, before
        // the subclass's own field initializers.
        setup();
    }

    /**
     * 显示错误消息
     */
    public void showError(CharSequence text) {
        // Null or empty text hides the error line instead of showing a blank error.
        if (!TextUtils.isEmpty(text)) {
            errorLayout.setVisibility(VISIBLE);
            errorText.setText(text);
        } else {
            errorLayout.setVisibility(GONE);
        }
    }

    /**
     * 隐藏错误信息
     */
    public void hideError() {
        errorLayout.setVisibility(GONE);
    }

    /**
     * 获取所有输入内容（未经验证）
     *
     * @return text
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    /**
     * 获取提示
     *
     * @return hint
     */
    public CharSequence getHint() {
        return hint;
    }

    public abstract T getResult();

    /**
     * 设置内容
     */
    public void setContext(CharSequence text) {
        // Writes into whichever content view is visible, so call setEditViewEnabled first when the
        // mode matters.
        if (editText.getVisibility() == VISIBLE) {
            editText.setText(text);
        } else {
            contentView.setText(text);
        }
    }

    /**
     * true: 默认编辑框 false: 默认编辑显示
     */
    public void setEditViewEnabled(boolean enabled) {
        if (enabled) {
            editText.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
        } else {
            editText.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置是否显示必要图标
     */
    public void setMarkIconShow(boolean show) {
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        markIcon.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置名字
     */
    public void setName(CharSequence name){
        nameView.setText(name);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        contentLayout.setOnClickListener(onClickListener);
        markIcon.setImageResource(R.drawable.ic_to_next_arrow);
        markIcon.setVisibility(VISIBLE);
        setEditViewEnabled(false);
    }
}
