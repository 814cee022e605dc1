package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Layout;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.ColorMap;
import edu.rendanor.solvenor.gui.LegendBar;
import edu.rendanor.solvenor.io.ZipFileHandler;
import edu.rendanor.solvenor.io.filters.FilterlistFilenameFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.terms.BurstGUI;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main SolveNor visualization frame.
 *
 */
public class Spring extends JFrame implements ActionListener, ItemListener {

	public static Project currentProject;

	CitationNetwork net;

	GraphPanel panel;

	JFrame pwdFrame; // password frame

	LegendBar bar;

	Color backgroundColor;

	JColorChooser jcc;

	BurstGUI burstPanel;

	Vector<String> filterVec;

	String mainTitle; // the main title of the frame

	Signature signature;

	String selectedRepository;

	int size;

	ArrayList<Interval> intervals;

	ColorPair[] colormaps;

	int[] citations;

	int tz;

	SparseDoubleMatrix2D timed;

	SparseDoubleMatrix2D mat;

	Article[] tops;

	float threshold_ccv;

	boolean Monochrome = true;

	Map<String, ColorPair> year2color;

	public void setBackground(Color color) {
		this.backgroundColor = color;
	}

	public Color[] setColorMapDarkness(boolean interval, int n_nodes, int size) {
		Color[] colors = new Color[tz];
		ColorMap colorMap = new ColorMap(interval, tz, n_nodes, size);
		for (int i = 0; i < colors.length; i++)
			colors[i] = colorMap.getColor(i);

		return colors;
	}

	public Map<String, ColorPair> getYear2Color(ArrayList<Interval> intervals,
			ColorPair[] colormaps) {
		Map<String, ColorPair> map = new HashMap<String, ColorPair>();
		int n = intervals.size();
		int m = colormaps.length;

		for (int i = 0; i < n && i < m; i++) {
			Interval interval = intervals.get(i);
			for (int j = interval.getBegin(); j <= interval.getEnd(); j++) {
				map.put(String.valueOf(j), colormaps[i]);
			}
		}

		return map;
	}

	public void colormapChanged() {
		try {
			boolean isMonochrome = Monochrome;
			bar.repaint(!isMonochrome);
			colormaps = ColorPair.setDefaultColor(colormaps, !isMonochrome);
			year2color = getYear2Color(intervals, colormaps);
			panel.setEnableColor(!isMonochrome);
			panel.setYear2Color(year2color);
			panel.setColormaps(colormaps);
			panel.paintImmediately(panel.getBounds());
		} catch (NumberFormatException e) {
		}
	}

	public String getMainTitle() {
		return this.mainTitle;
	}

	public CitationNetwork getCitationNetwork() {
		return net;
	}

	public SparseDoubleMatrix2D getTimed() {
		return timed;
	}

	public Article[] getTops() {
		return tops;
	}

