/*
 * Chooses the Windows, macOS or Linux device library by platform and subscribes one adapter that
 * prints a line for each normal-mode connect and disconnect. It then blocks on standard input so
 * that the process stays up while notifications arrive. The adapter overrides only the two
 * normal-mode callbacks.
 */
import com.evmerex.jna.idevice.DeviceNotificationAdapter;
import com.evmerex.jna.idevice.IDevice;
import com.evmerex.jna.idevice.IDeviceLibrary;
import com.evmerex.jna.idevice.linux.LinuxDeviceLibrary;
import com.evmerex.jna.idevice.osx.OSXDeviceLibrary;
import com.evmerex.jna.idevice.win.WinDeviceLibrary;
import com.evmerex.util.plist.PList;
import com.sun.jna.Platform;

/**
 * Prints each device that connects or disconnects, until Enter is pressed.
 */
public class DeviceWatch {

    public static void main(String[] args) throws Exception {
        // Any platform that is neither Windows nor macOS gets the Linux library.
        IDeviceLibrary library = Platform.isWindows() ? new WinDeviceLibrary()
                : Platform.isMac() ? new OSXDeviceLibrary() : new LinuxDeviceLibrary();
        library.addNotificationHandler(new DeviceNotificationAdapter() {
            @Override
            public void onDeviceConnected(IDevice device, PList deviceInfo) {
                System.out.println("connected:    " + describe(deviceInfo));
            }

            @Override
            public void onDeviceDisconnected(IDevice device, PList deviceInfo) {
                System.out.println("disconnected: " + describe(deviceInfo));
            }
        });
        // Blocks until a byte arrives on standard input, such as the one Enter sends, and main
        // then returns.
        System.in.read();
    }

    private static String describe(PList info) {
        // A disconnect can carry null info, as the library tests show for a device whose info
        // could not be read, so null gets fixed text instead of a lookup.
        return info == null ? "a device with no info"
                : info.get("UniqueDeviceID").asString() + " (" + info.get("DeviceName").asString() + ")";
    }
}
