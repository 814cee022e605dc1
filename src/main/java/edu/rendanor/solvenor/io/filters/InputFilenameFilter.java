package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Data files: download*.txt (and the keywords_download*.txt caches in a project folder).
 */
public class InputFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		// Both the prefix and the suffix are case-sensitive; "download.csv" is rejected.
		return (name.startsWith("download") || name.startsWith("keywords_download"))
				&& name.endsWith(".txt");
	}
}
