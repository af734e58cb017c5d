/*
 * Plist date element that keeps the date as unparsed text, which asDate returns; getType reports
 * DATE.
 */
package com.evmerex.util.plist;

public class DateElement extends ValueElement<String> {

    public DateElement(String value) {
        super(value);
    }

    @Override
    public String asDate() {
        return value;
    }

    @Override
    public PElementType getType() {
        return PElementType.DATE;
    }
}
