/*
 * Drives three cascading wheels (province, city, district) over a tree of RegionBaseBean items
 * whose children lists hold the next level. setRegions must run first: it finds the wheels in the
 * view and wires three listeners into a chain. The province listener rebuilds the city wheel and
 * calls the city listener, which rebuilds the district wheel and calls the district listener. That
 * last listener reports the joined selection to the external OnOptionsSelectListener.
 * setSelectedRegion maps a "-"-joined id back to wheel positions through setSelectedIndexes.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.RegionBaseBean;
import com.dradera.mobile.core.widget.pickerview.adapter.ArrayWheelAdapter;
import com.dradera.mobile.core.widget.pickerview.listener.OnItemSelectedListener;
import com.dradera.mobile.core.widget.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险选项选择器
 *
 */
public class OptionsPicker {

    /**
     * 上下文视图
     */
    private View view;
    /**
     * 省市区数据源
     */
    private ArrayList<RegionBaseBean> regionList;
    /**
     * 省级滚轮
     */
    private WheelView provinceWheel;
    /**
     * 市级滚轮
     */
    private WheelView cityWheel;
    /**
     * 县级滚轮
     */
    private WheelView districtWheel;
    /**
     * 选项选择监听
     */
    private OnOptionsSelectListener optionsSelectListener;
    /**
     * 省级滚轮滚动监听
     */
    private OnItemSelectedListener provinceListener;
    /**
     * 市级滚轮滚动监听
     */
    private OnItemSelectedListener cityListener;
    /**
     * 县级滚轮滚动监听
     */
    private OnItemSelectedListener districtListener;

    /**
     * Only stores the view; the wheels are looked up in setRegions, so the getters and
     * setSelected* methods throw NullPointerException until setRegions has run.
     */
    public OptionsPicker(View view) {
        this.view = view;
        setView(view);
    }

    /**
     * Builds a new bean that joins the province, city and district text, code and id with "-",
     * skipping levels whose wheel yields null. Example: ids "11", "1101" and "110101" give id
     * "11-1101-110101".
     */
    public RegionBaseBean getSelectedRegion() {
        RegionBaseBean regionBaseBean = new RegionBaseBean();
        RegionBaseBean province = (RegionBaseBean) getSelectedItem(0);
        if (province != null) {
            regionBaseBean = new RegionBaseBean();
            regionBaseBean.text = province.text;
            regionBaseBean.code = province.code;
            regionBaseBean.id = province.id;
        }
        RegionBaseBean city = (RegionBaseBean) getSelectedItem(1);
        if (city != null) {
            regionBaseBean.text += ("-" + city.text);
            regionBaseBean.code += ("-" + city.code);
            regionBaseBean.id += ("-" + city.id);
        }
        RegionBaseBean district = (RegionBaseBean) getSelectedItem(2);
        if (district != null) {
            regionBaseBean.text += ("-" + district.text);
            regionBaseBean.code += ("-" + district.code);
            regionBaseBean.id += ("-" + district.id);
        }
        return regionBaseBean;
    }

    /**
     * Index 0, 1 or 2 picks the province, city or district wheel; any other index returns null.
     */
    public Object getSelectedItem(int index) {
        Object result = null;
        switch (index) {
            case 0:
                result = provinceWheel.getAdapter().getItem(provinceWheel.getCurrentItem());
                break;
            case 1:
                result = cityWheel.getAdapter().getItem(cityWheel.getCurrentItem());
                break;
            case 2:
                result = districtWheel.getAdapter().getItem(districtWheel.getCurrentItem());
                break;
        }
        return result;
    }

    /**
     * Any exception from the lookup (null list, index out of range, null element) is swallowed and
     * null returned, so callers can nest getChildren(getChildren(...)) and get null if any level
     * is missing.
     */
    public ArrayList<RegionBaseBean> getChildren(List<RegionBaseBean> data, int index) {
        ArrayList<RegionBaseBean> children = null;
        try {
            children = data.get(index).children;
        } catch (Exception ex) {
        }
        return children;
    }

