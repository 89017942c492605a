/*
 * Choice dialog for applying a red envelope to an order. Rows show amount, threshold, scope and
 * expiry. Frozen envelopes are greyed out and offer an unlock that asks for confirmation and then
 * calls the unfreeze API. Tapping a row toggles the selection, matched by voucherSerialNo, and the
 * confirm button passes the selection to selectListener only when isUsable holds against
 * orderAmount. The title's left action opens an activation dialog whose usable result is selected
 * and reported at once. balanceListener is told after a successful unlock or a usable activation.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.pay.RedEnvelope;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

import java.util.List;

/**
 * 选择红包弹窗
 */
public class RedEnvelopeChoiceDialog extends ChoiceBaseDialog<RedEnvelope> {

    /**
     * Current choice, where null means no envelope. Rows and clicks compare it by voucherSerialNo,
     * not by reference.
     */
    RedEnvelope selectedEnvelope;

    /**
     * Built on first use and reused afterwards.
     */
    RedEnvelopeInputDialog activateDialog;

    RedEnvelopeSelectListener selectListener;

    SimpleDialog confirmDialog;//解冻确认弹窗

    /**
     * Read by the cached confirm dialog when its right button is pressed, so reusing that dialog
     * unlocks the envelope most recently tapped.
     */
    RedEnvelope unlockTarget;//待解冻的红包

    GoldBeanUnlockDialog.AccountBalanceChangeListener balanceListener;

    /**
     * Passed to the activation dialog when it is first built.
     */
    List<Integer> envelopeIds;

    /**
     * Compared with each envelope's threshold in isUsable. While it stays 0, only envelopes with a
     * threshold of 0 or less are usable.
     */
    long orderAmount = 0L;//订单支付金额

    public RedEnvelopeChoiceDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setTitleText("使用红包");
        setLeftTitle("激活红包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivateDialog();
            }
        });
        setTabs(null);

        setAdapter(new CommonAdapter<RedEnvelope>(context, R.layout.redenvelope_choice_dialog) {
            @Override
            protected void convert(ViewHolder holder, final RedEnvelope envelope) {
                bindEnvelope(holder, envelope);
            }

            protected void bindEnvelope(ViewHolder holder, final RedEnvelope envelope) {
                holder.setText(R.id.tv_rmb_amount, "" + envelope.getAmount() / 100);
                holder.setText(R.id.tv_use_condition, context.getString(R.string.red_envelope_use_condition, envelope.getThresholdAmount() / 100));
                holder.setText(R.id.tv_use_desc, envelope.applyScopeDesc);
                holder.setText(R.id.tv_use_date_limit, context.getString(R.string.red_envelope_use_date_limit, envelope.expiredDate));

                // Frozen envelopes have every part of the row disabled.
                holder.setEnabled(R.id.tv_rmb_symbol, !envelope.isFrozen);
                holder.setEnabled(R.id.tv_rmb_amount, !envelope.isFrozen);
                holder.setEnabled(R.id.tv_use_condition, !envelope.isFrozen);
                holder.setEnabled(R.id.tv_use_desc, !envelope.isFrozen);
                holder.setEnabled(R.id.tv_use_date_limit, !envelope.isFrozen);
                holder.setEnabled(R.id.llayout_red_envelope_right, !envelope.isFrozen);
                holder.setEnabled(R.id.llayout_red_envelope_left, !envelope.isFrozen);
                // The unlock listener is set only on frozen rows. Other rows keep the unlock view
                // invisible, so it still takes its space.
                if (envelope.isFrozen) {
                    holder.setVisibility(R.id.tv_unlock, View.VISIBLE);
                    holder.setOnClickListener(R.id.tv_unlock, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUnlockConfirm(envelope);
                        }
                    });
                } else {
                    holder.setVisibility(R.id.tv_unlock, View.INVISIBLE);
                }

                if (selectedEnvelope != null && TextUtils.equals(selectedEnvelope.voucherSerialNo, envelope.voucherSerialNo)) {//选中
                    holder.setSelected(R.id.iv_red_envelope, true);
                } else {
                    holder.setSelected(R.id.iv_red_envelope, false);
                }
            }


        });

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RedEnvelope envelope = getItem(position);

                // A frozen envelope only shows a toast and leaves the selection unchanged.
                if (envelope.isFrozen) {
                    ((BaseActivity) context).showToast(R.string.red_envelope_has_frozen);
                } else {
                    if (selectedEnvelope != null && TextUtils.equals(selectedEnvelope.voucherSerialNo, envelope.voucherSerialNo)) {//选择就是取消选择的动作
                        selectedEnvelope = null;
                    } else {
                        selectedEnvelope = envelope;
                    }
                    // setSelected2 refreshes the list so the selected icon moves to the new row.
                    setSelected2(selectedEnvelope);
                }
            }
        });
        setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting and closing need both a selectListener and a usable selection.
                // Confirming with nothing selected passes null, because isUsable accepts null.
                // Otherwise the condition toast shows and the dialog stays open.
                if (selectListener != null && isUsable(selectedEnvelope)) {
                    selectListener.onRedEnvelopeSelect(selectedEnvelope);
                    RedEnvelopeChoiceDialog.this.dismiss();
                } else {
                    ((BaseActivity) context).showToast("红包不满足使用条件");
                }
            }
        });
        setEmptyView(R.drawable.ic_no_red_envelope, context.getString(R.string.red_envelope_no_data));
    }

    void showActivateDialog() {
        // Built once, capturing envelopeIds as they are at that moment.
        if (activateDialog == null) {
            activateDialog = new RedEnvelopeInputDialog(context, envelopeIds);
            activateDialog.setSelectListener(new RedEnvelopeSelectListener() {
                @Override
                public void onRedEnvelopeSelect(RedEnvelope data) {
                    // A usable activated envelope updates the balance listener and becomes the
                    // selection. dismiss here closes this choice dialog, even when no
                    // selectListener is set.
                    if (data != null && isUsable(data)) {
                        if (balanceListener != null) {
                            balanceListener.onAccountBalanceChanger(true);
                        }

                        if (selectListener != null) {
                            selectedEnvelope = data;
                            selectListener.onRedEnvelopeSelect(selectedEnvelope);
                        }
                        dismiss();
                    } else {
                        ((BaseActivity) context).showToast("红包激活成功，但不满足使用条件，已自动保存至您的账户。");
                    }
                }
            });
        }
        // Avoids showing an already visible dialog again.
        if (!activateDialog.isShowing())
            activateDialog.show();
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Stores the selection and refreshes so rows re-bind their selected state.
     */
    public void setSelected2(RedEnvelope selected) {
        this.selectedEnvelope = selected;
        refresh();
    }

    public void setBalanceListener(GoldBeanUnlockDialog.AccountBalanceChangeListener balanceListener) {
        this.balanceListener = balanceListener;
    }

    public void setOnTabClickListener(RedEnvelopeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The base class gets no selection. The chosen envelope is kept here and matched by
     * voucherSerialNo when rows bind.
     */
    public void setItems(List<RedEnvelope> items, RedEnvelope selected) {
        super.setItems(items, null);
        this.selectedEnvelope = selected;
    }

    /**
     * The target is stored before showing, so the cached confirm dialog acts on this envelope.
     */
    void showUnlockConfirm(final RedEnvelope envelope) {
        unlockTarget = envelope;
        if (confirmDialog == null) {
            confirmDialog = SimpleDialog.create(context, context.getString(R.string.instrution), context.getString(R.string.unlock_gold_or_balance_hint, "红包"), context.getString(R.string.cancel), context.getString(R.string.sure), new HzBaseDialog.TwoButtonListener() {
                        @Override
                        public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                            // The dialog closes on either button; only the right button unlocks.
                            confirmDialog.dismiss();
                            if (side == HzBaseDialog.ButtonSide.RIGHT) {
                                unlockEnvelope(unlockTarget);
                            }
                        }
                    }
            );
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 解冻红包
     */
    void unlockEnvelope(final RedEnvelope envelope) {
        // Unfreezes by the envelope's orderNum for the current session user. The progress message
        // opens in onPreExecute and closes in onFinished. Context is cast to BaseActivity
        // throughout, so the dialog must be created with one.
        UserApi.getInstance(context).unfreezeCurrenciesInOrder(
                new ApiCallback() {

                    @Override
                    public void onPreExecute(String cmd) {
                        ((BaseActivity) context).toShowProgressMsg();
                    }

                    @Override
                    public void onAsyncParse(ResponseBean result) {

                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        ((BaseActivity) context).showToast("红包已解冻");
                        // Success is applied locally by clearing isFrozen and refreshing, so the
                        // row becomes selectable without reloading the list.
                        envelope.isFrozen = false;
                        refresh();
                        if (balanceListener != null) {
                            balanceListener.onAccountBalanceChanger(true);
                        }
                    }

                    @Override
                    public void onFailed(ResponseBean result) {
                        ((BaseActivity) context).showToast(result.getMsg());
                    }

                    @Override
                    public void onFinished(ResponseBean result) {
                        ((BaseActivity) context).toCloseProgressMsg();
                    }
                },
                envelope.orderNum,
                UserSession.getInstance(context).getUserId());
    }

    boolean isUsable(RedEnvelope envelope) {
        // Null counts as usable; otherwise the threshold must not exceed orderAmount. For example,
        // a threshold of 10000 is unusable with orderAmount 9999 and usable with 10000.
        if (envelope == null || (envelope != null && envelope.getThresholdAmount() <= orderAmount)) {
            return true;
        }
        return false;
    }

    public interface RedEnvelopeSelectListener {
        void onRedEnvelopeSelect(RedEnvelope data);
    }


}
