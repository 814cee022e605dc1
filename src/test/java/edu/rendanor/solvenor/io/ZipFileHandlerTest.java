/*
 * Checks that ZipFileHandler.getFile gives null both for a zip holding only a text file and for a
 * URL to a file that does not exist.
 */
package edu.rendanor.solvenor.io;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipFileHandlerTest {

	/**
	 * Arguments alternate entry name and content, so an odd count runs past the array end. The
	 * archive is always written as item.zip in dir, with contents encoded as UTF-8.
	 */
	static File zip(Path dir, String... namesAndContents) throws Exception {
		File zip = dir.resolve("item.zip").toFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (int i = 0; i < namesAndContents.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndContents[i]));
			out.write(namesAndContents[i + 1].getBytes("UTF-8"));
		}
		out.close();
		return zip;
	}

	@Test
	void givesNothingWithoutAVisualizationOrAZip(@TempDir Path dir) throws Exception {
		assertNull(new ZipFileHandler(zip(dir, "readme.txt", "read me").toURI().toURL()).getFile());
		assertNull(new ZipFileHandler(dir.resolve("missing.zip").toUri().toURL()).getFile());
	}
}
