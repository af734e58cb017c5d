/*
 * Declares six callbacks, a connect and a disconnect for each of normal, recovery and DFU mode.
 * Only the normal-mode pair also receives the device's property list.
 */
package com.evmerex.jna.idevice;

import com.evmerex.util.plist.PList;

/**
 * Receives the device notifications of an {@link IDeviceLibrary}.
 */
public interface IDeviceNotificationHandler {

	void onDeviceConnected(IDevice device, PList deviceInfo);

	void onDeviceDisconnected(IDevice device, PList deviceInfo);

	void onRecoveryDeviceConnected(IRecoveryDevice device);

	void onRecoveryDeviceDisconnected(IRecoveryDevice device);

	void onDFUDeviceConnected(IDfuDevice device);

	void onDFUDeviceDisconnected(IDfuDevice device);
}
