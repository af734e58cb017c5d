package com.evmerex.jna.idevice.osx;

import com.evmerex.jna.idevice.win.WinDevice;
import com.evmerex.jna.md.MDLibrary;

/**
 * A normal-mode device on macOS, where MobileDevice has the same interface as on Windows.
 */
public class OSXDevice extends WinDevice {

	/**
	 * All device calls come from WinDevice, which keeps this handle.
	 */
	public OSXDevice(MDLibrary.am_device device) {
		super(device);
	}
}
