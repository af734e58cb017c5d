package com.evmerex.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.ByReference;

/**
 * The Win32 types that the bindings of this package pass.
 */
public interface W32API {

	/**
	 * A handle to a Windows object.
	 */
	public static class HANDLE extends PointerType {
		public HANDLE(Pointer address) {
			super(address);
		}

		public HANDLE() {
			super();
		}
	}

	/**
	 * Receives a handle that the call writes.
	 */
	public static class HANDLEByReference extends ByReference {
		public HANDLEByReference() {
			// The slot is sized to the native pointer width, 4 or 8 bytes, so a handle from a
			// 64-bit process fits.
			super(Native.POINTER_SIZE);
		}
	}

	/**
	 * A pointer to a buffer of ANSI characters.
	 */
	public static class LPCSTR extends PointerType {
		public LPCSTR(Pointer address) {
			super(address);
		}

		public LPCSTR() {
			super();
		}
	}
}
