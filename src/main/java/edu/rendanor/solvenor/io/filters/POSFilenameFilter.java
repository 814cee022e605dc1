/*
 * Accepts file names ending in _pos.txt, case-sensitive. The folder is ignored.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Part-of-speech caches: *_pos.txt
 */
public class POSFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		return name.endsWith("_pos.txt");
	}
}
