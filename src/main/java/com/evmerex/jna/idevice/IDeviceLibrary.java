package com.evmerex.jna.idevice;

/**
 * A platform's access to the connected devices.
 */
public interface IDeviceLibrary {

	/**
	 * Subscribes the handler to device notifications.
	 * @param callback the handler told of each device event
	 */
	void addNotificationHandler(IDeviceNotificationHandler callback);
}
