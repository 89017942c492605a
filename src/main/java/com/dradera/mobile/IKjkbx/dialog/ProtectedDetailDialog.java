/*
 * Bottom sheet listing the protection details of one RTrialItem. showTrialItem clears the
 * container and asks GeneSelectionManager to load rows for the item's id. Each showItem callback
 * inflates one row, showing a RestrictGeneWidget when a gene is given and the item's full premium
 * text otherwise, plus an optional HTML description. Gene submissions go to the
 * RestrictChangeListener along with the manager's current gene parameters. submitRestrict rebuilds
 * the rows from the stored item and then refreshes the manager.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RTrialItem;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictRule;
import com.dradera.mobile.IKjkbx.c.RestrictSubmitListener;
import com.dradera.mobile.IKjkbx.request.GeneParam;
import com.dradera.mobile.IKjkbx.request.RuleParam;
import com.dradera.mobile.IKjkbx.utils.GeneSelectionManager;
import com.dradera.mobile.IKjkbx.widget.RestrictGeneWidget;
import com.dradera.mobile.core.image.ImageLoader;

import java.util.List;

public class ProtectedDetailDialog extends Down2UpDialog implements RestrictSubmitListener {

    ImageView closeView;

    TextView nameView;
    LinearLayout detailContainer;//包含各种内容

    /**
     * Last item passed to showTrialItem; reloadDetail rebuilds from it.
     */
    RTrialItem trialItem;

    /**
     * Kept for inflating rows and building widgets inside the load callback.
     */
    Context context;

    public ProtectedDetailDialog(Context context) {
        super(context);
        setup(context);
    }

    private void bindViews() {
        closeView = (ImageView) findViewById(R.id.iv_protected_close);
        nameView = (TextView) findViewById(R.id.tv_protected_name);
        detailContainer = (LinearLayout) findViewById(R.id.llayout_protected_detail);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtectedDetailDialog.this.dismiss();
            }
        });
    }

    private void setup(Context context) {
        this.context = context;
        setContentView(R.layout.protected_detail_dialog);
        getWindow().setGravity(Gravity.BOTTOM);//底部弹出
        setCanceledOnTouchOutside(true);
        // Runs after setContentView, since the views are looked up in the inflated layout.
        bindViews();

        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window spans the full display width. On a 1080 by 1920 display it is 1080 by 1440
        // pixels.
        p.width = d.widthPixels;
        p.height = (int) (d.heightPixels * 0.75);//为屏幕四分之三
        dialogWindow.setAttributes(p);

        setCanceledOnTouchOutside(true);
    }

    /**
     * Requires a prior showTrialItem call, because trialItem is dereferenced there.
     */
    private void reloadDetail() {
        showTrialItem(trialItem);
    }

    public void showTrialItem(RTrialItem item) {
        trialItem = item;
        nameView.setText(item.getName());
        // Cleared first so a reload replaces the rows rather than adding to them.
        detailContainer.removeAllViews();
        GeneSelectionManager.getInstance().loadItems(item.getTrialItemId(), new GeneSelectionManager.ItemListener() {
            @Override
            public void showItem(RTrialItem item, RestrictGene geneBean, boolean isShow) {
                // Each row uses the RTrialItem passed to this callback, which shadows the one
                // given to showTrialItem. The row is inflated without a parent; its layout params
                // are supplied when it is added.
                View restrictItem = LayoutInflater.from(context).inflate(R.layout.item_protected_detail_dialog, null);

                TextView contentView = (TextView) restrictItem.findViewById(R.id.tv_protected_content);
                TextView descView = (TextView) restrictItem.findViewById(R.id.tv_protected_desc);
                ImageView logoView = (ImageView) restrictItem.findViewById(R.id.iv_protected_item_logo);
                // The logo is loaded only for a non-empty icon; otherwise the view is left as
                // inflated.
                if (!TextUtils.isEmpty(item.icon)) {
                    ImageLoader.getInstance().displayImage(item.icon, logoView);
                }
                LinearLayout restrictDetailLayout = (LinearLayout) restrictItem.findViewById(R.id.llayout_protected_item_detail);


                // A gene replaces the plain content text with an interactive widget.
                if (geneBean != null) {
                    contentView.setVisibility(View.GONE);
                    restrictDetailLayout.setVisibility(View.VISIBLE);
                    restrictDetailLayout.removeAllViews();
                    RestrictGeneWidget geneWidget = new RestrictGeneWidget(context);

                    geneWidget.setLabelTextViewShow(false);
                    geneWidget.setData(geneBean);
                    geneWidget.setVisibility(View.VISIBLE);
                    geneWidget.setSubmitRestrictRuleListener(new RestrictGeneWidget.RestrictRuleListener() {
                        @Override
                        public void onSubmit(GeneParam data) {//更新
                            if (null != restrictListener) {
                                // Sends the manager's full gene parameter list together with the
                                // one just changed; the third argument is null here.
                                List<GeneParam> params = GeneSelectionManager.getInstance().getGeneParams();
                                restrictListener.onRestrictChange(params, data, null);
                            }
                        }

                        @Override
                        public RuleParam getRuleParam() {//获取规则参数
                            // No rule parameters are supplied from this dialog.
                            return null;
                        }
                    });

                    restrictDetailLayout.addView(geneWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


                } else {
                    restrictDetailLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // Without a gene, the row shows the item's full premium with its unit.
                    contentView.setText(item.getFullPremiumWithUnit());
                }
                // An empty description hides the view; otherwise it is rendered as HTML.
                if (TextUtils.isEmpty(item.description)) {
                    descView.setVisibility(View.GONE);
                } else {
                    descView.setText(Html.fromHtml(item.description));
                }
                detailContainer.addView(restrictItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    /**
     * Optional; when null, gene submissions are not forwarded.
     */
    RestrictDetailDialog.RestrictChangeListener restrictListener;

    public void setRestrictListener(RestrictDetailDialog.RestrictChangeListener restrictListener) {
        this.restrictListener = restrictListener;
    }

    /**
     * Rebuilds the rows from the stored trialItem first, then asks GeneSelectionManager to
     * refresh.
     */
    @Override
    public void submitRestrict(RestrictRule data, String remark) {
        reloadDetail();
        GeneSelectionManager.getInstance().refresh();
    }
}
