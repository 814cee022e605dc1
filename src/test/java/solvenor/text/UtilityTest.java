package solvenor.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Text > "List Ranked Terms by tf*idf" and "... by Clumping Properties" on a project folder of
 * two WoS download files holding three records.
 */
class UtilityTest {

	@TempDir
	Path dir;

	/**
	 * Three records in two files. citation and science each occur 4 times across 2 records, and
	 * networks occurs twice across 2.
	 */
	void writeDocuments() throws Exception {
		Files.write(dir.resolve("download_1.txt"), String.join("\n",
				"PT J",
				"TI Citation networks of science.",
				"AB Citation analysis maps science.",
				"UT WOS:1",
				"ER",
				"PT J",
				"TI Citation patterns.",
				"AB Patterns of citation in networks.",
				"UT WOS:2",
				"ER", "").getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("download_2.txt"), String.join("\n",
				"PT J",
				"TI Growth of science.",
				"AB Science grows.",
				"UT WOS:3",
				"ER", "").getBytes(StandardCharsets.UTF_8));
	}

	/** What the Text menu does with the project folder. */
	Vector<String> rank(boolean sortByCondensation, JTextArea area) {
		Utility utility = new Utility(dir.toString());
		// With paragraphs off, each record is one document when counting df.
		utility.setParagraphAsUnit(false);
		utility.setSortByCondensation(sortByCondensation);
		utility.init();
		Vector<String> vector = utility.computeAllTerms();
		utility.printToTextArea(vector, area);
		utility.printToFile(vector);
		return vector;
	}

	@Test
	void termsAreRankedByTfIdf() throws Exception {
		writeDocuments();
		JTextArea area = new JTextArea();
		rank(false, area);

		// Terms seen at least twice in at least two of the three records: idf = ln(3/2) = 0.41.
		// Clumping: df / (N (1 - (1 - 1/N)^tf)), 0.83 for tf 4 and 1.2 for tf 2.
		String expected = "tf,idf,tf*idf,clumping,term\n"
				+ "4,0.41,1.62,0.83,citation\n"
				+ "4,0.41,1.62,0.83,science\n"
				+ "2,0.41,0.81,1.2,networks\n";
		assertEquals(expected, new String(Files.readAllBytes(dir.resolve("idf_3.csv")), StandardCharsets.UTF_8));
		assertEquals(expected.replace(',', '\t'), area.getText());
	}

	@Test
	void clumpingSortPutsTheLeastClumpedTermFirst() throws Exception {
		writeDocuments();
		Vector<String> vector = rank(true, new JTextArea());
		// Sorting by clumping puts networks (1.2) ahead of the two terms at 0.83.
		assertEquals("2,0.41,0.81,1.2,networks\n", vector.get(0));
		assertEquals(3, vector.size());
	}

	@Test
	void punctuationDoesNotSplitATermInFullText() throws Exception {
		Path text = dir.resolve("paper.txt");
		Files.write(text, "Citation networks grow. Networks, citation and growth. Science maps citation.\n"
				.getBytes(StandardCharsets.UTF_8));
		// A single text file rather than a folder. Its sentences are counted as the units.
		Utility utility = new Utility(text.toString());
		utility.setParagraphAsUnit(false);
		utility.init();
		// "networks," and "networks" are one term, seen in two sentences
		String terms = utility.computeAllTerms().toString();
		// The term is the last column, so ",networks\n" matches only a term that is exactly
		// networks.
		assertTrue(terms.contains(",networks\n"), terms);
	}
}
