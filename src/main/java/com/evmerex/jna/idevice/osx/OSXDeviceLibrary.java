/*
 * Replaces WinDeviceLibrary's notification callback for macOS while reusing its connect check and
 * shared state. Message 1 builds an OSXDevice, caches its info keyed by the native device's hash
 * code, records it in device history under UniqueDeviceID and notifies the handler; messages 2 and
 * 3 drop the cached info and report a disconnect with a null device.
 */
package com.evmerex.jna.idevice.osx;

import com.evmerex.fw.cf.CFLib;
import com.evmerex.jna.idevice.IDeviceNotificationHandler;
import com.evmerex.jna.idevice.win.WinDeviceLibrary;
import com.evmerex.jna.md.MDLibrary;
import com.evmerex.util.plist.PList;
import com.sun.jna.Pointer;

import java.util.logging.Logger;

public class OSXDeviceLibrary extends WinDeviceLibrary {
	public OSXDeviceLibrary() {
		log = Logger.getLogger("OSXDeviceLibrary");
	}

	@Override
	public void addNotificationHandler(IDeviceNotificationHandler callback) {
		super.addNotificationHandler(callback);
		// CFRunLoopRun blocks the calling thread until the run loop stops.
		CFLib.INSTANCE.CFRunLoopRun();
	}



	@Override
	public void invoke(MDLibrary.am_device_notification_callback_info info, Pointer arg) {

		// Connect handler (message 1)
		if(info.msg == 1) {
			if(super.handleConnect(info.dev)) {
				OSXDevice device = new OSXDevice(info.dev);
				PList deviceInfo = device.getDeviceInfo();
				this.devices.put(info.dev.hashCode(), deviceInfo);
				deviceHistory.updateDevice(deviceInfo.get("UniqueDeviceID").asString(), deviceInfo);
				this.handler.onDeviceConnected(device, this.devices.get(info.dev.hashCode()));
			}
		}
		// Disconnect handler (messages 2 and 3)
		else if(info.msg == 2 || info.msg == 3) {
			PList device = this.devices.remove(info.dev.hashCode());
			this.handler.onDeviceDisconnected(null, device);
		}

	}


}
