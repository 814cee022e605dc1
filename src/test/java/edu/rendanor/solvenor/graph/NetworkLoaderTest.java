package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.viz.SpringWindow;

/**
 * Feeds a tab-separated adjacency list through NetworkLoader's Browse button and waits for the
 * visualization window. `Answers` runs a daemon thread that, about every 100 ms on the event
 * thread, answers the showing file chooser or input dialog with the next queued value. The test
 * clicks Browse with invokeLater so modal dialogs do not block it. It polls up to 30 seconds for
 * `loader.sp`, then stops the answerer and requires the queue to be empty. It then checks a
 * normalised weight, the node count, the repository name and the window title.
 */
class NetworkLoaderTest {

	@AfterEach
	void close() {
		SpringWindow.disposeAll();
	}

	@Test
	void adjacencyListOpensTheVisualizationWindow(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		SpringWindow.localHelp();
		File list = home.resolve("ppi.txt").toFile();
		// research front, node i, node j, count, similarity
		Files.write(list.toPath(), ("a\tP1\tP2\t3\t0.50\n" + "a\tP1\tP3\t4\t0.75\n" + "a\tP2\tP4\t2\t0.20\n"
				+ "a\tP3\tP4\t1\t0.40\n" + "a\tP4\tP5\t5\t0.60\n").getBytes("UTF-8"));

		// Network > Visualize Network (Adjacency List), with Pathfinder pruning on
		NetworkLoader loader = new NetworkLoader(null);
		// Turns on the Pathfinder pruning named in the comment above.
		loader.Pruning = true;
		// Browse: the file, then no header, tab delimited, nodes in columns 1 and 2, similarity 4,
		// count 3
		Answers answers = new Answers(list, "N", "t", "1", "2", "4", "3");
		// invokeLater posts the click instead of waiting for it. A modal dialog opened by the
		// click would otherwise block the test thread that must poll for the result.
		SwingUtilities.invokeLater(loader.browseButton::doClick);
		long end = System.currentTimeMillis() + 30000;
		while (loader.sp == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		answers.stop();
		// An empty queue shows that the loader asked for every answer, in the order given.
		assertTrue(answers.left() == 0, "every question asked");
		assertNotNull(loader.sp, "the visualization window");

		SpringWindow.waitForNodes(loader.sp, 5);
		// P1-P2 keeps its share of P1's row, 3 of 3 + 4, after the later rows are normalised
		assertEquals(3 / 7.0, loader.mat.getQuick(0, 0, 1), 1e-9);
		assertEquals(5, loader.sp.getGraphPanel().nodesVec.size());
		assertEquals("Protein-Protein Interaction", loader.sp.getGraphPanel().selectedRepository);
		boolean networkWindow = false;
		for (Frame f : Frame.getFrames())
			networkWindow |= f.isShowing() && "SolveNor: Network via Adjacent List".equals(f.getTitle());
		assertTrue(networkWindow, "the network window of the list");
	}

	/** Answers the file chooser with a file and each input dialog with the next text, in turn. */
	static class Answers {
		/**
		 * Answers waiting to be given, in order. Files go to the file chooser and Strings go to
		 * input dialogs.
		 */
		final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();
		/**
		 * volatile so the answering thread sees stop() set it to false.
		 */
		volatile boolean running = true;

		Answers(Object... answers) {
			for (Object a : answers)
				queue.add(a);
			// The daemon thread ends when running turns false, or on any exception, such as an
			// interrupt during sleep.
			Thread t = new Thread(() -> {
				while (running) {
					try {
						SwingUtilities.invokeAndWait(this::answer);
						Thread.sleep(100);
					} catch (Exception e) {
						return;
					}
				}
			});
			t.setDaemon(true);
			t.start();
		}

		/**
		 * Gives at most one answer per call. A file chooser takes the head only when it is a File,
		 * and an input pane only when it is a String, so answers are used strictly in queue order.
		 */
		void answer() {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				JFileChooser chooser = find(w, JFileChooser.class);
				if (chooser != null && queue.peek() instanceof File) {
					chooser.setSelectedFile((File) queue.poll());
					chooser.approveSelection();
					return;
				}
				JOptionPane pane = find(w, JOptionPane.class);
				if (pane != null && pane.getWantsInput() && queue.peek() instanceof String) {
					find(w, JTextField.class).setText((String) queue.poll());
					// Every button labelled "OK" found in the dialog is clicked.
					for (AbstractButton b : buttons(w))
						if ("OK".equals(b.getText()))
							b.doClick();
					return;
				}
			}
		}

		int left() {
			return queue.size();
		}

		void stop() {
			running = false;
		}

		/**
		 * Recursive collection of every AbstractButton under `c`, including buttons nested inside
		 * other buttons.
		 */
		static java.util.List<AbstractButton> buttons(Container c) {
			java.util.List<AbstractButton> list = new java.util.ArrayList<AbstractButton>();
			for (Component k : c.getComponents()) {
				if (k instanceof AbstractButton)
					list.add((AbstractButton) k);
				if (k instanceof Container)
					list.addAll(buttons((Container) k));
			}
			return list;
		}

		/**
		 * Unlike the children-only search in AnnotationTest, `c` itself is tested first, then its
		 * containers depth first.
		 */
		@SuppressWarnings("unchecked")
		static <T> T find(Container c, Class<T> type) {
			if (type.isInstance(c))
				return (T) c;
			for (Component k : c.getComponents()) {
				if (k instanceof Container) {
					T t = find((Container) k, type);
					if (t != null)
						return t;
				}
			}
			return null;
		}
	}
}
