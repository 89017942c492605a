/*
 * Builds a letter-sectioned, multi-select list of destinations for a pinned-header list view.
 * setItems inserts each destination under a title row for its Initial, keeping titles in ascending
 * order and creating missing ones, and counts the preselected items. Taps then toggle IsSelected
 * on the bean up to maxSelectable, keeping selectedCount in step. getSelectedNames joins the
 * chosen names, and resolveIndex maps an index key to the nearest title row.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.Destination;
import com.dradera.mobile.IKjkbx.widget.KeyIndexer;
import com.dradera.mobile.IKjkbx.widget.PinnedSectionListView;
import com.dradera.mobile.core.adapter.BaseViewHolder;
import com.dradera.mobile.core.adapter.YunBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogDestnAttrAdapter extends YunBaseAdapter<Destination> implements PinnedSectionListView.PinnedSectionAdapter, KeyIndexer {

    /**
     * Upper limit on selections: 5 by default, 1 after setSingleChoice(true).
     */
    int maxSelectable = 5;
    /**
     * Count of selected items; setItems recounts it from IsSelected, taps raise or lower it, and
     * getSelectedNames stops after this many matches.
     */
    int selectedCount = 0;

    /**
     * Created on the first showLimitToast call and then reused, so its message keeps the limit in
     * force at that first call.
     */
    private Toast toast;

    public DialogDestnAttrAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(int i) {
        return R.layout.item_dialog_listview_multiple;
    }

    @Override
    public BaseViewHolder<Destination> createViewHolder(int i) {
        return new DestnItemHolder();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return titleViewType == viewType;
    }

    @Override
    public int getItemViewType(int position) {
        Destination cityAirportJson = (Destination) getItem(position);
        return cityAirportJson.isTitle ? titleViewType : itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // 获得某个字母第一次出现的位置
    @Override
    public int resolveIndex(String key) {

        // Only title rows are compared, while i counts every row, so the result is a list
        // position. An equal or smaller distance moves the result to that title, and a larger one
        // ends the scan. Titles A, B, D with key C give distances 2, 1, 1, so D's row is returned;
        // with no titles the result is 0.
        int lastIndex = 0;
        int distance = Integer.MAX_VALUE;
        int curMin = Integer.MAX_VALUE;
        int i = 0;
        for (Destination item : dataList) {
            if (item.isTitle) {
                curMin = Math.abs(item.Initial.compareToIgnoreCase(key));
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

    /**
     * Title rows report type 0, which isItemViewTypePinned marks as pinned; destinations use type
     * 1.
     */
    public int itemViewType = 1;
    public int titleViewType = 0;

    public String getSelectedNames() {

        String names = "";

        // The separator goes only between matches, since the loop stops once j reaches
        // selectedCount: selected X and Y give X、Y, and no selection gives an empty string.
        for (int i = 0, j = 0; i < getCount(); i++) {
            if (selectedCount <= 0) {
                break;
            }
            Destination item = this.getItem(i);
            if (item.IsSelected) {
                j++;
                names += item.CName;
                if (j >= selectedCount) {
                    break;
                }
                names += "、";
            }
        }

        return names;
    }

    @Override
    public void setItems(List<Destination> items) {
        List<Destination> result = new ArrayList<Destination>();

        if (items != null) {

            // Reset only for a non-null list, so a null list leaves the old count while the shown
            // rows become empty.
            selectedCount = 0;

            for (Destination item : items) {
                if (item.IsSelected) {
                    selectedCount++;
                }
                boolean found = false;

                // 按首字母插入到对应标题下，缺少标题时按顺序补上
                int i = 0;
                // The inner loop adds to result and breaks at once, so the list is never iterated
                // further after being changed.
                for (Destination old : result) {
                    if (old.isTitle) {
                        int r = old.Initial.compareToIgnoreCase(item.Initial);
                        if (r == 0) {
                            // Inserting right after the title puts later items ahead of earlier
                            // ones with the same Initial: input B1, A1, B2 gives title A, A1,
                            // title B, B2, B1.
                            result.add(i + 1, item);
                            found = true;
                            break;
                        }
                        if (r > 0) {
                            Destination titleDestn = new Destination();
                            titleDestn.Initial = item.Initial;
                            titleDestn.isTitle = true;
                            result.add(i, titleDestn);
                            result.add(i + 1, item);
                            found = true;
                            break;
                        }
                    }
                    i++;
                }

                // No existing title sorts at or after this Initial, so a new title and the item go
                // at the end.
                if (!found) {
                    Destination titleDestn = new Destination();
                    titleDestn.Initial = item.Initial;
                    titleDestn.isTitle = true;
                    result.add(titleDestn);
                    result.add(item);
                }
            }
        }
        super.setItems(result);
    }

    public void setSingleChoice(boolean isSingle) {
        if (isSingle) {
            maxSelectable = 1;
        } else {
            maxSelectable = 5;
        }
    }

    class DestnItemHolder extends BaseViewHolder<Destination> {

        TextView cityText;
        TextView titleText;

        @Override
        public void initViews(View itemView, int type) {
            cityText = (TextView) itemView.findViewById(R.id.tv_dialog_list);
            titleText = (TextView) itemView.findViewById(R.id.tv_dialog_list_title);
        }

        @Override
        public void bindData(final Destination item, int position) {

            if (getItemViewType(position) == titleViewType) {
                titleText.setVisibility(View.VISIBLE);
                cityText.setVisibility(View.GONE);
                titleText.setText(item.Initial);
            } else {
                titleText.setVisibility(View.GONE);
                cityText.setVisibility(View.VISIBLE);
                cityText.setText(item.CName + " (" + item.EName + ")");
                cityText.setSelected(item.IsSelected);
                cityText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selected state lives on the bean, so it survives row recycling and is
                        // what setItems and getSelectedNames read.
                        if (!item.IsSelected) { // 未选状态，点选中 如果已选择数量达到上限则提示
                            if (selectedCount == maxSelectable) {
                                showLimitToast();
                            } else {
                                selectedCount++;
                                item.IsSelected = !item.IsSelected;
                                cityText.setSelected(item.IsSelected);
                            }
                        } else {
                            selectedCount--;
                            if (selectedCount < 0) {
                                selectedCount = 0;
                            }
                            item.IsSelected = !item.IsSelected;
                            cityText.setSelected(item.IsSelected);
                        }
                    }
                });
            }
        }

    }

    public void showLimitToast() {
        if (toast == null) {
            toast = Toast.makeText(context, "只能选择" + maxSelectable + "个", Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
