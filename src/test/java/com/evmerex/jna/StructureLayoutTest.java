package com.evmerex.jna;

import com.evmerex.fw.auth.AuthLibrary;
import com.evmerex.fw.md.LinuxMobileDeviceLibrary;
import com.evmerex.jna.md.LinMDLibrary;
import com.evmerex.jna.win32.AdvApi32;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The structures of the first commit lay out as their C structures do.
 */
public class StructureLayoutTest {
    private static final int P = Native.POINTER_SIZE;

    /**
     * JNA reads a structure's options from its enclosing library, whose INSTANCE loads it; off
     * macOS and Windows, Security and advapi32 don't exist, so the C library's options stand in.
     */
    @BeforeClass
    public static void optionsOffTheirHosts() {
        NativeLibrary c = NativeLibrary.getInstance(Platform.C_LIBRARY_NAME);
        for (Class<?> type : new Class<?>[]{AuthLibrary.AuthorizationItem.class, AuthLibrary.AuthorizationItemSet.class,
                AuthLibrary.AuthorizationExternalForm.class, AdvApi32.LUID.class, AdvApi32.LUID_AND_ATTRIBUTES.class,
                AdvApi32.TOKEN_PRIVILEGES.class, AdvApi32.PRIVILEGE_SET.class})
            Native.register(type, c);
    }

    @Test
    public void structuresLayOutUnderJna5() {
        assertEquals(P == 8 ? 24 : 12, new LinMDLibrary.idevice_event_t().size());
        assertEquals(4 * P, new LinMDLibrary.lockdownd_pair_record().size());
        assertEquals(new LinMDLibrary.idevice_event_t().size(), new LinuxMobileDeviceLibrary.idevice_event_t().size());
        assertEquals(4 * P, new LinuxMobileDeviceLibrary.lockdownd_pair_record().size());

        assertEquals(P == 8 ? 32 : 16, new AuthLibrary.AuthorizationItem().size());
        assertEquals(2 * P, new AuthLibrary.AuthorizationItemSet().size());
        assertEquals(32, new AuthLibrary.AuthorizationExternalForm().size());

        assertEquals(12, new AdvApi32.LUID_AND_ATTRIBUTES().size());
        assertEquals(4 + 2 * 12, new AdvApi32.TOKEN_PRIVILEGES(2).size());
        assertEquals(8 + 12, new AdvApi32.PRIVILEGE_SET(1).size());
    }

    @Test
    public void externalFormRefusesAnArrayThatIsNot32Bytes() {
        assertEquals(32, new AuthLibrary.AuthorizationExternalForm(new byte[32]).size());
        try {
            new AuthLibrary.AuthorizationExternalForm(new byte[31]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
