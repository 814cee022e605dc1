/*
 * Writes WoS export files into a temporary folder, answers Selector's folder dialog through
 * DialogDriver, and checks the files written under articles and the lines reported in the text
 * area. Records typed Article or "Article; Proceedings Paper" are expected to be kept, and Review,
 * Editorial Material and Letter dropped.
 */
package solvenor.io.data.wos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.data.DialogDriver;
import solvenor.io.data.TempHome;

/**
 * Data > Filter: the Article records of the WoS files in the chosen folder are kept, under names
 * with the download prefix.
 * The file dialog opens in the user's home, a temporary one.
 */
class SelectorTest extends TempHome {
	/**
	 * The ut value goes into both TI and UT, so each kept record can be told apart in the output.
	 */
	static String rec(String ut, String dt) {
		return "PT J\nAU Smith, J\n   Doe, A\nTI Title of " + ut + "\nSO J TEST\nDT " + dt
				+ "\nPY 2005\nUT " + ut + "\nER\n\n";
	}

	@Test
	void keepsArticlesAndRenames(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "savedrecs.txt").toPath(), "FN ISI Export Format\nVR 1.0\n"
				+ rec("WOS:1", "Article") + rec("WOS:2", "Review") + rec("WOS:3", "Article; Proceedings Paper")
				+ rec("WOS:4", "Editorial Material") + "EF\n");
		// A name already starting with download keeps it, so no download_download2.txt appears.
		// Its only record is a Letter, leaving just the header and EF.
		Files.writeString(new File(dir, "download2.txt").toPath(), "FN ISI Export Format\nVR 1.0\n"
				+ rec("WOS:5", "Letter") + "EF\n");
		JTextArea area = new JTextArea();
		try (DialogDriver driver = new DialogDriver(dir)) {
			Selector.start(area);
		}

		File out = new File(dir, "articles");
		File f1 = new File(out, "download_savedrecs.txt");
		File f2 = new File(out, "download2.txt");
		assertTrue(f1.exists());
		assertTrue(f2.exists());
		assertFalse(new File(out, "download_download2.txt").exists());
		assertEquals("FN ISI Export Format\nVR 1.0\n" + rec("WOS:1", "Article")
				+ rec("WOS:3", "Article; Proceedings Paper") + "EF\n", Files.readString(f1.toPath()));
		assertEquals("FN ISI Export Format\nVR 1.0\nEF\n", Files.readString(f2.toPath()));

		List<String> lines = List.of(area.getText().split("\n"));
		// Per-file lines show kept and total counts, download2.txt first, then a total line whose
		// tail is not checked.
		assertEquals("download2.txt: 0 of 1 records kept in download2.txt", lines.get(0));
		assertEquals("savedrecs.txt: 2 of 4 records kept in download_savedrecs.txt", lines.get(1));
		assertTrue(lines.get(2).startsWith("# Articles selected: 2 "));
	}

	@Test
	void cancelledChooserDoesNothing(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "savedrecs.txt").toPath(), rec("WOS:1", "Article"));
		JTextArea area = new JTextArea();
		// Built with no folder, the driver cancels the chooser, so no articles folder is made and
		// the area stays empty.
		try (DialogDriver driver = new DialogDriver()) {
			Selector.start(area);
		}
		assertFalse(new File(dir, "articles").exists());
		assertEquals("", area.getText());
	}
}
