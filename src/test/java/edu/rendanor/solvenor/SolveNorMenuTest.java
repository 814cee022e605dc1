/*
 * Drives SolveNor's main window through its menus and control panel, against a temporary home
 * whose solvenor.config names the data folder. start sets the static config, data path and burst
 * manager and only then builds the frame, its About box and a "test" project that ties the proj
 * and data folders together. click finds a menu item by its visible text and clicks it on the
 * event thread. A DialogDriver in a try block answers the dialogs a job opens and is closed when
 * the block ends. stop disposes every window and puts user.home back.
 */
package edu.rendanor.solvenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.io.Log;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.util.About;
import edu.rendanor.solvenor.util.CSV;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.viz.SpringWindow;
import solvenor.io.data.DataGUI;
import solvenor.io.data.DialogDriver;
import solvenor.io.data.NSF_Tab;
import solvenor.io.data.Pfizer_Tab;
import solvenor.io.data.SDSS_Tab;
import solvenor.io.data.WOS_Tab;
import solvenor.io.data.arXiv_Tab;
import solvenor.io.data.chinese.CSSCI2WOS;
import solvenor.io.data.scopus.Scopus_Tab;

/** The main window as main opens it behind the expiry check, and the menu jobs no other test covers. */
class SolveNorMenuTest {
	@TempDir
	Path home;
	String realHome;
	SolveNor frame;
	About about;
	File ph, dd;

	@BeforeEach
	void start() throws Exception {
		realHome = System.getProperty("user.home");
		// Redirected before Config and the frame are built; stop restores the real value.
		System.setProperty("user.home", home.toString());
		ph = home.resolve("proj").toFile();
		dd = home.resolve("data").toFile();
		// the default data directory, as the header of solvenor.config tells the user to set it
		Files.writeString(home.resolve("solvenor.config"), "# HOME: The default data directory\nHOME=" + dd + "\n");
		// what main does after the expiry check
		new ZipHandler();
		SolveNor.config = new Config(home.toString());
		// HOME comes from the config file written above, so dataPath equals dd, which the first
		// test reads back from dirField.
		SolveNor.dataPath = SolveNor.config.getValue("HOME");
		SolveNor.burstMan = new BurstManager();
		SwingUtilities.invokeAndWait(() -> {
			frame = new SolveNor(SolveNor.dataPath, SolveNor.burstMan, SolveNor.country);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			// Built with the frame as its owner; the first test expects it to be showing.
			about = new About(SolveNor.version, SolveNor.buildDate, SolveNor.expireDateS, frame);
			// The project's home is ph and its data folder is dd; the tests write their input and
			// expected output files there.
			frame.gui.projects.create("test", ph, dd);
		});
	}

