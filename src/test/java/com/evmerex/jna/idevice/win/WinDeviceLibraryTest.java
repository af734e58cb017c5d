/*
 * Runs WinDeviceLibrary and OSXDeviceLibrary against events written to the file named in
 * MOBILEDEVICE_STUB_EVENTS. MOBILEDEVICE_STUB_LOG points each test at a fresh file, so calls made
 * on devices can be read back in order. The tests cover normal connects with their info and
 * history entry, recovery and DFU devices with their values and actions, releasing a device, and
 * CoreFoundation strings and booleans read straight from a connected handle.
 */
package com.evmerex.jna.idevice.win;

import com.evmerex.fw.cf.CFBoolean;
import com.evmerex.fw.cf.CFString;
import com.evmerex.jna.idevice.StubDevices;
import com.evmerex.jna.idevice.osx.OSXDevice;
import com.evmerex.jna.idevice.osx.OSXDeviceLibrary;
import com.evmerex.jna.md.MDLibrary;
import com.evmerex.service.DeviceHistoryService;
import com.evmerex.util.plist.PList;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.evmerex.jna.idevice.StubDevices.device;
import static com.evmerex.jna.idevice.StubDevices.events;
import static org.junit.Assert.*;

public class WinDeviceLibraryTest {
	/**
	 * The UDID inside the device plist used here, which is also the key the history service uses.
	 */
	private static final String UDID = "a1b2c3d4e5f60718293a4b5c6d7e8f9012345678";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File log;

	@Before
	public void setLog() throws Exception {
		log = tmp.newFile();
		// Runs before each test, so every test's calls land in its own empty log.
		StubDevices.setenv("MOBILEDEVICE_STUB_LOG", log.getPath());
	}

	private StubDevices subscribe(WinDeviceLibrary library, String... lines) throws Exception {
		events(tmp.getRoot(), "MOBILEDEVICE_STUB_EVENTS", lines);
		StubDevices handler = new StubDevices();
		library.addNotificationHandler(handler);
		return handler;
	}

	@Test
	public void connectedDeviceIsRecordedAndDisconnectedWithItsInfo() throws Exception {
		// No file exists at this path, so that device's info cannot be read.
		String missing = tmp.getRoot() + "/missing.plist";
		StubDevices handler = subscribe(new WinDeviceLibrary(), "connect " + device("iphone.plist"),
				"disconnect " + device("iphone.plist"), "connect " + missing, "disconnect " + missing);

		// Four lines give three events: the connect of the unreadable device is not reported, but
		// its disconnect is, with null info.
		assertEquals(3, handler.events.size());
		assertTrue(handler.event(0)[1] instanceof WinDevice);
		PList info = (PList) handler.event(0)[2];
		assertEquals("Tom’s iPhone", info.get("DeviceName").asString());
		// assertSame shows that the library stores the very PList it delivered; the service is a
		// process-wide singleton, so the entry outlives this test.
		assertSame(info, DeviceHistoryService.getInstance().getDevice(UDID));
		assertArrayEquals(new Object[]{"disconnected", null, info}, handler.event(1));
		assertArrayEquals(new Object[]{"disconnected", null, null}, handler.event(2));
	}

	@Test
	public void recoveryDeviceReadsItsValuesExitsRecoveryAndReboots() throws Exception {
		StubDevices handler = subscribe(new WinDeviceLibrary(), "recovery " + device("recovery.plist"),
				"recovery-gone " + device("recovery.plist"));

		assertEquals("recovery-gone", handler.event(1)[0]);
		WinRecoveryDevice device = (WinRecoveryDevice) handler.event(0)[1];
		assertEquals("86012ABCDEF", device.getSerialNumber());
		assertEquals("012345678901234", device.getIMEI());
		assertEquals(8976, device.getProductType());
		assertEquals(4737, device.getProductID());
		assertEquals(1058, device.getSoftwareBuildVersion());
		assertEquals(3781426411020L, device.getECID());
		// toString is the prefix followed by the serial number.
		assertEquals("iDevice:86012ABCDEF", device.toString());
		// exitRecovery logs SetAutoBoot with 1 and then a reboot, and the explicit reboot adds a
		// second reboot line: three lines in call order.
		assertTrue(device.exitRecovery());
		device.reboot();
		String path = device("recovery.plist");
		assertEquals(Arrays.asList("AMRecoveryModeDeviceSetAutoBoot " + path + " 1", "AMRecoveryModeDeviceReboot " + path,
				"AMRecoveryModeDeviceReboot " + path), Files.readAllLines(log.toPath()));
	}

