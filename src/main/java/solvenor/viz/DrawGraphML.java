package solvenor.viz;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import prefuse.data.Graph;
import prefuse.data.Schema;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLReader;

/**
 * Shows a network stored in GraphML, such as the KL-net.gml that the entropy analysis writes, in
 * a force-directed view. Nodes are labelled by their "name" attribute, else "label", else the
 * first text attribute they have.
 */
public class DrawGraphML {

	Graph graph;
	String label;

	/**
	 * Reads the file and opens its window.
	 *
	 * @param dir the folder of the file; a relative file name is taken to be in it
	 * @param gmlFile the GraphML file
	 * @param withLabels true draws each node as its label; false draws dots, with the label as
	 * tooltip
	 */
	public DrawGraphML(String dir, String gmlFile, boolean withLabels) {
		File f = new File(gmlFile);
		// With dir null, a relative name resolves against the working directory.
		if (!f.isAbsolute() && dir != null) {
			f = new File(dir, gmlFile);
		}
		try {
			graph = new GraphMLReader().readGraph(f.getAbsolutePath());
		} catch (DataIOException ex) {
			// On a read error only a message is shown, and no window opens.
			JOptionPane.showMessageDialog(null, "Cannot read " + f.getAbsolutePath() + ":\n" + ex.getMessage());
			return;
		}
		// This may be null; the view then draws dots with no tooltip.
		label = getLabelField(graph.getNodeTable().getSchema());

		final GraphDisplay display = new GraphDisplay(graph, label, withLabels);
		JFrame frame = new JFrame("SolveNor: " + f.getName() + " (N=" + graph.getNodeCount() + ", E=" + graph.getEdgeCount() + ")");
		frame.getContentPane().add(new JLabel(f.getAbsolutePath()), BorderLayout.NORTH);
		frame.getContentPane().add(display, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The layout runs until it is stopped, so closing the window stops it.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				display.stop();
			}
		});
		frame.setSize(900, 700);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * The node column used as label: "name", else "label", else the first String column; null if
	 * the nodes have none.
	 */
	static String getLabelField(Schema s) {
		// Preference order is "name", then "label", then the first String column in schema order.
		if (s.getColumnIndex("name") >= 0) return "name";
		if (s.getColumnIndex("label") >= 0) return "label";
		for (int i = 0; i < s.getColumnCount(); i++) {
			if (s.getColumnType(i) == String.class) return s.getColumnName(i);
		}
		return null;
	}
}
