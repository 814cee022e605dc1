/*
 * Opens the window on five nodes with authors.filterlist in the project home. Selecting that list
 * under Filter by List must set the filter words and turn on the panel's private filterOn flag.
 * Selecting None must turn the flag off again.
 */
package edu.rendanor.solvenor.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.graph.GraphPanel;

class FilterItemListenerTest {

	@AfterEach
	void close() {
		SpringWindow.disposeAll();
	}

	/**
	 * Returns the first item with exactly this text, or null. getItem gives null for entries such
	 * as separators, hence the check.
	 */
	static JMenuItem item(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item != null && text.equals(item.getText()))
				return item;
		}
		return null;
	}

	static boolean filterOn(GraphPanel panel) throws Exception {
		// The field is private and read by reflection, so renaming it in GraphPanel makes this
		// throw NoSuchFieldException.
		Field f = GraphPanel.class.getDeclaredField("filterOn");
		f.setAccessible(true);
		return f.getBoolean(panel);
	}

	@Test
	void filterListOfTheProjectFiltersTheLabels(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		// The lines carry padding and mixed case; the expected vector shows them trimmed and
		// upper-cased, so " Author1 a" becomes "AUTHOR1 A".
		Files.write(home.resolve("authors.filterlist"), " Author1 a\nAUTHOR3 A \n".getBytes("UTF-8"));
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(3, 2));

		// Filtering > Filter by List > authors.filterlist
		JMenuItem list = item(sp.filterByListItem, "authors.filterlist");
		assertNotNull(list, "an item per *.filterlist of the project");
		SwingUtilities.invokeAndWait(() -> list.setSelected(true));
		assertEquals(Arrays.asList("AUTHOR1 A", "AUTHOR3 A"), sp.filterVec);
		assertEquals(true, filterOn(sp.getGraphPanel()));

		// None lifts the filter: the list item is deselected
		SwingUtilities.invokeAndWait(() -> item(sp.filterByListItem, "None").setSelected(true));
		assertEquals(false, filterOn(sp.getGraphPanel()));
	}
}
