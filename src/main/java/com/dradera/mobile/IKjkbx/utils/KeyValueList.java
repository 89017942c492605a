/*
 * Insertion-ordered map whose keys and values are copied into new lists in that order, so the list
 * indexes line up. Putting an existing key replaces its value but keeps its original position.
 */
package com.dradera.mobile.IKjkbx.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按放入顺序保存的键值表，键和值可分别按顺序取成列表（用于选项对话框）。
 */
public class KeyValueList<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }

    public List<K> getKeys() {
        return new ArrayList<>(map.keySet());
    }

    public List<V> getValues() {
        return new ArrayList<>(map.values());
    }
}
