/*
 * Drives the annotation editor of a live spring window the way a user would, then checks the notes
 * file it leaves in a temporary home directory. The test opens a two-group network, picks the
 * panel's first node and calls annotate on it. `write` then polls for the editor frame by its
 * title, fills its text area and clicks a button by label on the event thread. `waitForFile` polls
 * until the notes file holds the expected text. The order save, cancel, save must leave one "#key"
 * header with the newest note first and the cancelled one absent.
 */
package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.viz.SpringWindow;

class AnnotationTest {

	@AfterEach
	void close() {
		// Disposes every spring window after each test, so a later title search cannot find a
		// frame left over from this one.
		SpringWindow.disposeAll();
	}

	/**
	 * Depth-first search over the children of `c`, returning the first match. A non-null `text` is
	 * compared through an AbstractButton cast, so it may only be given when `type` is a button
	 * type. With null text the first instance of `type` wins.
	 */
	static <T> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Waits for the editor, types the note and presses Save or Cancel. */
	static void write(String note, String button) throws Exception {
		// Polls every 50 ms for up to 20 seconds and throws an AssertionError if no showing frame
		// with the editor's title appears.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && "SolveNor: Annotation".equals(f.getTitle())) {
					JFrame editor = (JFrame) f;
					// invokeAndWait runs the edit on the event dispatch thread and returns only
					// after the click, so the caller's next step sees the button's effect already
					// started.
					SwingUtilities.invokeAndWait(() -> {
						find(editor.getContentPane(), JTextArea.class, null).setText(note);
						find(editor.getContentPane(), AbstractButton.class, button).doClick();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no annotation editor");
	}

	/**
	 * Returns the last text read even on timeout, so the assertion reports the actual file
	 * content. The result is "" if the file never appeared.
	 */
	static String waitForFile(File file, String content) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		String text = "";
		while (System.currentTimeMillis() < end) {
			if (file.exists() && (text = new String(Files.readAllBytes(file.toPath()), "UTF-8")).equals(content))
				break;
			Thread.sleep(50);
		}
		return text;
	}

	@Test
	void notesAreSavedOnceTheEditorCloses(@TempDir Path home) throws Exception {
		// Points user.home at the temporary directory, where the notes file "solvenor.annotations"
		// is expected.
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(3, 2));
		GraphPanel panel = sp.getGraphPanel();
		panel.stop();
		Node node = panel.nodesVec.elementAt(0);
		String key = node.getArticle().getKey();
		File file = new File(home.toFile(), "solvenor.annotations");

		// right click > Annotate, three times
		panel.pick = node;
		panel.annotate(node, true);
		write("first note", "Save");
		assertEquals("#" + key + "\nfirst note\n", waitForFile(file, "#" + key + "\nfirst note\n"));

		// a cancelled note leaves the notes as they were
		panel.annotate(node, true);
		write("dropped note", "Cancel");
		Thread.sleep(300); // the worker of the cancelled edit ends first
		panel.annotate(node, true);
		write("second note", "Save");
		// Expected file after save, cancel, save: "#key", then "second note", then "first note",
		// each on its own line.
		assertEquals("#" + key + "\nsecond note\nfirst note\n",
				waitForFile(file, "#" + key + "\nsecond note\nfirst note\n"), "newest note first, none repeated");
	}
}
