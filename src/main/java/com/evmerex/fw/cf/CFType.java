package com.evmerex.fw.cf;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * Typed wrapper over a native CFTypeRef pointer.
 */
public class CFType extends PointerType {

    public CFType(Pointer p) {
        super(p);
    }

    /**
     * JNA needs this constructor to create CFType return values.
     */
    public CFType() {
        super();
    }

}
