/*
 * Drives LinuxDeviceLibrary with an events file named in IDEVICE_STUB_EVENTS and records its
 * callbacks with StubDevices. Each test reads the handler right after addNotificationHandler
 * returns, so every event is expected to have been delivered by then. subscribe therefore writes
 * the file before the library is created.
 */
package com.evmerex.jna.idevice.linux;

import com.evmerex.jna.idevice.StubDevices;
import com.evmerex.util.plist.PList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static com.evmerex.jna.idevice.StubDevices.device;
import static com.evmerex.jna.idevice.StubDevices.events;
import static org.junit.Assert.*;

public class LinuxDeviceLibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubDevices subscribe(String... lines) throws Exception {
        // The file must exist and be named in the variable before the library subscribes.
        events(tmp.getRoot(), "IDEVICE_STUB_EVENTS", lines);
        StubDevices handler = new StubDevices();
        new LinuxDeviceLibrary().addNotificationHandler(handler);
        return handler;
    }

    @Test
    public void addedDeviceIsConnectedWithItsInfoAndRemovedWithTheSameInfo() throws Exception {
        StubDevices handler = subscribe("add udid-1 " + device("iphone.plist"), "remove udid-1");

        assertEquals(2, handler.events.size());
        assertEquals("connected", handler.event(0)[0]);
        assertTrue(handler.event(0)[1] instanceof LinuxDevice);
        PList info = (PList) handler.event(0)[2];
        assertEquals("a1b2c3d4e5f60718293a4b5c6d7e8f9012345678", info.get("UniqueDeviceID").asString());
        assertEquals("Tom’s iPhone", info.get("DeviceName").asString());
        // The disconnect carries a null device and info equal to what the connect delivered.
        assertArrayEquals(new Object[]{"disconnected", null, info}, handler.event(1));
    }

    @Test
    public void deviceWhoseHandshakeFailsIsOnlyReportedGoneWithNoInfo() throws Exception {
        // No file exists at this path, so the device's info can't be read: no connect is reported,
        // and the disconnect comes with null info.
        StubDevices handler = subscribe("add udid-2 " + tmp.getRoot() + "/locked.plist", "remove udid-2");

        assertEquals(1, handler.events.size());
        assertArrayEquals(new Object[]{"disconnected", null, null}, handler.event(0));
    }

    @Test
    public void deviceEntersRecoveryAndIsReleased() throws Exception {
        File log = tmp.newFile();
        // Set before subscribing, so that the library's calls are written to this log file.
        StubDevices.setenv("IDEVICE_STUB_LOG", log.getPath());
        LinuxDevice device = (LinuxDevice) subscribe("add udid-3 " + device("iphone.plist")).event(0)[1];

        assertTrue(device.enterRecovery());
        // The first log line records the recovery request against udid-3.
        assertEquals("enter_recovery udid-3", Files.readAllLines(log.toPath()).get(0));
        device.releaseDevice();
    }
}
