package com.evmerex.util.plist;

import java.util.List;
import java.util.Map;

/**
 * Implements {@link PElement} with neutral defaults: no children and empty values.
 * Each element extends this class and overrides what is its own.
 */
public abstract class PElementAdapter<T> implements PElement<T> {

    @Override
    public PElement get(String key) {
        // Returns null for every element but a dict, so chained lookups must check each step.
        return null;
    }

    @Override
    public PElement put(String key, PElement value) {
        // Does nothing outside a dict; the element is not stored.
        return null;
    }

    @Override
    public PElement get(int index) {
        return null;
    }

    @Override
    public boolean asBoolean() {
        // The false, 0 and null defaults cannot be told apart from real values. Check getType
        // first.
        return false;
    }

    @Override
    public String asString() {
        return null;
    }

    @Override
    public String asData() {
        return null;
    }

    @Override
    public String asDate() {
        return null;
    }

    @Override
    public Map<String, PElement> asDict() {
        return null;
    }

    @Override
    public long asLong() {
        return 0;
    }

    @Override
    public List<PElement> asArray() {
        return null;
    }
}
