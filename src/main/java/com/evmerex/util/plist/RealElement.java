/*
 * Plist real element; only getValue yields its Double, because no accessor is overridden.
 */
package com.evmerex.util.plist;

public class RealElement extends ValueElement<Double> {

    public RealElement(Double value) {
        super(value);
    }

    @Override
    public PElementType getType() {
        return PElementType.REAL;
    }
}
