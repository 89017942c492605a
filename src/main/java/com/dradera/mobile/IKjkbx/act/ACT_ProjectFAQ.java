/*
 * Shows question-and-answer pairs handed in through the "intent_data" extra as one list, with each
 * Option's Key as the title and its Value as the content.
 */
package com.dradera.mobile.IKjkbx.act;

import android.widget.ListView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.response.projectDetail.Option;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

import java.util.ArrayList;

/**
 * 常见问题
 */
public class ACT_ProjectFAQ extends BaseActivity {
    @ViewInject(id = R.id.list_view)
    ListView list_view;

    @Override
    protected int getLayoutId() {
        return R.layout.act_project_faq;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.pro_detail_faq, null);

        // Unchecked cast of the serializable extra.
        ArrayList<Option> mOptionList = (ArrayList<Option>) getIntent().getSerializableExtra("intent_data");
        // When the extra is missing, no adapter is set and the list stays empty.
        if (mOptionList != null) {
            list_view.setAdapter(new CommonAdapter<Option>(mContext, R.layout.item_project_faq, mOptionList) {
                @Override
                protected void convert(ViewHolder helper, Option item) {
                    helper.setText(R.id.tv_title, item.Key);
                    helper.setText(R.id.tv_content, item.Value);
                }
            });
        }
    }
}
