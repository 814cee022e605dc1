package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.data.DialogDriver;

/**
 * Tests two constructors of Network. The first reads a Pajek file chosen through a DialogDriver
 * and checks labels, edge and arc weights and the window title. The second builds a
 * bibliographic-coupling network over records written to a temporary directory, limited to a year
 * range and a maximum reference age. A shared helper looks up showing frames by title, and all
 * frames are disposed after each test.
 */
class NetworkTest {

	@AfterEach
	void close() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/**
	 * Title match is exact and ignores frames that are not showing.
	 */
	static boolean showing(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals(title))
				return true;
		return false;
	}

	@Test
	void pajekNetworkIsReadAndDrawn(@TempDir Path dir) throws Exception {
		File net = dir.resolve("small.net").toFile();
		// Labels come quoted, quoted with a comma, or bare. "2 3" under *Edges has no weight, and
		// "4 1 2" under *Arcs is a one-way link of weight 2.
		Files.write(net.toPath(), ("*Vertices 4\n" + "1 \"Smith J, 2001\" 0.1 0.2 0.0\n" + "2 \"Jones K\" 0.5 0.5 0.0\n"
				+ "3 Lee 0.9 0.1 0.0\n" + "4 \"Wu\" 0.3 0.8 0.0\n" + "*Edges\n" + "1 2 0.5\n" + "2 3\n" + "*Arcs\n" + "4 1 2\n")
				.getBytes("UTF-8"));

		// Network > Visualize Pajek Network (.net)
		Network network;
		try (DialogDriver driver = new DialogDriver(net)) {
			network = new Network();
		}
		assertEquals(Arrays.asList("Smith J, 2001", "Jones K", "Lee", "Wu"), network.getLabelVec());
		assertEquals(0.5, network.getMat().getQuick(0, 1));
		assertEquals(0.5, network.getMat().getQuick(1, 0), "edges link both ways");
		assertEquals(1.0, network.getMat().getQuick(2, 1), "an edge without weight counts 1");
		// Pajek's 1-based arc "4 1" lands at row 3, column 0.
		assertEquals(2.0, network.getMat().getQuick(3, 0));
		assertEquals(0.0, network.getMat().getQuick(0, 3), "arcs link one way");
		assertTrue(showing("SolveNor: Pajek Network " + net.getAbsolutePath()));
	}

	/**
	 * Writes one Web of Science style record: PT, AU, TI, SO and PY lines, then the first
	 * reference after "CR " and each further one indented three spaces, closed by ER and a blank
	 * line.
	 */
	static String record(String au, int py, String... refs) {
		StringBuffer sb = new StringBuffer("PT J\nAU " + au + "\nTI A paper by " + au + "\nSO J TEST\nPY " + py + "\n");
		for (int i = 0; i < refs.length; i++)
			sb.append(i == 0 ? "CR " : "   ").append(refs[i]).append("\n");
		return sb.append("ER\n\n").toString();
	}

	@Test
	void couplesPapersThatShareReferences(@TempDir Path dir) throws Exception {
		// Dunn's 1990 paper falls outside 2000-2010, which leaves the three papers counted below.
		Files.write(dir.resolve("download_1.txt"), ("FN Thomson Reuters Web of Science\nVR 1.0\n"
				+ record("Ames A", 2005, "Old O, 1950, J OLD, V1, P1", "Ref R, 2001, J ONE, V2, P3", "Two T, 2002, J TWO, V1, P9")
				+ record("Bell B", 2006, "Old O, 1950, J OLD, V1, P1", "Ref R, 2001, J ONE, V2, P3")
				+ record("Cole C", 2006, "Else E, 2003, J ELSE, V5, P5")
				+ record("Dunn D", 1990, "Ref R, 2001, J ONE, V2, P3")
				+ "EF\n").getBytes("UTF-8"));

		// a paper-only network type: bibliographic coupling over the years 2000-2010, references
		// at most 30 years older than the paper
		Network network = new Network("wos", "Test", dir.toString(), 2000, 2010, 30);
		assertEquals(3, network.size(), "papers of 2000-2010");
		assertEquals("Ames A, 2005, J TEST", network.getLabelVec().get(0));
		// Ames and Bell share Ref R (Old O is too old): 1 / sqrt(2 * 1)
		assertEquals(1 / Math.sqrt(2), network.getMat().getQuick(0, 1), 1e-9);
		assertEquals(network.getMat().getQuick(0, 1), network.getMat().getQuick(1, 0));
		// Cole cites only Else E, which no other paper shares, so Ames-Cole is 0.
		assertEquals(0.0, network.getMat().getQuick(0, 2));
		assertTrue(showing("SolveNor: Bibliographic Coupling (wos) Test 2000-2010"));
	}
}
