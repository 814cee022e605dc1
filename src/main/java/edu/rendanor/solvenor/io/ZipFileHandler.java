package edu.rendanor.solvenor.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a zip of the visualization gallery and unpacks it into a new temporary folder.
 * getFile gives back the saved visualization (.viz) found in it, or null if there is none or
 * the zip cannot be fetched.
 */
public class ZipFileHandler {
	URL url;
	File vizFile;

	public ZipFileHandler(URL url) {
		this.url = url;
		try {
			unzip();
		} catch (IOException e) {
			System.err.println("ZipFileHandler: " + url + ": " + e.getMessage());
		}
	}

	void unzip() throws IOException {
		File dir = Files.createTempDirectory("solvenor-gallery").toFile();
		InputStream in = url.openStream();
		ZipInputStream zin = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			File out = new File(dir, entry.getName());
			// An entry may not leave the folder it is unpacked into.
			if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
				continue;
			if (entry.isDirectory()) {
				out.mkdirs();
				continue;
			}
			out.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(out);
			int n;
			while ((n = zin.read(buffer)) > 0)
				os.write(buffer, 0, n);
			os.close();
			if (vizFile == null && out.getName().toLowerCase().endsWith(".viz"))
				vizFile = out;
		}
		zin.close();
		in.close();
	}

	public File getFile() {
		return vizFile;
	}
}
