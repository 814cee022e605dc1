package edu.rendanor.solvenor.io;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a zip of the visualization gallery and unpacks it into a new temporary folder.
 * getFile gives back the saved visualization (.viz) found in it, or null if there is none or
 * the zip cannot be fetched.
 */
public class ZipFileHandler {
	File vizFile;

	public ZipFileHandler(URL url) {
		try {
			// Each call unpacks into a fresh temporary folder; this class does not delete it.
			unzip(url, Files.createTempDirectory("solvenor-gallery").toFile(), f -> {
				// The first .viz file written wins; case is ignored.
				if (vizFile == null && f.getName().toLowerCase().endsWith(".viz"))
					vizFile = f;
			});
		} catch (IOException e) {
			System.err.println("ZipFileHandler: " + url + ": " + e.getMessage());
		}
	}

	/**
	 * Unpacks the zip at url into dir, handing each file to written once it is written. An entry
	 * may not leave dir.
	 */
	public static void unzip(URL url, File dir, Consumer<File> written) throws IOException {
		ZipInputStream zin = new ZipInputStream(url.openStream());
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			File out = new File(dir, entry.getName());
			// Entries resolving outside dir, such as "../x", are skipped. The trailing separator
			// stops a sibling like "dir2" from matching the prefix.
			if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
				continue;
			if (entry.isDirectory()) {
				out.mkdirs();
				continue;
			}
			// The parent is created because a file entry may come without its directory entry.
			out.getParentFile().mkdirs();
			// Copies only the current entry's bytes from the stream.
			Files.copy(zin, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			written.accept(out);
		}
		zin.close();
	}

	public File getFile() {
		return vizFile;
	}
}
