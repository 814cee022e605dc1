/*
 * Saves a Signature in a project folder and through Projects, then reads it back both ways and
 * checks that every field matches. A folder with no saved signature must give null.
 */
package edu.rendanor.solvenor.util.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;

class SignatureTest extends TempHome {

	@Test
	void savedAndRetrievedThroughProjects() {
		File projectHome = new File(home, "alpha");
		Projects projects = new Projects();
		// Registers project Alpha with its home and data folders; the second Projects below reads
		// it back as the current project.
		projects.create("Alpha", projectHome, new File(home, "data"));

		// what go() does at the end of a run: save in the folder, then in ~/solvenor.projects
		Signature sig = new Signature();
		sig.setBegin(1990);
		sig.setEnd(2001);
		sig.setSlicelength(3);
		sig.setSelectionMode(1);
		sig.setTopN(50);
		sig.setFccv(new int[] { 11, 12, 13 });
		sig.setTC_Filter(true);
		sig.setTC_lower_bound(2);
		sig.setTC_upper_bound(40);
		// The two lists share "DOE J, 2002", and the expected array holds it once: three entries,
		// in first-seen order.
		sig.addExcluded("SMITH J, 2001;DOE J, 2002;");
		sig.addExcluded("DOE J, 2002;ROE A, 1999;");
		sig.aliasMap = new HashMap<String, String>();
		sig.aliasMap.put("SMITH JA", "SMITH J");
		sig.setNodeDegreeWeighted(false);
		sig.save(projectHome.getAbsolutePath());
		projects.setSignature(sig);

		// a new start of the program reads ~/solvenor.projects again
		Projects again = new Projects();
		assertEquals("Alpha", again.getCurrentProjectTitle());
		for (Signature back : new Signature[] { again.getSignature(),
				new Signature().retrieve(projectHome.getAbsolutePath()) }) {
			assertEquals(1990, back.getBegin());
			assertEquals(2001, back.getEnd());
			assertEquals(3, back.getSlicelength());
			assertArrayEquals(new int[] { 11, 12, 13 }, back.getFccv());
			assertArrayEquals(new int[] { 2, 3, 3 }, back.getFc());
			assertArrayEquals(new String[] { "SMITH J, 2001", "DOE J, 2002", "ROE A, 1999" }, back.excluded);
			assertEquals("SMITH J", back.aliasMap.get("SMITH JA"));
			assertEquals(false, back.isNodeDegreeWeighted());
			// Each copy carries the folder it was saved in as its project home.
			assertEquals(projectHome.getAbsolutePath(), back.getProjectHomePath());
			// The text is built from topN 50 and the TC bounds 2 and 40 set above.
			assertEquals("Selection Criteria: Top 50 per slice (TC 2-40)", back.getSelectionCriteria());
		}
		// a project folder without a saved signature gives none
		assertNull(new Signature().retrieve(new File(home, "data").toString()));
	}
}
