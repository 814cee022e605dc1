package solvenor.io.data;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the modal dialogs that the code under test opens. A file chooser gets the
 * next queued file and is approved; a message dialog is recorded and closed with OK.
 */
public class DialogDriver implements AutoCloseable {
	/**
	 * One file per file chooser, taken in the order given; an empty queue cancels the chooser.
	 */
	final ConcurrentLinkedQueue<File> files = new ConcurrentLinkedQueue<File>();
	/**
	 * Filled on the event thread and read on the test thread, so every access holds its lock.
	 */
	final List<String> messages = new ArrayList<String>();
	/**
	 * Volatile so the polling thread sees close() from the test thread.
	 */
	volatile boolean running = true;
	final Thread thread;
	
	public DialogDriver(File... choices) {
		for (File f : choices)
			files.add(f);
		// A modal dialog still lets the event thread run queued tasks, so answer gets to run while
		// the dialog is showing.
		thread = new Thread(() -> {
			while (running) {
				try {
					SwingUtilities.invokeAndWait(this::answer);
					Thread.sleep(50);
				} catch (Exception e) {
					// Any failure, interrupts included, ends the polling quietly, and dialogs
					// opened later stay open.
					return;
				}
			}
		});
		// A daemon thread does not keep the JVM alive if close is never called.
		thread.setDaemon(true);
		thread.start();
	}
	
	private void answer() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			JFileChooser chooser = find((Container) w, JFileChooser.class, null);
			if (chooser != null) {
				File f = files.poll();
				if (f == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(f);
					chooser.approveSelection();
				}
				continue;
			}
			JOptionPane pane = find((Container) w, JOptionPane.class, null);
			if (pane != null) {
				synchronized (messages) {
					messages.add(String.valueOf(pane.getMessage()));
				}
				// the option pane closes its own dialog when its value is set
				pane.setValue(JOptionPane.OK_OPTION);
			}
		}
	}
	
	/**
	 * A copy, so callers can read it without the lock.
	 */
	public List<String> getMessages() {
		synchronized (messages) {
			return new ArrayList<String>(messages);
		}
	}
	
	/**
	 * The first component of the type in c, c itself included; with a text, only a button showing
	 * that text.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(Container c, Class<T> type, String text) {
		// When text is given, a component of the type must be an AbstractButton, or the cast
		// throws ClassCastException.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return (T) c;
		// Depth-first in component order; the first match wins.
		for (Component child : c.getComponents()) {
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}
	
	@Override
	public void close() {
		// Only ends the loop; a round already under way still finishes.
		running = false;
	}
}
