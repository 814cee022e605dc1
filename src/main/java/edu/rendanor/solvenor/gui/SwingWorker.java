package edu.rendanor.solvenor.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread and then finished() on the event dispatch thread.
 * Subclasses override construct(); start() begins the work, interrupt() stops the thread and get()
 * waits for the value construct() returned.
 */
public abstract class SwingWorker {
	private Object value;
	private Thread thread;

	public SwingWorker() {
	}

	/**
	 * The work, run off the event thread. Its return value is kept for get().
	 */
	public abstract Object construct();

	/**
	 * Runs on the event dispatch thread after construct() has returned. Does nothing by default.
	 */
	public void finished() {
	}

	public void start() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					// The thread is cleared in finally, so get() stops waiting even when
					// construct() throws. finished() is then not run, because the exception leaves
					// run() before invokeLater.
					setValue(construct());
				} finally {
					synchronized (SwingWorker.this) {
						thread = null;
					}
				}
				// finished() runs only after the value is stored, so get() called from finished()
				// returns at once.
				SwingUtilities.invokeLater(doFinished);
			}
		});
		thread.start();
	}

	/**
	 * Interrupts the worker thread, if it is still running. construct() has to check the flag or
	 * be blocked to notice.
	 */
	public synchronized void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
		// After interrupt(), get() returns the current value without waiting for the thread.
		thread = null;
	}

	/**
	 * Waits for construct() to finish and returns its value; null if the wait is interrupted.
	 */
	public Object get() {
		while (true) {
			Thread t;
			synchronized (this) {
				t = thread;
			}
			if (t == null) {
				return getValue();
			}
			try {
				t.join();
			} catch (InterruptedException e) {
				// Restores the caller's interrupt flag before giving up the wait.
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}
}
