/*
 * Plist dict element backed by an insertion-ordered map, so its entries iterate in the order the
 * builder added them.
 */
package com.evmerex.util.plist;

import java.util.LinkedHashMap;
import java.util.Map;

public class DictionaryElement extends PElementAdapter<Map<String, PElement>> {
    private Map<String, PElement> value = new LinkedHashMap<>();

    @Override
    public Map<String, PElement> getValue() {
        return value;
    }

    @Override
    public void setValue(Map<String, PElement> value) {
        // Copies the entries into the existing map, so a map returned earlier stays live.
        this.value.clear();
        this.value.putAll(value);
    }

    @Override
    public PElement get(String key) {
        // Returns null for a missing key, the same as for a key mapped to null.
        return value.get(key);
    }

    @Override
    public PElement put(String key, PElement element) {
        // Replaces any element already under the key and returns the old one, so when a key
        // appears twice in the source its last value wins.
        return value.put(key, element);
    }

    public boolean containsKey(String key) {
        return value.containsKey(key);
    }

    @Override
    public Map<String, PElement> asDict() {
        // Returns the live map, not a copy, so changes made through it alter this dict.
        return value;
    }

    @Override
    public PElementType getType() {
        return PElementType.DICT;
    }

    @Override
    public String toString() {
        return "dict : " + value;
    }
}
