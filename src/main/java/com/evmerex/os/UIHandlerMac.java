/*
 * Shows messages, file-open prompts and option prompts as Quaqua sheets attached to the parent
 * component. Instead of returning the user's choice, each show method passes it to the
 * UIHandlerCallback from inside a SheetListener.
 */
package com.evmerex.os;

import ch.randelshofer.quaqua.JSheet;
import ch.randelshofer.quaqua.QuaquaManager;
import ch.randelshofer.quaqua.SheetEvent;
import ch.randelshofer.quaqua.SheetListener;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class UIHandlerMac implements UIHandler {

	@Override
	public String getLookAndFeel() {
		return QuaquaManager.getLookAndFeelClassName();
	}

	@Override
	public void showMessage(Component parentComponent, Object message, String title, int messageType) {
		// The title is dropped; only the message and its type reach the sheet.
		JSheet.showMessageSheet(parentComponent, message, messageType);
	}

	@Override
	public void showOpenDialog(final JFileChooser chooser, Component parentComponent, final UIHandlerCallback callback) {
		JSheet.showOpenSheet(chooser, parentComponent, new SheetListener() {
			@Override
			public void optionSelected(final SheetEvent evt) {
				// Forwards the sheet's option code unchanged, so callers compare it against
				// JFileChooser's result constants.
				callback.optionSelected(evt.getOption());
			}
		});
	}

	@Override
	public void showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, final UIHandlerCallback callback) {

		// The title, optionType, messageType and icon arguments are not used here; the pane is
		// always a plain message pane.
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE);
		optionPane.setOptions(options);
		optionPane.setInitialValue(initialValue);
		// Marks the option at index 1 as destructive for Quaqua's sheet styling, whatever options
		// are passed.
		optionPane.putClientProperty("Quaqua.OptionPane.destructiveOption", 1);

		JSheet.showSheet(optionPane, parentComponent, new SheetListener() {
			@Override
			public void optionSelected(final SheetEvent evt) {
				callback.optionSelected(evt.getOption());
			}
		});
	}
}
