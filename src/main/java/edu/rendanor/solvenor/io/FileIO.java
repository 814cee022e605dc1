/*
 * Wraps Swing file and directory choosers together with one open reader pair and one open writer
 * pair, all kept on the instance. Dialogs start in the home path given at construction, and
 * openDir records the chosen directory in dir, which callers read back through getDir. A stream
 * must be opened with openReadFile or openWriteFile before its getter or its close method is used,
 * or those calls meet a null field. The static openFile needs no instance and starts in the user's
 * home folder when no path is given.
 */
package edu.rendanor.solvenor.io;

import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileIO extends JFrame {

	/**
	 * Starting folder for every chooser that this instance opens.
	 */
	private String home;
	/**
	 * Directory last picked in openDir, set back to null when that dialog is canceled; setDir
	 * overwrites it directly.
	 */
	private File dir;
	private FileReader fr;
	private BufferedReader br;
	private FileWriter fw;
	private BufferedWriter bw;

	public FileIO(String home) {
		this.home = home;
	}

	public FileIO() {
		home = "";
	}

	public File getDir() {
		return dir;
	}

	public void setDir(String d) {
		dir = new File(d);
	}

	public void setDir(File f) {
		dir = f;
	}

	public BufferedReader getBufferedReader() {
		return br;
	}

	public BufferedWriter getBufferedWriter() {
		return bw;
	}

	/**
	 * Both fields are set only by openReadFile; called before it, this throws a
	 * NullPointerException.
	 */
	public void closeRead() throws IOException {
		fr.close();
		br.close();
	}

	public void closeWrite() throws IOException {
		// the buffered writer must be closed first so its pending data is flushed
		bw.close();
		fw.close();
	}

	/**
	 * Returns the picked file, or null after a cancel; any other dialog result falls through to
	 * getSelectedFile. The cancel notice is parented to this frame, not to the frame passed in.
	 */
	public File locateFile(JFrame frame, String title) {
		File f = null;
		JFileChooser jfc = new JFileChooser(home, new WindowsAltFileSystemView());
		jfc.setDialogTitle(title);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selection = jfc.showOpenDialog(frame);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
		} else {
			f = jfc.getSelectedFile();
		}
		return f;
	}

	/**
	 * 
	 * @return the files in the chosen directory, or null if the selection is canceled
	 */
	public File[] openDir() {
		JFileChooser jfc = new JFileChooser(home,new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(this);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			dir = null;
			return null;
		}
		dir = jfc.getSelectedFile();
		return dir.listFiles(new InputFilenameFilter());
	}

	/**
	 * 
	 * @return the files in the chosen directory accepted by the filter, or null if the selection is canceled
	 */
	public File[] openDir(InputFilenameFilter filter) {
		JFileChooser jfc = new JFileChooser(home,new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(this);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			dir = null;
			return null;
		}
		dir = jfc.getSelectedFile();
		return dir.listFiles(filter);
	}

	/**
	 * Replaces any earlier reader pair without closing it, so call closeRead first when reusing
	 * the instance.
	 */
	public void openReadFile(File f) throws IOException {
		fr = new FileReader(f);
		br = new BufferedReader(fr);

	}

	/**
	 * Creating the FileWriter truncates an existing file, and the previous writer pair is
	 * replaced, not closed.
	 */
	public void openWriteFile(File f) throws IOException {
		fw = new FileWriter(f);
		bw = new BufferedWriter(fw);
	}

	public static File openFile(String defaultDirPath, String title) {
		File file = null;
		if (defaultDirPath == null) {
			defaultDirPath = System.getProperty("user.home");
		}
		JFileChooser jfc = new JFileChooser(defaultDirPath,new WindowsAltFileSystemView());
		jfc.setDialogTitle(title);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".viz", "SolveNor Visualization", true));

		int selection = jfc.showOpenDialog(null);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(null, "The file open operation is incomplete!");
			return file;
		}
		file = jfc.getSelectedFile();
		return file;

	}

}
