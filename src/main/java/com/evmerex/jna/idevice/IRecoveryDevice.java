package com.evmerex.jna.idevice;

/**
 * An interface to a recovery device.
 */
public interface IRecoveryDevice {

    /**
     * Reboots the device
     */
    void reboot();

    /**
     * Exits recovery mode on the device
     * @return true if successful, false if unsuccessful
     */

    boolean exitRecovery();
}
