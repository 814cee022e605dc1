/*
 * Exercises the CiteSeer search against a live MariaDB server. A class-level setup rebuilds a
 * small citeseer schema through the mariadb client and sets solvenor.citeseer.host. Two tests run
 * SearchPanel on a worker thread and answer its dialog with Dialogs: OK should write download.txt,
 * and Cancel should write nothing. Two more call CiteseerDB and CitationViewpoint directly to
 * check how references resolve. Windows are disposed after each test, because Dialogs.answer takes
 * any showing dialog.
 */
package edu.rendanor.solvenor.data.citeseer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.parsers.WosOutput;
import edu.rendanor.solvenor.util.project.Project;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CiteSeer search against the MariaDB server on this machine. The test makes the database,
 * the tables and the user that CiteseerDB names, through the mariadb client as the system's
 * administrator.
 */
class SearchPanelTest {

	/**
	 * Every table is dropped and recreated, so each run starts from the same four articles. In
	 * refs, 1 cites 2 and 3, and 4 cites 1 and 2, while citedby lists who cites 1, 2 and 3. Only
	 * article 1 has an abstract, and its tab is expected to become a space.
	 */
	static final String SETUP = String.join("\n",
			"CREATE DATABASE IF NOT EXISTS citeseer;",
			"CREATE USER IF NOT EXISTS 'YOUR_DB_USER'@'localhost' IDENTIFIED BY 'YOUR_DB_PASSWORD';",
			"CREATE USER IF NOT EXISTS 'YOUR_DB_USER'@'127.0.0.1' IDENTIFIED BY 'YOUR_DB_PASSWORD';",
			"GRANT ALL ON citeseer.* TO 'YOUR_DB_USER'@'localhost';",
			"GRANT ALL ON citeseer.* TO 'YOUR_DB_USER'@'127.0.0.1';",
			"USE citeseer;",
			"DROP TABLE IF EXISTS articles, authors, refs, citedby, abstracts, temp, s1, s2;",
			"CREATE TABLE articles (articleID int(8) PRIMARY KEY, title varchar(200), date varchar(30), url varchar(200), source varchar(200));",
			"CREATE TABLE authors (id int AUTO_INCREMENT PRIMARY KEY, articleID int(8), name varchar(100), address varchar(200));",
			"CREATE TABLE refs (articleID int(8), refID int(8));",
			"CREATE TABLE citedby (articleID int(8), citedbyID int(8));",
			"CREATE TABLE abstracts (articleID int(8), abstract text);",
			"CREATE TABLE temp (articleID int(8), title varchar(200), date varchar(30));",
			"INSERT INTO articles VALUES (1, 'Visual design of maps', '2001-07-17', 'http://x/1', 'x'),"
					+ " (2, 'Logic of discovery', '1959-01-01', 'http://x/2', 'x'), (3, 'Graph drawing', '1995-03-01', 'http://x/3', 'x'),"
					+ " (4, 'Later visual work', '2004-01-01', 'http://x/4', 'x');",
			"INSERT INTO authors (articleID, name, address) VALUES (1, 'John A. Smith', 'Drexel Univ'), (1, 'Mary Lee', 'Drexel Univ'),"
					+ " (2, 'Karl Popper', 'LSE'), (3, 'Peter Eades', 'Newcastle'), (4, 'Ann Roe', 'MIT');",
			"INSERT INTO refs VALUES (1, 2), (1, 3), (4, 1), (4, 2);",
			"INSERT INTO citedby VALUES (1, 4), (2, 1), (3, 1);",
			"INSERT INTO abstracts VALUES (1, 'Maps of\tscience');");

	@TempDir
	Path dir;

	@BeforeAll
	static void database() throws Exception {
		Process p;
		// When the mariadb binary is missing, start throws IOException. The null left in p then
		// fails the assertion with its message.
		try {
			p = new ProcessBuilder("mariadb", "-e", SETUP).inheritIO().start();
		} catch (java.io.IOException e) {
			p = null;
		}
		assertTrue(p != null && p.waitFor() == 0, "needs a MariaDB server and its mariadb client");
		System.setProperty("solvenor.citeseer.host", "localhost:3306");
	}

