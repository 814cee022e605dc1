/*
 * Accepts file names ending in .filterlist, case-sensitive. The folder is ignored.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Node filter lists: *.filterlist
 */
public class FilterlistFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		return name.endsWith(".filterlist");
	}
}
