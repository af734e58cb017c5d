/*
 * Checks that the JNA structures of the libimobiledevice, authorization and advapi32 bindings have
 * the sizes their C layouts need at the current pointer width. It also checks that the second
 * libimobiledevice binding returns and frees a device list, and that AuthorizationExternalForm
 * insists on 32 bytes. The sizes are derived from Native.POINTER_SIZE, so the same assertions hold
 * on 32- and 64-bit JVMs.
 */
package com.evmerex.jna;

import com.evmerex.fw.auth.AuthLibrary;
import com.evmerex.fw.md.LinuxMobileDeviceLibrary;
import com.evmerex.jna.idevice.StubDevices;
import com.evmerex.jna.md.LinMDLibrary;
import com.evmerex.jna.win32.AdvApi32;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.IntBuffer;

import static org.junit.Assert.*;

/**
 * The structures of the first commit lay out as their C structures do.
 */
public class StructureLayoutTest {
    private static final int P = Native.POINTER_SIZE;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JNA reads a structure's options from its enclosing library, whose INSTANCE loads it; off
     * macOS and Windows, Security and advapi32 don't exist, so the C library's options stand in.
     */
    @BeforeClass
    public static void optionsOffTheirHosts() {
        // This has to happen before any test creates these structures, which is why it runs in
        // @BeforeClass.
        NativeLibrary c = NativeLibrary.getInstance(Platform.C_LIBRARY_NAME);
        for (Class<?> type : new Class<?>[]{AuthLibrary.AuthorizationItem.class, AuthLibrary.AuthorizationItemSet.class,
                AuthLibrary.AuthorizationExternalForm.class, AdvApi32.LUID.class, AdvApi32.LUID_AND_ATTRIBUTES.class,
                AdvApi32.TOKEN_PRIVILEGES.class, AdvApi32.PRIVILEGE_SET.class})
            Native.register(type, c);
    }

    @Test
    public void structuresLayOutUnderJna5() {
        // Three pointer widths on either build: 3 * 8 = 24 on 64-bit and 3 * 4 = 12 on 32-bit.
        assertEquals(P == 8 ? 24 : 12, new LinMDLibrary.idevice_event_t().size());
        // 4 * P gives 32 bytes on 64-bit and 16 on 32-bit.
        assertEquals(4 * P, new LinMDLibrary.lockdownd_pair_record().size());
        // Both bindings' event structures must have the same size.
        assertEquals(new LinMDLibrary.idevice_event_t().size(), new LinuxMobileDeviceLibrary.idevice_event_t().size());
        assertEquals(4 * P, new LinuxMobileDeviceLibrary.lockdownd_pair_record().size());

        // Also 4 * P: 4 * 8 = 32 and 4 * 4 = 16.
        assertEquals(P == 8 ? 32 : 16, new AuthLibrary.AuthorizationItem().size());
        assertEquals(2 * P, new AuthLibrary.AuthorizationItemSet().size());
        // Fixed at 32 bytes at every pointer width.
        assertEquals(32, new AuthLibrary.AuthorizationExternalForm().size());

        // 12 bytes per entry with no padding between entries, so TOKEN_PRIVILEGES with 2 entries
        // is 4 + 24 = 28 and PRIVILEGE_SET with 1 entry is 8 + 12 = 20.
        assertEquals(12, new AdvApi32.LUID_AND_ATTRIBUTES().size());
        assertEquals(4 + 2 * 12, new AdvApi32.TOKEN_PRIVILEGES(2).size());
        assertEquals(8 + 12, new AdvApi32.PRIVILEGE_SET(1).size());
    }

    @Test
    public void secondLibimobiledeviceBindingFreesTheDeviceListItGot() throws Exception {
        // The events file adds only udid-9, so the list below should hold that single UDID.
        StubDevices.events(tmp.getRoot(), "IDEVICE_STUB_EVENTS", "add udid-9 " + StubDevices.device("iphone.plist"));
        // An empty callback is enough, since only the device list is checked.
        LinuxMobileDeviceLibrary.INSTANCE.idevice_event_subscribe((event, data) -> { }, Pointer.NULL);
        PointerByReference list = new PointerByReference();
        // IntBuffer.allocate(1) receives the count, which this test doesn't read.
        LinuxMobileDeviceLibrary.INSTANCE.idevice_get_device_list(list, IntBuffer.allocate(1));

        // getStringArray reads pointers up to a null one, so one entry comes back only if the list
        // ends with a null pointer.
        assertArrayEquals(new String[]{"udid-9"}, list.getValue().getStringArray(0));
        assertEquals(0, LinuxMobileDeviceLibrary.INSTANCE.idevice_device_list_free(list.getValue()));
    }

    @Test
    public void externalFormRefusesAnArrayThatIsNot32Bytes() {
        // A 32-byte array is accepted, while 31 bytes must throw IllegalArgumentException;
        // reaching fail() means nothing was thrown.
        assertEquals(32, new AuthLibrary.AuthorizationExternalForm(new byte[32]).size());
        try {
            new AuthLibrary.AuthorizationExternalForm(new byte[31]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
