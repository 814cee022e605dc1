/*
 * Shows a read-only, scrollable release history in its own Swing window, which opens as soon as an
 * instance is constructed. The constructor builds the whole text in one pass: a header row, an
 * optional block of entries that is included only when VersionControl.PublicRelease is false, a
 * separator line, then the entries that are always shown. Each entry is a tab-separated row of
 * version, date and description, and the text area's tab stops line these up as columns. No state
 * is kept after construction, and closing the window releases only this frame.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.VersionControl;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A JFrame subclass whose constructor does all the work, so callers only need `new ChangeLog()` to
 * show the window; it holds no fields and exposes no methods of its own.
 */
public class ChangeLog extends JFrame{
	/**
	 * Builds, fills and shows the window in one call. There is no later step to make it visible,
	 * and each call opens a separate window.
	 */
	public ChangeLog(){
		// The string passed to the JFrame constructor becomes the window title.
		super ("SolveNor - What's New");
		setLocationRelativeTo(null);
		// The 50-row by 30-column size only sets the text area's preferred size inside the scroll
		// pane. The window's own size comes from setSize further down, so changing these numbers
		// does not resize the frame.
		JTextArea textArea = new JTextArea (50, 30);
		// Read-only keeps the log from being edited in place, though its text can still be
		// selected and copied.
		textArea.setEditable(false);
		// An empty default lets the single concatenation below work in both cases. When the
		// optional block is skipped, only the blank lines and the separator remain between the
		// header and the always-shown entries.
		String oldText = "";
		// The flag is read each time a window is built. When it is true, this whole block of
		// entries is left out of the displayed text.
		if(! VersionControl.PublicRelease){
			// Every row must end with a newline, including the last one, or the next piece of the
			// concatenation (a blank line) would merge with it. Within a row, the two tabs
			// separate version, date and description.
			oldText = 
			"3.0 R1	9/21/2011	Go: Disabled entropy.start() at SolveNor(2586) to speed up the response time\n" +
			"3.0 R1	9/14/2011	CiteSeer: Rewriting most of the forward expansion functions\n" +
			"3.0 R1	9/4/2011	GraphPanel (6469): constrain edges to the current network: status: off\n" +
			"3.0 R1	8/23/2011	Brokerage Prediction: Modify the modularity change rate formula with unweighted links\n" +
			"2.2 R12	8/5/2011	Brokerage Prediction: Updated local citation calculation for the new WOS v.5 format\n" +
			"2.2 R12	7/1/2011	Display: Menu Display: choose fill colors for clusters\n" +
			"2.2 R12	6/30/2011	Display: Menu Display: show/hide dashed and solid lines\n" +
			"2.2 R12	6/20/2011	Display: Easy switch between views\n" +
			"2.2 R12	3/6/2011	Synthesis: Revised the merge function of network summary files and structural changes metrics\n" +
			"2.2 R12	2/25/2011	Modularity: Add inter-cluster linkage variation metrics, plain and weighted by domain overlap\n" +
			"2.2 R11	2/10/2011	Display: Batch mode and auto save\n" +
			"2.2 R11	1/27/2011	Modularity: Revised\n" +
			"2.2 R11	1/10/2011	Brokerage Prediction: Options for using sliding windows\n" +
			"2.2 R11	1/9/2011	Display: Add/Remove Network Layers\n" +
			"2.2 R10	12/22/2010	Display: Show connections made by citing articles\n" +
			"2.2 R9	09/12/2010	Informetrics: The diversity variables: authors, institutes, countries, keywords\n"+
			"2.2 R9	06/27/2010	Informetrics: Brokerage detection completed\n"+
			"2.2 R9	06/21/2010	Informetrics: Brokerage detection started\n"+
			"2.2 R8	05/24/2010	Cluster Summarization: sentence selection\n"+
			"2.2 R8	04/24/2010	InternalDB: updated to 1.8.1.2\n"+
			"2.2 R8	04/07/2010	LocalDB: revised - in progress\n"+
			"2.2 R8	03/15/2010	InfoVis2010 prototype\n"+
			"2.2 R5	01/19/2010	Extracting ontology from unstructured text\n"+
			"2.2 R5	01/15/2010	Text: Information Extraction\n"+
			"2.2 R5	01/10/2010	Data Import: NSF Awards (xlsx)\n"+
			"2.2.R5	01/09/2010	Data Import: solvenor.io.data.xlsx\n"+
			"2.2 R5	01/06/2010	Text Analysis: comparative LSA\n"+
			"2.2 R4	12/3/2009	Text Analysis\n";
		}
		
		// Assembles the full text in order: header row, blank line, optional block, blank line,
		// separator, blank line, then the always-shown entries. Rows that begin with two tabs
		// leave the version and date columns empty, so they read as continuations of the entry
		// above. The trailing empty string only closes the chain of + operators and adds nothing.
		textArea.setText("Version	Date	What's New\n" +
				"\n" +
				oldText + 
				"\n" +
				"++++++++++++++++++++++++++++++++++++++\n" +
				"\n" +
				"3.0 R5	1/1/2012	Internal: Memory use optimization\n"+
				"3.0 R4	12/31/2011	Graphml: Export and Import revised\n"+
				"3.0 R3	11/9/2011	Citation Burst History: added a new feature\n"+
				"3.0 R2	11/6/2011	Citation History: revised and updated\n"+
				"3.0 R2	9/28/2011	GO: it is faster\n"+
				"3.0 R2	9/28/2011	Generate a Narrative: revised the format\n"+
				"3.0 R1	9/21/2011	Cluster Labels: added controls of both min and max size\n"+
				"3.0 R1	9/2/2011	Patents: revised functions related to patents\n"+
				"3.0 R1	8/24/2011	Document Labels: Fixed a bug introduced in 2.2.R12\n"+
				"2.2 R12	7/27/2011	New Feature: Display>Synthesizing\n"+
				"2.2 R12	7/27/2011	GeoSpatial: updated the KML generator in response to changes in WoS format\n"+
				"2.2 R12	7/27/2011	Analysis: replaced SC with Web of Science Category\n"+
				"2.2 R12	7/27/2011	Display: extended the scope of uniformed label size\n"+
				"2.2 R12	7/27/2011	Display: rescaled the node size by WoS TC\n"+
				"2.2 R12	7/27/2011	Data: Updated data processing due to changes from the Web of Science\n"+
				"2.2 R12	5/9/2011	Display: Overlay a basemap with two-column tab delimited adjacency lists\n"+
				"2.2 R12	5/9/2011	Display: Export two-column tab delimited adjacency list\n"+
				"2.2 R11	2/8/2011	GraphML: fixed special characters to comply with XML\n"+
				"2.2 R11	2/8/2011	Clustering: allow the user to select a prefered number of clusters\n"+
				"2.2 R10	12/22/2010	Optimization: internal optimizations\n" +
				"2.2 R9	09/04/2010	Display: Uniformed Label Size as default; Show network density; Square as default Term Node Shape\n" +
				"2.2 R9	07/19/2010	Project: revised CitationHistory.txt\n" +
				"2.2 R9	06/21/2010	Clustering: find the optimal clusters by modularity*silhouette\n"+
				"2.2 R8	05/15/2010	Display: add functions for bookmarking and annotating a node\n"+
				"2.2 R8	05/04/2010	Data Processing: Chinese data format conversion (CSSCI and CNKI), contributed by Jordan Mercer\n"+
				"2.2 R8	04/19/2010	Data Processing: SQL-based utility functions revised, including exporting records in WoS\n"+
				"2.2 R8	04/07/2010	Legend Bar: misc refinement\n"+
				"2.2 R8	04/04/2010	Coauthorship Network: Use full names of authors\n"+
				"2.2 R8	04/04/2010	Display: optimized the visualization window show up time\n"+
				"2.2 R8	04/02/2010	Access: Link to corresponding DOI pages of citing and cited articles\n"+
				"2.2 R8	03/22/2010	Internal: minor fixes and patches; more informative prompts\n"+
				"2.2 R7	03/08/2010	Display: Node size rendered with Centrality, PageRank, Sigma\n"+
				"2.2 R7	02/11/2010	Display: seperations of clusters revised\n"+
				"2.2 R6	02/09/2010	Display: minor synchronization fix\n"+
				"2.2 R6	01/29/2010	Display: visible node summary table\n"+
				"2.2 R5	01/17/2010	Menu: reorganized; Text: integrated\n"+
				"2.2 R5	01/11/2010	Time Slicing: automatically reset if the default is out of range\n"+
				"2.2 R5	01/05/2010	Network: .net import revised; Save PNG revised\n"+
				"2.2 R5	12/31/2009	Layout: revised using prefuse\n"+
				"2.2 R4	12/1/2009	Data Preprocessing: revised\n"+
				"2.2 R4	11/27/2009	Cluster Info: citees' average year of publication\n"+
				"2.2 R4	11/24/2009	Link Strength: added options for Dice and Jaccard coefficients\n"+
				"2.2 R4	11/21/2009	Citation History: Google Scholar: updated\n"+
				"2.2 R4	11/21/2009	Node Type: added grants\n"+
				"2.2 R4	11/21/2009	Data Format: updated with GP and ED; Projects no longer compatible with earlier versions\n"+
				"2.2 R3b	11/19/2009	Data Processing: fixed a minor and rare exception\n"+
				"2.2 R3b	11/16/2009	PubMed: reinforced NCBI retrieval protocol compliance\n"+
				"2.2 R3b	11/15/2009	Citation History: adjustable legend font size\n"+
				"2.2 R3b	11/12/2009	Automatically summarize major clusters and key items\n"+
				"2.2 R3	11/11/2009	(Recover) 9/6/2009 Cluster removal and restore: right click on any member\n"+
				"2.2 R3	11/10/2009	(Recover) sigma=(centrality+1)^burst\n"+
				"2.2 R3	11/10/2009	(Recover) 9/2/2009 Control panel: additional feedback to sliders\n"+
				"2.2 R2	8/27/2009	Scopus: parser update - in progress\n"+
				"2.2 R2	8/27/2009	Labeling: indexing terms revised\n"+
				"2.2 R2	8/6/2009	Timeline View: minor refinement\n"+
				"2.2 R2	7/27/2009	Data: Preprocessing: DT\n"+
				"2.2 R2	7/5/2009	Data:Import: minor updates\n"+
				"2.2 R2	6/29/2009	Display: items except cited references aligned to the year of the earliest appearance\n"+
				"2.2 R2	6/28/2009	Misc optimization\n"+
				"2.2 R2	6/18/2009	Data:Import: tab-delimited format updated\n"+
				"2.2 R2	6/10/2009	Labeling: term selection by LLR upgraded\n"+
				"2.2 R2	6/4/2009	Labeling: allow single word labels\n"+
				"2.2 R2	5/13/2009	Display: more icons\n"+
				"2.2 R2	5/13/2009	Parser: Group Author\n"+
				"2.2 R2	5/10/2009	Metrics: silhouette index; silhouette controlled cluster outlines\n"+
				"2.2 R1	5/2/2009	Visualization: snapshot and animated cluster views\n"+
				"2.2 R1	5/1/2009	Visualization: timeline of labeled clusters\n"+
				"2.2 R1	4/27/2009	Database: faster performance, more predefined queries\n"+
				"2.2 R1	4/25/2009	Network display: singleton nodes allowed\n"+
				"2.2 R1	4/20/2009	Open Saved Visualization: bug fix\n"+
				"2.2 R1	3/20/2009	Link Walkthrough: active clusters: solid circle/red=current\n"+
				"		dashed circles/yellow=next slice\n" +
				"2.2 R1	3/19/2009	Labels: add an option to toggle text outline\n"+
				"2.2 R1	3/19/2009	Clusters: add an option to mark with circles\n"+
				"2.2 R1	3/15/2009	Database: add more queries\n"+
				"2.2 R1	3/11/2009	Highlight the currently selected node's neighbors\n"+
				"2.2 R1	3/6/2009	Country: support the new C1 format of the ISI Export Format\n"+
				"2.2 R1	3/5/2009	Display: configurable article/term label color\n"+
				"2.2 R1	3/3/2009	Citation History: revised\n"+
				"2.2 R1	2/27/2009	Enable reset burst detection parameters\n"+
				"2.2 R1	2/27/2009	List sigma=2*sqrt(b*c)/(b+c)\n"+
				"2.2 R1	2/25/2009	Export cluster membership to files\n"+
				"2.2 R1	2/22/2009	Search pattern: q1 | q2\n"+
				"2.1 R18	2/6/2009	Clustering: guarranteed partition\n"+
				"2.1 R18	2/5/2009	Parser: Handle DOIs in cited references\n"+
				"2.1 R18	2/1/2009	TC-based citer selection\n"+
				"2.1 R17	1/17/2009	Clustering: 5b. LSA ranked cluster features\n"+
				"2.1 R17	1/17/2009	Term extraction: revised and improved\n"+
				"2.1 R16	1/5/2009	Clustering: LSA\n"+
				"2.1 R16	12/23/2008	Project functions: refined\n"+
				"2.1 R16	12/23/2008	Cluster labeling: additional source of labels: abstracts\n"+
				"2.1 R16	12/22/2008	Cluster labeling: tf*idf; minor optimizations\n"+
				"2.1 R16	12/22/2008	Cluster summary table: sorted by size; Table view refined\n"+
				"2.1 R16	12/20/2008	Data conversion: Derwent classification codes fixed\n"+
				"2.1 R16	12/20/2008	Signature updated; modularity Q\n"+
				"2.1 R15	12/4/2008	Zoom revised; misc\n"+
				"2.1 R15	12/1/2008	Clustering: link enhancement\n"+
				"2.1 R15	11/10/2008	Gallery; Link Walkthrough revised\n"+
				"2.1 R15	10/27/2008	CTSA: select label types by editing the Project\n"+
				"2.1 R15	10/24/2008	Clustering: updatable clusters\n"+
				"2.1 R15	10/17/2008	CSTA: place a tab delimited, 4-column file with header labels.txt in the project folder\n"+
				"2.1 R14	10/8/2008	Clustering: fine tune label selection\n"+
				"2.1 R14	9/27/2008	Clustering: fixes\n"+
				"2.1 R14	9/22/2008	Clustering: Label clusters with title words or keywords selected by LLR and MI\n"+
				"2.1 R13	9/9/2008	Clustering: Label clusters\n"+
				"2.1 R13	9/8/2008	Cluster labeling by citing terms\n"+
				"2.1 R13	9/6/2008	Node selection criteria: top N, top N%\n"+
				"2.1 R12	9/3/2008	Clustering: berry picking cluster members\n"+
				"2.1 R12	8/7/2008	Clustering: spectral clustering\n"+
				"2.1 R12	8/4/2008	Drawing: revised layout; Derwent: conversion\n"+
				"2.1 R11	7/1/2008	PubMed: revised\n"+
				"2.1 R10	6/29/2008	Project actions: clean; File: open logs\n"+
				"2.1 R10	6/22/2008	Node Types: Subject Categories; Unlimited Node Type Combination\n"+
				"2.1 R10	6/19/2008	File: open saved visualization\n"+
				"2.1 R10	6/17/2008	Data: preprocessing, filtering\n"+
				"2.1 R10	5/30/2008	ADS search revised\n"+
				"2.1 R10	5/9/2008	Tree ring patterns refined, showing burst rings\n"+
				"2.1 R10	5/8/2008	Citation burst spells are highlighted in curves\n"+
				"2.1 R10	5/7/2008	Export more details to GML files, including, author, year, freq\n"+
				"2.1 R10	5/3/2008	Highlight search results in visualization; multiple words OR\n"+
				"2.1 R10	4/28/2008	Database: a pull-down menu of predefined SQL queries\n"+
				"2.1 R10	4/25/2008	Project-specific dictionary in $PROJECT_HOME\\citespace_dictionary.txt; tab seperated pairs\n"+
				"2.1 R10	4/25/2008	Project-specific stopwords in $ROJECT_HOME\\citespace_stopwords_plus.txt; single-line words\n"+
				"2.1 R9	4/23/2008	SolveNor default directory uses the User Home directory instead of user's current working directory\n"+
				"2.1 R9	3/12/2008	Scopus format to the ISI Export format convertor\n"+
				"2.1 R9	2/11/2008	Entropy line chart\n"+
				"2.1 R9	2/3/2008	Data Exchange | SDSS Tab - ADS Basic Search adaptor/converter\n"+
				"2.1 R8	2/1/2008	Export Pajek (.net) format with timeslices. See Wiki\n"+
				"2.1 R7	1/3/2008	Rewritten parser for NSF awards abstracts to handle new XML format\n"+
				"2.1 R7	12/20/2007	Noun Phrases: Extraction patterns enriched\n"+
				"2.1 R6	12/18/2007	Noun Phrases: Expanded stopwords for noun phrase extraction\n"+
				"2.1 R6	12/16/2007	Google Scholar: search refined\n"+
				"2.1 R6	11/05/2007	Googel Earth: create coauthoring networks in KML from ISI Export format for Google Earth\n"+
				"2.1 R5	10/19/2007	database access; entropy revisited\n"+
				"2.1 R5	10/8/2007	redesigned interface to built-in database - started and in progress\n"+
				"2.1 R4	9/14/2007	display label size as information bias\n"+
				"2.1 R4	9/13/2007	display label size by entropy, relative entropy of term distribution\n"+
				"2.1 R4	8/28/2007	fixed the boundaries of noun phrases\n"+
				"2.1 R3	7/25/2007	switched to darker treering rims instead of white\n"+
				"2.1 R3	7/08/2007	graph drawing configurations revised\n"+
				"2.1 R3	7/06/2007	collaborating countries, collaborating institutions\n"+
				"2.1 R2	5/24/2007	JRE 6.0 compliance; options to save and view graphml, data exchange, ADS, NSF etc.\n"+
				"2.1 R1	4/23/2007	transparent treerings, link walthrough revised\n"+
				"2.1 R1	4/20/2007	webstart: configuration free!\n"+
				"2.1	4/18/2007	revised: timezone, burst terms, default browser, citation history.\n"+
				"2.0.11	3/12/2007	solvenor.config editable from project edit\n"+
				"2.0.11	3/9/2007	extend solvenor.config entries\n"+
				"2.0.11	3/6/2007	burst terms selected based on pos tagging\n"+
				"2.0.11	3/6/2007	freely configurable network node types\n"+
				"2.0.11	3/5/2007	automatic data preprocessing for noun phrases\n"+
				"2.0.10b	10/19/2006	rendering term-to-article citation lines\n"+
				"2.0.10a	10/8/2006	set US as the default locale\n"+
				"2.0.10	9/14/2006	update in response to ISI's format change XD\n"+
				"2.0.9	8/26/2006	minor updates\n"+
				"2.0.9	8/18/2006	timezone views revised; curved lines\n"+
				"2.0.8	6/21/2006	citeseer revisited\n"+
				"2.0.7	6/20/2006	term selection using noun phrases\n"+
				"2.0.7	5/10/2006	toolbar\n"+
				"2.0.7	4/13/2006	author affiliations processed\n"+
				"2.0.6	2/24/2006	display Chinese fonts according to ProjectInfo\n"+
				"2.0.5	2/12/2006	citeseer forward expansion - to appear in ASIST2007 paper\n"+
				"2.0.3	1/31/2006	generic types; prospective citation expansion\n"+
				"2.0.3	1/17/2006	internal reorganization; gui refined\n"+
				"2.0.2	12/28/2005	citeseer parser\n"+
				"2.0.1	12/4/2005	parameters recorded for subsequent use\n"+
				"2.0	12/3/2005	outlined labels, burst terms re-organized\n"+
				"2.0	11/25/2005	project folders contain slice, layout, png, config, alias, etc.\n"+
				"1.0.50	11/20/2005	organize tasks in projects\n"+
				"1.0.49	10/27/2005	arrows pointing from citing terms to cited articles\n"+
				"1.0.48	10/12/2005	export to UCINET, Pajek network formats\n"+
				"1.0.47	9/26/2005	exclusion terms enabled\n"+
				"1.0.47	9/25/2005	signature on images\n"+
				"1.0.46	9/3/2005	exclusion list: solvenor.exclusion\n"+
				"		export space: solvenor.config\n"+
				"		alias list: solvenor.alias\n"+
				"1.0.45	8/30/2005	citation history\n"+
				"		node removal, removal restore\n"+
				"1.0.45	8/26/2005	popup menu\n"+
				"		search googel scholar, acm dl, pubmed etc.\n"+
				"1.0.45	8/24/2005	step up: animate new links slice by slice\n"+
				"1.0.44c	8/23/2005	config with solvenor.config in same dir as solvenor.jar\n"+
				"1.0.44b	8/11/2005	exporting image to png in user selected location\n"+
				"1.0.44a	8/7/2005	viewing articles with burst citations\n"+
				"1.0.44a	8/7/2005	showing term label by freq as default\n"+
				"1.0.44	8/3/2005	term extraction revised\n"+
				"1.0.35	1/31/2005	EM Clustering, citation half life, node betweenness centrality\n"+
				"1.0.32	12/2/2004	co-author networks, aca, dca (default), jca\n"+
				"		spotlight\n"+
				"1.0.29	11/29/2004	multi-thread network scaling, browsing with JDIC-0.8.6\n"+
				"1.0.28	10/20/2004	jdesktop iexplorer\n"+
				"1.0.27	9/3/2004	WebStart, marquee selection with concurrent PubMed search\n"+
				"1.0.23	6/20/2004	InfoVis 2004 contest, TimeZone\n"+
				"1.0.21	5/1/2004	betweenness centrality\n"+
				"1.0.20	4/16/2004	exporting image to a 300dpi file in PNG\n"+
				"1.0.17	3/11/2004	view: mesh terms\n"+
				"1.0.16	2/23/2004	treerings; ngram lexical atoms\n" +
				"0.0.0	9/25/2003	 GUI\n"+
				"");
		// After setText the caret may sit at the end of the long text, and the scroll pane would
		// follow it there. Putting the caret at offset 0 makes the window open at the header and
		// the first entries.
		textArea.setCaretPosition(0);
		
		// The scroll pane supplies the scroll bars. Without it, the text would be cut off at the
		// 600 by 400 frame size, since it has far more rows than fit.
		getContentPane().add(new JScrollPane(textArea));
		
		// Disposing on close frees only this frame's resources and leaves the rest of the program
		// running. Swing's JFrame default would merely hide the window.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// A fixed size is used instead of pack(), which would size the frame to the text area's
		// preferred size rather than to this 600 by 400 view.
		setSize(600, 400);
		// Shown last, after the text, the scroll pane, the close behaviour and the size are all
		// set, so the window first appears fully built.
		setVisible(true);
	}
	
}
