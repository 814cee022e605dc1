package edu.rendanor.solvenor;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.ctsa.Category;
import solvenor.metrics.BrokerageDetection;
import solvenor.metrics.Entropy;
import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.graph.TimedLink;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.WordCount;
import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * JFrame is Serializable and no serialVersionUID is declared, hence the suppression.
 */
@SuppressWarnings("serial")
public class SolveNor extends JFrame implements ActionListener {

	/**
	 * Static, so every SolveNor frame in the JVM shares one worker. The same holds for the
	 * tagger, signature, config, burst manager and thread fields below.
	 */
	static SwingWorker worker;
	static String country = "US";
	/**
	 * Public and static, so a change made through any frame or other class is seen by all of them.
	 */
	public static String defaultDirPath = System.getProperty("user.home");
	/**
	 * Resolved once at class load from the user's home directory. File.separator keeps the tagger
	 * model path valid on both Windows and Unix separators.
	 */
	final static String model = System.getProperty("user.home") + File.separator + "solvenor" + File.separator
			+ "resources" + File.separator + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
	static MaxentTagger tagger;
	int NounPhraseWordsMin, NounPhraseWordsMax;

	// configuration
	int CTSALabelType;
	static boolean IsRestricted = false;
	Projects projects;
	Project currentProject;
	static Signature signature;
	static Config config;
	boolean ExportSpace = true;
	boolean ExportAbstract = false;
	boolean ExportMatrix = false;
	boolean Exclusion = false;
	boolean AffiliationReady = false;
	boolean AuthorGP = false, AuthorED = false, CSTA = false;
	Map<String, Category> ctsaLabels;
	Map<String, Integer> yearTracker;
	boolean ShowViz = true, GeoEncoding = false, ChineseEncoding = false, BrokerageDetectionOn = false;
	Set<String> exclusionSet;
	Map<String, String> aliasMap;

	boolean debug = false;

	String ANALYSIS = "DCA";
	static int titleLength;
	boolean parallel = true;
	static ThreadGroup threadGroup;
	static Thread[] threads;
	/**
	 * Static fields are initialised before any instance field, so d already exists when
	 * currentTime reads it below.
	 */
	static Dates d = new Dates();
	static String version = "3.0.R5", buildDate = "Jan 1, 2012", expireDateS = "Dec 31, 2012", preExpire = "Dec 15, 2012";
	/**
	 * Taken once per instance at construction time and never refreshed here.
	 */
	String currentTime = d.getCurrentTime();

	GUI gui;
	static String dataPath, projectHomePath;
	static BurstManager burstMan;
	File dir;
	ArrayList<Interval> intervals;
	Vector<Affiliation> affiliations;

	int id;

	Map<String, Article>[] space, citer_space, _space;
	int records, subtotal, empty;
	int[] threshold_c, threshold_cc;
	float[] threshold_ccv;

	int msize, delta;
	double minBurstWeight;
	int ngram;

	Vector<Article>[] topCited;

	Map<String, WordCount> wordMap;
	String tag;

	Runtime r;
	Pathfinder[] pf;
	long freeMem;
	SparseDoubleMatrix2D[] ccmat;
	CitationNetwork[] nets;
	CitationNetworks networks;
	Article[][] tops;
	int ccsize[];
	Set<TimedLink>[] links;

	// link similarity measures: cosin, dice, jaccard
	public static final int Cosin = 0;
	public static final int Dice = 1;
	public static final int Jaccard = 2;
	/**
	 * Holds one of Cosin, Dice or Jaccard, so valid values are 0 to 2. The literal 0 is the Cosin
	 * value, so renumbering the constants above silently changes the default.
	 */
	public int LinkSim = 0; // defaults to Cosin

	int[][] citations;
	int pairs;
	String[] merged_keys;
	SparseDoubleMatrix2D timed;

	Spring msp, sp[];
	BrokerageDetection brokerageDetector;

	// menus
	JMenu fileMenu, metricsMenu, projectMenu, dataMenu, networkMenu,
			analyzeMenu, textMenu, geospatialMenu, demoMenu,
			preferencesMenu, galleryMenu, helpMenu, resourcesMenu;
	JMenuBar menubar;

	// menu items
	JMenuItem newProjectItem, openSliceImageItem, openLayoutItem, openLogItem,
			openItem, saveItem, exitItem, preprocessItem, dataItem,
			metricsItem, removeDuplicatesItem, UMLSItem, NSFAwardsItem, InfoVisContestItem,
			xmlItem, dialogwebItem, pilotItem, wosExtractionItem,
			fulltextExtractionItem, textExtractionItem, viewSavedOntoItem,
			LSAItem, idfItem, summarizationItem, topicTreeItem,
			importNetworksItem, networkItem, viewGraphMLItem;

	JMenu markersMenu;
	JMenuItem GoogleEarthItem, geoMapItem, exportKMLItem, clearMarkersItem;

	// JRadioButtonMenuItem
	JRadioButtonMenuItem vizItem, geoEncodingItem, chineseEncodingItem,
			brokerageDetectItem;

	JMenuItem coauthorItem, acaItem, dcaItem, jcaItem, burstOutItem,
			burstInItem, csv2gmlItem;

	JMenuItem quickstartDemoItem, wosDemoItem, graphDemoItem, graphDemoItem2, graphDemoItem3,
	vizTerrorismItem, viz19iSchoolsItem, vizSDSSItem, vizNanoScienceItem;

	JMenuItem bibexcelHome, divaHome, histciteHome, loetHome, sitkisHome,
			nwbHome, popHome, scimagoHome, prefuseHome, pajekHome,
			otherSoftwareHome, sospHome, solvenorHome, solvenorWikiItem,
			faqItem, tutorialVideoItem, glossaryItem, aboutItem, changelogItem;

	boolean normalizeCT;

	NetworkType networkType;
	boolean SaveMergedSliceFiles;

	Stopwords stopwords, stopwords_plus;
	Lemmatizer lemmatizer;

	boolean DataFileNameValid;

	// for pruning, temporal control
	boolean selectTopN, selectTopNpct, selectByThreshold;
	boolean selectTCInterval = false;
	int topN, topNpctCap, tc_lower_bound, tc_upper_bound;
	float topNpct;
	int data_min_year = 2000, data_max_year = 2010, total_record_count;

	boolean AuthorProcessDone = false;

	Entropy entropy;

	private JMenuItem clumpingItem;
	private JMenuItem mergeCSVItem;
	private JMenuItem termFromFulltextItem;
	private JMenuItem multipleFoldersOfFulltextItem;
	private JMenuItem setPartitionAlphaItem;
	private float alpha_star;
	private boolean citeseer;

	/**
	 * Despite its name, this enables the save item and the three co-citation analysis items and
	 * disables only the WoS demo item. All four items must already be created, or this throws a
	 * NullPointerException.
	 */
	public void hideFunctions() {

		saveItem.setEnabled(true);

		acaItem.setEnabled(true);
		dcaItem.setEnabled(true);
		jcaItem.setEnabled(true);

		wosDemoItem.setEnabled(false);

	}

}
