/*
 * Checks that the Visualization menu's Terrorism gallery item reopens a saved network. The test
 * first builds a two-group network, saves its layout into the temporary home and moves the .viz
 * file into the folder the proxy serves. It then sets SolveNor's static config, data path and
 * burst manager before it builds the main frame, and clicks the item while the proxy is open.
 * Afterwards it polls the frames for the Spring that opens. user.home points at the temporary
 * folder for the whole test and is restored in finally, after every window is disposed.
 */
package edu.rendanor.solvenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.viz.SpringWindow;
import standin.web.StandInProxy;

/** Visualization > Terrorism (1996-2003): the gallery zip, from the web services stand-in, opens its visualization. */
class SolveNorGalleryTest {

	@Test
	void galleryItemOpensTheVisualizationOfItsZip(@TempDir Path home) throws Exception {
		String realHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			// a saved visualization, put in the gallery folder that the stand-in zips
			Spring saved = SpringWindow.open(SpringWindow.twoGroups(3, 3));
			GraphPanel panel = saved.getGraphPanel();
			panel.stop();
			panel.saveLayout(true);
			// The name is built from the panel's node and edge counts, so it must be read after
			// the save above.
			String viz = "v" + panel.nnodes + "e" + panel.nedges + ".viz";
			Path item = Files.createDirectories(home.resolve("web/gallery/viz/terrorism"));
			Files.move(home.resolve(viz), item.resolve(viz));
			// A disposed Spring is no longer displayable, so the poll below can only find the
			// window the gallery opens.
			SpringWindow.disposeAll();

			// what main does after the expiry check
			new ZipHandler();
			// These statics must be set before the constructor below, which receives them.
			SolveNor.config = new Config(home.toString());
			SolveNor.dataPath = SolveNor.config.getValue("HOME");
			SolveNor.burstMan = new BurstManager();
			SolveNor[] frame = new SolveNor[1];
			SwingUtilities.invokeAndWait(() -> frame[0] = new SolveNor(SolveNor.dataPath, SolveNor.burstMan, SolveNor.country));
			try (StandInProxy proxy = new StandInProxy(home.resolve("web").toFile())) {
				SwingUtilities.invokeAndWait(frame[0].vizTerrorismItem::doClick);
			}
			Spring opened = null;
			// The poll gives up after 200 rounds of 100 ms, about 20 s.
			for (int wait = 0; opened == null && wait < 200; wait++) {
				Thread.sleep(100);
				for (Frame f : Frame.getFrames())
					if (f instanceof Spring && f.isDisplayable())
						opened = (Spring) f;
			}
			assertNotNull(opened, "the gallery visualization");
			SpringWindow.waitForNodes(opened, 6);
			// The reopened network must have as many edges as the one that was saved.
			assertEquals(panel.nedges, opened.getGraphPanel().edgesVec.size());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
			System.setProperty("user.home", realHome);
		}
	}
}
