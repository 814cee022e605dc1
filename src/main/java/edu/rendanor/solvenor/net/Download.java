package edu.rendanor.solvenor.net;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import edu.rendanor.solvenor.io.ZipFileHandler;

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
		// The folder must exist before the zip is unpacked into it.
		home.mkdirs();
		dir = home;
		try {
			// The data folder is the one that holds the download files.
			ZipFileHandler.unzip(new URL(DEMO_URL), home, f -> {
				// The last download* file unpacked sets the folder; with none, dir stays
				// ~/solvenor/demo.
				if (f.getName().startsWith("download")) dir = f.getParentFile();
			});
		} catch (IOException e) {
			// On failure dir keeps the demo folder, so getDir still returns a path.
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
