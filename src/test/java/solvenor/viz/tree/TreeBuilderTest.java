/*
 * Builds a small concept tree, writes it as XML, loads it into a new TreeBuilder and opens its
 * window. It then clicks Save Tree with DialogDriver answering the file chooser, and loads the
 * saved file again. The second test points the chooser into a folder that does not exist and
 * expects one error message and no file. All frames are disposed after each test.
 */
package solvenor.viz.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prefuse.data.Node;
import prefuse.data.Tree;
import solvenor.io.data.DialogDriver;

/**
 * Text > "View a Saved Concept Tree (*.xml)": a concept tree written as the extraction writes it,
 * opened back in its window, then saved again with the window's Save Tree button.
 */
class TreeBuilderTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	/**
	 * Returns the first child whose name field matches, or null when none does.
	 */
	static Node child(Node n, String name) {
		for (int i = 0; i < n.getChildCount(); i++)
			if (name.equals(n.getChild(i).getString("name"))) return n.getChild(i);
		return null;
	}

	@Test
	void savedConceptTreeOpensBackAndSavesAgain() throws Exception {
		TreeBuilder concepts = new TreeBuilder("Concepts", "p");
		// The parent "species" is made on first use, and its freq ends as 2 + 1 = 3.
		concepts.addChild("species", "origin", 2, "p", "<li>origin of species</li>");
		concepts.addChild("species", "extinction", 1, "p", "<li>extinction of species</li>");
		concepts.addNodeToRoot("natural selection", 3, "p", "<li>natural selection</li>");
		concepts.writeTree(dir.toString(), "concepts");
		File f = dir.resolve("concepts.xml").toFile();

		// as the menu item does with the chosen file
		TreeBuilder tree = new TreeBuilder("Concepts", "p");
		tree.setSourcePath(f.getAbsolutePath());
		tree.loadTree(f);
		tree.viewTree(true);

		Tree t = tree.getTree();
		Node species = child(t.getRoot(), "species");
		assertEquals(3, species.getInt("freq"));
		assertEquals(2, child(species, "origin").getInt("freq"));
		assertEquals("<li>origin of species</li>", child(species, "origin").getString("context").trim());
		assertEquals("p", child(t.getRoot(), "natural selection").getString("source"));
		JFrame window = null;
		for (Frame fr : Frame.getFrames())
			if (fr.isShowing() && fr.getTitle().startsWith("TextHopper")) window = (JFrame) fr;
		// N counts root, species, origin, extinction and natural selection, 5; E is 4, one edge
		// per non-root node.
		assertEquals("TextHopper:  N=5, E=4", window.getTitle());

		// Save Tree, answering its file chooser with a name that ends in .xml
		File saved = dir.resolve("saved.xml").toFile();
		final AbstractButton save = DialogDriver.find(window.getContentPane(), AbstractButton.class, "Save Tree");
		try (DialogDriver driver = new DialogDriver(saved)) {
			// invokeAndWait runs the click on the event thread and returns once the save, chooser
			// included, has finished.
			SwingUtilities.invokeAndWait(() -> save.doClick());
		}
		assertTrue(saved.exists());
		// A chosen name already ending in .xml must not get the extension twice.
		assertFalse(dir.resolve("saved.xml.xml").toFile().exists());
		TreeBuilder reopened = new TreeBuilder("Concepts", "p");
		reopened.loadTree(saved);
		assertEquals(5, reopened.getTree().getNodeCount());
	}

	@Test
	void failedSaveIsNotReportedAsSaved() throws Exception {
		TreeBuilder tree = new TreeBuilder("Concepts", "p");
		tree.addNodeToRoot("natural selection", 3, "p", "<li>natural selection</li>");
		tree.setSourcePath(dir.toString());
		// a folder that does not exist, so the file cannot be written
		File target = dir.resolve("missing").resolve("concepts.xml").toFile();
		try (DialogDriver driver = new DialogDriver(target)) {
			SwingUtilities.invokeAndWait(() -> tree.saveTree());
			// Read while the driver is open: exactly one message, naming the absolute target, and
			// no success report.
			assertEquals("[The tree could not be saved to " + target.getAbsolutePath() + ".]", driver.getMessages().toString());
		}
		assertFalse(target.exists());
	}
}
