/*
 * Supplies a shared dialog frame, with an optional title, one or two bottom buttons, and a body
 * inflated from the subclass's layout. The constructor inflates dialog_base, wires the three
 * buttons to one click handler, and fills the ViewStub with the layout id from getLayoutId before
 * calling onViewReady. Because both abstract methods run inside this constructor, subclass field
 * initializers have not run yet when they are called. setOnlyOneButton and setTwoButtons switch
 * the visible button mode and install a listener for that mode.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public abstract class HzBaseDialog extends Dialog {

    private Context context;

    private Button leftButton;

    private Button rightButton;

    private Button onlyOneButton;

    private LinearLayout twoButtonLayout;

    private TextView titleView;

    private LinearLayout titleLayout;

    private OnlyButtonListener onlyButtonListener;

    private TwoButtonListener twoButtonListener;

    /**
     * bt_only_one goes to the single-button path. Any other id takes the two-button path, where
     * every id except bt_left counts as RIGHT.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_only_one) {
                if (onlyButtonListener != null) {
                    onlyButtonListener.onClick(HzBaseDialog.this);
                } else {
                    // With no listener a click simply dismisses. Once a listener is installed, the
                    // dialog is not dismissed automatically, so the listener must do it.
                    dismiss();
                }
            } else {
                if (twoButtonListener != null) {
                    ButtonSide side;
                    if (v.getId() == R.id.bt_left) {
                        side = ButtonSide.LEFT;
                    } else {
                        side = ButtonSide.RIGHT;
                    }
                    twoButtonListener.onClick(HzBaseDialog.this, side);
                } else {
                    dismiss();
                }
            }
        }
    };

    public HzBaseDialog(Context context) {
        super(context, R.style.simpleDialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View content = View.inflate(context, R.layout.dialog_base, null);
        setContentView(content);
        titleView = (TextView) content.findViewById(R.id.tv_title);
        leftButton = (Button) content.findViewById(R.id.bt_left);
        rightButton = (Button) content.findViewById(R.id.bt_right);
        onlyOneButton = (Button) content.findViewById(R.id.bt_only_one);
        twoButtonLayout = (LinearLayout) content.findViewById(R.id.btn_two_layout);
        titleLayout = (LinearLayout) content.findViewById(R.id.title_layout);

        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);
        onlyOneButton.setOnClickListener(buttonClickListener);

        ViewStub stub = (ViewStub) content.findViewById(R.id.view_stub);
        // An exception from getLayoutId or setLayoutResource is ignored, and the stub is then
        // inflated with whatever layout it already has.
        try {
            stub.setLayoutResource(getLayoutId());
        } catch (Exception e) {
        }
        // inflate replaces the stub in the hierarchy; it runs once per dialog from the
        // constructor.
        View contentView = stub.inflate();
        // init view and set value
        onViewReady(contentView);

        // Touching outside the dialog does not close it, so it closes through a button or by other
        // means.
        setCanceledOnTouchOutside(false);
    }

    protected abstract int getLayoutId();

    private void setButtonMode(boolean twoButton) {
        twoButtonLayout.setVisibility(twoButton ? View.VISIBLE : View.GONE);
        onlyOneButton.setVisibility(twoButton ? View.GONE : View.VISIBLE);
    }

    public HzBaseDialog setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
        // A whitespace-only title hides the title bar; for example, "  " trims to empty. titleView
        // is null-checked, but titleLayout is not.
        setTitleLayoutVisible((text != null) && !TextUtils.isEmpty(text.toString().trim()));
        return this;
    }


    protected abstract void onViewReady(View view);

    public HzBaseDialog setTitleLayoutVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public enum ButtonSide {
        LEFT, RIGHT
    }

    public interface OnlyButtonListener {
        void onClick(HzBaseDialog dialog);
    }

    public interface TwoButtonListener {
        void onClick(HzBaseDialog dialog, ButtonSide side);
    }

    public HzBaseDialog setOnlyOneButton(CharSequence text, int color, OnlyButtonListener listener) {
        onlyButtonListener = listener;
        // Each mode clears the other mode's listener, so the click handler never holds listeners
        // for both modes at once.
        twoButtonListener = null;
        onlyOneButton.setText(text);
        onlyOneButton.setTextColor(color);
        setButtonMode(false);
        return this;
    }

    public HzBaseDialog setTwoButtons(CharSequence leftText, int leftColor, CharSequence rightText, int rightColor,
                                      TwoButtonListener listener) {
        onlyButtonListener = null;
        twoButtonListener = listener;

        leftButton.setText(leftText);
        leftButton.setTextColor(leftColor);
        rightButton.setText(rightText);
        rightButton.setTextColor(rightColor);

        setButtonMode(true);
        return this;
    }

    public HzBaseDialog setOnlyOneButton(CharSequence text, OnlyButtonListener listener) {
        Resources resources = context.getResources();
        // This overload uses the font_black colour resource; the two-button overload below adds
        // app_blue_new for the right-hand button.
        return setOnlyOneButton(text, resources.getColor(R.color.font_black), listener);
    }

    public HzBaseDialog setTwoButtons(CharSequence leftText, CharSequence rightText, TwoButtonListener listener) {
        Resources resources = context.getResources();
        int color1 = resources.getColor(R.color.font_black);
        int color2 = resources.getColor(R.color.app_blue_new);
        return setTwoButtons(leftText, color1, rightText, color2, listener);
    }

}
