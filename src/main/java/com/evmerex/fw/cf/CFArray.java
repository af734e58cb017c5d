/*
 * Marks a CFType pointer as a Core Foundation array; adds nothing.
 */
package com.evmerex.fw.cf;

import com.sun.jna.Pointer;

public class CFArray extends CFType {

    public CFArray(Pointer p) {
        super(p);

    }

    public CFArray() {
        super();

    }

}
