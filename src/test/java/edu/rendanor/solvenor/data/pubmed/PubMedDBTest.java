/*
 * Tests PubMedDB with its database directed to a temporary folder through the solvenor.odbc.dir
 * system property, which is cleared after each test so it does not reach later tests. One test
 * inserts two records and reads them back over a separate JDBC connection to the PubMedDB data
 * source, then shuts down and expects a PubMedDB.script file. The other looks an article up by
 * words of its title and MeSH terms.
 */
package edu.rendanor.solvenor.data.pubmed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PubMed ODBC store, through the stand-in ODBC driver. */
class PubMedDBTest {

	@TempDir
	Path dir;

	@AfterEach
	void clear() {
		System.clearProperty("solvenor.odbc.dir");
	}

	@Test
	void recordsStoredInTheOdbcSource() throws Exception {
		System.setProperty("solvenor.odbc.dir", dir.toString());

		PubMedDB db = new PubMedDB(true);
		Set<PubMedRec> recs = new LinkedHashSet<PubMedRec>();
		PubMedRec a = new PubMedRec("16000001");
		a.Author = "Smith J";
		a.title = "Avian flu in Asia";
		a.Year = 2005;
		a.Source = "Lancet";
		a.Volume = "365";
		a.Issue = "2";
		a.Page = "10-12";
		recs.add(a);
		// Record b leaves Source, Volume, Issue and Page unset; only its PMID is checked.
		PubMedRec b = new PubMedRec("17000002");
		b.Author = "Lee K";
		b.title = "H5N1";
		b.Year = 2006;
		recs.add(b);
		db.insertAll(recs);

		// Read back through the ODBC data source name, as another ODBC client would.
		Class.forName(sun.jdbc.odbc.JdbcOdbcDriver.class.getName());
		try (Connection c = DriverManager.getConnection("jdbc:odbc:PubMedDB")) {
			// ORDER BY PMID fixes the row order, so the first row is 16000001.
			ResultSet rs = c.createStatement().executeQuery("SELECT PMID, Author, Title, Year, Source, Page FROM Articles ORDER BY PMID");
			assertTrue(rs.next());
			assertEquals(16000001, rs.getInt(1));
			assertEquals("Smith J", rs.getString(2));
			assertEquals("Avian flu in Asia", rs.getString(3));
			assertEquals(2005, rs.getInt(4));
			assertEquals("Lancet", rs.getString(5));
			assertEquals("10-12", rs.getString(6));
			assertTrue(rs.next());
			assertEquals(17000002, rs.getInt(1));
			// Exactly two rows are expected, one per inserted record.
			assertTrue(!rs.next());
			// The store is shut down first, and only then is the PubMedDB.script file expected in
			// the folder.
			c.createStatement().execute("SHUTDOWN");
		}
		assertTrue(Files.exists(dir.resolve("PubMedDB.script")));
	}

	@Test
	void articlesAreFoundByTheirMeSHTerms() throws Exception {
		System.setProperty("solvenor.odbc.dir", dir.toString());

		PubMedDB db = new PubMedDB(true);
		PubMedRec a = new PubMedRec("16000001");
		a.title = "Avian flu in Asia";
		a.addMeshMajor("Influenza in Birds");
		a.addMeshMinor("Asia");
		db.insertAll(new LinkedHashSet<PubMedRec>(Arrays.asList(a)));

		// Each search result is an array whose index 1 holds the title.
		assertEquals("Avian flu in Asia", ((String[]) db.search("flu").get(0))[1]);
		// Asia appears in both the title and a minor MeSH term, yet the single article must come
		// back once.
		assertEquals(1, db.search("Asia").size());
		db.s.execute("SHUTDOWN");
	}
}
