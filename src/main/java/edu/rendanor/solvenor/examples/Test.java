/*
 * Builds three sample articles from parallel arrays, wraps each in a graph Node and feeds the list
 * to PubMed, then shows the resulting records in a TableView with nine placeholder column
 * headings. The table goes at the top of the window, and its editor pane, inside a scroll pane,
 * fills the centre.
 */
package edu.rendanor.solvenor.examples;

import edu.rendanor.solvenor.data.pubmed.PubMed;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.table.TableView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class Test extends JFrame {

	public Test() {
		String[] titles;
		String[] authors;
		String[] journals;
		String[] keywords;
		String[] headings;

		String[] citations;
		String[] references;
		int[] years;
		int[] volumes;
		int[] ids;
		int size;

		Article[] articles;
		Node[] nodes;
		Vector nodeList = new Vector();

		headings = new String[9];
		for (int i = 0; i < headings.length; i++) {
			headings[i] = "h" + i;
		}

		// Entry k of every array below describes article k, so all of them must keep the same
		// length as size.
		ids = new int[] { 0, 1, 2 };
		years = new int[] { 1990, 1990, 1999 };
		volumes = new int[] { 5, 10, 8 };

		keywords = new String[] { "k1", "k2", "k3" };
		authors = new String[] { "Marlow T", "Quince D", "Hale P" };
		titles = new String[] { "t1", "t2", "t3" };

		journals = new String[] { "lancet", "cell",
				"J Environ Pathol Toxicol Oncol." };

		citations = new String[] { "336", "60", "18" };
		references = new String[] { "439", "891", "251" };

		size = 3;

		articles = new Article[size];
		nodes = new Node[size];

		for (int i = 0; i < 3; i++) {

			articles[i] = new Article(ids[i], years[i], volumes[i], keywords[i],
					authors[i], titles[i], journals[i], citations[i],
					references[i]);

			nodes[i] = new Node();
			nodes[i].setArticle(articles[i]);
			nodeList.add(nodes[i]);
		}

		// PubMed reads the articles through the Nodes in nodeList; the table then draws from its
		// record list and its two maps.
		PubMed pubMed = new PubMed(nodeList);

		Vector rlist = pubMed.getRecordList();
		TableView tableView = new TableView(rlist, headings);
		tableView.loadMap2(pubMed.getMajorMap());
		tableView.loadMap3(pubMed.getMHMap());

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());

		cp.add(tableView, BorderLayout.NORTH);
		cp.add(new JScrollPane(tableView.getEditorPane()), BorderLayout.CENTER);

		pack();
		setVisible(true);

	}

	public static void main(String[] args) {
		new Test();
	}

}
