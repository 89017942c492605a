/*
 * Shows a letter-indexed list of destinations in a dialog and handles no item clicks itself.
 * Scrolling keeps the letter index and the floating section toast on the Initial of the first
 * visible row. For that, setAdapter must receive a YunBaseAdapter of Destination items.
 * showButtons can reveal an OK/Cancel bar that reports through a DestinationSelectListener.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.Destination;
import com.dradera.mobile.IKjkbx.widget.LetterIndexView;
import com.dradera.mobile.IKjkbx.widget.PinnedSectionListView;
import com.dradera.mobile.core.adapter.YunBaseAdapter;
import com.dradera.mobile.core.widget.BaseDialog;

public class DialogDestinationList extends BaseDialog {

    /**
     * Within this class it is called only by the OK button, and always with a null argument.
     */
    public interface DestinationSelectListener {
        public void onDestinationSelected(String destination);
    }

    private Context context;
    private PinnedSectionListView listView;
    private LinearLayout titleLayout, buttonLayout;
    private TextView titleText;
    private LetterIndexView letterIndexView;// 悬浮的字母索引
    private RelativeLayout sectionToastLayout;// toast颜色展示
    private TextView sectionToastText;// 悬浮的字母textView
    private Button cancelButton, okButton;

    public DialogDestinationList(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs from the constructor; setContentView must come before the view lookups, which search
     * the inflated layout.
     */
    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_destination_list);
        listView = (PinnedSectionListView) findViewById(R.id.lv_dialog);
        letterIndexView = (LetterIndexView) findViewById(R.id.letteriv_dialog_list);
        titleLayout = (LinearLayout) findViewById(R.id.llayout_dialog_title);
        sectionToastLayout = (RelativeLayout) findViewById(R.id.insuranceList_rl_section_toast_layout);
        sectionToastText = (TextView) findViewById(R.id.insuranceList_tv_section_toast_text);
        buttonLayout = (LinearLayout) findViewById(R.id.llayout_dialog_btn);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        okButton = (Button) findViewById(R.id.btn_dialog_ok);
        letterIndexView.setListView(listView);
        letterIndexView.setSectionToast(sectionToastText, sectionToastLayout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped until setAdapter has run. The cast fails with ClassCastException unless
                // the adapter is a YunBaseAdapter of Destination.
                if (listView.getAdapter() != null) {
                    Destination json = ((YunBaseAdapter<Destination>) listView.getAdapter()).getItem(firstVisibleItem);
                    String currentLetter = json.Initial;
                    // Not updated while LetterIndexView.isTouching is set, so the index selection
                    // does not change during a touch on the index.
                    if (!LetterIndexView.isTouching) {
                        // 此处将IndexView的选中对应到Destination的Initial
                        updateLetterIndex(currentLetter);
                    }
                    // An empty or null initial keeps the toast's previous text.
                    if (!TextUtils.isEmpty(currentLetter)) {
                        sectionToastText.setText(currentLetter);
                    }
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Receives a Destination's Initial, marks it selected in the index and redraws the index.
     */
    protected void updateLetterIndex(String currentCity) {
        letterIndexView.setOldSelect(currentCity);
        letterIndexView.invalidate();
    }

    /**
     * Each call makes the button bar visible and replaces both click handlers. Cancel only
     * dismisses. OK calls the listener with null, if a listener was given, and then dismisses.
     */
    public void showButtons(final DestinationSelectListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDestinationSelected(null);
                }
                dismiss();
            }
        });
    }

}
