/*
 * Bridges the native device notification service to an IDeviceNotificationHandler for normal
 * devices and for recovery and DFU mode devices. Once addNotificationHandler subscribes, the
 * native side calls invoke for normal devices and one of four inner callbacks for recovery and DFU
 * events. Each turns the native handle into a Win* wrapper and forwards it to the handler. A
 * normal device is connected and given a session before its info is read, and that info is kept in
 * the devices map and stored in the device history under its UniqueDeviceID.
 */
package com.evmerex.jna.idevice.win;

import com.evmerex.jna.idevice.IDeviceLibrary;
import com.evmerex.jna.idevice.IDeviceNotificationHandler;
import com.evmerex.jna.md.MDLibrary;
import com.evmerex.service.DeviceHistoryService;
import com.evmerex.util.plist.PList;
import com.sun.jna.Pointer;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class WinDeviceLibrary implements IDeviceLibrary, MDLibrary.am_device_notification_callback {

	protected Logger	log;
	protected IDeviceNotificationHandler handler;
	/**
	 * Info per attached device, keyed by the hashCode of the native handle object so a disconnect
	 * can remove the entry its connect added; recovery devices get an empty PList and DFU devices
	 * are not stored.
	 */
	protected Map<Integer,PList> devices;
	protected DeviceHistoryService deviceHistory;

	/**
	 * Held in fields so the callback objects stay reachable while registered, since JNA cannot
	 * call back into a callback object that has been garbage collected.
	 */
	protected MDLibrary.am_restore_device_notification_callback dfuConnect;
	protected MDLibrary.am_restore_device_notification_callback recoveryConnect;
	protected MDLibrary.am_restore_device_notification_callback dfuDisconnect;
	protected MDLibrary.am_restore_device_notification_callback recoveryDisconnect;

	public WinDeviceLibrary(){
		this.log = Logger.getLogger("WinDeviceLibrary");
		this.devices = new HashMap<Integer,PList>();
		this.deviceHistory = DeviceHistoryService.getInstance();
		this.dfuConnect = new WinDfuDeviceConnectedCallback();
		this.recoveryConnect = new WinRecoveryDeviceConnectedCallback();
		this.dfuDisconnect = new WinDfuDeviceDisconnectedCallback();
		this.recoveryDisconnect = new WinRecoveryDeviceDisconnectedCallback();
	}
	
	public void addNotificationHandler(IDeviceNotificationHandler handler) {
		// Set before subscribing, because invoke and the inner callbacks dereference handler as
		// soon as the native side reports a device.
		this.handler = handler;
		MDLibrary.am_device_notification.ByReference[] notif = new MDLibrary.am_device_notification.ByReference[1];
		MDLibrary.INSTANCE.AMDeviceNotificationSubscribe(this, 0,0,0,notif);
		
		// subscribe to dfu/recovery too
		MDLibrary.INSTANCE.AMRestoreRegisterForDeviceNotifications(dfuConnect,recoveryConnect,dfuDisconnect,recoveryDisconnect,0,Pointer.NULL);
	}

	public void invoke(MDLibrary.am_device_notification_callback_info info, Pointer arg) {
		// 1 = connected, 2 and 3 = disconnected
		if(info.msg == 1){
			if(handleConnect(info.dev)){
				// get Device Info
				WinDevice device = new WinDevice(info.dev);
				PList deviceInfo = device.getDeviceInfo();
				
				// add to known devices
				devices.put(info.dev.hashCode(), deviceInfo);
	
				// store device info
				String udid = deviceInfo.get("UniqueDeviceID").asString();
				deviceHistory.updateDevice(udid, deviceInfo);
				
				handler.onDeviceConnected(device, devices.get(info.dev.hashCode()));
			}
		}else if(info.msg == 2 || info.msg == 3){
			// If no entry exists under this key, remove returns null and the handler receives a
			// null PList; the device argument passed here is always null.
			PList device = devices.remove(info.dev.hashCode());
			handler.onDeviceDisconnected(null, device);
		}
	}
	
	/**
	 * Returns true only when both the connect and the session start return zero; if the session
	 * start fails, the connection opened just before is closed again before false is returned.
	 */
	protected boolean handleConnect(MDLibrary.am_device.ByReference dev) {
		if(MDLibrary.INSTANCE.AMDeviceConnect(dev) != 0){
			log.severe("Unable to connect to device ["+dev.hashCode()+"]");
			return false;
		}
		
		if(MDLibrary.INSTANCE.AMDeviceStartSession(dev) != 0){
			log.severe("Unable to start session on device ["+dev.hashCode()+"]");
			MDLibrary.INSTANCE.AMDeviceDisconnect(dev);
			return false;
		}
		
		return true;
	}

	private class WinRecoveryDeviceConnectedCallback implements MDLibrary.am_restore_device_notification_callback {
		public void invoke(MDLibrary.am_recovery_device rdev) {
			devices.put(rdev.hashCode(), new PList());
			handler.onRecoveryDeviceConnected(new WinRecoveryDevice(rdev));
		}
	}
	
	private class WinRecoveryDeviceDisconnectedCallback implements MDLibrary.am_restore_device_notification_callback {
		public void invoke(MDLibrary.am_recovery_device rdev) {
			devices.remove(rdev.hashCode());
			handler.onRecoveryDeviceDisconnected(new WinRecoveryDevice(rdev));
		}
	}
	
	private class WinDfuDeviceConnectedCallback implements MDLibrary.am_restore_device_notification_callback {
		public void invoke(MDLibrary.am_recovery_device rdev) {
			handler.onDFUDeviceConnected(new WinDFUDevice(rdev));
		}
	}
	
	private class WinDfuDeviceDisconnectedCallback implements MDLibrary.am_restore_device_notification_callback {
		public void invoke(MDLibrary.am_recovery_device rdev) {
			handler.onDFUDeviceDisconnected(new WinDFUDevice(rdev));
		}
	}

}
