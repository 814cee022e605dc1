/*
 * Fills the articles, authors and refs tables of the embedded wos database with two articles. It
 * then checks that LocalDB.findArticleByTitle returns only the one whose title matches, together
 * with its authors and references. The hit is rendered with toFormatedString and checked field by
 * field.
 */
package edu.rendanor.solvenor.data.citeseer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.mysql.LocalDB;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;
import solvenor.io.database.Database;

/** The Local DB title search, on the embedded wos database under a temporary home. */
class LocalSearchTest extends TempHome {

	@Test
	void titleSearchGivesTheFullRecord() throws Exception {
		Database db = new Database("wos");
		db.createArticlesTable();
		db.createAuthorsTable();
		db.createReferencesTable();
		db.update("INSERT INTO articles(uid, project, title, abstract, source, year, citations) VALUES"
				+ " ('ISI:0001', 'p', 'Visual analytics of science', 'Maps', 'SCIENTOMETRICS', 2006, 3),"
				+ " ('ISI:0002', 'p', 'Other topic', 'x', 'NATURE', 2005, 1)");
		db.update("INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES"
				+ " ('Smith', 'John', 'JA', 'p', 'ISI:0001', 1), ('Lee', 'Mary', 'M', 'p', 'ISI:0001', 2),"
				+ " ('Roe', 'Ann', 'A', 'p', 'ISI:0002', 1)");
		db.update("INSERT INTO refs(ref, author, year, citer_uid, project) VALUES"
				+ " ('GARFIELD E, 1955, SCIENCE, V122, P108', 'GARFIELD E', '1955', 'ISI:0001', 'p'),"
				+ " ('SMALL H, 1973, J AM SOC INFORM SCI, V24, P265', 'SMALL H', '1973', 'ISI:0001', 'p'),"
				+ " ('PRICE DJD, 1965, SCIENCE, V149, P510', 'PRICE DJD', '1965', 'ISI:0002', 'p')");

		// Only ISI:0001 has "Visual" in its title, so exactly one hit is expected.
		Vector<Article> found = new LocalDB().findArticleByTitle("Visual");
		db.shutdown();

		assertEquals(1, found.size());
		String r = found.get(0).toFormatedString("LocalDB");
		// Authors appear as surname and first name, Smith before Lee, rather than as initials like
		// the CSV loader writes them.
		assertTrue(r.contains("AU Smith John\n   Lee Mary\n"), r);
		assertTrue(r.contains("TI Visual analytics of science\n") && r.contains("AB Maps\n"), r);
		// Only the two refs whose citer_uid is ISI:0001 are listed, and NR gives their count.
		assertTrue(r.contains("CR GARFIELD E, 1955, SCIENCE, V122, P108\n   SMALL H, 1973, J AM SOC INFORM SCI, V24, P265\nNR 2\n"), r);
		// UT joins the label passed to toFormatedString with the stored uid.
		assertTrue(r.contains("PY 2006\n") && r.contains("UT LocalDB:ISI:0001\n"), r);
	}
}
