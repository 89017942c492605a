/*
 * Keeps one selected code per group of selectable items, where selecting a code can hide others
 * through the dependencies map. init builds the lookup maps, fills each group that lacks a
 * selection with its first item, then refresh calls initSelection, which walks the selected codes
 * in priority order, replaces any blocked code with the first allowed item of its group, and
 * restarts with a new order when a group has no allowed item, up to 100 passes. On success refresh
 * stamps each Item's state and rebuilds itemsByGroup; getItemsMap exposes it only while the last
 * refresh succeeded.
 */
package com.dradera.mobile.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 费率筛选的
 */

public class SelectionFilter {
    /**
     * State of one Item for display; SELECED wins over HIDE in refresh.
     */
    public enum State {
        VISIBLE, HIDE, SELECED
    }

    /**
     * Inner non-static classes, so instances must be created through a SelectionFilter instance.
     */
    public class Group {
        public String name;
        public List<Item> items;
    }

    public class Item {
        public String code;
        /**
         * Starts VISIBLE and is overwritten on every successful refresh.
         */
        public State state = State.VISIBLE;
    }

    /**
     * Counts initSelection passes in one refresh, including recursive ones; refresh resets it.
     */
    private int initCount = 0;
    /**
     * Result of the last refresh; getItemsMap returns null while it is false.
     */
    private boolean ready = false;

    /**
     * 可选的所有组
     */
    private List<Group> groups;

    /**
     * 每个组中可选项
     */
    private HashMap<String, List<Item>> itemsByGroup;// key = group name, value = items

    /**
     * 每个可选项的组名
     */
    private HashMap<String, String> groupByItem;

    /**
     * 选中项
     */
    private List<String> selected;


    /**
     * 默认选中项
     */
    private List<String> defaultSelected;

    /**
     * 隐藏项
     */
    private List<String> forcedHide;

    /**
     * 条件配置：key 中逗号分隔的项全部满足时，隐藏 value 中的项
     */
    private HashMap<String, List<String>> conditions; // key = codes, value = 需隐藏的 codes

    /**
     * 选中某项时需要隐藏的项
     */
    private HashMap<String, List<String>> dependencies; // key = code, value = 需隐藏的 codes

    /**
     * 每个有效组别名对应的有效项
     */
    private HashMap<String, String> labelMap;// 每组中的选中项 key = group name, value = code

    /**
     * 当前需要隐藏的项
     */
    private List<String> hideList;

    /**
     * 根据当前选中的项和隐藏的项，重新生成显示的列表
     */
    private boolean initSelection(List<String> paramsList, boolean isChild) {
        boolean isSuc = false;
        // On the 100th pass the search gives up, restores the selection saved by the last
        // successful refresh and returns false, so refresh leaves item states untouched.
        initCount++;

        LogUtil.logInfo(this, "initCurSelectItem count=" + initCount);

        if (initCount >= 100) {// 当反复次数达到100的时候
            if (defaultSelected != null) {
                selected.clear();
                selected.addAll(defaultSelected);
            }
            return false;
        }

        if (labelMap == null) {
            labelMap = new HashMap<String, String>();
        }

        if (hideList == null) {
            hideList = new ArrayList<String>();
        }

        // Both are rebuilt each pass: exclusions start from paramsList, which is non-null only on
        // the condition pass, and grow with the dependencies of each accepted code.
        hideList.clear();
        labelMap.clear();

        if (paramsList != null && !paramsList.isEmpty()) {
            hideList.addAll(paramsList);
        }

        if (selected != null && selected.size() > 0) {
            // Iterates a copy because selected is changed inside the loop; temp.subList(0, i) is
            // the codes ahead of the current one, which have priority over it.
            List<String> temp = new ArrayList<String>();
            temp.addAll(selected);

            int i = 0;

            for (String code : temp) {

                // Blocked if an earlier choice hides it, or if its own dependencies would hide an
                // earlier choice.
                boolean canSelect = canSelect(code, hideList, temp.subList(0, i));

                if (canSelect) {
                    labelMap.put(getGroupName(code), code);
                    if (dependencies != null && dependencies.get(code) != null) {
                        hideList.addAll(dependencies.get(code));
                    }
                } else {
                    // Uses the first allowed item of the same group and keeps it at the same
                    // position via set.
                    String available = findAvailableItem(hideList, code, temp.subList(0, i));

                    if (available == null) {// 找不到符合的配置选项
                        // No item in the group works, so the code moves to index 1 and the whole
                        // pass restarts: [A, B, C] with C blocked becomes [A, C, B], raising C's
                        // priority.
                        selected.remove(code);
                        selected.add(1, code);
                        return initSelection(null, false);
                    }
                    selected.set(i, available);
                    labelMap.put(getGroupName(available), available);// 设置有效项

                    if (dependencies != null && dependencies.get(available) != null) {
                        hideList.addAll(dependencies.get(available));
                    }
                }
                i++;
            }

            LogUtil.logInfo(this, "success");

            // Runs the condition pass at most once: the child call starts from the matched codes
            // as exclusions and, being a child, does not match conditions again.
            if (!isChild && conditions != null && !conditions.isEmpty()) {
                List<String> matchList = getMatchedItems();
                if (matchList != null) {
                    return initSelection(matchList, true);
                }
            }

            // Success requires a non-empty selection; an empty or null one returns false.
            isSuc = true;
        }

        return isSuc;
    }

