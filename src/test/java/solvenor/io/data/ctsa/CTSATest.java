/*
 * Tests how CTSA reads a tab-separated labels file into a map from id to Category: the header row
 * is skipped, and so are the blank line and the row with only two columns.
 */
package solvenor.io.data.ctsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CTSATest {

	@Test
	void labelsReadFromLabelsTxt(@TempDir Path project) throws Exception {
		Path labels = project.resolve("labels.txt");
		Files.writeString(labels, "ID\tLabel\tDescription\n"
				+ "Dept Med\tMedicine\tClinical Science\n"
				+ "\"Dept Psychiat, Univ X\"\tPsychiatry\tBehavioral Science\n"
				+ "\n"
				+ "Dept Chem\tChemistry\n");

		Map<String, Category> map = new CTSA(labels.toFile()).getCTSALabels();
		// Trace: five lines give 2 entries, after the header, the blank line and the two-column
		// "Dept Chem" row are dropped.
		assertEquals(2, map.size());
		assertEquals("Medicine", map.get("Dept Med").getDiscipline());
		assertEquals("Clinical Science", map.get("Dept Med").getScience());
		// a quoted id with a comma keeps the text up to the comma
		assertEquals("Psychiatry", map.get("Dept Psychiat").getDiscipline());
		assertFalse(map.containsKey("Dept Chem"));
	}
}