	@AfterEach
	void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		System.setProperty("user.home", realHome);
	}

	/** Clicks Menu > Item on the event thread; a DialogDriver answers the dialogs it opens. */
	void click(String menu, String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (bar.getMenu(i).getText().equals(menu))
					for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
						// getItem gives null for a separator, hence the null check.
						JMenuItem it = bar.getMenu(i).getItem(j);
						if (it != null && it.getText().equals(item)) {
							it.doClick();
							// The return leaves the lambda, so the error below is thrown only when
							// no item matched; invokeAndWait hands it back wrapped in an
							// InvocationTargetException.
							return;
						}
					}
			throw new AssertionError(menu + " > " + item + " not found");
		});
	}

	static boolean showing(String title) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof java.awt.Frame && ((java.awt.Frame) w).getTitle().startsWith(title))
				return true;
		return false;
	}

	@Test
	void theWindowOpensWithItsMenusAndTheAboutBox() {
		assertTrue(frame.isShowing());
		assertTrue(about.isShowing());
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			// Every menu must hold at least one item.
			assertTrue(m.getItemCount() > 0, m.getText());
			menus.add(m.getText());
		}
		assertEquals(List.of("File", "Project", "Data", "Network", "Visualization", "Geographical", "Analytics",
				"Preferences", "Help"), menus);
		assertTrue(frame.gui.isShowing());
		assertEquals(ph.getPath(), frame.gui.projects.projectHomeField.getText());
		assertEquals(dd.getPath(), frame.gui.dirField.getText());
	}

	@Test
	void opendirReturnsTheChosenFolder() throws Exception {
		File[] chosen = new File[1];
		// The driver answers the folder chooser with ph, so opendir returns ph and not the dd it
		// starts from, and also writes it to dirField.
		try (DialogDriver d = new DialogDriver(ph)) {
			SwingUtilities.invokeAndWait(() -> chosen[0] = frame.opendir(dd.getPath()));
		}
		assertEquals(ph, chosen[0]);
		assertEquals(ph.getPath(), frame.gui.dirField.getText());
	}

	@Test
	void fileMenuSavesParametersAndShowsTheLog() throws Exception {
		click("File", "Save Current Parameters");
		// The parameters file stores DataHome and its path separated by a tab.
		assertTrue(Files.readString(ph.toPath().resolve("solvenor.parameters")).contains("DataHome\t" + dd.getPath()));

		// Something is logged and the log closed, so Open Logfile has a file to show.
		Log log = new Log("Go", 0, false);
		log.out("a logged line\n");
		log.close();
		click("File", "Open Logfile");
		assertTrue(showing("Log File: " + Log.getLogFile()));
	}

	@Test
	void projectCleanAndDelete() throws Exception {
		new File(ph, "clusters").mkdir();
		// The five files that Clean must remove; the "5 out of" message counts them, and
		// download1.txt must survive.
		String[] temporary = { "download1_pos.txt", "keywords_2001_pos.txt", "CitationBurst2001.txt", "solvenor.space",
				"clusters/0.txt" };
		for (String f : temporary)
			Files.writeString(ph.toPath().resolve(f), "x");
		Files.writeString(ph.toPath().resolve("download1.txt"), "x");
		try (DialogDriver d = new DialogDriver()) {
			// More Actions ... > Clean: both confirmations answered yes
			SwingUtilities.invokeAndWait(() -> frame.gui.projects.actionBox.setSelectedItem("Clean"));
			// The third message, after both confirmations, reports how many files were removed.
			assertTrue(d.getMessages().get(2).startsWith("5 out of"), d.getMessages().toString());
		}
		for (String f : temporary)
			assertFalse(new File(ph, f).exists(), f);
		assertTrue(new File(ph, "download1.txt").exists());

		try (DialogDriver d = new DialogDriver()) {
			click("Project", "Delete");
			assertTrue(d.getMessages().get(0).contains("test"));
		}
		// "test" was the only project, so after the delete it is unknown and the box is empty.
		assertEquals(null, frame.gui.projects.getProjectInfo("test"));
		assertEquals(0, frame.gui.projects.projectBox.getItemCount());
	}

	@Test
	void analyticsMenuSetsTheAnalysisAndMergesSummaries() throws Exception {
		try (DialogDriver d = new DialogDriver()) {
			click("Analytics", "ACA - Author Co-Citation Analysis");
			assertTrue(frame.getTitle().endsWith(" - ACA"));
			assertEquals("ACA", frame.ANALYSIS);

			Files.writeString(ph.toPath().resolve("network_summary_2000-2001.csv"), "Nodes,Links\n10,12\n");
			Files.writeString(ph.toPath().resolve("network_summary_2002-2003.csv"), "Nodes,Links\n20,30\n");
			click("Analytics", "Merge Network Summaries in CSV");
			// The merged file adds a Timespan column taken from each file name's years; carriage
			// returns are dropped, so line endings do not matter.
			assertEquals("Timespan,Nodes,Links\n2000-2001,10,12\n2002-2003,20,30\n",
					Files.readString(ph.toPath().resolve(CSV.MERGED)).replace("\r", ""));
		}
	}

	@Test
	void preferencesMenuTogglesVisualizationAndEncoding() throws Exception {
		// Each toggle runs twice and is checked against the starting values, so the test holds
		// whatever defaults the frame has.
		boolean viz = frame.ShowViz, chinese = frame.ChineseEncoding;
		click("Preferences", "Show/Mute Visualization Window");
		click("Preferences", "Chinese Encoding");
		assertEquals(!viz, frame.ShowViz);
		assertEquals(!chinese, frame.ChineseEncoding);
		click("Preferences", "Show/Mute Visualization Window");
		click("Preferences", "Chinese Encoding");
		assertEquals(viz, frame.ShowViz);
		assertEquals(chinese, frame.ChineseEncoding);
	}

	@Test
	void controlPanelChecksCitationCountsAndDetectsBursts() throws Exception {
		StringBuilder wos = new StringBuilder("FN Thomson Reuters Web of Knowledge\nVR 1.0\n");
		// Six records whose PY cycles through 2001, 2002 and 2003.
		int[] tc = { 7, 7, 12, 0, 7, 12 };
		for (int i = 0; i < tc.length; i++)
			wos.append("PT J\nTI Citation network analysis of science mapping\nDE science mapping\nTC " + tc[i] + "\nPY "
					+ (2001 + i % 3) + "\nER\n\n");
		Files.writeString(dd.toPath().resolve("download1.txt"), wos + "EF\n");

		SwingUtilities.invokeAndWait(() -> frame.gui.getTCDistributionButton.doClick());
		// 0 occurs once (1/6 = 16.6667 %), 7 three times (4/6 = 66.6667 %) and 12 twice (100 %);
		// the low and high fields take the smallest and largest TC, 0 and 12.
		assertEquals("TC\tFreq\tAccum. %\n0\t1\t16.6667\n7\t3\t66.6667\n12\t2\t100\n", frame.gui.tcDistributionArea.getText());
		assertEquals("0", frame.gui.tcLow_field.getText());
		assertEquals("12", frame.gui.tcHigh_field.getText());

		// Burst Terms, Detect Bursts; the driver closes the source dialog, which means plain text
		try (DialogDriver d = new DialogDriver()) {
			SwingUtilities.invokeAndWait(() -> {
				frame.gui.burstRB.setSelected(true);
				frame.gui.burstButton.doClick();
			});
			// The poll waits up to 10 s with the driver still open, so it can answer any dialog
			// the detection shows.
			for (int i = 0; i < 100 && !frame.gui.statusArea.getText().contains("burst terms"); i++)
				Thread.sleep(100);
		}
		assertTrue(frame.gui.statusArea.getText().matches("(?s).*\\d+ burst terms detected.*"), frame.gui.statusArea.getText());
		// The burst input begins with a zero row for 2000, one year before the earliest record.
		assertTrue(Files.readString(ph.toPath().resolve("burst.in")).startsWith("# 2000 0 0\n# 2001 "));
		assertTrue(new File(ph, "word.list").exists() && new File(ph, "burst.out").exists());
	}

	@Test
	void visualizationMenuOpensASavedSliceImage() throws Exception {
		SpringWindow.localHelp();
		Article[] tops = SpringWindow.articles(6);
		ArrayList<String> keys = new ArrayList<String>();
		for (Article a : tops)
			keys.add(a.getKey());
		ArrayList<Interval> time = new ArrayList<Interval>(List.of(new Interval(2000, 2001), new Interval(2002, 2003)));
		File slice = new File(ph, "merged6.slice");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(slice))) {
			// Six articles in two groups of three, over the intervals 2000-2001 and 2002-2003,
			// written with Java serialization.
			out.writeObject(new SliceImage(new Project(), "Test", false, false, 1, time.size(), time, 6, new CitationNetwork(
					SpringWindow.twoGroups(3, 3), keys, tops), new int[] { 1, 2, 3, 4, 5, 6 }, 0f, tops, new SparseDoubleMatrix2D(6, 6)));
		}
		// The driver answers the file chooser with the .slice file written above.
		try (DialogDriver d = new DialogDriver(slice)) {
			click("Visualization", "Open Slice Image File");
		}
		Spring spring = null;
		for (Window w : Window.getWindows())
			if (w instanceof Spring)
				spring = (Spring) w;
		// Passes when the Spring opened from the slice shows all six nodes.
		SpringWindow.waitForNodes(spring, 6);
	}

	@Test
	void dataMenuOpensTheConverterWindowWithItsTabs() throws Exception {
		click("Data", "Import/Export");
		DataGUI converters = null;
		for (Window w : Window.getWindows())
			if (w instanceof DataGUI && w.isShowing())
				converters = (DataGUI) w;
		// The tabs that are expected, in their order in the pane.
		Class<?>[] tabs = { WOS_Tab.class, Scopus_Tab.class, NSF_Tab.class, arXiv_Tab.class, SDSS_Tab.class,
				Pfizer_Tab.class, CSSCI2WOS.class };
		JTabbedPane pane = DialogDriver.find(converters, JTabbedPane.class, null);
		assertEquals(tabs.length, pane.getTabCount());
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], pane.getComponentAt(i).getClass());
		// on the SDSS tab, the window as it opens shows the whole Convert to WOS button
		SwingUtilities.invokeAndWait(() -> {
			// Index 4 is SDSS_Tab in the list above; validate lays the tab out before its button
			// is measured.
			pane.setSelectedIndex(4);
			pane.validate();
		});
		JButton convert = DialogDriver.find(pane, JButton.class, "Convert to WOS");
		// A visible rectangle the size of the whole button means no part of it is clipped.
		assertEquals(convert.getSize(), convert.getVisibleRect().getSize());
	}

	@Test
	void helpMenuShowsWhatsNewAndAbout() throws Exception {
		click("Help", "What's New");
		assertTrue(showing("SolveNor - What's New"));
		// Disposing the About box shown at start-up leaves only the one the menu opens to be found
		// showing.
		about.dispose();
		click("Help", "About");
		boolean shown = false;
		for (Window w : Window.getWindows())
			shown |= w instanceof About && w.isShowing();
		assertTrue(shown);
	}
}