	@AfterAll
	static void host() {
		// Cleared so that later test classes in the same JVM do not inherit the host.
		System.clearProperty("solvenor.citeseer.host");
	}

	@AfterEach
	void windows() {
		Dialogs.disposeAll();
	}

	@Test
	void searchWritesDownloadTxt() throws Exception {
		Project project = new Project();
		project.setProjectHome(dir.toFile());
		project.setDataHome(dir.toFile());

		// The search shows a modal dialog, so it runs on its own thread while Dialogs.answer, on
		// this thread, types the query and presses OK.
		Thread worker = new Thread(new SearchPanel(project, true));
		worker.start();
		Dialogs.answer("visual design", "OK");
		// join waits at most 30 seconds, and isAlive then tells whether the search returned.
		worker.join(30000);
		assertFalse(worker.isAlive());

		String[] recs = WosOutput.records(dir.resolve("download.txt"), 1);
		String r = recs[0];
		assertTrue(r.contains("AU Smith, JA\n   Lee, M\n"), r);
		assertTrue(r.contains("TI Visual design of maps\n"), r);
		assertTrue(r.contains("AB Maps of science\n"), r);
		// References carry the cited paper's first author, year and address (url).
		assertTrue(r.contains("CR Popper-K, 1959, http://x/2, 2, P\n"), r);
		// The second reference follows on a continuation line indented three spaces, the same
		// layout as the AU field.
		assertTrue(r.contains("   Eades-P, 1995, http://x/3, 3, P\n"), r);
		assertTrue(r.contains("PY 2001\n") && r.contains("UT CiteSeer:1\n"), r);
	}

	@Test
	void cancelledSearchWritesNothing() throws Exception {
		Project project = new Project();
		project.setDataHome(dir.toFile());
		Thread worker = new Thread(new SearchPanel(project, true));
		worker.start();
		Dialogs.answer("visual", "Cancel");
		worker.join(30000);
		// Only the absence of the file is checked; Cancel must end the search before anything is
		// written.
		assertFalse(new File(dir.toFile(), "download.txt").exists());
	}

	@Test
	void referencesResolveToCitedArticles() throws Exception {
		CiteseerDB db = new CiteseerDB();
		CitationViewpoint view = new CitationViewpoint(dir.toString(), db, null);
		Vector<Article> source = new Vector<Article>();
		source.add(db.getArticle("1"));
		view.resolveReferences(source, db);
		db.close();

		// Article 1 cites 2 and 3, and is cited by 4.
		assertEquals(java.util.Set.of("2", "3"), view.citeesMap.keySet());
		// referencesMap is keyed by the citing article's id and here holds its two cited articles.
		assertEquals(2, view.referencesMap.get("1").size());
		assertEquals("Logic of discovery", view.citeesMap.get("2").getTitle());
	}

	@Test
	void listedArticlesCitingOnePaperBothGetIt() throws Exception {
		CiteseerDB db = new CiteseerDB();
		Map<String, Article> listed = new HashMap<String, Article>();
		listed.put("1", new Article("1", "Visual design of maps", 2001));
		listed.put("4", new Article("4", "Later visual work", 2004));
		// Articles 1 and 4 both cite article 2, and each must get its own CR entry. This path
		// writes the raw author name and the source column, unlike the url form of the search
		// panel.
		db.setListedArticles(listed);
		db.fillFullRecords();
		db.close();
		// 1 and 4 both cite 2
		assertTrue(listed.get("1").getCR().contains("Popper Karl, 1959, x, 2, P"), listed.get("1").getCR().toString());
		assertTrue(listed.get("4").getCR().contains("Popper Karl, 1959, x, 2, P"), listed.get("4").getCR().toString());
	}
}