    /**
     * 获得每个code对应的组名
     */
    private String getGroupName(String code) {
        return groupByItem.get(code);
    }

    /**
     * 获得满足条件配置时需要隐藏的项
     */
    private List<String> getMatchedItems() {
        // A condition key is a comma list; it matches when every part is in the selection, or, for
        // a "name:range" part, when hideList holds "name:value" with value inside the range.
        // Example: key "X,age:18-30", X selected and "age:25" in hideList, so 25 lies in [18, 30],
        // the part is added to labels and the key's codes are returned to hide.
        List<String> matchList = new ArrayList<String>();
        for (String subKey : conditions.keySet()) {
            List<String> subKeyList = Arrays.asList(subKey.split(","));
            // A fresh copy per key, so range parts accepted for one key never count toward
            // another.
            List<String> labels = new ArrayList<String>(selected);

            // 整数区间事件约束判断
            if (subKey.contains(":")) {
                for (String sub : subKeyList) {
                    if (sub.contains(":")) {// 区间约束值
                        for (String temp : hideList) {// hideList 当前隐藏项
                            if (temp.contains(":")) {
                                if (TextUtils.equals(sub.substring(0, sub.indexOf(":")), temp.substring(0, temp.indexOf(":")))) {
                                    try {
                                        String valueRang = sub.substring(sub.indexOf(":") + 1);
                                        String val = temp.substring(temp.indexOf(":") + 1);
                                        int valueMin;
                                        int valueMax = Integer.MAX_VALUE;
                                        // "a-b" is inclusive at both ends; a part without "-" uses
                                        // 0 to Integer.MAX_VALUE, accepting any non-negative
                                        // value. Non-numeric text throws and the part is skipped.
                                        if (valueRang.contains("-")) {
                                            valueMin = Integer.valueOf(valueRang.substring(0, valueRang.indexOf("-")));
                                            valueMax = Integer.valueOf(valueRang.substring(valueRang.indexOf("-") + 1));
                                        } else {
                                            valueMin = 0;
                                        }
                                        int value = Integer.valueOf(val);
                                        if (value >= valueMin && value <= valueMax) {
                                            labels.add(sub);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (labels.containsAll(subKeyList)) {
                matchList.addAll(conditions.get(subKey));// 条件全部满足时加入对应项
            }
        }
        // Null rather than an empty list tells initSelection that no condition pass is needed.
        return matchList.isEmpty() ? null : matchList;
    }

    private void buildMaps() {
        itemsByGroup = new HashMap<String, List<Item>>();
        groupByItem = new HashMap<String, String>();
        // Each group gets its own list holding the same Item objects; if a code appears in two
        // groups, groupByItem keeps the later group.
        for (Group group : groups) {
            String name = group.name;

            List<Item> items = new ArrayList<>();
            for (Item item : group.items) {
                items.add(item);
            }
            for (Item item : items) {
                groupByItem.put(item.code, name);
            }
            itemsByGroup.put(name, items);
        }
    }

    /**
     * 判断该项是否可选
     */
    private boolean canSelect(String code, List<String> excludeList, List<String> labelList) {
        // With no exclusion list every code is allowed. A "name:value" code is checked by its name
        // only, so "age:25" is blocked when "age" is excluded, and its dependencies are also
        // looked up by that name.
        if (excludeList != null) {
            if (code.contains(":")) {// 整数区间映射
                code = code.substring(0, code.indexOf(":"));
            }
            if (excludeList.contains(code)) {// 是不是存在，如果存在，返回false
                return false;
            }
            if (labelList != null) {
                for (String label : labelList) {// 查询关联字段
                    if (dependencies != null && dependencies.get(code) != null && dependencies.get(code).contains(label)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 当前组所有备选项中，第一个可选的项
     */
    public String findAvailableItem(List<String> excludeList, String code, List<String> labelList) {
        // Items are tried in group order; the code must belong to a group known to buildMaps,
        // otherwise items is null.
        List<Item> items = getGroupItems(code);
        for (Item item : items) {
            if (canSelect(item.code, excludeList, labelList)) {
                return item.code;
            }
        }
        return null;
    }

    /**
     * 根据当前可选项的组获得可选项
     */
    public List<Item> getGroupItems(String code) {
        String groupName = getGroupName(code);
        List<Item> items;
        items = itemsByGroup != null ? itemsByGroup.get(groupName) : null;
        return items;
    }


    /**
     * 选择新的项
     */
    public void select(String oldCode, String code) {
        // The new code goes first so it takes priority and other groups yield to it: replacing B1
        // with B2 in [A1, B1, C1] gives [B2, A1, C1].
        selected.remove(oldCode);
        selected.add(0, code);
        setSelected(selected);
        ready = refresh();
    }

    /**
     * 设置选中项，没有选中项的组默认选中第一个
     */
    public void setSelected(List<String> selectedCodes) {
        selected = new ArrayList<String>();
        // A list as long as the group count is taken as is, without checking one code per group;
        // otherwise the given codes keep their order and each group with no code gets its first
        // item appended, so [B2] over groups A, B, C gives [B2, A1, C1]. Groups with no items add
        // nothing.
        if (selectedCodes != null && selectedCodes.size() == groups.size()) {
            selected.addAll(selectedCodes);// 如果选中项和最高组数相等，保存选中项
        } else {
            List<Group> groupsTmp = new ArrayList<>();
            List<String> selectedName = new ArrayList<>();
            groupsTmp.addAll(groups);
            if (selectedCodes != null) {
                selected.addAll(selectedCodes);
                for (String code : selectedCodes) {
                    String groupName = getGroupName(code);// 获得选中项对应组
                    selectedName.add(groupName);
                }
            }
            for (Group group : groupsTmp) {
                if (!selectedName.contains(group.name) && group.items != null && group.items.size() > 0) {// 设置默认选中
                    Item i = group.items.get(0);
                    selected.add(i.code);
                }
            }
        }

    }

    /**
     * 初始化
     */
    public void init(List<Group> groups, HashMap<String, List<String>> dependencies, List<String> selectedCodes) {
        this.groups = groups;// 所有的组
        this.dependencies = dependencies; // 选中时需隐藏的项

        // Must run before setSelected, which uses groupByItem to find each code's group.
        buildMaps();

        setSelected(selectedCodes);
        ready = refresh();
    }

    public boolean refresh() {
        // Resetting the counter gives each refresh its own budget of 100 passes.
        initCount = 0;
        boolean success = false;

        if (forcedHide == null) {
            forcedHide = new ArrayList<String>();
        }
        forcedHide.clear();
        if (initSelection(null, false)) {
            // The selected codes, in group order, become the fallback that initSelection restores
            // after too many passes.
            defaultSelected = new ArrayList<>();
            for (Group group : groups) {
                for (Item i : group.items) {
                    i.state = State.VISIBLE;
                    if (hideList.contains(i.code)) {
                        i.state = State.HIDE;// 重新设置当前所有列表隐藏
                    }
                    // Assigned after the hide check, so a selected code shows as selected even if
                    // it is also in hideList.
                    if (selected.contains(i.code)) {
                        i.state = State.SELECED;// 重新设置当前所有列表
                        defaultSelected.add(i.code);
                    }
                }
                List<Item> items = new ArrayList<>();
                for (Item item : group.items) {
                    items.add(item);
                }
                // Replaces each group's list with a new list of the same Items, which getItemsMap
                // then exposes.
                itemsByGroup.put(group.name, items);// 保存生成的默认item
            }
            if (forcedHide != null) {
                // Hides every item in the group of each code in forcedHide, not only that code.
                for (String code : forcedHide) {// 强制隐藏项所在组的所有项都隐藏
                    String group = getGroupName(code);
                    List<Item> items = itemsByGroup.get(group);
                    if (items != null) {
                        for (Item item : items) {
                            item.state = State.HIDE;
                        }
                    }
                }
            }
            success = true;
        }
        return success;
    }

    public HashMap<String, List<Item>> getItemsMap() {
        // Null until init or select ends with a successful refresh.
        return ready ? itemsByGroup : null;
    }
}
