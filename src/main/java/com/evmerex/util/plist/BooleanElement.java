/*
 * Plist true or false element; asBoolean unboxes the value, so a null value throws
 * NullPointerException.
 */
package com.evmerex.util.plist;

public class BooleanElement extends ValueElement<Boolean> {

    public BooleanElement(Boolean value) {
        super(value);
    }

    @Override
    public boolean asBoolean() {
        return value;
    }

    @Override
    public PElementType getType() {
        return PElementType.BOOLEAN;
    }
}
