package edu.rendanor.solvenor.graph;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

/**
 * A labelled similarity matrix that draws itself in a window of its own. A cell (i, j) above zero
 * links nodes i and j, whichever of (i, j) and (j, i) holds it. Nodes are placed by a
 * force-directed layout, unless positions come with the network (a Pajek .net with coordinates).
 * The no-argument form asks for a Pajek .net file and draws it; the six-argument form builds the
 * bibliographic coupling network of the records in a data folder and draws it.
 */
public class Network {
	public ArrayList<String> labelVec;
	public SparseDoubleMatrix2D mat;
	String title = "SolveNor: Network";
	Color background = Color.white;
	double[] px, py; // positions (scaled to the window when drawn), or null until laid out

	/**
	 * Visualize Pajek Network (.net): asks for the file, reads and draws it.
	 */
	public Network() {
		// Cancelling leaves mat, labelVec and the positions null, and opens no window.
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Visualize a Pajek Network (.net)");
		fc.setFileFilter(new FileNameExtensionFilter("Pajek network (*.net)", "net"));
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fc.getSelectedFile();
		try {
			// Any failure, such as an id out of range or a bad number, is shown to the user and
			// nothing is drawn.
			readPajek(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, file.getName() + " is not a readable Pajek network: " + e.getMessage());
			return;
		}
		title = "SolveNor: Pajek Network " + file.getAbsolutePath();
		draw();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Network(SparseDoubleMatrix2D mat, ArrayList labels) {
		this.mat = mat;
		labelVec = new ArrayList<String>();
		for (Object label : labels)
			labelVec.add(String.valueOf(label));
	}

	/**
	 * m must be square and labels at least as long. Diagonal cells and cells at or below 0 are
	 * dropped. Nothing is drawn here.
	 */
	public Network(double[][] m, String[] labels) {
		mat = new SparseDoubleMatrix2D(m.length, m.length);
		labelVec = new ArrayList<String>();
		for (int i = 0; i < m.length; i++) {
			labelVec.add(labels[i]);
			for (int j = 0; j < m.length; j++) {
				if (i != j && m[i][j] > 0)
					mat.setQuick(i, j, m[i][j]);
			}
		}
	}

	/**
	 * Bibliographic coupling of the records (Web of Science export format, download*.txt) in
	 * dataDir published from minYear to maxYear: two papers are linked by the cosine of their
	 * shared references, counting only references at most extentYears older than the paper.
	 */
	public Network(String source, String projectName, String dataDir, int minYear, int maxYear, int extentYears) {
		labelVec = new ArrayList<String>();
		ArrayList<Set<String>> refs = new ArrayList<Set<String>>();
		File[] files = new File(dataDir).listFiles();
		if (files != null) {
			// Sorting by name keeps the node order, and so the layout, the same on every run over
			// the same folder.
			java.util.Arrays.sort(files);
			for (File f : files) {
				if (f.getName().startsWith("download") && f.getName().endsWith(".txt")) {
					try {
						readWOS(f, minYear, maxYear, extentYears, refs);
					} catch (IOException e) {
						System.err.println("Network: " + f.getName() + ": " + e.getMessage());
					}
				}
			}
		}
		// readWOS grows labelVec and refs together, so index i names the same paper in both.
		int n = labelVec.size();
		mat = new SparseDoubleMatrix2D(n, n);
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				Set<String> a = refs.get(i), b = refs.get(j);
				// A paper with no kept references links to nothing.
				if (a.isEmpty() || b.isEmpty())
					continue;
				int shared = 0;
				for (String r : a)
					if (b.contains(r))
						shared++;
				if (shared > 0) {
					// E.g. 4 and 9 references with 3 shared give 3 / sqrt(36) = 0.5. The double
					// factor keeps the product out of int arithmetic.
					double cosine = shared / Math.sqrt(a.size() * (double) b.size());
					mat.setQuick(i, j, cosine);
					mat.setQuick(j, i, cosine);
				}
			}
		}
		title = "SolveNor: Bibliographic Coupling (" + source + ") " + projectName + " " + minYear + "-" + maxYear;
		draw();
	}

	// Reads the PT ... ER records of one export file; CR lines continue with three spaces.
	void readWOS(File f, int minYear, int maxYear, int extentYears, ArrayList<Set<String>> refs) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(f));
		String line, tag = null;
		String au = null, py = null, so = null;
		Set<String> cr = new HashSet<String>();
		while ((line = br.readLine()) != null) {
			if (line.startsWith("\uFEFF"))
				line = line.substring(1);
			// A line of two or more characters that does not start with two spaces sets the tag.
			// Continuation lines keep the last tag.
			if (line.length() >= 2 && !line.startsWith("  "))
				tag = line.substring(0, 2);
			// The value starts after the two-letter tag and one separator.
			String value = line.length() > 3 ? line.substring(3).trim() : "";
			if (tag == null)
				continue;
			// Only the first author and the first source are kept, while a later PY overrides an
			// earlier one. CR values are upper-cased, so references that differ only in case count
			// as one.
			if (tag.equals("AU") && au == null)
				au = value;
			else if (tag.equals("PY"))
				py = value;
			else if (tag.equals("SO") && so == null)
				so = value;
			else if (tag.equals("CR") && value.length() > 0)
				cr.add(value.toUpperCase());
			else if (tag.equals("ER")) {
				int year = -1;
				try {
					// A missing or non-numeric year leaves -1, which drops the record unless
					// minYear is -1 or less.
					year = Integer.parseInt(py);
				} catch (Exception e) {
				}
				if (year >= minYear && year <= maxYear) {
					Set<String> kept = new HashSet<String>();
					for (String r : cr) {
						// The cited year is the second comma field. E.g. "AUTHOR, 2001, JOURNAL"
						// in a 2010 record is dropped when extentYears is 5.
						String[] parts = r.split(",");
						try {
							// A reference without a readable year is kept.
							if (year - Integer.parseInt(parts[1].trim()) > extentYears)
								continue;
						} catch (Exception e) {
						}
						kept.add(r);
					}
					labelVec.add(au + ", " + year + ", " + so);
					refs.add(kept);
				}
				// State resets after every record, so a final record lacking its ER line is never
				// added.
				au = py = so = null;
				cr = new HashSet<String>();
				tag = null;
			}
		}
		br.close();
	}

	// *Vertices n, then  id "label" [x y [z]]; then *Edges or *Arcs with  from to [weight].
	void readPajek(File file) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(file));
		// Groups are the 1-based id, the label (quoted or one token), then optional x and y. A z
		// falls into the trailing .* and is ignored.
		Pattern vertex = Pattern.compile("\\s*(\\d+)\\s+(\"[^\"]*\"|\\S+)\\s*(\\S+)?\\s*(\\S+)?.*");
		String line, section = "";
		int n = 0;
		boolean positions = true;
		while ((line = br.readLine()) != null) {
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("%"))
				continue;
			if (t.startsWith("*")) {
				section = t.toLowerCase();
				if (section.startsWith("*vertices")) {
					// The count after *Vertices is required. A later *Vertices line starts the
					// network over.
					n = Integer.parseInt(t.split("\\s+")[1]);
					// Vertices never listed keep their number as label and position (0, 0).
					labelVec = new ArrayList<String>();
					for (int i = 0; i < n; i++)
						labelVec.add(String.valueOf(i + 1));
					mat = new SparseDoubleMatrix2D(n, n);
					px = new double[n];
					py = new double[n];
				}
				continue;
			}
			// Vertex lines before any *Vertices line are ignored, as are lines the pattern does
			// not match.
			if (section.startsWith("*vertices")) {
				Matcher m = vertex.matcher(line);
				if (!m.matches())
					continue;
				// Ids are 1-based. An id above n throws, and the no-argument constructor reports
				// it.
				int id = Integer.parseInt(m.group(1)) - 1;
				labelVec.set(id, m.group(2).replaceAll("^\"|\"$", ""));
				try {
					px[id] = Double.parseDouble(m.group(3));
					py[id] = Double.parseDouble(m.group(4));
				} catch (Exception e) {
					// A single vertex without both coordinates drops all positions, and the
					// network is laid out instead.
					positions = false;
				}
			} else if (section.startsWith("*edges") || section.startsWith("*arcs")) {
				String[] tokens = t.split("\\s+");
				int i = Integer.parseInt(tokens[0]) - 1, j = Integer.parseInt(tokens[1]) - 1;
				// A link without a weight counts 1. A weight of 0 leaves no link.
				double w = tokens.length > 2 ? Double.parseDouble(tokens[2]) : 1.0;
				mat.setQuick(i, j, w);
				// Arcs are stored one way only; weight() still treats them as links both ways.
				if (section.startsWith("*edges"))
					mat.setQuick(j, i, w);
			}
		}
		br.close();
		if (!positions || n == 0)
			px = py = null;
	}

	public ArrayList<String> getLabelVec() {
		return labelVec;
	}

	public SparseDoubleMatrix2D getMat() {
		return mat;
	}

	public int size() {
		return labelVec.size();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBackground(Color color) {
		background = color;
	}

	public static double weight(SparseDoubleMatrix2D mat, int i, int j) {
		// E.g. (i, j) = 0.3 and (j, i) = 0 give 0.3, so a one-way arc still counts as a link.
		return Math.max(mat.getQuick(i, j), mat.getQuick(j, i));
	}

	// Force-directed placement (Fruchterman and Reingold) in the unit square.
	void layout() {
		int n = size();
		px = new double[n];
		py = new double[n];
		// Seeded with n, so networks of the same size always start from the same positions.
		Random random = new Random(n);
		for (int i = 0; i < n; i++) {
			px[i] = random.nextDouble();
			py[i] = random.nextDouble();
		}
		// One unit of area per node: 100 nodes give k = 0.1.
		double k = Math.sqrt(1.0 / Math.max(1, n));
		double temperature = 0.1;
		int iterations = 200;
		for (int it = 0; it < iterations; it++) {
			step(mat, px, py, k, 1e-4, temperature);
			// After 200 steps the cap is 0.1 x 0.98^200, roughly 0.0018.
			temperature *= 0.98;
		}
	}

	/**
	 * One move of every node of the network mat: pairs closer than 4k repel, linked pairs attract (k
	 * is the ideal link length), and no node moves further than temperature. Distances below
	 * minDistance count as minDistance.
	 */
	public static void step(SparseDoubleMatrix2D mat, double[] x, double[] y, double k, double minDistance,
			double temperature) {
		int n = x.length;
		// All forces are summed before any node moves, so the order of the nodes does not matter.
		double[] dx = new double[n], dy = new double[n];
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double ddx = x[i] - x[j], ddy = y[i] - y[j];
				double d = Math.max(minDistance, Math.sqrt(ddx * ddx + ddy * ddy));
				double f = d < 4 * k ? k * k / d : 0; // repulsion, near only: pieces of the network stop once apart
				if (weight(mat, i, j) > 0)
					f -= d * d / k; // attraction along a link
				dx[i] += ddx / d * f;
				dy[i] += ddy / d * f;
				dx[j] -= ddx / d * f;
				dy[j] -= ddy / d * f;
			}
		}
		for (int i = 0; i < n; i++) {
			// The floor avoids dividing by zero, and a node with no net force stays put.
			double d = Math.max(1e-9, Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]));
			double move = Math.min(d, temperature);
			x[i] += dx[i] / d * move;
			y[i] += dy[i] / d * move;
		}
	}

	/**
	 * Lays the network out (unless it came with positions) and shows it in a new window.
	 */
	public JFrame draw() {
		if (px == null)
			layout();
		JFrame frame = new JFrame(title);
		// Closing the window disposes of it without ending the program.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(new NetworkPanel()), BorderLayout.CENTER);
		frame.setSize(900, 700);
		frame.setVisible(true);
		return frame;
	}

	class NetworkPanel extends JPanel {
		NetworkPanel() {
			setBackground(background);
			setPreferredSize(new Dimension(860, 640));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int n = Network.this.size();
			if (n == 0)
				return;
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				minX = Math.min(minX, px[i]);
				maxX = Math.max(maxX, px[i]);
				minY = Math.min(minY, py[i]);
				maxY = Math.max(maxY, py[i]);
			}
			int margin = 60;
			// x and y are scaled separately, so the drawing fills the panel but its aspect ratio
			// is not kept. The floor keeps a single node, or nodes on one line, from dividing by
			// zero.
			double sx = (getWidth() - 2 * margin) / Math.max(1e-9, maxX - minX);
			double sy = (getHeight() - 2 * margin) / Math.max(1e-9, maxY - minY);
			int[] x = new int[n], y = new int[n];
			for (int i = 0; i < n; i++) {
				x[i] = margin + (int) ((px[i] - minX) * sx);
				y[i] = margin + (int) ((py[i] - minY) * sy);
			}
			double maxW = 0;
			for (int i = 0; i < n; i++)
				for (int j = i + 1; j < n; j++)
					maxW = Math.max(maxW, weight(mat, i, j));
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double w = weight(mat, i, j);
					if (w > 0) {
						// Strokes run from 0.5 pixels up to 3.0 for the heaviest link. maxW is
						// above 0 whenever this line runs.
						g2.setStroke(new BasicStroke((float) (0.5 + 2.5 * w / maxW)));
						g2.setColor(new Color(100, 120, 200, 160));
						g2.drawLine(x[i], y[i], x[j], y[j]);
					}
				}
			}
			for (int i = 0; i < n; i++) {
				int degree = 0;
				for (int j = 0; j < n; j++)
					if (i != j && weight(mat, i, j) > 0)
						degree++;
				// Degree counts neighbours in either direction. The radius is 3 pixels plus one
				// per neighbour, capped at 15.
				int r = 3 + Math.min(12, degree);
				g2.setColor(new Color(255, 160, 60));
				g2.fillOval(x[i] - r, y[i] - r, 2 * r, 2 * r);
				g2.setColor(Color.darkGray);
				g2.drawOval(x[i] - r, y[i] - r, 2 * r, 2 * r);
				g2.setColor(Color.black);
				g2.drawString(labelVec.get(i), x[i] + r + 2, y[i] + 4);
			}
		}
	}
}
