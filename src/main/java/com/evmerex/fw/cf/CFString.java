/*
 * Wraps a Core Foundation string pointer and converts it to a Java String through UTF-8.
 */
package com.evmerex.fw.cf;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public class CFString extends CFType {

	public CFString(Pointer p) {
		super(p);
	}

	public CFString() {
	}

	public static CFString buildString(String str) {
		return CFLib.INSTANCE.__CFStringMakeConstantString(str);
	}

	public String getString() {

		int len = CFLib.INSTANCE.CFStringGetLength(this).intValue();
		// room for up to 3 bytes per character plus the terminating NUL
		int buf_len = len * 3 + 1;
		NativeLong convert_size = new NativeLong(buf_len);
		ByteBuffer out_buf = ByteBuffer.allocate(buf_len);
		final int kCFStringEncodingUTF8 = 134217984;
		// A length of 4 gives a 13-byte buffer. The exception below is thrown if the conversion
		// fails, for example when the encoded form doesn't fit, and Native.toString stops at the
		// first NUL.
		if (!CFLib.INSTANCE.CFStringGetCString(this, out_buf, convert_size,
				kCFStringEncodingUTF8)) {
			throw new RuntimeException("Could not convert string");
		}
		return Native.toString(out_buf.array());

	}

}
