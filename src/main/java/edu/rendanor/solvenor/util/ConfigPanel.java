/*
 * Shows a row of attribute toggles and a Start EM button. Pressing the button writes the nodes of
 * weka.panel.nodesVec as data lines in an ARFF file, rebuilds the Weka object's result table
 * columns, runs weka.EM() and weka.overlay(), and then logs the run in a history table. The toggle
 * flags are static fields shared by all instances. The same flags drive the header in save(), the
 * value order in getArffRow and the result column order, so these three must change together.
 */
package edu.rendanor.solvenor.util;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

class ConfigPanel extends JPanel {
	Weka weka;

	/**
	 * Square matrix taken from weka.panel when the panel is built. Column i is read as the term
	 * vector of node i in weka.panel.nodesVec, and its row count fixes size.
	 */
	SparseDoubleMatrix2D mat;

	// choices
	JRadioButton freqB;

	JRadioButton centralityB;

	JRadioButton yearB;

	JRadioButton keywordB;

	JRadioButton authorB;

	JRadioButton sourceB;

	JRadioButton halflifeB;

	JRadioButton termVecB;

	JButton goB;

	JTextArea resultPane;

	JTextArea logPane;

	JTable table;

	DefaultTableModel model;

	double logLikelihood;

	int clusters;

	int size;

	/**
	 * The toggle flags are static, so every ConfigPanel shares them, and each constructor call
	 * resets them through init().
	 */
	static boolean freqOn;

	static boolean centralityOn;

	static boolean yearOn;

	static boolean keywordOn;

	static boolean authorOn;

	static boolean sourceOn;
	
	static boolean halflifeOn;
	
	static boolean termVecOn;

	/**
	 * Turns every attribute on and zeroes the run statistics. The constructor calls it before the
	 * buttons read their starting selection from these flags.
	 */
	private void init() {
		authorOn = true;
		sourceOn = true;
		termVecOn = true;
		yearOn = true;
		freqOn = true;
		centralityOn = true;
		keywordOn = true;
		halflifeOn = true;
		clusters = 0;
		logLikelihood = 0;
	}

