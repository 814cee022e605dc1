/*
 * Runs the main window of a bibliographic network tool: the constructor builds the menu bar and
 * wires the GUI panel, and Go starts go() on a SwingWorker thread. go() reads the project
 * configuration, cuts the chosen year range into slices with split(), and for each slice process()
 * reads the data files through openfiles() and openfile() into the per-slice maps space and
 * citer_space, picks nodes in selectNodes() and builds a similarity matrix in countCoCitations().
 * Slice matrices may be pruned by Pathfinder threads that go() joins before it builds one
 * CitationNetwork per slice, merges them, optionally prunes the merged network and hands it to a
 * Spring view, a GraphML writer or a saved slice image. The burst functions build term-by-year
 * counts in wordMap and write burst.in for Burst. The per-slice arrays are indexed by slice number
 * and reallocated on each go() call, while the static fields (config, signature, burstMan, worker,
 * paths) are shared by every frame in the JVM.
 */
package edu.rendanor.solvenor;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.analytics.Text2Belief;
import solvenor.io.data.DataGUI;
import solvenor.io.data.ctsa.CTSA;
import solvenor.io.data.ctsa.Category;
import solvenor.io.data.graphml.GraphML;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.io.data.kml.Main;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.Constant;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.wos.util.Selector;
import solvenor.metrics.BrokerageDetection;
import solvenor.metrics.Entropy;
import solvenor.text.Utility;
import solvenor.text.fulltext.Fulltext;
import solvenor.text.lsa.GuiPanel;
import solvenor.viz.DrawGraphML;
import solvenor.viz.tree.TreeBuilder;
import edu.rendanor.solvenor.contests.InfoVisContest;
import edu.rendanor.solvenor.data.citeseer.SearchPanel;
import edu.rendanor.solvenor.data.dialogweb.DialogWeb;
import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.data.isi.C1Parser;
import edu.rendanor.solvenor.data.isi.Ref;
import edu.rendanor.solvenor.data.umls.UMLSLoader;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.event.SolveNorItemListener;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.graph.GraphMLView;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.NetworkLoader;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.graph.TimedLink;
import edu.rendanor.solvenor.graph.filter.Kruskal;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.io.Log;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.net.Download;
import edu.rendanor.solvenor.parsers.PILOT2WOS;
import edu.rendanor.solvenor.parsers.XML2WOSdom;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.Terms;
import edu.rendanor.solvenor.terms.WordCount;
import edu.rendanor.solvenor.terms.WordList;
import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.About;
import edu.rendanor.solvenor.util.ArticleComparator;
import edu.rendanor.solvenor.util.CSV;
import edu.rendanor.solvenor.util.ChangeLog;
import edu.rendanor.solvenor.util.Decimal;
import edu.rendanor.solvenor.util.IntAsStringComparator;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.webservices.YahooMap;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import com.centerkey.utils.BareBonesBrowserLaunch;
import test.quickstart;

/**
 * The frame is also the ActionListener for the GUI buttons registered in the constructor;
 * actionPerformed tells them apart by event source, while menu items get their own anonymous
 * listeners.
 */
@SuppressWarnings("serial")
public class SolveNor extends JFrame implements ActionListener {

	/**
	 * Static, so every SolveNor frame in the JVM shares one worker. The same holds for the
	 * tagger, signature, config, burst manager and thread fields below.
	 */
	static SwingWorker worker;
	/**
	 * Set from the -country argument in main. The constructor changes the default Locale only for
	 * "US" and "CN"; any other value leaves the JVM default in place.
	 */
	static String country = "US";
	/**
	 * Start folder for the saved-visualization and slice-image choosers. Opening a .viz file moves
	 * it to that file's folder, so the next chooser opens there.
	 */
	public static String defaultDirPath = System.getProperty("user.home");
	/**
	 * Part-of-speech model that the constructor loads into tagger. If loading throws, tagger stays
	 * null and openfile skips noun-phrase extraction from titles and abstracts, because that step
	 * requires a non-null tagger.
	 */
	final static String model = System.getProperty("user.home") + File.separator + "solvenor" + File.separator
			+ "resources" + File.separator + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
	static MaxentTagger tagger = null;
	/**
	 * Word-count bounds for noun phrases, set by go from NounPhraseWordsMin/Max in the project
	 * config (defaults 2 and 4). openfile passes them to phrase extraction and also uses them to
	 * accept cached phrases read from _pos files.
	 */
	int NounPhraseWordsMin, NounPhraseWordsMax;

	// configuration
	int CTSALabelType;
	/**
	 * When true, main opens the password window instead of About. It starts false, and
	 * -unrestricted sets it false again.
	 */
	static boolean IsRestricted = false;
	Projects projects;
	Project currentProject;
	/**
	 * Shared run parameters. go fills it from the GUI, sets the selection mode, thresholds and
	 * year range, and saves it to the project home before slicing, so a run that fails later still
	 * leaves its parameters on disk.
	 */
	static Signature signature;
	/**
	 * main loads this from the user home. go replaces it with the current project's configuration
	 * before reading any flags, so the constructor's HOME check only ever sees main's copy.
	 */
	static Config config;
	/**
	 * go only switches these export and author flags on, when the matching config key is "on"; any
	 * other value leaves the flag as it was, so a flag that is on stays on for later runs in the
	 * same window.
	 */
	boolean ExportSpace = true;
	boolean ExportAbstract = false;
	boolean ExportMatrix = false;
	boolean Exclusion = false;
	/**
	 * Gates the Thematic Maps item, the Markers menu and its items. go sets it true after the
	 * slice loop; Clear Markers sets it false and disables them again.
	 */
	boolean AffiliationReady = false;
	boolean AuthorGP = false, AuthorED = false, CSTA = false;
	/**
	 * Label map that loadCSTALabels reads from labels.txt, keyed by the text before the first
	 * comma of a C1 address segment. It is null when the file is absent, and openfile then falls
	 * back to C1Parser institutions.
	 */
	Map<String, Category> ctsaLabels;
	/**
	 * Earliest year per node key during one openfiles call. openfile records it while reading;
	 * when the analysis is not DCA, openfiles copies it into the PY of each matching space entry
	 * and then drops the map.
	 */
	Map<String, Integer> yearTracker;
	boolean ShowViz = true, GeoEncoding = false, ChineseEncoding = false, BrokerageDetectionOn = false;
	/**
	 * Lines of solvenor.exclusion, stored as read. openfile compares upper-cased node and record
	 * keys against it, so entries only match if they are written in upper case.
	 */
	Set<String> exclusionSet;
	/**
	 * Alias table from solvenor.alias: the key is the text after '#' and the value the text before
	 * it. openfile applies it to record keys and to cited-node keys, so variant forms merge into
	 * one node.
	 */
	Map<String, String> aliasMap;

	boolean debug = false;

	/**
	 * Analysis label shown in the title bar and passed to go. Menu items and radio buttons set it
	 * together with the matching NetworkType flag.
	 */
	String ANALYSIS = "DCA";
	/**
	 * Length of the base title, recorded in the constructor. Listeners cut the title back to this
	 * length before appending " - " and the analysis name, so switching analyses replaces the
	 * suffix instead of adding to it.
	 */
	static int titleLength;
	/**
	 * When true, process starts each slice's Pathfinder on its own thread and returns at once, and
	 * go joins all of them after the slice loop. When false, process waits for each Pathfinder in
	 * turn.
	 */
	boolean parallel = true;
	/**
	 * threads is indexed by slice; its extra last slot holds the Pathfinder thread of the merged
	 * network.
	 */
	static ThreadGroup threadGroup;
	static Thread[] threads;
	static Dates d = new Dates();
	static String version = "3.0.R5", buildDate = "Jan 1, 2012", expireDateS = "Dec 31, 2012", preExpire = "Dec 15, 2012";
	String currentTime = d.getCurrentTime();

	GUI gui;
	static String dataPath, projectHomePath;
	/**
	 * main creates this before the frame. The constructor reads the static burstMan rather than
	 * its manager argument, so it must already be set, as main does.
	 */
	static BurstManager burstMan;
	/**
	 * Data folder of the current run. Browse and Open set it through opendir; go falls back to the
	 * project's data home when it is null.
	 */
	File dir;
	/**
	 * One Interval per slice, built by split. Its size fixes the length of every per-slice array
	 * allocated in go.
	 */
	ArrayList<Interval> intervals;
	/**
	 * Affiliations of records inside the current slice. Each openfiles call resets it, and it is
	 * filled only while GeoEncoding is on; the map and KML items read it.
	 */
	Vector<Affiliation> affiliations;

	/**
	 * Next Article id. process resets it to 0, so ids are unique only within one slice.
	 */
	int id;

	/**
	 * Per-slice maps. space maps a cited-node key to its Article; citer_space maps a citing-record
	 * key (author, year, journal, volume, page) to its Article; _space holds citing records for
	 * bibliographic coupling when networkType.paper is set.
	 */
	Map<String, Article>[] space, citer_space, _space;
	/**
	 * Per-file counts for the report line: records counts PY lines, subtotal counts those whose
	 * year falls in the slice, and empty counts records that yielded no terms. openfile resets all
	 * three after each file.
	 */
	int records, subtotal, empty;
	/**
	 * Per-slice thresholds with one extra slot at index sections for the merged network: minimum
	 * citations (threshold_c), co-citations (threshold_cc) and minimum link similarity
	 * (threshold_ccv, stored as a fraction).
	 */
	int[] threshold_c, threshold_cc;
	float[] threshold_ccv;

	/**
	 * msize is the node count of the merged network; delta is the slice length minus one, set by
	 * split.
	 */
	int msize, delta;
	double minBurstWeight;
	/**
	 * Longest sliding-window term in words, used by WOS2burst and by burst matching in openfile;
	 * the constructor sets it to 4.
	 */
	int ngram;

	/**
	 * Selected nodes per slice in the order chosen by selectNodes. countCoCitations copies them
	 * into tops, whose index is the matrix row and column.
	 */
	Vector<Article>[] topCited;

	/**
	 * Maps term text to per-year counts. Each WOS2burst or POS2burst call rebuilds it, and
	 * getWords, getNWords or getTaggedTerms fill it.
	 */
	Map<String, WordCount> wordMap;
	String tag;

	Runtime r;
	/**
	 * One Pathfinder per slice plus one slot for the merged network; a null slot means no
	 * Pathfinder ran there.
	 */
	Pathfinder[] pf;
	long freeMem;
	/**
	 * Similarity matrix per slice. It is square over tops[s], symmetric, and zero wherever no link
	 * passed the threshold.
	 */
	SparseDoubleMatrix2D[] ccmat;
	CitationNetwork[] nets;
	CitationNetworks networks;
	Article[][] tops;
	int ccsize[];
	/**
	 * Links that passed the threshold in each slice, built by countCoCitations. go drops the array
	 * after it builds the networks.
	 */
	Set<TimedLink>[] links;

	// link similarity measures: cosin, dice, jaccard
	public static final int Cosin = 0;
	/**
	 * Values for LinkSim. countCoCitations switches on them, and any other value falls to the
	 * cosine branch.
	 */
	public static final int Dice = 1;
	public static final int Jaccard = 2;
	/**
	 * Holds one of Cosin, Dice or Jaccard.
	 */
	public int LinkSim = Cosin;

	/**
	 * For each slice, the number of distinct citing records of each node in tops, in the same
	 * order. The array is passed to each slice's Spring view.
	 */
	int[][] citations;
	/**
	 * Links created in the slice being processed. process resets it and skips all pruning when it
	 * stays 0.
	 */
	int pairs;
	String[] merged_keys;
	SparseDoubleMatrix2D timed;

	/**
	 * msp is the view of the merged network; sp holds the per-slice views.
	 */
	Spring msp, sp[];
	/**
	 * Built only in non-public builds with structural variation analysis on. Its brokers are
	 * handed to the merged Spring view.
	 */
	BrokerageDetection brokerageDetector = null;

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

	/**
	 * When true, countCoCitations divides each node's citation count by the log of an age term.
	 * The constructor sets it false.
	 */
	boolean normalizeCT;

	/**
	 * Node-type flags, and several may be true at once. go treats paper alone as a bibliographic
	 * coupling request, and openfile reads the flags to decide which fields become terms.
	 */
	NetworkType networkType;
	/**
	 * When on, go serializes the merged SliceImage to merged<nodes>.slice in the project home.
	 */
	boolean SaveMergedSliceFiles;

	/**
	 * stopwords filters tokens for burst matching and n-gram counts. stopwords_plus and lemmatizer
	 * are loaded from the solvenor folder in the user home and apply to noun phrases in openfile.
	 */
	Stopwords stopwords, stopwords_plus;
	Lemmatizer lemmatizer;

	/**
	 * openfiles clears it when no data file matches. go then wipes both report areas, sets it back
	 * to true and ends the run.
	 */
	boolean DataFileNameValid;

	// for pruning, temporal control
	boolean selectTopN, selectTopNpct, selectByThreshold;
	/**
	 * Set by the TC checkbox. When true, nodes and citing records are kept only if the citing
	 * record's TC lies within tc_lower_bound..tc_upper_bound; go sets exactly one of the three
	 * selection flags above from the node selection combo.
	 */
	boolean selectTCInterval = false;
	/**
	 * topN and topNpctCap are taken from the GUI by go for the top N modes; the TC bounds come
	 * from the TC fields.
	 */
	int topN, topNpctCap, tc_lower_bound, tc_upper_bound;
	float topNpct;
	/**
	 * Observed year range of the data. process resets them to an inverted range so that the first
	 * PY value sets both, and the "no qualified items" messages use them to suggest a valid range.
	 */
	int data_min_year = 2000, data_max_year = 2010, total_record_count;

	/**
	 * Set once a record's authors have been processed; PT clears it, so each record gets one
	 * author pass.
	 */
	boolean AuthorProcessDone = false;

	/**
	 * Entropy filter for cached phrase terms. go creates it just before the slice loop and sets it
	 * to null afterwards, and openfile takes no cached terms while it is null.
	 */
	Entropy entropy;

	private JMenuItem clumpingItem;
	private JMenuItem mergeCSVItem;
	private JMenuItem termFromFulltextItem;
	private JMenuItem multipleFoldersOfFulltextItem;
	private JMenuItem setPartitionAlphaItem;
	/**
	 * Partition parameter passed to BrokerageDetection; setPartitionAlpha changes it.
	 */
	private float alpha_star = 0.5f;
	/**
	 * True while go handles the CiteSeer tab (index 2); the value is passed to SearchPanel.
	 */
	private boolean citeseer;

	/**
	 * Enables Save and the ACA, DCA and JCA items and disables the demo item. The constructor
	 * calls it after all of these items exist.
	 */
	public void hideFunctions() {

		saveItem.setEnabled(true);

		acaItem.setEnabled(true);
		dcaItem.setEnabled(true);
		jcaItem.setEnabled(true);

		wosDemoItem.setEnabled(false);

	}

