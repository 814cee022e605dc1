package edu.rendanor.solvenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.data.pubmed.PubMedSearch;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.viz.Spring;
import solvenor.io.data.DialogDriver;

/** GO! on a project of small Web of Science exports: the whole pipeline, per node type. */
class SolveNorGoTest {
	@TempDir
	Path home;
	String realHome;
	SolveNor frame;
	File ph, dd;
	/**
	 * Both fields are volatile, because the answering thread reads them while the test thread sets
	 * them.
	 */
	volatile String[] answers = {};
	volatile boolean answering = true;
	int slice = 1; // years per slice

	// R1..R3 (2001), R4 (2002), R5 (2003) cite A..D; R0 (1999) lies outside the years
	static final String A = "SMALL H, 1973, J AM SOC INFORM SCI, V24, P265", B = "GARFIELD E, 1955, SCIENCE, V122, P108",
			C = "KESSLER MM, 1963, AM DOC, V14, P10", D = "PRICE DJD, 1965, SCIENCE, V149, P510",
			US = "[X] Drexel Univ, Philadelphia, PA 19104 USA.", CN = "[Y] Peking Univ, Beijing 100871, Peoples R China.",
			NSF = "National Science Foundation [N1]", SLOAN = "Sloan Foundation [S1]", IS = "Information Science & Library Science";

	/**
	 * Builds one Web of Science record. BP is the id, and VL is the year mod 100, so R2 cites as
	 * "LEE K, 2001, SCIENTOMETRICS, V1, P2", the line on the exclusion list. UT makes every record
	 * unique.
	 */
	static String rec(int id, String au, String ti, String de, String c1, String fu, int py, String wc, String... cr) {
		return "PT J\nAU " + au + "\nAF " + au + "\nTI " + ti + "\nSO SCIENTOMETRICS\nDT Article\nDE " + de
				+ "\nID CITATION ANALYSIS\nAB " + ti + " reveals science mapping.\nC1 " + c1 + "\nFU " + fu + "\nCR "
				+ String.join("\n   ", cr) + "\nNR " + cr.length + "\nTC 3\nJ9 SCIENTOMETRICS\nPY " + py + "\nVL " + py % 100
				+ "\nBP " + id + "\nWC " + wc + "\nSC Computer Science\nUT ISI:00" + id + "\nER\n\n";
	}

