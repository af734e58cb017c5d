/*
 * Checks that a repo constant prints its display name, that valueOf finds a constant by its enum
 * name, and that each checked constant keeps its server host and tip text.
 */
package com.evmerex;

import org.junit.Test;

import static org.junit.Assert.*;

public class SHSHRepoTest {

    @Test
    public void reposShowTheirDisplayNameAndKeepTheirServerAndTip() {
        assertEquals("Apple", SHSHRepo.APPLE.toString());
        assertEquals("gs.apple.com", SHSHRepo.APPLE.getServer());
        assertEquals("cydia.saurik.com", SHSHRepo.valueOf("CYDIA").getServer());
        assertTrue(SHSHRepo.APPLE.getTipText().startsWith("This selection will query Apple"));
    }
}
