/*
 * Checks that the port lookup reports this JVM's pid and name for a listening port, and empty
 * strings for a port nobody listens on. It also checks that closing iTunes starts no kill child
 * process here.
 */
package com.evmerex.util;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.Map;

import static org.junit.Assert.*;

public class ProcessUtilTest {

    @Test
    public void findsTheProcessListeningOnAPort() throws Exception {
        // Port 0 makes the system choose a free port, and the socket listens on it until the block
        // ends.
        try (ServerSocket socket = new ServerSocket(0)) {
            Map<String, String> procs = ProcessUtil.getPidOnPort(socket.getLocalPort());

            assertEquals(String.valueOf(ProcessHandle.current().pid()), procs.get("PID"));
            assertEquals("java", procs.get("Name"));
        }
    }

    @Test
    public void findsNothingWhereNobodyListens() throws Exception {
        int port;
        // The socket is closed before the lookup, which leaves the port free of listeners.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals(Map.of("Name", "", "PID", ""), ProcessUtil.getPidOnPort(port));
    }

    @Test
    public void closingITunesStartsNothingOnLinux() {
        ProcessUtil.killITunes();
        assertTrue(ProcessHandle.current().children().noneMatch(p -> p.info().command().orElse("").contains("kill")));
    }
}
