/*
 * Tests WOS_Tab in two ways: converting a tab-delimited export into field-tagged ISI records, and
 * removing duplicate records across several field-tagged files. The convert helper writes one
 * header row and one data row into a fresh input folder, runs the conversion button, checks the
 * one-record report and returns the output lines. The duplicates test writes two files and checks
 * what each output file keeps.
 */
package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The WoS tab: tab-delimited records to the field-tagged ISI Export format, and the removal of
 * duplicate records.
 */
class WOS_TabTest extends TempHome {
	/**
	 * The column order of every data row: a row passed to convert needs these 30 values in this
	 * order.
	 */
	static final String[] HEADER = { "PT", "AU", "TI", "SO", "DT", "DE", "ID", "AB", "C1", "RP", "EM", "CR", "NR",
			"TC", "PU", "PI", "PA", "SN", "J9", "JI", "PY", "PD", "VL", "IS", "BP", "EP", "PG", "SC", "GA", "UT" };

	/**
	 * Joins the values with tabs and ends the line with a newline; empty values leave adjacent
	 * tabs.
	 */
	static String row(String... values) {
		return String.join("\t", values) + "\n";
	}

	/** Converts a tab-delimited file of the header and the given data row, and returns the field-tagged lines. */
	List<String> convert(String data) throws Exception {
		File in = new File(home, "in"), out = new File(home, "out");
		in.mkdirs();
		out.mkdirs();
		// The header row and the data row are joined into one file, so the record is the file's
		// second line.
		Files.writeString(new File(in, "download_1.txt").toPath(), row(HEADER) + data);
		// not a data file: not read
		Files.writeString(new File(in, "other.txt").toPath(), row(HEADER));

		WOS_Tab tab = new WOS_Tab();
		tab.dChooser.setInDirField(in.getAbsolutePath());
		tab.dChooser.setOutDirField(out.getAbsolutePath());
		tab.conversionButton.doClick();

		// The report text is compared whole, so its exact form matters.
		assertEquals("# Records converted: 1\n", tab.textArea.getText());
		return Files.readAllLines(new File(out, "downloadFieldDelimited.txt").toPath());
	}

	@Test
	void tabDelimitedToFieldDelimited() throws Exception {
		// Trace: the authors split at "; " become continuation lines and are repeated as AF. DE
		// and ID are lowercased, and C1 and RP gain a final period. CR is split at "; ", and NR
		// here agrees with the two references. "JUN 15" becomes PD "JUN-15", placed before PY
		// although PY comes first in the header. LA and DI are not columns, yet they appear as "LA
		// English" and "DI ".
		List<String> lines = convert(row("J", "Smith, J; Doe, AB", "A title", "J TEST", "Article", "Mapping; Science", "Citation Analysis",
						"An abstract.", "Drexel Univ, Philadelphia, PA 19104 USA", "Smith, J (reprint author)",
						"js@x.edu", "JONES A, 1998, SOURCE, V1, P579; BROWN B, 2001, J X, V2, P1", "2", "7",
						"PUBL", "CITY", "ADDR", "1234-5678", "J TEST", "J. Test", "2005", "JUN 15", "12", "3",
						"10", "19", "10", "Computer Science", "123AB", "WOS:000123"));
		List<String> expected = Arrays.asList(
				"FN ISI Export Format",
				"VR 1.0",
				"PT J",
				"AU Smith, J",
				"   Doe, AB",
				"AF Smith, J",
				"   Doe, AB",
				"TI A title",
				"SO J TEST",
				"LA English",
				"DT Article",
				"DE mapping; science",
				"ID citation analysis",
				"AB An abstract.",
				"C1 Drexel Univ, Philadelphia, PA 19104 USA.",
				"RP Smith, J (reprint author).",
				"CR JONES A, 1998, SOURCE, V1, P579",
				"   BROWN B, 2001, J X, V2, P1",
				"NR 2",
				"TC 7",
				"PU PUBL",
				"PI CITY",
				"PA ADDR",
				"SN 1234-5678",
				"J9 J TEST",
				"JI J. Test",
				"PD JUN-15",
				"PY 2005",
				"VL 12",
				"IS 3",
				"BP 10",
				"EP 19",
				"DI ",
				"PG 10",
				"SC Computer Science",
				"GA 123AB",
				"UT WOS:000123",
				"ER",
				"");
		assertEquals(expected, lines);
	}

	@Test
	void rowWithEmptyLastColumns() throws Exception {
		// SC, GA and UT are empty: the row ends in tabs
		assertTrue(convert(row("J", "Smith, J", "A title", "J TEST", "Article", "", "", "", "", "", "", "", "0", "0", "", "",
						"", "", "", "", "2005", "", "", "", "", "", "", "", "", "")).contains("TI A title"));
	}

	/**
	 * Builds one field-tagged record ending in ER and a blank line. The UT value and the title can
	 * differ between calls, so a duplicate can be given a different title.
	 */
	static String rec(String ut, String title) {
		return "PT J\nAU Smith, J\n   Doe, A\nTI " + title + "\nSO J TEST\nDT Article\nPY 2005\nUT " + ut + "\nER\n\n";
	}

	@Test
	void duplicatesRemoval() throws Exception {
		File in = new File(home, "in"), out = new File(home, "out");
		in.mkdirs();
		Files.writeString(new File(in, "download1.txt").toPath(), "FN ISI Export Format\nVR 1.0\n"
				+ rec("WOS:1", "First") + rec("WOS:2", "Second") + rec("WOS:1", "First again") + "EF\n");
		Files.writeString(new File(in, "download2.txt").toPath(), "FN ISI Export Format\nVR 1.0\n"
				+ rec("WOS:2", "Second again") + rec("WOS:3", "Third") + "EF\n");

		WOS_Tab tab = new WOS_Tab();
		tab.dChooser.setInDirField(in.getAbsolutePath());
		tab.dChooser.setOutDirField(out.getAbsolutePath());
		// Trace: WOS:1 "First again" is dropped from download1 and WOS:2 "Second again" from
		// download2. So a record counts as a duplicate by its UT alone, the first occurrence is
		// kept, and download1 is processed before download2.
		tab.duplicatesRemovalButton.doClick();

		assertEquals("FN ISI Export Format\nVR 1.0\n" + rec("WOS:1", "First") + rec("WOS:2", "Second") + "EF\n",
				Files.readString(new File(out, "download1.txt").toPath()));
		assertEquals("FN ISI Export Format\nVR 1.0\n" + rec("WOS:3", "Third") + "EF\n",
				Files.readString(new File(out, "download2.txt").toPath()));
		// The input file is left in place, still holding the removed records.
		assertTrue(new File(in, "download1.txt").length() > new File(out, "download1.txt").length());
	}
}
