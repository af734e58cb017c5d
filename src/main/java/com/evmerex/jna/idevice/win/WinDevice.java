package com.evmerex.jna.idevice.win;

import com.evmerex.fw.cf.CFLib;
import com.evmerex.fw.cf.CFType;
import com.evmerex.jna.idevice.IDevice;
import com.evmerex.jna.md.MDLibrary;
import com.evmerex.util.plist.JPlistBuilder;
import com.evmerex.util.plist.PList;
import com.sun.jna.Pointer;

import java.nio.charset.StandardCharsets;

/**
 * Wraps a normal-mode device handle that is connected and in a session.
 */
public class WinDevice implements IDevice {

	private MDLibrary.am_device device;

	public WinDevice(MDLibrary.am_device device){
		this.device = device;
	}

	public boolean enterRecovery() {
		// Only a zero native status counts as success.
		return MDLibrary.INSTANCE.AMDeviceEnterRecovery(device) == 0;
	}

	/**
	 * The device's whole value dictionary, turned into XML and read; null if the device gives none.
	 */
	public PList getDeviceInfo() {
		// Null domain and key request every value at once.
		CFType values = MDLibrary.INSTANCE.AMDeviceCopyValue(device, null, null);
		if( values == null )
			return null;
		CFType xml = CFLib.INSTANCE.CFPropertyListCreateXMLData(Pointer.NULL, values);
		try{
			int length = CFLib.INSTANCE.CFDataGetLength(xml).intValue();
			byte[] bytes = CFLib.INSTANCE.CFDataGetBytePtr(xml).getByteArray(0, length);
			return JPlistBuilder.buildPList(new String(bytes, StandardCharsets.UTF_8));
		}finally{
			// Both objects come from copy or create calls, so they are released here, even when
			// parsing throws.
			CFLib.INSTANCE.CFRelease(xml);
			CFLib.INSTANCE.CFRelease(values);
		}
	}

	/**
	 * Ends the session and disconnects.
	 */
	public void releaseDevice() {
		// Reverses handleConnect's order: the session ends first, then the connection.
		MDLibrary.INSTANCE.AMDeviceStopSession(device);
		MDLibrary.INSTANCE.AMDeviceDisconnect(device);
	}
}
