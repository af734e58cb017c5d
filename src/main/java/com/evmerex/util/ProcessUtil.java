/*
 * Finds the process listening on a TCP port by running lsof on macOS or Linux and parsing its
 * field output into a map with "Name" and "PID" keys. It also asks the OS to end a fixed desktop
 * application on macOS or Windows. On other platforms, or on any failure, the lookup returns empty
 * values.
 */
package com.evmerex.util;

import com.sun.jna.Platform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ProcessUtil {
    public static void main(String[] args) {
        // Prints the listener on port 80; empty strings mean nothing was found.
        Map<String, String> procs = getPidOnPort(80);
        System.out.println("Name = " + procs.get("Name"));
        System.out.println("PID = " + procs.get("PID"));

    }

    public static Map<String, String> getPidOnPort(int port) {
        Map<String, String> procs = new HashMap<>();
        String name = "";
        String pid = "";

        if (Platform.isMac() || Platform.isLinux()) {
            try {
                // -Fpc gives one line per field, prefixed "p" for the PID and "c" for the command;
                // -sTCP:LISTEN keeps only listening sockets.
                ProcessBuilder pb = new ProcessBuilder("lsof", "-Fpc", "-sTCP:LISTEN", "-i", ":" + port);
                Process p = pb.start();
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                // Only the first process is read: a PID line, then its command line.
                pid = br.readLine();
                // No output means no listener; name and PID are then returned empty.
                if (pid == null)
                    pid = "";

                name = br.readLine();
                // A PID without a command line clears both, so the map never holds half an answer.
                if (name == null)
                    pid = name = "";
                br.close();
                p.getErrorStream().close();
                p.getOutputStream().close();
                p.waitFor();
            } catch (Exception e) {
                pid = "";
                name = "";
                e.printStackTrace();
            }
        } else if (Platform.isWindows()) {
            // no lookup on Windows; name and PID stay empty
        }

        // lsof field output prefixes the command with 'c' and the PID with 'p'
        if (name.startsWith("c"))
            name = name.substring(1);

        // For example "p1234" becomes "1234".
        if (pid.startsWith("p"))
            pid = pid.substring(1);

        // Both keys are always present and their values are never null.
        procs.put("Name", name);
        procs.put("PID", pid);

        return procs;
    }

    /**
     * Fire and forget: the launched command is not waited on, and start failures are ignored.
     */
    public static void killITunes() {
        if (Platform.isMac()) {
            ProcessBuilder pb = new ProcessBuilder("killall", "iTunes");

            try {
                pb.start();
            } catch (Exception ignored) {

            }
        } else if (Platform.isWindows()) {
            ProcessBuilder pb = new ProcessBuilder("taskkill", "/IM", "iTunes.exe");

            try {
                pb.start();
            } catch (Exception ignored) {

            }
        }
    }
}
