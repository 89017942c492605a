/*
 * Drives a three-level province, city and district picker on top of the list dialog base. Each row
 * click copies the clicked area's level, id, name and code into one accumulated selectedArea. At
 * district level it hands that area to the listener; otherwise it raises the level and fills the
 * list, either from areaCache or from a network request whose result is then cached. Tab clicks
 * jump back to an earlier level, reusing the cache when they can. show() reads selectedArea
 * without a null check, so setAddress must run before show().
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.pay.ShipAddress;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.AreaV2;
import com.dradera.mobile.IKjkbx.widget.GeneAreaTitle;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 省市区逐级选择对话框，按级请求并缓存地区数据
 */
public class AreaChoiceDialog extends ChoiceBaseDialog<AreaV2> {

    // 地区选择结果回调
    public interface OnAreaSelectedListener<T> {
        /**
         * Called only after a district is picked, with the same selectedArea object that was built
         * up level by level.
         */
        void onAreaSelected(T item);
    }

    /**
     * 数据选择之后  做的事情
     */
    OnAreaSelectedListener<AreaV2> listener;

    /**
     * 缓存的向后台请求的地区
     */
    HashMap<String, List<AreaV2>> areaCache = new HashMap<>();

    /**
     *  用户选择的地区
     */
    AreaV2 selectedArea;


    /**
     * init only registers listeners and the title, so it relies on the base constructor having
     * already inflated and bound the views.
     */
    public AreaChoiceDialog(Context context) {
        super(context);
        init();
    }

    /**
     * @param list 地区列表，为空时表示选择完成
     * @param name 本级地区名字(在增加了地区标题的时候， 要刷新地区标题名字)
     * @param refreshTitle 是否要刷新地区的标题
     */
    private void populate(List<AreaV2> list, String name,  boolean refreshTitle) {
        // A null list means there is no further level, so the selection is reported. An empty but
        // non-null list goes to setItems instead, which shows the no-data view.
        if(list == null) {
            notifyResult();
        } else {
            setItems(list, name);

            if (refreshTitle) {
                // Rebuilds the tab strip from the names selectedArea holds up to its current
                // level.
                setTabs(selectedArea.getNameListByLevel(context));

                /**
                 * 当前为市级且只有一项时自动选中（可省略一步操作）
                 */
                if (list.size() == 1 && selectedArea.getLevelType() == AreaV2.AREA_LEVEL.LEVEL_CITY) {
                    // Simulates a tap on the first row, which goes through the base list listener
                    // into onItemClick and descends one more level by itself. For example, a
                    // province with a single city jumps straight to that city's districts.
                    listView.performItemClick(listView.getChildAt(0), 0, listView.getItemIdAtPosition(0));
                }
            }
        }
    }


    /**
     *  通知选择的地区
     */
    private void notifyResult() {
        if(listener != null) {
            listener.onAreaSelected(selectedArea);
        }
    }

