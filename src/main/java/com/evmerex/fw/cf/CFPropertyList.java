/*
 * JNA pointer wrapper for a property list; its protected constructors limit creation to subclasses
 * and package code.
 */
package com.evmerex.fw.cf;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

public class CFPropertyList extends PointerType {

	protected CFPropertyList() {
		super();
	}

	protected CFPropertyList(Pointer address) {
		super(address);
	}
}
