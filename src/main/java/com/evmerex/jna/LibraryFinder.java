package com.evmerex.jna;

import com.evmerex.fw.md.LinuxMobileDeviceLibrary;
import com.evmerex.jna.md.LinMDLibrary;
import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Finds the native libraries of the Linux bindings.
 */
public class LibraryFinder {

	/**
	 * libimobiledevice's current name, then its older one.
	 */
	private static final String[] LIBIMOBILEDEVICE = {"imobiledevice-1.0", "imobiledevice"};

	/**
	 * Both getters use the same name list, so the two interfaces bind to one loaded library.
	 */
	public static LinMDLibrary getLinMDLibrary() {
		return load(LinMDLibrary.class, LIBIMOBILEDEVICE);
	}

	public static LinuxMobileDeviceLibrary getLinuxMobileDeviceLibrary() {
		return load(LinuxMobileDeviceLibrary.class, LIBIMOBILEDEVICE);
	}

	/**
	 * Loads the first of the names that can be found.
	 */
	public static <T extends Library> T load(Class<T> type, String... names) {
		UnsatisfiedLinkError error = null;
		for (String name : names) {
			try {
				// Each failure is kept, and only the last one is rethrown once every name has been
				// tried.
				return Native.load(name, type);
			} catch (UnsatisfiedLinkError e) {
				error = e;
			}
		}
		throw error;
	}
}
