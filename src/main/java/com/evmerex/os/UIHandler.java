package com.evmerex.os;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * Use this class to handle user interface elements in an os specific way.
 */
public interface UIHandler {

	/**
	 * Returns a look-and-feel class name to pass to UIManager.setLookAndFeel.
	 */
	public String getLookAndFeel();

	public void showMessage(Component parentComponent, Object message, String title, int messageType);
	/**
	 * May return before the user answers; results arrive only through the callback.
	 */
	public void showOpenDialog(JFileChooser chooser, Component parentComponent, UIHandlerCallback callback);
	public void showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, UIHandlerCallback callback);
	
}
