package solvenor.io.data.graphml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * CSV2GML: converts a CSV list of links into a GraphML network, written next to it with the
 * .graphml extension. The first line of the CSV holds the field names; each following line is
 * one link: source,target[,weight[,year]]. Nodes are the names met, numbered in order; a node's
 * year is the earliest year of its links. A missing weight counts as 1.
 */
public class GraphML {
	
	public GraphML() {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.home"));
		chooser.setDialogTitle("CSV2GML: select a CSV file of links");
		chooser.setFileFilter(new FileNameExtensionFilter("CSV files", "csv"));
		// Cancelling the chooser writes nothing.
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		File csv = chooser.getSelectedFile();
		// Only the last extension is replaced: links.csv becomes links.graphml, and a name without
		// a dot just gains .graphml.
		File gml = new File(csv.getParentFile(), csv.getName().replaceAll("\\.[^.]*$", "") + ".graphml");
		try {
			int[] n = convert(csv, gml);
			JOptionPane.showMessageDialog(null, gml.getAbsolutePath() + " is created: " + n[0] + " nodes, " + n[1] + " links.");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "CSV2GML failed: " + e.getMessage());
		}
	}
	
	/**
	 * @return the numbers of nodes and links written
	 */
	public static int[] convert(File csv, File gml) throws IOException {
		// Insertion order keeps the node ids 0, 1, 2, ... in the same order as the nodes are
		// written.
		Map<String, String> nodes = new LinkedHashMap<String, String>();	// name -> id
		Map<String, String> years = new LinkedHashMap<String, String>();
		StringBuffer edges = new StringBuffer();
		int links = 0;
		BufferedReader br = new BufferedReader(new FileReader(csv));
		String line = br.readLine();	// field names
		while ((line = br.readLine()) != null) {
			// Fields are split on every comma, with no quote handling.
			String[] v = line.split(",");
			// A line without both a source and a target is skipped and creates no nodes.
			if (v.length < 2 || v[0].trim().length() == 0 || v[1].trim().length() == 0)
				continue;
			String weight = (v.length > 2 && v[2].trim().length() > 0) ? v[2].trim() : "1";
			String year = v.length > 3 ? v[3].trim() : "";
			String[] ids = new String[2];
			for (int i = 0; i < 2; i++) {
				String name = v[i].trim();
				if (!nodes.containsKey(name)) {
					nodes.put(name, String.valueOf(nodes.size()));
					years.put(name, year);
				} else if (year.length() > 0 && (years.get(name).length() == 0 || year.compareTo(years.get(name)) < 0)) {
					years.put(name, year);
				}
				ids[i] = nodes.get(name);
			}
			// Edges are buffered so that all nodes can be written before them.
			edges.append("<edge source=\"" + ids[0] + "\" target=\"" + ids[1] + "\">\n");
			edges.append("  <data key=\"weight\">" + weight + "</data>\n");
			edges.append("  <data key=\"eyear\">" + year + "</data>\n");
			edges.append("</edge>\n");
			links++;
		}
		br.close();
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(gml));
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bw.write("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
		bw.write(gml_Node.add_node_header());
		bw.write("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
		bw.write("<key id=\"eyear\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
		bw.write("<graph edgedefault=\"undirected\">\n");
		for (String name : nodes.keySet()) {
			bw.write(new gml_Node(nodes.get(name), escape(name), years.get(name)).toString());
		}
		bw.write(edges.toString());
		bw.write("</graph>\n");
		bw.write("</graphml>\n");
		bw.close();
		// Distinct names and kept lines: "a,b" and "b,c" give 3 nodes and 2 links.
		return new int[] { nodes.size(), links };
	}
	
	private static String escape(String s) {
		// The & is replaced first so that the entities added after it are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
