package edu.rendanor.solvenor.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the demo data set, a zip of WoS download*.txt files, and unpacks it into
 * ~/solvenor/demo. The zip's address is the setting solvenor.demo.url.
 */
public class Download {

	public static final String DEMO_URL = System.getProperty("solvenor.demo.url",
			"http://gallery.example/~user/solvenor/gallery/demo/anasazi.zip");

	File dir;

	public Download() {
		File home = new File(System.getProperty("user.home") + File.separator + "solvenor" + File.separator + "demo");
		home.mkdirs();
		dir = home;
		try {
			ZipInputStream zin = new ZipInputStream(new URL(DEMO_URL).openStream());
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(home, entry.getName());
				if (!f.getCanonicalPath().startsWith(home.getCanonicalPath() + File.separator)) continue;
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				int n;
				while ((n = zin.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				// The data folder is the one that holds the download files.
				if (f.getName().startsWith("download")) dir = f.getParentFile();
			}
			zin.close();
		} catch (IOException e) {
			System.err.println("Download: " + DEMO_URL + "\t" + e.getMessage());
		}
	}

	/**
	 * The data folder as DIR/. (callers drop the trailing two characters).
	 */
	public File getDir() {
		return new File(dir, ".");
	}
}
