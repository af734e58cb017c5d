/*
 * Wraps a Core Foundation boolean pointer; getValue asks CFLib for the Java boolean.
 */
package com.evmerex.fw.cf;

import com.sun.jna.Pointer;

public class CFBoolean extends CFType {

    public CFBoolean(Pointer p) {
        super(p);

    }

    public CFBoolean() {
        super();

    }

    public boolean getValue() {
        return CFLib.INSTANCE.CFBooleanGetValue(this);
    }

}
