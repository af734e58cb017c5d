/*
 * Marks a CFType pointer as a Core Foundation date; adds nothing.
 */
package com.evmerex.fw.cf;

import com.sun.jna.Pointer;

public class CFDate extends CFType {

    public CFDate(Pointer p) {
        super(p);

    }

    public CFDate() {
        super();

    }

}
