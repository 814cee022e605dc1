/*
 * Runs a desktop control panel over a local bibliographic database. It opens or creates the
 * database, imports record files into named projects, runs canned or typed SQL and shows the text
 * results, and exports results as CSV files, WOS-format batches or phrase/keyword matrices. Most
 * actions read the project name through getProjectName, build an SQL string around it, hand it to
 * the Database held in db, and write the returned text into resultarea. The shared state is db,
 * project, project_set and the two text areas. db stays null until open() runs, and open() is also
 * what fills project_set. Log-likelihood, frequency-distribution and phrase-matrix steps all read
 * the phrases table that extractPhrases fills.
 */
package solvenor.io.database;

import solvenor.io.data.DataDirectoryChooser;
import solvenor.io.data.csv.CSVReader;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.statistics.ContingencyTable;
import solvenor.text.Summarization;
import solvenor.util.matrix.SVD;
import solvenor.viz.DrawGraph;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.util.Utility;
import edu.rendanor.solvenor.util.timeseries.DefaultPlot;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The panel is built entirely in its constructor; main wraps one instance in a frame. Handlers run
 * on the event thread, so long database calls block the window until they return, which is why
 * many of them switch to the wait cursor.
 */
public class DatabaseView extends JPanel {

  final boolean debug = false;
  final boolean ASIST2008 = false;

    JMenuBar menubar;
    JMenu dbMenu, projectMenu, articlesMenu, authorsMenu, referencesMenu,
	queryHistoryMenu, institutionsMenu, helpMenu;
    JMenuItem dbStatItem, closeDBItem, listAllProjectsItem,
	countItem, countByTypeItem, distributionByYearItem,
	editItem, removeProjectItem,
	showDBStructureItem, openDBItem, showFirstNItem,
	importWOSItem, exportWOSItem,
	productiveAuthorsItem, productiveFirstAuthorsItem, productiveInstitutionsItem,
	mostCitedAuthorsItem, mostCitedReferencesLocalItem, mostCitedPapersItem, 
	saveQueryItem, showSavedQueriesItem, selectSubsetItem,
	helpItem;

    DataDirectoryChooser dChooser;
    JFrame export_frame;
    JComboBox formatComboBox, pLevelComboBox, 
          rowComboBox, colComboBox, sqlComboBox;
    JTextField dbnameField, dataPathField, projectField, tableField, minField, maxField, thresholdField;
    JLabel dbnameLabel, dataPathLabel, tableLabel, projectLabel;
    JButton projectCountButton, projectRecordDistributionButton, projectClearButton, importFilesButton, 
          extractPhrasesButton, extractVerbsButton, runSQLButton, saveAsCSVButton, saveAsWOSButton,
	    plotTimeSeriesButton, openDatabaseButton, dbStatsButton, closeDatabaseButton, 
	    listProjectsButton, freqDistributionButton, loglikelihoodButton,
          drawGraphButton, summarizeButton, exportMatrixButton, getMatrixSizeButton, matrixSVDButton;
    String rowCategory, colCategory;
    JTextArea  sqlarea, resultarea;
    JTextArea projectList;
    /**
     * db is null until open() runs. validation() opens it on demand, but the other methods call db
     * directly and so need the database opened first.
     */
    Database db = null;
    /**
     * threshold is set once in the constructor. getYearsInRange and LLR read this field, while
     * computeLogLikelihood(int) and getFreqDistribution parse thresholdField themselves. min and
     * max hold the phrase word-count defaults that seed minField and maxField.
     */
    int min, max, width, threshold;
    /**
     * project_set is rebuilt from the articles table by listDistinctProjects, which open() calls.
     * ProjectNameExist tests membership in it, and importFiles adds a new name before inserting
     * records.
     */
    Set<String> project_set;
    String project, inDirPath;
    /**
     * input_format holds either "WOS" or "CSV". It is set by formatComboBox and by the WoS menu
     * items, and importFiles branches on it.
     */
    String input_format = "WOS";
    /**
     * Each index here matches a case in the sqlComboBox switch, so entries must be added or
     * reordered in both places. Index 0 is only a prompt and has no case. Entries marked * map to
     * cases that pass longrun=true, which loads the query without running it.
     */
    String[] sql_list = new String[] {
	"Select a query here ...",
    	"Most Productive Authors",      
    	"Most Productive First Authors",
    	"Most Productive Institutions",
	"Most Cited Authors", 
	"Most Cited References",
	"Most Cited Papers (by WOS TC)",    
	"Most Frequent Keywords",
	"Most Frequent Keywords by Year",
    	"Most Frequent Phrases",        
	"Most Frequent Phrases by Country",
	"Record Distribution by Year",  
	"Unique Authors by Country by Year",
	"References Cited in [Year1, Year2]",
	"Subtotal and Average Citations by Country by Year",
        "Remove Invalid References", 
	"Remove All Records",	
	"* Author x Author Collaboration Counts",
	"* Author x Author Co-Citation Counts",
	"* Document x Document Bibliographic Coupling",
	"* Document x Document Content Similarity",
	"* Keyword x Keyword Co-Occurrence Counts",
	"* Reference x Reference Co-Citation Counts",
	"* Term x Term Co-Occurrence Counts",
	"* Export All Records in CSV format"
    };
    String[] formats = new String[]{"WOS", "CSV"};
    /**
     * matrixHandler and getPrefix compare the selected label text against these exact strings to
     * choose tables. Renaming an entry therefore changes which table a matrix export uses.
     */
    String[] rowOptions = new String[]{"Author (Citing)",  "Author (Cited)",
				       "Article (Citing)", "Article (Cited)",
				       "Keyword", "Noun Phrase",
				       "Source (Citing)", "Source (Cited)",
				       "Institution (Citing)", "Country (Citing)"};
    String[] colOptions = new String[]{"Author (Citing)",   "Author (Cited)",
				       "Article (Citing)", "Article (Cited)",
				       "Keyword", "Noun Phrase",
				       "Source (Citing)", "Source (Cited)",
				       "Institution (Citing)", "Country (Citing)"};
    /**
     * These are the choices offered for the significance cut-off passed to LLR; the combo box
     * shows them in this order.
     */
    String[] plevels = new String[]{"0.5", "0.1", "0.05", "0.01", "0.005", "0.001", "0.0001"};
    /**
     * Index 3 gives 0.01, which matches pLevelComboBox.setSelectedIndex(3) in the constructor. The
     * field and the combo box therefore agree before any selection is made.
     */
    float pLevel = Float.parseFloat(plevels[3]);
    
   
    /**
     * The query history is a HashSet, so saving the same query twice keeps one copy. Iteration
     * order, and therefore the order written to the history file, is not the order of saving.
     */
    Set<String> queryHistorySet;
    /**
     * sql_call stores the Search button's colour here before painting the button green.
     * validation() restores it on the next run.
     */
    Color buttonDefaultBackground;