    /**
     * 装载省市区数据
     *
     * @param regionData
     */
    public void setRegions(List<RegionBaseBean> regionData) {
        // The cast needs regionData to be an ArrayList at runtime; the list is kept for the
        // listeners and setSelectedRegion.
        regionList = (ArrayList<RegionBaseBean>) regionData;
        provinceWheel = (WheelView) view.findViewById(R.id.options1);
        provinceWheel.setAdapter(new ArrayWheelAdapter<>(regionList));
        provinceWheel.setCurrentItem(0);

        cityWheel = (WheelView) view.findViewById(R.id.options2);
        // Initially the city and district wheels show the children of the first province and of
        // its first city.
        cityWheel.setAdapter(new ArrayWheelAdapter<>(getChildren(regionData, 0)));
        cityWheel.setCurrentItem(provinceWheel.getCurrentItem());

        districtWheel = (WheelView) view.findViewById(R.id.options3);
        districtWheel.setAdapter(new ArrayWheelAdapter<>(getChildren(getChildren(regionData, 0), 0)));
        districtWheel.setCurrentItem(districtWheel.getCurrentItem());

        // On a province change, the city position is kept but clamped to the new last entry.
        // Example: city at 5 with 3 new cities becomes 2. It falls to 0 when there are no
        // children, and the city listener is then called so districts follow.
        provinceListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int cityCurrentItem = 0;
                if (getChildren(regionList, index) != null) {
                    cityCurrentItem = cityWheel.getCurrentItem();
                    if (cityCurrentItem >= getChildren(regionList, index).size() - 1) {
                        cityCurrentItem = getChildren(regionList, index).size() - 1;
                    }
                }
                cityWheel.setAdapter(new ArrayWheelAdapter<>(getChildren(regionList, index)));
                cityWheel.setCurrentItem(cityCurrentItem);
                cityListener.onItemSelected(cityCurrentItem);
            }
        };

        // Finds the districts through the province wheel's current position and the chosen city,
        // clamps the district position the same way, then continues the chain.
        cityListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int districtCurrentItem = 0;
                ArrayList<RegionBaseBean> districts = getChildren(getChildren(regionList, provinceWheel.getCurrentItem()), index);
                if (districts != null) {
                    districtCurrentItem = districtWheel.getCurrentItem();
                    if (districtCurrentItem >= districts.size() - 1) {
                        districtCurrentItem = districts.size() - 1;
                    }
                }
                districtWheel.setAdapter(new ArrayWheelAdapter<>(districts));
                districtWheel.setCurrentItem(districtCurrentItem);
                districtListener.onItemSelected(districtCurrentItem);
            }
        };
        // Final step of the chain: reports the combined region if an external listener is set.
        districtListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(getSelectedRegion());
                }
            }
        };

        // All three listeners are assigned before any runs, which the chain needs, since
        // provinceListener calls cityListener and that calls districtListener.
        provinceWheel.setOnItemSelectedListener(provinceListener);
        cityWheel.setOnItemSelectedListener(cityListener);
        districtWheel.setOnItemSelectedListener(districtListener);

        // Runs the chain once so the lower wheels and the external listener reflect the first
        // province.
        provinceListener.onItemSelected(0);
    }

    /**
     * Sets positions and rebuilds the lower adapters directly, without calling the stored
     * listeners itself.
     */
    public void setSelectedIndexes(int option1, int option2, int option3) {
        provinceWheel.setCurrentItem(option1);
        cityWheel.setAdapter(new ArrayWheelAdapter<>(getChildren(regionList, option1)));
        cityWheel.setCurrentItem(option2);
        districtWheel.setAdapter(new ArrayWheelAdapter<>(getChildren(getChildren(regionList, option1), option2)));
        districtWheel.setCurrentItem(option3);
    }

    /**
     * 设置视图
     *
     * @param view
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * 选中地区
     *
     * @param code
     */
    public void setSelectedRegion(RegionBaseBean code) {
        // Splits the id on "-", and for each level records the position of the member with that id
        // and descends into its children. It then applies the positions and reports the given bean
        // unchanged, not one rebuilt from the wheels.
        if (code != null) {
            String[] ids = code.id.split("-");
            if (ids != null && ids.length > 0) {
                int[] indexes = {0, 0, 0};
                ArrayList<RegionBaseBean> members = regionList;
                int index = 0;
                for (String id : ids) {
                    if (members != null) {
                        int found = 0;
                        for (RegionBaseBean member : members) {
                            // If no member matches, that level's position stays 0 and the next id
                            // is searched in the same list; once members is null, remaining ids
                            // are skipped.
                            if (id.equals(member.id)) {
                                indexes[index] = found;
                                members = member.children;
                                break;
                            }
                            found++;
                        }
                        index++;
                    }
                }
                setSelectedIndexes(indexes[0], indexes[1], indexes[2]);
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(code);
                }
            }
        }
    }

    /**
     * 设置选项选择器监听
     *
     * @param optionsSelectListener
     */
    public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * 选项选择器监听
     */
    public interface OnOptionsSelectListener {
        /**
         * Receives the joined bean from the district listener, or the bean passed to
         * setSelectedRegion.
         */
        void onOptionsSelect(RegionBaseBean code);
    }
}
