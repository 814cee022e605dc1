/*
 * Runs the Scopus tab end to end. One header row and one data row are written as a tab-delimited
 * file in an input folder under the temporary home. The tab's folder fields are set, its
 * conversion button is clicked, and the ISI Export lines of the output are returned for
 * comparison. Each test notes whether the irregulars file existed beforehand, so only a file the
 * conversion created is removed.
 */
package solvenor.io.data.scopus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;

/**
 * The Scopus tab: Scopus complete format, saved tab-delimited, to the ISI Export format.
 */
class Scopus_TabTest extends TempHome {
	// the conversion keeps its table of irregular references in the working directory
	final File irregulars = new File("irregulars_map.txt");
	boolean irregularsExisted;

	@BeforeEach
	void noteIrregulars() {
		irregularsExisted = irregulars.exists();
	}

	@AfterEach
	void restoreIrregulars() {
		if (!irregularsExisted)
			irregulars.delete();
	}

	static String row(String... values) {
		// Joins cells with tabs and ends with a newline: row("a", "b") gives "a\tb\n".
		return String.join("\t", values) + "\n";
	}

	/** Converts a Scopus file of the header and the given data row, and returns the ISI Export lines. */
	List<String> convert(String data) throws Exception {
		File in = new File(home, "in"), out = new File(home, "out");
		in.mkdirs();
		out.mkdirs();
		Files.writeString(new File(in, "download1.txt").toPath(), row("Authors", "Title", "Year", "Source title",
				"Volume", "Issue", "Page start", "Page end", "Page count", "Cited by", "Link",
				"Authors with affiliations", "Abstract", "Author Keywords", "Index Keywords", "Tradenames",
				"References", "ISSN", "DOI", "Language of Original Document", "Abbreviated Source Title",
				"Document Type")
				+ data);

		Scopus_Tab tab = new Scopus_Tab();
		tab.dChooser.setInDirField(in.getAbsolutePath());
		tab.dChooser.setOutDirField(out.getAbsolutePath());
		// The text area and output file are read right after the click, so the conversion must be
		// done when doClick returns.
		tab.conversionButton.doClick();

		assertEquals("download1.txt has been converted.\n", tab.textArea.getText());
		return Files.readAllLines(new File(out, "download_converted_0.txt").toPath());
	}

	@Test
	void scopusToISI() throws Exception {
		List<String> lines = convert(row("Smith J., Doe A.B.", "A title", "2007", "J Test", "12", "3", "10", "19", "", "4",
						"http://www.scopus.example/record?eid=1", "Univ X, City, USA", "An abstract.", "K1; k2",
						"i1", "", "\"Jones, A., Some title (1998) Source Name, 1, pp. 579-584; "
								+ "Brown, B., Other work (2001) J X, 2, pp. 1-5\"",
						"1234-5678", "10.1/x", "English", "J. Test", "Article"));
		// Worked through: "Smith J., Doe A.B." becomes "Smith, J" and "Doe, AB", and "K1; k2" is
		// lowercased. Each reference is rebuilt as author, year, source, V volume, P pages, and NR
		// counts the two.
		List<String> expected = Arrays.asList(
				"PT J",
				"AU Smith, J",
				"   Doe, AB",
				"AF Smith, J",
				"   Doe, AB",
				"TI A title",
				"SO J Test",
				"LA English",
				"DT Article",
				"DE k1; k2",
				"ID i1",
				"AB An abstract.",
				"C1 Univ X, City, USA.",
				"RP .",
				"CR Jones A, 1998, Source Name, V1, P579-584",
				"   Brown B, 2001, J X, V2, P1-5",
				"NR 2",
				"TC 4",
				"PU ",
				"PI ",
				"PA ",
				"SN 1234-5678",
				"J9 J. Test",
				"PD JUN-15",
				"PY 2007",
				"VL 12",
				"IS 3",
				"BP 10",
				"EP 19",
				"DI ",
				"PG 10",
				"SC ",
				"GA ",
				"UT Scopus:http://www.scopus.example/record?eid=1",
				"ER",
				"");
		assertEquals(expected, lines);
	}

	@Test
	void rowWithBlankLastColumns() throws Exception {
		List<String> lines = convert(row("Smith J.", "A title", "2007", "J Test", "12", "3", "10", "19", "", "", "", "", "", "", "", "",
						"", "", "", "", "", ""));
		// Blank trailing cells must not shift fields: TI still comes two lines after AU, past the
		// AF line.
		assertEquals("TI A title", lines.get(lines.indexOf("AU Smith, J") + 2), lines.toString());
	}
}
