/*
 * Checks the CiteSeer CSV path. Loader, run in a child JVM on the temporary folder, reads four
 * semicolon-separated files under data and writes data/download.txt in WoS form. formatAuthorName
 * turns full names into surname and initials.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.data.InWorkingDir;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoaderTest {

	@Test
	void writesCitingArticlesWithTheirReferences(@TempDir Path dir) throws Exception {
		Path data = Files.createDirectory(dir.resolve("data"));
		Files.writeString(data.resolve("Authors.csv"),
				"10001;John A. Smith\n10001;Mary Lee\n20002;Karl Popper\n");
		Files.writeString(data.resolve("Articles.csv"),
				"10001;Mapping science;2001-07-17\n20002;Logic of discovery;1959-01-01\n");
		// Article 30003 has no Authors.csv row, and its CR entry is expected to use A30003 as
		// author; 0000123 must not appear anywhere in the output.
		Files.writeString(data.resolve("References.csv"),
				"10001;20002;Logic of discovery;1959\n10001;30003;Some other paper;1998\n10001;0000123;Unlinked;1990\n");
		Files.writeString(data.resolve("CitedBy.csv"), "");

		assertEquals(0, InWorkingDir.run(dir, Loader.class.getName()));

		String out = Files.readString(data.resolve("download.txt"));
		// Only 10001 has references; 20002 cites nothing and is left out.
		assertEquals(1, out.split("\nER\n", -1).length - 1, out);
		assertTrue(out.contains("AU Smith, JA\n   Lee, M\n"), out);
		assertTrue(out.contains("TI Mapping science\n"), out);
		assertTrue(out.contains("CR Popper-K, 1959, Logic of discovery, 20002, P\n"
				+ "   A30003, 1998, Some other paper, 30003, P\n"), out);
		assertFalse(out.contains("0000123"), out);
		assertTrue(out.contains("PY 2001\n"), out);
		assertTrue(out.contains("UT CiteSeer:10001\n"), out);
	}

	@Test
	void authorNamesGetInitials() {
		assertEquals("Smith, JA", Article.formatAuthorName("John A. Smith", ", "));
		// A parenthesised suffix is dropped, and a single word yields the surname, the separator
		// and empty initials.
		assertEquals("Doe, J", Article.formatAuthorName("Jane Doe (Phd)", ", "));
		assertEquals("Plato, ", Article.formatAuthorName("Plato", ", "));
	}
}
