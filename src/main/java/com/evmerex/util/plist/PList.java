/*
 * The root of a plist, wrapping a DictionaryElement and forwarding key lookup, insertion and
 * membership tests to it.
 */
package com.evmerex.util.plist;

public class PList extends PElementAdapter<DictionaryElement> {
    private DictionaryElement dict;


    public PList() {
        this.dict = new DictionaryElement();
    }

    /**
     * The given dictionary is held as is, so changes made through it are seen here.
     */
    public PList(DictionaryElement dict) {
        this.dict = dict;
    }

    public void clear() {
        dict.asDict().clear();
    }

    @Override
    public PElement get(String key) {
        return dict.get(key);
    }

    @Override
    public PElement put(String key, PElement value) {
        return dict.put(key, value);
    }

    public boolean containsKey(String key) {
        return dict.containsKey(key);
    }

    @Override
    public DictionaryElement getValue() {
        return dict;
    }

    @Override
    public void setValue(DictionaryElement value) {
        // Replaces the wrapped dictionary; get, put and containsKey then use the new one.
        this.dict = value;
    }

    @Override
    public PElementType getType() {
        return PElementType.PLIST;
    }

    @Override
    public String toString() {
        return "plist : " + dict;
    }
}
