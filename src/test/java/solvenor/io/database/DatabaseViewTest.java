package solvenor.io.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database panel over HSQLDB files under a temporary home: WoS records imported as a project,
 * then SQLHelp's queries picked from the panel's query list.
 */
class DatabaseViewTest {

	// Three records: Doe A writes two of them; JONES A 1998 is cited by two, BROWN B 2001 by two,
	// and one reference has a year where the author belongs, which CitedRef rejects.
	static final String WOS = String.join("\n",
			"FN Thomson Reuters Web of Knowledge",
			"VR 1.0",
			"PT J",
			"AU Smith, J",
			"   Doe, A",
			"TI Mapping citation networks",
			"SO J TEST",
			"DT Article",
			"DE citation; networks",
			"AB We map citation networks.",
			"C1 Drexel Univ, Coll Informat Sci, Philadelphia, PA 19104 USA.",
			"CR JONES A, 1998, J INFORM SCI, V1, P10",
			"   BROWN B, 2001, SCIENTOMETRICS, V2, P5",
			"NR 2",
			"TC 5",
			"PY 2001",
			"UT WOS:000000001",
			"ER",
			"",
			"PT J",
			"AU Doe, A",
			"TI Co-citation of authors",
			"SO J TEST",
			"DT Article",
			"DE citation",
			"AB Authors are co-cited.",
			"C1 Univ Coll London, Dept Comp Sci, London WC1E 6BT, England.",
			"CR JONES A, 1998, J INFORM SCI, V1, P10",
			"   2003, NASA, V1, P1",
			"NR 2",
			"TC 3",
			"PY 2002",
			"UT WOS:000000002",
			"ER",
			"",
			"PT J",
			"AU Lee, K",
			"TI Growth of science",
			"SO SCIENTOMETRICS",
			"DT Article",
			"AB Science grows.",
			"C1 Drexel Univ, Coll Informat Sci, Philadelphia, PA 19104 USA.",
			"CR BROWN B, 2001, SCIENTOMETRICS, V2, P5",
			"NR 1",
			"TC 1",
			"PY 2002",
			"UT WOS:000000003",
			"ER",
			"",
			"EF",
			"");

	@TempDir
	Path home;
	String savedHome;
	DatabaseView view;

	@BeforeEach
	void setUp() throws Exception {
		// Pointing user.home at the temporary folder puts the HSQLDB files under it. tearDown
		// restores it.
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void tearDown() {
		// The database is closed before home is restored, so the next test opens a fresh one under
		// its own home.
		if (view != null && view.db != null) view.close();
		System.setProperty("user.home", savedHome);
	}

	/** Opens the panel's database and imports the records of dataDir as the named project. */
	DatabaseView importProject(Path dataDir, String project) throws Exception {
		Files.write(dataDir.resolve("download_1.txt"), WOS.getBytes(StandardCharsets.UTF_8));
		view = new DatabaseView();
		view.open();
		view.dChooser.setInDirField(dataDir.toString());
		view.projectField.setText(project);
		// Reads every record of the data folder into the tables, under the name in projectField.
		view.importFiles();
		return view;
	}

	/** Picks entry i of the query list, as the user does, and returns the result lines. */
	String[] pick(int i) {
		// Selecting an entry runs its query at once. Every result row, and every value in it, ends
		// in a tab.
		view.sqlComboBox.setSelectedIndex(i);
		return view.resultarea.getText().split("\n");
	}

	@Test
	void importedRecordsAreCountedByTheQueryList() throws Exception {
		Path data = Files.createDirectory(home.resolve("data"));
		importProject(data, "demo");
		// The first open writes the database's properties file under .solvenor/database in the
		// home.
		assertTrue(new File(home.toFile(), ".solvenor/database/wos.properties").exists());

		// 1: Most Productive Authors
		String[] authors = pick(1);
		// Doe A has two papers, Smith and Lee one each: three authors in all.
		assertEquals("Doe\tA\t2\t", authors[0]);
		assertEquals(3, authors.length);

		// 5: Most Cited References; each of the two valid references is cited twice
		String[] refs = pick(5);
		// Both references are cited twice. The order BROWN B, then JONES A, is part of the check.
		assertTrue(refs[0].startsWith("BROWN B") && refs[0].endsWith("\t2\t"), refs[0]);
		assertTrue(refs[1].startsWith("JONES A") && refs[1].endsWith("\t2\t"), refs[1]);
	}

	@Test
	void invalidReferencesAreRemovedAndProjectNamesAreBound() throws Exception {
		Path data = Files.createDirectory(home.resolve("data"));
		// The apostrophe in o'neil checks that the project name goes in as one bound value.
		importProject(data, "o'neil");

		// 4: Most Cited Authors counts every stored reference, the invalid one too; the box shows
		// a parameter where the project goes, and the name is bound to it as one value
		assertEquals(3, pick(4).length);
		assertTrue(view.sqlarea.getText().contains("project=?"), view.sqlarea.getText());

		// 15: Remove Invalid References, then the year that stood for an author is gone
		pick(15);
		// Before the removal there were three cited authors. The third was the reference with a
		// year in the author place.
		String[] cited = pick(4);
		assertEquals(2, cited.length);
		assertEquals("BROWN B\t2\t", cited[0]);
		assertEquals("JONES A\t2\t", cited[1]);

		// 14: citations by country and year; Drexel's two papers fall in different years
		String[] byCountry = pick(14);
		// Columns are country, year, papers, summed TC and their mean. England's one 2002 paper
		// has TC 3, giving 3 and 3.0.
		assertEquals("ENGLAND\t2002\t1\t3\t3.0\t", byCountry[0]);
		assertEquals("USA\t2001\t1\t5\t5.0\t", byCountry[1]);
		assertEquals("USA\t2002\t1\t1\t1.0\t", byCountry[2]);
	}

	@Test
	void aNullValueIsShownByTheQueryBox() throws Exception {
		importProject(Files.createDirectory(home.resolve("data")), "demo");
		// no article of the project "none": max gives one row holding SQL NULL
		view.sqlarea.setText("SELECT max(year) FROM articles WHERE project='none'");
		view.runSQLButton.doClick();
		// SQL NULL prints as the text null, still followed by the column tab.
		assertEquals("null\t\n", view.resultarea.getText());
	}

	@Test
	void clusterRowsAreStored() {
		// rows as ClusterInfo.exportClusterInfoToDB packs them: cid, uid, size, project
		Database db = new Database("wos");
		db.createTables();
		db.insertCluster(new Vector<String>(Arrays.asList("3','WOS:000000001','2','demo", "3','WOS:000000002','2','demo")), "demo");
		// ORDER BY uid fixes the order of the two rows.
		assertEquals("3\tWOS:000000001\t2\tdemo\t\n3\tWOS:000000002\t2\tdemo\t\n",
				db.validateToString("SELECT cid, uid, size, project FROM clusters ORDER BY uid"));
		db.shutdown();
	}
}
