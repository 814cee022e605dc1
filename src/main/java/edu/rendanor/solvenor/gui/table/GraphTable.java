/*
 * Builds a read-only table with one row per node and shows it in a window that can save it as CSV.
 * The constructor fills the model from the node vector, leaving a cell blank where a node has no
 * burst or no article. It then hands the model to SortableTable, which sorts by Freq, highest
 * first, and re-sorts on heading clicks. showWindow creates the frame on its first call. The save
 * button runs saveAsCSV, which picks a default file name and then calls writeCSV on the model.
 */
package edu.rendanor.solvenor.gui.table;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.terms.BurstWord;

/**
 * The network summary table: one row per node with its frequency, burst, centrality, sigma,
 * bibliographic data and cluster. The window saves the table as CSV in the project home.
 */
public class GraphTable {
	public static final String[] header = { "Freq", "Burst", "Begin", "End", "Centrality", "Sigma",
			"Author", "Year", "Source", "Vol", "HalfLife", "Cluster ID", "Label" };

	Vector<Node> nodes;
	String projectHome;
	DefaultTableModel model;
	JTable table;
	JFrame frame;

	public GraphTable(Vector<Node> nodes, String projectHome) {
		this.nodes = nodes;
		this.projectHome = projectHome;
		// Cells cannot be edited, so the model keeps the values built here, and writeCSV reads
		// them from it.
		model = new DefaultTableModel(header, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// Locale.ROOT keeps a period as the decimal mark, so 0.5 always becomes "0.50". A locale
		// that uses a comma would give "0,50", which writeCSV would then have to quote.
		DecimalFormat f = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.elementAt(i);
			Article a = node.getArticle();
			BurstWord burst = node.getBurstHistory();
			// Values follow the order of header. Freq and Cluster ID stay Integer objects, so
			// SortableTable compares them as numbers. Formatted values are text, but toNumber
			// parses them, so they sort by value too.
			model.addRow(new Object[] { Integer.valueOf(node.getTC()),
					(burst == null) ? "" : f.format(burst.weight),
					(burst == null) ? "" : String.valueOf(burst.begin),
					(burst == null) ? "" : String.valueOf(burst.end),
					f.format(node.centrality), f.format(node.getSigma()),
					(a == null) ? "" : a.getAU(), (a == null) ? "" : String.valueOf(a.getPY()),
					(a == null) ? "" : a.getSO(), (a == null) ? "" : a.getVL(),
					(a == null) ? "" : String.valueOf(a.getHalfLife2()),
					Integer.valueOf(node.getClusterID()), node.getLabel() });
		}
		table = new JTable(model);
		// Sorts by column 0 (Freq) from largest to smallest at once and listens for clicks on the
		// table's headings.
		table.addMouseListener(new SortableTable(model, table, 0, false));
	}

	public JTable getTable() {
		return table;
	}

	public void showWindow(boolean visible) {
		// The frame is built only once. Later calls just show or hide it, and the frame title
		// keeps the node count from that first call.
		if (frame == null) {
			frame = new JFrame("SolveNor: Network Summary Table (" + nodes.size() + " nodes)");
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			JButton save = new JButton("Save As CSV");
			save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveAsCSV();
				}
			});
			JPanel buttons = new JPanel();
			buttons.add(save);
			frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
			frame.getContentPane().add(buttons, BorderLayout.SOUTH);
			frame.pack();
		}
		frame.setVisible(visible);
	}

	// The default name carries the years the nodes span: network_summary_<first>-<last>.csv.
	void saveAsCSV() {
		// If no node has an article, first stays at MAX_VALUE and last at MIN_VALUE, so first <=
		// last fails and the plain name is used. For years 1998, 2004 and 2001 the name is
		// network_summary_1998-2004.csv.
		int first = Integer.MAX_VALUE, last = Integer.MIN_VALUE;
		for (Node node : nodes) {
			if (node.getArticle() != null) {
				first = Math.min(first, node.getArticle().getPY());
				last = Math.max(last, node.getArticle().getPY());
			}
		}
		String name = (first <= last) ? "network_summary_" + first + "-" + last + ".csv" : "network_summary.csv";
		JFileChooser chooser = new JFileChooser(projectHome);
		chooser.setSelectedFile(new File(projectHome, name));
		// Cancelling the dialog writes nothing.
		if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			writeCSV(chooser.getSelectedFile());
			JOptionPane.showMessageDialog(frame, "Saved to " + chooser.getSelectedFile().getAbsolutePath());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(frame, "Save failed: " + e.getMessage());
		}
	}

	// Rows in the order shown; values holding a comma or a quote are quoted.
	void writeCSV(File file) throws IOException {
		PrintWriter out = new PrintWriter(file, "UTF-8");
		for (int c = 0; c < header.length; c++)
			out.print((c > 0 ? "," : "") + header[c]);
		out.println();
		// Rows are read in the model's current order, so the file follows the last sort. Example:
		// Smith, J "Jr" is written as "Smith, J ""Jr""".
		for (int r = 0; r < model.getRowCount(); r++) {
			for (int c = 0; c < header.length; c++) {
				Object v = model.getValueAt(r, c);
				String s = (v == null) ? "" : v.toString();
				if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0)
					s = "\"" + s.replace("\"", "\"\"") + "\"";
				out.print((c > 0 ? "," : "") + s);
			}
			out.println();
		}
		out.close();
	}
}
