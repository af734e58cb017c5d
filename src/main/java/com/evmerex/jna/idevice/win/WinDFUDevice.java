/*
 * Adapts a native recovery device handle to IDfuDevice, forwarding buffer and ECID requests to it
 * unchanged and with no null checks.
 */
package com.evmerex.jna.idevice.win;

import com.evmerex.jna.idevice.IDfuDevice;
import com.evmerex.jna.md.MDLibrary;

import java.nio.ByteBuffer;

public class WinDFUDevice implements IDfuDevice {

	private MDLibrary.am_recovery_device	device;
	
	public WinDFUDevice(MDLibrary.am_recovery_device device){
		this.device = device;
	}
	
	public ByteBuffer getBuffer() {
		return device.getBuffer();
	}

	public long getECID() {
		return device.getECID();
	}

}
