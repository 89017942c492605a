/*
 * Message dialog on HzBaseDialog whose body is a single TextView, found in the layout returned by
 * getLayoutId. Each static create overload builds a dialog, sets the title and text, and adds one
 * or two buttons through the base class; the title-less overloads pass a null title.
 * setContentText and setContentGravity take effect only once onViewReady has stored the TextView,
 * and both return the dialog for chaining.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class SimpleDialog extends HzBaseDialog {
    TextView contentView;

    public static SimpleDialog create(Context context, CharSequence content, CharSequence buttonText,
            int buttonColorRes, OnlyButtonListener onlyButtonListener) {
        return create(context, null, content, buttonText, buttonColorRes, onlyButtonListener);
    }

    /**
     * buttonColorRes is a color resource id, resolved here to a color value before it reaches the
     * base class.
     */
    public static SimpleDialog create(Context context, CharSequence title, CharSequence content, CharSequence buttonText,
            int buttonColorRes, OnlyButtonListener onlyButtonListener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setOnlyOneButton(buttonText, context.getResources().getColor(buttonColorRes),
                onlyButtonListener);
        return dialog;
    }

    /**
     * Unlike the single-button color overload, both colors are passed through unchanged. They must
     * already be color values, not resource ids.
     */
    public static SimpleDialog create(Context context, CharSequence title, CharSequence content, CharSequence rightButton,
            int rightButtonColor, CharSequence leftButton, int leftButtonColor, TwoButtonListener twoButtonListener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setTwoButtons(rightButton, rightButtonColor, leftButton, leftButtonColor, twoButtonListener);
        return dialog;
    }

    public static SimpleDialog create(Context context, CharSequence title, CharSequence content, CharSequence buttonText,
            OnlyButtonListener onlyButtonListener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        // An empty or null button text means this method adds no button.
        if (!TextUtils.isEmpty(buttonText)) {
            dialog.setOnlyOneButton(buttonText, onlyButtonListener);
        }
        return dialog;
    }

    public static SimpleDialog create(Context context, CharSequence content, CharSequence rightButton, CharSequence leftButton,
            TwoButtonListener twoButtonListener) {
        return create(context, null, content, rightButton, leftButton, twoButtonListener);
    }

    public static SimpleDialog create(Context context, CharSequence title, CharSequence content, CharSequence rightButton,
            CharSequence leftButton, TwoButtonListener twoButtonListener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setTwoButtons(rightButton, leftButton, twoButtonListener);
        return dialog;
    }

    public SimpleDialog(Context context) {
        super(context);
    }

    public SimpleDialog setContentGravity(int gravity){
        if(contentView!=null){
            contentView.setGravity(gravity);
        }
        return this;
    }

    public SimpleDialog setContentText(CharSequence str) {
        // If the body view has not been found yet, the text is silently dropped.
        if (contentView != null) {
            contentView.setText(str);
        }
        return this;
    }

    @Override
    protected void onViewReady(View contentView) {
        // The body is looked up by android.R.id.content inside the inflated content view, not in
        // the window's own content frame.
        this.contentView = (TextView) contentView.findViewById(android.R.id.content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_simple_dialog_content;
    }
}
