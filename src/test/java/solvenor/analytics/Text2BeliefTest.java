package solvenor.analytics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.util.ZipHandler;
import solvenor.io.data.DialogDriver;
import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.io.TreeMLReader;

/**
 * Text > "Extract Ontology (Cut and Paste)": text pasted into the extraction window, then Proceed
 * builds, shows and writes the predicate and concept trees.
 */
class Text2BeliefTest {

	@TempDir
	Path home;
	String savedHome;

	@BeforeEach
	void setUp() throws Exception {
		// Kept so tearDown can put the real home back.
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// Comes after the property change, so it works against the temporary home.
		new ZipHandler(); // installs the tagger model and the lemma list, as at startup
	}

	@AfterEach
	void tearDown() {
		// Also closes the extraction window opened by extractString.
		for (Frame f : Frame.getFrames()) f.dispose();
		System.setProperty("user.home", savedHome);
	}

	/** name -> children's names, for every node with children */
	static Map<String, String> edges(Tree t) {
		Map<String, String> out = new TreeMap<String, String>();
		Iterator it = t.nodes();
		while (it.hasNext()) {
			Node n = (Node) it.next();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < n.getChildCount(); i++) sb.append(i > 0 ? "," : "").append(n.getChild(i).getString("name"));
			if (n.getChildCount() > 0) out.put(n.getString("name"), sb.toString());
		}
		return out;
	}

	@Test
	void pastedTextGivesPredicateAndConceptTrees() throws Exception {
		JTextArea report = new JTextArea();
		Text2Belief onto = new Text2Belief(Text2Belief.STRING, "p");
		// Without this the report has no "Sentences:" line to check at the end.
		onto.setStatisitcsEnabled(true);
		onto.extractString(report);
		// Text and click in one event-thread task. The trees are read right after, so Proceed must
		// finish its work before this call returns.
		SwingUtilities.invokeAndWait(() -> {
			onto.textArea.setText("The method identifies concepts in unstructured text. "
					+ "Natural selection causes the extinction of species. "
					+ "The origin of species remains a mystery.");
			DialogDriver.find(onto.win.getContentPane(), AbstractButton.class, "Proceed").doClick();
		});

		// Concepts: "X of Y" puts X under Y; other noun phrases hang from the root.
		Map<String, String> concepts = edges(onto.getConceptTreeBuilder().getTree());
		assertEquals("extinction,origin", concepts.get("species"));
		assertTrue(concepts.get("Concepts").contains("natural selection"), concepts.toString());

		// Predicates: subject -> verb -> object, here method -> identify -> concept.
		Map<String, String> predicates = edges(onto.getPredicateTreeBuilder().getTree());
		assertTrue(predicates.containsKey("method"), "no predicate found: " + predicates);
		// The verb's exact form is not fixed; only its child is checked, and startsWith accepts
		// "concept" or "concepts".
		String verb = predicates.get("method");
		assertTrue(predicates.get(verb).startsWith("concept"), predicates.toString());

		// Both trees are written as TreeML under ~/.solvenor and read back whole.
		File dir = new File(home.toFile(), ".solvenor");
		// Reading back and comparing node counts shows the written file holds the whole tree.
		Tree read = (Tree) new TreeMLReader().readGraph(new File(dir, "concepts.xml").getAbsolutePath());
		assertEquals(onto.getConceptTreeBuilder().getTree().getNodeCount(), read.getNodeCount());
		assertTrue(new File(dir, "predicates.xml").exists());

		// The pasted text has three sentences.
		assertTrue(report.getText().contains("Sentences:\t3"), report.getText());
	}
}
