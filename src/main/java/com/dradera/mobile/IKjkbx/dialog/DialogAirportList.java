/*
 * Shows a letter-indexed list of cities and lets the user pick an airport. Scrolling keeps the
 * letter index and the floating section toast on the FirstLetter of the first visible row. Tapping
 * a city with one airport reports it through the AirportSelectListener and closes the dialog. A
 * city with several airports opens a nested DialogList, whose clicks come back to the same
 * onItemClick, which reports the airport and closes both dialogs. setAdapter must be given a
 * YunBaseAdapter of CityAirportJson rows.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.Airports;
import com.dradera.mobile.IKjkbx.bean.insure.CityAirportJson;
import com.dradera.mobile.IKjkbx.widget.DialogList;
import com.dradera.mobile.IKjkbx.widget.LetterIndexView;
import com.dradera.mobile.IKjkbx.widget.PinnedSectionListView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.adapter.YunBaseAdapter;
import com.dradera.mobile.core.widget.BaseDialog;

import java.util.List;

/**
 * Serves as the click listener for both its own list and the nested airport list, so onItemClick
 * tells them apart by item type.
 */
public class DialogAirportList extends BaseDialog implements AdapterView.OnItemClickListener {

    public interface AirportSelectListener {
        void onAirportSelected(Airports airport);
    }

    private Context context;
    private PinnedSectionListView listView;
    private LinearLayout titleLayout;
    private TextView titleText;
    private LetterIndexView letterIndexView;// 悬浮的字母索引
    private RelativeLayout sectionToastLayout;// toast颜色展示
    private TextView sectionToastText;// 悬浮的字母textView
    /**
     * Package-visible; while it is null, notifyAirportSelected drops every pick without error.
     */
    AirportSelectListener listener;

    public DialogAirportList(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called from the constructor; setContentView has to run first because every findViewById
     * below searches the inflated layout.
     */
    public void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_airport_list);
        listView = (PinnedSectionListView) findViewById(R.id.lv_dialog);
        letterIndexView = (LetterIndexView) findViewById(R.id.letteriv_dialog_list);
        titleLayout = (LinearLayout) findViewById(R.id.llayout_dialog_title);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        ImageView closeView = (ImageView) findViewById(R.id.iv_close_dialog);
        sectionToastLayout = (RelativeLayout) findViewById(R.id.insuranceList_rl_section_toast_layout);
        sectionToastText = (TextView) findViewById(R.id.insuranceList_tv_section_toast_text);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        letterIndexView.setListView(listView);
        letterIndexView.setSectionToast(sectionToastText, sectionToastLayout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // There is no adapter until setAdapter runs, so early scroll events are skipped.
                // The cast requires a YunBaseAdapter of CityAirportJson; any other adapter fails
                // here with ClassCastException.
                if (listView.getAdapter() != null) {
                    CityAirportJson json = ((YunBaseAdapter<CityAirportJson>) listView.getAdapter()).getItem(firstVisibleItem);
                    String currentLetter = json.FirstLetter;
                    // The index selection is left alone while LetterIndexView.isTouching is set,
                    // so it does not change during a touch on the index.
                    if (!LetterIndexView.isTouching) {
                        // 此处将IndexView的选中对应到CityAirportJson的FirstLetter
                        updateLetterIndex(currentLetter);
                    }
                    // An empty or null letter keeps the toast's previous text.
                    if (!TextUtils.isEmpty(currentLetter)) {
                        sectionToastText.setText(currentLetter);
                    }
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Receives the FirstLetter of the top visible row, marks it as the index's selection and
     * redraws the index.
     */
    protected void updateLetterIndex(String currentCity) {
        letterIndexView.setOldSelect(currentCity);
        letterIndexView.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Main-list rows are CityAirportJson; rows of the nested DialogList are Airports, because
        // both lists share this listener.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof CityAirportJson) {
            CityAirportJson json = (CityAirportJson) item;
            // Section header rows do nothing when tapped.
            if (json.isTitle) {
                return;
            }
            // Example: a city with 3 airports opens the nested list, while a city with 1 airport
            // is reported at once. Each non-title row needs at least one airport, because get(0)
            // throws on an empty list.
            if (json.Airports.size() > 1) {
                showAirportList(json.Airports);
            } else {
                notifyAirportSelected(json.Airports.get(0));
                dismiss();
            }
        } else if (item instanceof Airports) {
            // Only the nested list yields Airports, so showAirportList has already set listDialog;
            // both the nested dialog and this one close.
            notifyAirportSelected((Airports) item);
            listDialog.dismiss();
            dismiss();
        }
    }

    /**
     * Holds the most recent nested dialog; each showAirportList call replaces it.
     */
    DialogList listDialog;

    /**
     * Builds a fresh DialogList that shows each airport's name and registers this dialog as its
     * click listener, so the choice returns to onItemClick as an Airports item.
     */
    private void showAirportList(List<Airports> AirportsList) {
        listDialog = new DialogList(context);
        CommonAdapter<Airports> adapter = new CommonAdapter<Airports>(context,
                R.layout.item_dialog_listview, AirportsList) {

            @Override
            protected void convert(ViewHolder holder, Airports airport) {
                bindAirport(holder, airport);
            }

            protected void bindAirport(ViewHolder holder, Airports airport) {
                holder.setText(R.id.tv_dialog_list, airport.AirportName);
            }

        };
        listDialog.setAdapter(adapter);
        listDialog.setOnItemClickListener(this);
        listDialog.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title bar is shown only for non-empty titles; an empty title leaves the layout's
        // visibility unchanged.
        super.setTitle(title);
        if (!TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void notifyAirportSelected(Airports airport) {
        if (listener != null) {
            listener.onAirportSelected(airport);
        }
    }

    public void setListener(AirportSelectListener listener) {
        this.listener = listener;
    }

}
