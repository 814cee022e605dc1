/*
 * Swing chooser filter that shows an entry only when its name ends with the given extension and
 * the flag is set, so directories appear only if their names match too.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileChooserFileTypeFilter extends FileFilter {
	String extension;
	String description;
	boolean FileOnly;


public FileChooserFileTypeFilter(String extension, String description, boolean FileOnly){
   this.extension = extension;
   this.description = description;
   this.FileOnly = FileOnly;
}


@Override
public boolean accept(File file) {
	
	boolean FileType = file.getName().endsWith(extension);
	boolean combo = FileType && FileOnly;
	return combo;

}

@Override
public String getDescription() {
	return description;
}




}