    /**
     * Creates every menu, field and button and wires each to a handler method, then calls
     * layoutGUI to place them. Controls that layoutGUI itself creates are only wired there.
     */
    public DatabaseView() {
	// Initialize menus
	dbMenu = new JMenu("Database");
	openDBItem = new JMenuItem("Open");
	openDBItem.setToolTipText("Opens the built-in wos database.");
	openDBItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { open(); }
	    });
	closeDBItem = new JMenuItem("Close");
	closeDBItem.setToolTipText("Closes the built-in wos database.");
	closeDBItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { close(); }
	    });
	dbStatItem = new JMenuItem("Statistics");
	dbStatItem.setToolTipText("Shows various statistics of the built-in wos database.");
	dbStatItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { getStatistics();	 }
	    });
	showDBStructureItem = new JMenuItem("Show Data Structure");
	showDBStructureItem.setToolTipText("Shows various statistics of the built-in wos database.");
	showDBStructureItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { showDataStructure(); }
	    });
	listAllProjectsItem = new JMenuItem("List Existing Projects");
	listAllProjectsItem.setToolTipText("List all existing projects in the built-in wos database.");
	listAllProjectsItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    listDistinctProjects(); 
		}
	    });
	// Show Data Structure is the only Database item that enableOperators leaves untouched, so it
	// works before the database is opened.
	dbMenu.add(openDBItem);
	dbMenu.add(dbStatItem);
	dbMenu.add(listAllProjectsItem);
	dbMenu.add(showDBStructureItem);
	dbMenu.add(closeDBItem);
	
	projectMenu = new JMenu("Project");
	importWOSItem = new JMenuItem("Import Data (WoS)");
	importWOSItem.setToolTipText("List all existing projects in the built-in wos database.");
	importWOSItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    input_format = "WOS";
		    importFiles(); 
		}
	    });
	// The "1." and "2." labels give the intended order. Select a Subset writes a uid query into
	// the SQL area, and Export then reads that query to fetch each record.
	exportWOSItem = new JMenuItem("2. Export Data (WoS)");
	exportWOSItem.setToolTipText("Export the subset defined by the current SQL query.");
	exportWOSItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    input_format = "WOS";
		    exportWOS();
		}
	    });
	selectSubsetItem = new JMenuItem("1. Select a Subset for Export");
	selectSubsetItem.setToolTipText("Formulate and test a select query, then choose Export(WOS).");
	selectSubsetItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    selectSubset();
		}
	    });
	countItem = new JMenuItem("Count Records");
	countItem.setToolTipText("Count the records of the current project");
	countItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    projectCount();
		}
	    });
	countByTypeItem = new JMenuItem("Count Records by Type");
	countByTypeItem.setToolTipText("Count the records of the current project by document type");
	countByTypeItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    projectCountByType();
		}
	    });
	editItem = new JMenuItem("Edit a Record");
	editItem.setToolTipText("Show you a template SQL for editing a record");
	editItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    showEditSQL();
		}
	    });
	removeProjectItem = new JMenuItem("Remove the Current Project");
	removeProjectItem.setToolTipText("Remove all the records of the current project and remove the project from the list");
	removeProjectItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    clearProject();
		}
	    });

	distributionByYearItem = new JMenuItem("Distribution of Records by Year");
	distributionByYearItem.setToolTipText("Show the number of records each year");
	distributionByYearItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    projectDistribution();
		}
	    });
	projectMenu.add(countItem);
	projectMenu.add(countByTypeItem);
	projectMenu.add(distributionByYearItem);
	projectMenu.addSeparator();
	projectMenu.add(editItem);
	projectMenu.addSeparator();
	projectMenu.add(importWOSItem);
	projectMenu.addSeparator();
	projectMenu.add(selectSubsetItem);
	projectMenu.add(exportWOSItem);
	projectMenu.addSeparator();
	projectMenu.add(removeProjectItem);
	
	// Articles menu
	articlesMenu = new JMenu("Articles");
	showFirstNItem = new JMenuItem("Show First Few Records");
	showFirstNItem.setToolTipText("Show you the first few records");
	showFirstNItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    showFirstFewSQL(); 
		}
	    });
	mostCitedPapersItem = new JMenuItem("Most Cited Articles");
	mostCitedPapersItem.setToolTipText("Citations according to TC");
	mostCitedPapersItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    sql_call(SQLHelp.getMostCitedPapers(project), false);
		}
	    });
	articlesMenu.add(showFirstNItem);
	articlesMenu.add(mostCitedPapersItem);

	// Authors menu
	authorsMenu = new JMenu("Authors");
	productiveAuthorsItem = new JMenuItem("Most Productive Authors");
	productiveAuthorsItem.setToolTipText("Authors who have published the most articles");
	productiveAuthorsItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    sql_call(SQLHelp.getMostProductiveAuthors(project), false);
		}
	    });
	mostCitedAuthorsItem = new JMenuItem("Most Cited Authors");
	mostCitedAuthorsItem.setToolTipText("Authors who are cited the most");
	mostCitedAuthorsItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    sql_call(SQLHelp.getMostCitedFirstAuthors(project), false);
		}
	    });
	authorsMenu.add(productiveAuthorsItem);
	authorsMenu.add(mostCitedAuthorsItem);

	// Institutions menu
	institutionsMenu = new JMenu("Institutions");
	productiveInstitutionsItem = new JMenuItem("Most Productive Institutions");
	productiveInstitutionsItem.setToolTipText("institutions of citing articles");
	productiveInstitutionsItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    sql_call(SQLHelp.getMostProductiveInstitutions(project), false); 
		}
	    });
	institutionsMenu.add(productiveInstitutionsItem);

	// References menu
	referencesMenu = new JMenu("References");
	mostCitedReferencesLocalItem = new JMenuItem("Most Cited References");
	mostCitedReferencesLocalItem.setToolTipText("Most cited references within the dataset");
	mostCitedReferencesLocalItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    sql_call(SQLHelp.getMostCitedReferences(project), false);
		}
	    });
	referencesMenu.add(mostCitedReferencesLocalItem);

	// Query History menu
	queryHistoryMenu = new JMenu("Query History");
	saveQueryItem = new JMenuItem("Save Query");
	saveQueryItem.setToolTipText("Save the current query in the query window. Use Show Saved Queries to view.");
	saveQueryItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { saveQuery(); }
	    });
	showSavedQueriesItem = new JMenuItem("Show Saved Queries");
	showSavedQueriesItem.setToolTipText("Show queries that you have saved.");
	showSavedQueriesItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showQueryHistoryButton();
		}
	    });
	queryHistoryMenu.add(saveQueryItem);
	queryHistoryMenu.add(showSavedQueriesItem);

	// Help menu
	helpMenu = new JMenu("Help");
	helpItem = new JMenuItem("A Brief How To");
	helpItem.setToolTipText("Give you some guidance on the functions here");
	helpItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { help(); }
	    });
	helpMenu.add(helpItem);
	
	menubar = new JMenuBar();
	menubar.add(dbMenu);
	menubar.add(projectMenu);
	menubar.add(articlesMenu);
	menubar.add(authorsMenu);
	menubar.add(referencesMenu);
	menubar.add(institutionsMenu);
	menubar.add(queryHistoryMenu);
	menubar.add(helpMenu);
	add(menubar);

	// Load query history
	loadQueryHistory();

	// width is the column count shared by the database, project and table text fields.
	width = 10;
	String dbName = "wos";
	// The user's home directory is the starting input directory until the chooser changes it.
	inDirPath = System.getProperty("user.home");
	project = "";

	// A data directory chooser panel
	dChooser = new DataDirectoryChooser(25);
	dChooser.setInDirField(inDirPath);
	dChooser.setOutDirField("");

	// Term extraction parameters
	min = 2; max = 4; // NP phrases are between 2 and 4 words
	minField = new JTextField(1);
	maxField = new JTextField(1);
	minField.setText(String.valueOf(min));
	maxField.setText(String.valueOf(max));

	// Term freq threshold
	threshold = 1;
	thresholdField = new JTextField(1);
	thresholdField.setText(String.valueOf(threshold));
	thresholdField.setToolTipText("Set the minimum freq of phrases to be used in log likelihood ratios");

	// p-level choice
	pLevelComboBox = new JComboBox(plevels);
	// The selection is set before the listener is added, so no event fires here and pLevel keeps
	// its field initialiser.
	pLevelComboBox.setSelectedIndex(3);
	pLevelComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int i = pLevelComboBox.getSelectedIndex();
		    pLevel = Float.parseFloat(plevels[i]);
		}
	    });

	// Database fields
	dbnameLabel = new JLabel("Database Name", JLabel.TRAILING);
	dbnameField = new JTextField(width);
	dbnameField.setText(dbName);
	dbnameField.setToolTipText("Database name");
	projectLabel = new JLabel("Project Name", JLabel.TRAILING);
	projectField = new JTextField(width);
	projectField.setText(project);
	projectField.setToolTipText("Project name");
	// project changes here only when Enter is pressed in the field. Most handlers re-read the
	// field through getProjectName anyway, so the typed text wins even without Enter.
	projectField.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    project = evt.getActionCommand();
		}
	    });
	tableLabel = new JLabel("Table Name", JLabel.TRAILING);
	tableField = new JTextField(width);
	tableField.setText("articles");
	tableField.setToolTipText("Available tables: articles, authors, phrases, refs");

	// Project handlers
	projectCountButton = new JButton("Count Records");
	projectCountButton.setToolTipText("Count the records of the default project");
	projectCountButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    projectCount();
		}
	    });
	projectRecordDistributionButton = new JButton("Distribution by Year");
	projectRecordDistributionButton.setToolTipText("Show the distribution of records of the default project");
	projectRecordDistributionButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { 
		    projectDistribution();
		}
	    });
	projectClearButton = new JButton("Remove All Records");
	projectClearButton.setToolTipText("Remove all records associated with the specified project");
	projectClearButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    clearProject();
		}
	    });
	
	// File format chooser (WOS, CSV)
	formatComboBox = new JComboBox(formats);
	formatComboBox.setSelectedIndex(0);
	formatComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int i = formatComboBox.getSelectedIndex();
		    input_format = formats[i];
		}
	    });

	// Query drop-down menu
	sqlComboBox = new JComboBox(sql_list);
	sqlComboBox.setSelectedIndex(0);
	// getProjectName runs before the switch, so choosing a query with an empty project field first
	// prompts for a name. Cases 17 to 24 only place the SQL in the query area and colour Search
	// green; the user then runs it with Search. Cases 11 and 16 call the matching methods directly
	// instead of building SQL here.
	sqlComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int i = sqlComboBox.getSelectedIndex();
		    project = getProjectName();
		    switch(i) {
		    case 1: sql_call(SQLHelp.getMostProductiveAuthors(project), false); break;
		    case 2: sql_call(SQLHelp.getMostProductiveFirstAuthors(project), false); break;
		    case 3: sql_call(SQLHelp.getMostProductiveInstitutions(project), false); break;
		    case 4: sql_call(SQLHelp.getMostCitedFirstAuthors(project), false); break;
		    case 5: sql_call(SQLHelp.getMostCitedReferences(project), false); break;
		    case 6: sql_call(SQLHelp.getMostCitedPapers(project), false); break;
		    case 7: sql_call(SQLHelp.getMostFrequentKeywords(project), false); break;
		    case 8: sql_call(SQLHelp.getMostFrequentKeywordsByYear(project), false); break;
		    case 9: sql_call(SQLHelp.getMostFrequentPhrases(project), false); break;
		    case 10: sql_call(SQLHelp.getMostFrequentPhrasesByCountry(project), false); break;
		    case 11: projectDistribution(); break;
		    case 12: sql_call(SQLHelp.getUniqueAuthorCountsPerCountry(project), false); break;
		    case 13: sql_call(SQLHelp.getUniqueReferenceCounts(project), false); break;
		    case 14: sql_call(SQLHelp.getCitationSubtotalAndAveragebyCountry(project), false); break;
		    case 15: sql_call(SQLHelp.removeInvalidRefs(project), false); break;
		    case 16: clearProject(); break;
		    case 17: sql_call(SQLHelp.getAxACollaborationCounts(project), true); break;
		    case 18: sql_call(SQLHelp.getAxACoCitationCounts(project), true); break;
		    case 19: sql_call(SQLHelp.getDxDBibCoupling(project), true); break;
		    case 20: sql_call(SQLHelp.getDxDContentSimilarity(project), true); break;
		    case 21: sql_call(SQLHelp.getKxKCoOccurrenceCounts(project), true); break;
		    case 22: sql_call(SQLHelp.getRxRCoCitationCounts(project), true); break;
		    case 23: sql_call(SQLHelp.getTxTCoOccurrenceCounts(project), true); break;
		    case 24: sql_call(SQLHelp.exportRecordsInCSV(project), true); break;
		    }
		}
	    });

	// Import data
	importFilesButton = new JButton("Import");
	importFilesButton.setToolTipText("Import records of a new project to the database");
	importFilesButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    importFiles();
		}
	    });
	extractPhrasesButton = new JButton("Extract Phrases");
	extractPhrasesButton.setToolTipText("Extract phrases and load into table phrases");
	extractPhrasesButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    extractPhrases();
		}
	    });
	extractVerbsButton = new JButton("Extract Verbs");
	extractVerbsButton.setToolTipText("Extract verbs and load into table verbs");
	extractVerbsButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    extractVerbs();
		}
	    });

	// SQL interactive panel
	sqlarea = new JTextArea(3,50);
	sqlarea.setLineWrap(true);
	sqlarea.setText("SELECT count(*) FROM articles");
	sqlarea.setToolTipText("Type your SQL query here");
	// Pressing Enter in the query area runs the query at once, the same as clicking Search.
	sqlarea.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent ke) {
		    String text = ((JTextArea)(ke.getSource())).getText();
		    switch (ke.getKeyChar()) {
		    case '\n':
			validation();
			break;
		    default:
			text += ke.getKeyChar();
			break;
		    }
		}
	    });
	resultarea = new JTextArea(8,50);
	resultarea.setEditable(false);
	resultarea.setText("Results of your SQL query will appear here.");
	runSQLButton = new JButton("Search");
	runSQLButton.setToolTipText("Execute your SQL query");
	runSQLButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    validation();
		}
	    });
	saveAsCSVButton = new JButton("Save As CSV");
	saveAsCSVButton.setToolTipText("Export the results of your SQL query to a CSV file.");
	saveAsCSVButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    exportCSV();
		}
	    });
	saveAsWOSButton = new JButton("Save As WoS");
	saveAsWOSButton.setToolTipText("Export the results of your SQL query to a user-specified file in the WoS format.");
	saveAsWOSButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    exportWOS();
		}
	    });
	plotTimeSeriesButton = new JButton("Plot Time Series");
	plotTimeSeriesButton.setToolTipText("Plot the SQL results in the format of Year tab Value.");
	plotTimeSeriesButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    plot();
		}
	    });

	// Database handlers
	listProjectsButton = new JButton("List All Projects");
	listProjectsButton.setToolTipText("List all existing projects in the database");
	listProjectsButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    listDistinctProjects(); 
		}
	    });
	freqDistributionButton = new JButton("Show Distributions");
	freqDistributionButton.setToolTipText("the number of phrases above the freq threshold by year");
	freqDistributionButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    getFreqDistribution(); 
		}
	    });
	loglikelihoodButton = new JButton("Log-Likelihood");
	loglikelihoodButton.setToolTipText("Compute log likelihood ratios for phrases - it may take a while. Set p-level: 0.05, 0.01, 0.001, 0.0001");
	loglikelihoodButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    computeLogLikelihood();
		}
	    });
	drawGraphButton = new JButton("Show Graph");
	drawGraphButton.setToolTipText("Draw the graph of phrases. Links are based on log-likelihood ratios.");
	drawGraphButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    drawGraph(); 
		}
	    });
	openDatabaseButton = new JButton("Open");
	openDatabaseButton.setToolTipText("Open the database and enable operators");
	openDatabaseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    open();
		}
	    });
	dbStatsButton = new JButton("Statistics");
	dbStatsButton.setEnabled(false);
	dbStatsButton.setToolTipText("Show the statistics of the database");
	dbStatsButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    getStatistics();
		}
	    });
	closeDatabaseButton = new JButton("Close");
	closeDatabaseButton.setToolTipText("Close the database");
	closeDatabaseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    close();
		}
	    });

	// layoutGUI must come last. It creates rowComboBox, colComboBox and the matrix and summary
	// buttons, then calls enableOperators(false), which touches those and every control built
	// above.
	layoutGUI();
    }

    /**
     * Shuts the database down and disables the operators, re-enabling Open. db keeps its
     * reference, so validation's null check will not reopen it; reopening goes through open().
     */
    public void close() {
	db.shutdown();
	enableOperators(false);
    }

    /**
     * Confirms before deleting. Any answer other than Yes, including closing the dialog, leaves
     * the data untouched.
     */
    public void clearProject() {
	project = getProjectName();
	if (!ProjectNameExist()) {
	    NotValidProjectNameWarning();
	    return;
	}
	// ProjectNameExist has already re-read the project name, so the name shown here is the one
	// that will be deleted.
	boolean result = (JOptionPane.showConfirmDialog(this, "Do you want to remove all records of the project "+project+"?")
			  == JOptionPane.YES_OPTION);
	if (result) {
	    // Each statement deletes only the rows tagged with this project, one table at a time.
	    db.validateToString("delete from articles where project='"+project+"'");
	    db.validateToString("delete from authors where project='"+project+"'");
	    db.validateToString("delete from refs where project='"+project+"'");
	    db.validateToString("delete from keywords where project='"+project+"'");
	    db.validateToString("delete from phrases where project='"+project+"'");
	    db.validateToString("delete from institutions where project='"+project+"'");
	    // listDistinctProjects rebuilds project_set from the articles table. The explicit remove
	    // that follows keeps the set right whatever that query returns.
	    listDistinctProjects();
	    project_set.remove(project);
	    projectField.setText("");
	} 
    }

    public void setInDirPath(String path) {
	inDirPath = path;
    }

    /**
     * Inserts records from the chosen input directory under a new project name. The name must be
     * non-empty and not already in project_set.
     */
    public void importFiles(){
	project = getProjectName();
	// A cancelled dialog returns null, which keeps the loop going, so the user must supply an
	// unused, non-empty name to leave it.
	while (project==null || project.length()==0 || ProjectNameExist()) {
	  project = JOptionPane.showInputDialog(this,"The project name is either being used, or blank. Type a name for the new project:");
	    projectField.setText(project);
	}
	// The name is registered before any insert so that later calls in this session see it. It is
	// removed again below if nothing is inserted.
	project_set.add(project);
	resultarea.setText(new Date()+"\tParsing "+input_format +" files ...\n");
	inDirPath = dChooser.getInDirPath();
	// An empty input path stops here, before the wait cursor is set. The name added above stays in
	// project_set.
	if (inDirPath.length()==0) {
	    JOptionPane.showMessageDialog(this, "Invalid input directory. Try again.");
	    return;
	}
	System.err.println("Importing project '"+project+"' from "+ inDirPath + " ... ");
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	int count = 0;
	if(input_format.equals("WOS")){
	    WOSReader reader = new WOSReader(inDirPath);
	    File[] files = reader.getInputFiles();
	    if (files == null) {
		resultarea.append(inDirPath + " contains no valid data files.\n");
	    } else {
		long start_time = System.currentTimeMillis();
		for (File file : files) {
		    Vector recs = reader.getRecords(file);
		    count = db.insertWOSRecords(recs, project);
		    resultarea.append(count+" records inserted to the database from " + file.getName() + "\n");
		    System.err.println(count+" records inserted to the database from " + file.getName()+".");
		}
		long finish_time = System.currentTimeMillis();
		// The millisecond difference is divided as a long before the cast. For example, 2500 ms
		// gives 2, shown as 2.0 seconds.
		resultarea.append("\nTime taken: " + (float) ((finish_time -start_time) / (1000)) + " seconds.\n");
	    }
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	// For CSV, inDirPath is handed to CSVReader.getContent as it stands, and all returned records
	// go in one insert.
	if(input_format.equals("CSV")){
	    Vector recs = CSVReader.getContent(inDirPath);
	    count = db.insertCSVRecords(recs, project);
	    resultarea.append(count+" records inserted to the database.");
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	// When nothing was inserted, the name is dropped from project_set so the same name can be used
	// for a retry.
	if (count == 0) {
	    JOptionPane.showMessageDialog(null, "No records found. Select the Input Directory where your data files are and try again.");
	    project_set.remove(project);
	}
    }

    /**
     * Tags the title and abstract of every record in the project and stores the phrases found,
     * with each phrase limited to between min and max words. The log-likelihood, frequency and
     * phrase-matrix features read what this writes.
     */
    public void extractPhrases(){
	project = getProjectName();
	if (project.length()==0) {
	    NotValidProjectNameWarning();
	    return;
	}
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	System.err.println("\n"+new Date()+"\t"+"Extracting phrases " + "for the project " + project + " ...\n");
	resultarea.setText("\n"+new Date()+"\t"+"Extracting phrases " + "for the project " + project + " ...\n");

	Vector<WOSRec> recs = db.getTextFields(project);
	MaxentTagger tagger = TaggerFactory.getMaxentTagger();
	if (tagger != null) {
	    Map<String,Integer> v;
	    // These locals shadow the fields and come straight from the text fields. Non-numeric input
	    // throws NumberFormatException before any record is processed.
	    int min = Integer.parseInt(minField.getText());
	    int max = Integer.parseInt(maxField.getText());
	    int i=0;
	    // The stopword and alias dictionaries are loaded once, before the loop, so that each
	    // extract call below can use them.
	    WOSRec.initStopwordsPlus();
	    WOSRec.initAliasDictionary();
	    
	    System.err.println("# of records retrieved from the database: "+recs.size());
	    System.err.println("# of records processed:");
	    for (WOSRec rec : recs) {
		//extract phrases from the title field
		v = rec.extractTitlePhrases(tagger, min, max);
		// The boolean tells insertPhrases whether the phrases came from the title (true) or the
		// abstract (false).
		db.insertPhrases(rec, true, v);
		//extract phrases from the abstract field
		v = rec.extractSummaryPhrases(tagger, min, max);
		db.insertPhrases(rec, false, v);
		i++;
		// Progress goes to stderr every 10 records, with a line break every 100. After 100 records
		// the output reads "10..20..30..40..50..60..70..80..90..100" and then a newline.
		if (i%10==0) {
		    System.err.print(i);
		    if (i%100==0) System.err.println();
		    else System.err.print("..");
		}
	    }
	} 
	// The completion message is appended even when the tagger is null and no record was processed.
	resultarea.append("\nExtraction completed at "+new Date()+"!");
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Fills the verbs table for the current project and creates the table first if needed. Unlike
     * extractPhrases, it does not check the project name against project_set.
     */
    public void extractVerbs(){
	// A failure to create the table is taken to mean that the table already exists, and extraction
	// continues.
	try {
	    db.createVerbsTable();
	} catch (Exception ex) {
	    System.err.println("Table verbs already exist.");
	}
	project = getProjectName();
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	System.err.println("\n"+new Date()+"\t"+"Extracting verbs " + "for the project " + project + " ...\n");
	resultarea.setText("\n"+new Date()+"\t"+"Extracting verbs " + "for the project " + project + " ...\n");

	Vector<WOSRec> recs = db.getTextFields(project);
	MaxentTagger tagger = TaggerFactory.getMaxentTagger();
	// The tagger is fetched only as a guard here; extractVerbs is called without it.
	if (tagger != null) {
	    int i=0;
	    System.err.println("# of records processed:");
	    for (WOSRec rec : recs) {
		Map<String,Integer> verbMap = rec.extractVerbs();
		db.insertVerbs(rec, verbMap);
		i++;
		if (i%10==0) {
		    System.err.print(i);
		    if (i%100==0) System.err.println();
		    else System.err.print("..");
		}
	    }
	} 
	resultarea.append("\nExtraction completed at "+new Date()+"!");
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Shows every project with its article count, largest first. It also rebuilds project_set from
     * the same result.
     */
    public void listDistinctProjects() {
	String sql = "select project, count(project) from articles group by project order by count(project) desc";
	sqlarea.setText(sql);
	String results = db.validateToString(sql);
	String[] lines = results.split("\n");
	project_set = new HashSet<String>();
	for (String line : lines) {
	    if (line.trim().length()>0) {
		// Only the first whitespace-separated token of each non-blank row is kept as the project
		// name. For example, the row "p1\t120" adds "p1".
		project_set.add(line.trim().split("\\s+")[0]);
	    }
	}
	resultarea.setText("The database currently contains "+project_set.size()+" projects:\n"+results);
	resultarea.setCaretPosition(0);
    }

    /**
     * Unlike most handlers, this reads the project field as it stands without calling
     * getProjectName. While project is empty, its initial value, the query covers every project.
     */
    public void projectCountByType() {
	String sql = "select project, count(dt), dt from articles group by project, dt order by project, count(dt) desc";
	if (project.length()>0) {
	    sql = "select project, count(dt), dt from articles where project='"+project+"' group by project, dt order by project, count(dt) desc";
	}
	sqlarea.setText(sql);
	String result = db.validateToString(sql);
	resultarea.setText(result);
	resultarea.setCaretPosition(0);
    }

    /**
     * Runs whatever is in the query area and shows the result. The text is trimmed and written
     * back, the caret is placed at its end, and the query is passed together with the current
     * project.
     */
    public void validation() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	// Running any query clears the green highlight that sql_call puts on Search.
	runSQLButton.setBackground(buttonDefaultBackground);
	String sql = sqlarea.getText();
	if (db==null) {
	    open();
	}
	sqlarea.setText(sql.trim());
	sqlarea.setCaretPosition(sql.trim().length());
	resultarea.setText(db.validateToString(sqlarea.getText(), project));
	resultarea.setCaretPosition(0);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * A quick query (longrun false) runs at once through validation. A long one is only loaded
     * into the query area and flagged by turning Search green, so the user chooses when to start
     * it.
     */
    public void sql_call(String sql, boolean longrun) {
	project = getProjectName();
	sqlarea.setText(sql);
	if (longrun) {
	    buttonDefaultBackground = runSQLButton.getBackground();
	    runSQLButton.setBackground(Color.green);
	} else {
	    validation();
	}
    }

    /**
     * Counting records reuses getStatistics, which counts every table for the current project.
     */
    public void projectCount() {
	getStatistics(); 
    }

    /**
     * Rows come back as year and count in ascending year order. That layout is what plot() expects
     * for a time series.
     */
    public void projectDistribution() {
	project = getProjectName();
	sqlarea.setText("select year, count(year) from articles where project='"+project+"' group by year order by year");
	validation();
    }

    /**
     * Enables or disables the database-dependent controls together. Open is set to the opposite
     * state so that only one of Open and the operators is usable at a time.
     */
    public void enableOperators(boolean enable) {
	dbStatItem.setEnabled(enable);
	closeDBItem.setEnabled(enable);
	listAllProjectsItem.setEnabled(enable);
	countItem.setEnabled(enable);
	countByTypeItem.setEnabled(enable);
	showFirstNItem.setEnabled(enable);
	importWOSItem.setEnabled(enable);
	exportWOSItem.setEnabled(enable);
	removeProjectItem.setEnabled(enable);
	projectCountButton.setEnabled(enable);
	projectClearButton.setEnabled(enable);
	closeDatabaseButton.setEnabled(enable);
	dChooser.inDirBrowseButtonEnable(enable);
	drawGraphButton.setEnabled(enable);
	matrixSVDButton.setEnabled(enable);
	exportMatrixButton.setEnabled(enable);
	saveAsCSVButton.setEnabled(enable);
	saveAsWOSButton.setEnabled(enable);
	plotTimeSeriesButton.setEnabled(enable);
	
	extractPhrasesButton.setEnabled(enable);
	extractVerbsButton.setEnabled(enable);
	freqDistributionButton.setEnabled(enable);
	getMatrixSizeButton.setEnabled(enable);
	importFilesButton.setEnabled(enable);
	listProjectsButton.setEnabled(enable);
	loglikelihoodButton.setEnabled(enable);
	openDatabaseButton.setEnabled(!enable);
	runSQLButton.setEnabled(enable);
	dbStatsButton.setEnabled(enable);
	sqlComboBox.setEnabled(enable);
	rowComboBox.setEnabled(enable);
	colComboBox.setEnabled(enable);
	formatComboBox.setEnabled(enable);
	pLevelComboBox.setEnabled(enable);

	return;
    }

    public void showDataStructure() {
	resultarea.setText("Structures of Tables:\n");
	resultarea.append("TABLE articles: id(int), uid, project, author, title, abstract, source, j9, volume, issue, bp, ep, page, dt, doi, year(int), month(int), date(int), citations(int), editor, tagged(boolean)\n");
	resultarea.append("TABLE authors: id(int), lastname, firstname, initials, project, uid, pos\n");
	resultarea.append("TABLE refs: id(int), bibcode, ref, doi, author, year, source, volume, page, citer_uid, project\n");
	resultarea.append("TABLE keywords: id(int), keyword, uid, year, project, type\n");
	resultarea.append("TABLE phrases: id(int), phrase, isTitlePhrase(booelan), project, uid, year(int), month(int), date(int), freq(int)\n");
	resultarea.append("TABLE verbs: id(int), project, uid, verb, freq\n");
	resultarea.append("TABLE bursts: id(int), project, term, weight(double), start(int), end(int)\n");
	resultarea.append("TABLE institutions: id(int), name, country, uid, year(int), project\n");
	resultarea.setCaretPosition(0);
    }

    /**
     * Builds the nested panels and adds them to this panel. The row/column combo boxes, matrix
     * buttons and Summarize button are created here rather than in the constructor.
     */
    public void layoutGUI() {
	JPanel projectPanel = new JPanel();
	projectPanel.setPreferredSize(new Dimension(700,395));
	projectPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Project"));

	JPanel topPanel = new JPanel();
	topPanel.setPreferredSize(new Dimension(660,80));
	topPanel.setBorder(BorderFactory.createRaisedBevelBorder());
	JPanel projectRow = new JPanel();
	projectRow.add(projectLabel);
	projectRow.add(projectField);
	projectRow.add(projectCountButton);
	
	projectRow.add(sqlComboBox);

	JPanel matrixPanel = new JPanel();
	matrixPanel.add(new JLabel("Matrix: Row"));
	rowComboBox = new JComboBox(rowOptions);
	rowComboBox.setToolTipText("The data type of the rows of the matrix");
	// Index 5 is "Noun Phrase". The selection is set before the listener is attached, so
	// rowCategory is assigned by hand to match it.
	rowComboBox.setSelectedIndex(5);
	rowCategory = rowOptions[5];
	rowComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int i = rowComboBox.getSelectedIndex();
		    rowCategory = rowOptions[i];
		}
	    });
	colComboBox = new JComboBox(colOptions);
	colComboBox.setToolTipText("The data type of the columns of the matrix.");
	// Index 2 is "Article (Citing)", set by hand for the same reason as rowCategory.
	colComboBox.setSelectedIndex(2);
	colCategory = colOptions[2];
	colComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int i = colComboBox.getSelectedIndex();
		    colCategory = colOptions[i];
		}
	    });
	matrixPanel.add(rowComboBox);
	matrixPanel.add(new JLabel("Column"));
	matrixPanel.add(colComboBox);
	getMatrixSizeButton = new JButton("Check Size");
	getMatrixSizeButton.setToolTipText("Check the size of the matrix.");
	getMatrixSizeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    checkMatrixSize();
		}
	    });
	exportMatrixButton = new JButton("Export");
	exportMatrixButton.setToolTipText("Export the matrix to a data file or GraphML.");
	exportMatrixButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    matrixHandler();
		}
	    });
	matrixSVDButton = new JButton("SVD");
	matrixSVDButton.setToolTipText("Visualize SVD results.");
	matrixSVDButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The SVD view is started on the user's home directory, with no link to the current
		    // project or matrix selection.
		    new SVD(System.getProperty("user.home"), 0);
		}
	    });
	matrixPanel.add(getMatrixSizeButton);
	matrixPanel.add(exportMatrixButton);
	matrixPanel.add(matrixSVDButton);
	topPanel.setLayout(new GridLayout(2, 1));
	topPanel.add(projectRow);
	JPanel warningPanel = new JPanel();
	JLabel warning = new JLabel("Warning: Queries with * are time-consuming. Execute them with the Search button.");
	warning.setForeground(Color.red);
	warningPanel.add(warning);
	topPanel.add(warningPanel);

	JPanel createPanel = new JPanel();
	createPanel.setPreferredSize(new Dimension(660,70));
	createPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Create a New Project"));
	createPanel.add(dChooser.getInputPanel());
	createPanel.add(formatComboBox);
	createPanel.add(importFilesButton);

	JPanel textAnalysisPanel = new JPanel();
	textAnalysisPanel.setPreferredSize(new Dimension(660,180));
	textAnalysisPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Text Analysis"));

	projectPanel.setLayout(new FlowLayout());
	projectPanel.add(topPanel);
	projectPanel.add(createPanel);
	projectPanel.add(textAnalysisPanel);

	JPanel termPanel = new JPanel();
	termPanel.setBackground(Color.lightGray);
	termPanel.setPreferredSize(new Dimension(630,70));
	termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), 
							     "Term Extraction from Title and Abstract Fields"));
	termPanel.add(new JLabel("# words: min"));
	termPanel.add(minField);
	termPanel.add(new JLabel("max"));
	termPanel.add(maxField);
	termPanel.add(extractPhrasesButton);
	termPanel.add(extractVerbsButton);
	summarizeButton = new JButton("Summarize");
	summarizeButton.setToolTipText("Text summarization");
	summarizeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    textSummarizer();
		}
	    });
	termPanel.add(summarizeButton);
	textAnalysisPanel.add(termPanel);

	JPanel statPanel = new JPanel();
	statPanel.setBackground(Color.lightGray);
	statPanel.setPreferredSize(new Dimension(630,70));
	statPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Statistical Association Test"));
	statPanel.add(new JLabel("Phrase freq > "));
	statPanel.add(thresholdField);
	statPanel.add(freqDistributionButton);
	statPanel.add(new JLabel("p-level"));
	statPanel.add(pLevelComboBox);
	statPanel.add(loglikelihoodButton);
	statPanel.add(drawGraphButton);
	textAnalysisPanel.add(statPanel);

	// Layout the panel that contains query and result
	JPanel sqlPanel = new JPanel();
	sqlPanel.setPreferredSize(new Dimension(700,320));
	sqlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "SQL Query and Results"));
	sqlPanel.setLayout(new BorderLayout());

	JSplitPane splitpane = new JSplitPane();
	splitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);
	splitpane.setOneTouchExpandable( true );
	// A proportional divider location takes effect only once the split pane has a size, so the
	// first layout may place the divider differently.
	splitpane.setDividerLocation( 0.25 );
	splitpane.add(new JScrollPane(sqlarea), JSplitPane.TOP);
	splitpane.add(new JScrollPane(resultarea), JSplitPane.BOTTOM);
	sqlPanel.add(splitpane, BorderLayout.CENTER);

	JPanel sqlButtonPanel = new JPanel();
	sqlButtonPanel.add(runSQLButton);
	sqlButtonPanel.add(saveAsWOSButton);
	sqlButtonPanel.add(saveAsCSVButton);
	sqlButtonPanel.add(plotTimeSeriesButton);
	sqlPanel.add(sqlButtonPanel, BorderLayout.SOUTH);

	// Assemble all together
	add(projectPanel);
	add(sqlPanel);
	// Starts with the operators off, so the database has to be opened before they can be used.
	enableOperators(false);
    }

    /**
     * Always opens the database named "wos" and ignores what is typed in dbnameField. Tables are
     * created only when the database does not yet exist.
     */
    public void open() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dbnameField.getText();
	String dbName = "wos";
        if (!Database.Exists(dbName)) {
            resultarea.setText(new Date()+"\tCreating database ...\n");
            db = new Database(dbName);
            db.createTables();
        } else {
            resultarea.setText(new Date()+"\tInitializing database ...\n");
            db = new Database(dbName);
        }
    	enableOperators(true);
	// Listing projects here is what fills project_set, which ProjectNameExist needs.
	listDistinctProjects();
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Returns the distinct years that have phrases with freq at or above the given threshold in
     * the current project. Tabs are stripped and the text is split into lines; a blank line is
     * skipped, leaving 0 in its slot. For example, "2001\t\n2003\t\n" becomes [2001, 2003], and an
     * empty result becomes [0], which the caller skips.
     */
    public int[] getYearsInRange(int threshold) {
	project = getProjectName();
	String sql = "select distinct year from phrases where freq >= "+threshold+" and project='"+project+"'";
	String[] yearStrings = db.validateToString(sql).replaceAll("\\t", "").split("\\n");
	int[] years = new int[yearStrings.length];
	for (int i=0; i<yearStrings.length; i++) {
	    if (yearStrings[i].length()==0) continue;
	    else years[i] = Integer.parseInt(yearStrings[i]);
	}
	return years;
    }

    /**
     * Plots the result area as it stands, so the last query must yield year and value columns. Any
     * exception from DefaultPlot is reported as a formatting problem rather than thrown.
     */
    public void plot() {
	//Draw a time series plot
	String plotString = resultarea.getText();
	if (plotString.trim().length()==0) {
	    resultarea.append("You need to execute a query and format the results in year and value columns.\n");
	    return;
	}
	String[] lines = plotString.trim().split("\n");
	try {
	    DefaultPlot plot = new DefaultPlot(lines);
	    JFrame aFrame = new JFrame("SolveNor: TimeSeries Plot");
	    aFrame.getContentPane().add(plot);
	    aFrame.setSize(700,500);
	    aFrame.setVisible(true);
	    aFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	catch (Exception ex) {
	    resultarea.append("There are some problems with the way you format your results.\n");
	}
    }

    /**
     * Runs the pairwise test for each year returned by getYearsInRange. Zero entries mark blank
     * rows and are skipped. An exception in one year is logged and the loop moves on to the next
     * year.
     */
    public void computeLogLikelihood(){
	//get year range for the project
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	int[] years = getYearsInRange(threshold);
	for (int year : years) {
	    if (year==0) continue;
	    resultarea.append("Computing log-likelihood ratios (year="+year+")\n");
	    try {
		computeLogLikelihood(year);
	    } catch (Exception ex) {
		System.err.println("DatabaseView 637: "+ex.getMessage());
	    }
	}
        resultarea.append("Processing completed at "+new Date()+".\n");
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Writes one file per year listing phrase pairs that are significant at pLevel. Only phrases
     * whose freq is above the threshold from thresholdField take part. An empty phrase list
     * returns before any file is created.
     */
    public void computeLogLikelihood(int year) throws Exception {
	int threshold = Integer.parseInt(thresholdField.getText());
	//get all distinct phrases above threshold
	String sql = "select distinct phrase from phrases  where freq > "+threshold+" and year="+year+" and project='"+project+"'";
	String strPhrases = db.validateToString(sql);
	String[] phrases = null;
	if (strPhrases != null && strPhrases.length()>0) {
	    strPhrases = strPhrases.replaceAll("\\t", "");
	    phrases = strPhrases.split("\\n");
	} else {
	    return;
	}

	int phraseCount = phrases.length;

	try {
	    //open a file for output
	    File dir = new File("LLR"+project);
	    if (!dir.exists()) dir.mkdirs();
	    // year and threshold are joined as text, not added. For example, project p, year 2005,
	    // threshold 2 and pLevel 0.01 give LLRp/20052p0.01.txt.
	    File file = new File("LLR"+project+File.separator+year+threshold+"p"+pLevel+".txt");
	    FileWriter fout = new FileWriter(file);
	    BufferedWriter writer = new BufferedWriter(fout);

	    Set<String> uids;
	    Map<String, Set<String>> phraseUidMap = new HashMap<String, Set<String>>();

	    //for each phrase, get a list of uids associated with the phrase
	    for (int i=0; i<phraseCount; i++) {
		sql = "select distinct uid from phrases where phrase='"+sqlLiteral(phrases[i])+"' and "+
		    "freq > " + threshold+" and project='"+project+"' and year="+year+"";
		uids = arrayToSet(db.validateToString(sql).replaceAll("\\t", "").split("[\\n]"));
		phraseUidMap.put(phrases[i], uids);
	    }
	    // This is the number of unordered pairs, used only for the progress percentage. For
	    // example, 5 phrases give 5*4/2 = 10 pairs.
	    float maxPairs = (phraseCount*(phraseCount-1))/2;
	    System.err.println("Processing "+maxPairs+" term-term pairs in year "+year+" (%):");
	    int n = 0;
	    float[][] matrix = new float[phraseCount][phraseCount];
	    for (int i=0; i<phraseCount; i++) {
		// Only pairs with j > i are computed, and each value is mirrored into the lower triangle.
		// The diagonal stays 0.
		for (int j=i+1; j<phraseCount; j++) {
		    matrix[i][j] = LLR(phrases[i], phrases[j], pLevel, phraseUidMap, year);
		    matrix[j][i] = matrix[i][j];
		    // LLR returns 0 when a pair is not significant and -1 on lookup or parse failures, so
		    // only significant pairs are written.
		    if (matrix[i][j] > 0) {
			writer.append(phrases[i]+"\t"+phrases[j]+"\t"+matrix[i][j]+"\n");
		    }
		    // The progress percentage is printed on its own line when n is a multiple of 100 and
		    // tab-terminated when n is a multiple of 10. When n is 0 both lines print.
		    if (n/100F == (int) (n/100F)) System.err.print(n*100.0F/maxPairs+"\n");
		    if (n/10F == (int) (n/10F)) System.err.print(n*100.0F/maxPairs+"\t");
		    n++;    
		}
	    }
	    System.err.println("");
	    fout.flush();
	    writer.flush();
	    fout.close();
	    writer.close();
	} catch (IOException ex) {
	    System.err.println("DatabaseView 794: "+ex.getMessage());
	}
    }

    /**
     * Counts the phrase rows of this phrase in the current project across all years, not a sum of
     * their freq values. It returns the first tab- or newline-delimited field of the result.
     */
    public int totalFreq(String phrase) {
	//get the total freq of the specified phrase
	String total = db.validateToString("select count(*) from phrases where phrase='"+sqlLiteral(phrase)+"'" + " and project='" + project + "'").split("[\\t\\n]")[0];
	return Integer.parseInt(total);
    }

    /**
     * Doubles each single quote so that the value can sit inside a quoted SQL literal. For
     * example, user's guide becomes user''s guide. null is passed through as null.
     */
    private static String sqlLiteral(String value) {
	return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds a 2x2 contingency table for two phrases in one year and returns its log-likelihood
     * when the table's p-level is at or below pLevel, 0 when it is above, and -1 when a phrase is
     * missing from the map or the total cannot be parsed.
     */
    public float LLR(String phrase1, String phrase2, float pLevel, Map<String,Set<String>> phraseUidMap, int year) {
	String totalfreq;

	if (!phraseUidMap.containsKey(phrase1) || !phraseUidMap.containsKey(phrase2)) {
	    return -1f;
	}
	Set<String> set1 = phraseUidMap.get(phrase1);
	Set<String> set2 = phraseUidMap.get(phrase2);
	int count1 = set1.size();
	int count2 = set2.size();
	//get the intersection of set1 and set2 without altering the stored sets
	Set<String> common = new HashSet<String>(set1);
	common.retainAll(set2);
	// a counts documents containing both phrases, b only the first, and c only the second. For
	// example, {u1,u2,u3} and {u2,u3,u4,u5} give a=2, b=1 and c=2.
	int a = common.size();
	int b = count1 - a;
	int c = count2 - a;

	// N is the number of distinct documents in the project and year that hold some other phrase
	// above the field threshold.
	totalfreq = db.validateToString("select count(distinct uid) from phrases where freq > " + this.threshold + " and phrase!='" + sqlLiteral(phrase1) + "'" +
				        " and phrase!='" + sqlLiteral(phrase2) + "'" + " and project='"+project+"'" + " and year="+year+"");
	try {
	    int N = Integer.parseInt(totalfreq.split("[\\t\\n]")[0]);
	    ContingencyTable ct = new ContingencyTable(a, b, c, N);
	    float p = ct.getLogLikelihood();
	    if (ct.getPLevel()<=pLevel) {
		return p;
	    } else {
		return 0f;
	    }
	} catch (NumberFormatException ex) {
	    System.err.println("DatabaseView(1391): "+totalfreq);
	    ex.printStackTrace();
	    return -1f;
	}
    }

    /**
     * Collects the array into a HashSet, so duplicates collapse. An input of [""], which an empty
     * query result produces after splitting, gives a one-element set holding the empty string.
     */
    public Set<String> arrayToSet(String[] strArray) {
	Set<String> result = new HashSet<String>();
	for (String s : strArray) {
	    result.add(s);
	}
	return result;
    }

    /**
     * Shows, for each year in descending order, how many phrase rows in the project have freq
     * above the threshold field.
     */
    public void getFreqDistribution() {
	project = getProjectName();
	if (!ProjectNameExist()) {
	    JOptionPane.showMessageDialog(this, "Invalid project name. Type a project name and try again.");
	    return;
	}
	// The threshold text is inserted into the SQL as typed, so a non-numeric entry becomes a
	// database error rather than a Java exception.
	String sql = "select year, count(phrase) from phrases where project='"+project+"' and freq > "+thresholdField.getText()+ " group by year order by year desc";
	sqlarea.setText(sql);
	resultarea.setText("Year\tPhrases\t"+"(Project="+project+")\n"+
			   db.validateToString(sql));
	resultarea.setCaretPosition(0);
    }

    /**
     * Asks for the project name in its own dialog and ignores the project field. The DrawGraph
     * constructor does the drawing work.
     */
    public void drawGraph() {
	project = JOptionPane.showInputDialog("What is the project's name?");
	DrawGraph drawGraph = new DrawGraph(project);
    }

    /**
     * Exports the records picked by the current query in WOS export format, 300 records per file.
     * Each result line, stripped of double quotes, is used as a uid for getWOSRec, so the query
     * has to select uid alone.
     */
    public void exportWOS() {
	String sql = sqlarea.getText();
	project = getProjectName();
	JFileChooser fc = new JFileChooser(System.getProperty("user.home")+File.separator+project);
	fc.setDialogTitle("Select or Create a Directory for Exporting Records");
	fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
	    File folder = fc.getSelectedFile();
	    // A missing folder is created first. A selection that still is not a directory afterwards
	    // is rejected.
	    if (!folder.exists()) folder.mkdirs();
	    if (!folder.isDirectory()) {
		JOptionPane.showMessageDialog(null, "Please try again and select a directory.");
		return;
	    }
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    try {
		String dirName = folder.getAbsolutePath();
		Vector<WOSRec> recs = new Vector<WOSRec>();
		String[] lines = db.validateToCSVString(sqlarea.getText()).split("\n");
		for (String line : lines) {
		    recs.add(db.getWOSRec(line.replaceAll("\"", ""), project));
		}
		File exportFile = null;
		FileWriter fout = null;
		BufferedWriter bufferedWriter = null;
		int i = 0, k = 0;
		int interval = 300;
		StringBuffer sb = new StringBuffer();
		int limit = recs.size();
		for (WOSRec rec : recs) {
		    sb.append(rec.toISIExportFormat()+"\n");
		    i++;
		    // A batch file is written whenever the running count reaches a multiple of interval.
		    // Each file is named by the count reached, so with 650 records the first two files are
		    // download_p_300_of_650 and download_p_600_of_650.
		    if (i % interval == 0) {
			//create a new file
			exportFile = new File(dirName+File.separator+"download_"+project+"_"+(k+1)*interval+"_of_"+limit+".txt");
			fout = new FileWriter(exportFile);
			bufferedWriter = new BufferedWriter(fout);
			bufferedWriter.write(sb.toString());
			bufferedWriter.flush();
			fout.flush();
			bufferedWriter.close();
			fout.close();
			sb = new StringBuffer();
			k++;
		    }
		}
		// The leftover records go to one last file named by the final count. With 650 records this
		// is download_p_650_of_650, and the message reports 650 records in k+1 = 3 files.
		if (sb.length()>0) {
		    exportFile = new File(dirName+File.separator+"download_"+project+"_"+i+"_of_"+limit+".txt");
		    fout = new FileWriter(exportFile);
		    bufferedWriter = new BufferedWriter(fout);
		    bufferedWriter.write(sb.toString());
		    bufferedWriter.flush();
		    fout.flush();
		    bufferedWriter.close();
		    fout.close();
		}
		JOptionPane.showMessageDialog(this, i+" records exported to "+(k+1)+" files under "+dirName+".");
	    } catch (IOException ex) {
		JOptionPane.showMessageDialog(this, ex.getMessage());
	    }
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
    }

    /**
     * Runs the current query again with the current project and writes the CSV text to the chosen
     * file. No extension is added, so the user must name the file .csv.
     */
    public void exportCSV() {
	//get a file name
	JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
	if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
	    File file = fc.getSelectedFile();
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    try {
		FileWriter fout = new FileWriter(file);
		BufferedWriter writer = new BufferedWriter(fout);
		String output = db.validateToCSVString(sqlarea.getText(), project);
		writer.write(output);
		writer.flush();
		fout.flush();
		writer.close();
		fout.close();
		JOptionPane.showMessageDialog(this, "Exported to file: "+file.getAbsolutePath()+".");
	    } catch (IOException ex) {
		JOptionPane.showMessageDialog(this, ex.getMessage());
	    }
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
    }

    public void writeToFile() { }

    /**
     * Counts rows in each table for the current project. No separator is added between entries, so
     * each line break comes from the text the query returns. The "projects" line can only be 0 or
     * 1, because it is filtered to one project.
     */
    public void getStatistics() {
	project = getProjectName();
	String selection = " where project ='"+project+"'";

	StringBuffer sb = new StringBuffer();
	sb.append("projects: \t"+db.validateToString(
				   "select count(distinct project) from articles"+selection));
	sb.append("articles: \t"+db.validateToString(
				   "select count(*) from articles"+selection));
	sb.append("authors:  \t"+db.validateToString(
				   "select count(*) from authors"+selection));
	sb.append("refs:     \t"+db.validateToString(
				   "select count(*) from refs"+selection));
	sb.append("keywords: \t"+db.validateToString(
				   "select count(*) from keywords"+selection));
	sb.append("phrases:  \t"+db.validateToString(
				   "select count(*) from phrases"+selection));
	sb.append("institutions:  \t"+db.validateToString(
				   "select count(*) from institutions"+selection));
	// The verbs table exists only after extractVerbs has run, so a failure here skips that line
	// instead of aborting the statistics.
	try {
	    sb.append("verbs:  \t"+db.validateToString(
				       "select count(*) from verbs"+selection));
	} catch (Exception ex) {
	    //the verbs table may not exist
	}

	sb.append("DB file size:\t"+db.getSize()/1024+" (Kb)\n");
	resultarea.setText(sb.toString());
	resultarea.setCaretPosition(0);
    }

    //A brief description of the functions
    public void help() {
	// The help text is fixed, so changes to menu or button labels must be made here as well.
	JOptionPane.showMessageDialog(this, "\nHere is some general information about database functions:\n\n"+
					"1. Open the database\n   Currently, only one database, named wos, is populated.\n"+
					"   Clicking on the Statistics button will show you the number of records in various tables in\n"+
					"   the database.\n"+
					"2. Show existing projects\n   Data records are organized by project.\n" +
					"3. Import a new project\n   Before you import new data to the database, organize files of your new data in a directory\n"+
					"   and select the directory as the Input Directory.\n   You also need to type in a project name for the new project. Make sure you don't use project\n"+
					"   names already in the database.\n"+
					"4. Noun phrase extraction and statistical association\n   These functions will be applied to a specific project only. You need to give the name of the\n"+
					"   project in the Default Project panel before hand.\n"+
					"   It may take a while for log-likelihood ratio tests to complete. You can check the status from\n"+
					"   the command prompt. \n"+
					"5. SQL queries and results\n   Type in standard SQL queries and click on the Execute SQL button. Use Database->Show Data\n"+
					"   structures"+
					"to see the structure of each table. You can export query results to files in CSV format, comma\n"+
					"   separated format. You will be asked to choose a filename for the new file. You may have the new\n"+
					"   file anywhere on your computer. Name your file with an extension csv.\n"+
					"6. Export records in the ISI Export format\n   6.1 Step 1: Formulate the initial query in the following form. You may use one or more of the [Optional]s:\n"+
					"   SELECT uid FROM articles WHERE project='myproject'\n"+
					"   [Optional]: and year>=2000 and year<=2003\n"+
					"   [Optional]: and source='My Journal'\n"+
					"   [Optional]: and citations>=10\n"+
					"   [Optional]: and abstract like '%magic%'\n"+
					"   6.2 Step 2: Choose Export Data (WoS) on the menu or push the button and select the directory for the files to export records.\n"+
					"   \n",
					"How to Use Database Functions", 
					JOptionPane.INFORMATION_MESSAGE);
    }

    public String getInDirPath() {return inDirPath;}

    /**
     * Only loads an example subset query into the query area; it is not run. The user edits it and
     * then chooses Export.
     */
    public void selectSubset() {
	project = getProjectName();
	sqlarea.setText("SELECT uid FROM articles WHERE project='"+project+"' and dt='Article' and year<=2000");
    }

    /**
     * Adds the trimmed query to the set and rewrites the whole history file from it. FileWriter
     * does not create missing parent folders, so without ~/.solvenor/database the write fails and
     * the error is only logged.
     */
    public void saveQuery() {
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	queryHistorySet.add(sqlarea.getText().trim());
	String queryHistoryPath = System.getProperty("user.home")+File.separator+
	    ".solvenor"+File.separator+"database"+File.separator+"queryHistory.txt";
	File queryHistoryFile = new File(queryHistoryPath);
	try {
	    FileWriter fout = new FileWriter(queryHistoryFile);
	    BufferedWriter writer = new BufferedWriter(fout);
	    for (String query : queryHistorySet) {
		writer.write(query+"\n");
	    }
	    writer.flush();
	    fout.flush();
	    writer.close();
	    fout.close();
	} catch (IOException ex) {
	    System.err.println("DatabaseView(1648): "+ex.getMessage());
	}
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Loads a placeholder UPDATE template for the user to fill in. Nothing is executed.
     */
    public void showEditSQL() {
	sqlarea.setText("UPDATE articles SET article='------', source='------' WHERE project='------' and uid='------'");
    }

    /**
     * Unlike the other templates, this query runs at once and shows the rows it returns.
     */
    public void showFirstFewSQL() {
	project = getProjectName();
	String sql = "SELECT LIMIT 0 10 uid, year, author, title FROM articles WHERE project='"+project+"'";
	sqlarea.setText(sql);
	resultarea.setText(db.validateToString(sql));
	resultarea.setCaretPosition(0);
    }    

    //----------------------------------------------------------------------------------------------------
    // Query History
    //----------------------------------------------------------------------------------------------------
    public void showQueryHistoryButton() {
	JFrame queryHistoryFrame = new JFrame("Query History");
	Container c = queryHistoryFrame.getContentPane();
	JTextArea qhArea = new JTextArea(20, 80);
	qhArea.setLineWrap(true);
	for (String item : queryHistorySet) {
	    qhArea.append(item+"\n\n");
	}
	c.add(new JScrollPane(qhArea));
	queryHistoryFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	queryHistoryFrame.pack();
	queryHistoryFrame.setLocation(300, 200);
	queryHistoryFrame.setVisible(true);
    }

    /**
     * Reads the history file line by line into the set. A missing file is not an error, and the
     * set is created only if it does not yet exist.
     */
    public void loadQueryHistory() {
	String queryHistoryPath = System.getProperty("user.home")+File.separator+
	    ".solvenor"+File.separator+"database"+File.separator+"queryHistory.txt";
	File queryHistoryFile = new File(queryHistoryPath);
	
	if (queryHistorySet==null) queryHistorySet = new HashSet<String>();
	if (queryHistoryFile.exists()) {
	    try {
		FileReader fin = new FileReader(queryHistoryFile);
		BufferedReader reader = new BufferedReader(fin);
		String line = null;
		while ((line = reader.readLine()) != null) {
		    queryHistorySet.add(line);
		}
		reader.close();
		fin.close();
	    } catch (IOException ex) {
		System.err.println("DatabaseView(1322): "+ex.getMessage());
	    }
	}
    }

    /**
     * Exports a label-by-document count matrix and its row labels to the home directory. Rows come
     * from the phrases or keywords table, and columns are the distinct uids found in that same row
     * table for the chosen years. colTable only names the output file and message.
     */
    public void matrixHandler() {
	if (!ProjectNameExist()) {
	    NotValidProjectNameWarning();
	    return;
	}
	JOptionPane.showMessageDialog(this, rowCategory+" X "+colCategory+" matrix");
	project = getProjectName();
	String rows = null, cols = null, rowTable = null, colTable = null;
	String sql = null, results = null;
	int i = 0, j = 0, from_year = 0, to_year = 0;
	String[] input = null, colInput = null, lines=null;
	Map<String, Integer> rowMap = null, colMap = null;
	String year_cond = null, freq_cond = "";
	// Pressing Cancel on any of the year or frequency dialogs ends the export. An empty entry
	// takes these defaults, and a non-numeric entry throws NumberFormatException.
	int default_from_year = 1998, default_to_year = 2007;
	int minFreq = 0;
	if (rowCategory.equals("Noun Phrase")) {
	    rows = "phrase";
	    rowTable = "phrases";
	} else if (rowCategory.equals("Keyword")) {
	    rows = "keyword";
	    rowTable = "keywords";
	} else {
	    JOptionPane.showMessageDialog(this, "Under construction ...");
	    return;
	}
	if (colCategory.equals("Article (Citing)")) {
	    cols = "article";
	    colTable = "articles";
	} else if (colCategory.equals("Institution (Citing)")) {
	    cols = "name";
	    colTable = "institutions";
	} else {
	    JOptionPane.showMessageDialog(this, "Under construction ...");
	    return;
	}
	// Cancel on any of these dialogs ends the export; an empty entry takes the default.
	String from = JOptionPane.showInputDialog(this, "Enter the starting year ("+default_from_year+"):");
	if (from == null) return;
	from_year = intOrDefault(from, default_from_year);
	String to = JOptionPane.showInputDialog(this, "Enter the ending year ("+default_to_year+"):");
	if (to == null) return;
	to_year = intOrDefault(to, default_to_year);
	year_cond = " year >= "+from_year+" and year <= "+to_year+" ";
	if (rows.equals("phrase")) {
	    String freq = JOptionPane.showInputDialog(this, "Enter the minimum freq (default=0):");
	    if (freq == null) return;
	    minFreq = intOrDefault(freq, 0);
	    freq_cond = " and freq>="+minFreq;
	    System.err.println("DatabaseView(1375): matrix cast: ["+from_year+"-"+to_year+"] freq="+minFreq);
	}
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	String fileName = null;

	//get row labels
	sql = "select count(distinct "+rows+") from "+rowTable+" where "+year_cond+" and project='"+project+"' "+freq_cond;
	results = db.validateToString(sql).trim();
	int rowCount = Integer.parseInt(results);
	sql = "select distinct "+rows+" from "+rowTable+" where "+year_cond+" and project='"+project+"' "+freq_cond+" order by "+rows;
	results = db.validateToString(sql);
	input = results.split("\n");
	JOptionPane.showMessageDialog(this, "There are a total of "+rowCount+" "+rowTable+".");
	rowMap = new TreeMap<String, Integer>();
	// Labels are trimmed before use as keys, so each data row's label must match the trimmed text
	// to be found.
	for (i=0; i<rowCount; i++) {
	    rowMap.put(input[i].trim(), new Integer(i));
	}
	Set rowset = rowMap.keySet();
	Iterator riter = rowset.iterator();

	//get column labels
	sql = "select count(distinct uid) from "+rowTable+" where "+year_cond+" and project='"+project+"' "+freq_cond;
	results = db.validateToString(sql).trim();
	int colCount = Integer.parseInt(results);
	sql = "select distinct uid from "+rowTable+" where "+year_cond+" and project='"+project+"' "+freq_cond+" order by uid";
	results = db.validateToString(sql);
	colInput = results.split("\n");
	JOptionPane.showMessageDialog(this, "There are a total of "+colCount+" "+colTable+".");
	colMap = new TreeMap<String, Integer>();
	for (i=0; i< colCount; i++) {
	    colMap.put(colInput[i].trim(), new Integer(i));
	}
	System.err.println("DatabaseView(1489): Checkpoint: Matrix dimension: "+rowMap.size()+"x"+colMap.size());
        String row_label, col_label = null;
	double freq = 0;
	double[][] matrix = Utility.initDouble(rowCount, colCount);
	String freqfield = "";
	if (rows.equals("phrase")) freqfield = ", freq";
	// For phrases, freq is fetched as a third column and stored in the cell; keywords have no
	// freq, so each present pair gets 1. For example, "U1\tdata mining\t3" puts 3 at row "data
	// mining", column U1.
	sql = "select uid, "+rows+freqfield+" from "+rowTable+" where "+year_cond+" and project='"+project+"' "+freq_cond;
	results = db.validateToString(sql);
	if (results.trim().length()==0) {
	    System.err.println("DatabaseView(1508): No results returned: "+sql);
	    return;
	}
	lines = results.split("\n");
	for (String line : lines) {
	    String[] vector = line.split("\\t");
	    col_label = vector[0];
	    row_label = vector[1];
	    freq = (vector.length > 2) ? Integer.parseInt(vector[2]) : 1;
	    if (rowMap.containsKey(row_label) && colMap.containsKey(col_label)) {
		i = rowMap.get(row_label).intValue();
		j = colMap.get(col_label).intValue();
		// The cell is assigned, not added to, so if the same label and uid appear twice the last
		// row read wins.
		matrix[i][j] = freq;
	    } else {
		System.err.println("DatabaseView(1550):Entries not found, "+row_label+", "+col_label);
	    }
	}
	try {
	    // Files are named <project>_<rowTable>_x_<colTable>_matrix.txt and _row_label.txt, the
	    // same prefix that getPrefix builds for these categories. The matrix uses spaces between
	    // values.
	    fileName = project+"_"+rowTable+"_x_"+colTable;
	    File file = new File(System.getProperty("user.home")+File.separator+fileName+"_matrix.txt");
	    FileWriter fout = new FileWriter(file);
	    BufferedWriter writer = new BufferedWriter(fout);
	    Utility.export(matrix, writer, " ");
	    writer.flush();
	    fout.flush();
	    writer.close();
	    fout.close();
	    //export the row labels to a file
	    file = new File(System.getProperty("user.home")+File.separator+fileName+"_row_label.txt");
	    fout = new FileWriter(file);
	    writer = new BufferedWriter(fout);
	    Utility.export(input, writer);
	    writer.flush();
	    fout.flush();
	    writer.close();
	    fout.close();
	} catch (IOException ex) {
	    JOptionPane.showMessageDialog(this, "Failed to export files. Try again.");
	}    
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void checkMatrixSize() {
	if (!ProjectNameExist()) {
	    NotValidProjectNameWarning();
	    return;
	}
	JOptionPane.showMessageDialog(this, "Under construction...");
    }
    
    /**
     * Re-reads the project name, which may prompt, and checks it against project_set. On a miss it
     * lists the known projects in the result area before returning false.
     */
    private boolean ProjectNameExist() {
	project = getProjectName();
	if (project_set.contains(project)) return true;
	resultarea.setText("Project ["+project+"] does not exist.\n");
	resultarea.append("The existing projects are:\n");
	for (String p : project_set) {
	    resultarea.append(p+"\n");
	}
	return false;
    }

    /**
     * Reads the trimmed project field. If it is empty, the method keeps prompting, since a
     * cancelled dialog gives null and loops again, and copies each answer back into the field.
     */
    private String getProjectName() {
	project = projectField.getText().trim();
	while (project == null || project.length()==0) {
	    project = JOptionPane.showInputDialog(this, "Please enter the project name:");
	    projectField.setText(project);
	}
	return project;
    }

    private void NotValidProjectNameWarning() {
	JOptionPane.showMessageDialog(this, "The project name is not valid. Try again.");
    }

    /**
     * Blank or null input gives the default, and other input is trimmed and parsed. For example, "
     * 2003 " gives 2003 and "" gives def. Non-numeric text throws NumberFormatException.
     */
    private static int intOrDefault(String value, int def) {
	return (value == null || value.trim().length()==0) ? def : Integer.parseInt(value.trim());
    }

    //----------------------------------------------------------------------------------------------------
    // Text summarization
    //
    public void textSummarizer() {
	// The Summarization constructor does the work, using the project name and the open database.
	Summarization s = new Summarization(getProjectName(), db);
    }    

    //----------------------------------------------------------------------------------------------------
    //Helper methods
    //----------------------------------------------------------------------------------------------------
    public String getPrefix() {
	StringBuffer sb = new StringBuffer();
	sb.append(getProjectName()+"_");
	String matrixRowTable = "phrases";
	if (rowCategory.equals("Keyword")) {
	    matrixRowTable = "keywords";
	}
	String matrixColTable = "articles";
	if (colCategory.equals("Institution (Citing)")) {
	    matrixColTable = "institutions";
	}
	sb.append(matrixRowTable+"_x_"+matrixColTable);
	return sb.toString();
    }

    /**
     * Shows the panel in an 850x800 frame centred on screen. Closing the frame exits the program.
     */
    public static void main(String[] args) {
	DatabaseView dbView = new DatabaseView();
	JFrame frame = new JFrame("Database Control Panel");
	frame.getContentPane().add(dbView);
	frame.setSize(850, 800);
	frame.setLocationRelativeTo(null);
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.setVisible(true);
    }
}
