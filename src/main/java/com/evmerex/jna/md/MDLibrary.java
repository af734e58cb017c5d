/*
 * Binds the MobileDevice entry points for device notifications, connections and sessions, value
 * copies and recovery-mode control. The JNA structures mirror the native device, notification and
 * recovery records byte for byte. INSTANCE picks the library path by platform the first time it is
 * touched. A subscribe callback receives am_device_notification_callback_info, whose device handle
 * is then used with the connect, session and value calls. The recovery-device helpers call back
 * through INSTANCE with the structure itself, so they act on its native memory.
 */
package com.evmerex.jna.md;

import com.evmerex.fw.cf.CFString;
import com.evmerex.fw.cf.CFType;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;

/**
 * Library for communicating with devices via Apple's MobileDevice library. Status results are 0
 * on success; the library owns every device handle and gives the same device the same handle.
 */
public interface MDLibrary extends Library {

	/**
	 * Instance with which to access library.
	 */
	static final MDLibrary INSTANCE = Native.load(Platform.isWindows() ? "iTunesMobileDevice"
			: Platform.isMac() ? "/System/Library/PrivateFrameworks/MobileDevice.framework/MobileDevice"
			: "MobileDevice", MDLibrary.class);

	/**
	 * In this raw form the native call writes the notification's address into the reference; the
	 * int arguments pass through as given.
	 */
	public int AMDeviceNotificationSubscribe(am_device_notification_callback callback, int unused0, int unused1, int unused2, PointerByReference notification);
	/**
	 * Writes the notification into notification[0]; JNA cannot pass an array of empty
	 * Structure.ByReference slots itself.
	 */
	public default int AMDeviceNotificationSubscribe(am_device_notification_callback callback, int unused0, int unused1, int unused2, am_device_notification.ByReference[] notification) {
		// The address is received here first, because a Structure.ByReference array slot cannot be
		// filled by JNA on return.
		PointerByReference written = new PointerByReference();
		int status = AMDeviceNotificationSubscribe(callback, unused0, unused1, unused2, written);
		// When no address is written, notification[0] is left as it was, so callers must check the
		// status too.
		if (written.getValue() != null) {
			// Wraps the native memory at the written address; read() then copies its fields into
			// the Java fields, which would otherwise stay zero.
			notification[0] = Structure.newInstance(am_device_notification.ByReference.class, written.getValue());
			notification[0].read();
		}
		return status;
	}
	/**
	 * Registers four callbacks in one call, in this argument order: DFU connect, recovery connect,
	 * DFU disconnect, recovery disconnect.
	 */
	public int AMRestoreRegisterForDeviceNotifications(am_restore_device_notification_callback dfu_connect, am_restore_device_notification_callback recovery_connect,
			am_restore_device_notification_callback dfu_disconnect, am_restore_device_notification_callback recovery_disconnect, int unknown0, Pointer user_info);
	public int AMDeviceConnect(am_device device);
	public int AMDeviceStartSession(am_device device);
	public int AMDeviceStopSession(am_device device);
	public int AMDeviceDisconnect(am_device device);
	/**
	 * A null key gives the whole value dictionary; the caller releases the result.
	 */
	public CFType AMDeviceCopyValue(am_device device, CFString domain, CFString key);
	/**
	 * WinDevice.enterRecovery turns a status of 0 into true.
	 */
	public int AMDeviceEnterRecovery(am_device device);
	public int AMRecoveryModeDeviceSetAutoBoot(am_recovery_device rdev, byte autoboot);
	public int AMRecoveryModeDeviceReboot(am_recovery_device rdev);
	public CFString AMRecoveryModeDeviceCopySerialNumber(am_recovery_device rdev);
	public CFString AMRecoveryModeDeviceCopyIMEI(am_recovery_device rdev);
	public int AMRecoveryModeDeviceGetProductType(am_recovery_device rdev);
	public int AMRecoveryModeDeviceGetProductID(am_recovery_device rdev);
	public int AMRecoveryModeGetSoftwareBuildVersion(am_recovery_device rdev);
	/**
	 * The ECID is returned as a 64-bit value, hence long.
	 */
	public long AMRecoveryModeDeviceGetECID(am_recovery_device rdev);

	/**
	 * The field order and the array sizes fix the byte layout that JNA reads from the native
	 * handle. The unknown fields keep the named ones at their offsets, so resizing any of them
	 * shifts every later field.
	 */
	@Structure.FieldOrder({"unknown0", "device_id", "product_id", "serial", "unknown1", "unknown2", "lockdown_conn", "unknown3"})
	public static class am_device extends Structure {
		public byte[] unknown0 = new byte[16];
		public int device_id;
		public int product_id;
		public Pointer serial;
		public int unknown1;
		public byte[] unknown2 = new byte[4];
		public int lockdown_conn;
		public byte[] unknown3 = new byte[8];

		// Lets the callback info hold a pointer to the device rather than an inline copy.
		public static class ByReference extends am_device implements Structure.ByReference { };
	}

	@Structure.FieldOrder({"unknown0", "unknown1", "unknown2", "callback", "unknown3"})
	public static class am_device_notification extends Structure {
		public int unknown0;
		public int unknown1;
		public int unknown2;
		public Pointer callback;
		public int unknown3;

		public static class ByReference extends am_device_notification implements Structure.ByReference { };
	}

	/**
	 * msg 1: connected, 2: disconnected, 3: unsubscribed.
	 */
	@Structure.FieldOrder({"dev", "msg"})
	public static class am_device_notification_callback_info extends Structure {
		// Because this is a ByReference field, JNA reads the pointed-to device record when the
		// info is read.
		public am_device.ByReference dev;
		public int msg;
	}

	@Structure.FieldOrder({"unknown0", "callback", "user_info", "unknown1", "readwrite_pipe", "read_pipe",
			"write_ctrl_pipe", "read_unknown_pipe", "write_file_pipe", "write_input_pipe"})
	public static class am_recovery_device extends Structure {
		public byte[] unknown0 = new byte[8];
		public Pointer callback;
		public Pointer user_info;
		public byte[] unknown1 = new byte[12];
		public int readwrite_pipe;
		public byte read_pipe;
		public byte write_ctrl_pipe;
		public byte read_unknown_pipe;
		public byte write_file_pipe;
		public byte write_input_pipe;

		/**
		 * Sets the device to boot normally, then reboots it.
		 * @return 0 on success, else the failing call's status
		 */
		public int exitRecovery() {
			// Auto-boot is set first, and the reboot runs only if that call returned 0. For
			// example, a status of 5 from SetAutoBoot skips the reboot and is returned unchanged.
			int status = INSTANCE.AMRecoveryModeDeviceSetAutoBoot(this, (byte) 1);
			return status != 0 ? status : reboot();
		}

		public int reboot() {
			return INSTANCE.AMRecoveryModeDeviceReboot(this);
		}

		public long getECID() {
			return INSTANCE.AMRecoveryModeDeviceGetECID(this);
		}

		/**
		 * The structure's bytes, as a view of its native memory.
		 */
		public ByteBuffer getBuffer() {
			// The buffer shares the native memory, so writes through it change the structure's
			// bytes; its capacity equals size().
			return getPointer().getByteBuffer(0, size());
		}
	}

	public static interface am_device_notification_callback extends Callback {
		void invoke(am_device_notification_callback_info info, Pointer arg);
	}

	public static interface am_restore_device_notification_callback extends Callback {
		/**
		 * One rdev parameter serves all four restore notifications; which event it is depends on
		 * the slot the callback was registered in.
		 */
		void invoke(am_recovery_device rdev);
	}
}
