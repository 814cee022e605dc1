/*
 * Shows the selected nodes in three sortable tabs: the nodes themselves, and MeSH major and MeSH
 * minor heading counts. It also shows an HTML list of the node labels in an editor pane. reload
 * rebuilds the node rows and the list. loadMap2 and loadMap3 refill the two count tabs from
 * term-to-WordCount maps.
 */
package edu.rendanor.solvenor.gui.table;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.util.WordCount;

/**
 * The tables of the selected nodes, shown below the network: the nodes themselves, and the counts
 * of their major and minor MeSH headings (term to WordCount maps). The editor pane lists the
 * selected records with their links.
 */
public class TableView extends JPanel {
	String[] headings;
	DefaultTableModel nodesModel, map2Model, map3Model;
	JTabbedPane tabbedPane;
	JEditorPane editorPane;

	public TableView(Vector<Node> nodes, String[] headings) {
		this.headings = headings;
		// Columns come from the caller's headings. getRow trims or pads each row to that length.
		nodesModel = new DefaultTableModel(headings, 0);
		map2Model = new DefaultTableModel(new String[] { "MeSH Major", "Count" }, 0);
		map3Model = new DefaultTableModel(new String[] { "MeSH Minor", "Count" }, 0);
		editorPane = new JEditorPane("text/html", "");
		editorPane.setEditable(false);

		tabbedPane = new JTabbedPane();
		// Nodes sort by column 0, and both MeSH tabs by Count (column 1), largest first.
		tabbedPane.add("Selected Nodes", new JScrollPane(sortable(nodesModel, 0)));
		tabbedPane.add("MeSH Major", new JScrollPane(sortable(map2Model, 1)));
		tabbedPane.add("MeSH Minor", new JScrollPane(sortable(map3Model, 1)));

		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		// SortableTable sorts only when it is built and when a heading is clicked. Rows added by
		// reload or load therefore stay in input order until the next click.
		reload(nodes);
	}

	static JTable sortable(DefaultTableModel model, int column) {
		JTable table = new JTable(model);
		table.addMouseListener(new SortableTable(model, table, column, false));
		return table;
	}

	public void reload(Vector<Node> nodes) {
		nodesModel.setRowCount(0);
		// Each node adds one line to the list. A node with a URL gets its label as a link; without
		// one it gets the plain label.
		StringBuffer sb = new StringBuffer("<html><body>");
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.elementAt(i);
			nodesModel.addRow(getRow(node));
			String url = node.getURL();
			if (url != null)
				sb.append("<a href=" + url + ">" + node.getLabel() + "</a><br>");
			else
				sb.append(node.getLabel() + "<br>");
		}
		sb.append("</body></html>");
		editorPane.setText(sb.toString());
	}

	// A row in the order of Node.getColumnHeadings: freq, burst, centrality, sigma, year, label.
	Object[] getRow(Node node) {
		// Locale.ROOT keeps a period as the decimal mark, so the values parse back as numbers when
		// sorted.
		DecimalFormat f = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		Article a = node.getArticle();
		BurstWord burst = node.getBurstHistory();
		Object[] values = new Object[] { Integer.valueOf(node.getTC()),
				(burst == null) ? "" : f.format(burst.weight), f.format(node.centrality),
				f.format(node.getSigma()), (a == null) ? "" : String.valueOf(a.getPY()),
				node.getLabel() };
		// With 4 headings only freq, burst, centrality and sigma are kept. With 8 headings the
		// last two cells are null.
		Object[] row = new Object[headings.length];
		System.arraycopy(values, 0, row, 0, Math.min(values.length, row.length));
		return row;
	}

	// Both maps hold term -> WordCount.
	@SuppressWarnings("rawtypes")
	public void loadMap2(Map map) {
		load(map2Model, map);
	}

	@SuppressWarnings("rawtypes")
	public void loadMap3(Map map) {
		load(map3Model, map);
	}

	@SuppressWarnings("rawtypes")
	void load(DefaultTableModel model, Map map) {
		// Old rows are cleared first, so each call replaces the table. Keys must be Strings and
		// values WordCounts, or the casts throw ClassCastException.
		model.setRowCount(0);
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			String term = (String) iter.next();
			WordCount wc = (WordCount) map.get(term);
			model.addRow(new Object[] { term, Integer.valueOf(wc.getCount()) });
		}
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public JEditorPane getEditorPane() {
		return editorPane;
	}
}
