/*
 * Shows dialogs with Swing's blocking JOptionPane and JFileChooser calls, then passes each result
 * to the callback on the same thread. The callback has therefore already run when the show method
 * returns.
 */
package com.evmerex.os;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class UIHandlerWindows implements UIHandler {

	@Override
	public String getLookAndFeel() {
		// If looking up the system look and feel throws, the cross-platform one is returned
		// instead.
		try {
			return UIManager.getSystemLookAndFeelClassName();
		} catch (Exception e) {}
		return UIManager.getCrossPlatformLookAndFeelClassName();
	}

	@Override
	public void showMessage(Component parentComponent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
	}

	@Override
	public void showOpenDialog(JFileChooser chooser, Component parentComponent, UIHandlerCallback callback) {
		// Blocks until the chooser closes and returns APPROVE_OPTION, CANCEL_OPTION or
		// ERROR_OPTION.
		int option = chooser.showOpenDialog(parentComponent);
		callback.optionSelected(option);
	}

	@Override
	public void showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, UIHandlerCallback callback) {
		// The result is an index into options, or CLOSED_OPTION (-1) if the dialog is dismissed.
		int option = JOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue);
		callback.optionSelected(option);
	}

}