	/**
	 * Builds every menu item and listener before it creates the GUI panel. Listeners that use gui
	 * only run after construction, so gui is set by then. The constructor then loads the current
	 * project's signature into the GUI, sizes and centers the window.
	 */
	public SolveNor(String dataPath, BurstManager manager, String country) {

		// version is static, so in a non-public build every new SolveNor frame appends another "
		// beta" to it.
		if (!VersionControl.PublicRelease)
			version += " beta";

		// The title is set before titleLength is recorded below, so later analysis suffixes are
		// cut back to exactly this text.
		super.setTitle("SolveNor " + version + " - (c) 2003-" + java.util.Calendar.getInstance().get(Calendar.YEAR)
				+ " Alex Roe ~ Home: " + System.getProperty("user.home"));

		// Only "US" and "CN" change the default Locale, which then applies to formatting across
		// the whole JVM.
		if (country.equals("US"))
			Locale.setDefault(java.util.Locale.US);
		if (country.equals("CN"))
			Locale.setDefault(java.util.Locale.CHINA);

		System.err.println("Default Locale: " + Locale.getDefault());

		networkType = new NetworkType();
		signature = new Signature();
		signature.setVersion(version);
		// stopwords uses its built-in list; the other two load their data from the solvenor folder
		// in the user home.
		stopwords = new Stopwords();
		stopwords_plus = new Stopwords(System.getProperty("user.home") + File.separator + "solvenor");
		lemmatizer = new Lemmatizer(System.getProperty("user.home") + File.separator + "solvenor");

		// A missing or unreadable model leaves tagger null instead of failing construction;
		// openfile then writes no noun phrases.
		try {
			tagger = new MaxentTagger(model);
		} catch (Exception ex) {
			tagger = null;
			System.err.println("SolveNor(305): " + ex.getMessage());
		}

		aliasMap = new HashMap<String, String>();
		exclusionSet = new HashSet<String>();

		// Must run after setTitle above and before any analysis suffix is added.
		titleLength = getTitle().length();

		// Slice and merged Pathfinder threads are created in this group, which is what
		// listCurrentThreads reports.
		threadGroup = new ThreadGroup("Parallel Pathfinder Group");

		// May be replaced below by the configured "HOME" value.
		SolveNor.dataPath = dataPath;

		// Runtime used by clearMemory and by the memory fields of the GUI.
		r = Runtime.getRuntime();

		normalizeCT = false; // do not normalize co-term weights

		// Reads the static burstMan, not the manager argument.
		minBurstWeight = burstMan.getBurstWeight();
		ngram = 4; // default n-gram

		fileMenu = new JMenu("File");
		metricsMenu = new JMenu("Metrics");
		projectMenu = new JMenu("Project");
		dataMenu = new JMenu("Data");
		textMenu = new JMenu("Text");
		geospatialMenu = new JMenu("Geographical");

		// The three toggles below follow one pattern: the listener flips the boolean field and
		// then sets the item's selection from it, so the item and the field stay in step.
		vizItem = new JRadioButtonMenuItem("Show/Mute Visualization Window");
		vizItem.setToolTipText("Once the network is ready, show it or mute");
		vizItem.setSelected(ShowViz);
		vizItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ShowViz = !ShowViz;
				vizItem.setSelected(ShowViz);
			}
		});

		chineseEncodingItem = new JRadioButtonMenuItem("Chinese Encoding");
		chineseEncodingItem.setToolTipText("Processing Chinese encoded data in English operating systems");
		chineseEncodingItem.setSelected(ChineseEncoding);
		chineseEncodingItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChineseEncoding = !ChineseEncoding;
				chineseEncodingItem.setSelected(ChineseEncoding);
			}
		});

		geoEncodingItem = new JRadioButtonMenuItem("GeoEncoding");
		geoEncodingItem.setToolTipText("Retrieve geoencoding from Yahoo! webservices");
		geoEncodingItem.setSelected(GeoEncoding);
		geoEncodingItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GeoEncoding = !GeoEncoding;
				geoEncodingItem.setSelected(GeoEncoding);
			}
		});

		// Markers and its items start disabled because no affiliations exist before the first run;
		// go enables them.
		markersMenu = new JMenu("Markers");
		if (!AffiliationReady)
			markersMenu.setEnabled(AffiliationReady);

		GoogleEarthItem = new JMenuItem("WoS to KML (Google Earth)");
		GoogleEarthItem.setToolTipText("Generates coauthoring networks in KML from bibliographic records in ISI Export format.");
		GoogleEarthItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Main();
			}
		});

		geoMapItem = new JMenuItem("Thematic Maps");
		if (!AffiliationReady)
			geoMapItem.setEnabled(AffiliationReady);
		geoMapItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes yahoomap.html into the project home from the current affiliations list,
				// then opens it in a browser.
				YahooMap.createAJAXMapHTML(affiliations, 600, 400, 0f, 0f, 1 << 4, projectHomePath);
				String sep = "/"; // file URL uses forward slashes instead of backslashes
				String[] tokens = ("file:///" + projectHomePath + File.separator + "yahoomap.html").split("\\\\");

				StringBuffer sb = new StringBuffer();
				for (int t = 0; t < tokens.length - 1; t++) {
					sb.append(tokens[t] + sep);
				}
				sb.append(tokens[tokens.length - 1]);

				// A malformed URL or a failure to open the browser is shown to the user and
				// logged.
				try {
					YahooMap.openNewBrowserWindow(new URL(sb.toString()));
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, "Error: " + ex.getMessage());
					System.err.println("SolveNor(456): " + ex.getMessage());
				}
			}
		});

		// Only reachable in non-public builds, where the item is added to the Analytics menu.
		// Turning it on makes openfile count countries, organizations and categories per record
		// and makes go build a BrokerageDetection.
		brokerageDetectItem = new JRadioButtonMenuItem("Structural Variation Analysis");
		brokerageDetectItem
				.setToolTipText("Enable/disable the structural variation analysis functions");
		brokerageDetectItem.setSelected(BrokerageDetectionOn);
		brokerageDetectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BrokerageDetectionOn = !BrokerageDetectionOn;
				brokerageDetectItem.setSelected(BrokerageDetectionOn);
				String status = "off";
				if (BrokerageDetectionOn)
					status = "on";
				JOptionPane.showMessageDialog(null, "Structural variation analysis is " + status + ".");
			}
		});

		setPartitionAlphaItem = new JMenuItem("Reset the default partition parameter");
		setPartitionAlphaItem.setToolTipText("Reset the default partition parameter");
		setPartitionAlphaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPartitionAlpha();
			}
		});

		// Frees memory before a possibly large slice image is loaded.
		openSliceImageItem = new JMenuItem("Open Slice Image File");
		openSliceImageItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearMemory();
				view01();
			}
		});

		viewGraphMLItem = new JMenuItem("Visualize Network (GraphML)");
		viewGraphMLItem.setToolTipText("View networks in graphml");
		viewGraphMLItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new GraphMLView();
			}
		});

		openLayoutItem = new JMenuItem("Open Saved Visualization");
		openLayoutItem.setEnabled(true);
		openLayoutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A cancelled or missing selection ends with a message; a valid file also becomes
				// the start folder for the next chooser.
				File f = FileIO.openFile(defaultDirPath, "Select Saved Visualization (*.viz) to View");

				if (f == null || !f.exists())
					JOptionPane.showMessageDialog(null, "The selected file is invalid.");
				else {
					defaultDirPath = f.getParent();
					Spring.openSavedLayoutFile(f);
				}
			}
		});

		openLogItem = new JMenuItem("Open Logfile");
		openLogItem.setEnabled(true);
		openLogItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Log.view();
			}
		});

		networkMenu = new JMenu("Network");
		analyzeMenu = new JMenu("Analytics");
		demoMenu = new JMenu("Test");
		preferencesMenu = new JMenu("Preferences");
		galleryMenu = new JMenu("Visualization");
		resourcesMenu = new JMenu("Resources");
		helpMenu = new JMenu("Help");

		openItem = new JMenuItem("Open");
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens a folder chooser at an empty path. A chosen folder enables the Go button
				// and turns it green.
				dir = opendir("");
				if (dir != null) {
					gui.getGoButton().setEnabled(true);
					gui.getGoButton().setBackground(Color.green);
					gui.getGoButton().setEnabled(true);
				}
			}
		});

		saveItem = new JMenuItem("Save Current Parameters");
		saveItem.setToolTipText("Save the current setting to solvenor.parameters in the current project folder.");
		saveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes the GUI's current parameters through the shared signature.
				signature.export(gui);
			}
		});

		exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		
		newProjectItem = new JMenuItem("New");
		newProjectItem.setToolTipText("Create a new project.");
		newProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.getProjects().create();
			}
		});
		
		JMenuItem editProjectItem = new JMenuItem("Edit");
		editProjectItem.setToolTipText("Edit the currently selected project.");
		editProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.getProjects().edit(gui.getProjects().getCurrentInfo(), "Edit Project", true);
			}
		});
		
		JMenuItem deleteProjectItem = new JMenuItem("Delete");
		deleteProjectItem.setToolTipText("Delete the currently selected project.");
		deleteProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Deletes by title only after a Yes answer; No, Cancel or closing the dialog keep
				// the project.
				String title = gui.getProjects().getCurrentInfo().getTitle();
				int option = JOptionPane.showConfirmDialog(null, "Are you sure to delete project entitled: "
						+ title + "?");
				if (option == JOptionPane.YES_OPTION)
					gui.getProjects().delete(title);
			}
		});

		JMenuItem editWordListItem = new JMenuItem("Edit n-grams in word.list");
		editWordListItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new WordList();
			}
		});
		
		preprocessItem = new JMenuItem("Filter");
		preprocessItem.setToolTipText("Select DT=Article records and rename filenames with the download prefix.");
		preprocessItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selector writes its output to the report area.
				Selector.start(gui.reportArea);
			}
		});

		dataItem = new JMenuItem("Import/Export");
		dataItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new DataGUI().setVisible(true);
			}
		});

		metricsItem = new JMenuItem("Plot Information Entropy");
		metricsItem.setToolTipText("Plot information entropy based on extracted terms");
		metricsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on the event thread, so the window does not repaint until the chart is
				// built; the wait cursor is shown meanwhile.
				boolean isCGI = false;
				String projectHome = gui.getProjects().getProjectDirectoryPath();
				JOptionPane.showMessageDialog(null,
						"Compute information entropy based on extracted terms", "Project: "
								+ projectHome, JOptionPane.INFORMATION_MESSAGE);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Entropy e0 = new Entropy(projectHome, isCGI);
				e0.start();
				e0.showChart();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		

		idfItem = new JMenuItem("List Ranked Terms by tf*idf");
		idfItem.setToolTipText("List frequent terms in the current project");
		idfItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showTermRankList(false);
			}
		});
		
		clumpingItem = new JMenuItem("List Ranked Terms by Clumping Properties");
		clumpingItem.setToolTipText("List frequent terms in the current project: condensation");
		clumpingItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showTermRankList(true);
			}
		});
		
		termFromFulltextItem = new JMenuItem("Extract Terms from a FullText File");
		termFromFulltextItem.setToolTipText("List frequent terms in a selected fulltext file");
		termFromFulltextItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extractTermsFromFullText(false);
			}
		});

		multipleFoldersOfFulltextItem = new JMenuItem("Process Multiple Folders of FullText Files");
		multipleFoldersOfFulltextItem.setToolTipText("Process fulltext files under multiple folders");
		multipleFoldersOfFulltextItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Fulltext();
			}
		});

		summarizationItem = new JMenuItem("Summarization");
		// The item is disabled, and its handler only shows a message.
		summarizationItem.setEnabled(false);
		summarizationItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String projectHome = gui.getProjects().getProjectDirectoryPath();
				JOptionPane.showMessageDialog(null, "Text Summarization", "Project: " + projectHome,
						JOptionPane.INFORMATION_MESSAGE);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		topicTreeItem = new JMenuItem("Topic Hierarchy");
		topicTreeItem.setEnabled(false);
		topicTreeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String projectHome = gui.getProjects().getProjectDirectoryPath();
				JOptionPane.showMessageDialog(null, "Topic Hierarchy", "Project: " + projectHome,
						JOptionPane.INFORMATION_MESSAGE);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		UMLSItem = new JMenuItem("UMLS Hypertension");
		UMLSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new UMLSLoader(true);
			}
		});

		dialogwebItem = new JMenuItem("DialogWeb -> WoS");
		dialogwebItem.setEnabled(false);
		dialogwebItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// "Continue" is option 0, which equals YES_OPTION, so only that button opens the
				// importer; Abort or closing the dialog does nothing.
				Object[] options = { "Continue", "Abort" };
				int n = JOptionPane.showOptionDialog(null,
						"Files in DialogWeb format should be saved as DialogWeb*.txt.",
						"Import Files in DialogWeb Format", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				if (n == JOptionPane.YES_OPTION)
					new DialogWeb();
			}
		});

		xmlItem = new JMenuItem("ISI-XML -> WoS");
		xmlItem.setEnabled(false);
		xmlItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new XML2WOSdom("data.xml");
			}
		});

		pilotItem = new JMenuItem("PILOT -> WoS");
		pilotItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new PILOT2WOS();
			}
		});

		InfoVisContestItem = new JMenuItem("InfoVis XML -> WoS");
		InfoVisContestItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new InfoVisContest();
			}
		});

		importNetworksItem = new JMenuItem("Visualize Pajek Network (.net)");
		importNetworksItem.setToolTipText("Import and visualize a network file in Pajek .net format");
		importNetworksItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(importNetworksItem))
					new Network();
			}
		});
		
		networkItem = new JMenuItem("Visualize Network (Adjacency List)");
		networkItem.setToolTipText("Load network files in the tab delimited format: string nodeID nodeID counts similarity");
		networkItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(networkItem))
					loadNetwork();
			}
		});

		// Analytics menu items make their type the only node type: clearNodeTypes resets all
		// flags, the matching flag is set, and the radio buttons are refreshed from networkType.
		coauthorItem = new JMenuItem("COA - Coauthorship Network");
		coauthorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(coauthorItem)) {
					ANALYSIS = "COA";
					clearNodeTypes();
					networkType.coa = true;
					gui.updateRBs(networkType);
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
							+ ".");
					// Cuts the title back to its base text so that only one analysis suffix is
					// shown.
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		acaItem = new JMenuItem("ACA - Author Co-Citation Analysis");
		acaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(acaItem)) {
					ANALYSIS = "ACA";
					clearNodeTypes();
					networkType.aca = true;
					gui.updateRBs(networkType);
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
							+ ".");
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		dcaItem = new JMenuItem("DCA - Document Co-Citation Analysis");
		dcaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(dcaItem)) {
					ANALYSIS = "DCA";
					clearNodeTypes();
					networkType.dca = true;
					gui.updateRBs(networkType);
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
							+ ".");
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		jcaItem = new JMenuItem("JCA - Journal Co-Citation Analysis");
		jcaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(jcaItem)) {
					ANALYSIS = "JCA";
					clearNodeTypes();
					networkType.jca = true;
					gui.updateRBs(networkType);
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
							+ ".");
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		burstOutItem = new JMenuItem("Burst Detection (out)");
		burstOutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				burstOut();
			}
		});

		burstInItem = new JMenuItem("Import Burst Terms");
		burstInItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				burstTermImport();
			}
		});

		csv2gmlItem = new JMenuItem("CSV2GML");
		csv2gmlItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new GraphML();
			}
		});

		quickstartDemoItem = new JMenuItem("Science Foresights");
		quickstartDemoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new quickstart();
			}
		});

		vizTerrorismItem = new JMenuItem("Terrorism (1996-2003)");
		vizTerrorismItem.setToolTipText("Terrorism (1996-2003): v=167, e=928, Top N=30");
		vizTerrorismItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only a malformed URL is caught here, and the message is shown for that case.
				try {
					URL u = new URL(
							"http://gallery.example/~user/solvenor/gallery/viz/terrorism.zip");
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Spring.openSavedLayout(u);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} catch (MalformedURLException mue) {
					JOptionPane.showMessageDialog(null,
							"Internet connection is required for this function.");
				}
			}
		});

		viz19iSchoolsItem = new JMenuItem("19 iSchoos");
		viz19iSchoolsItem.setToolTipText("19 iSchools: v=569, e=3,263; top N=100");
		viz19iSchoolsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					URL u = new URL(
							"http://gallery.example/~user/solvenor/gallery/viz/19ischools.zip");
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Spring.openSavedLayout(u);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} catch (MalformedURLException mue) {
					JOptionPane.showMessageDialog(null,
							"Internet connection is required for this function.");
				}
			}
		});

		vizSDSSItem = new JMenuItem("SDSS (1994-2008)");
		vizSDSSItem
				.setToolTipText("SDSS: v=259, e=2,2022; top N=30; max iter=2,000, scale=30, clusters=22");
		vizSDSSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					URL u = new URL(
							"http://gallery.example/~user/solvenor/gallery/viz/sdss.zip");
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Spring.openSavedLayout(u);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} catch (MalformedURLException mue) {
					JOptionPane.showMessageDialog(null,
							"Internet connection is required for this function.");
				}
			}
		});

		galleryMenu.add(openLayoutItem);
		galleryMenu.add(openSliceImageItem);
		galleryMenu.addSeparator();

		galleryMenu.add(vizTerrorismItem);
		galleryMenu.add(vizSDSSItem);

		// Downloads a demo data set, drops the last two characters of the download folder path,
		// puts the result in the data field and runs go on the event thread. hideFunctions
		// disables the item.
		wosDemoItem = new JMenuItem("Anasazi ()");
		wosDemoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Download download = new Download();
				String inputDataPath = download.getDir().getAbsolutePath();
				inputDataPath = inputDataPath.substring(0, inputDataPath.length() - 2);
				gui.dirField.setText(inputDataPath);
				gui.resetGUI();
				try {
					// Only Errors are caught here; exceptions thrown by go propagate to the event
					// dispatcher.
					go("DCA");
				} catch (Error ex) {
					if (debug)
						System.err.println("SolveNor(1042): " + ex.getMessage());
				}
			}
		});

		graphDemoItem = new JMenuItem("UMLS Hypertension 0+100");
		graphDemoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new UMLSLoader("hypertension100.txt", false);
			}
		});

		graphDemoItem2 = new JMenuItem("UMLS Hypertension 1+100");
		graphDemoItem2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new UMLSLoader("hypertension100.txt", true);
			}
		});

		graphDemoItem3 = new JMenuItem("UMLS Diet 1+100");
		graphDemoItem3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new UMLSLoader("diet100.txt", true);
			}
		});

		solvenorHome = new JMenuItem("SolveNor Home");
		solvenorHome.setToolTipText("Open the SolveNor homepage in your default browser");
		solvenorHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://home.example/~user/solvenor");
			}
		});

		solvenorWikiItem = new JMenuItem("SolveNor Wiki");
		solvenorWikiItem.setToolTipText("SolveNor Wiki Forum");
		solvenorWikiItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("https://home.example:8443/cswiki");
			}
		});

		glossaryItem = new JMenuItem("Glossary");
		glossaryItem.setToolTipText("Open a new window in your default browser");
		glossaryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://home.example/~user/solvenor/help/glossary.html");
			}
		});

		tutorialVideoItem = new JMenuItem("Videos");
		tutorialVideoItem.setToolTipText("Demo videos. May not be up to date.");
		tutorialVideoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL(
						"http://home.example/~user/solvenor/videos/install/SolveNorInstall.htm");
			}
		});

		changelogItem = new JMenuItem("What's New");
		changelogItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ChangeLog();
			}
		});

		faqItem = new JMenuItem("User Guide");
		faqItem.setToolTipText("Open the User Guide webpage in your default browser");
		faqItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch
						.openURL("https://home.example:8443/cswiki/index.php/User_Guide");
			}
		});
		
		// The marker items follow AffiliationReady: they stay disabled until go finishes its slice
		// loop, and Clear Markers disables them again.
		exportKMLItem = new JMenuItem("Export KML");
		exportKMLItem.setToolTipText("Generate KML files viewable by Google Earth");
		if (!AffiliationReady) {
			exportKMLItem.setEnabled(AffiliationReady);
		}
		exportKMLItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Affiliation.exportKML(projectHomePath, affiliations);
			}
		});

		clearMarkersItem = new JMenuItem("Clear Markers");
		clearMarkersItem.setToolTipText("Clear Markers");
		if (!AffiliationReady) {
			clearMarkersItem.setEnabled(AffiliationReady);
		}
		clearMarkersItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Empties the affiliation list and disables every item that reads it.
				affiliations.clear();
				
				AffiliationReady = false;
				
				geoMapItem.setEnabled(AffiliationReady);
				exportKMLItem.setEnabled(AffiliationReady);
				clearMarkersItem.setEnabled(AffiliationReady);
				markersMenu.setEnabled(AffiliationReady);
			}
		});
		
		aboutItem = new JMenuItem("About");
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new About(version, buildDate, expireDateS, null);
			}
		});

		fileMenu.addSeparator();
		fileMenu.add(openLogItem);
		fileMenu.addSeparator();
		fileMenu.add(saveItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);

		projectMenu.add(newProjectItem);
		projectMenu.add(editProjectItem);
		projectMenu.add(deleteProjectItem);
		projectMenu.addSeparator();

		dataMenu.add(preprocessItem);
		dataMenu.addSeparator();
		dataMenu.add(dataItem);
		dataMenu.addSeparator();
		dataMenu.add(xmlItem);
		dataMenu.add(dialogwebItem);

		networkMenu.add(importNetworksItem);
		networkMenu.add(viewGraphMLItem);
		networkMenu.add(networkItem);
		networkMenu.addSeparator();
		
		mergeCSVItem = new JMenuItem("Merge Network Summaries in CSV");
		mergeCSVItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mergeCSV();
			}
		});

		analyzeMenu.add(coauthorItem);
		analyzeMenu.addSeparator();
		analyzeMenu.add(acaItem);
		analyzeMenu.add(dcaItem);
		analyzeMenu.add(jcaItem);
		analyzeMenu.addSeparator();
		analyzeMenu.add(mergeCSVItem);

		// These menu additions, and the non-public blocks below, appear only when
		// VersionControl.PublicRelease is false, which -private sets in main.
		if (!VersionControl.PublicRelease) {
			// features not in the public release
			analyzeMenu.addSeparator();
			analyzeMenu.add(setPartitionAlphaItem);
			analyzeMenu.add(brokerageDetectItem);
		}


		LSAItem = new JMenuItem("Latent Semantic Analysis");
		LSAItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new GuiPanel().showWindow();
			}
		});

		wosExtractionItem = new JMenuItem("Extract Ontology (from WoS Files)");
		wosExtractionItem.setToolTipText("Input: a file or a directory of files in WoS format");
		wosExtractionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OntoExtraction(1);
			}
		});

		textExtractionItem = new JMenuItem("Extract Ontology (Cut and Paste)");
		textExtractionItem.setToolTipText("Input: text pasted in the designated area");
		textExtractionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OntoExtraction(2);
			}
		});

		fulltextExtractionItem = new JMenuItem("Extract Ontology (from Fulltext Files)");
		fulltextExtractionItem.setToolTipText("Input: a file or a directory of files");
		fulltextExtractionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OntoExtraction(0);
			}
		});

		viewSavedOntoItem = new JMenuItem("View a Saved Concept Tree (*.xml)");
		viewSavedOntoItem.setToolTipText("Choose a file .xml");
		viewSavedOntoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewSavedOnto();
			}
		});

		textMenu.add(idfItem);
		textMenu.add(clumpingItem);
		textMenu.add(termFromFulltextItem);
		textMenu.add(metricsItem);
		textMenu.addSeparator();

		if (!VersionControl.PublicRelease) {
			textMenu.add(multipleFoldersOfFulltextItem);
			textMenu.addSeparator();
			textMenu.add(textExtractionItem);
			textMenu.add(fulltextExtractionItem);
			textMenu.add(wosExtractionItem);
			textMenu.addSeparator();
			textMenu.add(viewSavedOntoItem);
			textMenu.addSeparator();
			textMenu.add(LSAItem);
			textMenu.addSeparator();
			textMenu.add(summarizationItem);
			textMenu.add(topicTreeItem);
			textMenu.addSeparator();
		}

		textMenu.add(editWordListItem);

		markersMenu.add(exportKMLItem);
		markersMenu.add(clearMarkersItem);
		
		geospatialMenu.add(GoogleEarthItem);
		geospatialMenu.add(geoEncodingItem);
		geospatialMenu.addSeparator();
		geospatialMenu.add(geoMapItem);
		geospatialMenu.add(markersMenu);

		demoMenu.add(csv2gmlItem);
		demoMenu.add(quickstartDemoItem);

		preferencesMenu.add(vizItem);
		preferencesMenu.addSeparator();
		preferencesMenu.add(chineseEncodingItem);

		bibexcelHome = new JMenuItem("Bibexcel");
		bibexcelHome.setToolTipText("Go to Bibexcel Homepage");
		bibexcelHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://www.umu.se/inforsk/Bibexcel/");
			}
		});

		divaHome = new JMenuItem("DIVA");
		divaHome.setToolTipText("Go to DIVA Homepage");
		divaHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://www.conceptsymbols.com/web/diva_web/");
			}
		});

		histciteHome = new JMenuItem("HistCite");
		histciteHome.setToolTipText("Go to HistCite Homepage");
		histciteHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://www.histcite.com/");
			}
		});

		loetHome = new JMenuItem("Doe's Toolset");
		loetHome.setToolTipText("Go to Jan's software page");
		loetHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://toolset.example/software.htm");
			}
		});

		sitkisHome = new JMenuItem("Sitkis");
		sitkisHome.setToolTipText("Go to Sitkis Homepage");
		sitkisHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://sitkis.example/sitkis/");
			}
		});		

		otherSoftwareHome = new JMenuItem("Relevant Software");
		otherSoftwareHome.setToolTipText("Go to a list of relevant software on SolveNor wiki");
		otherSoftwareHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("https://home.example:8443/cswiki/index.php/Relevant_Software");
			}
		});

		nwbHome = new JMenuItem("NWB");
		nwbHome.setToolTipText("Go to NWB home");
		nwbHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://nwb.slis.indiana.edu/");
			}
		});

		pajekHome = new JMenuItem("Pajek");
		pajekHome.setToolTipText("Go to Pajek home");
		pajekHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://pajek.example/pub/networks/pajek/");
			}
		});

		prefuseHome = new JMenuItem("Prefuse");
		prefuseHome.setToolTipText("Go to Prefuse home");
		prefuseHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://prefuse.org/");
			}
		});

		popHome = new JMenuItem("Publish or Perish");
		popHome.setToolTipText("Go to its home");
		popHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://pop.example/pop.htm");
			}
		});

		scimagoHome = new JMenuItem("SCImago");
		scimagoHome.setToolTipText("Go to its home");
		scimagoHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://www.scimagojr.com/");
			}
		});

		sospHome = new JMenuItem("SoSP");
		sospHome.setToolTipText("Science of Science Policy");
		sospHome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BareBonesBrowserLaunch.openURL("http://www.scienceofsciencepolicy.net/");
			}
		});
		
		resourcesMenu.add(solvenorHome);
		resourcesMenu.add(bibexcelHome);
		resourcesMenu.add(divaHome);
		resourcesMenu.add(histciteHome);
		resourcesMenu.add(loetHome);
		resourcesMenu.add(pajekHome);
		resourcesMenu.add(sitkisHome);
		resourcesMenu.addSeparator();
		resourcesMenu.add(prefuseHome);
		resourcesMenu.add(nwbHome);
		resourcesMenu.addSeparator();
		resourcesMenu.add(popHome);
		resourcesMenu.add(scimagoHome);
		resourcesMenu.add(otherSoftwareHome);
		resourcesMenu.addSeparator();
		resourcesMenu.add(sospHome);
		
		// A Swing component has only one parent. Adding solvenorHome here moves it out of
		// resourcesMenu, so it appears only under Help.
		helpMenu.add(solvenorHome);
		helpMenu.add(solvenorWikiItem);
		helpMenu.add(faqItem);
		helpMenu.add(glossaryItem);
		helpMenu.add(tutorialVideoItem);
		helpMenu.add(changelogItem);
		helpMenu.add(aboutItem);

		menubar = new JMenuBar();
		menubar.add(fileMenu);
		menubar.add(projectMenu);
		menubar.add(dataMenu);
		menubar.add(networkMenu);
		menubar.add(galleryMenu);
		menubar.add(geospatialMenu);
		menubar.add(analyzeMenu);
		menubar.add(preferencesMenu);
		menubar.add(helpMenu);

		// The Text, Test and Resources menus are added only in non-public builds.
		if (!VersionControl.PublicRelease) {
			menubar.add(textMenu);
			menubar.add(demoMenu);
			menubar.add(resourcesMenu);
		}

		setJMenuBar(menubar);

		// The GUI panel is created after all menus. Menu listeners that use gui only run once the
		// frame is shown, so gui is set by then.
		gui = new GUI();
		
		projects = gui.getProjects();
		// SolveNorItemListener handles changes of the selected project, with this frame as its
		// owner.
		gui.getProjects().projectBox.addItemListener(new SolveNorItemListener(this));
		
		gui.setVersion(version);

		// These buttons share actionPerformed, which branches on the event source.
		gui.browseButton.addActionListener(this);
		gui.goButton.addActionListener(this);
		gui.infovisDemo.addActionListener(this);
		gui.superstringDemo.addActionListener(this);
		gui.stopButton.addActionListener(this);
		gui.resetButton.addActionListener(this);

		// Sets selectTCInterval from the checkbox state and lets the GUI enable or disable its TC
		// fields.
		gui.tcCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					selectTCInterval = true;
				else
					selectTCInterval = false;
				gui.setTCInterval(selectTCInterval);
			}
		});

		// Radio-button pattern: SELECTED sets ANALYSIS, the matching flag and the title suffix,
		// DESELECTED only clears the flag, and both refresh the buttons through updateRBs. Unlike
		// the menu items, these listeners do not clear other flags, so several node types can be
		// set together.
		gui.acaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "ACA";
					networkType.aca = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.aca = false;
				gui.updateRBs(networkType);
			}
		});

		gui.dcaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "DCA";
					networkType.dca = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.dca = false;
				gui.updateRBs(networkType);
			}
		});

		gui.jcaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "JCA";
					networkType.jca = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.jca = false;
				gui.updateRBs(networkType);
			}
		});

		gui.paperRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "PAPER";
					networkType.paper = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.paper = false;
				gui.updateRBs(networkType);
			}
		});

		gui.coaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "COA";
					networkType.coa = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.coa = false;
				gui.updateRBs(networkType);
			}
		});

		gui.wcRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "Subject Categories";
					networkType.wc = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.wc = false;
				gui.updateRBs(networkType);
			}
		});
		
		gui.grantRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "Grants";
					networkType.grant = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.grant = false;
				gui.updateRBs(networkType);
			}
		});
		
		gui.countryRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "Collaborating Countries";
					networkType.country = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.country = false;
				gui.updateRBs(networkType);
			}
		});

		// Choosing terms also selects noun phrases as the term source, turns the burst source off,
		// and enables the burst tool and the four field checkboxes.
		gui.termRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "COT";
					networkType.cot = true;
					gui.nounphraseRB.setSelected(true);
					gui.burstRB.setSelected(false);
					gui.burstButton.setEnabled(true); // burst tool
					gui.wordsABCHKBX.setEnabled(true);
					gui.wordsDECHKBX.setEnabled(true);
					gui.wordsIDCHKBX.setEnabled(true);
					gui.wordsTICHKBX.setEnabled(true);
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.cot = false;
				gui.updateRBs(networkType);
			}
		});

		gui.descRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "CO-DESC";
					networkType.desc = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.desc = false;
				gui.updateRBs(networkType);
			}
		});

		gui.orgRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "ORG";
					networkType.org = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED)
					networkType.org = false;
				gui.updateRBs(networkType);
			}
		});

		gui.getTCDistributionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getTCDistribution();
			}
		});

		gui.burstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Queued on the event thread, so the window is blocked while the burst computation
				// runs.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// The burst routines receive the value typed in burstWeightField.
						double burstWeight = Double.parseDouble(gui.burstWeightField.getText());
						int burstTotal = 0;

						Object[] options = { "noun phrases", "plain text" };
						int n = JOptionPane
								.showOptionDialog(
										null,
										"Two types of candidate terms are available. \nNoun phrases are identified with part-of-speech tagging.\nPlain text terms are identified by a sliding-window term selector.\nWhich source would you use?",
										"Choose Sources of Candidate Terms", JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

						// Option 0, "noun phrases", equals YES_OPTION and uses tagged _pos files.
						// "plain text" or closing the dialog (-1) uses sliding-window counts from
						// the data files.
						if (n == JOptionPane.YES_OPTION)
							burstTotal = POS2burst(burstWeight);
						else
							burstTotal = WOS2burst(burstWeight);

						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						// A negative total means the data folder could not be listed or no tagged
						// files were found; zero is reported as zero terms.
						if (burstTotal >= 0)
							gui.statusArea.append(burstTotal + " burst terms detected.\n");
						else
							gui.statusArea
									.append("Unable to generate burst terms. Please make sure that the project configurations are up to date and try again.\n");
					}
				});

			}
		});

		// Shows total memory in MB and used memory as a percent. With 256 MB total and 64 MB free,
		// 192 MB are used, and 192*100/256 = 75.
		gui.totalMemField.setText(String.valueOf(r.totalMemory() / 1024 / 1024));
		long tm = r.totalMemory();
		long fm = r.freeMemory();
		long um = tm - fm;

		long usage = um * 100 / tm;
		gui.usedMemField.setText(String.valueOf(usage));

		// config is static and not assigned here. When present, its "HOME" value overrides the
		// dataPath passed to the constructor. While it is null, the Go button keeps whatever state
		// GUI gives it.
		if (config != null) {
			SolveNor.dataPath = config.getValue("HOME");
			gui.dirField.setText(dataPath);
			gui.goButton.setEnabled(true);
			gui.goButton.setBackground(Color.green);
		}

		// The current project's signature replaces the shared one, and resetValues fills the GUI
		// fields from it.
		projects = gui.getProjects();
		currentProject = projects.getCurrentInfo();
		setSignature(currentProject.getSignature());

		gui.resetValues(signature); 

		getContentPane().add(gui);
		
		// A screen at least 1024 pixels wide gets a 1024x768 window; a narrower screen gets a
		// warning and a window the size of the whole screen.
		int width = (int) getToolkit().getScreenSize().getWidth();
		int height = (int) getToolkit().getScreenSize().getHeight();
		if (width >= 1024)
			this.setSize(1024, 768);

		if (width < 1024) {
			JOptionPane.showMessageDialog(null, "Your screen resolution is " + width + "x" + height
					+ " pixels. The optimal setting: 1024 by 768 or higher.");
			this.setSize(width, height);
		}

		hideFunctions();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null); // put it in the center of screen
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Go reads the paths from the project panel and starts go on a worker thread.
		if (event.getSource().equals(gui.goButton)) {

			projectHomePath = gui.projects.projectHomeField.getText();
			dataPath = gui.projects.dataHomeField.getText();
			// An empty data field leaves dir at its earlier value, so dir is null only if no
			// folder was ever chosen or set.
			if (dataPath.length() > 0) {
				dir = new File(dataPath);
			}
			if (dir == null) {
				JOptionPane.showMessageDialog(null,
						"The current project is not configured properly. Please create or edit the project and try again.");
				return;
			}

			gui.goButton.setBackground(gui.backgroundColor);

			// Copies the slider's range and slice length into gui, where go, split and node
			// selection read them.
			gui.minYear = gui.ts.getSelectedMinYear();
			gui.maxYear = gui.ts.getSelectedMaxYear();
			gui.sliceLength = gui.ts.getSliceYear();

			// tallyByRange is set as the opposite of tallyBySlice.
			gui.tallyBySlice = gui.linkPanel.getTallyBySlice();
			gui.tallyByRange = !gui.tallyBySlice;

			// run the analysis off the event thread; a Stop or Reset of an earlier run does not
			// end this one
			gui.resetRequested = false;
			// The static worker holds the newest run, which is the one stop() interrupts.
			worker = new SwingWorker() {
				@Override
				public Object construct() {
					gui.stopButton.setEnabled(true);
					// Exceptions from go are logged to standard error and the run ends; the Stop
					// button is then disabled below.
					try {
						go(ANALYSIS);

					} catch (NullPointerException e) {
						System.err.println("SolveNor(1876): " + e.getMessage());

					} catch (Exception e) {
						System.err.println("SolveNor(1879): " + e.getMessage());
					}
					gui.stopButton.setEnabled(false);
					return null;
				} // construct
			};
			worker.start();
		}

		if (event.getSource().equals(gui.browseButton)) {

			// Starts the chooser at dataPath. A chosen folder enables Go and the burst tool.
			dir = this.opendir(dataPath);

			if (dir != null) {
				gui.goButton.setEnabled(true);
				gui.goButton.setBackground(Color.green);
				gui.burstButton.setEnabled(true);
			}
		}

		if (event.getSource().equals(gui.stopButton)) {
			// stop() sets the reset flag that go checks between slices and interrupts the worker
			// thread.
			stop();
			System.err.println("\n*** Process terminating ... ***\n");
			gui.stopButton.setEnabled(false);
		}

		if (event.getSource().equals(gui.resetButton)) {
			// reset all the parameters and the interface
			gui.resetValues();
			// Restores default parameters and the interface state; a run already in progress
			// continues.
			gui.resetGUI();

		}

		if (event.getSource().equals(gui.infovisDemo)) {
			gui.setInfoVisValues();

			// Demo data must already exist in this fixed folder; otherwise dir is cleared and
			// nothing runs.
			dir = new File("C:" + File.separator + "temp" + File.separator + "SolveNorDemo" + File.separator + "WOS");
			if (!dir.exists()) {
				JOptionPane.showMessageDialog(this, dir + " does not exist.");
				dir = null;
				return;
			}

			gui.dirField.setText(dir.getAbsolutePath());

			// This worker is local and not the static one, so Stop does not interrupt a demo run.
			SwingWorker worker = new SwingWorker() {
				@Override
				public Object construct() {
					try {
						go(ANALYSIS);
					} catch (Exception e) {
						if (debug)
							System.err.println("SolveNor(1927): " + e.getMessage());
					}
					return null;
				} // construct
			};
			worker.start();

		} // infovis demo

		// Runs after every button event, including a Go whose worker has only just started.
		clearMemory();
	} // actionPerformed

    /**
     * Runs the whole modeling pipeline. Configuration and signature are settled first, then slices
     * are built and processed one by one, and pending Pathfinder threads are joined before the
     * per-slice networks, the merged network and the views are built. selectedTabIndex picks the
     * data source: 0 is the local project, 1 PubMed, 2 CiteSeer, and higher values another search
     * tab that is handled like CiteSeer but without the CiteSeer flag.
     */
    public void go(String cmd) throws Error {
        int selectedTabIndex = gui.getSelectedTabIndex();
        // Static reference counters cleared for each run. openfile increments validCR for each
        // valid cited reference, and both counters are reported after the slice loop.
        Constant.validCR = 0;
        Constant.invalidCR = 0;
        if (selectedTabIndex == 0) {
            gui.reportArea.append("Network modeling starts at " + new Date() + ".\n");

            // Exports the GUI parameters before the current project is looked up.
            signature.export(gui);

            currentProject = gui.getCurrentProjectInfo();
            if (currentProject != null) {
                projectHomePath = currentProject.getProjectHomePath();
                // The project's own configuration replaces main's copy, so every flag below comes
                // from the project home.
                config = new Config(projectHomePath);

                // Only turns Chinese encoding on; a project in another language does not turn it
                // off.
                if (currentProject.getLanguage().equals("Chinese")) {
                    ChineseEncoding = true;
                }

                signature = currentProject.getSignature();
            }
            if (config != null) {
                // ExportSpace starts true, so a missing key still exports the spaces; the other
                // keys in this block only switch their flag on.
                String param = config.getValue("ExportSpace");
                if (param != null && param.toLowerCase().equals("on")) {
                    ExportSpace = true;
                }

                param = config.getValue("ExportAbstract");
                if (param != null && param.toLowerCase().equals("on")) {
                    ExportAbstract = true;
                }

                param = config.getValue("AuthorGP");
                if (param != null && param.toLowerCase().equals("on")) {
                    AuthorGP = true;
                }

                param = config.getValue("AuthorED");
                if (param != null && param.toLowerCase().equals("on")) {
                    AuthorED = true;
                }

                param = config.getValue("ExportMatrix");
                if (param != null && param.toLowerCase().equals("on")) {
                    ExportMatrix = true;
                }

                // read in a stop list
                param = config.getValue("ExclusionList");
                // Each whole line goes into exclusionSet, and the text before its first comma is
                // added to the signature's excluded list, e.g. "SMITH J, 2001, X" adds "SMITH J;".
                // A line without a comma throws StringIndexOutOfBoundsException, which is caught;
                // it ends the reading and skips signature.addExcluded.
                if (param != null && param.toLowerCase().equals("on")) {
                    Exclusion = true;

                    File exclusionFile = new File(
                            gui.projects.projectHomeField.getText() + File.separator + "solvenor.exclusion");
                    try {
                        if (exclusionFile.exists()) {
                            BufferedReader br = new BufferedReader(new FileReader(exclusionFile));
                            String line = null;
                            StringBuffer stopWords = new StringBuffer();
                            while ((line = br.readLine()) != null) {
                                exclusionSet.add(line);
                                stopWords.append(line.substring(0, line.indexOf(",")) + ";");
                            }
                            br.close();
                            signature.addExcluded(stopWords.toString());
                        }
                    } catch (IOException ioe) {
                    } catch (StringIndexOutOfBoundsException e) {
                    }
                }

                param = config.getValue("BurstWeight");
                if (param != null) {
                    // A value that is not a number throws NumberFormatException out of go.
                    minBurstWeight = Double.parseDouble(param);
                }

                // check whether alias list exists
                param = config.getValue("AliasList");
                // Lines look like "canonical#alias". Lines starting with '#' and blank lines are
                // skipped, and lines that split into anything other than two parts are ignored.
                // For "A J, 2001, X#AJ, 2001, X" the key "AJ, 2001, X" maps to "A J, 2001, X".
                // Exclusion is also set here.
                if (param != null && param.toLowerCase().equals("on")) {
                    Exclusion = true; // re-uses Exclusion variable here

                    File aliasFile = new File(projectHomePath + File.separator + "solvenor.alias");
                    try {
                        if (aliasFile.exists()) {
                            BufferedReader br = new BufferedReader(new FileReader(aliasFile));
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                if (!line.startsWith("#") && line.trim().length() > 0) {
                                    String[] fields = line.split("#");
                                    if (fields.length == 2) {
                                        aliasMap.put(fields[1], fields[0]);
                                    }
                                }

                            }
                            br.close();

                            if (signature != null) {
                                signature.aliasMap = aliasMap;
                            }
                        }
                    } catch (IOException ioe) {
                    }
                }

                // A non-numeric value throws out of go; a missing key takes the default.
                param = config.getValue("NounPhraseWordsMin");
                if (param != null) {
                    NounPhraseWordsMin = Integer.parseInt(param);
                } else {
                    NounPhraseWordsMin = 2; // default 2 words as min
                }

                param = config.getValue("NounPhraseWordsMax");
                if (param != null) {
                    NounPhraseWordsMax = Integer.parseInt(param);
                } else {
                    NounPhraseWordsMax = 4; // default 4 words as max
                }

                param = config.getValue("CTSA");
                if (param != null) {
                    CTSALabelType = Integer.parseInt(param);
                } else {
                    CTSALabelType = 1; // default is 1
                }

                // Only "on", in any letter case, enables saving; other values and a missing key
                // disable it.
                param = config.getValue("SaveMergedSliceFiles");
                if (param != null) {
                    if (param.toLowerCase().equals("on")) {
                        SaveMergedSliceFiles = true;
                    } else {
                        SaveMergedSliceFiles = false;
                    }

                } else {
                    SaveMergedSliceFiles = false;
                }
            }

            if (dir == null) {
                // Falls back to the data folder stored in the current project; if that folder does
                // not exist, the run stops here.
                dir = gui.projects.getCurrentInfo().getDataHome(); // use the data directory in the Info window
                if (!dir.exists()) {
                    JOptionPane.showMessageDialog(this, dir + " does not exist.");
                    dir = null;
                    return;
                }
            }

            dataPath = dir.getAbsolutePath();

            if (signature != null) {
                signature.getValues(gui);
                signature.setVersion(version);
                signature.setDataHomePath(dataPath);

                if (config != null) {
                    // Node degree weighting stays on unless the key is exactly "false".
                    String param = config.getValue("NodeDegreeWeighted");
                    boolean nodeDegreeWeighted = true;
                    if (param != null && param.equals("false")) {
                        nodeDegreeWeighted = false;
                    }
                    signature.setNodeDegreeWeighted(nodeDegreeWeighted);
                }

                // The signature is saved to the project home and stored in the project list, which
                // is then saved as well.
                signature.save(projectHomePath);

                projects.setSignature(signature);
                projects.save();
            }
        }
        // Only paper with every other node type off is handled as bibliographic coupling, over the
        // signature's year range with an extent of 30 years, and go ends there.
        if (networkType.paper && !networkType.aca && !networkType.coa && !networkType.coa && !networkType.cot
                && !networkType.country && !networkType.dca && !networkType.desc && !networkType.grant
                && !networkType.jca && !networkType.org && !networkType.wc) {
            bibliographic_coupling(signature.getBegin(), signature.getEnd(), 30);
            gui.reportArea.append("\n");
            return;
        }

        if (selectedTabIndex == 1) {
            // The PubMed tab supplies its own paths. A Project is built for them, registered and
            // made current, and dir points at its data folder.
            dataPath = gui.getPubMedDataPath();
            projectHomePath = gui.getPubMedHomePath();

            Project pubmed = new Project();
            pubmed.setTitle("PubMed");
            pubmed.setProjectHome(new File(projectHomePath));
            pubmed.setDataHome(new File(dataPath));

            gui.setCurrentProjectInfo(pubmed);

            projects = gui.getProjects();
            projects.addProjectInfo(pubmed);
            projects.setDataDirectoryPath(dataPath);
            projects.setProjectDirectoryPath(projectHomePath);
            gui.setProjects(projects);

            dir = new File(dataPath);
        }

        clearMemory();
        // Reloads the organization labels from the signature's project home.
        loadCSTALabels();

        if (selectedTabIndex >= 2) { //  an internal numbering scheme, 0 - LocalData, 1 - PubMed, 2 - CiteSeer
            // Tab 2 registers the CiteSeer project and makes it current; other search tabs keep
            // the current project.
            if (selectedTabIndex == 2) {
                citeseer = true;
                Project citeseer = gui.getCiteseerTab().getInfo();
                projects.addProjectInfo(citeseer);
                projects.setCurrentInfo(citeseer);
                projects.setProjectDirectoryPath(citeseer.getProjectHomePath());
                projects.setDataDirectoryPath(citeseer.getDataHomePath());
                currentProject = projects.getCurrentInfo();
            } else {
                citeseer = false;
            }

            if (currentProject == null) {
                currentProject = new Project();
                currentProject.setProjectHome(new File(projectHomePath));
                currentProject.setDataHome(new File(dataPath));
            }

            // An existing download.txt can be reused. Choice 2 (Cancel) ends go, 1 keeps the
            // existing data, and 0 or closing the dialog (-1) starts a new search, deleting the
            // old file first.
            File download = new File(dataPath + File.separator + "download.txt");
            boolean newSearch = true;
            if (download.exists()) {
                Object[] options = { "New Search", "Use Existing Data", "Cancel" };
                int choice = JOptionPane.showOptionDialog(null,
                        "Previous search data is still available. How would you like to proceed?", "CiteSeer Options",
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

                if (choice == 2) {
                    return; // cancel
                } else if (choice == 1) { // use existing data
                    newSearch = false;
                }

            }

            if (newSearch != false) {
                if (download.exists()) {
                    boolean success = download.delete();
                    if (!success) { // deletion failed
                        JOptionPane.showMessageDialog(null,
                                "Failed to remove the existing 'download.txt' file. " + "Delete the file and try again.");
                    }
                }

                // The search runs on its own thread, and go waits for it with join, so modeling
                // starts only after the download ends. An interrupt ends the wait early.
                SearchPanel sp = new SearchPanel(currentProject, citeseer);
                Thread worker = new Thread(sp);
                worker.start();

                try {
                    // Wait for the download to finish
                    worker.join();
                } catch (InterruptedException e) {
                }

                // prepare for network modeling
                dataPath = currentProject.getDataHomePath();
            }
        }

        // Builds intervals from the GUI's year range and slice length; split exits the JVM if a
        // slice is longer than the range.
        split(gui.getMinYear(), gui.getMaxYear(), gui.sliceLength);
        gui.statusArea.append("\nPlease wait while SolveNor imports files and builds networks.\n");
        gui.statusArea.append("Note that counts in the space column include both citer and citee entries.\n");
        gui.statusArea.append("The process may take several minutes to complete.\n");

        LinkSim = gui.getLinkSim();
        String algorithm = "Cosine";
        // Every value other than Dice and Jaccard is reported as Cosine.
        switch (LinkSim) {
            case Dice -> algorithm = "Dice";
            case Jaccard -> algorithm = "Jaccard";
        }
        gui.statusArea.append("Similarity measure: " + algorithm + "\n");

        // The TC bounds are read and reported only when the TC checkbox is on; otherwise they are
        // not applied.
        if (selectTCInterval) {
            tc_lower_bound = gui.getTC_Low();
            tc_upper_bound = gui.getTC_High();
            String msg = "\nQualified citers: " + "TC=[" + tc_lower_bound + ", " + tc_upper_bound + "]\n";
            gui.statusArea.append(msg);
        }

        String status = "\n" + gui.sliceLength + "-year slices " + "\tcriteria\tspace\tnodes\tlinks\n"
                + "\nPruning configuration:\n";
        gui.statusArea.append(status);
        if (gui.pruneWithPF) {
            gui.reportArea.append("Algorithm: " + "Pathfinder");
        }
        if (gui.pruneWithMST) {
            gui.reportArea.append("Algorithm: " + "Minimum Spanning Tree");
        }
        gui.reportArea.append("\nPruning sliced networks: " + gui.pruneSlice);
        gui.reportArea.append("\nPruning merged network: " + gui.pruneMerged + "\n\n");

        // Burst terms are loaded from the project only when burstWords is null or empty; otherwise
        // the terms already in burstMan are used.
        if (gui.burstDetection) {
            if (dir != null) {
                if (burstMan.burstWords == null || burstMan.burstWords.size() == 0) {
                    burstMan.setBurstMin(gui.getMinYear());
                    burstMan.setBurstMax(gui.getMaxYear());
                    Burst.burstTermsReader(projectHomePath, burstMan);
                }
                int recordsWithBurstTerms = burstMan.burstWords.size();
                if (recordsWithBurstTerms > 0) {
                    gui.reportArea.append("Burst terms within range " + "(weight threshold " + minBurstWeight + "): "
                            + recordsWithBurstTerms + "\n\n");
                }
            }
        }

        gui.reportArea.append("Slice\tFilename\t\tRec in file\tRec in slice\n");

        int sections = intervals.size();
        String nodeFilteringMode = gui.getNodeSectionMode();
        // The combo text must match one of these three strings exactly; if none matches, the flags
        // keep their values from the previous run.
        if (nodeFilteringMode.equals("Top N per slice")) {
            selectTopN = true;
            selectTopNpct = false;
            selectByThreshold = false;
            topN = gui.getTopN();
        }
        if (nodeFilteringMode.equals("Top N% per slice")) {
            selectTopN = false;
            selectTopNpct = true;
            selectByThreshold = false;

            topNpct = gui.getTopNpct();
            topNpctCap = gui.getTopNpctCap();
        }
        if (nodeFilteringMode.equals("Threshold Interpolation")) {
            selectTopN = false;
            selectTopNpct = false;
            selectByThreshold = true;
        }

        // One slot per slice plus one for the merged network at index sections.
        threshold_c = new int[sections + 1];
        threshold_cc = new int[sections + 1];
        threshold_ccv = new float[sections + 1];

        // Index where interpolation switches from the low-to-middle segment to the middle-to-end
        // segment, e.g. 5 slices give ceil(2.5) = 3.
        int middle = (int) Math.ceil((double) sections / 2);

        // user-specified parameters
        double low_c = gui.fc[0];
        double middle_c = gui.fc[1];
        double end_c = gui.fc[2];

        double low_cc = gui.fcc[0];
        double middle_cc = gui.fcc[1];
        double end_cc = gui.fcc[2];

        // ccv values are percentages and are scaled by 0.01 where they are stored, so 30 becomes
        // 0.30.
        int f = 1;
        double low_ccv = (float) (gui.fccv[0] * f);
        double middle_ccv = (float) (gui.fccv[1] * f);
        double end_ccv = (float) (gui.fccv[2] * f);

        if (signature == null) {
            System.err.println("SolveNor(2329): signature==null");
            signature = new Signature();
            signature.getValues(getGui());
        }
        // Threshold interpolation also applies when no mode flag is set.
        int selectionMode = Signature.THRESHOLD;
        if (selectTopN) {
            selectionMode = Signature.TOP_N;
            signature.setTopN(topN);
        }
        if (selectTopNpct) {
            selectionMode = Signature.TOP_N_PCT;
            signature.setTopNpct(topNpct);
            signature.setTopNpctCap(topNpctCap);
        }
        if (selectByThreshold) {
            // Threshold mode stores the three user triples (c, cc, ccv) in the signature.
            signature.setFc(gui.fc);
            signature.setFcc(gui.fcc);
            signature.setFccv(gui.fccv);
        }
        if (selectTCInterval) {
            signature.setTC_Filter(selectTCInterval);
            signature.setTC_lower_bound(tc_lower_bound);
            signature.setTC_upper_bound(tc_upper_bound);
        }
        signature.setSelectionMode(selectionMode);
        signature.setBegin(gui.minYear);
        signature.setEnd(gui.maxYear);
        signature.setSlicelength(gui.sliceLength);
        // Saved before slicing, so the project keeps these parameters even if a later step fails.
        signature.save(projectHomePath); // save signature right away
        projects.setSignature(signature);
        projects.save();

        boolean avg = false;
        // avg is false, so the stepped table below is skipped and the thresholds come from the
        // interpolation branch.
        double p = 1.3;
        double y;
        if (avg) {
            int m = (int) Math.ceil((double) sections / 3);
            for (int s = 0; s < sections + 1; s++) {
                if (s <= m) {
                    threshold_c[s] = 3;
                    threshold_cc[s] = 1;
                    threshold_ccv[s] = 0.15f;
                }
                if (s >= m && s < 2 * m) {
                    threshold_c[s] = 10;
                    threshold_cc[s] = 5;
                    threshold_ccv[s] = 0.15f;
                }
                if (s >= 2 * m) {
                    threshold_c[s] = 15;
                    threshold_cc[s] = 10;
                    threshold_ccv[s] = 0.15f;
                }
                if (s == sections) {
                    threshold_c[s] = 10;
                    threshold_cc[s] = 5;
                    threshold_ccv[s] = 0.15f;
                }
            }
        } else {
            // linear interpolation from low to middle, then from middle to end
            for (int s = 0; s < sections - 1; s++) {
                // The second formula equals (end - middle) * (s - middle) / (sections - middle -
                // 1) + middle. With 8 slices (middle 4) and c values low 2, middle 10, end 4,
                // slices 0 to 4 get 2, 4, 6, 8 and 10, slices 5 and 6 get 8 and 6, slice 7 gets 4
                // from the assignment after the loop, and the merged slot gets 10. The c and cc
                // values are cut to int.
                if (s <= middle) {
                    y = (middle_c - low_c) * (float) s / (float) middle + low_c;
                    threshold_c[s] = (int) y;
                    y = (middle_cc - low_cc) * (float) s / (float) middle + low_cc;
                    threshold_cc[s] = (int) y;
                    y = (middle_ccv - low_ccv) * (float) s / (float) middle + low_ccv;
                    // ccv is stored as a fraction, so a percent value of 30 at this slice becomes
                    // 0.30.
                    threshold_ccv[s] = (float) (0.01 * y);
                }

                if (s > middle) {
                    y = (end_c - middle_c) * (float) s / (float) (sections - middle - 1) + middle_c
                            - (float) middle * (end_c - middle_c) / (float) (sections - middle - 1);
                    threshold_c[s] = (int) y;

                    y = (end_cc - middle_cc) * (float) s / (float) (sections - middle - 1) + middle_cc
                            - (float) middle * (end_cc - middle_cc) / (float) (sections - middle - 1);
                    threshold_cc[s] = (int) y;

                    y = (end_ccv - middle_ccv) * (float) s / (float) (sections - middle - 1) + middle_ccv
                            - (float) middle * (end_ccv - middle_ccv) / (float) (sections - middle - 1);
                    threshold_ccv[s] = (float) (0.01 * y);
                }

                // With fewer than three slices, the slices the loop reaches take the user values
                // directly by slice index instead of interpolated ones.
                if (sections < 3) {
                    if (s < sections) {
                        threshold_c[s] = gui.fc[s];
                        threshold_cc[s] = gui.fcc[s];
                        threshold_ccv[s] = (float) (gui.fccv[s] * 0.01);
                    }
                    if (s == sections) {
                        threshold_c[s] = gui.fc[0];
                        threshold_cc[s] = gui.fcc[0];
                        threshold_ccv[s] = (float) (gui.fccv[0] * 0.01);
                    }
                }
            }
            // The last slice gets the end values and the merged slot the middle values, overriding
            // the loop. With one slice the loop does not run, so slice 0 gets the end values.
            threshold_c[sections - 1] = gui.fc[2];
            threshold_cc[sections - 1] = gui.fcc[2];
            threshold_ccv[sections - 1] = (float) (gui.fccv[2] * 0.01);

            // merged
            threshold_c[sections] = gui.fc[1];
            threshold_cc[sections] = gui.fcc[1];
            threshold_ccv[sections] = (float) (gui.fccv[1] * 0.01);
        }

        String mode = "tallyBySlice";
        if (gui.tallyBySlice == false) {
            mode = "tallyByRange";
        }

        if (false) {
            threshold_c[0] = 1;
            threshold_cc[0] = 1;
            threshold_c[1] = 1;
            threshold_cc[1] = 1;
            threshold_c[2] = 1;
            threshold_cc[2] = 1;
            threshold_c[3] = 2;
            threshold_cc[3] = 1;
            threshold_c[4] = 5;
            threshold_cc[4] = 3;
            threshold_c[5] = 5;
            threshold_cc[5] = 3;
            threshold_c[6] = 3;
            threshold_cc[6] = 1;
        }

        // Views, Pathfinders and threads have a merged slot; matrices, networks and node lists are
        // per slice only.
        sp = new Spring[sections + 1];
        pf = new Pathfinder[sections + 1];
        threads = new Thread[sections + 1];

        ccmat = new SparseDoubleMatrix2D[sections];
        nets = new CitationNetwork[sections];

        ccsize = new int[sections];
        topCited = new Vector[sections];
        tops = new Article[sections][];

        citations = new int[sections][];

        space = new Map[sections];
        citer_space = new Map[sections];
        _space = new Map[sections];

        links = new HashSet[sections];

        long resetTimer = System.currentTimeMillis();

        int[] processing = new int[sections];

        // The paths are read again from the project panel here, after the search tabs may have
        // changed the project.
        projectHomePath = gui.projects.projectHomeField.getText();
        dataPath = gui.projects.dataHomeField.getText();

        DataFileNameValid = true;
        total_record_count = 0;
        // Created for the current project's folder and used only while files are read, to filter
        // cached phrase terms.
        entropy = new Entropy(gui.getProjects().getProjectDirectoryPath(), false);

        for (int s = 0; s < sections; s++) {
            // Checked only between slices, so a slice in progress finishes first.
            if (gui.isResetRequested()) {
                Thread.interrupted(); // clears the interrupt of Stop, which would close the message at once
                JOptionPane.showMessageDialog(null, "Process terminating.");
                return;
            }

            gui.reportArea.append(intervals.get(s).toString());
            // pruneSlice is passed as process's infomap argument, so slice pruning happens inside
            // process.
            process(s, dir, gui.pruneSlice);

            // A missing data file ends the run: the reports are cleared and the flag is reset for
            // the next run.
            if (DataFileNameValid != true) {
                gui.reportArea.setText(""); // wipe off all text in the reportArea
                gui.statusArea.setText("");
                DataFileNameValid = true;
                return;
            }

            // Marks the slices whose Pathfinder thread is still running when the loop moves on.
            if (threads[s] != null && threads[s].isAlive()) {
                processing[s] = 0;
                if (debug) {
                    System.err.println("\nAlive Thread: #" + threads[s].getName());
                }
            } else {
                processing[s] = 1;
            }
        }

        // Cached phrase terms are only filtered while files are read, so the filter is dropped to
        // free memory.
        entropy = null;

        gui.reportArea.append("\nRecords in the dataset: " + total_record_count);

        // A citing record is counted in the slice whose citer_space holds it; split's slices do
        // not overlap, so each record counts at most once.
        int citer_total = 0;
        for (int i = 0; i < sections; i++) {
            citer_total += citer_space[i].size();
        }
        gui.reportArea.append("\nRecords within the chosen range: " + citer_total + "\n");

        // For 900 valid and 100 invalid references, the lines show 900 at 90.0000% and 100 at
        // 10.0000%. Nothing is shown when no references were counted.
        float totalCR = Constant.validCR + Constant.invalidCR; // total citation references within the range
        if (totalCR > 0) {
            float valid_percentage = Constant.validCR * 100.0f / totalCR;
            float invalid_percentage = Constant.invalidCR * 100.0f / totalCR;
            String format = "%6.0f\t%6.4f%%\n";
            String valid = String.format("Valid references:    " + format, Constant.validCR, valid_percentage);
            String invalid = String.format("Invalid references:  " + format, Constant.invalidCR, invalid_percentage);
            gui.reportArea.append("\n" + valid);
            gui.reportArea.append(invalid);
        }

        // The markers become available after every completed slice loop, even when GeoEncoding is
        // off and the list is empty.
        AffiliationReady = true;
        geoMapItem.setEnabled(AffiliationReady);
        markersMenu.setEnabled(AffiliationReady);
        exportKMLItem.setEnabled(AffiliationReady);
        clearMarkersItem.setEnabled(AffiliationReady);

        if (ExportSpace) {
            // Writes all citing-record maps to solvenor.space.
            export(citer_space);
        }

        clearMemory();

        // Joins each running slice thread before reading its output. With parallel off, pf stays
        // null and ccmat already holds the matrix that process left there.
        synchronized (this) {
            // wait for the slice threads and collect their pruned matrices
            for (int j = 0; j < sections; j++) {
                if (threads[j] != null && threads[j].isAlive()) {
                    try {
                        threads[j].join();
                        System.err.println("Thread #" + threads[j].getName() + " completed.");
                    } catch (InterruptedException e) {
                        System.err.println("SolveNor(2670): " + e.getMessage());
                    }
                }
                if (pf[j] != null) {
                    ccmat[j] = pf[j].getOutput();
                }
            }
        }

        // keys[j] follows topCited order, which is also the order of tops[j] and of the matrix
        // rows, so the CitationNetwork's rows and keys line up. A slice with no topCited keeps a
        // null network.
        ArrayList<String>[] keys = new ArrayList[sections];
        for (int j = 0; j < sections; j++) {
            keys[j] = new ArrayList<String>();
            if (topCited[j] == null) {
                continue;
            }
            for (int i = 0; i < topCited[j].size(); i++) {
                Article a = topCited[j].elementAt(i);
                keys[j].add(a.getKey());
            }

            nets[j] = new CitationNetwork(ccmat[j], keys[j], tops[j]);
        }

        // The matrices live on in nets, so the arrays are dropped to free memory.
        ccmat = null;
        links = null;

        clearMemory();

        // The time covers slice reading, counting and the Pathfinder joins, not the merging and
        // views below.
        long newTimer = System.currentTimeMillis();
        long time_elapsed = newTimer - resetTimer;
        gui.reportArea.append("\nRun time: " + (float) time_elapsed / 1000 + " seconds\n");

        patchProjectInfo();

        // Per-slice views are built only when the GUI asks for slice layouts.
        for (int s = 0; s < sections; s++) {
            // Display the overlay split in their respective slices
            if (gui.layoutSlice) {

                if (tops[s] != null) {
                    if (tops[s].length > 0) {
                        // With parallel slicing and Pathfinder slice pruning on, the slice network
                        // takes the Pathfinder output, replacing the matrix it was built with.
                        if (parallel) {
                            if (gui.pruneSlice && pf[s] != null) {
                                nets[s].setMat(pf[s].getOutput());
                            }
                        }

                        // the Spring class is called here
                        sp[s] = new Spring(currentProject, signature, gui.selectedRepository, gui.labelKeyTermsOnly,
                                gui.layoutTimeZone, gui.scale, s, intervals, ccsize[s], nets[s], citations[s],
                                threshold_ccv[s], tops[s], timed, sections, gui.Snapshot);
                        sp[s].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                        // Each slice view is disposed on its own when closed.
                        sp[s].start();
                    }
                } else {
                    // With no selected nodes, if the data's years lie entirely outside the chosen
                    // range, the slider is reset to the data's range and the message says so.
                    String addition = "";
                    if (data_max_year < gui.minYear || data_min_year > gui.maxYear) {
                        gui.ts.setSelectedMin(data_min_year);
                        gui.ts.setSelectedMax(data_max_year);

                        gui.minYear = data_min_year;
                        gui.maxYear = data_max_year;

                        addition = "3. The valid time frame for your data is " + data_min_year + "-" + data_max_year
                                + ".\n" + "   SolveNor has reset the range. Try again.";
                    }
                    JOptionPane.showMessageDialog(this,
                            "SolveNor found no qualified items to display.\n" + "1. Make sure that your data files indeed include\n"
                                    + "    relevant information, such as references.\n" + "2. Try again with lower thresholds.\n" + addition);
                }
            }
        } // end of sectional display

        // merged
        networks = new CitationNetworks(nets, intervals);
        // Merges the slice networks. The merged articles come from all slices' space maps, and the
        // merged network uses the similarity threshold stored at index sections.
        networks.mergeNetworks(true);

        Article[] mergedArticles = networks.getMergedArticles(space);
        // counts holds one citation count per merged article, in the same order; the merged views
        // use it.
        int[] counts = Article.getTCs(mergedArticles);

        CitationNetwork mergedNetwork = networks.getMergedCitationNetwork(threshold_ccv[sections], mergedArticles);
        msize = networks.getMergedNodes().size();

        gui.reportArea.append("\nMerged network: " + "Nodes=" + msize + ", " + "Links="
                + networks.getMergedLinks().size() + "\n");

        // Size of exclusionSet, which holds the lines read by every run in this window.
        gui.reportArea.append("Exclusion List: " + exclusionSet.size() + "\n");
        gui.reportArea.setCaretPosition(gui.reportArea.getText().length());

        // BrokerageDetection receives every slice network and space map, so it must be built
        // before the spaces are dropped below.
        if (VersionControl.PublicRelease == false) {
            if (BrokerageDetectionOn) {
                String param = "true";

                boolean betweenness_centrality = true;
                if (config != null) {
                    param = config.getValue("NodeDegreeWeighted");
                    if (param != null && param.equals("false")) {
                        betweenness_centrality = false;
                    }
                }

                brokerageDetector = new BrokerageDetection(intervals, nets, space, citer_space, projectHomePath, alpha_star, false);
            }
        }

        // The merged Pathfinder runs on thread slot sections but is joined at once, so go waits
        // for it here.
        if (gui.pruneMerged) { // Reuse threads[sections] here.

            if (gui.pruneWithPF) {
                pf[sections] = new Pathfinder(mergedNetwork.getMat(), false); // no multithread

                threads[sections] = new Thread(threadGroup, pf[sections], String.valueOf(sections));
                threads[sections].start();

                if (threads[sections] != null && threads[sections].isAlive()) {
                    try {
                        threads[sections].join();
                        System.err.println("Thread #" + threads[sections].getName() + " completed.");
                    } catch (InterruptedException e) {
                        System.err.println("SolveNor(2792): " + e.getMessage());
                    }
                }

                if (pf[sections] != null) {
                    mergedNetwork.setMat(pf[sections].getOutput());
                }
            }

            // When both are on, the spanning tree is taken from the Pathfinder output.
            if (gui.pruneWithMST) {
                mergedNetwork.setMat(new Kruskal(mergedNetwork.getMat()).getMST());
            }
        }

        if (gui.layoutMerged) {
            // selectedRepository: PubMed, Local Data, or Citeseer
            SliceImage image = new SliceImage(currentProject, gui.selectedRepository, gui.labelKeyTermsOnly, gui.layoutTimeZone, gui.scale,
                    intervals.size(), intervals, msize, mergedNetwork, counts, threshold_ccv[sections], mergedArticles, networks.getTimed());

            // The file name carries the node count, so 120 nodes give merged120.slice; view01 and
            // burstOut read such files back.
            if (SaveMergedSliceFiles) {
                FileOutputStream fileout;
                try {
                    fileout = new FileOutputStream(projectHomePath + File.separator + "merged" + msize + ".slice");
                    ObjectOutputStream out = new ObjectOutputStream(fileout);
                    out.writeObject(image);
                    out.flush();

                    out.close();
                    fileout.close();
                } catch (IOException e) {
                    System.err.println("SolveNor(2827): " + e.getMessage());
                }
            }

            // Writes the merged articles' yearly citation counts and runs citation burst detection
            // on them.
            exportCitationBurstsDataSet(mergedArticles);

            if (ExportMatrix) {
                // exportMatrix needs the matrix size to equal the article count and writes nothing
                // otherwise.
                exportMatrix(mergedArticles, mergedNetwork.getMat());
            }

            if (ShowViz) { // ShowViz by default
                if (mergedArticles.length > 0) {
                    patchProjectInfo();

                    Object[] options = { "Visualize", "Save As GraphML", "Cancel" };

                    // Option 0 opens a Spring view, option 1 writes GraphML to the project folder,
                    // and Cancel or closing the dialog ends go at once, skipping the cleanup and
                    // the end report below.
                    int choice = JOptionPane.showOptionDialog(this, "What's your choice?", "Your Options",
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                    if (choice == 0) {
                        // Visualize
                        msp = new Spring(currentProject, signature, gui.selectedRepository, gui.labelKeyTermsOnly, gui.layoutTimeZone, gui.scale,
                                sections, intervals, msize, mergedNetwork, counts, threshold_ccv[sections], mergedArticles, networks.getTimed(), sections, gui.Snapshot);

                        msp.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                        if (brokerageDetector != null) {
                            msp.setBrokers(brokerageDetector.getBrokers());
                        }

                        msp.start();
                    } else if (choice == 1) {
                        // save as a GraphML file
                        JOptionPane.showMessageDialog(this, "The network will be saved to the project directory of the current project.");

                        long idleTime = 1200L;
                        // The writer receives the merged network, its time-stamped links and the
                        // merged articles; no reference to it is kept.
                        GraphMLWriter writer = new GraphMLWriter(signature, mergedNetwork, networks.getTimed(), mergedArticles, gui.useTerms, true, idleTime,
                                intervals);
                    } else {
                        return;
                    }

                    // Drops the large per-slice structures once the merged view or file has what
                    // it needs.
                    pf = null;
                    space = null;
                    citer_space = null;
                    clearMemory();

                } else {
                    String addition = "";
                    if (data_max_year < gui.minYear || data_min_year > gui.maxYear) {
                        gui.ts.setSelectedMin(data_min_year);
                        gui.ts.setSelectedMax(data_max_year);

                        gui.minYear = data_min_year;
                        gui.maxYear = data_max_year;

                        addition = "3. The valid time frame for your data is " + data_min_year + "-" + data_max_year
                                + ".\n" + "   SolveNor has reset the range. Try again.";
                    }
                    JOptionPane.showMessageDialog(this,
                            "SolveNor found no qualified items to display.\n" + "1. Make sure that your data files indeed include\n"
                                    + "    relevant information, such as references.\n" + "2. Try again with lower thresholds.\n" + addition);
                }
            }
        }

        // Green marks Go as ready for another run.
        gui.goButton.setBackground(Color.green);

        gui.reportArea.append("Network modeling ends at " + new Date() + ".\n");
    }

    private void export(Map[] maps) {
        // The whole array is written as one serialized object, overwriting any earlier
        // solvenor.space, so every map entry must be serializable. IO errors, including
        // NotSerializableException, are ignored.
        String filePath = projectHomePath + File.separator + "solvenor.space";
        try {
            FileOutputStream fileOut = new FileOutputStream(filePath);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);

            objectOut.writeObject(maps);
            objectOut.flush();
            fileOut.flush();
            objectOut.close();
            fileOut.close();
        } catch (IOException e) {
        }
    }

    public void exportMatrix(Article[] refs, SparseDoubleMatrix2D mat) {

        // The matrix must have one row per article, in the same order. Otherwise the method logs
        // both sizes and writes nothing.
        int size = refs.length;
        if (mat.rows() != size) {
            System.err.println("SolveNor(2230): Unable to export the matrix.Mismatched the number of items and the size of the matrix. Abort.");
            System.err.println("matrix size:" + mat.rows());
            System.err.println("# items: " + size);
            return;
        }

        try {
            String filePath = projectHomePath + File.separator + "solvenor.matrix.csv";
            FileWriter fw = new FileWriter(filePath);
            BufferedWriter bw = new BufferedWriter(fw);
            String line = null;
            Article ref = null;
            // The header row starts with an empty cell, so the names line up with the data
            // columns.
            StringBuffer buf = new StringBuffer(",");
            String name = null;

            String[] articles = new String[size];
            for (int i = 0; i < size; i++) {
                ref = refs[i];
                // Row and column names join author, year, source, volume and page with '_' and
                // replace each run of whitespace with '-', so "SMITH J" becomes "SMITH-J".
                name = ref.AU + "_" + ref.PY + "_" + ref.SO + "_" + ref.VL + "_" + ref.PG;
                name = name.replaceAll("\\s+", "-");
                articles[i] = name;
                buf.append(name);
                if (i < size - 1) {
                    buf.append(",");
                } else {
                    buf.append("\n");
                }
            }
            bw.write(buf.toString());


            // Writes the full size-by-size grid, zeros included, one row per article starting with
            // its name.
            for (int i = 0; i < size; i++) {
                buf = new StringBuffer(articles[i] + ",");
                for (int j = 0; j < size; j++) {
                    buf.append(mat.getQuick(i, j));
                    if (j < size - 1) {
                        buf.append(",");
                    } else {
                        buf.append("\n");
                    }
                }
                bw.write(buf.toString());
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

        } catch (IOException e) {
        }

    }

    /**
     * Writes one ARFF data row per article of every slice map: local citation count, publication
     * year and half-life. setMeanMedianHalfLife is called first so that the half-life is computed.
     */
    private void export2(Map<String, Article>[] maps) {
        String filePath = projectHomePath + File.separator + "weka.arff";

        try {
            File file = new File(filePath);

            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            String content =
                    "@relation solvenor\n" +
                            "@attribute freq real\n" +
                            "@attribute py real\n" +
                            "@attribute halflife real\n" +
                            "@data\n";
            bw.write(content);

            int count = maps.length;
            for (int i = 0; i < count; i++) {
                Map<String, Article> m = maps[i];
                for (String key : m.keySet()) {
                    Article ref = m.get(key);
                    ref.setMeanMedianHalfLife();
                    m.put(key, ref);

                    Decimal halfLife = new Decimal(ref.getHalfLife2());

                    Decimal mean = new Decimal(ref.getMean2());

                    Decimal median = new Decimal(ref.getMedian2());
                    bw.write(ref.getLocalCitationCounts() + "," + ref.getPY() + "," + halfLife.formatted + "\n");
                }
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
        }
    }


    /**
     * Builds one slice. The first argument is a slice index into the per-slice arrays, and infomap
     * says whether to prune. The steps are: fresh maps, read the files, select nodes, count
     * co-citations, then prune only if at least one link was made.
     */
    public void process(int startYear, File f, boolean infomap)
    {
        records = 0;
        subtotal = 0;
        pairs = 0;
        id = 0;


        space[startYear] = new TreeMap<String, Article>();
        citer_space[startYear] = new TreeMap<String, Article>();
        _space[startYear] = new TreeMap<String, Article>();

        // Inverted range, so the first PY value read becomes both the minimum and the maximum.
        data_min_year = gui.maxYear + 10;
        data_max_year = gui.minYear - 10;

        openfiles(f, startYear);

        // openfiles has already shown the error, and nothing else runs for this slice.
        if (DataFileNameValid == false)
            return;

        selectNodes(startYear);
        // Reset here; countCoCitations sets it to the node count.
        ccsize[startYear] = 0;

        countCoCitations(startYear);
        if (pairs > 0) {
            if (infomap) {
                if (gui.pruneWithPF) {
                    // In parallel mode the thread is left running and go joins it after all
                    // slices. In sequential mode the thread is joined now and its output replaces
                    // the matrix, and an interrupt leaves the unpruned matrix.
                    if (parallel) {
                        pf[startYear] = new Pathfinder(ccmat[startYear], false);
                        threads[startYear] = new Thread(threadGroup, pf[startYear], String.valueOf(startYear));
                        threads[startYear].start();
                        if (debug) {
                            System.err.println("Thread #" + threads[startYear].getName() + "...");
                        }
                    } else {
                        Pathfinder pathfinder = new Pathfinder(ccmat[startYear], false);
                        Thread thread = new Thread(pathfinder, String.valueOf(startYear));
                        thread.start();
                        try {
                            thread.join();
                            ccmat[startYear] = pathfinder.getOutput();
                        } catch (InterruptedException e) {
                        }
                    }

                }

                // Runs after the Pathfinder step; in parallel mode it does not wait for that
                // thread.
                if (gui.pruneWithMST) {
                    Kruskal kruskal = new Kruskal(ccmat[startYear]);
                    ccmat[startYear] = kruskal.getMST();
                }
            }
        }
    }

    /**
     * fileType 0 reads plain text files, 1 tagged record files and 2 the text pasted in the report
     * area; other values get a generic message.
     */
    public void OntoExtraction(int fileType) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String dataSource = "";
        if (fileType == 0) {
            dataSource = "unstructured text files";
        } else if (fileType == 1) {
            dataSource = "files in WOS format";
        } else if (fileType == 2) {
            dataSource = "the text passage in the text window";
        } else {
            dataSource = "input text";
        }

        String secondaryCategory = "p";

        gui.statusArea.append("Please wait as SolveNor extracting information from " + dataSource + " ...\n");
        Text2Belief onto = new Text2Belief(fileType, secondaryCategory);
        onto.setStatisitcsEnabled(true);
        // Pasted text is only extracted. Files are also displayed, built into a concept tree and
        // reported with statistics, and a failed extraction from files returns early.
        if (fileType == 2) {
            onto.extractString(gui.reportArea);
        } else {
            if (!onto.extract(gui.statusArea, gui.getHomePath())) {
                return;
            }

            onto.display(true);
            onto.buildConceptTree(true);
            gui.reportArea.append(onto.reportStatistics());
            gui.reportArea.append("completed!\n");
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void viewSavedOnto() {
        JFileChooser chooser = new JFileChooser(gui.getHomePath(), new WindowsAltFileSystemView());

        chooser.setDialogTitle("Choose a Saved Hierarchy in XML to View");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Only cancel is treated as no choice.
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File f = chooser.getSelectedFile();

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        gui.statusArea.append("Please wait as SolveNor is loading data ......");
        TreeBuilder tree = new TreeBuilder("Concepts", "p");
        tree.setSourcePath(f.getAbsolutePath());
        tree.loadTree(f);
        tree.viewTree(true);
        gui.statusArea.append("completed!\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showTermRankList(boolean sortByCondensation) {
        String currentProject = gui.getProjects().getProjectDirectoryPath();
        gui.statusArea.append("List ranked terms\nProject " + currentProject + "\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Ranks the terms of the current project's folder; sortByCondensation picks tf*idf or
        // clumping order, as set by the two menu items.
        Utility utility = new Utility(currentProject);
        utility.setParagraphAsUnit(false);
        utility.setSortByCondensation(sortByCondensation);
        utility.init();
        Vector vector = utility.computeAllTerms();
        utility.printToTextArea(vector, gui.reportArea);
        utility.printToFile(vector);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    private void extractTermsFromFullText(boolean sortByCondensation) {
        String currentProject = gui.getProjects().getProjectDirectoryPath();
        JFileChooser chooser = new JFileChooser(currentProject, new WindowsAltFileSystemView());

        chooser.setDialogTitle("Select a full-text file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = chooser.showOpenDialog(this);


        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File f = chooser.getSelectedFile();
        if (f == null) {
            JOptionPane.showMessageDialog(this, "File selection is invalid!");
            return;
        }

        gui.statusArea.append("List ranked terms\nProject " + f.getAbsolutePath() + "\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Same ranking as showTermRankList, but over one chosen file.
        Utility utility = new Utility(f.getAbsolutePath());
        utility.setParagraphAsUnit(false);
        utility.setSortByCondensation(sortByCondensation);
        utility.init();
        Vector vector = utility.computeAllTerms();
        utility.printToTextArea(vector, gui.reportArea);
        utility.printToFile(vector);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    public void listCurrentThreads() {
        // Prints the threads still active in the Pathfinder group to standard output, with their
        // count on standard error.
        int count = threadGroup.activeCount();
        System.err.println(" Active  threads: " + count);
        Thread[] threads = new Thread[count];
        threadGroup.enumerate(threads);
        for (int i = 0; i < count; i++) {
            System.out.println("Thread #" + i + " = " + threads[i].getName());
        }
    }

    public void loadCSTALabels() {
        // A signature is needed to find the project home; without one, ctsaLabels keeps its
        // previous value.
        if (signature == null) return;

        String currentProject = signature.getProjectHomePath();
        File labelFile = new File(currentProject + File.separator + "labels.txt");
        if (!labelFile.exists()) {
            ctsaLabels = null;
        } else {
            ctsaLabels = new CTSA(labelFile).getCTSALabels();
        }
    }

    public void split(int minYear, int maxYear, int m)
    {
        // A slice longer than the whole range shows a message and exits the JVM with status 1.
        if (m > maxYear - minYear + 1) {
            JOptionPane.showMessageDialog(this, "The duration of each unit interval (" + m + ") must be less than " + (maxYear - minYear + 1) + ". Try again.");
            System.exit(1);
        }
        delta = m - 1;
        int b = minYear;
        int e = maxYear;
        // For 2000-2010 with 3-year slices, count = ceil(11/3) = 4, giving 2000-2002, 2003-2005,
        // 2006-2008 and 2009-2011 cut to the GUI's max year 2010; i = 4 would start at 2012, so
        // the loop breaks. The last slice can thus be shorter.
        int count = (int) Math.ceil((double) (maxYear - minYear + 1) / (double) m);
        intervals = new ArrayList<Interval>();
        for (int i = 0; i <= count; i++) {
            b = minYear + i * (delta + 1);
            e = minYear + i * (delta + 1) + delta;
            if (b > maxYear)
                break;
            if (e > maxYear) {
                e = gui.getMaxYear();
            }
            intervals.add(new Interval(b, e));
        }
    }

    public static void password(JFrame parent) {
        // Opens the password window for the given main frame.
        JFrame pwd = new JFrame("SolveNor Password");
        pwd.setLocation(300, 300);

        Password password = new Password(pwd, parent, null);
        password.setOpaque(true);
        pwd.setContentPane(password);
        pwd.pack();
        pwd.setVisible(true);

    }

    public static void main(String[] args) {
        // Any failure to set the look and feel is ignored, and the default one stays.
        try {
            //Set the LAF
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        }
        catch (UnsupportedLookAndFeelException ex) {
        }
        catch (ClassNotFoundException ex) {
        }
        catch (InstantiationException ex) {
        }
        catch (IllegalAccessException ex) {
        }

        // The user home serves as the project home until a project is chosen.
        projectHomePath = System.getProperty("user.home");
        try {
            // A failure to prepare resources only shows a message, and startup continues.
            new ZipHandler();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "SolveNor(3322): Resources are not available. Check your Internet connection.");
        }

        // Loads the configuration from the user home; its HOME value becomes the starting data
        // path and later overrides the constructor's argument.
        config = new Config(projectHomePath);
        dataPath = config.getValue("HOME");

        // Must exist before the frame is constructed, because the constructor reads its burst
        // weight.
        burstMan = new BurstManager();

        boolean localMode = false;
        if (args.length > 0) {
            String arg = null;
            for (int i = 0; i < args.length; i++) {
                arg = args[i];
                // "-b0.5" sets the minimum burst weight to 0.5. A bare "-b" is ignored, and a
                // value that is not a number throws NumberFormatException.
                if (arg.startsWith("-b")) {

                    if (args[i].length() > 2) {
                        double value = Double.parseDouble(args[i].substring(2));
                        burstMan.setBurstWeight(value);
                    }

                }
                if (arg.startsWith("-w")) {
                    burstMan.SingleWordDetection = true;
                }

                if (arg.startsWith("-local")) {
                    localMode = true;
                }

                if (arg.startsWith("-unrestricted")) {
                    IsRestricted = false;
                }
                if (arg.startsWith("-private")) {
                    // -private enables the non-public menus and features for the whole run.
                    VersionControl.PublicRelease = false;
                    System.err.println("SolveNor(3357): Public Release=" + VersionControl.PublicRelease);
                }
                if (arg.startsWith("-country")) {
                    // The country code directly follows the flag, so "-countryCN" gives "CN".
                    country = args[i].substring("-country".length());
                }

                // Prints the usage text but does not exit.
                if (arg.startsWith("-help")) {
                    System.err.println("Usage:\n" +
                            "\t[-b{minimum burst weight}]\n" +
                            "\t[-country{country code, i.e. CN for China}]\n" +
                            "\t[-w](Single Word Detection)\n" +
                            "\t[-local]\n" +
                            "\t[-unrestricted]\n" +
                            "\t[-help]");
                }
            }
        }

        // the local data path override is disabled
        if (false && localMode == true) {
            dataPath = "C:" + File.separator + "Documents and Settings" + File.separator + "jdoe" + File.separator + "RESEARCH DATA" + File.separator + "Superstring 1990-2002";
        }

        // Public builds check the expiry strings with the default locale's date format. Past the
        // expiry the program exits, past the warning date it shows a notice and continues, and an
        // unparsable string is only logged.
        if (VersionControl.PublicRelease) {
            DateFormat df = DateFormat.getDateInstance();
            try {
                Date now = new Date();
                Date date_expire = df.parse(expireDateS);
                if (now.after(date_expire)) {
                    JOptionPane.showMessageDialog(null, "This version of SolveNor expires on " + expireDateS + ". \nPlease visit \n   http://www.project-site.example/solvenor \nfor further information.");
                    System.exit(0);
                } else if (now.after(df.parse(preExpire))) {
                    JOptionPane.showMessageDialog(null, "This version of SolveNor expires on " + expireDateS + ". \nFurther information is available at:\n   http://www.project-site.example/solvenor \nPress OK to continue.");
                }

            } catch (ParseException e) {
                System.err.println("SolveNor(3364): Unable to parse " + expireDateS);
            }

        }

        // The frame is built on the event thread. A restricted run shows the password window;
        // otherwise About is shown with the frame.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final SolveNor space = new SolveNor(dataPath, burstMan, country);
                space.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                if (IsRestricted) {
                    password(space);
                } else {// as an anonymous user

                    new About(version, buildDate, expireDateS, space);
                }

            }
        });

    }

    public File opendir(String path) {
        JFileChooser chooser = new JFileChooser(path, new WindowsAltFileSystemView());

        chooser.setDialogTitle("Select a Directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(this);

        // Only cancel returns null; other results fall through to the selected file.
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return null;
        }

        File f = chooser.getSelectedFile();
        // The selection updates the static dataPath and the GUI field. The method returns the
        // chosen folder, and cancel returns null.
        dataPath = f.getPath();
        gui.dirField.setText(dataPath);
        return f;
    }

    /**
     * Reads every matching data file in folder f into slice period. Files named ...unique.txt
     * carry a year and are read only for the slice containing it; other files are read for every
     * slice, and openfile keeps only records whose year falls in the slice.
     */
    public void openfiles(File f, int period)
    {
        Interval interval = intervals.get(period);
        File[] files = f.listFiles(new InputFilenameFilter());
        // A null listing (f is not a readable folder) and an empty listing both mark the run
        // invalid after a message.
        if (files == null) {
            DataFileNameValid = false;
            JOptionPane.showMessageDialog(null, "No data files found. Check the following:\n (1) the data directory in the current project is correctly specified\n (2) data files must be named as download*.txt, e.g. download_2008a.txt");
            return;
        }
        if (files.length == 0) {
            DataFileNameValid = false;
            JOptionPane.showMessageDialog(null, "No data files found. Check the following:\n (1) the data directory in the current project is correctly specified\n (2) data files must be named as download*.txt, e.g. download_2008a.txt");

            return;
        }
        // Cp1252 by default, GB2312 when Chinese encoding is on from the menu or from the project
        // language.
        String encoding = "Cp1252";
        if (ChineseEncoding)
            encoding = "GB2312";

        affiliations = new Vector<Affiliation>();

        int startYear = interval.getBegin();
        int endYear = interval.getEnd();
        int k = startYear;
        yearTracker = new HashMap<String, Integer>();
        for (int i = 0; i < files.length; i++) {
            String filename = files[i].getName();
            // The year comes from characters 8 to 11, right after "download", so
            // "download2005unique.txt" gives 2005. If it cannot be parsed, k keeps its last value,
            // which starts at the slice's first year.
            if (filename.endsWith("unique.txt")) {
                try {
                    k = Integer.parseInt(filename.substring(8, 12));
                } catch (Exception e) {
                    System.err.println("SolveNor(3485):  Unexpected " + filename + ".");
                }

                if (startYear <= k && k <= endYear) {
                    openfile(files[i], period, encoding);
                }
            } else {
                try {
                    // Errors while reading a file are logged, and the next file is read.
                    openfile(files[i], period, encoding);
                } catch (Exception e) {

                    System.err.println("SolveNor(3496): period[" + period + "] file:" + files[i].getAbsolutePath() + "\tError: " + e.getMessage());
                }
            }
        }
        // For node types other than DCA, each node's publication year is set to the earliest year
        // recorded for its key while reading.
        if (!networkType.dca) {
            String pid = null;
            String py = null;
            for (String key : space[period].keySet()) {
                Article ref = space[period].get(key);
                if (yearTracker.containsKey(key)) {
                    ref.setPY(String.valueOf(yearTracker.get(key).intValue()));
                    space[period].put(key, ref);
                }
            }
            yearTracker = null;
        }
    }

  // Reads one export file record by record and adds the terms, cited references
  // and authors of each record to the networks of the given time slice.
  public void openfile(File file, int currentInterval, String charsetName) {

    // Slice being filled; its bounds decide which records count.
    Interval interval = intervals.get(currentInterval);
    Affiliation affiliation = null;
    FileWriter posWr = null;
    BufferedWriter bw = null;
    FileWriter keywordsWr = null;
    BufferedWriter kb = null;
    int wrote = 0;

    // Cached phrase terms from an existing _pos file, keyed by record key.
    Map posTerms = new HashMap();

    FileInputStream fstream;
    BufferedReader br;

    // open the file with the given encoding
    try {
      // An unreadable file or an unknown charset is logged, and this file is skipped.
      fstream = new FileInputStream(file);
      br = new BufferedReader(new InputStreamReader(fstream, charsetName));
    } catch (FileNotFoundException fn) {
      System.err.println("SolveNor(3542): " + fn.getMessage());
      return;
    } catch (UnsupportedEncodingException ue) {
      System.err.println("SolveNor(3545): " + ue.getMessage());
      return;
    }

    // These hold the current record's fields. PT clears only some of them; the others keep the
    // previous record's values until their own tags appear.
    String PT = "";
    String CR = "";
    String author = "";
    String AU = "";
    String editors = "";
    String title = "";
    String source = "";
    String DT = "";
    String CS = "";
    String SN = "";
    String VL = "";
    String BP = "";
    String NR = "";
    String TC = "0";
    String date = "";
    String GP = "";
    String DI = "";
    String journal = "";
    String type = "";
    String SC = "";
    Vector coauthors = null;

    // Term files are used only when terms come from fields rather than from burst matching.
    if ((!gui.burstDetection) && (gui.useTerms)) {
      // The _pos file name adds "_pos" before ".txt", and its year comes from characters 8 to 11,
      // so "download2008a_pos.txt" gives 2008. Names starting "downloadADS_" use the current year,
      // and an unparsable year skips the whole file.
      String name = file.getName().replace(".txt", "_pos.txt");
      int pos_year = 0;
      if (name.startsWith("downloadADS_")) {
        Calendar now = Calendar.getInstance();
        pos_year = now.get(Calendar.YEAR);
      } else {
        try {
          pos_year = Integer.parseInt(name.substring(8, 12));
        } catch (NumberFormatException e) {
          System.err.println("SolveNor(3602): filename invalid " + name + ". Skip this file.");
          return;
        }
      }
      File posFile = new File(projectHomePath + File.separator + name);
      File kFile = new File(projectHomePath + File.separator + "keywords_" + name);

      try {
        // The keywords file is created only when absent, so DE/ID keywords are written, and added
        // as terms, only while the writer is open, that is, on a run that creates the file.
        if (!kFile.exists()) {
          keywordsWr = new FileWriter(kFile);
          kb = new BufferedWriter(keywordsWr);
        }

        if (gui.wordsTI != false || gui.wordsAB != false) {
          // A non-empty _pos file whose year lies in this slice is read as a cache (wrote = 1) and
          // no tagging happens; otherwise a new _pos file is opened for writing.
          if (posFile.exists() && posFile.length() > 0
                  && pos_year >= interval.getBegin() && pos_year <= interval.getEnd()) {
            wrote = 1;
            FileReader pwr = new FileReader(posFile);
            BufferedReader br2 = new BufferedReader(pwr);
            String A;
            while ((A = br2.readLine()) != null) {
              // Cache lines look like "recordkey@term1,term2"; lines without exactly one '@' are
              // skipped.
              String[] aa = A.split("@");
              if (aa.length == 2) {
                posTerms.put(aa[0], aa[1]);
              }
            }
            pwr.close();
            br2.close();


          } else {
            posWr = new FileWriter(posFile);
            bw = new BufferedWriter(posWr);
          }
        }
      } catch (IOException e) {
        System.err.println("SolveNor(3641): " + e.getMessage());
      }
    }

    // per1 stays 0 and is passed to every new Article.
    int per1 = 0;
    int y = 0;
    // Terms collected for the current record; PT resets the list and ER cleans it.
    Vector termi = new Vector(); // terms and cited references of the current record
    StringBuffer ptma = new StringBuffer();
    StringBuffer deSb = new StringBuffer();
    StringBuffer tmpStr = new StringBuffer();
    StringBuffer sub_tmp = new StringBuffer();
    String UT = "";

    // Holds fields of the current record that are copied to its Article at ER.
    Article pr_doc = null;

    //Loop while not at the end of the file
    while (true) {
      String strLine;
//Read the next line
      try {
        strLine = br.readLine();
      } catch (IOException ex) {
        break;
      }

      if (strLine == null) {
        break;
      }
      // EF ends reading even if more lines follow.
      if (strLine.startsWith("EF")) {
        break; // end of the file EF = End of File
      }
      // Header lines and blank lines carry no record data.
      if (strLine.startsWith("FN ISI Export Format") || strLine.indexOf("FN Thomson Reuters Web of Knowledge") >= 0 || strLine.startsWith("VR 1.0") || strLine.trim().length()
              == 0) {
        continue;
      }


      //PT = Publication Type
      if (strLine.startsWith("PT ")) {
        // PT opens a record and clears its term list and text buffers.
        pr_doc = new Article();
        type = strLine.substring(3);
        termi.removeAllElements();
        ptma.setLength(0);
        deSb.setLength(0);
        editors = "";
        DT = "";
        DI = "";
        journal = "";
        source = "";

        AuthorProcessDone = false;

        continue;
      }

      // some tags that can be skipped
      if (strLine.startsWith("XD ") || strLine.startsWith("LA ") || strLine.startsWith("EM ") || strLine.startsWith("RP ") || strLine.startsWith("FX ") || strLine.startsWith("CT ") || strLine.startsWith("CY ") || strLine.startsWith("CL ") || strLine.startsWith("PU ") || strLine.startsWith("PI ") || strLine.startsWith("PA ") || strLine.startsWith("BN ") || strLine.startsWith("SP ") || strLine.startsWith("PD ")) {
        // EM and FX are skipped up to the next FU or CR line, which then falls through to the
        // checks below; the other listed tags are simply skipped.
        if (strLine.startsWith("EM ") || strLine.startsWith("FX ")) {
          try {
            while (true) {
              strLine = br.readLine();
              if (strLine == null || strLine.startsWith("FU ") || strLine.startsWith("CR ")) {
                break;
              }
            }

          } catch (IOException ie) {
            System.err.println("SolveNor(3714): " + ie.getMessage());
          }
        } else {
          continue;
        }
      }

      // Reading ahead can reach the end of the file; the next readLine then ends the loop.
      if (strLine == null) {
        continue;
      }

      // Apostrophes are removed from every line before parsing.
      strLine = strLine.replaceAll("\\'", "");
      StringBuffer auLines = new StringBuffer();

      // Gathers the AU line and its continuation lines, tab-separated, until AF, ED or TI; author
      // keeps the first author only.
      if (strLine.startsWith("AU ")) {
        author = strLine.substring(3);

        auLines.append(author);

        try {
          strLine = br.readLine();

          while (!strLine.startsWith("AF ") && !strLine.startsWith("ED ") && !strLine.startsWith("TI ")) {
            auLines.append("\t" + strLine.trim());
            strLine = br.readLine();
          }
        } catch (IOException ie) {
          System.err.println("SolveNor(3689): " + ie.getMessage());
        }
      }

      StringBuffer afField = new StringBuffer();
      //AF = Author Full Name
      if (strLine.startsWith("AF ")) {
        // Builds AU with the surname first: "Smith, John" loses its comma and gives "Smith John",
        // and "John Smith" is rotated to "Smith John". Dashes are removed afterwards.
        String fn = strLine.substring(3);
        if (fn.indexOf(", ") > 0) {
          AU = fn.replace(",", "");
        } else {
          String[] names = fn.split("\\s+");
          String fname = "";
          for (int k = 1; k < names.length; k++)
          {
            fname += names[k] + " ";
          }
          fname += names[0];
          AU = fname;
        }
        // remove dash.
        AU = AU.replaceAll("-", "");
        afField.append(strLine.substring(3));

        try {
          strLine = br.readLine();
          // Gathers continuation lines, tab-separated, until GP, ED, BA, BE or TI.
          while (!strLine.startsWith("GP ") && !strLine.startsWith("ED ") && !strLine.startsWith("BA ") && !strLine.startsWith("BE ") && !strLine.startsWith("TI ")) {
            afField.append("\t" + strLine.trim());
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
      boolean useAF = true;
      // Runs once per record, on the first line that reaches this point after PT, so authors are
      // taken from AU/AF lines placed directly after PT.
      if (!AuthorProcessDone) {
        AuthorProcessDone = true;
        if (useAF && afField.length() > 0) {
          // AF names, given name first, are preferred, and the record's AU is then set from the
          // surname-first AF form; without AF the AU names are used.
          coauthors = processAFField(afField.toString());
          author = AU;
          pr_doc.setAU(author);
        } else {
          coauthors = processAUField(auLines.toString());
        }

        // In coauthorship analysis every author becomes a term of this record.
        if (networkType.coa) {
          termi.addAll(coauthors);
        }

        pr_doc.setCoAuthors(coauthors);
      }

      if (strLine.startsWith("GP ")) {
        continue;
      }

      if (strLine.startsWith("ED ")) {
        editors = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("BA ")) {
        continue;
      }

      if (strLine.startsWith("BE ")) {
        // Skips everything up to the TI line.
        try {
          strLine = br.readLine();
          while (!strLine.startsWith("TI ")) {
            strLine = br.readLine();
          }

        } catch (IOException ex) {
          Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      // Collects title lines up to SO or SE. Commas are removed from continuation text added to
      // the phrase buffer but are kept in title.
      if (strLine.startsWith("TI ") && gui.wordsTI != false) {
        title = strLine.substring(3);

        ptma.append(title);


        try {
          strLine = br.readLine();
          while (strLine != null && !strLine.startsWith("SO ") && !strLine.startsWith("SE ")) {
            String subPTMA = " " + strLine.trim();
            ptma.append(subPTMA.replaceAll("\\,", ""));
            title += subPTMA;
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          break;
        }


      }

      if (strLine.startsWith("SO ")) {
        source = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("DT ")) {
        DT = strLine.substring(3);
        continue;
      }



      // Descriptors feed two places: descSb for the descriptor network and deSb for keyword terms.
      // Continuation stops at the next section tag.
      if (strLine.startsWith("DE ") && (networkType.desc || gui.wordsDE)) {
        StringBuffer descSb = new StringBuffer();
        if (networkType.desc) {
          descSb.append(strLine);
        }

        if (gui.wordsDE) {
          deSb.append(" " + strLine.substring(3));
        }

        try {
          strLine = br.readLine();
          while (strLine != null && !strLine.startsWith("ID ") && !strLine.startsWith("AB ") && !strLine.startsWith("C1 ") && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            if (networkType.desc) {
              descSb.append(strLine);
            }
            if (gui.wordsDE) {
              deSb.append(" " + strLine.trim());
            }
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          break;
        }


        // Apostrophes are dropped and ", " becomes "_" before the text after "DE " is lower-cased
        // and split. Parts longer than three characters become terms, with " : " tightened to ":".
        String de = descSb.toString().replaceAll("\\'", "");
        de = de.replaceAll(", ", "_");
        if (de.length() > 3) {
          String[] parts = de.substring(3).toLowerCase().split("[;-\\[\\]]");
          for (String part : parts) {
            if (part.trim().length() > 3) {
              termi.add(part.trim().replaceAll(" : ", ":"));
            }
          }
        }
      }

      // ID keywords extend deSb, separated from earlier DE text with "; ", and feed the descriptor
      // network split at ';'.
      if (strLine.startsWith("ID ") && (networkType.desc || gui.wordsID)) {
        StringBuffer idSb = new StringBuffer();
        if (gui.wordsID) {
          String add = " ";
          if (deSb.length() > 0) {
            add = "; ";
          }
          deSb.append(add + strLine.substring(3));
        }

        if (networkType.desc) {
          idSb.append(strLine);
        }

        try {
          strLine = br.readLine();

          while (strLine != null && !strLine.startsWith("AB ") && !strLine.startsWith("C1 ") && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            if (gui.wordsID) {
              deSb.append(" " + strLine.trim());
            }
            if (networkType.desc) {
              idSb.append(strLine);
            }
            strLine = br.readLine();
          }
        } catch (IOException ex) {
          break;
        }

        if (networkType.desc) {
          String id = idSb.toString();
          if (id.length() > 3) {
            String[] parts = id.substring(3).toLowerCase().split("[;]");
            for (String part : parts) {
              if (part.trim().length() > 3) {
                termi.add(part.trim().replaceAll(" : ", ":"));
              }
            }
          }
        }
      }

      // Abstract text goes to the phrase buffer. The stored abstract is cut before "(c)" when that
      // occurs after the start, so "We study X. (c) Publisher" keeps "We study X. ".
      if (strLine.startsWith("AB ") && gui.wordsAB != false) {

        ptma.append(" " + strLine.substring(3));

        sub_tmp.append(strLine.substring(3));
        try {
          strLine = br.readLine();
          while (strLine != null && !strLine.startsWith("C1 ") && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            ptma.append(" " + strLine.trim());
            sub_tmp.append(" " + strLine.trim());
            strLine = br.readLine();
          }
          String tmp_ptma = sub_tmp.toString();
          int sub = tmp_ptma.indexOf("(c)");
          if (sub > 0) {
            tmp_ptma = tmp_ptma.substring(0, sub);
          }
          pr_doc.setAB(tmp_ptma);
          sub_tmp = new StringBuffer();
        } catch (IOException ex) {
          break;
        }
      }

      // Reads the C1 line and at most one following line; the next line is left in strLine for the
      // checks below.
      if (strLine.startsWith("C1 ")) {
        tmpStr.append(strLine.substring(3) + " ");
        try {
          strLine = br.readLine();
        } catch (IOException ex) {
          break;
        }
        if (strLine != null && !strLine.startsWith("RP ") && !strLine.startsWith("EM ") && !strLine.startsWith("FU ") && !strLine.startsWith("FX ") && !strLine.startsWith("CR ") && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
          // substring(3) drops the indentation of the continuation line.
          tmpStr.append(strLine.substring(3) + " ");
          try {
            strLine = br.readLine();
          } catch (IOException ex) {
            break;
          }
        }

        String c1Text = tmpStr.toString();
        tmpStr = new StringBuffer();
        if (c1Text.length() > 0) {
          if (GeoEncoding) {
            // Kept until the record's PY line, which adds it to affiliations if the year falls in
            // the slice.
            affiliation = new Affiliation(c1Text);
          }

          if (networkType.country || BrokerageDetectionOn) {
            // Each non-empty country is a term for the country network. Distinct countries are
            // counted for structural variation, with a minimum of 1.
            Vector countries = new C1Parser(c1Text).getCountryNames();

            Set countrySet = new HashSet();
            for (String country : (Vector<String>) countries) {
              if (country.length() > 0) {
                if (networkType.country) {
                  termi.add(country);
                }

                if (BrokerageDetectionOn) {
                  countrySet.add(country);
                }
              }
            }
            int countryCount = countrySet.size();
            if (countryCount == 0) {
              countryCount = 1;
            }
            pr_doc.setCountryCount(countryCount);
          }

          if (networkType.org || BrokerageDetectionOn) {

            // With labels.txt, each '.'-separated address segment is looked up by its text before
            // the first comma. A match is replaced by its discipline or science, and the result is
            // kept unless it is empty, contains '@' or equals one of the listed short words.
            if (ctsaLabels != null) {
              String[] words = c1Text.split("\\.");
              for (String word : words) {
                if (word.length() > 0) {
                  String key = word.split(",")[0].trim();

                  String ctsaLabel = word.trim();
                  if (ctsaLabels.containsKey(key)) {
                    Category category = ctsaLabels.get(key);
                    if (CTSALabelType == 1) {
                      ctsaLabel = category.getDiscipline().trim();

                    } else {
                      ctsaLabel = category.getScience().trim();
                    }
                  }

                  if (ctsaLabel.indexOf("@") < 0 && !ctsaLabel.equals("edu") && !ctsaLabel.equals("upenn") && !ctsaLabel.equals("gcrc") && !ctsaLabel.equals("med") && ctsaLabel.length() > 0) {
                    termi.add(ctsaLabel);
                  }
                }
              }
            } else {
              // Without labels, C1Parser institutions become terms for the organization network
              // and are counted for structural variation, with a minimum of 1.
              C1Parser c1Parser = new C1Parser(c1Text);
              Vector organizations = c1Parser.getInstitutionsNames();

              Set orgSet = new HashSet();
              for (String organization : (Vector<String>) organizations) {
                if (organization.length() > 0) {
                  if (networkType.org) {
                    termi.add(organization);
                  }

                  if (BrokerageDetectionOn) {
                    orgSet.add(organization);
                  }
                }
              }

              int orgCount = orgSet.size();
              if (orgCount == 0) {
                orgCount = 1;
              }

              pr_doc.setOrgCount(orgCount);
            }
          }
        }
      }

      // Funding text up to FX, CR or NR is split at ';' after commas become spaces. Only parts
      // with a bracket after their start are kept, cut before it: "Fund A [12]; Fund B" yields
      // "Fund A". At end of file nothing is added.
      if (strLine.startsWith("FU ") && networkType.grant) {
        StringBuffer fundstr = new StringBuffer();
        fundstr.append(strLine.substring(3).trim());

        try {
          while (true) {
            strLine = br.readLine();
            if (strLine == null) {
              break;
            } else if (strLine.startsWith("FX ") || strLine.startsWith("CR ") || strLine.startsWith("NR ")) {
              String[] parts = fundstr.toString().replaceAll(",", " ").split(";");
              for (String part : parts) {
                String p = part.trim();
                int number = p.indexOf("[");
                if (number > 0) {
                  p = p.substring(0, number).trim();
                  termi.add(p);
                }
              }
              break;
            } else {
              fundstr.append(" " + strLine.trim());
            }
          }

        } catch (IOException ex) {
          break;
        }
      }


      // Cited references matter only for ACA, DCA and JCA. A reference ending ", DOI" continues on
      // the next line, which is joined to it.
      if (strLine.startsWith("CR ") && (networkType.aca || networkType.dca || networkType.jca)) {
        String str = strLine.substring(3);
        String str2 = null;

        if (str.endsWith(", DOI")) {
          try {
            str2 = br.readLine();
            if (str2 != null) str += " " + str2.trim();
          } catch (IOException ex) {
            System.err.println("SolveNor(4126): Error\t" + ex.getMessage());
          }
        }

        // parseWOSCR may return null, and the reference is then dropped.
        String ref = CitedRef.parseWOSCR(str, networkType);
        if (ref != null) {
          termi.add(ref);
        }

        try {
          strLine = br.readLine();
          // Continuation references run until NR or TC; substring(3) removes their indentation.
          while (strLine != null && !strLine.startsWith("NR ") && !strLine.startsWith("TC ")) {
            str = strLine.substring(3);
            if (str.endsWith(", DOI")) {
              str2 = br.readLine();
              if (str2 != null) str += " " + str2.trim();
            }

            ref = CitedRef.parseWOSCR(str, networkType);
            if (ref != null) {
              termi.add(ref);
            }
            strLine = br.readLine();
          }
        }
        catch (IOException ex) {
          System.err.println("SolveNor(4152): Error\t" + ex.getMessage());
          System.err.println("SolveNor(4153): File:\t" + file.getAbsolutePath());
          System.err.println("SolveNor(4154): Line:\t" + file.getAbsolutePath());
          break;
        }
      }

      if (strLine.startsWith("NR ")) {
        NR = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("TC ")) {
        TC = strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("Z9 ")) {
        continue;
      }

      // The J9 abbreviation is preferred over SO when the record key is built.
      if (strLine.startsWith("J9 ")) {
        journal = strLine.substring(3);
        continue;
      }


      if (strLine.startsWith("PD ")) {
        continue;
      }

      if (strLine.startsWith("PY ")) {
        // "PY 2005" gives 2005 and widens the observed data range. A shorter or non-numeric value
        // falls back to the slice's first year, so the record is kept in this slice.
        if (strLine.length() >= 7) {// bad record #1: sometimes, there is an article without a year
          try {
            y = Integer.parseInt(strLine.substring(3, 7));
            if (y < data_min_year) {
              data_min_year = y;
            }

            if (y > data_max_year) {
              data_max_year = y;
            }
          } catch (NumberFormatException e) {
            // if year is not available, set it to be the first year of the current interval being process
            y = interval.getBegin();
          }
        } else {
          y = interval.getBegin();
        }
        // Every record's PY counts toward the file report; subtotal counts only those in the
        // slice.
        records++;
        if (interval.IsIncluded(y)) {
          subtotal++;
          if (GeoEncoding && affiliation != null) {
            affiliations.add(affiliation);
            affiliation = null;
          }

        }

        continue;
      }

      if (strLine.startsWith("VL ")) {
        // "VL 12" is stored as "V12".
        VL = "V" + strLine.substring(3);
        continue;
      }

      if (strLine.startsWith("BP ")) {
        strLine = strLine.substring(3);
        try {
          // "BP 0123" becomes "P123"; a non-numeric page leaves BP at its previous value.
          BP = "P" + Integer.parseInt(strLine);
        } catch (Exception pe) {
          // invalid page number
          continue;
        }
        continue;
      }

      if (strLine.startsWith("PG ")) {
        strLine = strLine.substring(3);
        try {
          // A non-numeric page count is stored as "-1".
          Integer.parseInt(strLine);
          pr_doc.setPG(strLine);
        } catch (Exception pe) {
          pr_doc.setPG("-1");
        }
        continue;
      }

      if (strLine.startsWith("DI ")) {
        DI = strLine.substring(3);
        continue;
      }


//WC = Web of Science Category
      if (strLine.startsWith("WC ") && !type.equals("P") || strLine.startsWith("SC ") && type.equals("P"))
      {


        // In the condition above, && binds tighter than ||, so the category line is WC for record
        // types other than P and SC for type P. The next line is joined as a continuation unless
        // it starts with GA or SC, the parts split at ';' become category terms, and their number
        // is stored for structural variation.
        if (networkType.wc || BrokerageDetectionOn) {
          String sub = strLine.substring(3).trim();
          try {
            strLine = br.readLine();
          } catch (IOException ex) {
            break;
          }
          if (!strLine.startsWith("GA ") && !strLine.startsWith("SC ")) {
            sub += " " + strLine.substring(3);
          }
          String tmp_parts[] = sub.split("\\;");
          if (BrokerageDetectionOn) {
            pr_doc.setSCCount(tmp_parts.length);
          }
          for (String part : tmp_parts) {
            String p = part.trim();
            if (p.length() > 0) {
              if (networkType.wc) {
                termi.add(p);
              }
            }
          }
        }
        continue;
      }

      // Remaining SC and GA lines carry nothing needed here.
      if (strLine.startsWith("SC ") || strLine.startsWith("GA ")) {
        continue;
      }

      if (strLine.startsWith("UT ")) {
        UT = strLine.substring(3);
        // Files are read once per slice, so records are counted only in slice 0 or in unique
        // files, which are read only for the slice holding their year.
        if (currentInterval == 0 || file.getName().endsWith("unique.txt")) // each record once, not once per slice
          total_record_count++;
        continue;
      }


      if (strLine.startsWith("ER")) {
        // ER closes the record: empty terms are dropped, and the rest runs only if the record's
        // year falls in the slice.
        Vector newrefs = new Vector();
        for (String C : (Vector<String>) termi) {
          if (C.trim().length() > 0) {
            newrefs.add(C.trim());
          }
        }
        termi = newrefs;
        if (y >= interval.getBegin() // within the selected time interval
                && y <= interval.getEnd()) {
          String author2 = author;
          if (author2.indexOf(",") > 0) {
            author2 = author2.replace(",", "");
          }
          if (journal.length() == 0) {
            journal = source.replaceAll("&", "");
          }
          // Record key in cited-reference style: with only an AU line "Smith, J", year 2005, J9 "J
          // X", VL "V12" and BP "P34", the key is "SMITH J, 2005, J X, V12, P34". A DOI is
          // appended as ", " plus DI and then cleared.
          String CRV = (author2 + ", " + y + ", " + journal + ", " + VL + ", " + BP).toUpperCase();

          if (DI.length() > 0) // add DOI
          {
            CRV += ", " + DI;
            DI = "";
          }

          // tmp_ptma is the lower-cased title and abstract text; the buffers are replaced with new
          // ones for the next record.
          String tmp_ptma = ptma.toString().toLowerCase();
          tmp_ptma.replaceAll("\\'", "");

          String deCopy = deSb.toString().toLowerCase();
          ptma = new StringBuffer();
          deSb = new StringBuffer();

          if ((!gui.burstDetection) && (gui.useTerms)) {

            if (gui.wordsDE || gui.wordsID) {
              try {
                // Keywords are split at ';'. Each non-empty keyword becomes a term and is written
                // to the keywords file as "recordkey@kw1,kw2".
                String[] kws = deCopy.split(";");

                if (kws.length > 3000) {
                  System.err.println("SolveNor(4370): " + kws.length);
                }
                if (kb != null) {
                  kb.write(CRV + "@");
                  for (int i = 0; i < kws.length; i++) {
                    String kw = kws[i].trim();
                    if (kw.length() > 0) {
                      termi = Terms.addTermToNetwork(termi, kw);

                      kb.write(kw);
                      if (i < kws.length - 1) {
                        kb.write(",");
                      }

                    }
                  }
                  kb.write("\n");
                  kb.flush();
                }
              } catch (IOException f) {
                break;
              }
            }

            //extract phrases from title and abstract
            if (gui.wordsTI || gui.wordsAB) {
              try {
                // Tagging runs only without a cache for this file and with a loaded tagger.
                // Extracted phrases of NounPhraseWordsMin..Max words become terms and are written
                // to the _pos file in the same "recordkey@..." form.
                if (wrote == 0 && tagger != null) {
                  bw.write(CRV + "@");
                  int min = NounPhraseWordsMin;
                  int max = NounPhraseWordsMax;

                  WOSRec wosRecord = new WOSRec();
                  Map phrases = wosRecord.extractPhrasesFaster(tmp_ptma, min, max);
                  Iterator itr = phrases.keySet().iterator();

                  Vector tmp_percent = new Vector();
                  while (itr.hasNext()) {
                    String A = ((String) itr.next()).trim();
                    if (A.length() > 0) {


                      // Phrases in stopwords_plus are dropped. A phrase known to the lemmatizer is
                      // replaced by its lemma; otherwise its last word is lemmatized, and every
                      // occurrence of that word in the phrase is replaced.
                      if (stopwords_plus == null || !stopwords_plus.contains(A)) {

                        if (lemmatizer != null) {
                          String B = "";
                          if (lemmatizer.contains(A)) {
                            String lemma = lemmatizer.lemmatize(A);
                            A = lemma;

                          } else {
                            // lemmatize the last word of the phrase
                            int q = A.lastIndexOf(" ");
                            B = A.substring(q + 1);
                            if (lemmatizer.contains(B)) {
                              String lemma = lemmatizer.lemmatize(B);
                              String C = A.replace(B, lemma);
                              A = C;
                            }
                          }
                        }

                        termi = Terms.addTermToNetwork(termi, A);
                        tmp_percent.add(A);

                      }
                    }
                  }

                  for (int i = 0; i < tmp_percent.size(); i++) {
                    bw.write((String) tmp_percent.elementAt(i));
                    if (i < tmp_percent.size() - 1) {
                      bw.write(",");
                    }
                  }
                  bw.write("\n");
                  bw.flush();
                }
              } catch (Exception ex) {
                System.err.println("SolveNor(4432): " + ex.getMessage());
              }

              // With a cache, each cached term is taken if the entropy filter accepts it, or if it
              // has Min..Max words and more than two characters. While entropy is null no cached
              // term is taken.
              if (wrote != 0 && posTerms.containsKey(CRV)) {

                String A = (String) posTerms.get(CRV);

                String[] parts = A.split(",");
                for (int i = 0; i < parts.length; i++) {
                  String B = parts[i].trim();
                  String[] q = B.split("\\s+");

                  if (entropy != null) {
                    if (entropy.TermQualifiedByEntropy(B) || entropy.TermQualifiedByRelativeEntropy(B)) {
                      termi = Terms.addTermToNetwork(termi, B);
                    } else if (q.length >= NounPhraseWordsMin && q.length <= NounPhraseWordsMax) {

                      if (B.length() > 2) {
                        termi = Terms.addTermToNetwork(termi, B);
                      }
                    }
                  }
                }

              }
            }


          } else {
            // Burst branch: the text is split at punctuation and spaces, and from each token
            // longer than one character that is not a stopword, hyphen-joined forms with the
            // following non-stopword tokens, up to ngram tokens in all, are matched against the
            // burst terms. With ngram 4 and the tokens deep, learning, model, data, none a
            // stopword, starting at deep the forms deep-learning and deep-learning-model are
            // checked.
            ptma = new StringBuffer("");
            String[] tokens = tmp_ptma.split("[\\p{Punct}\\p{Space}]");
            for (int i = 0; i < tokens.length; i++) {
              String B = tokens[i];
              if (B.length() > 1 && !stopwords.contains(B)) {
                if (ngram > 1) {
                  for (int j = i + 1; j < tokens.length - 1 && j < i + ngram; j++) {
                    if (!stopwords.contains(tokens[j])) {
                      B += "-" + tokens[j];
                      if (burstMan.burstWords.containsKey(B)) {
                        termi = burstMan.addBurstTerm(termi, B, interval);
                      }
                    }
                  }
                } else {
                  if (burstMan.burstWords.containsKey(B)) {
                    termi = burstMan.addBurstTerm(termi, B, interval);
                  }
                }
              }
            }
          }

          // An alias may replace the record key.
          if (aliasMap.containsKey(CRV)) {
            CRV = aliasMap.get(CRV);
          }

          Article tmpAA = null;
          // A record already seen in this slice, for example in another file, is reused and
          // updated; otherwise a new Article gets the next id.
          if (citer_space[currentInterval].containsKey(CRV)) {
            tmpAA = citer_space[currentInterval].get(CRV);
          } else {
            tmpAA
                    = new Article(id++, y, per1, CRV, author, title, source, VL, BP);
          }
          tmpAA.setTI(title);
          // Coauthors are copied only when some were found.
          if (coauthors != null && coauthors.size() > 0) {
            tmpAA.setCoAuthors(coauthors);
            coauthors = null;
          }

          tmpAA.setED(editors);
          tmpAA.setDE(deCopy);
          tmpAA.setDT(DT);

          try {
            tmpAA.setNR(Integer.parseInt(NR));
          } catch (Exception e) {
            System.err.println("SolveNor(4575): missing NR: " + e.getMessage());
          }

          tmpAA.setTC(TC);
          tmpAA.setUT(UT);

          try {
            tmpAA.setPG(pr_doc.getPG());
          } catch (Exception pe) {
            System.err.println("SolveNor(4582): missing PG: " + pe.getMessage());
          }

          tmpAA.setAB(pr_doc.getAB());

          // Counts used by structural variation analysis are copied from the parser's Article for
          // this record.
          if (BrokerageDetectionOn) {
            tmpAA.setCoAuthors(pr_doc.getCoAuthors());
            tmpAA.setOrgCount(pr_doc.getOrgCount());
            tmpAA.setCountryCount(pr_doc.getCountryCount());
            tmpAA.setSCCount(pr_doc.getSCCount());
          }
          if (ExportAbstract) {
            String tmpAB = pr_doc.getAB();
            if (tmpAB != null && tmpAB.length() > 0) {
              tmpAA.setAB(tmpAB);
            }

            pr_doc = null;
          }

          // A record without terms is counted in empty and is not stored in citer_space.
          if (termi.isEmpty()) {
            empty++;
            continue;
          }

          // Default cited year; each valid reference replaces it.
          int cy = Integer.parseInt("1900"); // cited year
          int count = 0; // number of references stored in theRefs

          // One slot per term; only citation-type terms fill slots, and the rest stay null.
          Ref theRefs[] = new Ref[termi.size()];

          for (String C : (Vector<String>) termi) {
            // For non-citation node types the key is the text before the first comma. Keys
            // starting with "1" or "2", and empty keys, are skipped, and the earliest year per key
            // is kept in yearTracker.
            if (networkType.coa || networkType.desc || networkType.org || networkType.cot || networkType.wc || networkType.country || networkType.grant) {
              CR = C.split(",")[0].trim();
              author = CR;
              if (author == null || author.startsWith("1") || author.startsWith("2")) {
                continue;
              }

              if (author.length() == 0) {
                continue;
              }

              title = "";
              source = "SO";
              VL = "V";
              BP = "P";

              if (yearTracker.containsKey(CR)) {
                Integer old = yearTracker.get(CR);
                if (old >= y) // only save older value
                {
                  yearTracker.put(CR, y);
                }

              } else {
                yearTracker.put(CR, y);
              }
            }

            // Every reference text is stored for age statistics, even when CitedRef then rejects
            // it.
            if (networkType.dca || networkType.aca || networkType.jca) {
              theRefs[count] = new Ref();
              theRefs[count].setRefText(C);

              count++;

              CitedRef citedRef = new CitedRef(C);
              if (!citedRef.IsValid()) {
                continue;
              }
              // Valid references are counted and their year is parsed; a non-numeric year skips
              // the reference.
              CR = citedRef.toCR().toUpperCase();
              Constant.validCR++; // number of valid cited reference records
              author = citedRef.getAuthorName();
              try {
                cy = Integer.parseInt(citedRef.getYear());
              } catch (NumberFormatException e) {
                continue;
              }

              source = citedRef.getSource();
              VL = citedRef.getVolume();
              BP = citedRef.getPage();

              // ACA and JCA collapse references to one node per author or per source, with a
              // placeholder year and fields, so author "SMITH J" gives "SMITH J, 1900, SO, V, P".
              if (networkType.aca || networkType.jca) {

                if (yearTracker.containsKey(CR)) {
                  Integer old = yearTracker.get(CR);
                  if (old < cy) // only save older value
                  {
                    cy = old;
                  }

                }
                yearTracker.put(CR, cy);

                if (networkType.aca) {
                  C = author + ", " + "1900" + ", SO" + ", V" + ", P";
                } else {
                  C = source + ", " + "1900" + ", SO" + ", V" + ", P";
                }
                CR = C.toUpperCase();

              }
            }

            if (CR.startsWith("THOMSON JA, 1998, SCIENCE, V282, P1145")) {
              System.err.println("SolveNor(4710): " + CR);
            }


            // Aliases merge cited-node keys as well.
            if (aliasMap.containsKey(CR)) {
              CR = aliasMap.get(CR);

            }

            // For URL references the source becomes the key.
            if (author.equals("@URL")) {
              CR = source;
            }

            // The upper-cased key is looked up, so exclusion lines must be upper case to match.
            if (exclusionSet.contains(CR.toUpperCase())) {
              continue;
            }

            // Burst phrase terms: the text after the prefix becomes the label, and the year is the
            // value after the first comma, or the slice's first year when there is none.
            if (CR.startsWith("@PHRASE")) {
              String[] parts = CR.split(",");
              author = parts[0].substring("@PHRASE".length());
              if (parts.length > 1) {
                cy = Integer.parseInt(parts[1].trim());
              } else {
                cy = interval.getBegin();
              }
              source = "SO";
              VL = "V";
              BP = "P";
            }


            // Journal networks skip entries whose source is the "SO" placeholder.
            if (source.equals("SO") && networkType.jca) {
              continue; // skip entries without a real source in the journal network
            }

            // For these node types the key itself is the label, and the other fields are
            // placeholders.
            if (networkType.coa || networkType.desc || networkType.org || networkType.wc || networkType.country || networkType.grant) {
              author = CR;
              title = "...";
              source = "SO";
              VL = "V";
              BP = "P";
            }



            Article tmpRefAA;

            String CRKey = CR;
            // Nodes are shared by all records in a slice. Each citing record adds itself under its
            // year, and that is what countCoCitations reads.
            if (!space[currentInterval].containsKey(CRKey)) {
              tmpRefAA
                      = new Article(id++, cy, per1, CR, author, "...", source, VL, BP);
            }else {
            tmpRefAA = space[currentInterval].get(CRKey);
            }
            tmpRefAA.addYearCited(y, CRV);

            // With the TC filter, a node is stored only when the citing record's TC is in range
            // and its year is in the slice; a node already stored was updated in place above
            // either way.
            if (selectTCInterval) {
              int tc = tmpAA.getTC();
              Interval interval2 = intervals.get(currentInterval);
              int x = interval2.getBegin();
              int z = interval2.getEnd();
              if (tc <= tc_upper_bound && tc >= tc_lower_bound && y <= z && y >= x) {
                space[currentInterval].put(CRKey, tmpRefAA);
              }

            } else {
              space[currentInterval].put(CRKey, tmpRefAA);
            }

          }

          // An excluded record still contributed its references above but is not stored as a
          // citer.
          if (exclusionSet != null && exclusionSet.contains(CRV.toUpperCase())) {
            continue;
          }

          // For DCA the record stores its mean and median reference age (its year minus the mean
          // or median cited year) and its citing half-life.
          if (networkType.dca) {
            tmpAA.setMean(y - Ref.getMean(theRefs));
            tmpAA.setMedian(y - Ref.getMedian(theRefs));

            tmpAA.setHalfLife(Ref.getCitingHalfLife(theRefs, y));

            if (debug) {
              System.err.println("SolveNor(4567): " + tmpAA.toString());
              System.err.println("Mean: " + Ref.getMean(theRefs));

              for (int i = 0; i < theRefs.length; i++) {
                if (theRefs[i] != null) {
                  System.err.println(i + "\t" + theRefs[i].getRefText());
                }
              }
            }
          }

          // The record is kept as a citer under the same TC and year rule as its nodes.
          if (selectTCInterval) {
            int tc = tmpAA.getTC();
            Interval interval2 = intervals.get(currentInterval);
            int x = interval2.getBegin();
            int z = interval2.getEnd();
            if (tc <= tc_upper_bound && tc >= tc_lower_bound && y <= z && y >= x) {
              citer_space[currentInterval].put(CRV, tmpAA);
            }
          } else {
            citer_space[currentInterval].put(CRV, tmpAA);
          }

          // Bibliographic coupling also keeps citing records as candidate nodes.
          if (networkType.paper) {
            _space[currentInterval].put(CRV, tmpAA);
          }
        }
      }
    }
    try {
      fstream.close();
      br.close();
      // The _pos writer exists only when no cache was read, and the keywords writer only when the
      // file was created in this call.
      if (wrote == 0 && bw != null) {
        bw.flush();
        posWr.flush();
        bw.close();
        posWr.close();
      }
      if (kb != null) {
        kb.flush();
        keywordsWr.flush();
        kb.close();
        keywordsWr.close();
      }
    } catch (IOException e) {
      System.err.println("SolveNor(4744): " + e.getMessage());
    }

    // One report line per file: its name, records read and records in the slice; the counters then
    // restart for the next file.
    String report = "\t" + file.getName() + "\t" + records + "\t" + subtotal + "\n";
    gui.reportArea.append(report);

    int pos = gui.reportArea.getText().length();
    gui.reportArea.setCaretPosition(pos);
    records = 0;
    subtotal = 0; // reset subtotal after each file
    empty = 0;

  }

	/**
	 * show a slice image stored in a file selected by the user in a
	 * JFileChooser
	 */
	public void view01() {
		// Creates a placeholder project if none is current.
		this.patchProjectInfo();
		JFileChooser fileChooser = new JFileChooser(defaultDirPath, new WindowsAltFileSystemView());
		fileChooser.setDialogTitle("Select a Slice Image File (*.slice) to View");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));

		if (fileChooser.showOpenDialog(SolveNor.this) == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return;
		}

		File file = fileChooser.getSelectedFile();
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// The file must hold a serialized SliceImage as go writes it. An empty merged node
			// list shows the advice message instead of a view.
			SliceImage sliceImage = (SliceImage) in.readObject();
			if (sliceImage.merged_tops.length > 0) {
				new Spring(this.currentProject, signature,
						sliceImage.selectedRepository,
						sliceImage.labelKeyTermsOnly,
						sliceImage.layoutTimeZone,
						sliceImage.scale,
						sliceImage.tz,
						sliceImage.intervals,
						sliceImage.msize,
						sliceImage.getNet(),
						sliceImage.merged_citations,
						sliceImage.threshold_ccv_tz,
						sliceImage.merged_tops,
						sliceImage.timed,
						sliceImage.tz,
						true).start();
			} else {
				String message2 = "";
				// The years come from the last processed data, so the range hint reflects that
				// run.
				if ((data_max_year < gui.minYear) || (data_min_year > gui.maxYear)) {
					gui.ts.setSelectedMin(data_min_year);
					gui.ts.setSelectedMax(data_max_year);
					gui.minYear = data_min_year;
					gui.maxYear = data_max_year;
					message2 = "3. The valid time frame for your data is "
							+ data_min_year + "-" + data_max_year
							+ ".\n" + "    SolveNor has reset the range. Try again.";
				}

				JOptionPane
						.showMessageDialog(
								this,
								"SolveNor found no qualified items to display.\n"
										+ "1. Make sure that your data files indeed include\n"
										+ "    relevant information, such as references. \n"
										+ "2. Try again with lower " + "thresholds.\n" + message2);
			}
			// Reached only when reading succeeded.
			in.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, "Cannot open slice image: " + ex.getMessage());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Cannot open slice image: " + ex.getMessage());
		}
	}

	/**
	 * select qualified nodes for a given time frame
	 * 
	 * @param tz
	 *            index of the time frame
	 */
	public void selectNodes(int tz) {
		this.topCited[tz] = new Vector<Article>();
		int count = 0;

		// Nodes are sorted with ArticleComparator, and the top N modes take the first entries of
		// that order.
		List l = new ArrayList(this.space[tz].values());
		Collections.sort(l, new ArticleComparator());
		// Cut-off for the percent mode: 250 nodes at 10% give 25, and with a cap of 20 only the
		// first 20 are taken.
		int cut_off0 = (int) (l.size() * topNpct / 100f);
		for (int i = 0; i < l.size(); i++) {
			Article record = (Article) l.get(i);

			// select on c
			if (selectByThreshold) {
				// Threshold mode compares either the within-slice count (getMCT after updateMCT)
				// or the local count with this slice's minimum citation threshold.
				record.updateMCT();

				int citations;
				if (gui.countWithinSlice()) {
					citations = record.getMCT();
				} else {
					citations = record.getLocalCitationCounts();
				}

				if (citations >= this.threshold_c[tz]) {
					topCited[tz].add(record);
					count++;
				}
			}

			// choose top N
			if ((selectTopN && (i < topN)) || (selectTopNpct && (i < cut_off0) && (i < this.topNpctCap))) {
				// go sets only one mode flag, so at most one branch adds a given node.
				topCited[tz].add(record);
				count++;
			}
		}

		// add the cited nodes if we are analyzing bibliographic coupling

		if (networkType.paper) {

			// For bibliographic coupling every citing record of the slice is added after the
			// selected nodes.
			Iterator iterator = this._space[tz].keySet().iterator();

			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				Article article = this._space[tz].get(key);

				topCited[tz].add(article);

				if (key.indexOf("&") >= 0) {
					System.err.println("SolveNor(4657): " + key);
				}
			}
		}

		DecimalFormat df = new DecimalFormat("#.##");

		// Status line: slice, criterion, nodes in space and selected nodes; countCoCitations
		// appends the link count.
		if (selectByThreshold) {
			gui.statusArea.append(this.intervals.get(tz).toString()
					+ "\t" + threshold_c[tz] + " | "
					+ threshold_cc[tz] + " | "
					+ df.format(threshold_ccv[tz]) + "\t"
					+ space[tz].size() + "\t" + topCited[tz].size());
		}
		if (selectTopN) {
			gui.statusArea.append(this.intervals.get(tz).toString()
					+ "\ttop " + topN + "\t" + space[tz].size() + "\t"
					+ topCited[tz].size());
		}
		if (selectTopNpct) {
			gui.statusArea.append(this.intervals.get(tz).toString()
					+ "\ttop " + topNpct + "%" + "\t"
					+ space[tz].size() + "\t" + topCited[tz].size());
		}
	}

	/**
	 * returns a list of normalized author names
	 * 
	 * @param field
	 * @return the author names without commas
	 */
	public Vector<String> processAUField(String field) {
		// "Smith, J\tLee, K" gives "Smith J" and "Lee K". Names are collected only for
		// coauthorship or structural variation analysis; otherwise the list is empty.
		String[] tokens = field.split("\t");

		Vector<String> authorNames = new Vector<String>();
		if (networkType.coa || BrokerageDetectionOn) {
			for (String name : tokens) {
				name = name.replaceAll("\\,", "");
				authorNames.add(name);
			}
		}
		return authorNames;
	}

	/**
	 * Parse the WoS AF field into tokens, each corresponds to an author's
	 * full name.
	 * 
	 * @param field
	 * @return the full names, given names first, without hyphens
	 */
	public Vector<String> processAFField(String field) {
		String[] tokens = field.split("\t");

		Vector<String> authorNames = new Vector<String>();
		if (networkType.coa || BrokerageDetectionOn) {
			for (String name : tokens) {
				if (name.length() == 0) {
					continue;
				}
				// "Smith, John" becomes "John Smith", "John Smith" without a comma is rotated to
				// "Smith John", and hyphens are then removed, so "Jean-Luc" becomes "JeanLuc".
				// Empty tokens are skipped.
				int i = name.indexOf(", ");
				if (i > 0) {
					name = name.substring(i + 2) + " " + name.substring(0, i);
				} else {
					String[] names = name.split("\\s+");
					name = "";
					for (int k = 1; k < names.length; k++) {
						name += names[k] + " ";
					}
					name += names[0];
				}
				name = name.replaceAll("-", "");
				authorNames.add(name);
			}
		}
		return authorNames;
	}

	/**
	 * count the co-citations for a given time frame
	 * 
	 * @param i
	 *            index of the time frame
	 */
	public void countCoCitations(int i) {
		// tops fixes the node order: row and column k of the matrix belong to tops[i][k].
		int count = this.topCited[i].size();
		tops[i] = new Article[count];

		for (int k = 0; k < count; k++) {
			tops[i][k] = this.topCited[i].elementAt(k);
		}

		ccsize[i] = tops[i].length; // total number of nodes

		// number of citations per top node

		citations[i] = new int[ccsize[i]];

		links[i] = new HashSet();

		// stores the citing nodes
		Set citers0 = new HashSet();
		// citers0 holds the citing records of node j and is gathered once per j; citers1 holds
		// those of node k and is cleared after each pair.
		Set citers1 = new HashSet();

		float citations0 = 0;
		float citations1 = 0;
		float citations0n1 = 0;
		float cosine = 0;

		int number_of_nodes = tops[i].length;
		this.ccmat[i] = new SparseDoubleMatrix2D(number_of_nodes, number_of_nodes);
		int y0 = gui.getMinYear();
		float ccv;
		double time_difference;

		for (int j = 0; j < tops[i].length; j++) {
			Article a = tops[i][j];
			Map yearCited = a.getYearCited();
			Iterator found = yearCited.keySet().iterator();
			while (found.hasNext()) {
				Object year = found.next();
				Set v = (Set) yearCited.get(year);
				citers0.addAll(v);
			}
			citations0 = citers0.size();
			citations[i][j] = (int) citations0;
			// Age normalization: with min year 2000, slice 0 and PY 1995 the divisor is ln(2000 +
			// 3 - 1995 - 1) = ln 7. It is off by default.
			if (this.normalizeCT) {
				time_difference = y0 + (i + 1) * 3 - a.getPY() - 1;
				citations[i][j] = (int) Math.floor(citations0 / Math.log(time_difference));
			}

			for (int k = j + 1; k < tops[i].length; k++) {
				Article b = tops[i][k];
				Map yearCited_b = b.getYearCited();
				Iterator found_b = yearCited_b.keySet().iterator();
				while (found_b.hasNext()) {
					Object year = found_b.next();
					Set v = (Set) yearCited_b.get(year);
					citers1.addAll(v);
				}
				citations1 = citers1.size();

				// After retainAll, citers1 holds only records citing both nodes; citations1 was
				// taken before.
				citers1.retainAll(citers0); // get the co-citers

				citations0n1 = citers1.size();
				citations[i][k] = (int) citations1;
				if (this.normalizeCT) {
					time_difference = y0 + (i + 1) * 3 - b.getPY() - 1;
					citations[i][k] = (int) Math.floor(citations1 / Math.log(time_difference));
				}

				// For c0 = 4 citers of j, c1 = 9 of k and 3 shared: cosine 3/sqrt(36) = 0.5, Dice
				// 6/13 ≈ 0.46, Jaccard 3/10 = 0.3. When a node has no citers the cosine is 0/0,
				// which is NaN and fails the threshold test, so no link is made.
				switch (LinkSim) {
					case Dice:
						cosine = 2 * citations0n1 / (citations0 + citations1);
						break;
					case Jaccard:
						cosine = citations0n1 / (citations0 + citations1 - citations0n1);
						break;
					default:
						cosine = (float) (citations0n1 / Math.sqrt(citations0 * citations1));

				}

				// link strength
				if (selectByThreshold) {
					// Threshold mode uses this slice's ccv threshold; the top N modes use the
					// fixed 0.25 below.
					if (cosine >= this.threshold_ccv[i]) {
						ccmat[i].setQuick(j, k, cosine);
						ccmat[i].setQuick(k, j, cosine);

						TimedLink l = new TimedLink(i, a.getKey(), b.getKey(), cosine);
						links[i].add(l);
						pairs++;
					}
				} else {
					if (cosine >= 0.25) {
						ccmat[i].setQuick(j, k, cosine);
						ccmat[i].setQuick(k, j, cosine);

						TimedLink l = new TimedLink(i, a.getKey(), b.getKey(), cosine);
						links[i].add(l);
						pairs++;
					}
				}

				ccv = 0;
				citers1.clear();
			}

			citers0.clear();
		}

		// Appends the slice's link count to the status line that selectNodes started.
		gui.statusArea.append("\t" + pairs + "\n");
		int endPosition = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(endPosition);
	}

	public void bibliographic_coupling(int minYear, int maxYear, int extentYears) {
		// Builds a coupling network over the current project's data folder.
		String projectName = this.projects.getCurrentProjectTitle();
		String projectPath = this.projects.getDataDirectoryPath();
		gui.statusArea.append("Bibliographic coupling: " + minYear + "-" + maxYear + "\n");
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Network net = new Network("wos", projectName, projectPath, minYear,
				maxYear, extentYears);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		int end = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(end);
	}

	/**
	 * Open a .slice file for burst detection
	 */
	public void burstOut() {
		// Reads a chosen slice image; read failures are only logged.
		this.patchProjectInfo();
		JFileChooser fc = new JFileChooser(projectHomePath, new WindowsAltFileSystemView());
		fc.setDialogTitle("Burst Detection");
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		fc.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));

		if (fc.showOpenDialog(SolveNor.this) == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return;
		}

		File file = fc.getSelectedFile();
		String filePath = file.getAbsolutePath();
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			SliceImage sliceImage = (SliceImage) in.readObject();
			in.close();
		} catch (Exception ex) {
			System.err.println("SolveNor(5252): " + ex.getMessage());
		}
	}

	/**
	 * Counts sliding-window terms in every download*.txt file, keeps the frequent ones, writes
	 * word.list and burst.in to the project home, runs Burst and returns the number of bursts it
	 * reports, or -1 when the data folder cannot be listed.
	 */
	public int WOS2burst(double burstWeight) {
		SolveNor.burstMan.setBurstWeight(burstWeight);
		// Clears earlier burst terms and sets the burst range from the GUI before counting.
		SolveNor.burstMan.burstWords = new TreeMap<>();
		SolveNor.burstMan.setBurstMin(gui.getMinYear());
		SolveNor.burstMan.setBurstMax(gui.getMaxYear());

		projectHomePath = gui.projects.projectHomeField.getText();
		dataPath = gui.projects.dataHomeField.getText();
		dir = new File(dataPath);
		File[] files = dir.listFiles(new InputFilenameFilter());

		if (files == null) {
			return -1;
		}

		this.wordMap = new TreeMap<String, WordCount>();

		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			// Single words are counted only with -w; n-grams are always counted.
			if (filename.startsWith("download")
					&& filename.endsWith(".txt")) {
				if (burstMan.SingleWordDetection) {
					getWords(files[i]);
				}
				getNWords(files[i], ngram);
			}
		}

		int timespan = SolveNor.burstMan.getBurstMax() - SolveNor.burstMan.getBurstMin() + 1;
		int[] yearCount = new int[timespan];
		Iterator<String> ittr = this.wordMap.keySet().iterator();
		int count = 0;
		int burstIdOffset = 0;
		StringBuffer burstRecords = new StringBuffer("");
		Vector<WordCount> includes = new Vector<WordCount>();

		// Keeps hyphenated terms seen at least 2 times and single words seen at least (int)(2 *
		// 1.25) = 2 times.
		int threshold_single = 2;
		int threshold_ngram = 2;// n-gram
		int threshold_name_adjusted = (int) (threshold_single * 1.25);
		while (ittr.hasNext()) {
			String key = ittr.next();
			WordCount word_count = this.wordMap.get(key);
			int n = word_count.getCount();
			// indexOf("-") > 0 marks n-grams, so a word starting with '-' counts as a single word.
			if (word_count.getWord().indexOf("-") > 0) {
				if (n >= threshold_ngram) {
					includes.add(word_count);
				} else {
					continue;
				}
			} else {
				if (n >= threshold_name_adjusted) {
					includes.add(word_count);
				} else {
					continue;
				}
			}

			int startYear = SolveNor.burstMan.getBurstMin();
			int endYear = SolveNor.burstMan.getBurstMax();
			// Each kept term gets the next burst id in wordMap's sorted order, the same order as
			// includes, so id i in burst.in is includes[i]. Over 2000-2002, a term used 3 times in
			// 2000 and once in 2002 with id 0 gives the lines "0 0 3" and "2 0 1".
			for (int y = startYear; y < endYear + 1; y++) {
				String year = String.valueOf(y);
				if (word_count.getYearCntMap().containsKey(year)) {
					int k = Integer.parseInt(year) - startYear;
					int wordCount = Integer.parseInt(word_count.getYearCntMap().get(year));
					yearCount[k] += wordCount;
					burstRecords.append(k + " " + burstIdOffset + " " + wordCount + "\n");
				}
			}
			burstIdOffset++;
		}

		// word.list is the serialized includes vector; a write failure is ignored.
		try {
			FileOutputStream os = new FileOutputStream(projectHomePath
					+ File.separator + "word.list");
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(includes);
			out.flush();
			out.close();
			os.close();
		} catch (IOException ioex) {
		}

		// output burst.in
		try {
			File burstFile = new File(projectHomePath + File.separator + "burst.in");
			FileWriter fileWriter = new FileWriter(burstFile);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			// The header lines "# year total index" list the summed counts of all kept terms per
			// year, followed by the term lines.
			for (int k = 0; k < yearCount.length; k++) {
				writer.write("# " + (k + SolveNor.burstMan.getBurstMin()) + " " + yearCount[k] + " " + k + "\n");
			}
			writer.write(burstRecords.toString());
			writer.flush();
			fileWriter.flush();
			writer.close();
			fileWriter.close();
		} catch (IOException ioex) {
		}
		// end of output burst.in

		String path_of_burst_in = new File(projectHomePath + File.separator + "burst.in").getAbsolutePath();
		String path_of_burst_out = new File(projectHomePath + File.separator + "burst.out").getAbsolutePath();
		String path_of_burst_csv = new File(projectHomePath + File.separator + "burst.csv").getAbsolutePath();
		BurstParameter bp = new BurstParameter();
		// Burst receives the default parameters for burst.in and burst.out; results also go to
		// burst.csv with the kept terms.
		String[] parameters = bp.getDefaultParameters(path_of_burst_in, path_of_burst_out);
		Burst burstOutput = new Burst(SolveNor.burstMan.getBurstMin(), SolveNor.burstMan.getBurstMax(), parameters);

		try {
			burstOutput.export(burstOutput.output_file_ptr);
			burstOutput.exportCSV(path_of_burst_csv, includes);
		} catch (IOException ioex) {
			System.err.println("SolveNor(5383): " + ioex.getMessage());
		}

		return burstOutput.getCount();
	}

	/**
	 * Same pipeline as WOS2burst, but terms come from download*_pos.txt files in the project home
	 * written by noun-phrase extraction, thresholds are higher, and terms.csv is also written.
	 * Returns -1 when the folder cannot be listed or holds no tagged files.
	 */
	public int POS2burst(double burstWeight) {
		SolveNor.burstMan.setBurstWeight(burstWeight);
		SolveNor.burstMan.burstWords = new TreeMap<>();
		SolveNor.burstMan.setBurstMin(gui.getMinYear());
		SolveNor.burstMan.setBurstMax(gui.getMaxYear());

		projectHomePath = gui.projects.projectHomeField.getText();
		File directory = new File(projectHomePath);

		File[] files = directory.listFiles();

		if (files == null) {
			return -1;
		}

		Vector<File> taggedFiles = new Vector<File>();
		for (File file : files) {
			String filename = file.getName();
			if (filename.startsWith("download") && filename.endsWith("_pos.txt")) {
				taggedFiles.add(file);
			}
		}

		if (taggedFiles.size() == 0) {
			JOptionPane.showMessageDialog(null, "Run noun phrases selection first, then run this function.");
			return -1;
		}

		this.wordMap = new TreeMap<String, WordCount>();
		for (File file : taggedFiles) {
			String filename = file.getName();
			// The year comes from characters 8 to 11, so "download2008_pos.txt" gives 2008; files
			// outside the burst range are skipped.
			int year = Integer.parseInt(filename.substring(8, 12));
			if (year >= SolveNor.burstMan.getBurstMin() && year <= SolveNor.burstMan.getBurstMax()) {
				getTaggedTerms(file);
			}
		}

		int timespan = SolveNor.burstMan.getBurstMax() - SolveNor.burstMan.getBurstMin() + 1;
		int[] yearCount = new int[timespan];
		int count = 0;
		int burstIdOffset = 0;
		StringBuffer burstRecords = new StringBuffer("");
		Vector<WordCount> includes = new Vector<WordCount>();

		// Hyphenated terms need 4 uses and single words (int)(4 * 1.25) = 5. getTaggedTerms joins
		// words with '-', so every multi-word phrase counts as hyphenated.
		int threshold_single = 4;
		int threshold_ngram = 4;

		int threshold_name_adjusted = (int) (threshold_single * 1.25);

		Iterator<String> ittr = this.wordMap.keySet().iterator();
		while (ittr.hasNext()) {
			String key = ittr.next();
			WordCount word_count = this.wordMap.get(key);
			int n = word_count.getCount();
			if (word_count.getWord().indexOf("-") > 0) {
				if (n >= threshold_ngram) {
					includes.add(word_count);
				} else {
					continue;
				}
			} else {
				if (n >= threshold_name_adjusted) {
					includes.add(word_count);
				} else {
					continue;
				}
			}

			int startYear = SolveNor.burstMan.getBurstMin();
			int endYear = SolveNor.burstMan.getBurstMax();
			for (int y = startYear; y < endYear + 1; y++) {
				String year = String.valueOf(y);
				if (word_count.getYearCntMap().containsKey(year)) {
					int k = Integer.parseInt(year) - startYear;
					int wordCount = Integer.parseInt(word_count.getYearCntMap().get(year));
					yearCount[k] += wordCount;
					burstRecords.append(k + " " + burstIdOffset + " " + wordCount + "\n");
				}
			}
			burstIdOffset++;
		}

		try {
			FileOutputStream os = new FileOutputStream(projectHomePath + File.separator + "word.list");
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(includes);
			out.flush();
			out.close();
			os.close();
		} catch (IOException ioex) {
			System.err.println(ioex.getMessage());
		}

		try {
			// One "term,count" line per kept term.
			BufferedWriter w = new BufferedWriter(new FileWriter(projectHomePath + File.separator + "terms.csv"));
			for (WordCount word : includes) {
				w.write(word.getWord() + "," + word.getCount() + "\n");
			}
			w.flush();
			w.close();
		} catch (IOException ioex) {
			System.err.println(ioex.getMessage());
		}

		// output burst.in
		try {
			File burstFile = new File(projectHomePath + File.separator + "burst.in");
			FileWriter fileWriter = new FileWriter(burstFile);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			for (int k = 0; k < yearCount.length; k++) {
				writer.write("# " + (k + SolveNor.burstMan.getBurstMin()) + " " + yearCount[k] + " " + k + "\n");
			}
			writer.write(burstRecords.toString());
			writer.flush();
			fileWriter.flush();
			writer.close();
			fileWriter.close();
		} catch (IOException ioex) {
		}
		// end of output burst.in

		String path_of_burst_in = new File(projectHomePath + File.separator + "burst.in").getAbsolutePath();
		String path_of_burst_out = new File(projectHomePath + File.separator + "burst.out").getAbsolutePath();
		String path_of_burst_csv = new File(projectHomePath + File.separator + "burst.csv").getAbsolutePath();
		BurstParameter bp = new BurstParameter();
		String[] parameters = bp.getDefaultParameters(path_of_burst_in, path_of_burst_out);
		Burst burstOutput = new Burst(SolveNor.burstMan.getBurstMin(), SolveNor.burstMan.getBurstMax(), parameters);

		try {
			burstOutput.export(burstOutput.output_file_ptr);
			burstOutput.exportCSV(path_of_burst_csv, includes);
		} catch (IOException ioex) {
			System.err.println("SolveNor(5535): " + ioex.getMessage());
		}

		return burstOutput.getCount();
	}

    private void mergeCSV() {
        // Merges network summary CSV files under the project home.
        new CSV(gui.getHomePath());
    }

    /**
     * Count the frequency of word occurrences in a data file.
     *
     * @param in a data File in which words are extracted
     */
    public void getWords(File in) {
        StringBuffer textBuf = new StringBuffer("");

        int minYear = burstMan.getBurstMin();
        int maxYear = burstMan.getBurstMax();

        try {
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.replaceAll("\\'", "");
                // Only the first line of TI, DE, ID or AB is collected, for the fields checked in
                // the GUI; continuation lines start with spaces and do not match.
                if ((line.startsWith("TI ") && gui.wordsTI)
                        || (line.startsWith("DE ") && gui.wordsDE)
                        || (line.startsWith("ID ") && gui.wordsID)
                        || (line.startsWith("AB ") && gui.wordsAB)) {
                    textBuf.append(line.substring(3).toLowerCase() + " ");
                }
                // At each PY the collected text is split at punctuation and spaces, and every word
                // is counted under that year, stopwords included. A PY line too short for four
                // digits counts under "1000".
                if (line.startsWith("PY ")) {
                    String py = "1000";
                    try {
                        py = line.substring(3, 7);
                    } catch (StringIndexOutOfBoundsException e) {
                        System.err.println("SolveNor Error Code 4064: "
                                + "StringIndexOutOfBounds " + line);
                    }

                    int year = Integer.parseInt(py);
                    if (year > maxYear) {
                        maxYear = year;
                    }

                    if (year < minYear) {
                        minYear = year;
                    }

                    String[] words = textBuf.toString().replaceAll("'",
                            "").split("[\\p{Punct}\\p{Space}]");

                    textBuf = new StringBuffer("");

                    for (String word : words) {
                        word = word.trim();
                        if (word.length() == 0) continue;
                        WordCount w = null;
                        if (wordMap.containsKey(word)) {
                            w = wordMap.get(word);
                        } else {
                            w = new WordCount(word);
                        }
                        w.add(py, 1);
                        wordMap.put(word, w);
                    }

                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Make a list of candidate words that are potential burst terms. Words
     * with word count lower than 5 will be omitted. This is to
     * reduce the computational cost.
     */
    private void pruneWordMap() {
        // Keys are collected first and removed afterwards, so the map is not changed while its key
        // set is being iterated.
        Iterator it = wordMap.keySet().iterator();
        String key = null;
        WordCount wc = null;

        // remove all words whose sum of word count, across all time
        // zones, is lower than 5
        Vector<String> wordKeys = new Vector<String>();
        while (it.hasNext()) {
            key = (String) it.next();
            wc = wordMap.get(key);
            if (wc.getCount() < 5) {
                wordKeys.add(key);
            }
        }

        for (int i = 0; i < wordKeys.size(); i++) {
            wordMap.remove(wordKeys.elementAt(i));
        }
    }

    /**
     * Extract terms of up to nwords words from a data file.
     */
    public void getNWords(File in, int nwords) {
        // A line-by-line state machine: each flag marks that the last tag was TI, DE, ID or AB, so
        // indented lines extend that field; PT and ER clear all flags.
        try {
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            StringBuffer keywordBuf = new StringBuffer("");
            StringBuffer abstractBuf = new StringBuffer("");

            boolean ti = false;
            boolean ab = false; // abstracts tend to extend multiple lines
            boolean de = false; // descriptors tend to extend multiple lines
            boolean id = false;

            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.replaceAll("\\'", "");

                if (line.startsWith("PT ") || line.startsWith("ER ")) {
                    ti = false;
                    ab = false;
                    de = false;
                    id = false;
                    continue;
                }

                if (line.startsWith("TI ")) {
                    if (gui.wordsTI) {
                        abstractBuf.append(line.substring(3).toLowerCase() + " ");
                        ti = true;
                    }
                    continue; // make sure do not fall through
                }

                // TI continuation lines are trimmed; DE and ID continuations below lose their
                // first three characters instead.
                if (ti && line.startsWith("   ")) {
                    abstractBuf.append(line.trim().toLowerCase() + " ");
                    continue;
                }
                ti = false; // not TI now, try DE next

                if (line.startsWith("DE ") && gui.wordsDE) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    de = true;
                    continue;
                }

                if (de && line.startsWith("   ")) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                de = false;

                if (line.startsWith("ID ") && gui.wordsID) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    id = true;
                    continue;
                }

                if (id && line.startsWith("   ")) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                id = false;

                if (line.startsWith("AB ")) {
                    if (gui.wordsAB) {
                        abstractBuf.append(line.substring(3).toLowerCase() + " ");
                        ab = true;
                    }
                    continue;
                }

                if (ab && line.startsWith("   ")) {
                    abstractBuf.append(line.trim().toLowerCase() + " ");
                    continue;
                }
                ab = false;

                // Counting happens only at a PY line, which closes the text of one record.
                if (!line.startsWith("PY ")) {
                    continue;
                }

                //
                // extract words from titles, descriptors, and abstracts;
                //
                String py = "1000";
                try {
                    py = line.substring(3, 7);
                } catch (StringIndexOutOfBoundsException e) {
                    System.err.println("SolveNor(5392): StringIndexOutOfBounds "
                            + line);
                }
                int year = Integer.parseInt(py);

                // Records outside the burst range are dropped together with their collected text.
                if (year > burstMan.getBurstMax() || // above the max limit
                        year < burstMan.getBurstMin()) { // below the min limit

                    // clearing the buffers is important
                    keywordBuf = new StringBuffer("");
                    abstractBuf = new StringBuffer("");
                    ti = false;
                    ab = false;
                    de = false;
                    id = false;
                    continue;
                }

                String regex = "[\\p{Punct}\\p{Space}]";

                // DE & ID
                if (burstMan.SingleWordDetection) {
                    // Single-word counting from DE and ID text: stopwords and words of at most two
                    // characters are skipped.
                    String text = keywordBuf.toString().trim();
                    keywordBuf = new StringBuffer("");
                    text.replaceAll("[\\'^\\s+]", "");
                    String[] words = text.split(regex);
                    for (int i = 0, h = words.length; i < h; i++) {
                        if (stopwords.contains(words[i])) continue;
                        if (words[i].length() <= 2) continue;

                        WordCount w = null;
                        if (wordMap.containsKey(words[i])) {
                            w = wordMap.get(words[i]); // key = word
                        } else {
                            w = new WordCount(words[i]);
                        }

                        w.add(py, 1);

                        wordMap.put(words[i], w);
                    }
                }

                // titles and abstracts
                String[] text = abstractBuf.toString().split("[.?!:;]");
                // Title and abstract text is split into clauses at . ? ! : ; so that terms never
                // cross them.
                abstractBuf = new StringBuffer("");
                for (int i = 0; i < text.length; i++) {
                    String t = text[i];
                    // extract phrases confined within punctuations
                    String[] phrases = t.split(regex);
                    if (phrases.length < 1) continue;
                    // For each start word that is not a stopword, hyphen-joined forms of 2 up to
                    // nwords words are counted, stopping at an empty token. "social network
                    // analysis" with nwords 4 counts "social-network", "social-network-analysis"
                    // and "network-analysis". Single words are not counted here, and the last word
                    // of a clause is never a start.
                    String[] terms = new String[phrases.length - 1];
                    for (int j = 0, k = phrases.length - 1; j < k; j++) {
                        if (phrases[j].length() <= 0) continue;
                        if (stopwords.contains(phrases[j])) continue;

                        terms[j] = phrases[j];
                        for (int l = j + 1; l < phrases.length && l < j + nwords
                                && phrases[l].length() != 0; l++) {
                            terms[j] += "-" + phrases[l];
                            WordCount w = null;
                            if (wordMap.containsKey(terms[j])) {
                                w = wordMap.get(terms[j]); // key = word
                            } else {
                                w = new WordCount(terms[j]);
                            }
                            w.add(py, 1);
                            wordMap.put(terms[j], w);
                        } // for l
                    } // for j
                } // for i
            } // while ((line = br.readLine()) != null)
        } // try
        catch (IOException e) {
        }
    }

    /**
     * An Analytics item makes its type the only node type: this clears the others first.
     */
    private void clearNodeTypes() {
        networkType = new NetworkType();
        networkType.dca = false;
    }

    private void loadNetwork() {
        NetworkLoader nl = new NetworkLoader(this);
    }

    public void stop() {
        // go checks this flag between slices.
        gui.resetRequested = true;
        // Interrupts the thread of the latest Go run.
        worker.interrupt();
    }

    /**
     * Initialize the project information if no project is current, so that
     * some key functions (e.g., clustering) can run without prompting the
     * user first.
     */
    private void patchProjectInfo() {
        // Tests the currentProject field but installs the new project on gui.projects, leaving the
        // field unchanged.
        if (currentProject == null) {
            Project p = new Project();
            p.setDataHome(dir);
            gui.projects.setCurrentInfo(p);
        }
    }

    private void debug() {
        // Prints the current paths to standard error; a null dir is reported as such.
        System.err.println("homePath: " + projectHomePath);
        System.err.println("dataPath: " + dataPath);
        try {
            System.err.println("dir: " + dir.getAbsolutePath());
        } catch (NullPointerException e) {
            System.err.println("dir == null" + e.getMessage());
        }
    }

    private void getTCDistribution() {
        // Tallies TC values across the download*.txt files in the GUI's data folder, shows the
        // frequency and cumulative percent per value, and fills the TC bound fields.
        File dir = new File(gui.getDataPath());
        if (!dir.exists()) return;

        Map<String, Integer> tcMap = new TreeMap<String, Integer>(
                new IntAsStringComparator());

        int total = 0;

        File[] files = dir.listFiles();
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith("download") && name.endsWith(".txt")) {
                try {
                    FileReader fr = new FileReader(f);
                    BufferedReader br = new BufferedReader(fr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("TC ")) {
                            String key = line.substring(3).trim();
                            Integer count = new Integer(1);
                            if (tcMap.containsKey(key)) {
                                count = tcMap.get(key);
                                count = new Integer(count.intValue() + 1);
                            }

                            tcMap.put(key, count);
                            total++;
                        }
                    }
                    br.close();
                    fr.close();
                } catch (IOException e) {
                    gui.setTCDistributionArea("Errors: " + e.getMessage());
                }
            }
        }

        StringBuffer buf = new StringBuffer();
        buf.append("TC\tFreq\tAccum. %\n");
        Iterator it = tcMap.keySet().iterator();
        Integer count = null;
        String tc;
        // clow starts at 5, so the suggested lower bound is the smallest TC or 5, whichever is
        // lower, and chigh is the largest TC. For TC values 0, 0, 3, 5 the rows are 0 (2, 50%), 3
        // (1, 75%) and 5 (1, 100%), with bounds 0 and 5.
        int clow = 5;
        int chigh = 0;
        int accum = 0;
        DecimalFormat format = new DecimalFormat("#.####");
        while (it.hasNext()) {
            tc = (String) it.next();
            int c = Integer.parseInt(tc);
            if (c > chigh) {
                chigh = c;
            }

            if (c < clow) {
                clow = c;
            }

            count = tcMap.get(tc);
            accum += count;
            buf.append(tc + "\t" + count + "\t"
                    + format.format(100.0f * accum / total) + "\n");
        }
        gui.setTCDistributionArea(buf.toString());

        gui.tcLow_field.setText(String.valueOf(clow));
        gui.tcHigh_field.setText(String.valueOf(chigh));
    }

    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        // Sets the shared static signature, which every SolveNor frame sees.
        SolveNor.signature = signature;
    }

    public GUI getGui() {
        return gui;
    }

    private void clearMemory() {
        // Requests garbage collection, then shows total memory in MB and the used share in
        // percent, computed as in the constructor.
        r.gc();
        gui.totalMemField.setText(String.valueOf(r.totalMemory() / (1024
                * 1024)));
        long used = 100 * (r.totalMemory() - r.freeMemory()) / r.totalMemory();
        gui.usedMemField.setText(String.valueOf(used));
    }

    public void burstTermImport() {
        File bTermData = null;

        // The chosen folder is handed to Burst.burstTermsReader; cancel shows an error.
        File dir = opendir("");
        if (dir != null) {
            bTermData = dir;
        } else {
            JOptionPane.showMessageDialog(null, "Open directory error!");
            return;
        }

        Burst.burstTermsReader(bTermData.getAbsolutePath(), burstMan);
    }

    /**
     * Read terms from a predefined term list.
     *
     * @param in a term list
     */
    public void getTaggedTerms(File in) {
        // Reads "recordkey@term1,term2" lines, taking the year from the record key's second comma
        // field: "SMITH J, 2005, J X, V1, P2@deep learning,graph" gives 2005 and counts
        // "deep-learning" and "graph". Lines outside the burst range are skipped, and any
        // exception ends reading the file.
        int m = burstMan.getBurstMin();
        int n = burstMan.getBurstMax();

        try {
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            String py = null;
            String line = null;
            while ((line = br.readLine()) != null) {
                String[] fields = line.split("@");
                if (fields.length != 2) continue; // the concept field

                String[] concept = fields[0].split(","); // retrieve the conceptID
                String[] terms = fields[1].split(",");
                py = concept[1].trim(); // break the date from the string
                int year = Integer.parseInt(py);

                if (year > n || year < m) continue;
                WordCount w = null;

                for (int i = 0; i < terms.length; i++) {
                    String term = terms[i].trim().replaceAll("\\s+", "-");

                    if (term.length() == 0) continue;

                    if (wordMap.containsKey(term)) {
                        w = wordMap.get(term); // key = word
                    } else {
                        w = new WordCount(term);
                    }

                    w.add(py, 1);
                    wordMap.put(term, w);
                }
            }
        } catch (Exception e) {
            System.err.println("SolveNor(5992): " + e.getMessage());
        }
    }


    public void viewGraph() {
        // Starts at the user home unless data.properties in the working folder has a tab-separated
        // line whose key starts with "out"; that line's value becomes the start folder.
        File baseDir = new File(System.getProperty("user.home"));

        File parmFile = new File("data.properties");

        if (parmFile.exists()) {
            try {
                FileReader fr = new FileReader(parmFile);
                BufferedReader br = new BufferedReader(fr);

                String line = null;
                while ((line = br.readLine()) != null) {
                    String fields[] = line.split("\t");
                    if (fields.length < 2) continue;

                    if (fields[0].startsWith("out")) {
                        baseDir = new File(fields[1]);
                    }
                }
                br.close();
                fr.close();
            } catch (IOException e) {
                System.err.println("SolveNor(6025): " + e.getMessage());
            }
        }

        JFileChooser fc = new JFileChooser(baseDir, new WindowsAltFileSystemView());
        fc.setDialogTitle("Select a Network in GraphML (*.gml)");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int result = fc.showOpenDialog(this);
        if (result == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File opendir = fc.getSelectedFile();
        String filename = opendir.getAbsolutePath();

        // DrawGraphML receives the chosen file and its folder.
        DrawGraphML gl = new DrawGraphML(opendir.getParent(), filename, true);
    }


    /**
     * Write the yearly citation counts of the given documents to
     * CitationBurst.in and run burst detection on them, with the results
     * written to CitationBurst.out.
     *
     * @param selectedList a list of documents to be considered.
     */
    public void exportCitationBurstsDataSet(Article[] selectedList) {
        // Writes CitationBurst.in for the years from the first slice's start to the last slice's
        // end and runs Burst with CitationBurst.out as its result file; the burst history text
        // file is not produced.
        int m = selectedList.length;

        File result_file = null;
        File output_file = null;

        String d_output_file = gui.getHomePath() + File.separator
                + "CitationBurst.in";
        String d_result_file = gui.getHomePath() + File.separator
                + "CitationBurst.out";

        output_file = new File(d_output_file);
        result_file = new File(d_result_file);

        final int BURST_PY = intervals.get(0).getBegin();
        final int BURST_PY_NOW = intervals.get(intervals.size() - 1).getEnd();

        // One total per year. For slices covering 2000-2010, an article cited in 2003 by 2 records
        // adds the line "3 id 2" and adds 2 to An[3]. Null articles are skipped without using an
        // id.
        int[] An = new int[BURST_PY_NOW - BURST_PY + 1];
        int doc_id = 0;
        StringBuffer content = new StringBuffer("");
        for (int i = 0; i < m; i++) {
            Article article = selectedList[i];

            if (article == null) continue;

            Map yearCited = article.getYearCited(); //yearcounted.get(String)-->Integer
            for (int j = BURST_PY; j < BURST_PY_NOW + 1; j++) {

                String py = String.valueOf(j);
                if (yearCited.containsKey(py)) {
                    int a = j - BURST_PY;
                    Set citedYears = (Set) yearCited.get(py);
                    int n = citedYears.size();
                    An[a] += n;
                    content.append(a + " " + doc_id + " " + n + "\n");
                }
            }
            doc_id++;
        }

        //export counting
        try {
            FileWriter fw = new FileWriter(output_file);
            BufferedWriter bw = new BufferedWriter(fw);
            for (int i = 0; i < An.length; i++) {
                // write out the total number of citations for
                // year i (px) in An[i]
                bw.write("# " + (BURST_PY + i) + " " + An[i] + " " + i + "\n");
            }

            bw.write(content.toString());
            bw.flush();
            fw.flush();

            bw.close();
            fw.close();
        } catch (IOException e) {
            System.err.println("SolveNor(4919): "
                    + "Fail to create " + output_file.getAbsolutePath() + ".");
            return;
        }

        // Removes the results of an earlier run before Burst writes new ones.
        if (result_file.exists()) {
            result_file.delete(); // delete old results
        }

        BurstParameter parms = new BurstParameter();
        // default parameters
        String[] args = parms.getDefaultParameters(output_file
                .getAbsolutePath(), result_file.getAbsolutePath());

        Burst bs = new Burst(BURST_PY, BURST_PY_NOW, args);

        bs.export(bs.output_file_ptr);

        // the burst score history is not written
        final boolean needBurstScoreHistory = false;
        if (!needBurstScoreHistory) {
            return;
        }

        //parsing the binary burst file into a text file
        try {
            FileReader fr = new FileReader(result_file);
            BufferedReader br = new BufferedReader(fr);

            FileWriter fw = new FileWriter(gui.getHomePath() + File.separator
                    + "CitationBurstHistory.txt");
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write("#Key\tTC\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\tStatus\tWaitingTime\n");

            String line = null;
            while ((line = br.readLine()) != null) // parse the data file
            {
                // Each result line loses its first two characters and is split into fields; the
                // end year is beginpy + python - 1, so 2004 and 3 give 2006.
                line = line.substring(2);
                String[] fields = line.split("[ :(-)]");
                int id = Integer.parseInt(fields[0]);
                int python = Integer.parseInt(fields[3]);
                float score = Float.parseFloat(fields[4]);
                int beginpy = Integer.parseInt(fields[8]);
                int endpy = beginpy + python - 1;

                // skip ids beyond the given list
                if (id >= m) continue;

                Article article = selectedList[id];
                if (article != null) {
                    int status = 1;
                    // Waiting time is the number of years from publication to the start of the
                    // burst.
                    int waitingTime = beginpy - article.getPY();

                    bw.write(article.getKey() + "\t" + article.TC + "\t" + "\t" + score + "\t"
                            + article.getPY() + "\t" + beginpy + "\t" + endpy + "\t"
                            + (endpy - beginpy + 1) + "\t" + article.getHalfLife2()
                            + "\t" + status + "\t" + waitingTime + "\n");
                } else {
                    break;
                }
            }
            br.close();
            fr.close();

            bw.flush();
            fw.flush();

            bw.close();
            fw.close();

        } catch (IOException e) {
            System.err.println("SolveNor(5933): Fail to retrieve "
                    + result_file.getAbsolutePath() + ".");
        } catch (ArrayIndexOutOfBoundsException e) {
            if (!networkType.country)
                System.err.println("SolveNor(5907): ArrayIndexOutOfBounds "
                        + e.getMessage());
        }
    }

    public void selectionHandler(String choice) {
        // Shows the chosen option in a message dialog.
        JOptionPane.showMessageDialog(null, "You have selected " + choice + "!");
    }

    /**
     * Use popup a message box to prompt a request for alternative partition
     * parameter.
     */
    public void setPartitionAlpha() {
        // Cancel keeps alpha_star, and a value that is not a float is logged and ignored. The
        // range shown in the prompt is not checked.
        String newAlpha = JOptionPane.showInputDialog(this,
                "Reset the default partition parameter (0.3~0.9): ",
                String.valueOf(alpha_star));
        if (newAlpha == null) return;

        try {
            alpha_star = Float.parseFloat(newAlpha);
        } catch (Exception e) {
            System.err.println("SolveNor(6136): Invalid value: " + e.getMessage());
        }
    }
}
