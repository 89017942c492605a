/*
 * Shows a recommended renewal product: its name, a list of selling points rendered from HTML, a
 * close icon and a replace link handled by the caller's listener. The constructor builds the views
 * and the list adapter in initViews, which ends by calling bindProduct. bindProduct can be called
 * again later to show another product.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.RenewalProduct;
import com.dradera.mobile.IKjkbx.widget.AbsListView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

public class RenewalRefereeDialog extends Dialog {
    Context context;
    TextView replaceProductView;
    TextView productNameView;
    CommonAdapter<String> adapter;
    AbsListView sellPointList;

    public RenewalRefereeDialog(Context context, RenewalProduct product, View.OnClickListener replaceOnclickListener) {
        super(context, R.style.simpleDialog);
        this.context = context;
        initViews(context, product, replaceOnclickListener);

    }

    public void initViews(Context context, RenewalProduct product, View.OnClickListener replaceProductListener) {
        View view = View.inflate(context, R.layout.dialog_renewal_referee, null);
        setContentView(view);
        // Dialog.findViewById searches the content view set just above, so these lookups must
        // follow setContentView.
        ImageView closeImage = (ImageView) findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        replaceProductView = (TextView) findViewById(R.id.tv_view_replace_product);
        productNameView = (TextView) findViewById(R.id.tv_pro_name);
        sellPointList = (AbsListView) findViewById(R.id.list_view_pro_sell_point);
        replaceProductView.setOnClickListener(replaceProductListener);
        adapter = new CommonAdapter<String>(this.context, R.layout.item_renewal_referee) {
            @Override
            protected void convert(ViewHolder viewHolder, String sellPoint) {
                convertSellPoint(viewHolder, sellPoint);
            }

            protected void convertSellPoint(ViewHolder viewHolder, String sellPoint) {
                // Each label is parsed with Html.fromHtml, so markup in a selling point is
                // rendered as styled text rather than shown literally.
                viewHolder.setText(R.id.tv_sell_point, Html.fromHtml(sellPoint));
            }
        };
        sellPointList.setAdapter(adapter);
        setCanceledOnTouchOutside(true);
        bindProduct(product);
    }

    public void bindProduct(RenewalProduct product) {
        // A null product changes nothing, leaving whatever was bound before.
        if (product != null) {
            // The product is stored as the replace link's tag, so the caller's listener can read
            // it back from the clicked view with getTag().
            replaceProductView.setTag(product);
            productNameView.setText(product.getProductName());
            if (product.labelList != null && product.labelList.size() > 0) {
                sellPointList.setVisibility(View.VISIBLE);
                adapter.set(product.labelList);
            } else {
                // A null or empty label list hides the list, while the adapter keeps its previous
                // items.
                sellPointList.setVisibility(View.GONE);
            }
        }
    }

}
