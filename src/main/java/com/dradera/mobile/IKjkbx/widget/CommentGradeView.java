/*
 * Shows a good, middle and bad rating breakdown. The constructors inflate a fixed layout into the
 * view and keep the Context. setData or setGradeValues then fill three labels, three
 * HorizontalProgressBar bars and a headline text from the three percentages. formatGradeLabel and
 * setGradeValues read the Context that initView stores, so they work only after construction has
 * run.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.prodetail.CommentStatInfo;

public class CommentGradeView extends RelativeLayout {
    Context context;

    public CommentGradeView(Context context) {
        super(context);
        initView(context);
    }

    public CommentGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Pads the formatted label by how many digits the score has: 7 gets five trailing spaces, 42
     * gets three, and 100 or more gets none, so labels with fewer digits take up extra width.
     */
    public String formatGradeLabel(int stringId, int score) {
        String label = context.getString(stringId, score);
        if (score < 10) {
            label += "     ";
        } else if (score < 100) {
            label += "   ";
        }

        return label;
    }

    public void setGradeValues(int good, int middle, int bad) {
        TextView percentView = ((TextView)findViewById(R.id.tv_comment_percent_num));
        // The headline shows only the good percentage; middle and bad appear only in their own
        // labels and bars.
        percentView.setText(context.getString(R.string.comment_grade, good));
        ((TextView) findViewById(R.id.tv_comment_good)).setText(formatGradeLabel(R.string.comment_good, good));
        ((TextView) findViewById(R.id.tv_comment_middle)).setText(formatGradeLabel(R.string.comment_middle, middle));
        ((TextView) findViewById(R.id.tv_comment_bad)).setText(formatGradeLabel(R.string.comment_bad, bad));
        ((HorizontalProgressBar) findViewById(R.id.hpbar_comment_good)).setProgress(good);
        ((HorizontalProgressBar) findViewById(R.id.hpbar_comment_middle)).setProgress(middle);
        ((HorizontalProgressBar) findViewById(R.id.hpbar_comment_bad)).setProgress(bad);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.comment_grade_view, this, true);
    }

    public void setData(CommentStatInfo data) {
        // The casts drop the fraction, so 87.9 becomes 87 for both the label and the bar.
        setGradeValues((int) data.GoodCommentPercent, (int) data.MiddleCommentPercent, (int) data.BadCommentPercent);
    }
}
