/*
 * Holds one mutable value for the leaf element kinds; subclasses override the matching accessor
 * and getType. toString prints the lowercased type name, for example integer : 5.
 */
package com.evmerex.util.plist;

/**
 * Base of the elements that hold one plain value.
 */
public abstract class ValueElement<T> extends PElementAdapter<T> {
    protected T value;

    protected ValueElement(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getType().name().toLowerCase() + " : " + value;
    }
}
