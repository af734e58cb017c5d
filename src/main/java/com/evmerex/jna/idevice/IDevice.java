package com.evmerex.jna.idevice;

import com.evmerex.util.plist.PList;

/**
 * An interface to a regular device (non recovery, non DFU).
 * To free the device use: {@link #releaseDevice()}
 */
public interface IDevice {

	/**
	 * Enters recovery on the connected device
	 * @return true if successful, false otherwise
	 */
	boolean enterRecovery();

	/**
	 * Access to the device information.
	 * @return a PList holding the device information
	 */
	PList getDeviceInfo();

	/**
	 * Frees the device.
	 *
	 */
	void releaseDevice();



}
