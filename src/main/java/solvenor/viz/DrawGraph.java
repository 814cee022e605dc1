package solvenor.viz;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Table;

/**
 * The graph of phrases linked by log-likelihood ratios, for a project of the database panel. The
 * panel's Log-Likelihood button writes one file per year into LLR<project> under the working
 * directory, each line "phrase1<tab>phrase2<tab>ratio". The constructor opens a window with a
 * list of those files; the chosen file is drawn as a graph, each phrase a node and each line a
 * link whose "llr" is the ratio.
 */
public class DrawGraph {

	String project;
	File dir;
	JFrame frame;
	GraphDisplay display;

	public DrawGraph(String project) {
		this.project = project;
		// Resolved relative to the working directory.
		dir = new File("LLR" + project);
		String[] files = dir.list(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.endsWith(".txt");
			}
		});
		// Without result files no window is built, and frame stays null.
		if (files == null || files.length == 0) {
			JOptionPane.showMessageDialog(null, "No log-likelihood results in " + dir.getAbsolutePath()
					+ ".\nRun Log-Likelihood on the project first.");
			return;
		}
		// Files are listed by name, and the first one is shown on opening.
		Arrays.sort(files);

		final JComboBox fileBox = new JComboBox(files);
		fileBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show((String) fileBox.getSelectedItem());
			}
		});
		JPanel top = new JPanel();
		top.add(new JLabel("Year, threshold and p-level: "));
		top.add(fileBox);

		frame = new JFrame("SolveNor: Phrases Linked by Log-Likelihood Ratios - " + project);
		frame.getContentPane().add(top, BorderLayout.NORTH);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The layout runs until it is cancelled, so it is stopped when the window closes.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (display != null) display.stop();
			}
		});
		frame.setSize(900, 700);
		frame.setLocationRelativeTo(null);
		show(files[0]);
		frame.setVisible(true);
	}

	/**
	 * Replaces the drawn graph with the one of the named file.
	 */
	void show(String fileName) {
		// The old view's layout is stopped before the view is removed; otherwise it keeps running
		// with nothing to show.
		if (display != null) {
			display.stop();
			frame.getContentPane().remove(display);
		}
		display = new GraphDisplay(readGraph(new File(dir, fileName)), "name", true);
		frame.getContentPane().add(display, BorderLayout.CENTER);
		// Needed after changing the content pane so that the new view gets laid out.
		frame.validate();
		frame.repaint();
	}

	/**
	 * Reads "phrase1<tab>phrase2<tab>ratio" lines into an undirected graph; lines of another
	 * form are skipped.
	 */
	public static Graph readGraph(File file) {
		Table nodes = new Table();
		nodes.addColumn("name", String.class);
		Table edges = new Table();
		// Edge endpoints are row numbers in the node table.
		edges.addColumn(Graph.DEFAULT_SOURCE_KEY, int.class);
		edges.addColumn(Graph.DEFAULT_TARGET_KEY, int.class);
		edges.addColumn("llr", float.class);
		Graph g = new Graph(nodes, edges, false);

		// There is one node per distinct phrase; a repeated pair adds another link.
		Map<String, Node> nodeMap = new HashMap<String, Node>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// Fields past the third are ignored.
				if (fields.length < 3) continue;
				float llr;
				try {
					llr = Float.parseFloat(fields[2]);
				} catch (NumberFormatException ex) {
					continue;
				}
				Node a = getNode(g, nodeMap, fields[0]);
				Node b = getNode(g, nodeMap, fields[1]);
				g.addEdge(a, b).setFloat("llr", llr);
			}
			reader.close();
		} catch (IOException ex) {
			// A read error ends reading, and the links read so far are returned.
			System.err.println("DrawGraph: " + ex.getMessage());
		}
		return g;
	}

	static Node getNode(Graph g, Map<String, Node> nodeMap, String name) {
		Node n = nodeMap.get(name);
		if (n == null) {
			n = g.addNode();
			n.setString("name", name);
			nodeMap.put(name, n);
		}
		return n;
	}
}
