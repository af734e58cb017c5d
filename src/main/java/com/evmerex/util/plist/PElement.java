/*
 * Common contract for plist nodes: a typed value, its kind, key and index lookups, and conversions
 * to Java types.
 */
package com.evmerex.util.plist;

import java.util.List;
import java.util.Map;

public interface PElement<T> {
    T getValue();

    void setValue(T value);

    PElementType getType();


    PElement get(String key);

    PElement put(String key, PElement value);

    PElement get(int index);

    boolean asBoolean();

    String asString();

    String asData();

    String asDate();

    Map<String, PElement> asDict();

    long asLong();

    List<PElement> asArray();
}
