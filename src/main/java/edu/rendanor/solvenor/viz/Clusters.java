/*
 * Shares one sorted cluster list among a Swing table, an HTML report pane and the report file.
 * Callers run the setters first, then init, which copies the map's values into that list and
 * creates the empty table model and read-only HTML pane. After that, buildTable fills both views.
 * showTable and showHTML each open a window. toHTML builds the report from the sorted list, the
 * label source and a per-cluster list of the most cited members. Every method after init reads the
 * clusters, model or htmlArea fields, so init has to run first.
 */
package edu.rendanor.solvenor.viz;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.table.GraphTable;

/**
 * The summary of the clusters of a network: a table with one row per cluster (ClusterInfo's
 * columns), largest first, and an HTML report of the same clusters with their labels and most
 * cited members. showHTML also saves the report as cluster_summary.html in the project home.
 */
public class Clusters {
	/**
	 * Indexed by the value given to setSource; toHTML falls back to "terms" for any index outside
	 * 0..4.
	 */
	static final String[] sourceNames = { "title terms", "index terms (DE)", "index terms (ID)",
			"subject categories", "abstract terms" };
	/**
	 * Cap on the members listed under each cluster in the report; smaller clusters list all of
	 * theirs.
	 */
	static final int MembersListed = 5;

	/**
	 * Only the values are used; the Integer keys play no part in the order, which comes from
	 * init's comparator.
	 */
	Map<Integer, ClusterInfo> clusterInfoMap;
	int source;
	String projectHome;
	GraphTable gtable;
	List<ClusterInfo> clusters;
	DefaultTableModel model;
	JTable table;
	JEditorPane htmlArea;

	public void setClusterInfoMap(Map<Integer, ClusterInfo> clusterInfoMap) {
		this.clusterInfoMap = clusterInfoMap;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setProjectHome(String projectHome) {
		this.projectHome = projectHome;
	}

	public void setGraphTable(GraphTable gtable) {
		this.gtable = gtable;
	}

	// Orders the clusters by size, largest first; ties by cluster ID.
	public void init() {
		// A null map leaves the list empty, which toHTML reports as "No clusters".
		clusters = new ArrayList<ClusterInfo>();
		if (clusterInfoMap != null)
			clusters.addAll(clusterInfoMap.values());
		Collections.sort(clusters, new Comparator<ClusterInfo>() {
			public int compare(ClusterInfo a, ClusterInfo b) {
				// Comparing sizes 12 (a) and 30 (b) returns 30 - 12 = 18, which is positive, so
				// the larger cluster sorts first; equal sizes fall back to ascending IDs.
				if (a.getClusterSize() != b.getClusterSize())
					return b.getClusterSize() - a.getClusterSize();
				return a.getClusterID() - b.getClusterID();
			}
		});
		// Starts with zero rows under ClusterInfo's header; buildTable adds them.
		model = new DefaultTableModel(ClusterInfo.header, 0);
		table = new JTable(model);
		htmlArea = new JEditorPane("text/html", "");
		htmlArea.setEditable(false);
	}

	public void buildTable() {
		// Clears the old rows so calling buildTable again does not duplicate them.
		model.setRowCount(0);
		for (ClusterInfo ci : clusters)
			model.addRow(ci.toTableRow());
		// Refreshes the HTML pane from the same sorted list, so the table and the report agree.
		htmlArea.setText(toHTML());
		// Moves the caret to the top so the pane opens at the start of the report.
		htmlArea.setCaretPosition(0);
	}

	public JTable getTable() {
		return table;
	}

	public JEditorPane getHTMLArea() {
		return htmlArea;
	}

	public void showTable() {
		JFrame frame = new JFrame("SolveNor: Summary of Clusters (" + clusters.size() + ")");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	public void showHTML() {
		String html = toHTML();
		htmlArea.setText(html);
		htmlArea.setCaretPosition(0);
		// Without a project home the report is only shown, not saved.
		if (projectHome != null) {
			File file = new File(projectHome, "cluster_summary.html");
			try {
				PrintWriter out = new PrintWriter(file, "UTF-8");
				out.print(html);
				out.close();
			} catch (IOException e) {
				// A write failure is only printed; the window still opens.
				System.err.println("Clusters: " + e.getMessage());
			}
		}
		JFrame frame = new JFrame("SolveNor: Narrative of the Network");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(htmlArea), BorderLayout.CENTER);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	String toHTML() {
		DecimalFormat f = new DecimalFormat("0.000");
		// Sum of the cluster sizes, e.g. sizes 30, 12 and 5 give 47; this is the node count the
		// report states.
		int total = 0;
		for (ClusterInfo ci : clusters)
			total += ci.getClusterSize();
		StringBuffer sb = new StringBuffer("<html><body>");
		sb.append("<h2>Summary of Clusters</h2>");
		// With no clusters, the report holds only the heading and a hint and skips the table.
		if (clusters.isEmpty()) {
			sb.append("<p>No clusters: run Clustering and Label Clusters first.</p></body></html>");
			return sb.toString();
		}
		String by = (source >= 0 && source < sourceNames.length) ? sourceNames[source] : "terms";
		sb.append("<p>The network has " + total + " nodes in " + clusters.size()
				+ " clusters. Labels are chosen from " + by + ".</p>");
		sb.append("<table border=1><tr><th>Cluster ID</th><th>Size</th><th>Silhouette</th><th>mean(Year)</th>"
				+ "<th>tf*idf</th><th>LLR</th><th>MI</th></tr>");
		for (ClusterInfo ci : clusters) {
			sb.append("<tr><td>" + ci.getClusterID() + "</td><td>" + ci.getClusterSize() + "</td><td>"
					+ f.format(ci.getSilhouette()) + "</td><td>" + Math.round(ci.getAvgCiteeYear())
					+ "</td><td>" + text(ci.getMajorLabels()) + "</td><td>" + text(ci.getWordByLLR())
					+ "</td><td>" + text(ci.getWordByMI()) + "</td></tr>");
		}
		sb.append("</table>");
		for (ClusterInfo ci : clusters) {
			sb.append("<h3>Cluster #" + ci.getClusterID() + " " + text(ci.getMajorLabels()) + "</h3>");
			sb.append("<p>" + ci.getClusterSize() + " members, silhouette "
					+ f.format(ci.getSilhouette()) + ". Most cited members:</p><ul>");
			// Sorts a copy, so the cluster's own node collection keeps its order.
			Vector<Node> members = new Vector<Node>(ci.getNodes());
			Collections.sort(members, new Comparator<Node>() {
				public int compare(Node a, Node b) {
					// Most citations first; Collections.sort is stable, so ties keep their
					// original order.
					return b.getTC() - a.getTC();
				}
			});
			for (int i = 0; i < members.size() && i < MembersListed; i++) {
				Node n = members.elementAt(i);
				Article a = n.getArticle();
				// The title is added in italics only when the node has an article with a title.
				sb.append("<li>" + n.getTC() + " " + text(n.getLabel())
						+ ((a != null && a.getTI() != null) ? " <i>" + text(a.getTI()) + "</i>" : "") + "</li>");
			}
			sb.append("</ul>");
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	static String text(String s) {
		if (s == null)
			return "";
		// Escapes & first so the entities added for < and > are not escaped again; a null string
		// gives "".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
