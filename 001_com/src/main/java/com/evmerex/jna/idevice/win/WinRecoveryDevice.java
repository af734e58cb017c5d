package com.evmerex.jna.idevice.win;

import com.evmerex.jna.cf.CFString;
import com.evmerex.jna.idevice.IRecoveryDevice;
import com.evmerex.jna.md.MDLibrary;

public class WinRecoveryDevice
    implements IRecoveryDevice
{

    private MDLibrary.am_recovery_device device;

    /**
     * A null device is accepted; exitRecovery and reboot then do nothing.
     */
    public WinRecoveryDevice(MDLibrary.am_recovery_device device) {
        this.device = device;
    }

    public boolean exitRecovery() {
        if (device != null) {
            // Native status 0 means success; a null device reports failure.
            return (device.exitRecovery() == 0);
        }
        return false;
    }

    public void reboot() {
        if (device != null) {
            device.reboot();
        }

    }

    /**
     * Unlike the other methods, this does not guard against a null device.
     */
    public String toString() {
        CFString sNum = MDLibrary.INSTANCE.AMRecoveryModeDeviceCopySerialNumber(device);
        return "iDevice:" + sNum.getString();
    }

}
