/*
 * Abstract bottom-sheet dialog, full screen width, that holds a subclass's layout inside a shared
 * frame with a title and OK and Cancel buttons. Construction inflates the frame, inserts the
 * layout from getContentLayoutId, and wires Cancel to dismiss and OK to onOkClick. From onOkClick,
 * subclasses can report a value of type T through the OkClickListener.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public abstract class GeneBaseDialog<T> extends Down2UpDialog {
    private Context context;
    private TextView okButton, cancelButton, titleNameText;

    public GeneBaseDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * getContentLayoutId runs during the superclass constructor, before subclass field
     * initializers, so it must not depend on subclass fields.
     */
    private void initContent() {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.llayout_gene_base);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(getContentLayoutId(), null);
        contentLayout.addView(view, layoutParams);

        okButton = (TextView) findViewById(R.id.tv_ok);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        titleNameText = (TextView) findViewById(R.id.tv_title_name);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected abstract int getContentLayoutId();

    /**
     * setContentView must come before initContent, whose lookups search the frame layout. Only the
     * width is forced, so the height follows the content.
     */
    void initView(Context context) {
        this.context = context;
        setContentView(R.layout.gene_base_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        initContent();
        Window m = getWindow();
        WindowManager wm = m.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(d);
        android.view.WindowManager.LayoutParams p = getWindow()
                .getAttributes();
        p.width = d.widthPixels;
        m.setAttributes(p);
    }

    protected abstract void onOkClick(View view);

    public interface OkClickListener<T> {
        void onOkClickListener(T t);
    }

    /**
     * Set by setListener and may be null, so calls to it from onOkClick need a null check.
     */
    protected OkClickListener<T> listener;

    public void setListener(OkClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Changes only the title text inside the shared frame.
     */
    public void setTitleName(CharSequence titleName) {
        if (titleNameText != null) {
            titleNameText.setText(titleName);
        }
    }

}
