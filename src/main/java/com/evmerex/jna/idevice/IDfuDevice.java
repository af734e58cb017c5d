package com.evmerex.jna.idevice;

/**
 * An interface to a device in DFU mode.
 */
public interface IDfuDevice {

}
