package com.evmerex.jna.idevice;

import com.evmerex.util.plist.PList;

/**
 * Simple adapter implementing {@link IDeviceNotificationHandler} with empty callback functions.
 * To receive notifications from the {@link IDeviceLibrary} extend this class.
 */

public abstract class DeviceNotificationAdapter implements IDeviceNotificationHandler {

	/**
	 * Empty callback adapter function
	 * @param device the device which is now connected
	 * @param deviceInfo the device info
	 */
	@Override
	public void onDeviceConnected(IDevice device, PList deviceInfo) {

	}

	/**
	 * Empty callback adapter function
	 * @param device the device which is now disconnected
	 * @param deviceInfo the device info
	 */
	@Override
	public void onDeviceDisconnected(IDevice device, PList deviceInfo) {

	}

	/**
	 * Empty callback adapter function
	 * @param device the device in recovery
	 */
	@Override
	public void onRecoveryDeviceConnected(IRecoveryDevice device) {

	}

	/**
	 * Empty callback adapter function
	 * @param device the device which left recovery
	 */
	@Override
	public void onRecoveryDeviceDisconnected(IRecoveryDevice device) {

	}

	/**
	 * Empty callback adapter function
	 * @param device the device in DFU
	 */
	@Override
	public void onDFUDeviceConnected(IDfuDevice device) {

	}

	/**
	 * Empty callback adapter function
	 * @param device the device which left DFU
	 */
	@Override
	public void onDFUDeviceDisconnected(IDfuDevice device) {

	}


}
