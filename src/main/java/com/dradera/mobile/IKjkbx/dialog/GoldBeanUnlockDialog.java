/*
 * Lists frozen balances, one row per order, each with an unlock button, inside the
 * ChoiceBaseDialog list shell. Tapping unlock records the row in pendingItem and shows a single
 * reused confirmation dialog. Confirming it calls the unfreezeCurrenciesInOrder API with the order
 * number and the current user id. On success the row is removed and accountBalanceChangeListener
 * is notified. Every API callback casts context to BaseActivity, so the dialog must be built with
 * a BaseActivity.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.pay.Currency;
import com.dradera.mobile.IKjkbx.bean.pay.FrozenAccountBalance;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.List;

public class GoldBeanUnlockDialog extends ChoiceBaseDialog<FrozenAccountBalance> {

    /**
     * Optional callback notified after a successful unlock; it is stored by setOnTabClickListener.
     */
    AccountBalanceChangeListener accountBalanceChangeListener;

    public interface AccountBalanceChangeListener {
        void onAccountBalanceChanger(boolean isFreePaymentTab);
    }


    public GoldBeanUnlockDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setTitleText(context.getString(R.string.unlock));
        setTabs(null);
        setAdapter(new CommonAdapter(context, R.layout.gold_bean_unlock_dialog) {
            @Override
            protected void convert(ViewHolder holder, Object o) {
                bindItem(holder, (FrozenAccountBalance) o);
            }

            protected void bindItem(ViewHolder holder, final FrozenAccountBalance item) {

                holder.setText(R.id.tv_order_num, "订单号 " + item.orderNum);
                holder.setText(R.id.tv_order_name, item.productName);

                // Balance amounts are divided by 100 and shown with two decimals, so 12345 is
                // shown as 123.45. Other currencies show the raw amount through the gold-bean
                // string.
                if (Currency.isBalancePay(item.currencyId)) {
                    holder.setText(R.id.tv_bean_num, Html.fromHtml(context.getString(R.string.has_locked_balance,
                            StringUtil.formatTwoDecimals(item.getAmount() / 100.00))));
                } else {
                    holder.setText(R.id.tv_bean_num, Html.fromHtml(context.getString(R.string.has_locked_gold_bean, item.getAmount())));
                }

                // The click handler reads the item from the view tag at click time rather than
                // from the captured variable, so the row's current item is the one unlocked.
                holder.setTag(R.id.tv_unlock, item);

                holder.setOnClickListener(R.id.tv_unlock, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog((FrozenAccountBalance) v.getTag());
                    }
                });
            }
        });
        setEmptyView(R.drawable.ic_no_data, "暂无解冻数据");
    }
    /**
     * Created lazily on the first unlock tap and reused afterwards. Its message text is built
     * once, from the currency of the item passed on that first call.
     */
    SimpleDialog confirmDialog;
    // the balance the confirm dialog currently refers to
    FrozenAccountBalance pendingItem;

    void showConfirmDialog(final FrozenAccountBalance item) {
        // Set before the dialog is shown so that the reused dialog's callback, which reads
        // pendingItem, unlocks the most recently tapped row.
        pendingItem = item;
        if (confirmDialog == null) {
            confirmDialog = SimpleDialog.create(context, context.getString(R.string.instrution), context.getString(R.string.unlock_gold_or_balance_hint, Currency.getNameByValue(item.currencyId)), context.getString(R.string.cancel), context.getString(R.string.sure), new HzBaseDialog.TwoButtonListener() {
                @Override
                public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                    // Either button closes the confirmation; only the right-hand button starts the
                    // unlock.
                    confirmDialog.dismiss();
                    if (side == HzBaseDialog.ButtonSide.RIGHT) {
                        unlockBalance(pendingItem);
                    }
                }
            });
        }
        // Stops a second tap from showing the same dialog again while it is already open.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }


    /**
     * Only stores the balance-change callback, despite the method name.
     */
    public void setOnTabClickListener(AccountBalanceChangeListener accountBalanceChangeListener) {
        this.accountBalanceChangeListener = accountBalanceChangeListener;
    }

    /**
     * The callback runs onPreExecute, then onSuccess or onFailed, then onFinished, showing and
     * hiding the activity's progress message around the request.
     */
    void unlockBalance(final FrozenAccountBalance item) {
        UserApi.getInstance(context).unfreezeCurrenciesInOrder(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                BaseActivity activity = (BaseActivity) context;
                activity.showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                BaseActivity activity = (BaseActivity) context;
                activity.toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String message) {
                BaseActivity activity = (BaseActivity) context;
                activity.toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                BaseActivity activity = (BaseActivity) context;
                activity.showToast(Currency.getNameByValue(item.currencyId) + "已解冻");
                if (accountBalanceChangeListener != null) {
                    // Always reports true after a successful unlock.
                    accountBalanceChangeListener.onAccountBalanceChanger(true);
                }
                // Removes the row through the adapter inherited from ChoiceBaseDialog, using the
                // item reference captured for this request.
                adapter.remove(item);
            }
        }, item.orderNum, (long) UserSession.getInstance(context).getUserId());
    }

    public void setBalanceList(List<FrozenAccountBalance> list) {
        // The title takes its currency name from the first entry only. A null or empty list leaves
        // the title as set in initView, and the list goes to setItems with no preselection.
        if (list != null && list.size() > 0) {
            FrozenAccountBalance item = list.get(0);
            setTitleText(context.getString(R.string.unlock) + Currency.getNameByValue(item.currencyId));
        }
        super.setItems(list, null);
    }
}
