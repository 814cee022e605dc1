package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solvenor.io.data.chinese.CSSCI2WOS;
import solvenor.io.data.scopus.Scopus_Tab;

/**
 * Data > Import/Export opens the converter window with one tab per source.
 */
class DataGUITest extends TempHome {
	@Test
	void opensWithItsTabs() throws Exception {
		DataGUI[] gui = new DataGUI[1];
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new DataGUI();
			gui[0].setVisible(true);
		});
		try {
			DataGUI g = gui[0];
			assertTrue(g.isShowing());
			assertEquals("Data Exchange", g.getTitle());
			assertEquals(JFrame.DISPOSE_ON_CLOSE, g.getDefaultCloseOperation());
			assertEquals(750, g.getWidth());
			assertEquals(850, g.getHeight());
			Class<?>[] tabs = { WOS_Tab.class, Scopus_Tab.class, NSF_Tab.class, arXiv_Tab.class, SDSS_Tab.class,
					Pfizer_Tab.class, CSSCI2WOS.class };
			assertEquals(tabs.length, g.tabbedPane.getTabCount());
			for (int i = 0; i < tabs.length; i++) {
				assertEquals(tabs[i], g.tabbedPane.getComponentAt(i).getClass());
			}
		} finally {
			SwingUtilities.invokeAndWait(() -> gui[0].dispose());
		}
	}
}
