package edu.rendanor.solvenor;
import solvenor.io.data.DataGUI;
import solvenor.io.data.graphml.GraphML;
import solvenor.io.data.kml.Main;
import solvenor.io.data.wos.util.Selector;
import solvenor.metrics.BrokerageDetection;
import solvenor.metrics.Entropy;
import solvenor.text.fulltext.Fulltext;
import solvenor.text.lsa.GuiPanel;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.contests.InfoVisContest;
import edu.rendanor.solvenor.data.dialogweb.DialogWeb;
import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.data.umls.UMLSLoader;
import edu.rendanor.solvenor.event.SolveNorItemListener;
import edu.rendanor.solvenor.graph.GraphMLView;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.io.Log;
import edu.rendanor.solvenor.net.Download;
import edu.rendanor.solvenor.parsers.PILOT2WOS;
import edu.rendanor.solvenor.parsers.XML2WOSdom;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.WordList;
import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.util.About;
import edu.rendanor.solvenor.util.ChangeLog;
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
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import test.quickstart;

/**
 * Main application frame. It builds the menu bar, wires the GUI controls to analysis settings, and
 * registers itself as the action listener for the browse, go, demo, stop and reset buttons.
 */
public class SolveNor extends JFrame implements ActionListener {
	static String country = "US"; // US, CN, etc.

	/**
	 * Starting folder for file choosers; updated after a saved visualization is opened.
	 */
	public static String defaultDirPath = System.getProperty("user.home");
	/**
	 * Fixed tagger model location under the user's home folder; the constructor loads it once.
	 */
	static final String model = System.getProperty("user.home") + File.separator + "solvenor" + File.separator
			+ "resources" + File.separator + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
	static MaxentTagger tagger;

	Projects projects;
	Project currentProject;

	static Signature signature;
	static Config config;

	boolean AffiliationReady = false;
	boolean ShowViz = true;

	boolean GeoEncoding = false;
	boolean ChineseEncoding = false;
	boolean BrokerageDetectionOn = false;

	Set<String> exclusionSet;
	Map<String, String> aliasMap;

	boolean debug = false;
	/**
	 * The default analysis. The title carries no suffix until a choice is made.
	 */
	String ANALYSIS = "DCA";

	/**
	 * Length of the base title; set once in the constructor.
	 */
	static int titleLength;

	static ThreadGroup threadGroup;

	static Dates d = new Dates();

	static String version = "3.0.R5";
	static String buildDate = "Jan 1, 2012";
	static String expireDateS = "Dec 31, 2012";

	GUI gui; // what we see.

	static String dataPath;

	static String projectHomePath;

	static BurstManager burstMan;

	File dir;

	Vector<Affiliation> affiliations;

	double minBurstWeight;
	int ngram;

	Runtime r;

	BrokerageDetection brokerageDetector = null;

	JMenu fileMenu, metricsMenu, projectMenu, dataMenu, networkMenu, analyzeMenu, textMenu, geospatialMenu, demoMenu,
			preferencesMenu, galleryMenu, helpMenu, resourcesMenu;
	JMenuBar menubar;

	JMenuItem newProjectItem, openSliceImageItem, openLayoutItem, openLogItem, openItem, saveItem, exitItem,
			preprocessItem, dataItem, metricsItem, UMLSItem, InfoVisContestItem, xmlItem, dialogwebItem, pilotItem,
			wosExtractionItem, fulltextExtractionItem, textExtractionItem, viewSavedOntoItem, LSAItem, idfItem,
			summarizationItem, topicTreeItem, importNetworksItem, networkItem, viewGraphMLItem;

	JMenu markersMenu;
	JMenuItem GoogleEarthItem, geoMapItem, exportKMLItem, clearMarkersItem;

	JRadioButtonMenuItem vizItem, geoEncodingItem, chineseEncodingItem, brokerageDetectItem;

	JMenuItem coauthorItem, acaItem, dcaItem, jcaItem, burstOutItem, burstInItem, csv2gmlItem;
	JMenuItem quickstartDemoItem, wosDemoItem, graphDemoItem, graphDemoItem2, graphDemoItem3;

	JMenuItem vizTerrorismItem, viz19iSchoolsItem, vizSDSSItem;

