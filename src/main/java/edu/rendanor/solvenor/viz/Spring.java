package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.metrics.Broker;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.Browser;
import edu.rendanor.solvenor.gui.LegendBar;
import edu.rendanor.solvenor.gui.MultiSlider;
import edu.rendanor.solvenor.gui.table.SortableTable;
import edu.rendanor.solvenor.terms.BurstGUI;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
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
import javax.swing.table.DefaultTableModel;

/**
 * Main visualization window. It registers as its own ActionListener and ItemListener, so button
 * and menu actions and checkbox or radio state changes all arrive at this frame.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {

	/**
	 * Static, so every Spring window in the JVM shares this one project. Assigning it from one
	 * window changes what all the others see.
	 */
	public static Project currentProject;
	int[][] partition;
	CitationNetwork net;

	/**
	 * Null until a password is set. Code that uses it must check for null first.
	 */
	Password pwd = null;
	JFrame pwdFrame;

	Signature signature;
	String mainTitle;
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

	/**
	 * Unlike the other controls, these fields are public, so other classes can read and replace
	 * them directly.
	 */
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

	Vector<String> filterVec;// a data holder.
	/**
	 * Both arrays stay null until they are assigned, so any code that reads or indexes them must
	 * allow for null.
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
	int tz;
	float layoutscale;

	ArrayList<Interval> intervals;
	SparseDoubleMatrix2D timed;
	SparseDoubleMatrix2D mat;

	float threshold_ccv;

	Article[] tops;

	int light;
	int dark;
	ColorPair[] colormaps;
	JColorChooser jcc;

	/**
	 * Starts true instead of Java's default false, so a new frame begins with this flag already
	 * set.
	 */
	boolean Monochrome = true;
	Map<String, ColorPair> year2color;

	private JMenuItem explorerItem;
	private JMenuItem setExportClusterInfoItem;
	private JMenuItem setMinLabelTermsItem;

	private ImageIcon clusteringIcon1;

	private JMenuItem mergeCSVItem;

	private Map<String, Broker> brokers;

	private JMenuItem openOverLayFilesItem;
	private JMenuItem removeOverLayFilesItem;

	private JMenuItem batchModeItem;
	private boolean BatchMode = false;

	private JRadioButtonMenuItem exportRBItemKey2Key;

	private VizAction dashedLineColorAction;
	private VizAction solidLineColorAction;
	private VizAction showDashedLineAction;
	private VizAction showSolidLineAction;

	private JScrollPane nodeSummaryPane;

	private JSplitPane topLeftSplitPane;

	private JPanel topLeftPaneRight;

	private int w;

	private JFormattedTextField clusterLabelFontSizeMaxField;

	private JMenuItem citationBurstHistoryItem;

	/**
	 * This is the only writer of BatchMode. The flag starts false, so a frame keeps its default
	 * behaviour until this is called with true.
	 */
	public void setBatchMode(boolean batch) {
		BatchMode = batch;
	}

	/**
	 * Keeps the caller's map reference itself. Later changes the caller makes to that map show
	 * through getBrokers.
	 */
	public void setBrokers(Map<String, Broker> brokers) {
		this.brokers = brokers;
	}

	/**
	 * Returns the stored map, which is null until setBrokers has been called. Callers must allow
	 * for null.
	 */
	public Map<String, Broker> getBrokers() {
		return brokers;
	}
}
