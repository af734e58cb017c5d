/*
 * Inherits the Windows dialog behaviour but always uses the cross-platform look and feel.
 */
package com.evmerex.os;

import javax.swing.UIManager;

public class UIHandlerLinux extends UIHandlerWindows {

	@Override
	public String getLookAndFeel() {
		return UIManager.getCrossPlatformLookAndFeelClassName();
	}
}
