package edu.rendanor.solvenor.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A log. Log(title, level, visible) appends to the program's log file, solvenor.log in the user's
 * home (the file File > Open Logfile shows), and with visible also to a window of that title, shown
 * with the first message; at level 1 or more each message is echoed on the console too.
 * Log(fileName) writes to the named file only, replacing it.
 */
public class Log {
	public static final String LOGFILE = "solvenor.log";

	BufferedWriter writer;
	JFrame frame;
	JTextArea area;
	int level;

	public Log(String title, int level, boolean visible) {
		this.level = level;
		try {
			// Append mode keeps earlier runs; the title and date line separates each session.
			writer = new BufferedWriter(new FileWriter(getLogFile(), true));
			writer.write("\n# " + title + " " + new Date() + "\n");
		} catch (IOException e) {
			// On failure the writer stays null and out() skips the file.
			System.err.println("Log(40): " + e.getMessage());
		}
		if (visible) {
			area = new JTextArea(25, 60);
			area.setEditable(false);
			frame = new JFrame(title);
			frame.getContentPane().add(new JScrollPane(area));
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}
	}

	public Log(String fileName) {
		try {
			// No append flag, so the named file is replaced.
			writer = new BufferedWriter(new FileWriter(fileName));
		} catch (IOException e) {
			System.err.println("Log(58): " + e.getMessage());
		}
	}

	public static File getLogFile() {
		return new File(System.getProperty("user.home") + File.separator + LOGFILE);
	}

	public void out(final String msg) {
		if (writer != null) {
			try {
				writer.write(msg);
				// Flushed after each message, so view() shows the file up to date while the
				// program runs.
				writer.flush();
			} catch (IOException e) {
				System.err.println("Log(71): " + e.getMessage());
			}
		}
		// At level 1 or more the echo goes to stderr.
		if (level > 0)
			System.err.print(msg);
		if (area != null) {
			// The text area is changed only on the event thread; out() may be called from worker
			// threads.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					area.append(msg);
					// the window shows with its first message
					if (!frame.isDisplayable()) {
						frame.pack();
						frame.setLocationRelativeTo(null);
						frame.setVisible(true);
					}
				}
			});
		}
	}

	/**
	 * Closes the file; a log window stays open.
	 */
	public void close() {
		if (writer == null)
			return;
		try {
			writer.close();
		} catch (IOException e) {
			System.err.println("Log(93): " + e.getMessage());
		}
		// Null afterwards, so out() writes only to the window and console, and a second close does
		// nothing.
		writer = null;
	}

	/**
	 * Shows the log file in a window.
	 */
	public static void view() {
		File f = getLogFile();
		if (!f.exists()) {
			JOptionPane.showMessageDialog(null, "There is no log file yet: " + f.getAbsolutePath());
			return;
		}
		JTextArea text = new JTextArea(30, 80);
		text.setEditable(false);
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line;
			while ((line = br.readLine()) != null)
				text.append(line + "\n");
			br.close();
		} catch (IOException e) {
			text.append("Log(117): " + e.getMessage() + "\n");
		}
		JFrame viewer = new JFrame("Log File: " + f.getAbsolutePath());
		viewer.getContentPane().add(new JScrollPane(text));
		viewer.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		viewer.pack();
		viewer.setLocationRelativeTo(null);
		viewer.setVisible(true);
	}
}
