package edu.rendanor.solvenor.data.citeseer;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solvenor.io.data.DialogDriver;

/** Answers the modal dialog a job shows: types into its text field and presses a button. */
class Dialogs {

	/**
	 * Polls for up to 20 s for any showing JDialog. A null text leaves the field as it is; the
	 * button is looked up by its label.
	 */
	static void answer(String text, String button) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// JOptionPane resets its value when the shown event comes: let it pass first.
					Thread.sleep(300);
					// This empty task runs only after the events already queued, so the shown
					// event has been handled before the field is typed into.
					SwingUtilities.invokeAndWait(() -> { });
					SwingUtilities.invokeAndWait(() -> {
						JTextField f = DialogDriver.find(w, JTextField.class, null);
						if (f != null && text != null) f.setText(text);
						DialogDriver.find(w, AbstractButton.class, button).doClick();
					});
					return;
				}
			}
			// Polls every 50 ms until the deadline.
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	static void disposeAll() {
		// Every window is disposed, shown or not, so no dialog carries over to the next test.
		for (Window w : Window.getWindows()) w.dispose();
	}
}
