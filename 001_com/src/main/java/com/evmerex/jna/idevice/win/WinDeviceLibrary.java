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

/**
 * Bridges native device notifications to one handler; also acts as the normal-mode notification
 * callback itself.
 */
public class WinDeviceLibrary
    implements IDeviceLibrary, MDLibrary.am_device_notification_callback
{

    protected Logger log = Logger.getLogger("WinDeviceLibrary");

    protected IDeviceNotificationHandler handler;

    /**
     * Keyed by the native struct's hashCode, so a disconnect only finds its entry if it arrives
     * with an object of equal hash.
     */
    protected Map<Integer, PList> devices;

    protected DeviceHistoryService deviceHistory;

    protected WinDfuDeviceConnectedCallback dfuConnect;

    protected WinRecoveryDeviceConnectedCallback recoveryConnect;

    protected WinDfuDeviceDisconnectedCallback dfuDisconnect;

    protected WinRecoveryDeviceDisconnectedCallback recoveryDisconnect;

    public WinDeviceLibrary() {
        super();
        devices = new HashMap<Integer, PList>();
        deviceHistory = DeviceHistoryService.getInstance();

        dfuConnect = new WinDfuDeviceConnectedCallback();
        recoveryConnect = new WinRecoveryDeviceConnectedCallback();

        dfuDisconnect = new WinDfuDeviceDisconnectedCallback();
        recoveryDisconnect = new WinRecoveryDeviceDisconnectedCallback();
    }

    /**
     * Replaces any earlier handler; callbacks that fire before this call would find handler null.
     */
    public void addNotificationHandler(IDeviceNotificationHandler callback) {
        handler = callback;

        MDLibrary.am_device_notification.ByReference[] notif = new MDLibrary.am_device_notification.ByReference[1];
        MDLibrary.INSTANCE.AMDeviceNotificationSubscribe(this, 0, 0, 0, notif);

        // The four callback objects are held in fields for the lifetime of this object, since a
        // native side calling back into collected callbacks would fail.
        MDLibrary.INSTANCE.AMRestoreRegisterForDeviceNotifications(dfuConnect, recoveryConnect, dfuDisconnect, recoveryDisconnect, 0, Pointer.NULL);
    }

    public void invoke(MDLibrary.am_device_notification_callback_info info, Pointer arg) {
        // 1: connected, 2: disconnected, 3: unsubscribed
        if (info.msg == 1) {
            // A device that cannot be connected or given a session is skipped entirely: no map
            // entry, no history, no handler call.
            if (handleConnect(info.dev)) {
                WinDevice device = new WinDevice(info.dev);

                PList deviceInfo = device.getDeviceInfo();

                devices.put(info.dev.hashCode(), deviceInfo);
                // Throws if the info lacks UniqueDeviceID, after the device was already put in the
                // map.
                deviceHistory.updateDevice(deviceInfo.get("UniqueDeviceID").asString(), deviceInfo);
                handler.onDeviceConnected(device, devices.get(info.dev.hashCode()));
            }
        }
        else if ((info.msg == 2) || (info.msg == 3)) {
            PList device = devices.remove(info.dev.hashCode());
            handler.onDeviceDisconnected(null, device);
        }
    }

    protected boolean handleConnect(MDLibrary.am_device.ByReference dev) {
        if (MDLibrary.INSTANCE.AMDeviceConnect(dev) != 0) {
            log.severe("Unable to connect to device [" + dev.device_id + "]");
            return false;
        }

        if (MDLibrary.INSTANCE.AMDeviceStartSession(dev) != 0) {
            log.severe("Unable to start session on device [" + dev.device_id + "]");
            return false;
        }

        return true;
    }

    // DFU devices are ignored.
    private class WinDfuDeviceConnectedCallback implements MDLibrary.am_restore_device_notification_callback {
        public void invoke(MDLibrary.am_recovery_device rdev) {
        }
    }

    private class WinRecoveryDeviceConnectedCallback implements MDLibrary.am_restore_device_notification_callback {
        public void invoke(MDLibrary.am_recovery_device rdev) {
            // Recovery devices get an empty info entry so they share the same map as normal
            // devices.
            devices.put(rdev.hashCode(), new PList());
            handler.onRecoveryDeviceConnected(new WinRecoveryDevice(rdev));
        }
    }

    // DFU devices are ignored.
    private class WinDfuDeviceDisconnectedCallback implements MDLibrary.am_restore_device_notification_callback {
        public void invoke(MDLibrary.am_recovery_device rdev) {
        }
    }

    private class WinRecoveryDeviceDisconnectedCallback implements MDLibrary.am_restore_device_notification_callback {
        public void invoke(MDLibrary.am_recovery_device rdev) {
            devices.remove(rdev.hashCode());
            handler.onRecoveryDeviceDisconnected(new WinRecoveryDevice(rdev));
        }
    }

}
