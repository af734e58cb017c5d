package com.evmerex.util.plist;

/**
 * The kinds of property list elements.
 */
public enum PElementType {
    /**
     * Each element class reports one of these from getType; ValueElement lowercases the name in
     * toString.
     */
    PLIST, DICT, ARRAY, STRING, INTEGER, REAL, BOOLEAN, DATA, DATE
}
