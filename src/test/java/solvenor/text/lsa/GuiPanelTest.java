package solvenor.text.lsa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Text > "Latent Semantic Analysis": two folders of full text added as sources, then Analyze.
 */
class GuiPanelTest {

	@TempDir
	Path home;
	String savedHome;

	@BeforeEach
	void setUp() {
		// Keeps the real home so tearDown can restore it; meanwhile the panel takes the temp
		// folder as home.
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void tearDown() {
		// Frames go before home is restored, so no window the panel opened outlives the test.
		for (Frame f : Frame.getFrames()) f.dispose();
		System.setProperty("user.home", savedHome);
	}

	/** A full-text file of two sections: a short heading line, then a body line over 100 characters. */
	Path source(String name, String heading1, String body1, String heading2, String body2) throws Exception {
		Path dir = Files.createDirectory(home.resolve(name));
		// The trailing empty string ends the file with a newline, as in "h1\nb1\n\nh2\nb2\n".
		Files.write(dir.resolve(name + ".txt"), String.join("\n", heading1, body1, "", heading2, body2, "")
				.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	@Test
	void twoTextSourcesGiveTheReport() throws Exception {
		Path a = source("bibliometrics",
				"Citation analysis",
				"Citation networks reveal the structure of science, and citation analysis maps research fronts and networks of the scientific literature over time.",
				"Research fronts",
				"Research fronts emerge in citation networks when scientists cite recent articles, and the growth of the literature shapes research fronts over time.");
		Path b = source("textmining",
				"Text mining",
				"Text mining extracts concepts from unstructured text, and latent semantic analysis maps terms and documents into a space of concepts for science.",
				"Semantic spaces",
				"Latent semantic analysis builds semantic spaces from documents and terms, and similar documents share concepts and terms in the semantic space.");

		GuiPanel panel = new GuiPanel();
		panel.pathField.setText(a.toString());
		panel.actionAdd();
		panel.pathField.setText(b.toString());
		panel.actionAdd();
		panel.actionDone();

		String text = panel.displayArea.getText();
		// Without a REPORT line indexOf gives -1 and substring throws.
		String report = text.substring(text.indexOf("\nREPORT\n"));
		// every section of both files is a document, the last one of each file too
		assertTrue(report.contains("A'A\t4x4"), report);
		// The backreference \1 asks that K equal the rank.
		assertTrue(report.matches("(?s).*Rank: (\\d+)\tK: \\1\n.*"), report);
		// the first singular value comes with its five top terms
		assertTrue(report.split("\n")[2].matches("\\d+\\.\\d+.*\t"), report);
		assertTrue(report.contains("citation") || report.contains("semantic"), report);
	}
}
