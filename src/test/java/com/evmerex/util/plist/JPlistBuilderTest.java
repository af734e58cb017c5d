/*
 * Parses a sample device plist from test resources and checks each element kind, including nested
 * arrays and dicts. It also checks that malformed input raises IllegalArgumentException. Finally
 * it checks that PList and ArrayElement work on the same container objects that other code holds.
 */
package com.evmerex.util.plist;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class JPlistBuilderTest {

    /**
     * The resource is read as UTF-8, so non-ASCII characters in string values come through intact.
     */
    private static PList deviceInfo() throws Exception {
        return JPlistBuilder.buildPList(new String(Files.readAllBytes(Paths.get(
                JPlistBuilderTest.class.getResource("/devices/iphone.plist").toURI())), StandardCharsets.UTF_8));
    }

    @Test
    public void readsEveryElementKindNested() throws Exception {
        PList info = deviceInfo();

        assertEquals("Tom’s iPhone", info.get("DeviceName").asString());
        // Integer values come back as long, and the -1 shows that negative numbers are kept.
        assertEquals(-1L, info.get("UniqueChipID").asLong());
        assertEquals(3600.0, info.get("TimeZoneOffsetFromUTC").getValue());
        assertTrue(info.get("PasswordProtected").asBoolean());
        assertFalse(info.get("ActivationStateAcknowledged").asBoolean());
        // Data elements keep their base64 text as written, rather than being decoded to bytes.
        assertEquals("ABEiM0RV", info.get("WiFiAddressData").asData());
        assertEquals("2011-02-03T04:05:06Z", info.get("LastBackupDate").asDate());
        List<PElement> families = info.get("SupportedDeviceFamilies").asArray();
        assertEquals(1L, families.get(0).asLong());
        assertEquals("iPhone", families.get(1).get("Family").asString());
        assertEquals("dHJ1ZQ==", info.get("NonVolatileRAM").get("auto-boot").asData());
        assertEquals(1, info.get("NonVolatileRAM").asDict().size());
        // get returns null for a key that is not present, rather than throwing.
        assertNull(info.get("Missing"));
    }

    @Test
    public void refusesTextThatIsNotAPropertyListOfADict() {
        // Covers text that is not XML at all, a plist whose root is not a dict, and an element
        // kind the parser does not accept.
        for (String xml : Arrays.asList("not xml", "<plist><array/></plist>", "<plist><dict><key>a</key><uid>1</uid></dict></plist>")) {
            try {
                JPlistBuilder.buildPList(xml);
                fail(xml);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void plistAndArrayShareTheirContainersAsTheDeviceLibrariesUseThem() throws Exception {
        PList info = deviceInfo();
        assertTrue(info.containsKey("UniqueDeviceID"));
        // The new PList wraps the same map as info. A put through either is seen by both, and
        // clear empties both.
        PList shared = new PList(info.getValue());
        shared.put("Added", new StringElement("x"));
        assertEquals("x", info.get("Added").asString());
        shared.clear();
        assertFalse(info.containsKey("UniqueDeviceID"));

        ArrayElement array = new ArrayElement();
        List<PElement> live = array.getValue();
        // setValue fills the list obtained earlier, so live now holds two elements.
        array.setValue(Arrays.asList(new StringElement("a"), new IntegerElement(2L)));
        assertEquals(2, live.size());
        assertEquals(2L, array.get(1).asLong());
        // Index 2 is past the two elements, so the list's bounds check throws.
        try {
            array.get(2);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
