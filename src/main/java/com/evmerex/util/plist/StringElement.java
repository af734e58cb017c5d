/*
 * Plist string element; asString returns the text, including any surrounding whitespace the
 * builder kept.
 */
package com.evmerex.util.plist;

public class StringElement extends ValueElement<String> {

    public StringElement(String value) {
        super(value);
    }

    @Override
    public String asString() {
        return value;
    }

    @Override
    public PElementType getType() {
        return PElementType.STRING;
    }
}