	public ConfigPanel(Weka weka) {
		this.weka = weka;
		// Requires weka.panel and its matrix to exist already. size is fixed here and later bounds
		// both the term-vector columns and the matrix reads.
		this.mat = this.weka.panel.mat;
		size = mat.rows();
		init();

		JPanel criteriaPanel = new JPanel();
		criteriaPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Node Attributes"));
		// With rows set to 1, GridLayout works out the column count from the components. The seven
		// toggles and the button added below therefore sit in one row of eight cells.
		criteriaPanel.setLayout(new GridLayout(1, 6));

		freqB = new JRadioButton("Times Cited");
		freqB.setSelected(freqOn);
		freqB.addItemListener(new ItemListener() {

			// Copies the new selection into the shared flag. The final setSelected passes the
			// state the button already has, which fires no further item event.
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					freqOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					freqOn = false;
				
				}

				freqB.setSelected(freqOn);

			}

		});

		centralityB = new JRadioButton("Centrality");
		centralityB.setSelected(centralityOn);
		centralityB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					centralityOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					centralityOn = false;
					
				}

				centralityB.setSelected(centralityOn);
			}

		});

		yearB = new JRadioButton("Year Published");
		yearB.setSelected(true);
		// Year and author stay selected and disabled, so yearOn and authorOn stay true. save() and
		// getArffRow write author and year whatever these flags say.
		yearB.setEnabled(false);
		yearB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					yearOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					yearOn = false;
					
				}

				yearB.setSelected(yearOn);
			}
		});

		keywordB = new JRadioButton("Citing Terms");
		keywordB.setSelected(keywordOn);
		keywordB.setEnabled(false);
		keywordB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					keywordOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					keywordOn = false;
					
				}

				keywordB.setSelected(keywordOn);
			}
		});

		termVecB = new JRadioButton("Term Vector");
		termVecB.setSelected(termVecOn);
		termVecB.setEnabled(true);
		termVecB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					termVecOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					termVecOn = false;
					
				}

				termVecB.setSelected(termVecOn);
			}
		});

		authorB = new JRadioButton("Author");
		authorB.setSelected(true);
		authorB.setEnabled(false);
		authorB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					authorOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					authorOn = false;
					
				}

				authorB.setSelected(authorOn);
			}
		});

		sourceB = new JRadioButton("Source");
		sourceB.setSelected(sourceOn);
		sourceB.setEnabled(true);
		sourceB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					sourceOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					sourceOn = false;;
				}

				sourceB.setSelected(sourceOn);
			}
		});

		halflifeB = new JRadioButton("Half Life");
		halflifeB.setSelected(halflifeOn);
		halflifeB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					halflifeOn = true;
					
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					halflifeOn = false;
					
				}

				halflifeB.setSelected(halflifeOn);
			}
		});

		criteriaPanel.add(authorB);
		criteriaPanel.add(yearB);
		criteriaPanel.add(sourceB);
		criteriaPanel.add(termVecB);
		criteriaPanel.add(halflifeB);
		criteriaPanel.add(freqB);
		criteriaPanel.add(centralityB);

		goB = new JButton("Start EM");
		goB.addActionListener(new ActionListener() {

			// Order matters here. save() writes the file before weka.EM() runs, and the table
			// columns are rebuilt from the same flags, so they line up with the file's attributes
			// plus a trailing Cluster column.
			public void actionPerformed(ActionEvent e) {
				setCursor(
						new Cursor(
								Cursor.WAIT_CURSOR));
				save();
				// Removing row 0 until none remain empties the model. setColumnCount(0) then drops
				// the old columns, because an earlier run may have used a different set of flags.
				while (weka.model.getRowCount() > 0) {
					weka.model.removeRow(0);

				}
				weka.model.setColumnCount(0);
				weka.model.addColumn("Author");
				weka.model.addColumn("Year");
				if (sourceOn)
					weka.model.addColumn("Source");
				// one column per term vector entry, labelled by node
				if (termVecOn){
					Node node = null;
					// Labels come from the first size nodes in the same order as the v0..v(size-1)
					// attributes in the file, so nodesVec needs at least size entries.
					for (int i = 0; i < size; i++) {
						node = weka.panel.nodesVec.elementAt(i);
						weka.model.addColumn(node.getLabel());
					}
				}
				if(halflifeOn)
					weka.model.addColumn("Half Life");
				if (freqOn)
					weka.model.addColumn("Times Cited");
				if (centralityOn)
					weka.model.addColumn("Centrality");
				weka.model.addColumn("Cluster");
				weka.EM();
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				weka.overlay();

				// Records the flags, plus clusters and logLikelihood as they stand after EM
				// returns. The nine values match the nine history columns built below.
				Object[] rowData = { new Boolean(authorOn),
						new Boolean(yearOn), new Boolean(sourceOn),
						new Boolean(termVecOn), new Boolean(halflifeOn), 
						new Boolean(freqOn), new Boolean(centralityOn), 
						String.valueOf(clusters), String.valueOf(logLikelihood) };
				model.addRow(rowData);
			}
		});
		criteriaPanel.add(goB);

		this.setLayout(new BorderLayout());
		this.add(criteriaPanel, BorderLayout.NORTH);

		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new GridLayout(2, 1));

		// History table with one row per run, its columns in the same order as rowData.
		model = new DefaultTableModel();
		model.addColumn("Author");
		model.addColumn("Year");
		model.addColumn("Source");
		model.addColumn("Term Vector");
		model.addColumn("Half Life");
		model.addColumn("Times Cited");
		model.addColumn("Centrality");
		model.addColumn("Clusters");
		model.addColumn("Log Likelihood");

		table = new JTable(model);
		resultPanel.add(new JScrollPane(table));

		resultPane = new JTextArea();
		JPanel modelPane = new JPanel();
		modelPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "EM Results"));
		modelPane.add(resultPane);

		resultPanel.add(new JScrollPane(modelPane));

		this.add(resultPanel, BorderLayout.CENTER);

	}

	/**
	 * Writes weka.arff in the working directory. Each node's line comes from getArffRow with the
	 * node's index, but nodes whose author starts with "@" are left out of both the data and the
	 * nominal lists. Whitespace in authors and sources becomes hyphens, so each name is one token,
	 * and the TreeSets sort the names and drop duplicates.
	 */
	private void save() {
		Node node;
		Set authorSet = new TreeSet();
		Set sourceSet = new TreeSet();
		StringBuffer buffer = new StringBuffer("");
		StringBuffer authorName = new StringBuffer("");
		StringBuffer sourceName = new StringBuffer("");
		Article article = null;
		for (int i = 0; i < weka.panel.nodesVec.size(); i++) {
			node = weka.panel.nodesVec.elementAt(i);
			article = node.getArticle();
			String author = article.getAU();
			String row = getArffRow(article, i, node.centrality);
			if (!author.startsWith("@")) {
				authorSet.add(author.replaceAll("\\s+", "-"));
				sourceSet.add(article.getSO().replaceAll("\\s+", "-"));
				buffer.append(row + "\n");
			}
		}

		// Joins the names with a trailing comma, which the header writes strip with substring(0,
		// length - 1). For example, A-B and C-D give "A-B,C-D,", written as {A-B,C-D}. At least
		// one node must be kept, because an empty buffer makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		Iterator it = authorSet.iterator();
		while (it.hasNext())
			authorName.append((String) it.next() + ",");

		it = sourceSet.iterator();
		while (it.hasNext())
			sourceName.append((String) it.next() + ",");

		try {
			File file = new File("weka.arff");
			FileWriter fileWriter = new FileWriter(file);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write("@relation solvenor\n\n");
			bufferedWriter.write("@attribute author {"
					+ authorName.substring(0, authorName.length() - 1) + "}\n");
			bufferedWriter.write("@attribute year real\n");
			if (sourceOn)
				bufferedWriter.write("@attribute source {"
						+ sourceName.substring(0, sourceName.length() - 1)
						+ "}\n");
			// Attribute names v0 to v(size-1) follow the same j order as the values getArffRow
			// writes.
			if (termVecOn){
				for (int i = 0; i < size; i++) {
					bufferedWriter.write("@attribute v" + i + " real\n");
				}
			}
			if(halflifeOn)
				bufferedWriter.write("@attribute halflife real\n");
			if (freqOn)
				bufferedWriter.write("@attribute freq real\n");
			if (centralityOn)
				bufferedWriter.write("@attribute centrality real\n");
			bufferedWriter.write("\n@data\n");
			bufferedWriter.write(buffer.toString() + "\n");
			bufferedWriter.flush();
			fileWriter.flush();
			bufferedWriter.close();
			fileWriter.close();
		} catch (IOException ex) {
		}

	}

	/**
	 * Builds one comma-separated data line in the header's attribute order: author, year, then the
	 * optional source, term vector, half life, times cited and centrality. Author and source get
	 * hyphens for whitespace, so they match the nominal lists written by save().
	 */
	public String getArffRow(Article article, int vecIndex, double centrality) {
		Vector cols = new Vector();
		cols.add(article.getAU().replaceAll("\\s+", "-"));
		cols.add(String.valueOf(article.getPY()));

		if (sourceOn)
			cols.add(article.getSO().replaceAll("\\s+", "-"));
		String value;
		if (termVecOn){
			// Copies column vecIndex of mat across rows 0..size-1 and forces the node's own entry
			// to "1". For example, size 3, vecIndex 1 and column values 0.0, 0.5, 0.2 give
			// 0.0,1,0.2.
			for (int j = 0; j < size; j++) {
				value = String.valueOf(mat.getQuick(j, vecIndex));
				if (j == vecIndex)
					value = "1";
				cols.add(value);
			}
		}

		if(halflifeOn)
			cols.add(String.valueOf(article.getHalfLife2()));
		
		if (freqOn)
			cols.add(String.valueOf(article.getLocalCitationCounts()));

		if (centralityOn) {
			// Centrality is written as the formatted string of a Decimal built from it.
			cols.add(new Decimal(centrality).formatted);
		}
		StringBuffer buf = new StringBuffer("");
		// Joins the values with commas and no trailing comma. Author and year are always added, so
		// cols holds at least two entries.
		for (int j = 0; j < cols.size() - 1; j++) {
			buf.append((String) cols.elementAt(j) + ",");
		}
		buf.append((String) cols.elementAt(cols.size() - 1));
		return buf.toString();
	}

	private void printStatus() {
		System.err.println("freq: " + freqOn);
		System.err.println("centrality: " + centralityOn);
		System.err.println("author: " + authorOn);
		System.err.println("year: " + yearOn);
		System.err.println("source: " + sourceOn);
		System.err.println("halflife: " + halflifeOn);
	}
}
