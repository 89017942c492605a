/*
 * Collects a name for a new insured member in a modal dialog. The constructor inflates the layout,
 * fills the hint and the instruction text from the member type, and wires the two buttons. Confirm
 * trims the input and checks it with NameValidator. A valid name goes to the ConfirmListener set
 * through setConfirmListener, and an invalid one shows a toast. The dialog does not dismiss itself
 * on confirm, so closing it after a valid name is left to the listener. Showing the dialog also
 * asks for the soft keyboard.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.utils.NameValidator;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.utils.AppUtil;

/**
 * 添加投保用户
 */
public class AddMemberDialog extends Dialog {

    EditTextWithDel inputView;
    TextView instructionView;
    private ConfirmListener confirmListener;

    final String memberName;

    Context context;
    /**
     * insurantType is kept as memberName and fed into both formatted strings in setInstruction.
     */
    public AddMemberDialog(Context context, String insurantType) {
        super(context, R.style.simpleDialog);
        this.context = context;
        this.memberName = insurantType;
        initView(context, memberName);
    }

    private void initView(Context context, String memberType) {
        View content = View.inflate(context, R.layout.dialog_add_member, null);
        setContentView(content);

        // 输入框和说明信息
        inputView = (EditTextWithDel) findViewById(R.id.Input_member_name);
        instructionView = (TextView) findViewById(R.id.input_instruction);
        // This must run after both views are bound, because setInstruction writes to them.
        setInstruction(memberType);

        // //////////////////////// 按钮相关 //////////////////////////
        Button cancelButton = (Button) findViewById(R.id.bt_cancel);
        Button confirmButton = (Button) findViewById(R.id.bt_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm only logs and skips validation entirely.
                if (confirmListener == null) {
                    Log.i("AddMemberDialog", "mConfirmListener == null");
                } else {
                    // Surrounding spaces are dropped before validation, so " Li Lei " is checked
                    // and passed on as "Li Lei".
                    String name = inputView.getValidText(false).trim();
                    if(NameValidator.isValidName(name)){
                        confirmListener.onClickConfirmCallBack(name);
                    }else{
                        AppUtil.showToast(AddMemberDialog.this.context, "姓名只能为2位以上汉字或英文字母！");
                    }
                    Log.i("AddMemberDialog", "mConfirmListener.onClickButtonCallBack()");

                }
            }
        });
        setCanceledOnTouchOutside(true);
    }

    public interface ConfirmListener {
        void onClickConfirmCallBack(String nameStr);
    }

    public void setConfirmListener(ConfirmListener mListener) {
        this.confirmListener = mListener;
    }

    /**
     * Both format strings are filled with the same member type. Any text already typed is cleared,
     * so calling this on an open dialog resets the input.
     */
    public void setInstruction(String insurantType) {
        String promptStr = String.format(context.getResources().getString(R.string.InstructionString), insurantType);
        inputView.setHint(promptStr);
        inputView.setContentText(null);

        String instructionStr = String.format(context.getResources().getString(R.string.InstructionString_2), insurantType);
        instructionView.setText(instructionStr);
    }

    @Override
    public void show() {
        super.show();
        // Forces the soft keyboard up each time the dialog is shown, so the name field can be
        // typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
