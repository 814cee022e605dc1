package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.NetworkModularity;
import solvenor.util.matrix.SpectralClusterer;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.table.SortableTable;
import edu.rendanor.solvenor.util.CSV;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class Spring extends JFrame implements ActionListener, ItemListener {
	public static Project currentProject;
	Signature signature;
	GraphPanel panel;
	JTable nodeSummaryTable;
	JTable citersSummaryTable;

	DefaultTableModel nodeSummary_model, citersSummary_model;
	SortableTable nodeSummary_sortableTable, citersSummary_sortableTable;
	JButton scramble, stop;
	SparseDoubleMatrix2D mat;

	JColorChooser jcc;
	boolean Monochrome = true;
	private boolean BatchMode = false;

	public boolean IsBatchMode() {
		return BatchMode;
	}

	public JTable getCitersSummaryTable() {
		return citersSummaryTable;
	}

	public void setCitersSummaryTable(JTable citersSummaryTable) {
		this.citersSummaryTable = citersSummaryTable;
	}

	public DefaultTableModel getCitersSummary_model() {
		return citersSummary_model;
	}

	public void setCitersSummary_model(DefaultTableModel citersSummary_model) {
		this.citersSummary_model = citersSummary_model;
	}

	public SortableTable getCitersSummary_sortableTable() {
		return citersSummary_sortableTable;
	}

	public void setCitersSummary_sortableTable(SortableTable citersSummary_sortableTable) {
		this.citersSummary_sortableTable = citersSummary_sortableTable;
	}

	public JTable getNodeSummaryTable() {
		return nodeSummaryTable;
	}

	public void setNodeSummaryTable(JTable nodeSummaryTable) {
		this.nodeSummaryTable = nodeSummaryTable;
	}

	public DefaultTableModel getNodeSummary_model() {
		return nodeSummary_model;
	}

	public void setNodeSummary_model(DefaultTableModel nodeSummary_model) {
		this.nodeSummary_model = nodeSummary_model;
	}

	public SortableTable getNodeSummary_sortableTable() {
		return nodeSummary_sortableTable;
	}

	public void setNodeSummary_sortableTable(SortableTable nodeSummary_sortableTable) {
		this.nodeSummary_sortableTable = nodeSummary_sortableTable;
	}

	public void chooseFillColor() {
		jcc = new JColorChooser();
		// Each selection change repaints the panel immediately as a live preview. Closing the
		// window disposes it but keeps the last color applied.
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setNodeFillColor(c);
				panel.repaint();
			}
		});
		JFrame frame = new JFrame("SolveNor - Select the Fill Color for Nodes");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	public void chooseOutlineColor() {
		jcc = new JColorChooser();
		// Same live preview as the fill chooser, applied to node outlines.
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setNodeOutlineColor(c);
				panel.repaint();
			}
		});
		JFrame frame = new JFrame("SolveNor - Select the Outline Color for Nodes");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	int[][] partition;

	/**
	 * Spectral clustering of the network; mode 1 scans a range of alpha values
	 * and lets the user pick one.
	 */
	public void spectralClustering(int mode) {
		SpectralClusterer clusterer = new SpectralClusterer();
		boolean NodeDegreeWeighted;

		boolean Advanced_Mode = mode == 1 ? true : false;
		float score = 0f;
		float alpha = 0f, DefaultOptimalAlpha = 0f;
		float OptQ = 0f, Q = 0f, StructuralEntropy = 0f, Silhouette = 0f;
		String measurements = "";
		float[] Silhouettes = null;
		DecimalFormat df = new DecimalFormat("#.###");

		try {

			// The wait cursor is reset both on success and in the catch below, so any exception
			// still restores the default cursor.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			long time = System.currentTimeMillis();

			// This first pass uses whatever alpha the new clusterer starts with. Mode 0 keeps this
			// result as is.
			partition = clusterer.main(mat);

			NodeDegreeWeighted = signature.isNodeDegreeWeighted();
			Q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);

			// Silhouette plot and Silhouette Coefficient
			if (Advanced_Mode) {
				Silhouettes = NetworkModularity.Silhouttes(mat, partition);
				Silhouette = NetworkModularity.averageSilhouette(Silhouettes);
				// The pre-scan result at the clusterer's starting alpha is the fallback "optimal"
				// one if no scanned alpha improves Q.
				float[] OptSilhouettes = Silhouettes;
				float OptSilhouette = Silhouette;
				int[][] OptPartition = partition;

				System.err.println("Spring(4450): ===============\n#Clusters\tH(G)\tQ\tS\talpha");
				String result = "# Clusters  H(G)        Q           S           alpha\n";

				// Scans alpha from 0.3 in steps of 0.05 while below 0.65, reclustering the same
				// matrix each time. Because the steps add up in float, the last value may land
				// just under 0.65 and give one extra pass.
				for (alpha = 0.3f, score = 0, OptQ = 0; alpha < 0.65; alpha += 0.05) {
					clusterer.setAlphaStar(alpha);
					partition = clusterer.main(mat);
					Q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);
					Silhouettes = NetworkModularity.Silhouttes(mat, partition);
					Silhouette = NetworkModularity.averageSilhouette(Silhouettes);

					// display measurement: Q and Silhouette
					StructuralEntropy = solvenor.metrics.StructuralEntropy.structuralEntropy(partition, mat.rows());
					measurements = partition.length + "          " + df.format(StructuralEntropy) + "       " + df.format(Q) + "      " + df.format(Silhouette) + "       " + df.format(alpha)
							+ "\n";
					result += measurements;

					System.err.print(measurements);

					// keep the clustering with the highest modularity
					if (Q > OptQ && Q != 1) {
						score = Q * Silhouette;
						DefaultOptimalAlpha = alpha;
						OptQ = Q;
						OptSilhouettes = Silhouettes;
						OptSilhouette = Silhouette;
						OptPartition = partition;
					}
				}

				measurements = result;

				// The suggested alpha is shown as the dialog's default value, so accepting it
				// unchanged parses back to the same float.
				String input = JOptionPane.showInputDialog(this, measurements + "\nEnter the alpha of your choice:\n", DefaultOptimalAlpha);
				try {
					float alpha_choice = Float.parseFloat(input);
					// This is an exact float comparison. Only an unchanged default reuses the
					// stored best results; any other value reclusters at the chosen alpha.
					if (alpha_choice == DefaultOptimalAlpha) {
						alpha = DefaultOptimalAlpha;
						clusterer.setAlphaStar(alpha_choice);
						Q = OptQ;
						Silhouettes = OptSilhouettes;
						Silhouette = OptSilhouette;
						partition = OptPartition;
					} else {
						clusterer.setAlphaStar(alpha_choice);
						partition = clusterer.main(mat);
						Q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);
						Silhouette = NetworkModularity.averageSilhouette(NetworkModularity.Silhouttes(mat, partition));
					}
				} catch (Exception e) {
					System.err.println("Spring(4504): " + e.getMessage());
				}

				System.err.println(df.format(alpha) + "\t" + df.format(Q) + "\t" + df.format(Silhouette) + "\t" + partition.length + " (Optimal by Q*S or by your choice)");
				System.err.println("======================");
			}

			panel.setModularity(Q);
			// Silhouettes are recomputed for the final partition. Mode 0 never computed them, and
			// the custom-alpha branch kept only their average.
			Silhouettes = NetworkModularity.Silhouttes(mat, partition);
			panel.setSilhouettes(Silhouettes);

			time = System.currentTimeMillis() - time;
			System.err.println("\nSpectral Clustering (Completion Time): " + time / 1000.0F + " seconds");

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Display flags are set before the partition is handed to the renderer, which then
			// draws clusters with hulls, circles and labels but no IDs.
			panel.toggleLoosenClusters();
			panel.setShowClusterLabels(true);
			panel.setShowConvexHull(true);
			panel.setShowCircle(true);
			panel.setShowClusterIDs(false);

			panel.clusterRenderer(partition);
			panel.setRenderCluster(true);
		} catch (Exception e) {
			System.err.println("Spring(4206): Clustering: " + e.getMessage());
			JOptionPane.showMessageDialog(null, "Clustering encountered problems. Abort!");
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}

	public void labelAllClusters(int source) {

		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The source is stored on the panel as well as passed in. The layout is stopped before
		// labelling, and log-likelihood ratios are computed after the labels exist. Menu items
		// pass 0 for title, 1 for indexing and 4 for abstract terms.
		panel.source = source;
		panel.stop();
		panel.labelAllClusters(source);
		panel.computeLogLikelihoodRatio();
		// After relabelling, the display always resets to frequency-based labels, whatever type
		// was selected before.
		panel.setClusterLabelType(ClusterInfo.LabelByFreq);
		panel.updateClusterInfoMap_Silhouette();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private void mergeCSV() {
		new CSV(currentProject.getProjectHomePath());
	}

	public void linkEnhancement() {
		// Linking needs a partition, so the basic clustering runs on demand the first time.
		if (partition == null) {
			spectralClustering(0);
		}
		panel.linkEnhancement(partition);
	}

	/**
	 * Dispatches on the exact action text, so renaming a menu label means changing the matching
	 * string here too.
	 */
	class VizAction extends AbstractAction {
		String text;

		public VizAction(String text, Icon icon, String desc, char mnemonic) {
			super(text, icon);
			this.text = text;
			// The mnemonic character becomes an accelerator combined with the platform's menu
			// shortcut modifier.
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(mnemonic, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			putValue(AbstractAction.SHORT_DESCRIPTION, desc);
		}

		public void actionPerformed(ActionEvent evt) {
			try {
				if (text.equals("Save PNG")) {
					panel.setPrintToImage(true);
					panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
					return;
				} else if (text.equals("Save Visualization")) {
					panel.saveLayout(BatchMode);
					panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
					return;
				} else if (text.equals("Start")) {
					scramble();
					return;
				} else if (text.equals("Stop")) {
					panel.stop();
					panel.paintImmediately(panel.getBounds());
					panel.repaint();
					return;
				} else if (text.equals("Background Color")) {
					chooseBackgroundColor();
					return;
				} else if (text.equals("Black Background")) {
					setBackgroundColor(Color.black);
					return;
				} else if (text.equals("White Background")) {
					setBackgroundColor(Color.white);
					return;
				} else if (text.equals("Dashed Lines: Set Color")) {
					chooseDashedLineColor();
					return;
				} else if (text.equals("Solid Lines: Set Color")) {
					chooseSolidLineColor();
					return;
				} else if (text.equals("Dashed Lines: Show/Hide")) {
					showDashedLines();
					return;
				} else if (text.equals("Show/Hide Solid Lines")) {
					showSolidLines();
					return;
				} else if (text.equals("1. Clustering")) {
					spectralClustering(0);
					return;
				} else if (text.equals("1. Clustering (Advanced)")) {
					spectralClustering(1);
					return;
				} else if (text.equals("Labeling with Title Terms")) {
					labelAllClusters(0);
					return;
				} else if (text.equals("Labeling with Indexing Terms")) {
					labelAllClusters(1);
					return;
				} else if (text.equals("Labeling with Abstract Terms")) {
					labelAllClusters(4);
					return;
				} else if (text.equals("Display Terms by TFIDF")) {
					panel.setClusterLabelType(ClusterInfo.LabelByFreq);
					return;
				} else if (text.equals("Display Terms by LLR")) {
					panel.setClusterLabelType(ClusterInfo.LabelByLLR);
					return;
				} else if (text.equals("Display Terms by MI")) {
					panel.setClusterLabelType(ClusterInfo.LabelByMI);
					return;
				} else if (text.equals("Text Color: Term Label")) {
					chooseTermLabelColor();
					return;
				} else if (text.equals("Text Color: Similarity Label")) {
					chooseSimColor();
					return;
				} else if (text.equals("Text Color: Article Label")) {
					chooseArticleLabelColor();
					return;
				} else if (text.equals("Label Font Size: Node: Uniformed/Proportional")) {
					setUniformedDocLabel();
					return;
				} else if (text.equals("Text Color: Cluster Label")) {
					chooseClusterLabelColor();
					return;
				} else if (text.equals("Label Font Size: Cluster: Uniformed/Proportional"))
					chooseProportionalSize();
				// This chain is separate from the one above. A "Label Font Size: Cluster" action
				// reaches it after running, matches nothing here and falls out without effect.
				if (text.equals("Label Outline: Show/Hide")) {
					add_hide_label_outline();
					return;
				} else if (text.equals("Spotlight")) {
					panel.SpotLight = !panel.SpotLight;
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Legend")) {
					// The flag flips before the colormap update so that the update sees the new
					// mode.
					Monochrome = !Monochrome;
					colormapChanged();
					return;
				} else if (text.equals("Tree Ring History")) {
					// Render vector 0 is shared with "Cluster Membership". Only the cluster-render
					// flag tells tree rings apart from cluster colors.
					panel.setRenderByVector(0);
					panel.setRenderCluster(false);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Centrality")) {
					panel.setRenderByVector(3);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Sigma")) {
					panel.setRenderByVector(4);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("PageRank Scores")) {
					panel.setRenderByVector(2);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("WOS TC")) {
					panel.setRenderByVector(5);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Uniform Size")) {
					panel.setRenderByVector(1);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Cluster Membership")) {
					panel.setRenderByVector(0);
					panel.setRenderCluster(true);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Node Fill Color")) {
					chooseFillColor();
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Node Outline Color")) {
					chooseOutlineColor();
					panel.paintImmediately(panel.getBounds());
					return;
				}
			} catch (Exception e) {
				// Any failure in a menu action is only logged, and the window stays open.
				System.err.println("Spring(4157): " + e.getMessage());
			}
		}
	}

}
