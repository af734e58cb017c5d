/*
 * Checks that the Linux system handler and the Mac handler show Swing dialogs and report the
 * option picked in each through a callback. Before each dialog call, clickWhenShown starts a
 * background thread that scans open windows for a button with the given text and clicks it. It is
 * started first because the dialog call may not return until the dialog closes. The callback
 * pushes the chosen index into the answers queue, and answer() takes it from there.
 */
package com.evmerex.os;

import org.junit.After;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Runs under a display (xvfb-run); a helper thread clicks the button that a person would.
 */
public class UIHandlerTest {
	/**
	 * Callbacks add here and answer() takes from here. Each test adds at most two answers, so four
	 * slots never fill and add never throws.
	 */
	private final BlockingQueue<Integer> answers = new ArrayBlockingQueue<>(4);
	private JFrame frame;

	@After
	public void close() {
		// Only the Mac test creates a frame, so frame is null after the Linux test.
		if (frame != null)
			frame.dispose();
	}

	/**
	 * Searches the component tree depth first and returns the first button whose text matches
	 * exactly. It returns null when there is no match.
	 */
	private static AbstractButton find(Component component, String text) {
		if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
			return (AbstractButton) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				AbstractButton button = find(child, text);
				if (button != null)
					return button;
			}
		return null;
	}

	/** Clicks the button with this text once a window shows it. */
	private static void clickWhenShown(String text) {
		Thread clicker = new Thread(() -> {
			// 200 tries at 50 ms each give about 10 seconds, matching answer()'s wait. If no
			// button ever shows up, the thread ends without clicking and answer() fails the test.
			for (int i = 0; i < 200; i++) {
				for (Window window : Window.getWindows()) {
					// Hidden or disposed windows can still be listed, so only showing ones are
					// searched.
					AbstractButton button = window.isShowing() ? find(window, text) : null;
					if (button != null && button.isShowing()) {
						// The click is handed to the event dispatch thread, because Swing
						// components must be used on that thread.
						SwingUtilities.invokeLater(button::doClick);
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, a clicker that is still polling cannot keep the JVM alive after the tests
		// end.
		clicker.setDaemon(true);
		clicker.start();
	}

	private int answer() throws InterruptedException {
		// poll returns null after 10 seconds without an answer, which the assertion turns into a
		// failure.
		Integer option = answers.poll(10, TimeUnit.SECONDS);
		assertNotNull("no answer", option);
		return option;
	}

	@Test
	public void linuxHandlerShowsDialogsAndAnswersWithTheChosenOption() throws Exception {
		UIHandler handler = UIHandlerManager.getSystemUIHandler();
		assertTrue(handler instanceof UIHandlerLinux);
		assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), handler.getLookAndFeel());

		clickWhenShown("OK");
		handler.showMessage(null, "Done", "Title", JOptionPane.INFORMATION_MESSAGE);

		clickWhenShown("No");
		handler.showOptionDialog(null, "Save?", "Title", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, new Object[]{"Yes", "No"}, "Yes", answers::add);
		// "No" is at index 1 of the options array, and that index is the value reported.
		assertEquals(1, answer());

		clickWhenShown("Cancel");
		handler.showOpenDialog(new JFileChooser(), null, answers::add);
		assertEquals(JFileChooser.CANCEL_OPTION, answer());
	}

	@Test
	public void macSheetsAnswerTheirCallbackWithTheChosenOption() throws Exception {
		UIHandler handler = new UIHandlerMac();
		// The frame is built on the event thread and is visible before the dialog is attached to
		// it.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("Sheets");
			frame.setSize(400, 300);
			frame.setVisible(true);
		});

		clickWhenShown("Restore");
		// This runs on the event thread, so the result is checked only through the callback.
		// "Restore" is at index 1.
		SwingUtilities.invokeAndWait(() -> handler.showOptionDialog(frame, "Restore?", "Title", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, new Object[]{"Cancel", "Restore"}, "Cancel", answers::add));
		assertEquals(1, answer());

		clickWhenShown("Cancel");
		SwingUtilities.invokeAndWait(() -> handler.showOpenDialog(new JFileChooser(), frame, answers::add));
		assertEquals(JFileChooser.CANCEL_OPTION, answer());
	}
}
