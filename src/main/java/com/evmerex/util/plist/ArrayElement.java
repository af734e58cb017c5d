/*
 * A plist array node holding an ordered, mutable list of children. getValue and asArray return
 * that same live list, so edits through either change this node.
 */
package com.evmerex.util.plist;

import java.util.ArrayList;
import java.util.List;

public class ArrayElement extends PElementAdapter<List<PElement>> {
    private List<PElement> value;

    public ArrayElement() {
        value = new ArrayList<>();
    }

    @Override
    public List<PElement> getValue() {
        return value;
    }

    @Override
    public void setValue(List<PElement> value) {
        // Copying first keeps setValue(getValue()) from emptying the list before the elements are
        // added back.
        List<PElement> elements = new ArrayList<>(value);
        this.value.clear();
        this.value.addAll(elements);
    }

    @Override
    public PElement get(int index) {
        return value.get(index);
    }

    @Override
    public List<PElement> asArray() {
        return value;
    }

    public void add(PElement child) {
        this.value.add(child);
    }

    @Override
    public PElementType getType() {
        return PElementType.ARRAY;
    }

    @Override
    public String toString() {
        return "array : " + value;
    }
}