	@Test
	public void recoveryDeviceWithNoSerialOrIMEIGivesEmptyText() throws Exception {
		WinRecoveryDevice device = (WinRecoveryDevice) subscribe(new WinDeviceLibrary(),
				"recovery " + device("iphone.plist")).event(0)[1];

		// A plist with no IMEI or serial gives empty strings rather than null, so toString ends
		// right after the colon.
		assertEquals("", device.getIMEI());
		assertEquals("iDevice:", device.toString());
	}

	@Test
	public void dfuDeviceComesAndGoesWithItsECID() throws Exception {
		StubDevices handler = subscribe(new WinDeviceLibrary(), "dfu " + device("recovery.plist"),
				"dfu-gone " + device("recovery.plist"));

		WinDFUDevice device = (WinDFUDevice) handler.event(0)[1];
		assertEquals(3781426411020L, device.getECID());
		// getBuffer spans exactly the structure's size, the same as that of a fresh
		// am_recovery_device.
		assertEquals(new MDLibrary.am_recovery_device().size(), device.getBuffer().capacity());
		assertEquals("dfu-gone", handler.event(1)[0]);
	}

	@Test
	public void deviceEntersRecoveryAndIsReleased() throws Exception {
		WinDevice device = (WinDevice) subscribe(new WinDeviceLibrary(), "connect " + device("iphone.plist")).event(0)[1];

		assertTrue(device.enterRecovery());
		assertEquals("AMDeviceEnterRecovery " + device("iphone.plist"), Files.readAllLines(log.toPath()).get(0));
		device.releaseDevice();
		// Once the session is stopped and the device disconnected, getDeviceInfo returns null
		// because no values are copied.
		assertNull(device.getDeviceInfo());
	}

	@Test
	public void osxLibraryReturnsAfterTheRunLoopWithItsDevices() throws Exception {
		StubDevices handler = subscribe(new OSXDeviceLibrary(), "connect " + device("iphone.plist"));

		// The OSX library wraps its devices as OSXDevice, the WinDevice subclass, and still reads
		// their info.
		assertTrue(handler.event(0)[1] instanceof OSXDevice);
		assertEquals(UDID, ((PList) handler.event(0)[2]).get("UniqueDeviceID").asString());
	}

	@Test
	public void coreFoundationStringsAndBooleansOfADevice() throws Exception {
		MDLibrary.am_device[] connected = new MDLibrary.am_device[1];
		// An anonymous subclass captures the raw handle in the protected handleConnect hook and
		// keeps the normal handling through super.
		subscribe(new WinDeviceLibrary() {
			@Override
			protected boolean handleConnect(MDLibrary.am_device.ByReference dev) {
				connected[0] = dev;
				return super.handleConnect(dev);
			}
		}, "connect " + device("iphone.plist"));

		// With a key, AMDeviceCopyValue returns a single value, rewrapped here by its pointer as a
		// CFString.
		CFString name = new CFString(MDLibrary.INSTANCE.AMDeviceCopyValue(connected[0], null, CFString.buildString("DeviceName")).getPointer());
		assertEquals("Tom’s iPhone", name.getString());
		// These two boolean keys cover one true value and one false value.
		assertTrue(new CFBoolean(MDLibrary.INSTANCE.AMDeviceCopyValue(connected[0], null, CFString.buildString("PasswordProtected")).getPointer()).getValue());
		assertFalse(new CFBoolean(MDLibrary.INSTANCE.AMDeviceCopyValue(connected[0], null, CFString.buildString("ActivationStateAcknowledged")).getPointer()).getValue());
	}
}
