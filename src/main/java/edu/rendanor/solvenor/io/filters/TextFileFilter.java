/*
 * Accepts any file name ending in .txt, case-sensitive. The folder is ignored.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Plain text files: *.txt
 */
public class TextFileFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		return name.endsWith(".txt");
	}
}
