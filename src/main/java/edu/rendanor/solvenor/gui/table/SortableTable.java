package edu.rendanor.solvenor.gui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Sorts the rows of a table model by one column. A click on a column heading sorts by that
 * column, descending first; a second click on the same heading reverses the order. Numbers
 * (also numbers held as text) sort by value, anything else by its text, case ignored.
 */
public class SortableTable extends MouseAdapter {
	DefaultTableModel model;
	JTable table;
	int column;
	boolean ascending;

	public SortableTable(DefaultTableModel model, JTable table, int column, boolean ascending) {
		this.model = model;
		this.table = table;
		// Callers also add this object to the table, so mouseClicked checks that the source is the
		// header.
		table.getTableHeader().addMouseListener(this);
		// The rows are sorted once at construction.
		sort(column, ascending);
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getSource() != table.getTableHeader())
			return;
		int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
		if (viewColumn < 0)
			return;
		int c = table.convertColumnIndexToModel(viewColumn);
		// A new column starts descending.
		sort(c, (c == column) ? !ascending : false);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sort(final int column, final boolean ascending) {
		this.column = column;
		this.ascending = ascending;
		// The column and order are still recorded when the column is out of range.
		if (column >= model.getColumnCount())
			return;
		// Sorts the model's own row vector in place. Collections.sort is stable, so ties keep
		// their previous order. The event makes the views redraw.
		Vector<Vector> rows = model.getDataVector();
		Collections.sort(rows, new Comparator<Vector>() {
			public int compare(Vector a, Vector b) {
				int c = compareValues(a.elementAt(column), b.elementAt(column));
				return ascending ? c : -c;
			}
		});
		model.fireTableDataChanged();
	}

	static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return (a == null) ? ((b == null) ? 0 : -1) : 1;
		Double x = toNumber(a), y = toNumber(b);
		// Only when both values read as numbers; "" against a number falls back to text order.
		if (x != null && y != null)
			return Double.compare(x, y);
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean) a).compareTo((Boolean) b);
		return a.toString().compareToIgnoreCase(b.toString());
	}

	static Double toNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try {
			// trim lets " 12" count as a number; "NaN" and "Infinity" parse too.
			return Double.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
