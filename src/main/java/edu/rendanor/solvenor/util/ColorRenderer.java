package edu.rendanor.solvenor.util;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that keeps colors per cell, per row and per column in one map. Keys are
 * "row:column" strings, with -1 standing for "any" in that position. For example, cell (3, 2) is
 * "3:2", row 3 is "3:-1" and column 2 is "-1:2".
 */
class ColorRenderer extends DefaultTableCellRenderer {
		private JTable table;
		private AbstractTableModel model;

		private Map<String, Color> colors;

		public ColorRenderer(JTable table) {
			this.table = table;
			model = (AbstractTableModel) table.getModel();
			colors = new HashMap<String, Color>();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The color kept for the cell, or none; the superclass shows it unless the cell is
			// selected, and sets the text and the selection and focus styling on this component,
			// which is then returned as the rendered cell.
			setBackground(getCellColor(row, column));
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			return this;
		}

		public void setCellColor(int row, int column, Color color) {
			// Setting a color again for the same key replaces the earlier color.
			colors.put(row + ":" + column, color);
		}

		public void setColumnColor(int column, Color color) {
			// Stored under key "-1:column", so it applies to every row of that column.
			setCellColor(-1, column, color);
		}

		public void setRowColor(int row, Color color) {
			// Stored under key "row:-1", so it applies to every column of that row.
			setCellColor(row, -1, color);
		}

		// Looks up a cell-specific color first, then the row color, then the column color.
		public Color getCellColor(int row, int column) {
			Object cellColor = colors.get(row + ":" + column);

			if (cellColor != null) {
				return (Color) cellColor;
			}

			Object rowColor = colors.get(row + ":" + -1);

			if (rowColor != null) {
				return (Color) rowColor;
			}

			Object columnColor = colors.get(-1 + ":" + column);

			if (columnColor != null) {
				return (Color) columnColor;
			}

			// Null means no color was set for this cell, its row or its column.
			return null;
		}
	}