	private void chooseBackgroundColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color newColor = jcc.getColor();
				panel.setBackground(newColor);
				panel.setBackgroundColor(newColor);
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Background Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseDashedLineColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color newColor = jcc.getColor();
				panel.setDashedLineColor(newColor);
				panel.repaint();
			}
		});
		JFrame frame = new JFrame("SolveNor - Choose Dashed Line Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void showDashedLines() {
		panel.toggleShowDashedLines();
		panel.repaint();
	}

	private void showSolidLines() {
		panel.toggleShowSolidLines();
		panel.repaint();
	}

	private void chooseSolidLineColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color newColor = jcc.getColor();
				panel.setSolidLineColor(newColor);
				panel.repaint();
			}
		});
		JFrame frame = new JFrame("SolveNor - Choose Solid Line Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void setBackgroundColor(Color color) {
		panel.setBackground(color);
		panel.setBackgroundColor(color);
	}

	private void chooseTermLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color newColor = jcc.getColor();
				panel.setWordColor(newColor);
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Term Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseArticleLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color newColor = jcc.getColor();
				panel.setArticleColor(newColor);
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Article Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseSimColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color newColor = jcc.getColor();
				panel.setSimColor(newColor);
				panel.repaint();
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Similarity Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseProportionalSize() {
		panel.setProportionalFont(!panel.getProportionalFont());
	}

	private void chooseClusterLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color newColor = jcc.getColor();
				panel.setClusterLabelColor(newColor);
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Article Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void add_hide_label_outline() {
		panel.toggleTextOutline();
	}

	public void exportDL() {
		int n = mat.rows();

		StringBuffer buffer = new StringBuffer();
		String ln = "\r\n";
		buffer.append("dl n = " + n + " format = edgelist1" + ln + "labels:"
				+ ln);
		// generate the labels
		String id = "";

		Map<String, String> aliasMap = signature.aliasMap;

		for (int i = 0; i < n; i++) {
			id = tops[i].getKey();
			if (aliasMap != null && aliasMap.containsKey(id)) {
				id = aliasMap.get(id);
			}
			id = id.replaceAll("\\s+", "_");
			if (id.startsWith("@PHRASE")) {
				int begin = "@PHRASE".length();
				int end = id.indexOf(",");
				id = id.substring(begin, end);
			}
			buffer.append(id);
			if (i < n - 1)
				buffer.append(",");
		}
		buffer.append(ln + "data:" + ln);

		// ucinet requires both directions of each link
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double linkstrength = mat.getQuick(i, j);
				if (linkstrength > 0) {
					double linkwidth = 1.0 - linkstrength;
					buffer.append((i + 1) + " " + (j + 1) + " " + linkwidth + ln);
					buffer.append((j + 1) + " " + (i + 1) + " " + linkwidth + ln);
				}
			}
		}

		try {
			String home = currentProject.getProjectHomePath();
			JFileChooser fc = new JFileChooser(home);
			fc.setDialogTitle("Save the Current Network in UCINET Network Format (DL)");
			fc.setSelectedFile(new File(home + File.separator + "network" + n
					+ ".txt"));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int returnVal = fc.showSaveDialog(this);
			if (returnVal == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(this,
						"No file specified. Abort!");
				return;
			}
			File file = fc.getSelectedFile();
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(buffer.toString());
			writer.flush();
			writer.close();

			JOptionPane.showMessageDialog(this,
					"The network data is exported to "
							+ file.getAbsolutePath());

		} catch (IOException e) {
		}
	}

	public void exportTwoColumnTabDelimited() {
		int n = mat.rows();
		StringBuffer buffer = new StringBuffer();
		String ln = "\r\n";
		String[] keys = new String[n];

		Map<String, String> aliasMap = signature.aliasMap;

		for (int i = 0; i < n; i++) {
			keys[i] = tops[i].getKey();
			if (aliasMap != null && aliasMap.containsKey(keys[i])) {
				keys[i] = aliasMap.get(keys[i]);
			}
			if (keys[i].startsWith("@PHRASE")) {
				int begin = "@PHRASE".length();
				keys[i] = keys[i].substring(begin);
			}
		}

		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double linkstrength = mat.getQuick(i, j);
				if (linkstrength > 0) {
					buffer.append(keys[i] + "\t" + keys[j] + ln);
				}
			}
		}

		try {
			String home = currentProject.getProjectHomePath();
			JFileChooser fc = new JFileChooser(home);
			fc.setDialogTitle("Save the Current Network as a Network Layer (a two-column tab delimited text file");
			fc.setSelectedFile(new File(home + File.separator + "network" + n
					+ ".layer"));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int returnVal = fc.showSaveDialog(this);
			if (returnVal == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(this,
						"No file specified. Abort!");
				return;
			}
			File file = fc.getSelectedFile();
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(buffer.toString());
			writer.flush();
			writer.close();

			JOptionPane.showMessageDialog(this,
					"The network data is exported to "
							+ file.getAbsolutePath());

		} catch (IOException e) {
		}
	}

	public void exportPajek() {
		PajekNetworkFormat.exportPajek(true, mat, tops, panel.nnodes,
				panel.nedges, currentProject.getProjectHomePath());
	}

	public void exportPajek2() {
		PajekNetworkFormat.exportPajek2(true, panel.nodesVec, panel.edgesVec,
				intervals, currentProject.getProjectHomePath());
	}

	private void askPassword() {
		this.setState(JFrame.ICONIFIED);
		pwdFrame.setVisible(true);
		pwdFrame.toFront();
	}

	public BurstParameter getBurstParameter() {
		return burstPanel.getBurstParameter();
	}

	public void setBurstParameter(BurstParameter burstParameter) {
		burstPanel.setBurstParameter(burstParameter);
	}

	private File[] getFilterFiles() {
		File home = new File(currentProject.getProjectHomePath());
		File[] files = home.listFiles(new FilterlistFilenameFilter());
		return files;
	}

	public void invokeFilterByList(boolean bOn, File filter_file) {
		if (bOn) {
			if (filter_file.exists()) {
				filterVec = new Vector<String>();
				try {
					FileReader fr = new FileReader(filter_file);
					BufferedReader reader = new BufferedReader(fr);
					String line;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						line = line.toUpperCase();
						filterVec.add(line);
					}
				} catch (IOException ioe) {
					System.err.println("Spring(3416):" + ioe.getMessage());
				}
			} else {
				JOptionPane.showMessageDialog(this, "File "
						+ filter_file.getAbsolutePath()
						+ " not found. No operation performed.");
			}
		}

		panel.filtering(bOn, filterVec);
	}

	private void setUniformedDocLabel() {
		boolean prevValue = panel.getUniformedDocLabel();
		panel.setUniformedDocLabel(!prevValue);
	}

	public static void openSavedLayout(URL url) {
		File file = new ZipFileHandler(url).getFile();

		if (file != null) {
			openSavedLayoutFile(file);
		}
	}

	public static void openSavedLayoutFile(File file) {
		Layout lastLayout = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					file));
			lastLayout = (Layout) ois.readObject();
			ois.close();
		} catch (IOException ioe) {
			System.err.println("Spring(4178): " + ioe.getMessage());
		} catch (Exception e) {
			System.err.println("Spring(4182): " + e.getMessage());
		}

		if (lastLayout == null) {
			JOptionPane.showMessageDialog(null,
					"The selected layout file is invalid. Abort.");
			return;
		}

		Project project = new Project();
		Signature signature = lastLayout.signature;
		String repository = lastLayout.selectedRepository;
		boolean monochrome = true;
		boolean invertMap = false;
		float colorSetting = 1.0f;
		int tz = lastLayout.tz;
		int slice_wb = tz;
		ArrayList<Interval> intervals = lastLayout.intervals;
		SparseDoubleMatrix2D mat = lastLayout.mat;
		int n_nodes = mat.rows();
		int[] citations = lastLayout.getCitations();
		if (citations == null) {
			JOptionPane
					.showMessageDialog(
							null,
							"You are attempting to open a layout file generated by an earlier version of SolveNor. Please run the demo project and open the layout file from within the visualization window there.");
			return;
		}

		ArrayList<Integer> articleIDs = new ArrayList<Integer>();
		Article[] tops = new Article[n_nodes];

		int nodeCount = lastLayout.nodesVec.size();
		for (int i = 0; i < nodeCount; i++) {
			Node node = lastLayout.nodesVec.elementAt(i);
			tops[i] = node.getArticle();
			articleIDs.add(node.getID());
		}

		CitationNetwork net2 = new CitationNetwork(mat, articleIDs, tops);
		float threshold_ccv = lastLayout.threshold_ccv;
		SparseDoubleMatrix2D timed = lastLayout.timed;

		Spring spring = new Spring(project, signature, repository, monochrome,
				invertMap, colorSetting, slice_wb, intervals, nodeCount, net2,
				citations, threshold_ccv, tops, timed, tz, true);

		spring.start();

		GraphPanel panel = null;

		while (panel == null) {
			try {
				Thread.sleep(100);
				panel = spring.getGraphPanel();
			} catch (Exception e) {
				System.err.println("Spring(4242): " + e.getMessage());
			}
		}

		panel.reload(lastLayout);
		while (!panel.IsStopped) {
			panel.IsStopped = true;
		}
	}
}
