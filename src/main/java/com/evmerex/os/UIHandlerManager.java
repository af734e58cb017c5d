package com.evmerex.os;

import com.sun.jna.Platform;

/**
 * Static class that returns the user interface handler specific for the current OS.
 * The quaqua library isn't referenced directly since it's not available in all platforms,
 * so the Mac handler is loaded through reflection.
 */
public class UIHandlerManager {

	private static UIHandler linuxHandler;
	private static UIHandler winHandler;
	private static UIHandler macHandler;

	static {
		// Handlers are created in order, so if the Mac class fails to load, macHandler stays null
		// while the other two are already set.
		try {
			linuxHandler = new UIHandlerLinux();
			winHandler = new UIHandlerWindows();
			// Loaded by reflection so the class can load without the quaqua library present.
			Class<?> macHandlerClass = Class.forName("com.evmerex.os.UIHandlerMac");
			macHandler = (UIHandler) macHandlerClass.newInstance();
		} catch (Exception e) {}
	}

	public static UIHandler getSystemUIHandler() {
		if (Platform.isWindows()) return winHandler;
		// Can return null when the Mac handler could not be created.
		if (Platform.isMac()) return macHandler;
		return linuxHandler;
	}  
}
