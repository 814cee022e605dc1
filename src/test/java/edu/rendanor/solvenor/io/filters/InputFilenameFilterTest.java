/*
 * Checks which file names in a project folder InputFilenameFilter accepts: the download and
 * keyword .txt files, but not readme.txt, a .csv, or a .txt whose name does not begin with
 * "download".
 */
package edu.rendanor.solvenor.io.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InputFilenameFilterTest {

	@Test
	void dataFilesOfAProjectFolder(@TempDir Path dir) throws IOException {
		for (String name : new String[] { "download2005.txt", "download_2008a.txt", "keywords_download2005_pos.txt",
				"readme.txt", "download2005.csv", "mydownload.txt" })
			new File(dir.toFile(), name).createNewFile();

		List<String> names = Arrays.asList(dir.toFile().list(new InputFilenameFilter()));
		// File.list gives no set order, so the names are sorted before they are compared.
		names.sort(null);
		assertEquals(Arrays.asList("download2005.txt", "download_2008a.txt", "keywords_download2005_pos.txt"), names);
	}
}
