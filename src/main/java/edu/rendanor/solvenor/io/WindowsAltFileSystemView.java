package edu.rendanor.solvenor.io;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A plain file system view for JFileChooser: the roots are the file system roots, so no drive
 * is probed before the user picks it, and new folders are named "New Folder", "New Folder (2)", ...
 */
public class WindowsAltFileSystemView extends FileSystemView {

	public File createNewFolder(File containingDir) throws IOException {
		File folder = createFileObject(containingDir, "New Folder");
		// Tries "New Folder (2)", "(3)" and so on until the name is unused.
		for (int i = 2; folder.exists(); i++) {
			folder = createFileObject(containingDir, "New Folder (" + i + ")");
		}
		// mkdir fails when the folder appears between the check and the creation, or when the
		// folder cannot be made.
		if (!folder.mkdir()) {
			throw new IOException("Unable to create folder " + folder.getAbsolutePath());
		}
		return folder;
	}

	public File[] getRoots() {
		return File.listRoots();
	}
}