	@BeforeEach
	void start() throws Exception {
		realHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		ph = home.resolve("proj").toFile();
		dd = home.resolve("data").toFile();
		dd.mkdirs();
		String head = "FN Thomson Reuters Web of Knowledge\nVR 1.0\n";
		Files.writeString(dd.toPath().resolve("download2001.txt"), head
				+ rec(0, "Old, O", "Zebra stripe pattern", "zebra stripe", "[Z] Oxford Univ, Oxford, England.", "Wellcome [W]", 1999,
						"Zoology", A, D)
				+ rec(1, "Smith, J\n   Lee, K", "Citation network analysis", "citation network; science mapping", US + "\n   " + CN,
						NSF + "; " + SLOAN, 2001, IS + "; Computer Science", A, B, C)
				+ rec(2, "Lee, K\n   Roe, R", "Citation network structure", "citation network", CN, NSF, 2001, IS, A, B)
				+ rec(3, "Roe, R", "Science mapping method", "science mapping", US, SLOAN, 2001, "Computer Science", B, C) + "EF\n");
		// The second file holds R5 with year 2003, so a file name does not fix the year of its
		// records.
		Files.writeString(dd.toPath().resolve("download2002.txt"), head
				+ rec(4, "Smith, J\n   Roe, R", "Citation network growth", "citation network; science mapping", US, NSF, 2002,
						IS + "; Computer Science", A, B)
				+ rec(5, "Lee, K", "Burst detection, emerging trend, burst detection, emerging trend", "science mapping",
						CN + "\n   " + US, SLOAN, 2003, "Computer Science", C, D)
				+ "EF\n");
		new ZipHandler();
		SolveNor.config = new Config(home.toString());
		SolveNor.burstMan = new BurstManager();
		SwingUtilities.invokeAndWait(() -> {
			// The data path is null; the project created next points at the data folder.
			frame = new SolveNor(null, SolveNor.burstMan, "US");
			frame.gui.projects.create("test", ph, dd);
		});
		// Every 100 ms this presses dialog buttons on the event thread, until stop() clears
		// answering. Exceptions are dropped so the polling goes on, and the thread is a daemon so
		// it never keeps the JVM alive.
		Thread t = new Thread(() -> {
			while (answering) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(this::answer);
				} catch (Exception e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// presses the first button of a showing dialog whose label is one of the answers; not at once, as
	// JOptionPane sets its value when its shown event comes
	final Set<Window> seen = new HashSet<Window>();

	/**
	 * seen.add is false only for a dialog already found by an earlier poll, so a dialog is pressed
	 * one poll after it first shows.
	 */
	void answer() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !seen.add(w))
				for (String label : answers)
					if (press(w, label))
						break;
	}

	/**
	 * Searches depth first and clicks only the first button whose text matches.
	 */
	static boolean press(Container c, String label) {
		for (Component k : c.getComponents())
			if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText())) {
				((AbstractButton) k).doClick();
				return true;
			} else if (k instanceof Container && press((Container) k, label))
				return true;
		return false;
	}

	@AfterEach
	void stop() throws Exception {
		// Stops the answering thread before the windows go.
		answering = false;
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				// The closing event lets the window's own close handling run before dispose.
				if (w instanceof Spring && ((Spring) w).getGraphPanel() != null)
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); // as the user closes it
				w.dispose();
			}
		});
		System.setProperty("user.home", realHome);
	}

	/**
	 * Sets the years, node type (unless null) and pruning as a user would, presses GO! and waits for
	 * the run.
	 */
	String go(AbstractButton nodeType, AbstractButton pruning, String... answers) throws Exception {
		pressGo(nodeType, pruning, answers);
		// Blocks until the run ends, and rethrows any exception from the run.
		SolveNor.worker.get();
		return frame.gui.reportArea.getText();
	}

	void pressGo(AbstractButton nodeType, AbstractButton pruning, String... answers) throws Exception {
		this.answers = answers;
		SwingUtilities.invokeAndWait(() -> {
			GUI g = frame.gui;
			// With slice 1, the years 2001 to 2003 make three slices.
			g.ts.setSelectedMin(2001);
			g.ts.setSelectedMax(2003);
			g.ts.setSliceYear(slice);
			// A null node type keeps the current selection, as chosen by a menu item.
			for (AbstractButton b : List.of(g.dcaRB, g.acaRB, g.jcaRB, g.coaRB, g.orgRB, g.countryRB, g.termRB, g.descRB, g.wcRB,
					g.paperRB, g.grantRB))
				if (nodeType != null && b != nodeType)
					b.setSelected(false);
			if (nodeType != null)
				nodeType.setSelected(true);
			if (pruning != null)
				pruning.setSelected(true);
			// The report is cleared so its counts cover only this run.
			g.reportArea.setText("");
			g.goButton.doClick();
		});
	}

	// waits for a network window to come up and settle
	static void shown(Window w) throws Exception {
		// Waits up to 10 s for the window, then 1 s for the layout to settle.
		for (int i = 0; i < 100 && (w == null || !w.isShowing()); i++)
			Thread.sleep(100);
		assertTrue(w.isShowing());
		Thread.sleep(1000);
	}

	/**
	 * For example, merged(4, 3) gives "Merged network: Nodes=4, Links=3\n".
	 */
	static String merged(int nodes, int links) {
		return "Merged network: Nodes=" + nodes + ", Links=" + links + "\n";
	}

	@Test
	void citedReferencesEndToEnd() throws Exception {
		// R2 is on the exclusion list: it is left out of the citing records, and the rest of its file is still read
		Files.writeString(ph.toPath().resolve("solvenor.config"), "ExclusionList=on\nExportMatrix=on\n");
		Files.writeString(ph.toPath().resolve("solvenor.exclusion"), "LEE K, 2001, SCIENTOMETRICS, V1, P2\n");
		SwingUtilities.invokeAndWait(() -> frame.gui.mergeCHKBX.setSelected(true));
		String report = go(frame.gui.dcaRB, frame.gui.pfCHKBX, "Visualize");
		// 2001: A-B and B-C (0.82) stay, A-C (0.5) is pruned by Pathfinder; 2002: A-B; 2003: C-D
		assertTrue(report.contains("Records in the dataset: 6\nRecords within the chosen range: 4\n"), report);
		assertTrue(report.contains(merged(4, 3) + "Exclusion List: 1\n"), report);
		assertEquals(6, frame.gui.reportArea.getText().split("download200").length - 1); // 2 files x 3 slices
		for (String f : new String[] { "solvenor.space", "solvenor.parameters" })
			assertTrue(new File(ph, f).length() > 0, f);
		// citations per year of the merged nodes: 2001 A 2, B 3, C 2; 2002 A, B; 2003 C, D
		assertTrue(Files.readString(ph.toPath().resolve("CitationBurst.in")).startsWith("# 2001 7 0\n# 2002 2 1\n# 2003 2 2\n"));
		assertTrue(new File(ph, "CitationBurst.out").exists()); // no citation bursts in three years
		String matrix = Files.readString(ph.toPath().resolve("solvenor.matrix.csv"));
		assertEquals(5, matrix.split("\n").length);
		assertFalse(showing("solvenor.metrics.Entropy")); // nothing was logged
		// The lookahead counts a cell only when it is exactly 0.0, followed by a comma or a line
		// end.
		assertEquals(16 - 6, matrix.split(",0\\.0(?=[,\n])").length - 1); // 4x4 cells, 3 links both ways

		shown(frame.msp);
		// A PNG of the network window is written only when this system property names a file.
		String shot = System.getProperty("solvenor.screenshot");
		if (shot != null) {
			BufferedImage image = new BufferedImage(frame.msp.getWidth(), frame.msp.getHeight(), BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> frame.msp.paint(image.getGraphics()));
			ImageIO.write(image, "png", new File(shot));
		}
	}

	static boolean showing(String title) {
		return List.of(Window.getWindows()).stream().anyMatch(w -> w.isShowing() && w instanceof Frame
				&& ((Frame) w).getTitle().equals(title));
	}

	@Test
	void stopEndsTheRunBeforeItsNextSlice() throws Exception {
		// a named pipe holds the first slice until it is written, so Stop comes during the run
		File pipe = new File(dd, "download2003.txt");
		// mkfifo needs a Unix-like system.
		new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
		try (DialogDriver d = new DialogDriver()) {
			pressGo(frame.gui.dcaRB, null);
			// Stop once the first slice is under way: go() reports the slice just before it reads its files
			for (int i = 0; i < 300 && !frame.gui.reportArea.getText().contains("Rec in slice\n2001"); i++)
				Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> frame.gui.stopButton.doClick());
			// a write to a pipe that nobody opens waits for ever, so it is left to a daemon thread
			Thread writer = new Thread(() -> {
				try {
					Files.writeString(pipe.toPath(), "FN Thomson Reuters Web of Knowledge\nVR 1.0\nEF\n");
				} catch (Exception e) {
				}
			});
			writer.setDaemon(true);
			writer.start();
			// Waits up to 30 s for the termination message.
			for (int i = 0; i < 300 && d.getMessages().isEmpty(); i++)
				Thread.sleep(100);
			assertEquals(List.of("Process terminating."), d.getMessages());
		}
		assertEquals(3, frame.gui.reportArea.getText().split("download200").length - 1); // 1 slice, 3 files
		// Without the pipe, the next run reads the two files again; without pruning, A-C stays,
		// which gives 4 links.
		pipe.delete();
		assertTrue(go(frame.gui.dcaRB, null, "Cancel").contains(merged(4, 4)));
	}

	@Test
	void anAnalyticsItemChoosesTheNodeType() throws Exception {
		answers = new String[] { "OK" }; // "SolveNor is configured for COA."
		SwingUtilities.invokeAndWait(() -> frame.coauthorItem.doClick());
		assertTrue(frame.gui.coaRB.isSelected() && !frame.gui.dcaRB.isSelected());
		assertTrue(go(null, null, "Cancel").contains(merged(3, 3)));
	}

	@Test
	void goOnThePubMedTabKeepsThePanelsYears() throws Exception {
		File pubmed = home.resolve("pubmed").toFile();
		pubmed.mkdir();
		JTabbedPane tabs = DialogDriver.find(frame.gui, JTabbedPane.class, null);
		PubMedSearch search = DialogDriver.find(frame.gui, PubMedSearch.class, null);
		try (DialogDriver d = new DialogDriver(pubmed)) {
			// The driver picks the pubmed folder in the chooser that Browse opens.
			SwingUtilities.invokeAndWait(() -> DialogDriver.find(search, JButton.class, "Browse").doClick());
		}
		File results = new File(frame.gui.getPubMedDataPath());
		results.mkdir();
		// The PubMed results folder gets the same two exports, so the counts match the WoS runs.
		for (File f : dd.listFiles())
			Files.copy(f.toPath(), results.toPath().resolve(f.getName()));
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("PubMed")));
		go(frame.gui.dcaRB, null, "Cancel");
		// 2001-2003, not the PubMed project's 2000-2005: 2 files x 3 slices
		assertEquals(6, frame.gui.reportArea.getText().split("download200").length - 1);
		assertEquals(2001, frame.gui.ts.getSelectedMinYear());
	}

	@Test
	void minimumSpanningTreesShownBySliceAndSavedAsGraphML() throws Exception {
		// Each slice gets its own window, sp[0] to sp[2] for the three slices.
		SwingUtilities.invokeAndWait(() -> frame.gui.layoutSliceCHKBX.setSelected(true));
		// The answers are tried in order on each dialog: the save choice first, then its
		// confirmation.
		String report = go(frame.gui.dcaRB, frame.gui.mstCHKBX, "Save As GraphML", "OK");
		assertTrue(report.contains(merged(4, 3)), report);
		for (int s = 0; s < 3; s++)
			shown(frame.sp[s]);
		File[] graphml = ph.listFiles((d, n) -> n.endsWith(".graphml"));
		assertEquals(1, graphml.length);
	}

	@Test
	void citedAuthorsAndJournals() throws Exception {
		// every cited reference has its own author: A-C (0.5) is kept without pruning
		assertTrue(go(frame.gui.acaRB, null, "Cancel").contains(merged(4, 4)));
		// B and D are both in SCIENCE
		assertTrue(go(frame.gui.jcaRB, null, "Cancel").contains(merged(3, 3)));
	}

	@Test
	void authorsInstitutionsAndCountries() throws Exception {
		// 2001: Smith-Lee, Lee-Roe; 2002: Smith-Roe
		assertTrue(go(frame.gui.coaRB, null, "Cancel").contains(merged(3, 3)));
		// Drexel and Peking share R1 and R5; the English address of R0 stays out
		assertTrue(go(frame.gui.orgRB, null, "Cancel").contains(merged(2, 1)));
		assertTrue(go(frame.gui.countryRB, null, "Cancel").contains(merged(2, 1)));
	}

	@Test
	void coauthorsCountEachRecordInItsOwnYear() throws Exception {
		// one file in year order and one slice 2001-2003: R4 (2002) and R5 (2003) name authors of 2001
		Path d1 = dd.toPath().resolve("download2001.txt"), d2 = dd.toPath().resolve("download2002.txt");
		// The first file's end marker is dropped so the second file's records follow on in the
		// same file.
		Files.writeString(d1, Files.readString(d1).replace("EF\n", "") + Files.readString(d2));
		Files.delete(d2);
		// A slice of three years makes 2001 to 2003 one slice.
		slice = 3;
		go(frame.gui.coaRB, null, "Cancel");
		assertTrue(Files.readString(ph.toPath().resolve("CitationBurst.in")).startsWith("# 2001 5 0\n# 2002 2 1\n# 2003 1 2\n"));
	}

	@Test
	void keywordsCategoriesAndGrants() throws Exception {
		assertTrue(go(frame.gui.descRB, null, "Cancel").contains(merged(3, 3)));
		assertTrue(go(frame.gui.wcRB, null, "Cancel").contains(merged(2, 1)));
		assertTrue(go(frame.gui.grantRB, null, "Cancel").contains(merged(2, 1)));
	}

	@Test
	void nounPhrasesAndBurstTerms() throws Exception {
		// tags of an earlier export exist and the user keeps them, so the files are read unsplit
		Files.writeString(ph.toPath().resolve("download1990_pos.txt"), "X@y\n");
		if (SolveNor.tagger == null) // its model path is fixed when the class is first loaded
			SolveNor.tagger = TaggerFactory.getMaxentTagger();
		go(frame.gui.termRB, null, "Use Existing POS Tags", "Cancel");
		Set<String> nodes = frame.networks.getMergedNodes();
		assertTrue(nodes.containsAll(List.of("@PHRASEcitation network", "@PHRASEscience mapping")), nodes.toString());
		assertFalse(nodes.toString().contains("zebra"), nodes.toString()); // R0 (1999) is not carried into R1

		// plain-text burst terms: only R5 (2003) repeats them
		answers = new String[] { "plain text" };
		SwingUtilities.invokeAndWait(() -> {
			frame.gui.burstRB.setSelected(true);
			frame.gui.burstButton.doClick();
		});
		// Waits up to 10 s for the detection to report.
		for (int i = 0; i < 100 && !frame.gui.statusArea.getText().contains("2 burst terms detected"); i++)
			Thread.sleep(100);
		assertTrue(go(frame.gui.termRB, null, "Cancel").contains(merged(2, 1)));
		assertEquals(Set.of("@PHRASEburst-detection", "@PHRASEemerging-trend"), frame.networks.getMergedNodes());
	}

	@Test
	void papers() throws Exception {
		// No answers are set; the run is only checked through the status line and the window
		// title.
		go(frame.gui.paperRB, null);
		assertTrue(frame.gui.statusArea.getText().contains("Bibliographic coupling: 2001-2003"));
		assertTrue(showing("SolveNor: Bibliographic Coupling (wos) test 2001-2003"));
	}
}
