/*
 * Turns a list of airports into a sectioned list for a pinned-header list view. setItems inserts a
 * title row whenever FirstLetter changes, then prepends a hot header followed by every IsHot
 * airport, so those airports appear twice. Title rows report view type 0, which is pinned, and one
 * layout serves both types, showing either the letter or the city. resolveIndex maps an index key
 * to the list position of the nearest title.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.CityAirportJson;
import com.dradera.mobile.IKjkbx.widget.KeyIndexer;
import com.dradera.mobile.IKjkbx.widget.PinnedSectionListView;
import com.dradera.mobile.core.adapter.BaseViewHolder;
import com.dradera.mobile.core.adapter.YunBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogAirportAttrAdapter extends YunBaseAdapter<CityAirportJson> implements PinnedSectionListView.PinnedSectionAdapter, KeyIndexer {

    /**
     * Item rows use type 1 and title rows type 0; getViewTypeCount returns 2 to match.
     */
    public int itemViewType = 1;
    public int titleViewType = 0;

    public DialogAirportAttrAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(int i) {
        return R.layout.item_dialog_listview_multiple;
    }

    @Override
    public BaseViewHolder<CityAirportJson> createViewHolder(int i) {
        return new AirportItemHolder();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return titleViewType == viewType;
    }

    @Override
    public int getItemViewType(int position) {
        CityAirportJson cityAirportJson = (CityAirportJson) getItem(position);
        return cityAirportJson.isTitle ? titleViewType : itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // 获得某个字母第一次出现的位置
    @Override
    public int resolveIndex(String key) {

        // Only title rows are compared, but i counts every row, so the result is a list position.
        // Distance is the absolute compareToIgnoreCase value; an equal or smaller one moves the
        // result to that title, and a larger one ends the scan. With titles A, B, D and key C the
        // distances are 2, 1, 1, so D's row is returned; with no titles the result is 0.
        int lastIndex = 0;
        int distance = Integer.MAX_VALUE;
        int curMin = Integer.MAX_VALUE;
        int i = 0;
        for (CityAirportJson item : dataList) {
            if (item.isTitle) {
                curMin = Math.abs(item.FirstLetter.compareToIgnoreCase(key));
                if (curMin == 0) {
                    return i;
                } else if (distance >= curMin) { // 如果这次比上次小然后则记录
                    distance = curMin;
                    lastIndex = i;
                } else if (curMin > distance) { // 如果某次距离又高了此时可以跳出循环
                    break;
                }
            }
            i++;
        }

        return lastIndex;
    }

    @Override
    public void setItems(List<CityAirportJson> items) {

        List<CityAirportJson> brands = new ArrayList<CityAirportJson>();

        List<CityAirportJson> hot = new ArrayList<>();

        String key = "";
        if (items != null) {

            for (CityAirportJson item : items) {
                // A title is added only when the letter differs from the previous item's, so the
                // input must already be grouped by FirstLetter; A1, A2, B1 becomes title A, A1,
                // A2, title B, B1.
                if (!item.FirstLetter.equalsIgnoreCase(key)) {
                    CityAirportJson brandJson = new CityAirportJson();
                    brandJson.FirstLetter = item.FirstLetter;
                    brandJson.isTitle = true;
                    brands.add(brandJson);
                    key = item.FirstLetter;
                }

                brands.add(item);

                if (item.IsHot) {
                    hot.add(item);
                }
            }

            // 热门机场放到列表开头
            if (hot != null) {
                // Since hot is never null, this block always runs and the hot header is prepended
                // even when no airport is hot.
                CityAirportJson airportJson = new CityAirportJson();
                airportJson.FirstLetter = "热门";
                airportJson.isTitle = true;
                hot.add(0, airportJson);
                brands.addAll(0, hot);
            }
        }
        super.setItems(brands);
    }

    class AirportItemHolder extends BaseViewHolder<CityAirportJson> {

        TextView cityText;
        TextView titleText;

        @Override
        public void initViews(View itemView, int type) {
            cityText = (TextView) itemView.findViewById(R.id.tv_dialog_list);
            titleText = (TextView) itemView.findViewById(R.id.tv_dialog_list_title);
        }

        @Override
        public void bindData(CityAirportJson item, int position) {

            // One layout holds both text views, so each bind hides the one this row type does not
            // use; a recycled view would otherwise keep the previous row's visibility.
            if (getItemViewType(position) == titleViewType) {
                titleText.setVisibility(View.VISIBLE);
                cityText.setVisibility(View.GONE);
                titleText.setText(item.FirstLetter);
            } else {
                titleText.setVisibility(View.GONE);
                cityText.setVisibility(View.VISIBLE);
                cityText.setText(item.City);
            }
        }
    }
}
