package edu.rendanor.solvenor.data.umls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.viz.SpringWindow;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import solvenor.io.data.DialogDriver;
import solvenor.io.data.TempHome;

class UMLSLoaderTest extends TempHome {

	@AfterEach
	void windows() {
		// Disposing every window keeps the Spring search below from finding a window left by an
		// earlier test.
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Test
	void conceptsBecomeAPrunedNetwork() throws Exception {
		Path dir = Files.createDirectory(home.toPath().resolve("umls"));
		// Three concepts; the weak Diet-Salt link is bypassed through Hypertension and pruned.
		Files.writeString(dir.resolve("download_hypertension.txt"),
				"C0020538;10;Hypertension;hypertension;Disease or Syndrome\n"
				+ "C0012155;5;Diet;diet;Daily or Recreational Activity\n"
				+ "C0036140;7;Salt;salt;Inorganic Chemical\n"
				+ "0;6;4\n6;0;2\n4;2;0\n");

		// the folder is picked, then "1 files have been processed." is closed
		try (DialogDriver driver = new DialogDriver(dir.toFile())) {
			// The driver picks the folder and closes the count message before the block ends, so
			// the window exists once it does.
			new UMLSLoader(true);
		}

		// The loader hands back no window, so the Spring is looked up among the open windows.
		Spring spring = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof Spring) spring = (Spring) w;
		}
		// The window builds its panel on a worker thread and starts its layout once the panel is built.
		SpringWindow.waitForNodes(spring, 3);
		GraphPanel panel = spring.getGraphPanel();
		Set<String> labels = new TreeSet<String>();
		for (Node n : panel.nodesVec) labels.add(n.getLabel());
		// The sorted labels go into the message so a failure shows which concepts survived.
		assertEquals(3, panel.nodesVec.size(), labels.toString());
		assertTrue(labels.toString().contains("Hypertension") && labels.toString().contains("Salt"), labels.toString());
		// Of the three links in the matrix (6, 4 and 2), only Diet-Salt at 2 is removed.
		assertEquals(2, panel.edgesVec.size());
	}
}
