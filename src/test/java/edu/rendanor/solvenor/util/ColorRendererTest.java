/*
 * Colors row 1 of a 2×2 table orange and checks that a row-1 cell renders orange, while a row-0
 * cell keeps the table's own background.
 */
package edu.rendanor.solvenor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class ColorRendererTest {

	@Test
	void aRowColorIsShownOnItsCellsOnly() {
		JTable table = new JTable(new DefaultTableModel(2, 2));
		ColorRenderer renderer = new ColorRenderer(table);
		renderer.setRowColor(1, Color.ORANGE);
		assertEquals(Color.ORANGE, renderer.getTableCellRendererComponent(table, "a", false, false, 1, 0).getBackground());
		assertEquals(table.getBackground(), renderer.getTableCellRendererComponent(table, "b", false, false, 0, 0).getBackground());
	}
}
