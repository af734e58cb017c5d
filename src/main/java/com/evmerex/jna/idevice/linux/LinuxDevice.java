/*
 * Wraps a native device handle and the lockdown client opened on it. The client is used to read
 * the device's property list, turn it into XML text and parse that into a PList, and to ask the
 * device to enter recovery. releaseDevice frees both native handles, the client first and then the
 * device, after which neither is valid.
 */
package com.evmerex.jna.idevice.linux;

import com.evmerex.jna.cf.LinPropertyList;
import com.evmerex.jna.idevice.IDevice;
import com.evmerex.jna.md.LinMDLibrary;
import com.evmerex.util.plist.JPlistBuilder;
import com.evmerex.util.plist.PList;
import com.sun.jna.ptr.PointerByReference;

import java.nio.IntBuffer;
import java.util.logging.Logger;

public class LinuxDevice implements IDevice {
    private Logger log = Logger.getLogger("LinuxDeviceLibrary");
    private LinMDLibrary.idevice_int device;
    private LinMDLibrary.lockdownd_client_int client;

    public LinuxDevice(LinMDLibrary.idevice_int device, LinMDLibrary.lockdownd_client_int client) {
        this.device = device;
        this.client = client;
    }

    @Override

    public void releaseDevice() {
        // The client was created on this device, so it is freed before the device.
        LinMDLibrary.INSTANCE.lockdownd_client_free(client);
        LinMDLibrary.INSTANCE.idevice_free(device);
    }

    @Override
    public PList getDeviceInfo() {
        LinPropertyList.pplist_t pplist = new LinPropertyList.pplist_t();
        try {
            // A nonzero status means failure; the finally block still runs on this early return.
            if (LinMDLibrary.INSTANCE.lockdownd_get_value(client, null, null, pplist) != 0){
                log.severe("ERROR: get value...");
                return null;
            }
            PointerByReference pxml = new PointerByReference();
            // Serializes the native plist to XML, and pxml receives a pointer to the resulting
            // string.
            LinPropertyList.INSTANCE.plist_to_xml(pplist.getPList(), pxml, IntBuffer.allocate(1024768));
            String splist = pxml.getValue().getString(0);
            return (splist!= null ? JPlistBuilder.buildPList(splist) : null);
        }catch (Exception e){
            log.severe("ERROR: device info... " + e);
        }finally {
            // Runs on every exit path, including the error return and exceptions, so the native
            // plist is freed after its XML text has been read.
            LinPropertyList.INSTANCE.plist_free(pplist.getPList());
        }
        return null;
    }

    @Override
    public boolean enterRecovery() {
        try {
            LinMDLibrary.INSTANCE.lockdownd_enter_recovery(client);
            // Success here means only that the native call returned without a Java exception.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
