/*
 * Opens the window on five nodes and checks two menu items found by their text. The Solid Lines
 * action must flip the panel's private ShowSolidLine flag, and Save PNG's accelerator must use the
 * P key.
 */
package edu.rendanor.solvenor.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.graph.GraphPanel;

class VizActionTest {

	@AfterEach
	void close() {
		SpringWindow.disposeAll();
	}

	/**
	 * Searches only the direct items of each top-level menu and returns the first exact text
	 * match, or null. Null menus and entries that are not menu items are skipped.
	 */
	static JMenuItem find(JMenuBar bar, String text) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (item != null && text.equals(item.getText()))
					return item;
			}
		}
		return null;
	}

	static boolean solidLines(GraphPanel panel) throws Exception {
		// The field is private and read by reflection, so renaming it in GraphPanel makes this
		// throw NoSuchFieldException.
		Field f = GraphPanel.class.getDeclaredField("ShowSolidLine");
		f.setAccessible(true);
		return f.getBoolean(panel);
	}

	@Test
	void menuActionsAnswerTheirTextAndKeys(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(3, 2));
		JMenuBar bar = sp.getJMenuBar();

		// Display > Solid Lines: Show/Hide toggles the solid lines
		JMenuItem solid = find(bar, "Solid Lines: Show/Hide");
		assertNotNull(solid);
		boolean shown = solidLines(sp.getGraphPanel());
		Action action = solid.getAction();
		// The action runs on the event thread with the menu item as the event's source, as a click
		// would send it.
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(solid, ActionEvent.ACTION_PERFORMED, "")));
		assertEquals(!shown, solidLines(sp.getGraphPanel()));

		// Save PNG is the menu shortcut with P, not F1
		KeyStroke key = (KeyStroke) find(bar, "Save PNG").getAction().getValue(Action.ACCELERATOR_KEY);
		assertEquals(KeyEvent.VK_P, key.getKeyCode());
	}
}
