/*
 * Inflates a three-step status strip with two connector images, three state icons and three
 * labels. Steps are marked through their selected state, so the look of each state comes from the
 * layout's resources.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class InsStateProgressView extends LinearLayout {

    Context context;

    ImageView progressImage1;
    ImageView progressImage2;

    ImageView stateImage1;
    ImageView stateImage2;
    ImageView stateImage3;

    TextView text1;
    TextView text2;
    TextView text3;

    public InsStateProgressView(Context context) {
        super(context);
        initViews();
    }

    public InsStateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below search them.
        context = getContext();
        View.inflate(context, R.layout.custom_view_ins_state_progress, this);
        progressImage1 = (ImageView) findViewById(R.id.iv_progress_1);
        progressImage2 = (ImageView) findViewById(R.id.iv_progress_2);
        stateImage1 = (ImageView) findViewById(R.id.iv_state_1);
        stateImage2 = (ImageView) findViewById(R.id.iv_state_2);
        stateImage3 = (ImageView) findViewById(R.id.iv_state_3);
        text1 = (TextView) findViewById(R.id.tv_text_1);
        text2 = (TextView) findViewById(R.id.tv_text_2);
        text3 = (TextView) findViewById(R.id.tv_text_3);
    }

    public void setState(int position) {
        // Positions outside 1 to 4 are ignored. Position 1 selects the first step, 2 also relabels
        // it as paid, and 3 additionally selects the second step and the first connector. Nothing
        // is ever deselected, so a lower position after a higher one leaves the earlier marks.
        if (position < 1 || position > 4) {
            return;
        } else if (1 == position) {
            text1.setSelected(true);
            stateImage1.setSelected(true);
        } else if (2 == position) {
            text1.setSelected(true);
            stateImage1.setSelected(true);
            text1.setText("已支付");
        } else if (3 == position) {
            text1.setText("已支付");
            text1.setSelected(true);
            stateImage1.setSelected(true);
            text2.setSelected(true);
            stateImage2.setSelected(true);
            progressImage1.setSelected(true);
        }
    }
}
