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

	/**
	 * Returns a constant string built by the native library; it is never released from Java.
	 */
	public static CFString buildString(String str) {
		return CFLib.INSTANCE.__CFStringMakeConstantString(str);
	}

	public String getString() {

		int len = CFLib.INSTANCE.CFStringGetLength(this).intValue();
		// room for up to 3 bytes per character plus the terminating NUL
		int buf_len = len * 3 + 1;
		NativeLong convert_size = new NativeLong(buf_len);
		ByteBuffer out_buf = ByteBuffer.allocate(convert_size.intValue());
		final int CF_SOURCE_ENC = 134217984; //kCFStringEncodingUTF8
		boolean res;
		res = CFLib.INSTANCE.CFStringGetCString(this, out_buf, convert_size,
				CF_SOURCE_ENC);
		// False means the text did not fit in the buffer or could not be encoded as UTF-8.
		if (!res) {
			throw new RuntimeException("Could not convert string");
		}
		byte[] byteArray = out_buf.array();
		// Reads the bytes up to the first NUL as a Java string.
		String sstr = Native.toString(byteArray);

		return sstr;

	}

}
