package com.evmerex.jna.idevice;

import com.evmerex.util.plist.PList;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: sets the stand-ins' variables in this process, where they read them, and records
 * what a device library tells its handler.
 */
public class StubDevices extends DeviceNotificationAdapter {

	interface LibC extends Library {
		LibC INSTANCE = Native.load("c", LibC.class);

		int setenv(String name, String value, int overwrite);
	}

	/** Each event as its name and arguments. */
	public final List<Object[]> events = new ArrayList<>();

	public static void setenv(String name, String value) {
		// Overwrite flag 1 replaces a value an earlier test left behind.
		LibC.INSTANCE.setenv(name, value, 1);
	}

	/** The path of a device plist in the test data. */
	public static String device(String name) throws Exception {
		// Turns the classpath resource into a file path, so the resource must sit in a directory,
		// not inside a jar.
		return new File(StubDevices.class.getResource("/devices/" + name).toURI()).getPath();
	}

	/** Writes an events file and names it in the variable. */
	public static void events(File folder, String variable, String... lines) throws IOException {
		// A new file on each call, so one test's lines never mix with another's.
		File file = File.createTempFile("events", ".txt", folder);
		Files.write(file.toPath(), Arrays.asList(lines));
		setenv(variable, file.getPath());
	}

	public Object[] event(int index) {
		return events.get(index);
	}

	@Override
	public void onDeviceConnected(IDevice device, PList deviceInfo) {
		// Entries are name, device, then info, in the order the tests compare them.
		events.add(new Object[]{"connected", device, deviceInfo});
	}

	@Override
	public void onDeviceDisconnected(IDevice device, PList deviceInfo) {
		events.add(new Object[]{"disconnected", device, deviceInfo});
	}

	@Override
	public void onRecoveryDeviceConnected(IRecoveryDevice device) {
		events.add(new Object[]{"recovery", device});
	}

	@Override
	public void onRecoveryDeviceDisconnected(IRecoveryDevice device) {
		events.add(new Object[]{"recovery-gone", device});
	}

	@Override
	public void onDFUDeviceConnected(IDfuDevice device) {
		events.add(new Object[]{"dfu", device});
	}

	@Override
	public void onDFUDeviceDisconnected(IDfuDevice device) {
		events.add(new Object[]{"dfu-gone", device});
	}
}
