/*
 * Builds and runs the main window for viewing a network of articles and terms. The constructor
 * only stores the network matrix, the time intervals and the options. start() then builds the
 * whole GUI through setGUI and starts the GraphPanel layout once that panel exists. Nearly every
 * menu item, toolbar action, slider and check box forwards to the shared panel field, so panel
 * must be built before any of them fires. Cluster results live in the partition field, filled by
 * spectralClustering and reused by labeling, link filtering, cluster export and batch mode. The
 * static currentProject supplies the project home path used by every file-writing command.
 */
package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.metrics.Broker;
import solvenor.metrics.NetworkModularity;
import solvenor.text.SentenceRanking;
import solvenor.util.matrix.SpectralClusterer;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Layout;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.Browser;
import edu.rendanor.solvenor.gui.ColorMap;
import edu.rendanor.solvenor.gui.HypertextPanel;
import edu.rendanor.solvenor.gui.LegendBar;
import edu.rendanor.solvenor.gui.MultiSlider;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.gui.table.SortableTable;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.ZipFileHandler;
import edu.rendanor.solvenor.io.filters.FilterlistFilenameFilter;
import edu.rendanor.solvenor.io.filters.TextFileFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.terms.BurstGUI;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.CSV;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.Weka;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.util.timeseries.HistoryPlot;
import edu.rendanor.solvenor.util.timeseries.ViewBurstHistory;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * One window per opened network. Its fields hold both the data handed to the constructor and every
 * widget built later by setLocalMenuBar and setGUI, so most widget fields stay null until start()
 * has run setGUI.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {

	/**
	 * Static, so every window of this class shares one value. Each constructor call overwrites it,
	 * and the narrative, export, filter-list and summary features all read their project home path
	 * from it.
	 */
	public static Project currentProject = null;
	/**
	 * Cluster membership returned by the spectral clusterer; partition.length is reported as the
	 * number of clusters. It stays null until spectralClustering runs, and several commands run
	 * clustering first only while it is still null.
	 */
	int[][] partition;
	/**
	 * Network handed to the constructor; its matrix is taken once into mat, which clustering and
	 * the exports read afterwards.
	 */
	CitationNetwork net;

	/**
	 * Password panel built by the constructor and shown in pwdFrame when the Advanced menu is
	 * opened while pwd does not report a correct password.
	 */
	Password pwd = null;
	JFrame pwdFrame;

	Signature signature;
	String mainTitle;
	/**
	 * Set to a pale blue by the constructor; this class overrides setBackground so that the call
	 * in setGUI only records the color here.
	 */
	Color backgroundColor;

	JSplitPane splitPane;
	JSplitPane topPane;
	GraphPanel panel;
	JTable nodeSummaryTable;
	JTable citersSummaryTable;
	DefaultTableModel nodeSummary_model;
	DefaultTableModel citersSummary_model;
	SortableTable nodeSummary_sortableTable;
	SortableTable citersSummary_sortableTable;
	JTabbedPane topRightPane;
	JPanel controlPanel;
	JPanel clusterLSAPanel;
	JTextArea clusterLSAArea;
	BurstGUI burstPanel;

	Browser browser;
	LegendBar bar;
	JButton scramble;
	JButton export;
	JButton stop;
	JButton save;

	JRadioButton clusterViewRB;
	JRadioButton timelineViewRB;
	JRadioButton timezoneViewRB;
	JSlider sliderStressLevel;
	JSlider sliderScale;
	JSlider sliderTermNodeSizeScale;
	JSlider sliderDocNodeSizeScale;
	JSlider sliderTermLabelingThreshold;
	JSlider sliderDocLabelingThreshold;
	JSlider sliderTermFontSizeScale;
	JSlider sliderDocFontSizeScale;
	JSlider colorBeginSlider;
	JSlider colorEndSlider;
	JSlider sliderDarkness;
	JSlider sliderTransparency;
	JSlider sliderRelaxer;
	JSlider sliderScaleFactor;
	JSlider sliderWaitingTime;
	MultiSlider clusterLabelSizeSlider;
	JScrollBar colormapLightScrollBar;
	JScrollBar colormapDarkScrollBar;

	JCheckBox docOnBox;
	JCheckBox termTcBox;
	JCheckBox docTcBox;
	JCheckBox clusterOnBox;
	JCheckBox spotlightOnBox;
	JCheckBox monochromeOnBox;
	JCheckBox squareshapeOnBox;
	JCheckBox snapshotBox;

	JComboBox termLabelBox;
	JComboBox docLabelBox;

	public JFormattedTextField termThresholdField;
	public JFormattedTextField termFontSizeField;
	public JFormattedTextField termNodeSizeField;
	public JFormattedTextField docThresholdField;
	public JFormattedTextField docFontSizeField;
	public JFormattedTextField docNodeSizeField;
	public JFormattedTextField clusterLabelFontSizeMinField;
	public JFormattedTextField waitingTimeField;
	public JFormattedTextField darknessField;
	public JFormattedTextField transparencyField;
	public JFormattedTextField relaxerField;
	public JFormattedTextField layoutScaleField;
	public JFormattedTextField stressField;
	public JFormattedTextField stressLevelField;
	public JFormattedTextField iterationField;

	/* menus */
	JMenu fileMenu;
	JMenu viewMenu;
	JMenu layoutMenu;
	JMenu displayMenu;
	JMenu filterMenu;
	JMenu clusteringMenu;
	JMenu exportMenu;
	JMenu advancedMenu;
	JMenu synthesizingMenu;
	JMenu helpMenu;
	JMenu filterByListItem;
	JMenu equalLengthItem;
	JMenu modeItem;

	// file menu
	JMenuItem openItem;
	JMenuItem openLayoutItem;
	JMenuItem saveLayoutItem;
	JMenuItem openLayoutPlusItem;
	JMenuItem saveLayoutPlusItem;
	JMenuItem saveDataItem;
	JMenuItem saveData2DBItem;
	JMenuItem saveAsItem;
	JMenuItem printItem;
	JMenuItem exitItem;

	// file menu: clustering issues
	JMenuItem clusterExportItem;
	JMenuItem clusterDBLoadItem;

	// file menu: export
	JMenuItem generateHTMLItem;
	JMenuItem fetchPubMedItem;

	// view
	JMenuItem runItem;
	JMenuItem stopItem;
	JMenuItem stepItem;
	JMenuItem spotlightItem;

	// layout menu: magic parameters
	JMenuItem alphaItem;
	JMenuItem dampingFactorItem;
	JMenuItem layoutscaleItem;
	JMenuItem stepsToStretchStopItem;

	// display menu
	JMenuItem colormapColorRadioItem;
	JMenuItem colormapMonoRadioItem;
	JMenuItem darknessItem;
	JMenuItem circleShapeItem;
	JMenuItem squareShapeItem;

	// display menu: cluster label
	JMenuItem clusterLabelTitleWordsItem;
	JMenuItem clusterLabelKeywordsItem;
	JMenuItem clusterLabelAbstractItem;
	JMenuItem nodeSize_Entropy_Item;
	JMenuItem nodeSize_Relative_Entropy_Item;
	JMenuItem nodeSize_Freq_Item;
	JMenuItem nodeSize_InfoBias_Item;
	JMenuItem showCitationGrowthRateItem;

	// display menu: layout
	JMenuItem viewRBClusterItem;
	JMenuItem viewRBTimeZoneItem;
	JMenuItem straightLineItem;
	JMenuItem curvedLineItem;

	// layout menu
	JMenuItem forceItem;
	JMenuItem kamadaItem;
	JMenuItem yesEqualLengthItem;
	JMenuItem noEqualLengthItem;

	// clustering menu: to decide cluster terms
	JMenuItem cluster_label_freqItem;
	JMenuItem cluster_label_llrItem;
	JMenuItem cluster_label_miItem;
	JMenuItem labelingOptionsItem;
	JMenuItem showPublicationTypeItem;
	JMenuItem rankKeyCitersItem;
	JMenuItem tableItem;
	JMenuItem wekaItem;
	JMenuItem spectralClusteringItem;
	JMenuItem showClustersInfoItem;
	JMenuItem drawClusterNetworkVSMItem;
	JMenuItem listLSARankedClusterTermsItem;
	JMenuItem drawClusterNetworkSVDItem;
	JMenuItem linkEnhancementItem;
	JMenuItem adjustClustersItem;

	// help menu
	JMenuItem legendItem;
	JMenuItem controlsItem;
	JMenuItem aboutItem;

	// export menu
	JMenuItem exportRBItemDL;
	JMenuItem exportRBItemPajek;
	JMenuItem exportRBItemPajek2;

	JRadioButtonMenuItem cstaCategoryItem;
	JRadioButtonMenuItem cstaDisciplineItem;

	JMenu labelAllClustersItem;

	JToolBar toolbar;

	/**
	 * Shared Action objects: each one is placed in the toolbar and in a menu, so the button and
	 * the menu item show the same text, icon and accelerator and are served by the same
	 * actionPerformed.
	 */
	VizAction saveAction;
	VizAction savePNGAction;
	VizAction startAction;
	VizAction stopAction;
	VizAction spotlightAction;
	VizAction legendAction;
	VizAction backgroundAction;
	VizAction blackBackgroundAction;
	VizAction whiteBackgroundAction;
	VizAction clusteringAction;
	private VizAction clusteringAction1;
	VizAction labelingAction_T;
	VizAction labelingAction_D;
	VizAction labelingAction_A;
	VizAction tfidfAction;
	VizAction llrAction;
	VizAction miAction;

	VizAction termLabelColorAction;
	VizAction simColorAction;
	VizAction articleLabelColorAction;
	VizAction uniformedDocLabelAction;
	VizAction clusterLabelColorAction;
	VizAction clusterFontProportionalAction;
	VizAction toggleLabelOutlineAction;
	VizAction nodeRenderClusterAction;
	VizAction nodeRenderTreeringAction;
	VizAction nodeRenderCentralityAction;
	VizAction nodeRenderSigmaAction;
	VizAction nodeRenderPageRankAction;
	VizAction nodeRenderTCAction;
	VizAction nodeRenderUniformAction;
	VizAction nodeFillColorAction;
	VizAction nodeOutlineColorAction;

	/**
	 * Trimmed, upper-cased lines of the last filter list read by invokeFilterByList; null until a
	 * list has been read, and passed on to the panel as it stands when filtering is switched off.
	 */
	Vector<String> filterVec;// a data holder.
	/**
	 * Files found in the project home by getFilterFiles while the menus are built; filterItems has
	 * one slot more than filters for the trailing None entry.
	 */
	File[] filters = null;
	JRadioButtonMenuItem[] filterItems = null; // a GUI menu!

	String selectedRepository;

	// user configurations
	boolean labelKeyTermsOnly;

	// spring layout configuration
	boolean layoutTimeZone;
	boolean Snapshot; // true to show a snapshot.
	int periodID; // the period ID to show.
	int size;
	int[] citations;
	/**
	 * Number of time slices. It sizes the color pair array, and the constructor compares periodID
	 * against it to decide between a single slice title and the merged view.
	 */
	int tz;
	float layoutscale;

	ArrayList<Interval> intervals;
	SparseDoubleMatrix2D timed;
	/**
	 * Similarity matrix of the network. The exports read only its upper triangle and treat any
	 * value above zero as a link between row node and column node.
	 */
	SparseDoubleMatrix2D mat;

	float threshold_ccv;

	Article[] tops;

	/**
	 * Colormap bounds. The constructor sets both, the Darkness menu asks for both, and the
	 * darkness slider writes light only.
	 */
	int light;
	int dark;
	ColorPair[] colormaps;
	JColorChooser jcc;

	/**
	 * When true, colormapChanged turns color off in both the legend bar and the panel. The legend
	 * action, the Color Map check box and both colormap radio items change it and then call
	 * colormapChanged.
	 */
	boolean Monochrome = true;
	/**
	 * Maps each year, written as a string, to the color pair of the interval containing that year;
	 * rebuilt by getYear2Color whenever the color pairs change.
	 */
	Map<String, ColorPair> year2color;

	private JMenuItem explorerItem;
	private JMenuItem setExportClusterInfoItem;
	private JMenuItem setMinLabelTermsItem;

	private ImageIcon clusteringIcon1;

	private JMenuItem mergeCSVItem;

	/**
	 * Citer data keyed by the value shown in column 6 of the citers table. It must be set before
	 * setGUI runs for the citers table to be built at all, and it is dropped when the window
	 * closes.
	 */
	private Map<String, Broker> brokers;

	private JMenuItem openOverLayFilesItem;
	private JMenuItem removeOverLayFilesItem;

	private JMenuItem batchModeItem;
	/**
	 * True while batchModeRun is working; saveLayout receives this flag from batch mode and from
	 * the Save Visualization action.
	 */
	private boolean BatchMode = false;

	private JRadioButtonMenuItem exportRBItemKey2Key;

	private VizAction dashedLineColorAction;
	private VizAction solidLineColorAction;
	private VizAction showDashedLineAction;
	private VizAction showSolidLineAction;

	private JScrollPane nodeSummaryPane;

	private JSplitPane topLeftSplitPane;

	private JPanel topLeftPaneRight;

	/**
	 * Screen width in pixels captured by setGUI; restoreSummaryPanels reuses it to place the
	 * divider between the two summary tables.
	 */
	private int w;

	private JFormattedTextField clusterLabelFontSizeMaxField;

	private JMenuItem citationBurstHistoryItem;

	public void setBatchMode(boolean batch) {
		BatchMode = batch;
	}

	public void setBrokers(Map<String, Broker> brokers) {
		this.brokers = brokers;
	}

	public Map<String, Broker> getBrokers() {
		return brokers;
	}

	/**
	 * Creates every action, the toolbar, all menus and the menu bar, and installs the bar on this
	 * frame. setGUI calls it before panel exists, so listeners built here only read panel when
	 * they later fire. getFilterFiles is called while building the Filtering menu and reads
	 * currentProject, so the project must already be known.
	 */
	public void setLocalMenuBar() {
		ImageIcon saveIcon = null, savePNGIcon = null, startIcon = null,
				stopIcon = null, spotlightIcon = null, legendIcon = null,
				backgroundIcon = null, blackBackgroundIcon = null,
				whiteBackgroundIcon = null, clusteringIcon = null,
				labelingTitleIcon = null, labelingIndexIcon = null,
				labelingAbstractIcon = null, tfidfIcon = null, llrIcon = null,
				miIcon = null, clusterMembershipIcon = null,
				treeRingIcon = null, centralityIcon = null, sigmaIcon = null,
				pageRankIcon = null, tcIcon = null, uniformIcon = null;
		// All icons load inside one try block; if any load throws, every icon after it stays null
		// and the matching actions are created with text only.
		try {
			saveIcon = new ImageIcon(getClass().getResource(
					"/resources/save_h.png"), "Save Visualization");
			savePNGIcon = new ImageIcon(getClass().getResource(
					"/resources/saveaspng.png"), "Save As Image (PNG)");
			startIcon = new ImageIcon(getClass().getResource(
					"/resources/start_h.png"), "Start");
			stopIcon = new ImageIcon(getClass().getResource(
					"/resources/stop_h.png"), "Stop");
			spotlightIcon = new ImageIcon(getClass().getResource(
					"/resources/spotlight.png"), "Spotlight");
			whiteBackgroundIcon = new ImageIcon(getClass().getResource(
					"/resources/background_w.png"), "White Background");
			blackBackgroundIcon = new ImageIcon(getClass().getResource(
					"/resources/background_b.png"), "Black Background");
			clusteringIcon = new ImageIcon(getClass().getResource(
					"/resources/clustering.png"), "1. Clustering");
			clusteringIcon1 = new ImageIcon(getClass().getResource(
					"/resources/clustering1.png"),
					"1. Clustering (Advanced)");
			labelingTitleIcon = new ImageIcon(getClass().getResource(
					"/resources/labeling.png"),
					"Labeling with Title Terms");
			labelingIndexIcon = new ImageIcon(getClass().getResource(
					"/resources/labeling_D.png"),
					"Labeling with Indexing Terms");
			labelingAbstractIcon = new ImageIcon(getClass().getResource(
					"/resources/labeling_A.png"),
					"Labeling with Abstract Terms");
			tfidfIcon = new ImageIcon(getClass().getResource(
					"/resources/tfidf.png"), "Display Terms by TFIDF");
			llrIcon = new ImageIcon(getClass().getResource(
					"/resources/llr.png"), "Display Terms by LLR");
			miIcon = new ImageIcon(getClass().getResource("/resources/mi.png"),
					"Display Terms by MI");
			legendIcon = new ImageIcon(getClass().getResource(
					"/resources/legend.png"), "Legend");
			backgroundIcon = new ImageIcon(getClass().getResource(
					"/resources/background.png"), "Background Color");

			clusterMembershipIcon = new ImageIcon(getClass().getResource(
					"/resources/node_cluster.png"),
					"Cluster Membership");

			treeRingIcon = new ImageIcon(getClass().getResource(
					"/resources/node_treering.png"),
					"Tree Ring History");

			centralityIcon = new ImageIcon(getClass().getResource(
					"/resources/node_centrality.png"), "Centrality");

			sigmaIcon = new ImageIcon(getClass().getResource(
					"/resources/node_sigma.png"), "Sigma");

			pageRankIcon = new ImageIcon(getClass().getResource(
					"/resources/node_pagerank.png"), "PageRank Scores");

			tcIcon = new ImageIcon(getClass().getResource(
					"/resources/node_wos.png"), "WOS TC");

			uniformIcon = new ImageIcon(getClass().getResource(
					"/resources/node_uniform.png"), "Uniform Size");
		} catch (Exception e) {
			System.err.println("Spring(269): Errors encountered when loading iconimages.");
		}
		// Each action's text is also the key that VizAction.actionPerformed compares against, so a
		// label changed here must be changed in that method too or the action will do nothing.
		try {
			saveAction = new VizAction("Save Visualization", saveIcon,
					"Save Visualization", 'z');
			savePNGAction = new VizAction("Save PNG", savePNGIcon,
					"Save image", 'p');
			startAction = new VizAction("Start", startIcon,
					"Start the layout process", 's');
			stopAction = new VizAction("Stop", stopIcon,
					"Stop the layout process", 'e');
			spotlightAction = new VizAction("Spotlight", spotlightIcon,
					"Toggle spotlight", 'T');
			legendAction = new VizAction("Legend", legendIcon,
					"Toggle legend color", 'L');
			backgroundAction = new VizAction("Background Color",
					backgroundIcon, "Set background color", 'B');
			dashedLineColorAction = new VizAction("Dashed Lines: Set Color",
					null, "Set dashed line color", '+');
			solidLineColorAction = new VizAction("Solid Lines: Set Color",
					null, "Set solid line color", '-');
			showDashedLineAction = new VizAction("Dashed Lines: Show/Hide", null,
					"Toggle dashed lines", '#');
			showSolidLineAction = new VizAction("Solid Lines: Show/Hide", null,
					"Toggle solid lines", '@');
			blackBackgroundAction = new VizAction("Black Background",
					blackBackgroundIcon, "Set black background", 'b');
			whiteBackgroundAction = new VizAction("White Background",
					whiteBackgroundIcon, "Set white background", 'w');
			// The basic clustering action runs spectralClustering(0) with the clusterer's default
			// setting; the advanced one runs mode 1, which scans alpha values and asks the user to
			// pick one.
			clusteringAction = new VizAction("1. Clustering", clusteringIcon,
					"Find clusters", 'g');
			
			clusteringAction1 = new VizAction(
					"1. Clustering (Advanced)", clusteringIcon1,
					"Find optimal clusters", 'G');
			// The three labeling actions call labelAllClusters with source 0 for title terms, 1
			// for indexing terms and 4 for abstract terms.
			labelingAction_T = new VizAction("Labeling with Title Terms",
					labelingTitleIcon, "Label clusters with title terms",
					't');
			labelingAction_D = new VizAction("Labeling with Indexing Terms",
					labelingIndexIcon, "Label clusters with indexing terms",
					'x');
			labelingAction_A = new VizAction("Labeling with Abstract Terms",
					labelingAbstractIcon, "Label clusters with abstract terms",
					'a');
			// The three display actions only switch which ranking the panel shows for existing
			// labels: tf*idf, log-likelihood ratio or mutual information. They do not relabel.
			tfidfAction = new VizAction("Display Terms by TFIDF", tfidfIcon,
					"Show cluster labels by tf*idf", 'f');
			llrAction = new VizAction("Display Terms by LLR", llrIcon,
					"Show cluster labels by log-likelihood ratio", 'r');
			miAction = new VizAction("Display Terms by MI", miIcon,
					"Show cluster labels by mutual information", 'm');
			termLabelColorAction = new VizAction("Text Color: Term Label",
					null, "Set term label color", 'R');
			simColorAction = new VizAction("Text Color: Similarity Label",
					null, "Set similarity label color", 'U');
			articleLabelColorAction = new VizAction(
					"Text Color: Article Label", null,
					"Set article label color", 'a');
			uniformedDocLabelAction = new VizAction(
					"Label Font Size: Node: Uniformed/Proportional", null,
					"Set uniformed labels", 'u');
			clusterLabelColorAction = new VizAction(
					"Text Color: Cluster Label", null,
					"Set cluster label color", 'j');
			clusterFontProportionalAction = new VizAction(
					"Label Font Size: Cluster: Uniformed/Proportional", null,
					"Set cluster label font size proportional to cluster size",
					'k');
			toggleLabelOutlineAction = new VizAction(
					"Label Outline: Show/Hide", null,"Add/Hide label outline", 'h');

			// Node rendering actions choose a render vector on the panel; tree rings and cluster
			// membership share RenderDefault and are told apart only by the cluster-render flag.
			nodeRenderTreeringAction = new VizAction("Tree Ring History", treeRingIcon,
					"Node size == tree ring history", '0');

			nodeRenderCentralityAction = new VizAction("Centrality", centralityIcon,
					"Node size == centrality", '1');

			nodeRenderSigmaAction = new VizAction("Sigma", sigmaIcon,
					"Node size == sigma", '2');

			nodeRenderPageRankAction = new VizAction("PageRank Scores",
					pageRankIcon, "Node size == PageRank scores",
					'3');

			nodeRenderUniformAction = new VizAction("Uniform Size",
					uniformIcon, "Node size == uniform size",
					'4');
			
			nodeRenderClusterAction = new VizAction("Cluster Membership", clusterMembershipIcon,
					"Nodes colored by cluster membership", '5');

			nodeRenderTCAction = new VizAction(
					"WOS TC", tcIcon,
					"Node size == WOS TC", '6');

			nodeFillColorAction = new VizAction(
					"Node Fill Color", null, "Set the fill color for nodes",
					'7');

			nodeOutlineColorAction = new VizAction(
					"Node Outline Color", null,
					"Set the outline color for nodes", '8');

			// Adding an Action to a toolbar creates a button bound to that action, so its icon,
			// tooltip and handler are the same as those of any menu item made from the same
			// action.
			toolbar = new JToolBar("Controls");

			// Place the actions in the toolbar
			toolbar.add(saveAction);
			toolbar.add(savePNGAction);

			toolbar.addSeparator();

			toolbar.add(startAction);
			toolbar.add(stopAction);

			toolbar.addSeparator();
			toolbar.add(legendAction);
			toolbar.add(backgroundAction);
			toolbar.add(blackBackgroundAction);
			toolbar.add(whiteBackgroundAction);

			toolbar.add(clusteringAction);
			toolbar.add(clusteringAction1);
			toolbar.add(labelingAction_T);
			toolbar.add(labelingAction_D);
			toolbar.add(labelingAction_A);
			toolbar.add(tfidfAction);
			toolbar.add(llrAction);
			toolbar.add(miAction);

			toolbar.add(nodeRenderTreeringAction);
			toolbar.add(nodeRenderCentralityAction);
			toolbar.add(nodeRenderSigmaAction);
			toolbar.add(nodeRenderPageRankAction);
			toolbar.add(nodeRenderUniformAction);

			toolbar.add(nodeRenderClusterAction);
			toolbar.add(nodeRenderTCAction);
		} catch (Exception e) {
			System.err.println("Spring(443): " + e.getMessage());
		}

		fileMenu = new JMenu("File");
		viewMenu = new JMenu("View");
		exportMenu = new JMenu("Export");
		layoutMenu = new JMenu("Layout");
		displayMenu = new JMenu("Display");
		filterMenu = new JMenu("Filtering");
		advancedMenu = new JMenu("Advanced");
		// special menu options are only for users who entered the password
		advancedMenu.addMenuListener(new MenuListener() {
			// Runs every time the Advanced menu opens; if the password has not been accepted,
			// askPassword iconifies this window and brings the password frame to the front.
			public void menuSelected(MenuEvent e) {
				if (!pwd.IsPasswordCorrect()) {
					askPassword();
				}
			}
			public void menuDeselected(MenuEvent e) {}
			public void menuCanceled(MenuEvent e) {}
		});

		openItem = new JMenuItem("Open Visualization");
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SliceImage();

			}
		});

		openLayoutItem = new JMenuItem("Open Visualization");

		openLayoutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Load a saved layout file
				GraphPanel p = panel.openSavedLayout(false);
				// Only a non-null panel from openSavedLayout is handed to the parent window and
				// repainted; a null result leaves the current panel in place.
				if (p != null) {
					panel.getParentWindow().setGraphPanel(p);
					repaint();
				}
			}
		});

		// Overlay layers are handled entirely by the panel; this item and the next only forward to
		// addNetworkLayer and removeNetworkLayers.
		openOverLayFilesItem = new JMenuItem("Add a New Network Layer");
		openOverLayFilesItem.setToolTipText("Add one network layer as an overlay with the format of key1 tab key2.");
		openOverLayFilesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.addNetworkLayer();
			}
		});

		removeOverLayFilesItem = new JMenuItem("Remove Network Layers");
		removeOverLayFilesItem.setToolTipText("Remove all existing network layers.");
		removeOverLayFilesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.removeNetworkLayers();
			}
		});

		// JMenu.add(Action) builds and appends an item; the later fileMenu.add of the same item
		// moves it, because a Swing component has only one parent, so the final menu order follows
		// the later adds.
		saveLayoutItem = fileMenu.add(saveAction);

		openLayoutPlusItem = new JMenuItem("Open LayoutPlus");
		openLayoutPlusItem.setToolTipText("Open layout with predefined coordinates");
		openLayoutPlusItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Load a saved layout file
				GraphPanel p = panel.openLayoutPlus();
				if (p != null) {
					panel.getParentWindow().setGraphPanel(p);
					repaint();
				}
			}
		});
		saveLayoutPlusItem = new JMenuItem("Save LayoutPlus");
		saveLayoutPlusItem.setToolTipText("Store layout and a pajek net format file");
		saveLayoutPlusItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.saveLayoutPlus();
			}
		});

		saveDataItem = new JMenuItem("Save Content Data to File");
		saveDataItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Save content data to a file
				panel.saveContentData();
				
				panel.paintImmediately(0, 0, panel.getWidth(), panel
							.getHeight());
			}
		});

		saveData2DBItem = new JMenuItem("Save Content Data to Database");
		// Created disabled and placed only in the Advanced menu.
		saveData2DBItem.setEnabled(false);
		saveData2DBItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Save content data in DB                
				panel.saveContentData2DB();                
				panel.paintImmediately(0, 0, panel.getWidth(), panel
						.getHeight());
			}
		});

		saveAsItem = new JMenuItem("Save As");
		printItem = fileMenu.add(savePNGAction);

		exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears the panel's relaxer before stopping it and then disposes only this
				// window, the same steps the window-closing handler takes.
				panel.relaxer = null;
				panel.stop();
				dispose();
			}
		});

		// generate a narrative report
		generateHTMLItem = new JMenuItem("Generate a Narrative");
		// The narrative is built in a fixed order: cluster info, source, project home and graph
		// table are set before init, then buildTable, then showHTML. batchModeRun ends with the
		// same sequence.
		generateHTMLItem.setToolTipText("Generate and display a summary of the network in HTML");
		generateHTMLItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String projectHomePath = currentProject.getProjectHomePath();

				Clusters clusters = new Clusters();

				clusters.setClusterInfoMap(panel.getCluster_info_map());

				clusters.setSource(panel.getSource());

                                clusters.setProjectHome(projectHomePath);

				clusters.setGraphTable(new GraphTable(panel.nodesVec, projectHomePath));

				clusters.init();

				clusters.buildTable();

				clusters.showHTML();
			}
		});

		batchModeItem = new JMenuItem("Run Batch Mode");
		batchModeItem.setToolTipText("Auto save intermediate results for clustering, labeling, and narrative report.");
		batchModeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				batchModeRun();
			}
		});

		// sub items for Advanced Menue
		advancedMenu.add(saveData2DBItem);
		/* end of advanced user menu */

		fileMenu.add(openLayoutItem);
		fileMenu.add(saveLayoutItem);

		fileMenu.addSeparator();
		fileMenu.add(openLayoutPlusItem);
		fileMenu.add(saveLayoutPlusItem);
		
		fileMenu.addSeparator();
		fileMenu.add(openOverLayFilesItem);
		fileMenu.add(removeOverLayFilesItem);

		fileMenu.addSeparator();
		fileMenu.add(saveDataItem);

		fileMenu.addSeparator();
		fileMenu.add(printItem);

		fileMenu.addSeparator();
		fileMenu.add(exitItem);


		citationBurstHistoryItem = new JMenuItem("Citation Burst History");

		citationBurstHistoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes the panel's intervals and the project home path, which
				// launchCitationBurstHistoryView uses as the name for the history lookup.
				String projectHomePath = currentProject.getProjectHomePath();

				ArrayList intervals = panel.getIntervals();

				launchCitationBurstHistoryView(intervals, projectHomePath);
			}
		});

		viewMenu.add(citationBurstHistoryItem);

		tableItem = new JMenuItem("Network Summary Table");
		tableItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Turns the panel's citation growth display on before building a GraphTable over
				// the panel's current nodes and showing its window.
				panel.setShowCitationGrowthRate(true);
				new GraphTable(panel.nodesVec, currentProject
						.getProjectHomePath()).showWindow(true);
			}
		});
		exportMenu.add(tableItem);

		exportMenu.addSeparator();
		// export network data
		exportRBItemDL = new JRadioButtonMenuItem(
				"UCINET Network Format (DL)");

		exportRBItemDL.setSelected(false);
		exportRBItemDL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Export nets to UCINET Net file
				exportDL();
			}
		});
		

		exportRBItemPajek = new JRadioButtonMenuItem(
				"Pajek (.net)");
		exportRBItemPajek
				.setToolTipText("exported as an adjacency list of similarity");
		exportRBItemPajek.setSelected(true);
		exportRBItemPajek.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Export nets to Pajek net file
				exportPajek();
			}
		});
		
		exportRBItemPajek2 = new JRadioButtonMenuItem(
				"Pajek (.net with time intervals)");
		exportRBItemPajek2.setSelected(false);
		exportRBItemPajek2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Export nets to Pajek net file
				exportPajek2();
			}
		});


		exportRBItemKey2Key = new JRadioButtonMenuItem(
		"Save As a Network Layer");

		exportRBItemKey2Key.setToolTipText("Two-Column Tab Delimited Pairwise Linkage");
		
		exportRBItemKey2Key.setSelected(false);
		exportRBItemKey2Key.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Export nets to Tab Delimited Pairwise Linkage
				exportTwoColumnTabDelimited();
			}
		});

		
		// create the button group 
		ButtonGroup networkBG = new ButtonGroup();
		// The four export entries share one ButtonGroup, so exactly one appears marked, yet each
		// click runs its export directly, even on the entry that was already marked.
		networkBG.add(exportRBItemDL);
		networkBG.add(exportRBItemPajek);
		networkBG.add(exportRBItemPajek2);
		networkBG.add(exportRBItemKey2Key);

		
		JMenu subMenu = new JMenu("Network");
		subMenu.add(exportRBItemPajek);
		
		subMenu.add(exportRBItemPajek2);
		subMenu.add(exportRBItemDL);
		subMenu.add(exportRBItemKey2Key);



		exportMenu.add(subMenu);
		
		clusterExportItem = new JMenuItem("Clustering + Labeling + Save Cluster Files");
		clusterExportItem.setToolTipText("Clean up existing files, generate clusters, add labels, and save new files");
		clusterExportItem.setEnabled(true);
		clusterExportItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enables cluster membership export on the panel, makes sure the clusters folder
				// exists, deletes the files TextFileFilter accepts there, clusters only if no
				// partition exists yet, and labels with title terms. A failed mkdirs ends the
				// command before anything is deleted.
				panel.setEnableExportClusterInfo(true);
				String outputPath = panel.getSignature().getProjectHomePath();
				String clustersPath = outputPath + File.separator + "clusters";

				// clean up existing files in the cluster/ directory
				File dir = new File(clustersPath);

				if (!dir.exists()) {
					boolean success = dir.mkdirs();

					if (!success) {
						return;
					}
				}

				File[] cluster_files = dir.listFiles(new TextFileFilter());

				for (File cf : cluster_files) {
					cf.delete();
				}

				// generate clusters, do labeling, save files

				if (partition == null) {
					spectralClustering(0);
				}

				labelAllClusters(0);
			}
		});

		clusterDBLoadItem = new JMenuItem("Load Cluster Membership to DB");
		clusterDBLoadItem.setEnabled(true);
		clusterDBLoadItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Unlike the export item, this always reclusters, replacing any existing
				// partition, before labeling with title terms.
				panel.setEnableLoadClusterInfoToDB(true);

				spectralClustering(0);

				labelAllClusters(0);
			}
		});

		exportMenu.addSeparator();
		exportMenu.add(clusterExportItem);
		exportMenu.add(clusterDBLoadItem);

		// Added here through the action and again below with layoutMenu.add, which moves each item
		// to its final place after the Views submenu.
		runItem = layoutMenu.add(startAction);
		stopItem = layoutMenu.add(stopAction);
		// The two algorithm items only set panel.modeA: true for Kamada and Kawai, false for force
		// directed. The change applies the next time the layout runs.
		kamadaItem = new JRadioButtonMenuItem("Kamada and Kawa");
		kamadaItem.setSelected(true);
		kamadaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.modeA = true;
			}
		});

		forceItem = new JRadioButtonMenuItem("Force Directed");
		forceItem.setSelected(false);

		forceItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.modeA = false;
			}
		});

		modeItem = new JMenu("Layout Algorithm");

		// create the button group 
		ButtonGroup bg = new ButtonGroup();
		bg.add(kamadaItem);
		bg.add(forceItem);

		modeItem.add(kamadaItem);
		modeItem.add(forceItem);

		stepItem = new JMenuItem("Set Max Iterations");
		stepItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Integer.parseInt throws NumberFormatException both for a cancelled dialog (null)
				// and for text that is not an integer, so either case leaves the maximum
				// unchanged.
				String s = JOptionPane.showInputDialog(null, "Current ("
						+ panel.getMaxIteration() + "): ");
				try {
					panel.setMaxIteration(Integer.parseInt(s));
					panel.paintImmediately(panel.getBounds());
				} catch (NumberFormatException nfe) {
				}
			}
		});
		
		// The Yes and No items pass true and false to setEqualLength; No is selected at start to
		// match the panel's initial choice.
		yesEqualLengthItem = new JRadioButtonMenuItem("Yes");
		yesEqualLengthItem.setSelected(false);
		yesEqualLengthItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.setEqualLength(true);
			}
		});

		noEqualLengthItem = new JRadioButtonMenuItem("No");
		noEqualLengthItem.setSelected(true);

		noEqualLengthItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.setEqualLength(false);
			}
		});
		equalLengthItem = new JMenu("Uniformed Edge Length");

		// create the button group 
		ButtonGroup bgEqualLengthGroup = new ButtonGroup();
		bgEqualLengthGroup.add(yesEqualLengthItem);
		bgEqualLengthGroup.add(noEqualLengthItem);

		equalLengthItem.add(yesEqualLengthItem);
		equalLengthItem.add(noEqualLengthItem);

		layoutscaleItem = new JMenuItem("Set Layout Scale");
		layoutscaleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A reply that is not a number is ignored; otherwise the scale is applied and the
				// panel is repainted at once.
				String s = JOptionPane.showInputDialog(null, "Current ("
						+ panel.getLayoutScale() + "): ");
				try {
					panel.setLayoutScale(Float.parseFloat(s));
					panel.paintImmediately(panel.getBounds());
				} catch (NumberFormatException nfe) {
				}
			}
		});

		stepsToStretchStopItem = new JMenuItem(
				"Set the Time to Seperate Clusters");

		stepsToStretchStopItem
				.setToolTipText("The larger the value, the further apart the clusters.");
		stepsToStretchStopItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The prompt shows the current value; per the tooltip, larger values push clusters
				// further apart.
				String s = JOptionPane.showInputDialog(null,
						"Current Value ("
								+ panel.getStepsToStretchStop()
								+ "): ");
				try {
					panel.setStepsToStretchStop(Integer.parseInt(s));
					panel.paintImmediately(panel.getBounds());
				} catch (NumberFormatException nfe) {
				}
			}
		});

		dampingFactorItem = new JMenuItem("Set Damping Factor");
		dampingFactorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The reply is parsed as an integer; the range shown in the prompt is not checked
				// here.
				String s = JOptionPane.showInputDialog(null, "Current ("
						+ panel.getBorderDampingFactor() + ") [0-10]: ");
				try {
					panel.setBorderDampingFactor(Integer.parseInt(s));
					panel.paintImmediately(panel.getBounds());
				} catch (NumberFormatException nfe) {
				}
			}
		});

		spotlightItem = new JRadioButtonMenuItem("Spotlight");
		spotlightItem.setSelected(false);
		spotlightItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Flips the panel's flag rather than reading this item's own selection; the
				// Spotlight check box in setGUI and the Spotlight action change the same flag.
				panel.SpotLight = !panel.SpotLight;
				panel.paintImmediately(panel.getBounds());
			}
		});

		showPublicationTypeItem = new JRadioButtonMenuItem(
				"Show Publication Type");
		
		showPublicationTypeItem.setSelected(false);
		
		showPublicationTypeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Toggles from the panel's current value, so the item and the panel can disagree
				// if the panel was changed elsewhere.
				panel.setShowPublicationType(!panel.ShowPublicationType);
				panel.paintImmediately(panel.getBounds());
			}
		});

		alphaItem = new JMenuItem("Set Level of Transparency");
		alphaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The reply is parsed as a float; the panel repaints whether or not parsing
				// succeeded.
				String s = JOptionPane.showInputDialog(null, "Current ("
						+ panel.getAlpha() + "): ");
				try {
					panel.setAlpha(Float.parseFloat(s));
				} catch (NumberFormatException nfe) {
				}
				panel.paintImmediately(panel.getBounds());
			}
		});

		darknessItem = new JMenuItem("Colormap: Darkness");
		darknessItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// Both numbers must parse. If the second one fails, light has already changed
					// but colormapChanged is not called, so the new value has not been applied
					// yet.
					light = Integer.parseInt(JOptionPane
							.showInputDialog("Input lightness (0...):"));
					dark = Integer.parseInt(JOptionPane
							.showInputDialog("Input darkness (...250):"));

					colormapChanged();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		colormapColorRadioItem = new JRadioButtonMenuItem("Color");
		colormapColorRadioItem.setSelected(true);
		colormapColorRadioItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Both colormap radio items flip Monochrome on every click instead of setting a
				// fixed value, then call colormapChanged.
				Monochrome = !Monochrome;
				colormapChanged();
			}
		});

		colormapMonoRadioItem = new JRadioButtonMenuItem("Monochrome");
		colormapMonoRadioItem.setSelected(false);
		colormapMonoRadioItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Monochrome = !Monochrome;
				colormapChanged();
			}
		});

		circleShapeItem = new JRadioButtonMenuItem("Circle");
		circleShapeItem.setSelected(true);
		circleShapeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// Both shape items flip the panel's square-shape flag rather than setting it.
					panel.setSquareShape(!panel.getSquareShape());
				} catch (NumberFormatException nfe) {
				}
				panel.paintImmediately(panel.getBounds());
			}
		});

		squareShapeItem = new JRadioButtonMenuItem("Square");
		squareShapeItem.setSelected(false);
		
		squareShapeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.setSquareShape(!panel.getSquareShape());
				} catch (NumberFormatException nfe) {
				}
				panel.paintImmediately(panel.getBounds());
			}
		});

		viewRBClusterItem = new JRadioButtonMenuItem("Cluster View");
		viewRBClusterItem.setSelected(true);
		viewRBClusterItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Stops the layout, switches the panel to view 0 and restarts it; the TimeZone
				// item does the same with view 2. These view numbers match those used by the radio
				// buttons built in setGUI.
				panel.stop();
				panel
						.setCurrentView(0);
				panel.start();
			}
		});
		viewRBTimeZoneItem = new JRadioButtonMenuItem(
		"TimeZone View");
		viewRBTimeZoneItem.setSelected(false);
		viewRBTimeZoneItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.stop();
				panel
						.setCurrentView(2);
				panel.start();
			}
		});
		
		JMenu rbMenu = new JMenu("Views");
		ButtonGroup viewsGp = new ButtonGroup();
		viewsGp.add(viewRBClusterItem);
		viewsGp.add(viewRBTimeZoneItem);
		
		rbMenu.add(viewRBClusterItem);
		rbMenu.add(viewRBTimeZoneItem);
		
		showCitationGrowthRateItem = new JRadioButtonMenuItem("Show Citation Burst");
		showCitationGrowthRateItem.setSelected(true);
		// Only ever turns the citation growth display on; nothing in this menu turns it off.
		showCitationGrowthRateItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.setShowCitationGrowthRate(true);
			}
		});
		
		// Final layout menu order: views, start and stop, algorithm and edge-length options,
		// scale, damping and iterations, then cluster separation time.
		layoutMenu.add(rbMenu);
		
		layoutMenu.addSeparator();
		layoutMenu.add(runItem);
		layoutMenu.add(stopItem);
		layoutMenu.addSeparator();
		layoutMenu.add(modeItem);
		layoutMenu.add(equalLengthItem);

		layoutMenu.addSeparator();

		layoutMenu.add(layoutscaleItem);
		layoutMenu.add(dampingFactorItem);
		layoutMenu.add(stepItem);
		

		layoutMenu.addSeparator();
		layoutMenu.add(stepsToStretchStopItem);

		JMenu subMenu1 = new JMenu("Colormap Palate");

		// create the button group 
		ButtonGroup colormapGp = new ButtonGroup();
		colormapGp.add(colormapColorRadioItem);
		colormapGp.add(colormapMonoRadioItem);

		// add these two items to the submenue
		subMenu1.add(colormapColorRadioItem);
		subMenu1.add(colormapMonoRadioItem);
		displayMenu.add(backgroundAction);
		displayMenu.add(blackBackgroundAction);
		displayMenu.add(whiteBackgroundAction);
		displayMenu.add(subMenu1);
		displayMenu.add(darknessItem);
		displayMenu.add(alphaItem);

		displayMenu.addSeparator();

		// node rendering types
		JMenu subMenu2 = new JMenu("Node Rendering Type");
		// Reuses the toolbar's node rendering actions, so menu and toolbar stay in step.
		subMenu2.add(nodeRenderTreeringAction);
		subMenu2.add(nodeRenderCentralityAction);
		subMenu2.add(nodeRenderSigmaAction);
		subMenu2.add(nodeRenderPageRankAction);
		subMenu2.add(nodeRenderUniformAction);
		subMenu2.add(nodeRenderClusterAction);
		subMenu2.add(nodeRenderTCAction);

		// select the node drawing figure

		JMenu nodeShapeGp = new JMenu("Node Shape");

		// create the button group 
		ButtonGroup nodeShapeBG = new ButtonGroup();
		nodeShapeBG.add(squareShapeItem);
		nodeShapeBG.add(circleShapeItem);

		nodeShapeGp.add(circleShapeItem);
		nodeShapeGp.add(squareShapeItem);
		
		displayMenu.add(nodeShapeGp);

		// add Entropy as an item to render nodes		

		JMenu subMenu3 = new JMenu("Node Size");

		// Entropy, relative entropy and information bias each toggle a panel setting; term
		// frequency calls setDefaultNodeSize. The four items share one ButtonGroup.
		nodeSize_Entropy_Item = new JRadioButtonMenuItem("Entropy");
		nodeSize_Entropy_Item.setToolTipText("Entropy of term occurrency");
		nodeSize_Entropy_Item.setSelected(false);
		nodeSize_Entropy_Item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleEntropy();
				} catch (NumberFormatException nfe) {
				}
				panel.paintImmediately(panel.getBounds());
			}
		});

		nodeSize_Relative_Entropy_Item = new JRadioButtonMenuItem("Relative Entropy");
		nodeSize_Relative_Entropy_Item.setToolTipText("Relative to the overall freq distribution");
		nodeSize_Relative_Entropy_Item.setSelected(false);
		nodeSize_Relative_Entropy_Item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleRelativeEntropy();
				} catch (NumberFormatException nfe) {
				}
				panel.paintImmediately(panel.getBounds());
			}
		});



		nodeSize_InfoBias_Item = new JRadioButtonMenuItem("Information Bias");
		nodeSize_InfoBias_Item.setToolTipText("Information Bias T(a:B)");
		nodeSize_InfoBias_Item.setSelected(false);
		nodeSize_InfoBias_Item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleInfoBias();
				} catch (NumberFormatException nfe) {
				}
				panel.paintImmediately(panel.getBounds());
			}
		});

		nodeSize_Freq_Item = new JRadioButtonMenuItem("Term Frequency");
		nodeSize_Freq_Item.setToolTipText("Use term frequency");
		nodeSize_Freq_Item.setSelected(true);
		nodeSize_Freq_Item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.setDefaultNodeSize();
				} catch (NumberFormatException nfe) {
				}
				panel.paintImmediately(panel.getBounds());
			}
		});

		// create the button group for node sizes
		ButtonGroup nodeSizeBG =  new ButtonGroup();

		nodeSizeBG.add(nodeSize_Entropy_Item);
		nodeSizeBG.add(nodeSize_Relative_Entropy_Item);
		nodeSizeBG.add(nodeSize_Freq_Item);
		nodeSizeBG.add(nodeSize_InfoBias_Item);


		subMenu3.add(nodeSize_Freq_Item);
		subMenu3.add(nodeSize_Entropy_Item);
		subMenu3.add(nodeSize_Relative_Entropy_Item);
		subMenu3.add(nodeSize_InfoBias_Item);

		displayMenu.add(subMenu3);

		// node fill and outline colors
		displayMenu.add(nodeFillColorAction);
		displayMenu.add(nodeOutlineColorAction);

		
		displayMenu.addSeparator();
		
		displayMenu.add(uniformedDocLabelAction);
		displayMenu.add(clusterFontProportionalAction);
		displayMenu.add(toggleLabelOutlineAction);
		

		displayMenu.addSeparator();

		displayMenu.add(articleLabelColorAction);
		displayMenu.add(termLabelColorAction);
		displayMenu.add(simColorAction);
		displayMenu.add(clusterLabelColorAction);

		displayMenu.addSeparator();

		// connection shape
		straightLineItem = new JRadioButtonMenuItem("Straightline");
		// Both line-shape items call updateLineShape with no argument, so the panel decides which
		// shape to draw.
		straightLineItem.setSelected(true);
		straightLineItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.updateLineShape();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		curvedLineItem = new JRadioButtonMenuItem("Spline");
		curvedLineItem.setSelected(false);

		curvedLineItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.updateLineShape();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		JMenu subMenu5 = new JMenu("Line Shape");

		// create the button group for line shapes
		ButtonGroup lineShapeBG = new ButtonGroup();

		lineShapeBG.add(straightLineItem);
		lineShapeBG.add(curvedLineItem);

		subMenu5.add(straightLineItem);
		subMenu5.add(curvedLineItem);

		displayMenu.add(subMenu5);

		displayMenu.add(showDashedLineAction);
		displayMenu.add(dashedLineColorAction);

		displayMenu.add(showSolidLineAction);
		displayMenu.add(solidLineColorAction);

		JMenuItem showSimItem = new JMenuItem("Link Strengths: Show/Hide");

		showSimItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// Flips the link-strength labels from the panel's current value and repaints.
					panel.setShowSim(!panel.getShowSim());
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});
		displayMenu.add(showSimItem);

		displayMenu.addSeparator();

		JMenuItem toggleShowSignature = new JMenuItem("Show/Hide Signature");
		toggleShowSignature.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// This menu item shows or hides the signature by calling the panel's
					// toggleShowLegend.
					panel.toggleShowLegend();
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});
		displayMenu.add(toggleShowSignature);

		JMenuItem toggleShowClusterIDs = new JMenuItem("Show/Hide Cluster IDs");
		toggleShowClusterIDs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleShowClusterIDs();
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		JMenuItem toggleShowClusterLabels = new JMenuItem("Show/Hide Cluster Labels");
		toggleShowClusterLabels.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleShowClusterLabels();
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		JMenuItem toggleShowConvexHullSignature = new JMenuItem(
				"Cluster Profile: Convex Hull: Show/Hide");
		toggleShowConvexHullSignature.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleShowConvexHull();
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		JMenuItem toggleConvexHullColor = new JMenuItem(
				"Cluster Profile: Convex Hull: Toggle Fill Color Patterns");
		
		toggleConvexHullColor.setToolTipText("Uniformed or unique fill color patterns for convex hulls of clusters.");
		// Switches convex hull fill between one shared color and a color per cluster.
		toggleConvexHullColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleClusterInfoUniformedFillColor();
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});
		JMenuItem toggleConvexHullSingleColor = new JMenuItem(
				"Cluster Profile: Convex Hull: Select a Fill Color");
		
		toggleConvexHullSingleColor.setToolTipText("Select a fill color  for convex hulls of clusters.");
		toggleConvexHullSingleColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// Each color change in the chooser turns uniform fill on and applies the
					// chosen color, repainting while the chooser window stays open; closing it
					// disposes only that frame.
					jcc = new JColorChooser();
					
					jcc.getSelectionModel().addChangeListener(
							new ChangeListener() {
								public void stateChanged(ChangeEvent e) {
									Color newColor = jcc.getColor();

									panel.setUseUniformedFillColor(true);
									panel.setClusterInfoUniformedFillColor(newColor);
									
									panel.repaint();
								}
							});
					JFrame frame = new JFrame("SolveNor - Choose a Fill Color for Cluster Convex Hulls");
					frame.getContentPane().add(jcc);

					frame.pack();
					frame.setDefaultCloseOperation(
							JFrame.DISPOSE_ON_CLOSE);
					frame.setVisible(true);
					
				} catch (NumberFormatException nfe) {
				}
			}
		});

		JMenuItem toggleShowCircle = new JMenuItem("Cluster Profile: Circle: Show/Hide");
		
		toggleShowCircle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.toggleShowCircle();
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		
		displayMenu.add(toggleShowClusterIDs);
		displayMenu.add(toggleShowClusterLabels);
		displayMenu.addSeparator();
		displayMenu.add(toggleShowCircle);
		displayMenu.add(toggleShowConvexHullSignature);
		displayMenu.add(toggleConvexHullColor);
		displayMenu.add(toggleConvexHullSingleColor);

		displayMenu.addSeparator();
		
		JMenuItem toggleOverlayLabel = new JMenuItem("Structural Variation: Node Labels: Show/Hide");
		
		toggleOverlayLabel.setToolTipText("Structural Variation: Show/Hide labels on nodes connected by citing articles. ");
		
		toggleOverlayLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Shows or hides labels on nodes linked through citing articles, per the tooltip,
				// by toggling the panel's overlay labels.
				try {
					panel.toggleOverlayLabel();
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});
		displayMenu.add(toggleOverlayLabel);
		
		displayMenu.addSeparator();
		
		// toggle CSTA labels 
		cstaCategoryItem = new JRadioButtonMenuItem("Category");
		// Category passes true and Discipline passes false to setCSTA_Category; the Discipline
		// item is listed first in the menu.
		cstaCategoryItem.setSelected(true);
		cstaCategoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.setCSTA_Category(true);
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		cstaDisciplineItem = new JRadioButtonMenuItem("Discipline");
		cstaDisciplineItem.setSelected(false);
		cstaDisciplineItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					panel.setCSTA_Category(false);
					panel.repaint();
				} catch (NumberFormatException nfe) {
				}
			}
		});

		JMenu cstaMenu = new JMenu("CSTA Labels");

		// create the button group for CSTA labels
		ButtonGroup scaleBG = new ButtonGroup();

		scaleBG.add(cstaCategoryItem);
		scaleBG.add(cstaDisciplineItem);

		cstaMenu.add(cstaDisciplineItem);
		cstaMenu.add(cstaCategoryItem);

		displayMenu.add(cstaMenu);

		filterMenu.add(spotlightItem);
		filterMenu.addSeparator();

		filterMenu.add(showCitationGrowthRateItem);

		filterMenu.add(showPublicationTypeItem);

		filterMenu.addSeparator();


	
		filterByListItem = new JMenu("Filter by List");
		// The menu is enabled only when at least one filter file exists. Each file gets a radio
		// item with a FilterItemListener, followed by a None item, all in one group; with no files
		// filterItems stays null.
		filters = getFilterFiles();
		filterByListItem.setEnabled(filters != null
				&& filters.length > 0);
		filterByListItem
				.setToolTipText("Display node labels selectively if the node label's header matches to \nstring items listed in predefined lists *.filterlist, i.e. Einstein E, 1905, ...... is a match to Einstein E in the filter list.");
		filterItems = null;
		ButtonGroup bgForFilters = new ButtonGroup();
		if (filters != null && filters.length > 0) {
			filterItems = new JRadioButtonMenuItem[filters.length + 1];
			for (int i = 0; i < filters.length; i++) {
				filterItems[i] = new JRadioButtonMenuItem(filters[i]
						.getName());
				bgForFilters.add(filterItems[i]);
				filterItems[i].addItemListener(new FilterItemListener(
						filters[i], this));
				filterByListItem.add(filterItems[i]);
			}
			filterItems[filters.length] = new JRadioButtonMenuItem("None");
			bgForFilters.add(filterItems[filters.length]);
			filterByListItem.add(filterItems[filters.length]);
		}
		filterMenu.add(filterByListItem);

		filterMenu.addSeparator();

		fetchPubMedItem = new JMenuItem("Touch Up with PubMed");
		fetchPubMedItem.setToolTipText("Fetch matching PubMed records to amend displayed items.");
		
		fetchPubMedItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Hands the whole update to the panel, which amends displayed items from
						// matching PubMed records.
						panel.pubmedTouchUp();						
					}
				});
		
		filterMenu.add(fetchPubMedItem);

		clusteringMenu = new JMenu("Clustering");

		adjustClustersItem = new JMenuItem("Adjust Clusters");
		adjustClustersItem.setToolTipText("Adjust positions of clusters");
		// Created disabled; its handler moves cluster positions through the panel's
		// shift_clusters.
		adjustClustersItem.setEnabled(false);
		adjustClustersItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// shift_clusters
				panel.shift_clusters();
			}
		});

		linkEnhancementItem = new JMenuItem("Link Filtering");
		linkEnhancementItem.setToolTipText("Remove links between clusters");
		linkEnhancementItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs linkEnhancement, which clusters first if needed and then gives the
				// partition to the panel.
				linkEnhancement();
			}
		});

		wekaItem = new JMenuItem("Expectation Maximization (EM)");
		wekaItem.setToolTipText("EM on bibliographic attributes");
		wekaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens an expectation maximization run over the current panel through the Weka
				// helper class.
				new Weka(panel);
			}
		});

		labelAllClustersItem = new JMenu("2. Label Clusters");

		labelAllClustersItem.add(labelingAction_T);
		labelAllClustersItem.add(labelingAction_D);
		labelAllClustersItem.add(labelingAction_A);

		cluster_label_freqItem = new JRadioButtonMenuItem(
				"Weighted Term Frequency (tf*idf)");
		cluster_label_freqItem.setSelected(true);
		// tf*idf is marked as the starting choice, matching labelAllClusters, which resets the
		// label type to LabelByFreq after every labeling run.
		cluster_label_freqItem.setToolTipText("Select cluster labels by term frequency weighted by idf.");

		cluster_label_freqItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel
						.setClusterLabelType(ClusterInfo.LabelByFreq);
			}
		});

		cluster_label_llrItem = new JRadioButtonMenuItem(
				"Log-Likelihood Ratio");
		cluster_label_llrItem.setSelected(false);
		cluster_label_llrItem.setToolTipText("Select cluster labels by log-likelihood ratio.");

		cluster_label_llrItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel
						.setClusterLabelType(ClusterInfo.LabelByLLR);
			}
		});

		cluster_label_miItem = new JRadioButtonMenuItem(
				"Mutual Information");
		cluster_label_miItem.setToolTipText("Select cluster labels by mutual information.");

		cluster_label_miItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.setClusterLabelType(ClusterInfo.LabelByMI);
			}
		});


		// create a submenu for label algorithms
		JMenu subMenuLabel2 = new JMenu(
		"3. Display Labels Selected by Different Algorithms");

		// create the button group
		ButtonGroup bgforLabelAlgorithms = new ButtonGroup();
		bgforLabelAlgorithms.add(cluster_label_freqItem);
		bgforLabelAlgorithms.add(cluster_label_llrItem);
		bgforLabelAlgorithms.add(cluster_label_miItem);

		// add these three items to the submenue
		subMenuLabel2.add(cluster_label_freqItem);
		subMenuLabel2.add(cluster_label_llrItem);
		subMenuLabel2.add(cluster_label_miItem);

		showClustersInfoItem = new JMenuItem("4. Summarization of Clusters");
		showClustersInfoItem
				.setToolTipText("Display summaries of clusters");
		showClustersInfoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Shows a wait cursor on the panel while cluster summaries are built from the
				// project home path, then restores the default cursor.
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				String projectHome = currentProject.getProjectHomePath();
				panel.showClusterInfo(projectHome);
				panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// similarity networks of citing terms to the clusters

		drawClusterNetworkVSMItem = new JMenuItem(
		"6a. View Similarity Networks of Citing Terms (VSM)");
		
		drawClusterNetworkVSMItem.setToolTipText("Similarity network of citing terms to the clusters.");
		drawClusterNetworkVSMItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Draws the vector space model network of citing terms for all clusters, under a
				// wait cursor.
				panel.drawNetworkOfAllClustersVSM();
				panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// list top ranked terms per cluster by LSA
		listLSARankedClusterTermsItem = new JMenuItem("5. List Top Ranked Terms per Cluster by LSA");
		
		listLSARankedClusterTermsItem.setToolTipText("List the top 5 terms on term eigenvectors");
		listLSARankedClusterTermsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// The ranked term text replaces the Cluster Themes tab's content, and that tab is
				// then brought to the front.
				String listText = panel.listLSARankedClusterTerms();
				setTextOnClusterLSAPanel(listText);
				setFocusOnClusterLSAPanel();
				
				panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		drawClusterNetworkSVDItem = new JMenuItem(
		"6b. View Citing Networks to Clusters (LSA)");
		
		drawClusterNetworkSVDItem.setToolTipText("Networks of citing papers and citing terms to all clusters or a specified cluster.");
		
		drawClusterNetworkSVDItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Draws the LSA-based citing network for all clusters, under a wait cursor.
				panel.drawNetworkOfAllClustersSVD();
				
				panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		clusteringMenu.add(clusteringAction);
		clusteringMenu.add(clusteringAction1);
		clusteringMenu.addSeparator();
		clusteringMenu.add(labelAllClustersItem);
		clusteringMenu.addSeparator();
		
		clusteringMenu.add(subMenuLabel2);
		clusteringMenu.add(showClustersInfoItem);
		clusteringMenu.add(listLSARankedClusterTermsItem);
		
		clusteringMenu.addSeparator();
		clusteringMenu.add(drawClusterNetworkVSMItem);
		clusteringMenu.add(drawClusterNetworkSVDItem);
		clusteringMenu.addSeparator();
		clusteringMenu.add(wekaItem);

		this.setExportClusterInfoItem = new JMenuItem("Enable/Disable Cluster Membership Export");
		
        this.setExportClusterInfoItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            	
            	// The message is chosen from the value before the flip: if export was on, it is
            	// now off and the dialog says results will not be exported.
            	boolean flag = panel.isExportClusterInfo();
            	
            	panel.setEnableExportClusterInfo(!flag);
  
            	String message = "be exported to files.";
            	if(flag) {
            		message = "not be exported to files.";
            	}
            	
            	JOptionPane.showMessageDialog(null, "Future clustering results will " + message);
            }
        });
        
        this.setMinLabelTermsItem = new JMenuItem("Set the Minimum Number of Words for Labels");
        
        setMinLabelTermsItem.setToolTipText("Set the window for label candidate terms");
        setMinLabelTermsItem.addActionListener(new ActionListener() {

        	 public void actionPerformed(ActionEvent e) {
        		 
        		 String minTermsStr = JOptionPane.showInputDialog("Enter the minimum number of words allowed for label candidates:");
        		 
        		 // The reply must be an integer; no current value is shown in this prompt.
        		 int minTerms = Integer.parseInt(minTermsStr);
        		 
        		 panel.setMinLabelTerms(minTerms);
        	 }
        });
         
        
		labelingOptionsItem = new JMenuItem("Set Parameters");
		labelingOptionsItem.setToolTipText("Set parameters and re-run labeling functions");
		
		labelingOptionsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
        		 
        		 // Asks seven questions in turn, each pre-filled with the panel's current value,
        		 // and applies each answer right after parsing it. A reply that fails to parse
        		 // stops the sequence, so answers given before it stay applied.
        		 String minTermsStr = JOptionPane.showInputDialog(null, "Enter the minimum number of words for cluster label candidates:", String.valueOf(panel.getMin_terms()));
        		 
        		 int minTerms = Integer.parseInt(minTermsStr);
        		 
        		 panel.setMin_terms(minTerms);

        		 String maxTermsStr = JOptionPane.showInputDialog(null, "Enter the maximum number of words for cluster label candidates:", String.valueOf(panel.getMax_terms()));
        		 
        		 int maxTerms = Integer.parseInt(maxTermsStr);
        		 
        		 panel.setMax_terms(maxTerms);

        		 String titleTermMaxStr = JOptionPane.showInputDialog(null, "Enter the maximum number of title terms to select:", String.valueOf(panel.getSelectTitleTermsMax()));
        		 
        		 int titleTermsMax = Integer.parseInt(titleTermMaxStr);
            		 
        		 panel.setSelectTitleTermsMax(titleTermsMax);
        		 
        		 String indexTermsMaxStr = JOptionPane.showInputDialog(null, "Enter the maximum number of index terms to select:", String.valueOf(panel.getSelectIndexTermsMax()));
        		 
        		 int indexTermsMax = Integer.parseInt(indexTermsMaxStr);
            		 
        		 panel.setSelectIndexTermsMax(indexTermsMax);

        		 String tfidfTermsMaxStr = JOptionPane.showInputDialog(null, "Enter the maximum number of tf*idf items to display:", String.valueOf(panel.getDisplayTFIDFTermsMax()));
        		 
        		 int tfidfTermsMax = Integer.parseInt(tfidfTermsMaxStr);
            		 
        		 panel.setDisplayTFIDFTermsMax(tfidfTermsMax);

        		 String llrTermsMaxStr = JOptionPane.showInputDialog(null, "Enter the maximum number of log-likelihood items to display:", String.valueOf(panel.getDisplayLLRTermsMax()));
        		 
        		 int llrTermsMax = Integer.parseInt(llrTermsMaxStr);
            		 
        		 panel.setDisplayLLRTermsMax(llrTermsMax);
        		 
        		 
        		 
        		 // Only the exact reply 1 selects proportional cluster label fonts; any other text
        		 // selects uniform sizes.
        		 String isZeroLabelFontSizesSame = JOptionPane.showInputDialog(null, "Cluster labels: 0 - use uniformed fontsize; 1 - use porportional fontsize", String.valueOf(0));
        		 
        		 boolean proportionalClusterLabelFontSize =   (isZeroLabelFontSizesSame).equals("1");
            		 
        		 if (proportionalClusterLabelFontSize) {
        			panel.setProportionalFont(true);
        		 }
        		 else {
          			panel.setProportionalFont(false);
           		 }
        	 }
        });
		
		clusteringMenu.addSeparator();
		clusteringMenu.add(setMinLabelTermsItem);
		clusteringMenu.add(this.setExportClusterInfoItem);
		clusteringMenu.add(labelingOptionsItem);
		
		rankKeyCitersItem = new JMenuItem("Select Cluster-Summarizing Sentences");
		
		rankKeyCitersItem.setToolTipText("Select up to 10 sentences that summarize each cluster.");
		rankKeyCitersItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	// Needs the clusters folder written by the cluster export; without it the user is
            	// told to save cluster members first.
            	String outputPath = panel.getSignature().getProjectHomePath();

        		String clustersPath = outputPath + File.separator
				+ "clusters";

				File dir = new File(clustersPath);

				if (!dir.exists()) {
					JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
					return;
				}

				SentenceRanking sr = new SentenceRanking(dir);

				JFrame frame = new JFrame(
				"SolveNor: Representative Sentences from Each Cluster");
		
				frame.getContentPane().add(sr);
		
				frame.pack();
				frame.setLocationRelativeTo(null); // center the window
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);

				// The ranking runs on its own thread, started only after its frame is visible.
				new Thread(sr).start();

            }
        });

		
		explorerItem = new JMenuItem("Cluster Explorer");
		
		explorerItem.setToolTipText("explore and summarize clusters and their member items");
		
		explorerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	// Builds a Clusters table the same way the narrative does, then wires it, a
            	// SentenceRanking over the clusters folder and a GraphTable into a
            	// ClusterExplorer. The ranking thread starts after the window is shown.
            	String outputPath = panel.getSignature().getProjectHomePath();

        		String clustersPath = outputPath + File.separator
				+ "clusters";

				File dir = new File(clustersPath);

				if (!dir.exists()) {
					JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
					return;
				}

				SentenceRanking sr = new SentenceRanking(dir);
				
				Clusters clusters = new Clusters();

				clusters.setClusterInfoMap(panel.getCluster_info_map());

				clusters.setSource(panel.getSource());

				clusters.setProjectHome(outputPath);

				clusters.init();

				clusters.buildTable();
				
				ClusterExplorer ce = new ClusterExplorer();
				ce.setClusterListTable(clusters.getTable());
				ce.setHTMLArea(clusters.getHTMLArea());
				ce.setSentenceRankingPanel(sr);
				clusters.setGraphTable(new GraphTable(panel.nodesVec, outputPath));

						
				ce.setGraphTable(clusters.gtable);
				
				ce.initGUI();

            	JFrame frame = new JFrame();
				frame.setTitle("SolveNor: Cluster Explorer");
				

				frame.getContentPane().add(ce);

				frame.pack();
				frame.setLocationRelativeTo(null); // center the window
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);
				
				new Thread(sr).start();
            }
        });
	
        this.mergeCSVItem = new JMenuItem("Merge network_summay_YYYY-YYYY.csv files and structural_change_metrics.csv");
        mergeCSVItem.setToolTipText("Usage: 1) Obtain metrics such as burst, PageRank, and clustering; 2) Export>Network Summary Table>Save As CSV; 3) merge saved csv files here.");
        mergeCSVItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Per the tooltip, summary CSV files must be saved from the Network Summary Table
                // first; the merge reads from the project home.
                mergeCSV();
            }
        });
        
        synthesizingMenu = new JMenu("Synthesizing");
        
        synthesizingMenu.add(mergeCSVItem);
        synthesizingMenu.addSeparator();
        // The cluster export item is added here as well; since a Swing component has one parent,
        // this later add moves it into the Synthesizing menu.
        synthesizingMenu.add(clusterExportItem);
		synthesizingMenu.add(rankKeyCitersItem);
		synthesizingMenu.addSeparator();
		synthesizingMenu.add(explorerItem);
        
		synthesizingMenu.addSeparator();
		
		synthesizingMenu.add(generateHTMLItem);
		synthesizingMenu.addSeparator();
		synthesizingMenu.add(batchModeItem);
		
		helpMenu = new JMenu("Help");
		legendItem = new JMenuItem("Legend");
		// Legend
		legendItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane
						.showMessageDialog(
								null,

								"Legend:\n\tNode:\n\t\tTypes - I: terms, II: papers\n\t\tDiameter - frequency (I), or accumulated citations (II)\n\t\tColor of Label - red (I); blue (II)\n\t\tPurple circle - betweenness centrality (I/II)\n\nLink:\n\t\tTypes - i) I-I co-occurrence, ii) II-II co-citation, iii) I-to-II citation\n\t\tColor - the earliest year in which the connection was found\n\t\tThickness - the strength of the connection\n\nColor Mapping:\n\tBlue - Red: Begin - End");
				repaint();
				panel.paintImmediately(panel.getBounds());
			}
		});

		controlsItem = new JMenuItem("Controls");
		controlsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane
						.showMessageDialog(
								null,
								"Controls:\nSelect a single node:\n\t\tdouble click at the center of the node\n\nSelect multiple nodes (Marquee Selection):\n\t\tdrag mouse while holding down Alt\n\nDrag a node:\nyou can draw a node to any position\n\nZoom:\n\t\tdrag the zoom slider\n\nPan:\n\t\tuse horizontal and verticle sliders\n\nSliders\n\t\tLabeling threshold (low...high): more...few labels\n\t\tLabel size (small...large): fontsize small...large\n\t\tCircle size (small...large): citation tree-ring size small...large");
				repaint();
				panel.paintImmediately(panel.getBounds());
			}
		});

		aboutItem = new JMenuItem("About");
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Calendar calendar = Calendar.getInstance();
				// Uses the current calendar year for the end of the range shown in the About text.
				int year = calendar.get(Calendar.YEAR);

				JOptionPane
						.showMessageDialog(
								null,
								"SolveNor"
										+

										"\n\t(c) 2003-" + year +	" A. Developer, Sample Institute. All right reserved."
										+

										"\n\thttp://solvenor.example/\n"
										+
										"\n\tSigma = Math.pow(centrality+1, burstness)"
								);
				repaint();
				panel.paintImmediately(panel.getBounds());
			}
		});

		helpMenu.add(legendItem);
		helpMenu.add(controlsItem);
		helpMenu.add(aboutItem);

		JMenuBar menuBar = new JMenuBar();

		// The menus appear in the order they are added here.
		menuBar.add(fileMenu);
		menuBar.add(viewMenu);

		menuBar.add(exportMenu);
		menuBar.add(layoutMenu);
		menuBar.add(displayMenu);
		menuBar.add(filterMenu);
		menuBar.add(clusteringMenu);
		
		menuBar.add(synthesizingMenu);
		menuBar.add(helpMenu);

		this.setJMenuBar(menuBar);
	}

    public Spring() {
    }

    /**
     * Stores the inputs, prepares the password frame and sets the title, but builds no widgets;
     * start() must be called afterwards. The constructor replaces the shared currentProject with
     * project, and the title is set only when that or the reloaded project info is non-null.
     */
    public Spring(Project project, Signature signature, String selectedRepository,
            boolean labelKeyTermsOnly, boolean layoutTimeZone, float layoutscale, int periodID,
            ArrayList<Interval> intervals, int size, CitationNetwork net, int[] citations, float threshold_ccv,
            Article[] tops, SparseDoubleMatrix2D timed, int tz, boolean Snapshot) {

        backgroundColor = new Color(204, 204, 255);
        this.Snapshot = Snapshot;
        partition = null;

        currentProject = project;
        this.signature = signature;

        this.selectedRepository = selectedRepository;

        this.labelKeyTermsOnly = labelKeyTermsOnly;
        this.layoutTimeZone = layoutTimeZone;
        this.layoutscale = layoutscale;

        this.periodID = periodID;
        this.intervals = intervals;

        this.size = size;
        this.net = net;
        // mat is taken from net once here; clustering and the exports later read this reference,
        // not net.
        mat = net.getMat();
        this.citations = citations;

        this.threshold_ccv = threshold_ccv;
        this.tops = tops;
        this.timed = timed;

        this.tz = tz;

        filterVec = null;

        // Security checkpoint
        pwdFrame = new JFrame("Authorized Users Only");
        // The password frame is centered on the screen and packed now, but shown only when the
        // Advanced menu is opened.
        pwdFrame.setLocationRelativeTo(null);

        pwd = new Password(pwdFrame, null, this.advancedMenu);
        pwd.setOpaque(true); // content panes must be opaque
        pwdFrame.setContentPane(pwd);
        pwdFrame.pack();

        /** 1, Color Combinations */

        if (Monochrome) {
            // Monochrome still holds its initial true value at this point, so construction picks
            // light 50 and dark 150.
            light = 50;
            dark = 150;
        } else {
            /** 2, Bright Colors */
            light = 10;
            dark = 250;
        }

        // Example: with tz 5 and periodID 2 the title names interval 2; with periodID 5 or more it
        // reads Merged.
        String viewName = "Merged";
        if (periodID < tz) {
            viewName = intervals.get(periodID).toString();
        }
        // Falls back to the project info saved on disk when no project was passed.
        if (currentProject == null) {
            currentProject = Projects.reloadInfoFromFile();
        }
        if (currentProject != null) {

            mainTitle = "SolveNor: Display " + viewName + " - (c) 2003-" +
					Calendar.getInstance().get(Calendar.YEAR) + " Jane Doe" + " - Project Home: " +
					currentProject.getProjectHomePath();

        }
        setTitle(mainTitle);

    }

    /**
     * Runs setGUI in the worker's construct step and starts the panel's layout only in finished,
     * so panel.start comes after setGUI has created panel. openSavedLayoutFile relies on this by
     * polling getGraphPanel until the panel and its relaxer exist.
     */
    public void start() {

        SwingWorker worker = new SwingWorker() {
            public Object construct() {

                setGUI();
                return null;
            }

            public void finished() {
                panel.start();

            }
        };
        try {
            worker.start();

        } catch (Exception ex) {
            System.err.println("Spring(2066): " + "SwingWorker: " + ex.getMessage());
        }

    }

    /**
     * Runs the whole pipeline in one call with BatchMode true: fresh clusters folder, clustering
     * if needed, title-term labels, saved layout, default rendering with document node size 30, a
     * batch image request, a short pause, then the narrative. BatchMode is reset at the end.
     */
    public void batchModeRun() {
        BatchMode = true;
        panel.setEnableExportClusterInfo(true);

        String dir_home = currentProject.getProjectHomePath();
        String clustdir = dir_home + File.separator + "clusters";

        File clustFile = new File(clustdir);
        if (!clustFile.exists()) {
            boolean result = clustFile.mkdirs();// if the folder does not exist
            // , create it
            if (!result) {
                return;
            }
        }

        // Only files accepted by TextFileFilter are deleted, so other files in the clusters folder
        // survive.
        File[] list = clustFile.listFiles(new TextFileFilter());
        for (File aList : list) {
            aList.delete();
        }

        // Cluster only if no partition exists yet
        if (partition == null) {
            spectralClustering(0);
        }

        labelAllClusters(0);
        // BatchMode is passed on here, so the layout save runs in its batch form.
        panel.saveLayout(BatchMode);
        panel.setShowCitationGrowthRate(true);
        panel.setRenderByVector(GraphPanel.RenderDefault);
        panel.setRenderCluster(false);
        panel.setDocNodeSizeScale(30);

        // The image is requested, then the thread sleeps 500 ms before the narrative is built; an
        // interrupt only shortens the pause.
        panel.setPrintToImageBatch(true);
        try {
            Thread.sleep(500L);
        } catch (Exception ex) {
        }

        Clusters clusters = new Clusters();
        clusters.setClusterInfoMap(panel.getCluster_info_map());
        clusters.setSource(panel.getSource());
        clusters.setProjectHome(dir_home);
        clusters.setGraphTable(new GraphTable(panel.nodesVec, dir_home));
        clusters.init();
        clusters.buildTable();
        clusters.showHTML();

        BatchMode = false;
    }

    public void setEnableExportClusterMembership(boolean enabled) {
        // Only enables or disables the menu item; the panel's own export flag is set by other
        // commands.
        clusterExportItem.setEnabled(enabled);
    }
	
	/**
	 * Builds the full window: menus, color pairs, legend bar and GraphPanel first, then control
	 * widgets whose initial values and listeners read panel, then the split panes. Last it loads
	 * the panel's bookmarks, annotations, labels and edges and fills the summary tables. The order
	 * matters because every widget below reads panel, so panel must exist before any of them.
	 */
	public void setGUI() {
		try{
			setLocalMenuBar();
		} catch(Exception e){
			System.err.println("Spring(1590): "+e.getMessage());
		}
		
		// Reset to true before the color pairs are built, so each window starts with color off
		// whatever the constructor saw.
		Monochrome = true;
		
		if( currentProject == null ) {
			currentProject = Projects.reloadInfoFromFile();
		}

		// One color pair per time slice. getYear2Color spreads each pair over the years of its
		// interval, and the legend bar gets the same pairs with the interval labels.
		colormaps = ColorPair.makeColorPairArray(tz);
		year2color = this.getYear2Color(intervals, colormaps);
		bar = new LegendBar(colormaps, Interval.getLabels(intervals));
		// The panel receives this frame, mat, the color pairs and the year map built just above;
		// colormapChanged later replaces the color pairs and year map on the panel.
		panel = new GraphPanel(signature, selectedRepository,labelKeyTermsOnly,0,intervals,layoutscale,periodID,this, mat,citations, tops, timed, colormaps, threshold_ccv, size,year2color,Snapshot);

		this.setBackground(backgroundColor);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		controlPanel = new JPanel();
		controlPanel.setBorder(BorderFactory.createLoweredBevelBorder());


		if( 1 == 0 ) {
		scramble = new JButton("Layout");
		export = new JButton("Export");
		stop = new JButton("Stop");
		save = new JButton("Print");
	
		controlPanel.add(scramble);
		scramble.addActionListener(this);
		controlPanel.add(export);
		export.addActionListener(this);
		controlPanel.add(stop);
		stop.addActionListener(this);
		controlPanel.add(save);
		save.addActionListener(this);
		}   
		 
		// Shared preferred size for most sliders, 100 by 25 pixels.
		int sliderWidth=100,sliderHeight=25;
	    Dimension sliderSize = new Dimension(sliderWidth,sliderHeight);

        // Scale from 0 to 100, starting at 15; the value goes straight to panel.setScale and no
        // field displays it.
        sliderScale = new JSlider(JSlider.HORIZONTAL, 0, 100,15);
        sliderScale.setMajorTickSpacing(25);
        sliderScale.setPaintTicks(true);
	    sliderScale.setSize(sliderSize);	   
	    sliderScale.addChangeListener(new ChangeListener(){
   	       	public void stateChanged(ChangeEvent e){
   	       		panel.setScale(sliderScale.getValue());
   	       	}     	
	    });

		Font sliderFont = new Font("Times", Font.BOLD, 11);

		// Each size and threshold slider writes its value to the panel and then shows the panel's
		// own value in the matching read-only field, so the field shows what the panel actually
		// stored.
		sliderTermNodeSizeScale = new JSlider(JSlider.HORIZONTAL, 0, 200, 40);
		sliderTermNodeSizeScale.setMajorTickSpacing(50);
		sliderTermNodeSizeScale.setPaintTicks(false);
		sliderTermNodeSizeScale.setPaintLabels(false);
		sliderTermNodeSizeScale.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				panel.setTermNodeSizeScale(sliderTermNodeSizeScale.getValue());
				termNodeSizeField.setValue(panel.getTermNodeSizeScale());
			}
		});
		
		sliderDocNodeSizeScale = new JSlider(JSlider.HORIZONTAL, 0, 200, 50);
		sliderDocNodeSizeScale.setMajorTickSpacing(50);
		sliderDocNodeSizeScale.setPaintTicks(false);
		sliderDocNodeSizeScale.setPaintLabels(false);
		sliderDocNodeSizeScale.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				panel.setDocNodeSizeScale(sliderDocNodeSizeScale.getValue());
				docNodeSizeField.setValue(panel.getDocNodeSizeScale());
			}
		});

		// The starting value 1 is pushed to the panel before the listener is attached, so the
		// panel starts in step with this slider.
		sliderTermLabelingThreshold = new JSlider(JSlider.HORIZONTAL, 0, 100, 1);
		sliderTermLabelingThreshold.setMajorTickSpacing(25);
		sliderTermLabelingThreshold.setPaintTicks(false);
        panel.setTermLabelingThreshold(sliderTermLabelingThreshold.getValue());
        sliderTermLabelingThreshold.setPaintLabels(false);
        sliderTermLabelingThreshold.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                        panel.setTermLabelingThreshold(sliderTermLabelingThreshold.getValue());
                        termThresholdField.setValue(panel.getTermLabelThreshold());
                }
        });

		sliderDocLabelingThreshold = new JSlider(JSlider.HORIZONTAL, 0, 100, 15);
		sliderDocLabelingThreshold.setMajorTickSpacing(25);
		sliderDocLabelingThreshold.setPaintTicks(false);
		sliderDocLabelingThreshold.setPaintLabels(false);
		sliderDocLabelingThreshold.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				panel.setDocLabelingThreshold(sliderDocLabelingThreshold.getValue());
				docThresholdField.setValue(panel.getDocLabelThreshold());
			}
		});
        
        // Range 1 to 1000 with 100 pushed to the panel at once; the document font slider below
        // starts at 12 but does not push its starting value.
        sliderTermFontSizeScale = new JSlider(JSlider.HORIZONTAL, 1, 1000, 100);
        panel.setTermFontSizeScale(sliderTermFontSizeScale.getValue());
        sliderTermFontSizeScale.setMajorTickSpacing(50);
        sliderTermFontSizeScale.setPaintTicks(false);
        sliderTermFontSizeScale.setPaintLabels(false);
        sliderTermFontSizeScale.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
            	panel.setTermFontSizeScale(sliderTermFontSizeScale.getValue());
            	termFontSizeField.setValue(panel.getTermFontSizeScale());
            }
            
        });
        
        
        sliderDocFontSizeScale = new JSlider(JSlider.HORIZONTAL, 1, 1000, 12);
        sliderDocFontSizeScale.setMajorTickSpacing(50);
        sliderDocFontSizeScale.setPaintTicks(false);
        sliderDocFontSizeScale.setPaintLabels(false);
        sliderDocFontSizeScale.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
            	panel.setDocFontSizeScale(sliderDocFontSizeScale.getValue());
            	docFontSizeField.setValue(panel.getDocFontSizeScale());
            }
        });
        
		// The slider holds the stress level times 1000: a panel level of 0.05 starts it at 50.
		// Each change passes the raw integer to setStressLevel and shows value / 1000 in the
		// field, so 50 shows as 0.05.
		sliderStressLevel = new JSlider(JSlider.HORIZONTAL, 1, 101, (int)(1000.0*panel.getStressLevel()));
		sliderStressLevel.setMajorTickSpacing(25);
		sliderStressLevel.setPaintTicks(false);
		sliderStressLevel.setPaintLabels(false);
        sliderStressLevel.setPreferredSize(sliderSize);
        sliderStressLevel.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                        panel.setStressLevel(sliderStressLevel.getValue());
                        stressLevelField.setValue(new Double(sliderStressLevel.getValue()/1000.0));
                }
        });
        
        // Term labels have three modes; document labels add a sigma-based fourth mode before Hide
        // Labels.
        String[] termLabelStrings = {"By Centrality","By Freq","Hide Labels"};
        String[] docLabelStrings = {"By Centrality","By Freq", "By " + "\u03C2".toUpperCase(),"Hide Labels"};

		termLabelBox = new JComboBox(termLabelStrings);
        termLabelBox.setToolTipText("Terms excluded if Burst Terms not enabled");
 
        // Index 0 means label by centrality, not by frequency; the two panel calls below apply
        // that default at once.
        termLabelBox.setSelectedIndex(0);
        panel.setLabelPivotalTerm(true);
        panel.setLabelTermByFreq(false);

		termLabelBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox cb = (JComboBox)e.getSource();
				int selectedOption = cb.getSelectedIndex();

				// Index 0 labels pivotal terms, 1 labels by frequency, any other index turns both
				// off and hides term labels.
				if (selectedOption == 0){
					panel.setLabelPivotalTerm(true);
					panel.setLabelTermByFreq(false);
				}else if (selectedOption == 1){
                      panel.setLabelPivotalTerm(false);
                      panel.setLabelTermByFreq(true);
                }else{
					panel.setLabelPivotalTerm(false);
					panel.setLabelTermByFreq(false);
				}
			}
		});
		
		docLabelBox = new JComboBox(docLabelStrings);
		// No panel call follows this default selection, so the panel keeps its own initial
		// document labeling until the user changes the box.
		docLabelBox.setSelectedIndex(0);
		docLabelBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox cb = (JComboBox)e.getSource();
				int selectedOption = cb.getSelectedIndex();

				// Exactly one of the three flags is set for indexes 0, 1 and 2; any other index
				// clears all three and hides document labels.
				if (selectedOption == 0){
                	panel.setLabelPivotalDoc(true);
                	panel.setLabelDocByFreq(false);
                	panel.setLabelDocBySigma(false);
                }else if (selectedOption == 1){
                      panel.setLabelPivotalDoc(false);
                      panel.setLabelDocByFreq(true);
                      panel.setLabelDocBySigma(false);
                }else if(selectedOption==2){
                	 panel.setLabelPivotalDoc(false);
                     panel.setLabelDocByFreq(false);
                     panel.setLabelDocBySigma(true);
                }else{
                	panel.setLabelPivotalDoc(false);
					panel.setLabelDocByFreq(false);
					panel.setLabelDocBySigma(false);
				}
			}
		});

		termTcBox = new JCheckBox("Show Frequency");
		// Both Show Frequency boxes start from the panel's flag and write it back on every
		// selection change.
		termTcBox.setSelected(panel.getTermTcOn());
		termTcBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					panel.setTermTcOn(true);
				}else if (e.getStateChange() == ItemEvent.DESELECTED) {
					panel.setTermTcOn(false);
				}


			}
		});

	
		docTcBox = new JCheckBox("Show Frequency");
		docTcBox.setSelected(panel.getDocTcOn());
		docTcBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					panel.setDocTcOn(true);
				}else if (e.getStateChange() == ItemEvent.DESELECTED) {
					panel.setDocTcOn(false);
				}		
			}
		});
		
		JPanel termPanel = new JPanel();
		termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Term Labeling  "));
		JPanel articlePanel = new JPanel();
		articlePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Article Labeling  "));
		JPanel clusterPanel = new JPanel();
		clusterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Cluster Labeling  "));
		JPanel layoutPanel = new JPanel();
		layoutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Layout  "));
		
		// BorderLayout: options on top, then name labels, read-only fields and sliders side by
		// side in three-row grids, so row i of each grid belongs to the same setting.
		termPanel.setLayout(new BorderLayout());
		JPanel termOptionsPanel = new JPanel();
		termOptionsPanel.add(termLabelBox);
		termOptionsPanel.add(termTcBox);
		
		JPanel termLabelsPanel = new JPanel();
		termLabelsPanel.setLayout(new GridLayout(3,1));
		JLabel termThreshold = new JLabel("Threshold", JLabel.TRAILING);
		termThreshold.setFont(sliderFont);
    	JLabel termFontSizeMax = new JLabel("Font Size", JLabel.TRAILING);
    	termFontSizeMax.setFont(sliderFont);
    	JLabel termNodeSize = new JLabel("Node Size", JLabel.TRAILING);
    	termNodeSize.setFont(sliderFont);
    	termLabelsPanel.add(termThreshold);
    	termLabelsPanel.add(termFontSizeMax);
    	termLabelsPanel.add(termNodeSize);
		
    	JPanel termFieldsPanel = new JPanel();
		termFieldsPanel.setLayout(new GridLayout(3,1));
		termThresholdField = new JFormattedTextField();
		termThresholdField.setEditable(false);
		termThresholdField.setHorizontalAlignment(SwingConstants.TRAILING);
		termThresholdField.setColumns(4);
		termThresholdField.setValue(panel.getTermLabelThreshold());
		
        termFontSizeField = new JFormattedTextField();
        termFontSizeField.setEditable(false);
        termFontSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        termFontSizeField.setColumns(4);
        termFontSizeField.setValue(panel.getTermFontSizeScale());
       
        termNodeSizeField = new JFormattedTextField();
        termNodeSizeField.setEditable(false);
        termNodeSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        termNodeSizeField.setColumns(4);
        termNodeSizeField.setValue(panel.getTermNodeSizeScale());
        
        termFieldsPanel.add(termThresholdField);
        termFieldsPanel.add(termFontSizeField);
        termFieldsPanel.add(termNodeSizeField);
        
        JPanel termSlidersPanel = new JPanel();
		termSlidersPanel.setLayout(new GridLayout(3,1));
		termSlidersPanel.add(sliderTermLabelingThreshold);
		termSlidersPanel.add(sliderTermFontSizeScale);
		termSlidersPanel.add(sliderTermNodeSizeScale);
		
		termPanel.add(termOptionsPanel,"North");
		termPanel.add(termLabelsPanel,"West");
		termPanel.add(termFieldsPanel,"Center");
		termPanel.add(termSlidersPanel,"East");
		
		articlePanel.setLayout(new BorderLayout());
		JPanel docOptionsPanel = new JPanel();
		docOptionsPanel.add(docLabelBox);
		docOptionsPanel.add(docTcBox);
		
		JPanel docLabelsPanel = new JPanel();
		docLabelsPanel.setLayout(new GridLayout(3,1));
		JLabel docThreshold = new JLabel("Threshold", JLabel.TRAILING);
		docThreshold.setFont(sliderFont);
    	JLabel docFontSizeMax = new JLabel("Font Size", JLabel.TRAILING);
    	docFontSizeMax.setFont(sliderFont);
    	JLabel docNodeSize = new JLabel("Node Size", JLabel.TRAILING);
    	docNodeSize.setFont(sliderFont);
    	docLabelsPanel.add(docThreshold);
    	docLabelsPanel.add(docFontSizeMax);
    	docLabelsPanel.add(docNodeSize);
		
    	JPanel docFieldsPanel = new JPanel();
		docFieldsPanel.setLayout(new GridLayout(3,1));
		docThresholdField = new JFormattedTextField();
		docThresholdField.setEditable(false);
		docThresholdField.setColumns(4);
		docThresholdField.setHorizontalAlignment(SwingConstants.TRAILING);
		docThresholdField.setValue(panel.getDocLabelThreshold());
		
        docFontSizeField = new JFormattedTextField();
        docFontSizeField.setEditable(false);
        docFontSizeField.setColumns(4);
        docFontSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        docFontSizeField.setValue(panel.getDocFontSizeScale());
       
        docNodeSizeField = new JFormattedTextField();
        docNodeSizeField.setEditable(false);
        docNodeSizeField.setColumns(4);
        docNodeSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        docNodeSizeField.setValue(panel.getDocNodeSizeScale());
        
        docFieldsPanel.add(docThresholdField);
        docFieldsPanel.add(docFontSizeField);
        docFieldsPanel.add(docNodeSizeField);
        
		JPanel docSlidersPanel = new JPanel();
		docSlidersPanel.setLayout(new GridLayout(3,1));
		docSlidersPanel.add(sliderDocLabelingThreshold);
		docSlidersPanel.add(sliderDocFontSizeScale);
		docSlidersPanel.add(sliderDocNodeSizeScale);
		
		articlePanel.add(docOptionsPanel,"North");
		articlePanel.add(docLabelsPanel,"West");
		articlePanel.add(docFieldsPanel,"Center");
		articlePanel.add(docSlidersPanel,"East");
		

		clusterLabelFontSizeMinField = new JFormattedTextField();
		clusterLabelFontSizeMinField.setEditable(false);
		clusterLabelFontSizeMinField.setColumns(3);
		clusterLabelFontSizeMinField.setHorizontalAlignment(SwingConstants.CENTER);
		// The two read-only fields at either end of the range slider show the current minimum and
		// maximum cluster label font sizes.
		clusterLabelFontSizeMinField.setValue(panel.getClusterLabelSizeMin());
		
		clusterLabelFontSizeMaxField = new JFormattedTextField();
		clusterLabelFontSizeMaxField.setEditable(false);
		clusterLabelFontSizeMaxField.setColumns(3);
		clusterLabelFontSizeMaxField.setHorizontalAlignment(SwingConstants.CENTER);
		clusterLabelFontSizeMaxField.setValue(panel.getClusterLabelSizeMax());

		// Thumb 0 is the minimum and thumb 1 the maximum cluster label font size; both values go
		// to the panel and to the two fields at the ends.
		clusterLabelSizeSlider = new MultiSlider(0, 0, 100,10,50);
		clusterLabelSizeSlider.setMajorTickSpacing(10);
		clusterLabelSizeSlider.setPaintTicks(true);
		clusterLabelSizeSlider.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				int minFontSize = clusterLabelSizeSlider.getValueAt(0);
				int maxFontSize = clusterLabelSizeSlider.getValueAt(1);

				panel.setClusterLabelSizeMin(minFontSize);
				panel.setClusterLabelSizeMax(maxFontSize);
				clusterLabelFontSizeMinField.setValue(minFontSize);
				clusterLabelFontSizeMaxField.setValue(maxFontSize);
			}
		});
		
		clusterPanel.setLayout(new BorderLayout());
		clusterPanel.add(clusterLabelFontSizeMinField,"West");
		clusterPanel.add(clusterLabelSizeSlider,"Center");
		clusterPanel.add(clusterLabelFontSizeMaxField,"East");

		JPanel labelNamesPanel = new JPanel();
		labelNamesPanel.setLayout(new GridLayout(4,1));
		

		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new GridLayout(4,1));
		
		JPanel slidersPanel = new JPanel();
		slidersPanel.setLayout(new GridLayout(4,1));
		spotlightOnBox = new JCheckBox("Spotlight");
		spotlightOnBox.setToolTipText("Highlight pivotal points");
		// Reasserts its selection from panel.SpotLight after every change, so the box always shows
		// the flag the panel holds.
		spotlightOnBox.setSelected(panel.SpotLight);
		spotlightOnBox.addItemListener(
				new ItemListener(){
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED)
							panel.SpotLight = true;

						if (e.getStateChange() == ItemEvent.DESELECTED)
							panel.SpotLight = false;

						spotlightOnBox.setSelected(panel.SpotLight);
						panel.repaint();
					}
				});
		
		
		monochromeOnBox = new JCheckBox("Color Map");
		monochromeOnBox.setToolTipText("Toggle color maps");
		monochromeOnBox.setSelected(Monochrome);
		// Called once before the listener is added, so the initial Monochrome value is applied to
		// the legend and panel as the window is built.
		colormapChanged();

		monochromeOnBox.addItemListener(
				new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						Monochrome = true;
					
					if (e.getStateChange() == ItemEvent.DESELECTED)
						Monochrome = false;

					monochromeOnBox.setSelected(Monochrome);
					colormapChanged();
					
				}
		});
			
		snapshotBox = new JCheckBox("Snapshot");
		snapshotBox.setToolTipText("Snapshot or animated layout");
		// Starts from the constructor's Snapshot flag and passes each change to panel.setSnapshot.
		snapshotBox.setSelected(Snapshot);
		
		snapshotBox.addItemListener(
				new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						Snapshot = true;
					
					if (e.getStateChange() == ItemEvent.DESELECTED)
						Snapshot = false;

					 panel.setSnapshot(Snapshot);
					
				}
		});
		
		
		// The darkness slider writes light only, then calls colormapChanged and shows light in its
		// field.
		sliderDarkness = new JSlider(JSlider.HORIZONTAL, 0, 100,90);  

		sliderDarkness.setPaintTicks(false);	   
	    sliderDarkness.setPreferredSize(sliderSize);
	    sliderDarkness.addChangeListener(new ChangeListener(){
   	        public void stateChanged(ChangeEvent e){
	     	   light = sliderDarkness.getValue();
	     	   colormapChanged();
	     	   darknessField.setValue(light);
   	       	}     	
	    	 });
	    
	    // Value is a percentage: 40 becomes an alpha of 0.4. The field shows the raw slider value.
	    sliderTransparency = new JSlider(JSlider.HORIZONTAL, 0, 100,40);
	    sliderTransparency.setPaintTicks(false);	   
	    sliderTransparency.setPreferredSize(sliderSize);
	    sliderTransparency.addChangeListener(new ChangeListener(){
   	       	public void stateChanged(ChangeEvent e){
   	       		int transparency = sliderTransparency.getValue();
   	       		try{
   	       			panel.setAlpha(transparency/100.0f);
   	       			transparencyField.setValue(transparency);
   	       		}catch(NumberFormatException nfe){
   	       			
   	       		}
   	       		panel.paintImmediately(panel.getBounds());
   	       	}     	
	    });
	    
	    // Starts at the panel's relaxer level; the field shows the level the panel reports after
	    // each change.
	    sliderRelaxer = new JSlider(JSlider.HORIZONTAL, 0, 100, panel.getRelaxerLevel());
	    sliderRelaxer.setPaintTicks(false);	   
	    sliderRelaxer.setPreferredSize(sliderSize);
	    sliderRelaxer.addChangeListener(new ChangeListener(){
   	       	public void stateChanged(ChangeEvent e){
   	       		int value = sliderRelaxer.getValue();
   	       		try{
   	       			panel.setRelaxerLevel(value);
   	       			relaxerField.setValue(panel.getRelaxerLevel());
   	       		}catch(NumberFormatException nfe){
   	       		}
   	       	}     	
	    });
	    
    // Shows the current stress from the running layout next to the target stress level and its
    // slider.
    JPanel stressPanel = new JPanel();
    stressField = new JFormattedTextField();
    stressField.setColumns(3);
    stressField.setEditable(false);
    stressField.setHorizontalAlignment(SwingConstants.TRAILING);
    stressLevelField = new JFormattedTextField();
    stressLevelField.setColumns(3);
    stressLevelField.setEditable(false);
    stressLevelField.setHorizontalAlignment(SwingConstants.TRAILING);
    stressField.setValue(new Double(panel.getCurrentStressLevel()));
    stressLevelField.setValue(new Double(panel.getStressLevel()));
    stressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    stressPanel.add(new JLabel("Stress"));
    stressPanel.add(stressField);
    stressPanel.add(stressLevelField);
    stressPanel.add(sliderStressLevel);
    
    JLabel lightJL = new JLabel("Darkness  ", JLabel.TRAILING);
    lightJL.setFont(sliderFont);
    
    JLabel alphaJL = new JLabel("Transparency  ", JLabel.TRAILING);
    alphaJL.setFont(sliderFont);
    
    JLabel relaxerJL = new JLabel("Relaxer", JLabel.TRAILING);
    relaxerJL.setFont(sliderFont);
    
    JLabel waitingTimeJL = new JLabel("Waiting Time", JLabel.TRAILING);
    waitingTimeJL.setFont(sliderFont);
    waitingTimeJL.setToolTipText("Exposure time, or waiting time, before taking snapshot");
    
    JPanel snapShotPanel = new JPanel();
    snapShotPanel.add(snapshotBox);
    snapShotPanel.add(monochromeOnBox);
    snapShotPanel.add(spotlightOnBox);
    
    labelNamesPanel.add(waitingTimeJL);
    labelNamesPanel.add(lightJL);
    labelNamesPanel.add(alphaJL);
    labelNamesPanel.add(relaxerJL);
    
    waitingTimeField = new JFormattedTextField();
    waitingTimeField.setEditable(false);
    waitingTimeField.setColumns(4);
    waitingTimeField.setHorizontalAlignment(SwingConstants.TRAILING);
    waitingTimeField.setValue(panel.getWaiting_time());
    
    darknessField = new JFormattedTextField();
    darknessField.setEditable(false);
    darknessField.setColumns(4);
    darknessField.setHorizontalAlignment(SwingConstants.TRAILING);
    darknessField.setValue(light);

    transparencyField = new JFormattedTextField();
    transparencyField.setEditable(false);
    transparencyField.setColumns(4);
    transparencyField.setHorizontalAlignment(SwingConstants.TRAILING);
    transparencyField.setValue(panel.getAlpha()*100.0f);

    relaxerField = new JFormattedTextField();
    relaxerField.setEditable(false);
    relaxerField.setColumns(4);
    relaxerField.setHorizontalAlignment(SwingConstants.TRAILING);
    relaxerField.setValue(panel.getRelaxerLevel());

    fieldsPanel.add(waitingTimeField);
    fieldsPanel.add(darknessField);
    fieldsPanel.add(transparencyField);
    fieldsPanel.add(relaxerField);

    // Waiting time from 1 to 10 seconds, converted to milliseconds: 3 becomes 3000.
    sliderWaitingTime = new JSlider(JSlider.HORIZONTAL, 1, 10, 1);
    sliderWaitingTime.setPaintTicks(true);	  
	sliderWaitingTime.setMajorTickSpacing(1);
    sliderWaitingTime.setPreferredSize(sliderSize);
    sliderWaitingTime.addChangeListener(new ChangeListener(){
	       	public void stateChanged(ChangeEvent e){
	       		long value = sliderWaitingTime.getValue()*1000;//milliseconds
	       		try{
	       			panel.setWaitingTime(value);
	       			waitingTimeField.setValue(panel.getWaiting_time());
	       		}catch(NumberFormatException nfe){
	       	         
	       		}
	       	}     	
    });

    slidersPanel.add(sliderWaitingTime);
    slidersPanel.add(sliderDarkness);
    slidersPanel.add(sliderTransparency);
    slidersPanel.add(sliderRelaxer);
    
    JPanel snapShotControlPanel = new JPanel();

    snapShotControlPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    snapShotControlPanel.setLayout(new BorderLayout());
    snapShotControlPanel.add(snapShotPanel,"North");
    snapShotControlPanel.add(labelNamesPanel, "West");
    snapShotControlPanel.add(fieldsPanel, "Center");
    snapShotControlPanel.add(slidersPanel, "East");
    
    JPanel layoutScalePanel = new JPanel();
    layoutScalePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    layoutScalePanel.add(new JLabel("Scale"));
    layoutScaleField = new JFormattedTextField();
    layoutScaleField.setColumns(3);
    layoutScaleField.setEditable(false);
    layoutScaleField.setHorizontalAlignment(SwingConstants.TRAILING);
    layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
    layoutScalePanel.add(layoutScaleField);
    // The scale is truncated to an integer for the slider: a scale of 1.5 starts it at 1.
    int initValue = (int)panel.getLayoutScale();
    sliderScaleFactor = new JSlider(JSlider.HORIZONTAL, 0, 200, initValue);
    sliderScaleFactor.setPaintTicks(false);
    sliderScaleFactor.setPreferredSize(sliderSize);
    sliderScaleFactor.addChangeListener(new ChangeListener(){
        public void stateChanged(ChangeEvent e){
     	   panel.setLayoutScale(sliderScaleFactor.getValue());
     	   layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
       	   repaint();
     	   
       	}     	
  	});
    layoutScalePanel.add(sliderScaleFactor);
    
    JPanel iterationPanel = new JPanel();
    iterationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    iterationPanel.add(new JLabel("Iteration"));
    iterationField = new JFormattedTextField();
    iterationField.setColumns(5);
    iterationField.setEditable(false);
    iterationField.setHorizontalAlignment(SwingConstants.TRAILING);
    iterationField.setValue(panel.getCurrentIterationCount());
    iterationPanel.add(iterationField);
    JButton stretchButton = new JButton("Stretch");
    stretchButton.setToolTipText("Separate different clusters further");
    stretchButton.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		// Toggles the panel's loosened-cluster mode, which pushes clusters further apart;
    		// spectralClustering also toggles it.
    		panel.toggleLoosenClusters();
    	}
    });
    iterationPanel.add(stretchButton);

    JPanel topLayoutPanel = new JPanel();
    topLayoutPanel.setLayout(new GridLayout(4,1));

    JPanel buttonPanel = new JPanel();
    
    clusterViewRB = new JRadioButton("Cluster View", true);
    clusterViewRB.setToolTipText("Node-and-Link Layout");

    // Leaving a timeline or timezone view reloads the layout saved when that view was entered and
    // restores default rendering, straight lines and cluster labels from 10 to 50 points; if
    // already in default mode it only restarts the layout.
    clusterViewRB.addItemListener(new ItemListener(){
    	public void itemStateChanged(ItemEvent e) {
    		if (e.getStateChange() == ItemEvent.SELECTED){
            	panel.stop();
            	panel.setCurrentView(0);
            	if (!panel.getMode().equals("default")){
            		panel.openSavedLayout(true);
            		panel.setRenderByVector(GraphPanel.RenderDefault);
            		panel.setRenderCluster(false);
            		panel.setUseStraightLine(true);
					panel.setShowClusterLabels(true);
					panel.setClusterLabelSizeMin(10);
					panel.setClusterLabelSizeMax(50);
            		panel.setMode("default");
            	}else{
            		panel.start();            		
            	}
            }
        }
    });

    timelineViewRB = new JRadioButton("Timeline",false);
    timelineViewRB.setToolTipText("Timeline Layout");
    timelineViewRB.addItemListener(new ItemListener(){
    	public void itemStateChanged(ItemEvent e) {
    		if (e.getStateChange() == ItemEvent.SELECTED){
            	panel.stop();
            	
            	// Entering this view from the default mode saves the current layout first, so
            	// switching back to the cluster view can restore it.
            	if (panel.getMode().equals("default"))
            		panel.saveLayout(true);

            	panel.setMode("timeline");
            	panel.setCurrentView(1);
            	panel.start();
            }
        }
    });
    timezoneViewRB = new JRadioButton("Timezone",false);  
    timezoneViewRB.setToolTipText("Timezone Constrained Node-and-Link Layout");
    timezoneViewRB.addItemListener(new ItemListener(){
    	public void itemStateChanged(ItemEvent e) {
    		if (e.getStateChange() == ItemEvent.SELECTED){
            	// View 2 with mode timezone; like the timeline button, it saves the default layout
            	// first when leaving default mode.
            	panel.stop();
            	if (panel.getMode().equals("default"))
            		panel.saveLayout(true);
            	
            	panel.setMode("timezone");
            	panel.setCurrentView(2);
            	panel.start();
            }
        }
    });
    ButtonGroup group = new ButtonGroup();
    group.add(clusterViewRB);
    group.add(timelineViewRB);
    group.add(timezoneViewRB);
    buttonPanel.add(clusterViewRB);
    buttonPanel.add(timelineViewRB);
    buttonPanel.add(timezoneViewRB);
    

    topLayoutPanel.add(buttonPanel);
    topLayoutPanel.add(iterationPanel);
    topLayoutPanel.add(stressPanel);
    topLayoutPanel.add(layoutScalePanel);
    
    layoutPanel.setLayout(new GridLayout(2,1));
    layoutPanel.add(topLayoutPanel);
    layoutPanel.add(snapShotControlPanel);
    
		JPanel middlePanel = new JPanel();
		middlePanel.setLayout(new BorderLayout());
		middlePanel.add(termPanel,"North");
		middlePanel.add(articlePanel,"Center");
		middlePanel.add(clusterPanel,"South");
		
		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(middlePanel, "North");
		controlPanel.add(layoutPanel, "Center");

		// Closing disposes only this frame. The close handler also clears the relaxer, stops the
		// layout and drops the broker data.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(
	            new WindowAdapter(){
	    	      public void windowClosing(WindowEvent e){
	    	    	if(panel.relaxer!=null)
	    	    		panel.relaxer=null;
	    	    	panel.stop(); // the snapshot layout runs until stopped
	    	    	if(brokers!=null)
	    	    		brokers=null;
	    	    	dispose();
				}
			    }
		);
		
		
		// Dividers are set from screen size: on a 1920 by 1080 screen the vertical split sits at
		// 810 pixels, the top split at 1536 and the left split at 326.
		int h =(int) this.getToolkit().getScreenSize().getHeight();
		w = (int) this.getToolkit().getScreenSize().getWidth();
		splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);		
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation((int)( h * 0.75 ));
	
		browser = new Browser(selectedRepository);
       
		topPane = new JSplitPane();	
		topPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		topPane.setDividerLocation( (int)( w * 0.8 ) );
		topPane.setOneTouchExpandable(true);
		
		topLeftPaneRight = new JPanel();
		topLeftPaneRight.setLayout(new BorderLayout());
		topLeftPaneRight.add(panel.makeLayout(bar),"Center");

		nodeSummaryTableInit();
		nodeSummaryPane = new JScrollPane(nodeSummaryTable);
		nodeSummaryTable.setFillsViewportHeight(true);
		
		
		topLeftSplitPane = new JSplitPane();
		topLeftSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		topLeftSplitPane.setDividerLocation((int)( w * 0.17 ));
		topLeftSplitPane.setOneTouchExpandable(true);
		// With broker data, a second split puts the citers table beside the node table at 9
		// percent of screen width; without it, the node table fills the left side alone.
		if(brokers!=null){
			citersSummaryTableInit();
			JScrollPane citerSummaryPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
			JSplitPane tableSplitPane = new JSplitPane();
			tableSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			tableSplitPane.setDividerLocation((int)( w * 0.09 ));
			tableSplitPane.setOneTouchExpandable(true);
			tableSplitPane.add(nodeSummaryPane,JSplitPane.LEFT);
			tableSplitPane.add(citerSummaryPane,JSplitPane.RIGHT);
			topLeftSplitPane.add(tableSplitPane,JSplitPane.LEFT);
		}else{
			topLeftSplitPane.add(nodeSummaryPane,JSplitPane.LEFT);
		}
		topLeftSplitPane.add(topLeftPaneRight,JSplitPane.RIGHT);
   
		burstPanel=new BurstGUI();
		// The burst panel's refresh button only turns the panel's citation growth display on.
		burstPanel.getRefreshButton().addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				panel.setShowCitationGrowthRate(true);
			}

		});
		
		clusterLSAPanel = new JPanel();
		// Read-only text area that holds the LSA-ranked cluster terms shown in the Cluster Themes
		// tab.
		clusterLSAArea = new JTextArea(42,23);
		clusterLSAArea.setEditable(false);
		clusterLSAPanel.add(new JScrollPane(clusterLSAArea));
		
		// setFocusOnClusterLSAPanel and setText select tabs by component, so those components must
		// stay in this tabbed pane.
		topRightPane = new JTabbedPane();

		topRightPane.add("Control Panel",controlPanel);
		topRightPane.add("Burst Detection",burstPanel);
		topRightPane.add("Search Results",browser);
		topRightPane.add("Cluster Themes",clusterLSAPanel);
		if( 1 != 0 ) {
			// The help page address comes from the system property named here, falling back to a
			// built-in default.
			String quickGuideURL = System.getProperty("solvenor.help.url", "http://help.example/docs/help.html");
			HypertextPanel quickGuidePanel = new HypertextPanel(quickGuideURL);
			topRightPane.add("Quick Guide", new JScrollPane(quickGuidePanel));
		}
		
		topPane.add(topLeftSplitPane,JSplitPane.LEFT);
		topPane.add(topRightPane, JSplitPane.RIGHT);

		splitPane.add(topPane, JSplitPane.LEFT);
		
		// The lower half of the window is the panel's own tabbed pane.
		JTabbedPane p = this.panel.getTabbedPane();

		splitPane.add(p, JSplitPane.RIGHT);
		
		contentPane.add(toolbar, BorderLayout.NORTH);
		contentPane.add(splitPane, BorderLayout.CENTER);
	 
		if( w > 1024 )
			this.setSize( 1024, 750 );
		if( w == 1024 )
			this.setSize( w, h - 30 );
		if( w < 1024 ) 
			JOptionPane.showMessageDialog( null, "Your screen resolution is " + w + "x" + h + 
					" pixels. The optimal setting: 1024 by 768 or higher." );

		// This last call sets the final size to full screen width and height minus 30 pixels: 1920
		// by 1080 gives 1920 by 1050.
		this.setSize( w, h - 30 );
		
		this.setLocationRelativeTo(null);
		this.setVisible(true);

		// These panel steps run after the window is visible, ending with a reset of the node
		// summary table before it is filled.
		panel.setColormaps(colormaps);
        panel.loadBookmarks();
        panel.loadAnnotationsFromDisk();
        panel.csta_labels_init();
        panel.addEdges();
        GraphPanel.PubMedRunning = false;
        panel.resetNodeSummaryTable();
        
		// A GraphTable is built with its window hidden; the node summary table is then refilled
		// from panel.nodesVec, and the citers table only when broker data exists.
		new GraphTable( panel.nodesVec, currentProject.getProjectHomePath() ).showWindow( false );
        fillNodeSummaryTable();
        if(brokers!=null)
        	fillCitersSummaryTable();
	}

	/**
	 * Save node summary data to nodeSummary_model.
	 */
	public void fillNodeSummaryTable(){
		// Creates a model only if none exists, then empties it from the last row down, so each
		// removal leaves the indexes of rows still to be removed unchanged. One row per node in
		// nodesVec order is then added and the table re-sorted on column index 1.
		if(nodeSummary_model == null)
			nodeSummary_model = new DefaultTableModel();

		// empty the entire table
		for (int row = nodeSummary_model.getRowCount() - 1; row >= 0; row--) {
			nodeSummary_model.removeRow(row);
		}	

		Node node = null;
		for(int i=0; i<panel.nodesVec.size(); i++) {
			node = panel.nodesVec.elementAt(i);
			nodeSummary_model.addRow( node.getNodeSummaryRow() );
		}
		// Reuses the existing sortable table when there is one; otherwise it builds the table if
		// needed and a new sortable wrapper on the same column.
		if(nodeSummary_sortableTable != null) {
			nodeSummary_sortableTable.sort(1, false);
		} else {
			if(nodeSummaryTable == null)
				nodeSummaryTable = new JTable(nodeSummary_model);
			nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
		}
	}
	
	/**
	 * Save citer summary data to citersSummary_model.
	 */
	public void fillCitersSummaryTable(){
		// empty the entire table
		for (int row = citersSummary_model.getRowCount() - 1; row >= 0; row--) {
			citersSummary_model.removeRow(row);
		}	

		// Needs citersSummaryTableInit to have run, since the model and sortable table it creates
		// are used here. Adds one row per broker in the map's iteration order.
		Broker broker = null;
		Set<String> key_set = null;
		key_set = brokers.keySet();		
		Iterator<String> key_iter = key_set.iterator();
		while(key_iter.hasNext()) {
			String key = key_iter.next();
			broker = brokers.get(key);
			citersSummary_model.addRow( broker.getBrokerSummaryRow() );
		}

		// sort the table by the second column by default
		citersSummary_sortableTable.sort(1, false);
	}

	/**
	 * Sets panel.Motion before starting the layout; the Start action calls this.
	 */
	public void scramble(){
		panel.Motion = true;
		panel.start();
	}

	/**
	 * Writes solvenor.export in the working directory with CRLF line endings: a node count, one
	 * "index<TAB>key" line per node, a blank line, then each cluster's node indexes separated by
	 * spaces, with a blank line after each cluster.
	 */
	public void export(){
		Article node = null;
		DecimalFormat df = new DecimalFormat(".##");
		String format = null;

		try {
			// Relative path, so the file is written to the process's working directory, not the
			// project home.
			File file = new File("solvenor.export");
			FileWriter fos = new FileWriter(file);
			BufferedWriter bwr = new BufferedWriter(fos);

			bwr.write( "Nodes:\t" + panel.nnodes + "\r\n" );

			// Node i is written with index i and the key of panel.tops[i], for the first
			// panel.nnodes entries.
			for(int i=0; i<panel.nnodes; i++ ) {
				node = panel.tops[i];
				String name = node.getKey() + "\r\n";
				format = i + "\t" + name;
				bwr.write(format);
			}
			bwr.write("\r\n");

			// nodeCheck maps a node index, as a string, to its cluster id; nodeClusters maps a
			// cluster id to the set of member indexes. Only linked pairs are visited, so a node
			// with no links appears in no cluster.
			Map<String, String>    nodeCheck    = new TreeMap<String, String>();
			Map<String, TreeSet<String>> nodeClusters = new TreeMap<String, TreeSet<String>>();
			String key = null;
			int cluster = 0;
			for(int i=0; i<panel.nnodes; i++) {
				for(int j=i+1; j<panel.nnodes; j++) {
					TreeSet<String> primary = null;
					String pkey = null;
					TreeSet<String> secondary = null;
					String skey = null;
					String new_cluster = null;
					double dist = 0d;
					// Geometric mean of the two centralities: 0.1 and 0.9 give the square root of
					// 0.09, which is 0.3, below the 0.4 threshold, so the pair is clustered
					// together.
					dist = Math.sqrt(panel.centrality[i] * panel.centrality[j]);
					if (panel.mat.getQuick(i, j) > 0d) { // if connected, add to cluster
						pkey = String.valueOf(i);
						skey = String.valueOf(j);
						// clustering threshold
						if(dist < 0.4) {
							// Both nodes already clustered: each set receives the union, and both
							// nodes now point to the first node's cluster id.
							if(nodeCheck.containsKey(pkey) && nodeCheck.containsKey(skey)) {
								String p_ckey = nodeCheck.get(pkey);              // remember keys
								String s_ckey = nodeCheck.get(skey);
								primary   = nodeClusters.get(p_ckey);   // remember clusters
								secondary = nodeClusters.get(s_ckey);
								primary.addAll(secondary);
								secondary.addAll(primary);
								nodeClusters.put(p_ckey, primary);
								nodeClusters.put(s_ckey, primary);
								nodeCheck.put(pkey, p_ckey);
								nodeCheck.put(skey, p_ckey);
							}
							else if(nodeCheck.containsKey(pkey) && !nodeCheck.containsKey(skey)) { // pkey already in a cluster
								// Only the first node is clustered, so the second joins its set;
								// the next branch is the mirror case.
								String p_ckey = nodeCheck.get(pkey);
								primary   = nodeClusters.get(p_ckey);
								primary.add(skey);
								nodeClusters.put(p_ckey, primary);
								nodeCheck.put(pkey, p_ckey);
								nodeCheck.put(skey, p_ckey);
							}        
							else if(!nodeCheck.containsKey(pkey) && nodeCheck.containsKey(skey)) { // skey already in a cluster
								String s_ckey = nodeCheck.get(skey);
								secondary = nodeClusters.get(s_ckey);
								secondary.add(pkey);
								nodeClusters.put(s_ckey, secondary);
								nodeCheck.put(skey, s_ckey);
								nodeCheck.put(pkey, s_ckey);
							}
							else if(!nodeCheck.containsKey(pkey) && !nodeCheck.containsKey(skey)) { // neither key in a cluster, new cluster
								// Neither node is clustered yet, so a new cluster id, taken from
								// the running counter, holds just these two.
								String c = String.valueOf(cluster++);
								secondary = new TreeSet<String>();
								secondary.add(pkey);
								secondary.add(skey);
								nodeClusters.put(c, secondary);
								nodeCheck.put(pkey, c);
								nodeCheck.put(skey, c);
							}  
						} else { // above the threshold
							// each node not yet clustered becomes a cluster of its own
							if(!nodeCheck.containsKey(pkey)) {
								// Above the threshold no merge happens; each endpoint without a
								// cluster gets a single-member cluster of its own.
								new_cluster = String.valueOf(cluster++);
								secondary = new TreeSet<String>();
								secondary.add(pkey);
								nodeClusters.put(new_cluster, secondary);
								nodeCheck.put(pkey, new_cluster);
							}
							if(!nodeCheck.containsKey(skey)) {
								new_cluster = String.valueOf(cluster++);
								secondary = new TreeSet<String>();
								secondary.add(skey);
								nodeClusters.put(new_cluster, secondary);
								nodeCheck.put(skey, new_cluster);
							}
						}
					}
				} // j
			} // i
			// Cluster ids and members are strings in sorted sets, so they are written in string
			// order: cluster 10 comes before cluster 2, and member 10 before member 9.
			Set<String> keyClusters = nodeClusters.keySet();
			System.err.println("clusters: " + keyClusters.size());
			for(String tkey : keyClusters) {
				TreeSet<String> secondary =nodeClusters.get(tkey);
				for (Iterator<String> iter = secondary.iterator(); iter.hasNext();  ) {
					int idx = Integer.parseInt(iter.next());
					bwr.write(idx+" ");
				}
				bwr.write("\r\n\r\n");
			}
			System.err.println("Export completed.");

			bwr.flush();
			bwr.close();
			fos.close();
			JOptionPane.showMessageDialog(this, "Clusters are saved to " + file.getAbsolutePath() + ".");
		} catch (Exception ex) {
		}
	}

	/**
	 * Maps each button to its command: layout, export, stop, or print, which flags the panel to
	 * render to an image on the next repaint.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o.equals(scramble)) {
			scramble();
		}
		if (o.equals(export)) {
			export();
		}
		if (o.equals(stop)) {
			panel.stop();
		}
		if (o.equals(save)) {
			panel.setPrintToImage(true);
			this.repaint();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		Object o = e.getSource();
		boolean b = (e.getStateChange()== ItemEvent.SELECTED);
	}

	public void setFocusOnClusterLSAPanel() {
		// Brings the Cluster Themes tab to the front.
		topRightPane.setSelectedComponent(clusterLSAPanel);
	}

	public void setTextOnClusterLSAPanel(String text) {
		clusterLSAArea.setText(text);
	}

	/**
	 * Puts the title on the browser's border, fills it with the lines and brings the Search
	 * Results tab to the front.
	 */
	public void setText(String title, String[] txt, String key){
		browser.setBorder(title);
		browser.setText(txt);	
		topRightPane.setSelectedComponent(browser);
	}

	public GraphPanel getGraphPanel() {
		return panel;
	}

	/**
	 * Builds an empty model with the node summary headings. Column 0 holds the show check box and
	 * column 4 the node key that nodeSummarySelected reads, with column 4 given the width.
	 * Selection and sorting listeners are attached last.
	 */
	public void nodeSummaryTableInit() {
		nodeSummary_model = new DefaultTableModel();
		String[] heading = Node.getNodeSummaryColumnHeadings();
		for(int c=0; c<heading.length; c++) {
			nodeSummary_model.addColumn(heading[c]);
		}		
		nodeSummaryTable = new JTable(nodeSummary_model);
		nodeSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		nodeSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		nodeSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(120);
		
		// One check box instance serves as both the editor and the renderer for column 0.
		TableColumn column = nodeSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int col){
				// Rendering a check box cell also pushes that row's state to the panel through
				// nodeSummarySelected, so each repaint of the column reapplies show or hide for
				// the visible rows.
				boolean b = Boolean.valueOf(value.toString()).booleanValue();
				JCheckBox comp = check;
				comp.setSelected(b);
				nodeSummarySelected(row);
				comp.setHorizontalAlignment(SwingConstants.CENTER);
				return comp;
			}
		});
		// Adjusting events are skipped, so a drag selection is handled once when it ends; each
		// selected row between the lowest and highest index is then applied.
		nodeSummaryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//ignore extra messages
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					// Find out which indexes are selected.
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							nodeSummarySelected(i);
						}
					}
				}
			}
		});
		// The sortable wrapper listens for mouse clicks on the table and sorts on column index 1
		// at start.
		nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
		nodeSummaryTable.addMouseListener(nodeSummary_sortableTable);	
	}

	public void nodeSummarySelected(int row) {
		try {
			// Row is a table index, so values are read through the table, not the model. An
			// unchecked row adds the key in column 4 to the panel's remove set, a checked one
			// restores it; any failure, such as a cell that is not a Boolean, is only logged.
			boolean show = ((Boolean)nodeSummaryTable.getValueAt(row, 0)).booleanValue();
			String key = (String)nodeSummaryTable.getValueAt(row, 4);
			if(!show) {
				panel.addToRemoveSet(key);
			}
			else {//restore from the panel's remove set
				panel.restoreFromRemoveSet(key);
			}
			panel.repaint();
		} catch (Exception e) {
			System.err.println("Spring(3402): " + e.getMessage());
		}
	}	
	
	public void citersSummarySelected(int row) {
		// Column 0 holds the check state and column 6 the broker key; a key with no broker in the
		// map ends the method without changes.
		boolean selected = ((Boolean)citersSummaryTable.getValueAt(row, 0)).booleanValue();
		String key = (String)citersSummaryTable.getValueAt(row, 6);

		Broker broker = brokers.get(key);
		Vector edgesToHighlight = null;
		if(broker != null) {
			edgesToHighlight = broker.getEdgesChanged();
		} else {
			return;
		}

		// The first node whose similarity to the broker key exceeds 0.75 is taken as the broker's
		// node; if none qualifies, only the edges change.
		Node bNode = null;
		for (Node n : panel.nodesVec) {
			if (n.similarity(key) > 0.75) {
				bNode = n;
				break;
			}
		}

		// Checked rows bookmark the node and add the broker's changed edges to the panel;
		// unchecked rows undo both.
		if(selected) {
			if (bNode != null)
				panel.bookmark(bNode, true);
			panel.addEdges(edgesToHighlight);
		} else {
			if (bNode != null)
				panel.bookmark(bNode, false);
			panel.removeEdges(edgesToHighlight);
		}
		panel.repaint();
	}	

	/**
	 * Same construction as the node table, with seven columns: column 0 holds the check box and
	 * column 6 the broker key, which gets the width.
	 */
	public void citersSummaryTableInit() {
		citersSummary_model = new DefaultTableModel();
		String[] heading = Broker.getCitersSummaryColumnHeadings();
		for(int c=0; c<heading.length; c++) {
			citersSummary_model.addColumn(heading[c]);
		}		
		citersSummaryTable = new JTable(citersSummary_model);
		citersSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		citersSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(5).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(6).setPreferredWidth(120);
		TableColumn column = citersSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int col){
				Boolean b = Boolean.valueOf(value.toString());
				JCheckBox comp = check;
				comp.setSelected(b.booleanValue());
				citersSummarySelected(row);
				comp.setHorizontalAlignment(SwingConstants.CENTER);
				return comp;
			}
		});
		citersSummaryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//ignore extra messages
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					// Find out which indexes are selected.
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							citersSummarySelected(i);
						}
					}
				}
			}
		});
		citersSummary_sortableTable = new SortableTable(citersSummary_model, citersSummaryTable, 1, false);
		citersSummaryTable.addMouseListener(citersSummary_sortableTable);	
	}

	public void restoreSummaryPanels() {
		// With a citers model present, the citers table is rebuilt with a fresh model and placed
		// beside the node table at 9 percent of the screen width saved in w; otherwise the node
		// table is refilled and placed alone.
		if(citersSummary_model != null) {
			// citers table exists: restore both node and citers tables
			topLeftSplitPane.removeAll();
			citersSummaryTableInit();
			JScrollPane citersPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
			JSplitPane brokerSplitPane = new JSplitPane();
			brokerSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			brokerSplitPane.setDividerLocation((int)(w*0.09));
			brokerSplitPane.setOneTouchExpandable(true);
			brokerSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);
			brokerSplitPane.add(citersPane, JSplitPane.RIGHT);

			topLeftSplitPane.add(brokerSplitPane, JSplitPane.LEFT);
		} else {
			// otherwise restore the node table only
			if(topLeftSplitPane == null)
				topLeftSplitPane = new JSplitPane();
			fillNodeSummaryTable();
			topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);
		}
		// The graph side is always reattached as the right component.
		topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);
	}

	private void launchCitationBurstHistoryView(
			ArrayList<Interval> ivls, String shortName) {
		Map map = null;
		// The plot covers the first interval's begin through the last interval's end, so the list
		// must hold at least one interval; a null map means no bursts were found and the user is
		// told so.
		map = HistoryPlot.preloadCitationBurst(ivls, shortName);
		if (map != null) {
			int start = ivls.get(0).getBegin();
			int end = ivls.get(ivls.size() - 1).getEnd();
			new ViewBurstHistory(map, shortName, start, end);
		} else {
			JOptionPane.showMessageDialog(null,
					"No records found with citation bursts.");
		}
	}

	/**
	 * Refreshes the stress and iteration fields from the panel before repainting the panel and the
	 * browser at once.
	 */
	public void paintImmediately() {
		stressField.setValue(new Double(panel.getCurrentStressLevel()));
		iterationField.setValue(panel.getCurrentIterationCount());
		panel.paintImmediately(panel.getBounds());
		browser.paintImmediately(browser.getBounds());
	}

	/**
	 * Set which GraphPanel will be used for the spring layout.
	 * 
	 * @param panel the graph panel
	 */
	public void setGraphPanel(GraphPanel panel) {
		this.panel = panel;
	}

	/**
	 * Overrides the frame's setBackground to record the color only; the frame itself is not
	 * repainted here.
	 */
	public void setBackground(Color color) {
		this.backgroundColor = color;
	}

	/**
	 * Builds tz colors from one ColorMap; interval, n_nodes and size only configure that map.
	 */
	public Color[] setColorMapDarkness(boolean interval, int n_nodes, int size) {
		Color[] colors = new Color[tz];
		ColorMap colorMap = new ColorMap(interval, tz, n_nodes, size);
		for (int i = 0; i < colors.length; i++)
			colors[i] = colorMap.getColor(i);

		return colors;
	}

	/**
	 * Each year of interval i gets color pair i. Example: intervals 2000 to 2001 and 2002 to 2003
	 * with two pairs give 2000 and 2001 the first pair and 2002 and 2003 the second. Intervals
	 * beyond the number of pairs get no entry.
	 */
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

	/**
	 * Color pairs are reset first and the year map rebuilt from them, since getYear2Color reads
	 * the new pairs; then the color flag, the year map and the pairs go to the panel, which is
	 * repainted at once. Color is enabled when Monochrome is false.
	 */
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
		// Every change in the chooser applies the color to the panel while the chooser window
		// stays open; the other color choosers below follow the same pattern with different panel
		// setters.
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

	/**
	 * Used by the black and white background actions; sets both the Swing background and the
	 * panel's own background color.
	 */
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
		// Flips between uniform and proportional cluster label fonts.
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
		// Flips the outline drawn around labels.
		panel.toggleTextOutline();
	}

	public void exportDL() {
		// Writes an edge list with one label per node followed by weighted pairs. The text is
		// built in memory before the file chooser opens, so the matrix is read even if the user
		// cancels.
		int n = mat.rows();

		StringBuffer buffer = new StringBuffer();
		String ln = "\r\n";
		buffer.append("dl n = " + n + " format = edgelist1" + ln + "labels:"
				+ ln);
		// generate the labels
		String id = "";

		// An alias, when present, replaces the node key before any other change to the label.
		Map<String, String> aliasMap = signature.aliasMap;

		for (int i = 0; i < n; i++) {
			id = tops[i].getKey();
			if (aliasMap != null && aliasMap.containsKey(id)) {
				id = aliasMap.get(id);
			}
			// Whitespace runs become underscores before the phrase check: "@PHRASE machine
			// learning,x" becomes "@PHRASE_machine_learning,x" and then "_machine_learning", the
			// text between the prefix and the first comma.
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
					// The weight written is one minus the link strength: strength 0.3 gives 0.7,
					// written as both "1 2 0.7" and "2 1 0.7" for nodes 0 and 1.
					double linkwidth = 1.0 - linkstrength;
					buffer.append((i + 1) + " " + (j + 1) + " " + linkwidth + ln);
					buffer.append((j + 1) + " " + (i + 1) + " " + linkwidth + ln);
				}
			}
		}

		try {
			String home = currentProject.getProjectHomePath();
			// The suggested file name carries the node count: 150 nodes give network150.txt in the
			// project home. A cancelled dialog shows a message and writes nothing.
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

	/**
	 * Writes each link once as two tab-separated keys, reading only pairs with i below j. Keys
	 * keep their spaces, and only the leading phrase marker is cut.
	 */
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
			// Unlike the DL export, everything after the marker is kept, comma and all.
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
			// The suggested name uses the .layer extension and the node count, and this format is
			// what the Add a New Network Layer command reads as an overlay.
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
		// Writes the similarity matrix for the first panel.nnodes nodes to the project home; the
		// format work is done by PajekNetworkFormat.
		PajekNetworkFormat.exportPajek(true, mat, tops, panel.nnodes,
				panel.nedges, currentProject.getProjectHomePath());
	}

	public void exportPajek2() {
		// The time-interval variant works from the panel's node and edge lists plus the intervals
		// rather than from the matrix.
		PajekNetworkFormat.exportPajek2(true, panel.nodesVec, panel.edgesVec,
				intervals, currentProject.getProjectHomePath());
	}

	private void askPassword() {
		// Iconifies this window so the password frame is seen on its own.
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
		// Lists project home files accepted by FilterlistFilenameFilter; File.listFiles returns
		// null if the path cannot be listed, which the menu builder checks for.
		File home = new File(currentProject.getProjectHomePath());
		File[] files = home.listFiles(new FilterlistFilenameFilter());
		return files;
	}

	public void invokeFilterByList(boolean bOn, File filter_file) {
		// Turning on with an existing file replaces filterVec with its lines, trimmed and
		// upper-cased; a read error keeps the lines read so far. A missing file only shows a
		// message. Either way the panel is then called with the current on/off state and
		// filterVec.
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
		// Flips the panel's uniform document label setting.
		boolean prevValue = panel.getUniformedDocLabel();
		panel.setUniformedDocLabel(!prevValue);
	}

	public static void openSavedLayout(URL url) {
		// The URL is handed to ZipFileHandler to get a local file; a null file means nothing is
		// opened.
		File file = new ZipFileHandler(url).getFile();

		if (file != null) {
			openSavedLayoutFile(file);
		}
	}

	public static void openSavedLayoutFile(File file) {
		// The wait for the new window's panel below needs the event thread free.
		if (SwingUtilities.isEventDispatchThread()) {
			// Reruns this method on a new thread and returns, so the rest always runs off the
			// event thread.
			new Thread(() -> openSavedLayoutFile(file)).start();
			return;
		}
		Layout lastLayout = null;
		try {
			// The stream's object filter is set before readObject, so classes are checked against
			// Layout.FILTER while the layout is read. Any read failure leaves lastLayout null,
			// which ends the method with a message.
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					file));
			ois.setObjectInputFilter(Layout.FILTER);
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

		// The new window's constructor makes this Project the shared currentProject for every
		// window.
		Project project = new Project();
		Signature signature = lastLayout.signature;
		String repository = lastLayout.selectedRepository;
		boolean monochrome = true;
		boolean invertMap = false;
		float colorSetting = 1.0f;
		int tz = lastLayout.tz;
		// slice_wb equals tz, so when it reaches the constructor's periodID slot the periodID < tz
		// test fails and the title reads Merged.
		int slice_wb = tz;
		ArrayList<Interval> intervals = lastLayout.intervals;
		SparseDoubleMatrix2D mat = lastLayout.mat;
		int n_nodes = mat.rows();
		int[] citations = lastLayout.getCitations();
		// A layout without citation counts is refused with a message.
		if (citations == null) {
			JOptionPane
					.showMessageDialog(
							null,
							"You are attempting to open a layout file generated by an earlier version of SolveNor. Please run the demo project and open the layout file from within the visualization window there.");
			return;
		}

		ArrayList<String> articleIDs = new ArrayList<String>();
		// tops is sized by the matrix rows and filled from nodesVec in order, with the node ids
		// collected in the same order for the rebuilt network.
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

		// The values fill the constructor's parameters by position: monochrome, invertMap,
		// colorSetting and slice_wb become labelKeyTermsOnly, layoutTimeZone, layoutscale and
		// periodID, and Snapshot is true.
		Spring spring = new Spring(project, signature, repository, monochrome,
				invertMap, colorSetting, slice_wb, intervals, nodeCount, net2,
				citations, threshold_ccv, tops, timed, tz, true);

		spring.start();

		GraphPanel panel = null;

		// Polls every 100 ms until start has built the panel and the panel has a relaxer; only
		// then is the saved layout loaded into it.
		while (panel == null || panel.getRelaxer() == null) {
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

	/**
	 * Opens a non-modal chooser whose every change sets the node fill color and repaints; the
	 * outline chooser below works the same way with the outline color.
	 */
	public void chooseFillColor() {
		jcc = new JColorChooser();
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

	/**
	 * Spectral clustering of the network; mode 1 scans a range of alpha values
	 * and lets the user pick one.
	 */
	public void spectralClustering(int mode) {
		SpectralClusterer clusterer = new SpectralClusterer();
		boolean NodeDegreeWeighted;

		// Any mode other than 1 runs the basic path with the clusterer's default setting.
		boolean Advanced_Mode = mode == 1 ? true : false;
		float score = 0f;
		float alpha = 0f, DefaultOptimalAlpha = 0f;
		float OptQ = 0f, Q = 0f, StructuralEntropy = 0f, Silhouette = 0f;
		String measurements = "";
		float[] Silhouettes = null;
		DecimalFormat df = new DecimalFormat("#.###");

		try {

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			long time = System.currentTimeMillis();

			// The first run uses the clusterer's default alpha; its modularity Q is computed with
			// or without node degree weighting as the signature says.
			partition = clusterer.main(mat);

			NodeDegreeWeighted = signature.isNodeDegreeWeighted();
			Q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);

			// Silhouette plot and Silhouette Coefficient
			if (Advanced_Mode) {
				// The default run's silhouettes, average and partition seed the best-so-far
				// values, so they stand if no scanned alpha beats them.
				Silhouettes = NetworkModularity.Silhouttes(mat, partition);
				Silhouette = NetworkModularity.averageSilhouette(Silhouettes);
				float[] OptSilhouettes = Silhouettes;
				float OptSilhouette = Silhouette;
				int[][] OptPartition = partition;

				System.err.println("Spring(4450): ===============\n#Clusters\tH(G)\tQ\tS\talpha");
				String result = "# Clusters  H(G)        Q           S           alpha\n";

				// Scans alpha from 0.3 in steps of 0.05 while below 0.65. Each step reclusters
				// with that alpha, computes Q, silhouettes and structural entropy, and appends a
				// row to the table shown to the user. The alpha set last stays on the clusterer.
				for (alpha = 0.3f, score = 0, OptQ = 0; alpha < 0.65; alpha += 0.05) {
					clusterer.setAlphaStar(alpha);
					partition = clusterer.main(mat);
					Q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);
					Silhouettes = NetworkModularity.Silhouttes(mat, partition);
					Silhouette = NetworkModularity.averageSilhouette(Silhouettes);

					// display measurement: Q and Silhouette
					StructuralEntropy = solvenor.metrics.StructuralEntropy.structuralEntropy(partition, mat.rows());
					// Row columns: number of clusters, structural entropy, Q, average silhouette
					// and alpha, each formatted to three decimals.
					measurements = partition.length + "          " + df.format(StructuralEntropy) + "       " + df.format(Q) + "      " + df.format(Silhouette) + "       " + df.format(alpha)
							+ "\n";
					result += measurements;

					System.err.print(measurements);

					// keep the clustering with the highest modularity
					if (Q > OptQ && Q != 1) {
						// Only a strictly higher Q replaces the stored best, so on a tie the
						// smaller alpha is kept, and a Q of exactly 1 is never stored.
						score = Q * Silhouette;
						DefaultOptimalAlpha = alpha;
						OptQ = Q;
						OptSilhouettes = Silhouettes;
						OptSilhouette = Silhouette;
						OptPartition = partition;
					}
				}

				measurements = result;

				// The dialog is pre-filled with the best alpha, and parsing that text back gives
				// the same float, so accepting it reuses the stored partition instead of
				// clustering again.
				String input = JOptionPane.showInputDialog(this, measurements + "\nEnter the alpha of your choice:\n", DefaultOptimalAlpha);
				try {
					float alpha_choice = Float.parseFloat(input);
					// Any other number reclusters with that alpha. A cancelled dialog makes
					// parseFloat throw, which is caught and logged, leaving the partition and Q
					// from the last scanned alpha.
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

			// Silhouettes are recomputed for whichever partition was finally chosen before they go
			// to the panel with Q.
			panel.setModularity(Q);
			Silhouettes = NetworkModularity.Silhouttes(mat, partition);
			panel.setSilhouettes(Silhouettes);

			time = System.currentTimeMillis() - time;
			System.err.println("\nSpectral Clustering (Completion Time): " + time / 1000.0F + " seconds");

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Display is switched to loosened clusters with labels, hulls and circles shown and
			// cluster ids hidden; the partition is then handed to the renderer and cluster
			// coloring turned on.
			panel.toggleLoosenClusters();
			panel.setShowClusterLabels(true);
			panel.setShowConvexHull(true);
			panel.setShowCircle(true);
			panel.setShowClusterIDs(false);

			panel.clusterRenderer(partition);
			panel.setRenderCluster(true);
		} catch (Exception e) {
			System.err.println("Spring(4206): Clustering: " + e.getMessage());
			// On any failure the user gets a message and the default cursor is restored; partition
			// may already hold a new value by then.
			JOptionPane.showMessageDialog(null, "Clustering encountered problems. Abort!");
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}

	public void labelAllClusters(int source) {

		// Stops the layout before labeling from the given source. Log-likelihood ratios are
		// computed after the labels exist, the display is reset to tf*idf labels and the cluster
		// silhouettes are updated.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		panel.source = source;
		panel.stop();
		panel.labelAllClusters(source);
		panel.computeLogLikelihoodRatio();
		panel.setClusterLabelType(ClusterInfo.LabelByFreq);
		panel.updateClusterInfoMap_Silhouette();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private void mergeCSV() {
		// Merging is done by the CSV helper working in the project home.
		new CSV(currentProject.getProjectHomePath());
	}

	public void linkEnhancement() {
		// Clusters first only when no partition exists, then passes the partition to the panel to
		// filter links between clusters.
		if (partition == null) {
			spectralClustering(0);
		}
		panel.linkEnhancement(partition);
	}

	/**
	 * Action used for every toolbar button and many menu items; its stored text selects what
	 * actionPerformed does.
	 */
	class VizAction extends AbstractAction {
		String text;

		public VizAction(String text, Icon icon, String desc, char mnemonic) {
			super(text, icon);
			this.text = text;
			// The accelerator is the mnemonic's key plus the platform's menu shortcut modifier:
			// 's' gives Ctrl+S on Windows and Command+S on macOS.
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.getExtendedKeyCodeForChar(mnemonic), Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			putValue(AbstractAction.SHORT_DESCRIPTION, desc);
		}

		public void actionPerformed(ActionEvent evt) {
			try {
				// Dispatches by comparing the stored text with each known label in turn; most
				// branches return, and any exception is only logged.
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
				} else if (text.equals("Solid Lines: Show/Hide")) {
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
				if (text.equals("Label Outline: Show/Hide")) {
					add_hide_label_outline();
					return;
				} else if (text.equals("Spotlight")) {
					// Flips the panel's spotlight flag and repaints at once, like the Spotlight
					// menu item.
					panel.SpotLight = !panel.SpotLight;
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Legend")) {
					// The Legend action flips Monochrome and refreshes the colormap.
					Monochrome = !Monochrome;
					colormapChanged();
					return;
				} else if (text.equals("Tree Ring History")) {
					// RenderDefault is shared with "Cluster Membership". Only the cluster-render
					// flag tells tree rings apart from cluster colors.
					panel.setRenderByVector(GraphPanel.RenderDefault);
					// Clearing the cluster flag is what makes RenderDefault draw tree rings here.
					panel.setRenderCluster(false);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Centrality")) {
					// Centrality, sigma, PageRank, times cited and uniform each select one render
					// vector and repaint; none of them changes the cluster-render flag.
					panel.setRenderByVector(GraphPanel.RenderCentrality);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Sigma")) {
					panel.setRenderByVector(GraphPanel.RenderSigma);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("PageRank Scores")) {
					panel.setRenderByVector(GraphPanel.RenderPageRank);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("WOS TC")) {
					panel.setRenderByVector(GraphPanel.RenderWOSTC);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Uniform Size")) {
					panel.setRenderByVector(GraphPanel.RenderUniform);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Cluster Membership")) {
					panel.setRenderByVector(GraphPanel.RenderDefault);
					// Same render vector as tree rings, with the cluster flag set so nodes are
					// colored by cluster.
					panel.setRenderCluster(true);
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Node Fill Color")) {
					// The chooser opens without blocking, so this repaint runs before any color is
					// picked; the chooser's listener repaints on each later change.
					chooseFillColor();
					panel.paintImmediately(panel.getBounds());
					return;
				} else if (text.equals("Node Outline Color")) {
					chooseOutlineColor();
					panel.paintImmediately(panel.getBounds());
					return;
				}
			} catch (Exception e) {
				System.err.println("Spring(4157): " + e.getMessage());
			}
		}
	}
}
