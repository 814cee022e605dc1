package edu.rendanor.solvenor.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Installs the program's resources in ~/solvenor/resources from those shipped with the program,
 * and zips files (e.g. KML into .kmz).
 */
public class ZipHandler {

	/**
	 * Shipped resource (on the class path) and its place under ~/solvenor/resources: the irregular
	 * lemmas that Lemmatizer reads, and the part-of-speech model, at the path where the tagger is
	 * looked for.
	 */
	static final String[][] RESOURCES = {
			{ "/edu/rendanor/solvenor/terms/irregular_lemmas.txt", "irregular_lemmas.txt" },
			{ "/opennlp-en-ud-ewt-pos-1.3-2.5.4.bin", "wsj3t0-18-left3words/train-wsj-0-18.holder" } };

	/**
	 * Installs every resource that ~/solvenor/resources lacks; those present are left as they are.
	 *
	 * @throws IOException when a resource is not shipped or cannot be written
	 */
	public ZipHandler() throws IOException {
		File home = new File(System.getProperty("user.home") + File.separator + "solvenor" + File.separator
				+ "resources");
		for (String[] resource : RESOURCES) {
			File target = new File(home, resource[1]);
			// A file already there is kept as it is, even if the shipped one differs.
			if (target.exists()) continue;
			// This creates subfolders such as wsj3t0-18-left3words for the model.
			target.getParentFile().mkdirs();
			InputStream in = ZipHandler.class.getResourceAsStream(resource[0]);
			// A missing resource stops the loop; resources installed before it stay.
			if (in == null) throw new FileNotFoundException("ZipHandler: " + resource[0] + " is not shipped");
			// The stream is closed even when the copy fails.
			try (in) {
				// Files.copy without REPLACE_EXISTING fails on an existing target; the exists
				// check above avoids that.
				Files.copy(in, target.toPath());
			}
		}
	}

	/**
	 * Writes the files into one zip archive, each under its own name.
	 */
	public static void zip(String[] sources, String zipName) throws IOException {
		// An existing archive of that name is overwritten.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipName));
		for (String source : sources) {
			File f = new File(source);
			// Entries are named by the file name only. Two sources with the same name in different
			// folders throw a ZipException for the duplicate entry.
			out.putNextEntry(new ZipEntry(f.getName()));
			Files.copy(f.toPath(), out);
			out.closeEntry();
		}
		out.close();
	}
}