    void init() {
        setTitleText("\u9009\u62e9\u7701\u5e02\u533a");
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择后请求下一级地区列表
                AreaV2 item = getItem(position);

                // A province click always starts a fresh AreaV2, so city and district values from
                // an earlier pass are dropped. Clicks at deeper levels keep adding to the same
                // object.
                if (selectedArea == null
                        || item.getLevelType() == AreaV2.AREA_LEVEL.LEVEL_PROVINCE) {
                    selectedArea = new AreaV2(context);
                }

                // Level and id are overwritten on every click, so they always describe the most
                // recently clicked item.
                selectedArea.level = item.level;
                selectedArea.id = item.id;
                if (item.getLevelType() == AreaV2.AREA_LEVEL.LEVEL_PROVINCE) {
                    selectedArea.provinceName = item.name;
                    selectedArea.provinceCode = item.provinceCode;
                } else if (item.getLevelType() == AreaV2.AREA_LEVEL.LEVEL_CITY) {
                    selectedArea.cityName = item.name;
                    selectedArea.cityCode = item.cityCode;
                } else if (item.getLevelType() == AreaV2.AREA_LEVEL.LEVEL_DISTRICT) {
                    selectedArea.districtName = item.name;
                    selectedArea.districtCode = item.districtCode;
                }

                // The level checked here is the clicked item's own level, copied just above. Only
                // a district ends the selection.
                if (selectedArea.getLevelType() == AreaV2.AREA_LEVEL.LEVEL_DISTRICT) { // 最后一级的时候
                    populate(null, null, true);
                } else {
                    // Moves to the child level before the cache lookup and the request. For
                    // example, clicking a city with level 2 makes it 3, and the district list is
                    // fetched for it.
                    selectedArea.level++;
                    if (areaCache.containsKey(selectedArea.getKeyCodeForMap())) {
                        populate(areaCache.get(selectedArea.getKeyCodeForMap()), null, true);
                    } else {
                        // Passes refreshTitle true so the tabs grow and the single-city auto-click
                        // can fire once the data arrives.
                        loadSubAreas(selectedArea, null, true);
                    }
                }
            }
            }
        );
        setOnTabClickListener(new GeneAreaTitle.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // 尚未选择地区时提示用户
                if(selectedArea == null) {
                    ((BaseActivity)context).showToast(context.getString(R.string.please_select));
                    return;
                }
                // 切换到点击的层级，优先使用缓存
                selectedArea.level = position + 1;
                if(areaCache.containsKey(selectedArea.getKeyCodeForMap())) {
                    populate(
                            areaCache.get(selectedArea.getKeyCodeForMap()),
                            selectedArea.getNameByLevel(),
                            false);
                } else {
                    loadSubAreas(selectedArea, selectedArea.getNameByLevel(), false);
                }
            }
        });
    }

    /**
     * 用收货地址初始化已选择的地区
     */
    public void setAddress(ShipAddress address) {
        // Always replaces selectedArea and fills it only as deep as the address has non-empty
        // codes. With province and city codes but an empty district code, level ends at 2 and name
        // is the city name. A null address gives an empty area at level 1.
        selectedArea = new AreaV2(context);

        if (address != null) {
            if (!TextUtils.isEmpty(address.provinceCode)) {
                selectedArea.provinceCode = address.provinceCode;
                selectedArea.provinceName = address.provinceName;
                selectedArea.name = address.provinceName;
                selectedArea.level = 1;
                if (!TextUtils.isEmpty(address.cityCode)) {
                    selectedArea.cityCode = address.cityCode;
                    selectedArea.cityName = address.cityName;
                    selectedArea.name = address.cityName;
                    selectedArea.level = 2;

                    if (!TextUtils.isEmpty(address.districtCode)) {
                        selectedArea.districtCode = address.districtCode;
                        selectedArea.districtName = address.districtName;
                        selectedArea.name = address.districtName;
                        selectedArea.level = 3;
                    }
                }
            }
        } else {
            selectedArea.level = 1;
        }

    }

    /**
     * 设置地区选择完成后的回调
     */
    public void setOnAreaSelectedListener(OnAreaSelectedListener<AreaV2> listener) {
        this.listener = listener;
    }

    /**
     * 请求子地区列表
     * @param parent 父亲地区  需要获取下一级区域的地区
     * @param name 本级地区名字
     * @param refreshTitle 是否要刷新地区的标题
     */
    void loadSubAreas(final AreaV2 parent, final String name, final boolean refreshTitle ) {
        // A progress indicator opens in onPreExecute and closes in onFinished. On success the data
        // is parsed, cached under the parent's key and shown. On failure nothing is cached and the
        // list stays as it was. The request is sent with a copy of the parent made by
        // copyThisForRequest.
        UserApi.getInstance(context).getAreaByLevelAndCode(new ApiCallback() {

            @Override
            public void onPreExecute(final String message) {
                ((BaseActivity)context).toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                List<AreaV2> list = JsonUtil.fromJson2(bean.getData(), new TypeToken<List<AreaV2>>(){});
                // If the parsed list is null, the null is cached, and populate then treats it as
                // having no further level and reports the selection.
                areaCache.put(parent.getKeyCodeForMap(), list);

                populate(list, name, refreshTitle);
            }


            @Override
            public void onFailed(ResponseBean bean) {
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
                ((BaseActivity)context).toCloseProgressMsg();
            }
        }, parent.copyThisForRequest(context));
    }

    /**
     * 显示时按已选择的地区刷新地区标题
     */
    @Override
    public void show() {
        super.show();
        // Refreshes the tabs each time the dialog is shown, so they reflect whatever setAddress or
        // earlier clicks left in selectedArea.
        setTabs(selectedArea.getNameListByLevel(context));
    }
}
