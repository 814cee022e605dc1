package edu.rendanor.solvenor.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper for the converters that write WoS records: runs one in a working folder and reads
 * back the records it wrote.
 */
public class WosOutput {
	/**
	 * Runs the converter with user.dir set to dir, the folder it reads and writes, and sets
	 * user.dir back afterwards.
	 */
	public static void runIn(Path dir, Runnable converter) {
		// If user.dir was unset this holds null, and setProperty throws on null in the finally
		// block.
		String old = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		try {
			converter.run();
		} finally {
			// This runs even when the converter throws, so later tests see the old folder.
			System.setProperty("user.dir", old);
		}
	}
	
	/**
	 * The records of the file, split at each ER line, after asserting that there are count of them.
	 */
	public static String[] records(Path file, int count) throws IOException {
		String out = Files.readString(file);
		// split drops trailing empty strings, so a final ER with its blank line adds no empty
		// record. Any text after the last ER counts as one more.
		String[] recs = out.split("ER\n\n");
		assertEquals(count, recs.length, out);
		return recs;
	}
}