	JMenuItem bibexcelHome, divaHome, histciteHome, loetHome, sitkisHome, nwbHome, popHome, scimagoHome, prefuseHome,
			pajekHome, otherSoftwareHome, sospHome, solvenorHome, solvenorWikiItem, faqItem, tutorialVideoItem,
			glossaryItem, aboutItem, changelogItem;

	boolean normalizeCT;

	NetworkType networkType;

	Stopwords stopwords, stopwords_plus;
	Lemmatizer lemmatizer;
	boolean selectTCInterval = false;
	Entropy entropy;

	private JMenuItem clumpingItem, mergeCSVItem, termFromFulltextItem, multipleFoldersOfFulltextItem;
	private JMenuItem setPartitionAlphaItem;

	private float alpha_star = 0.5f;

	/**
	 * Builds locale, text resources, tagger, menus and GUI in sequence. The static burstMan must
	 * already be set. config is optional. The country argument shadows the static field of the
	 * same name.
	 */
	public SolveNor(String dataPath, BurstManager manager, String country) {

		// version is static and read afterwards by the title, the signature, the GUI and About.
		// All of them carry the " beta" suffix in non-public builds.
		if (!VersionControl.PublicRelease)
			version += " beta";

		super.setTitle("SolveNor " + version + " - (c) 2003-" + java.util.Calendar.getInstance().get(Calendar.YEAR)
				+ " Alex Roe ~ Home: " + System.getProperty("user.home"));

		// Only "US" and "CN" change the default locale. Any other code leaves the JVM default as
		// it is.
		if (country.equals("US"))
			Locale.setDefault(java.util.Locale.US);
		if (country.equals("CN"))
			Locale.setDefault(java.util.Locale.CHINA);

		System.err.println("Default Locale: " + Locale.getDefault());

		networkType = new NetworkType();
		signature = new Signature();
		signature.setVersion(version);
		stopwords = new Stopwords();
		stopwords_plus = new Stopwords(System.getProperty("user.home") + File.separator + "solvenor");
		lemmatizer = new Lemmatizer(System.getProperty("user.home") + File.separator + "solvenor");

		// A missing or unreadable model leaves tagger null. Anything using the tagger must allow
		// for null.
		try {
			tagger = new MaxentTagger(model);
		} catch (Exception ex) {
			tagger = null;
			System.err.println("SolveNor(305): " + ex.getMessage());
		}

		aliasMap = new HashMap<String, String>();
		exclusionSet = new HashSet<String>();

		// Captured right after the base title is set and before any " - <analysis>" suffix is
		// added. Every handler rebuilds the title as substring(0, titleLength) plus a new suffix,
		// so a repeated choice replaces the suffix instead of stacking it. For example, base + " -
		// DCA" becomes base + " - ACA".
		titleLength = getTitle().length();

		// threadGroup is static, so each constructed frame replaces the group for the whole class.
		threadGroup = new ThreadGroup("Parallel Pathfinder Group");

		// May be replaced below by the configured "Home" value.
		SolveNor.dataPath = dataPath;

		r = Runtime.getRuntime();

		normalizeCT = false; // do not normalize co-term weights

		// Reads the static burstMan, so it must be assigned before this constructor runs, or this
		// line throws NullPointerException.
		minBurstWeight = burstMan.getBurstWeight();
		ngram = 4; // default n-gram

		fileMenu = new JMenu("File");
		metricsMenu = new JMenu("Metrics");
		projectMenu = new JMenu("Project");
		dataMenu = new JMenu("Data");
		textMenu = new JMenu("Text");
		geospatialMenu = new JMenu("Geographical");

		vizItem = new JRadioButtonMenuItem("Show/Mute Visualization Window");
		vizItem.setToolTipText("Once the network is ready, show it or mute");
		vizItem.setSelected(ShowViz);
		// Clicking the item toggles its own check state. The handler flips the field and re-syncs
		// the item to it, so the field is the value the code reads.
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

		markersMenu = new JMenu("Markers");
		// AffiliationReady starts false, so the markers menu and its dependent items start
		// disabled.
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
				YahooMap.createAJAXMapHTML(affiliations, 600, 400, 0f, 0f, 1 << 4, projectHomePath);
				String sep = "/"; // file URL uses forward slashes instead of backslashes
				String[] tokens = ("file:///" + projectHomePath + File.separator + "yahoomap.html").split("\\\\");

				StringBuffer sb = new StringBuffer();
				// Every token except the last gets a trailing "/", so the result has no trailing
				// slash.
				for (int t = 0; t < tokens.length - 1; t++) {
					sb.append(tokens[t] + sep);
				}
				sb.append(tokens[tokens.length - 1]);

				try {
					YahooMap.openNewBrowserWindow(new URL(sb.toString()));
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, "Error: " + ex.getMessage());
					System.err.println("SolveNor(456): " + ex.getMessage());
				}
			}
		});

		brokerageDetectItem = new JRadioButtonMenuItem("Structural Variation Analysis");
		brokerageDetectItem
				.setToolTipText("Enable/disable the structural variation analysis functions");
		brokerageDetectItem.setSelected(BrokerageDetectionOn);
		brokerageDetectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field and the menu check state are kept equal, and the dialog reports the
				// new state.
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
				// A null or nonexistent selection only shows a message. On success, the next file
				// chooser starts in the folder of the chosen file.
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
				// The Go button is enabled only when a directory was actually chosen. Cancelling
				// leaves it unchanged.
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
		
		// Kept as a local variable because nothing outside its listener needs it.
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
				// The project title is the key used for deletion. Only YES deletes; NO, CANCEL and
				// closing the dialog keep the project.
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
				boolean isCGI = false;
				String projectHome = gui.getProjects().getProjectDirectoryPath();
				JOptionPane.showMessageDialog(null,
						"Compute information entropy based on extracted terms", "Project: "
								+ projectHome, JOptionPane.INFORMATION_MESSAGE);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Entropy is computed and charted synchronously on the event thread. The wait
				// cursor stays until showChart returns.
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
				Object[] options = { "Continue", "Abort" };
				int n = JOptionPane.showOptionDialog(null,
						"Files in DialogWeb format should be saved as DialogWeb*.txt.",
						"Import Files in DialogWeb Format", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				// With a custom options array, "Continue" is index 0, which equals YES_OPTION.
				// "Abort" (1) and closing the dialog (-1) do nothing.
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
				// The source check keeps this handler acting only for its own item, even if it is
				// registered elsewhere.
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

		coauthorItem = new JMenuItem("COA - Coauthorship Network");
		coauthorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(coauthorItem)) {
					// This sets the chosen type's flag but does not clear the flags of other
					// types.
					ANALYSIS = "COA";
					networkType.coa = true;
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
							+ ".");
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		acaItem = new JMenuItem("ACA - Author Co-Citation Analysis");
		acaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(acaItem)) {
					ANALYSIS = "ACA";
					networkType.aca = true;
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
					networkType.dca = true;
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
					networkType.jca = true;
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

		wosDemoItem = new JMenuItem("Anasazi ()");
		wosDemoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Download download = new Download();
				String inputDataPath = download.getDir().getAbsolutePath();
				// Drops the last two characters of the download directory's absolute path; for
				// example, "/tmp/demo/x" becomes "/tmp/demo". A path shorter than two characters
				// throws StringIndexOutOfBoundsException.
				inputDataPath = inputDataPath.substring(0, inputDataPath.length() - 2);
				gui.dirField.setText(inputDataPath);
				gui.resetGUI();
				// Only Error is caught, and it is printed only when debug is set. Exceptions from
				// go propagate to the event thread.
				try {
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
				// Clearing affiliations disables every marker-dependent item together. Any new
				// item that reads affiliations should be disabled here as well.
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

		// Partition and structural-variation items are reachable only in non-public builds.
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

		// The text, test and resources menus are attached only in non-public builds. Their items
		// are built either way.
		if (!VersionControl.PublicRelease) {
			menubar.add(textMenu);
			menubar.add(demoMenu);
			menubar.add(resourcesMenu);
		}

		setJMenuBar(menubar);

		// Menu handlers above reference gui lazily. They rely on this assignment being done before
		// the frame is shown and any item can fire.
		gui = new GUI();
		
		projects = gui.getProjects();
		// The listener receives this frame while the constructor is still running, so it must not
		// depend on state set later in the constructor.
		gui.getProjects().projectBox.addItemListener(new SolveNorItemListener(this));
		
		gui.setVersion(version);

		gui.browseButton.addActionListener(this);
		gui.goButton.addActionListener(this);
		gui.infovisDemo.addActionListener(this);
		gui.superstringDemo.addActionListener(this);
		gui.stopButton.addActionListener(this);
		gui.resetButton.addActionListener(this);

		// Mirrors the checkbox into selectTCInterval and pushes it to the GUI on both selection
		// and deselection.
		gui.tcCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					selectTCInterval = true;
				else
					selectTCInterval = false;
				gui.setTCInterval(selectTCInterval);
			}
		});

		// SELECTED sets the flag and retitles the frame. DESELECTED clears the flag. updateRBs
		// runs on either event so the radio buttons reflect networkType.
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

		gui.termRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ANALYSIS = "COT";
					networkType.cot = true;
					// Selecting terms also forces noun phrases, clears the burst choice, and
					// enables the burst tool and word-source checkboxes. Deselecting does not
					// revert these.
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
				// This listener already runs on the event thread. invokeLater defers the work
				// until the current event finishes, but the work still runs on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// the parsed value is not used; only checks that the field holds a number
						Double.parseDouble(gui.burstWeightField.getText());
						// The burst routines receive 0.0, not the value typed in burstWeightField.
						double burstWeight = 0.0;
						int burstTotal = 0;

						Object[] options = { "noun phrases", "plain text" };
						int n = JOptionPane
								.showOptionDialog(
										null,
										"Two types of candidate terms are available. \nNoun phrases are identified with part-of-speech tagging.\nPlain text terms are identified by a sliding-window term selector.\nWhich source would you use?",
										"Choose Sources of Candidate Terms", JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

						// With custom options, the returned index is the option's position. 0 is
						// "noun phrases" and equals YES_OPTION. Choosing "plain text" (1) or
						// closing the dialog (-1) both go to WOS2burst.
						if (n == JOptionPane.YES_OPTION)
							burstTotal = POS2burst(burstWeight);
						else
							burstTotal = WOS2burst(burstWeight);

						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						// A negative total is treated as failure. Zero is reported as a successful
						// run with no bursts.
						if (burstTotal >= 0)
							gui.statusArea.append(burstTotal + " burst terms detected.\n");
						else
							gui.statusArea
									.append("Unable to generate burst terms. Please make sure that the project configurations are up to date and try again.\n");
					}
				});

			}
		});

		// Integer division truncates to whole megabytes; for example, 268435456 bytes shows as
		// 256.
		gui.totalMemField.setText(String.valueOf(r.totalMemory() / 1024 / 1024));
		long tm = r.totalMemory();
		long fm = r.freeMemory();
		long um = tm - fm;

		// Percentage of the currently allocated heap in use, computed in long arithmetic. For
		// example, tm=256 MB and fm=64 MB give um=192 MB and a usage of 75.
		long usage = um * 100 / tm;
		gui.usedMemField.setText(String.valueOf(usage));

		// config is static and not assigned here. When present, its "Home" value overrides the
		// dataPath passed to the constructor. While it is null, the Go button keeps whatever state
		// GUI gives it.
		if (config != null) {
			SolveNor.dataPath = config.getValue("Home");
			gui.dirField.setText(dataPath);
			gui.goButton.setEnabled(true);
			gui.goButton.setBackground(Color.green);
		}

		// Order matters: the current project's signature is installed before resetValues populates
		// the GUI from signature. getCurrentInfo must not return null here.
		projects = gui.getProjects();
		currentProject = projects.getCurrentInfo();
		setSignature(currentProject.getSignature());

		gui.resetValues(signature); 

		getContentPane().add(gui);
		
		// At 1024 pixels or wider, the frame is fixed at 1024x768. Narrower screens get a warning
		// and a frame the size of the whole screen; for example, 800x600 gives an 800x600 frame.
		int width = (int) getToolkit().getScreenSize().getWidth();
		int height = (int) getToolkit().getScreenSize().getHeight();
		if (width >= 1024)
			this.setSize(1024, 768);

		if (width < 1024) {
			JOptionPane.showMessageDialog(null, "Your screen resolution is " + width + "x" + height
					+ " pixels. The optimal setting: 1024 by 768 or higher.");
			this.setSize(width, height);
		}

		// Runs after all menus and the GUI exist, so it can act on any of them.
		hideFunctions();

		// Closing the window ends the JVM, just as the Exit menu item does.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Runs after setSize so that centering uses the final frame size.
		setLocationRelativeTo(null); // put it in the center of screen
	}

}
