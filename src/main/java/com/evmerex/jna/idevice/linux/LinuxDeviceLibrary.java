/*
 * Subscribes to native device events and passes them to a single notification handler. On an add
 * event it checks that the event's id is in the current device list, opens a device handle and
 * lockdown client, reads the device info and caches it by id before calling onDeviceConnected. Any
 * other event removes the cached info and reports onDeviceDisconnected with a null device. invoke
 * reads the handler field, so addNotificationHandler has to run before events arrive.
 */
package com.evmerex.jna.idevice.linux;

import com.evmerex.jna.idevice.IDeviceLibrary;
import com.evmerex.jna.idevice.IDeviceNotificationHandler;
import com.evmerex.jna.md.LinMDLibrary;
import com.evmerex.util.plist.PList;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class LinuxDeviceLibrary implements IDeviceLibrary, LinMDLibrary.idevice_event_cb_t {
    private Logger log = Logger.getLogger("LinuxDeviceLibrary");
    /**
     * Keyed by the event's id string; a value is null when reading the device info failed.
     */
    protected Map<String, PList> devices = new HashMap<>();

    private IDeviceNotificationHandler handler;

    @Override
    public void addNotificationHandler(IDeviceNotificationHandler callback) {
        // A second call replaces the handler and calls subscribe again.
        handler = callback;
        LinMDLibrary.INSTANCE.idevice_event_subscribe(this, Pointer.NULL);
    }

    @Override
    public void invoke(LinMDLibrary.idevice_event_t event, Pointer user_data) {
        int msg = event.event;
        String uuid = event.uuid;

        // event 1: device added, anything else: device removed
        if (msg == LinMDLibrary.IDEVICE_DEVICE_ADD){
            PointerByReference pdev = new PointerByReference();
            IntBuffer plen = IntBuffer.allocate(1);
            if (LinMDLibrary.INSTANCE.idevice_get_device_list(pdev, plen) != 0)
                return;
            String[] uuids = pdev.getValue().getStringArray(0);
            // The ids were already copied into Java strings, so the native list can be freed here.
            LinMDLibrary.INSTANCE.idevice_device_list_free(pdev.getValue());
            for (String puuid: uuids) {
                // Matching ignores case, and a handshake runs once for each matching entry.
                if (puuid.equalsIgnoreCase(uuid))
                    doHandshake(uuid);
            }
        }else {

            PList deviceInfo = devices.remove(uuid);
            // The callback gets no device object, only the info cached at connect, or null if that
            // id was never cached.
            handler.onDeviceDisconnected(null, deviceInfo);
        }
    }


    private void doHandshake(String uuid){
        LinMDLibrary.pidevice_int pidevice = new LinMDLibrary.pidevice_int();
        LinMDLibrary.plockdownd_client_int pclient = new LinMDLibrary.plockdownd_client_int();

        //Get device handle
        if (LinMDLibrary.INSTANCE.idevice_new(pidevice, uuid) != 0){
            log.severe("ERROR: new idevice...");
            return;
        }
        LinMDLibrary.idevice_int idevice = pidevice.getDevice();
        //Perform handshake
        if (LinMDLibrary.INSTANCE.lockdownd_client_new_with_handshake(idevice, pclient, "umbrella")!=0){
            log.severe("ERROR: lockdownd handshake...");
            // No LinuxDevice owns the handle yet, so it is freed here when the handshake fails.
            LinMDLibrary.INSTANCE.idevice_free(idevice);
            return;
        }
        LinMDLibrary.lockdownd_client_int client = pclient.getClient();
        LinuxDevice ld = new LinuxDevice(idevice, client);

        //Get device info
        PList deviceInfo = ld.getDeviceInfo();
        // Cached before the callback so that a later disconnect event can find this info.
        devices.put(uuid, deviceInfo);

        //Informing user
        handler.onDeviceConnected(ld, deviceInfo);


    }
}
