/*
 * Plist data element that keeps its text as given, with no decoding; asData returns it and getType
 * reports DATA.
 */
package com.evmerex.util.plist;

public class DataElement extends ValueElement<String> {

    public DataElement(String value) {
        super(value);
    }

    @Override
    public String asData() {
        return value;
    }

    @Override
    public PElementType getType() {
        return PElementType.DATA;
    }
}
