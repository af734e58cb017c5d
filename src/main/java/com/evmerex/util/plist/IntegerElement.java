/*
 * Plist integer element; asLong unboxes the stored Long, so a null value throws
 * NullPointerException.
 */
package com.evmerex.util.plist;

public class IntegerElement extends ValueElement<Long> {

    public IntegerElement(Long value) {
        super(value);
    }

    @Override
    public long asLong() {
        return value;
    }

    @Override
    public PElementType getType() {
        return PElementType.INTEGER;
    }
}
