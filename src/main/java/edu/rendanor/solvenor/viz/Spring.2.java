package edu.rendanor.solvenor.viz;
import solvenor.text.SentenceRanking;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.filters.TextFileFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.Weka;
import edu.rendanor.solvenor.util.project.Project;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Window around a GraphPanel. It builds the toolbar and menu bar, and their handlers act on panel
 * and on the shared project.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {
	/**
	 * This field is shared by all windows. The narrative, burst history, network table and cluster
	 * summary handlers read it on each click, so it must be set before those items are used.
	 */
	public static Project currentProject;

	/**
	 * Cluster partition. Null means no clustering has been kept, and the cluster-file export then
	 * runs spectralClustering before labeling.
	 */
	int[][] partition;

	Password pwd = null;

	GraphPanel panel;

	JButton stop;

	// top menus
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

	// menu items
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

	JMenuItem clusterExportItem;

	JMenuItem clusterDBLoadItem;

	JMenuItem generateHTMLItem;

	JMenuItem fetchPubMedItem;

	JMenuItem runItem;

	JMenuItem stopItem;

	JMenuItem stepItem;

	JMenuItem spotlightItem;

	JMenuItem alphaItem;

	JMenuItem dampingFactorItem;

	JMenuItem layoutscaleItem;

	JMenuItem stepsToStretchStopItem;

	JMenuItem colormapColorRadioItem;

	JMenuItem colormapMonoRadioItem;

	JMenuItem darknessItem;

	JMenuItem circleShapeItem;

	JMenuItem squareShapeItem;
	
	JMenuItem nodeSize_Entropy_Item;

	JMenuItem nodeSize_Relative_Entropy_Item;
	JMenuItem nodeSize_Freq_Item;

	JMenuItem nodeSize_InfoBias_Item;
	JMenuItem showCitationGrowthRateItem;

	JMenuItem viewRBClusterItem;

	JMenuItem viewRBTimeZoneItem;

	JMenuItem straightLineItem;

	JMenuItem curvedLineItem;

	JMenuItem forceItem;

	JMenuItem kamadaItem;

	JMenuItem yesEqualLengthItem;

	JMenuItem noEqualLengthItem;

	JMenuItem cluster_label_freqItem;

	JMenuItem cluster_label_llrItem;

	JMenuItem cluster_label_miItem;

	JMenuItem labelingOptionsItem;

	JMenuItem showPublicationTypeItem;

	JMenuItem rankKeyCitersItem;

	JMenuItem tableItem;

	JMenuItem wekaItem;

	JMenuItem showClustersInfoItem;

	JMenuItem drawClusterNetworkVSMItem;

	JMenuItem listLSARankedClusterTermsItem;

	JMenuItem drawClusterNetworkSVDItem;

	JMenuItem linkEnhancementItem;

	JMenuItem adjustClustersItem;

	JMenuItem legendItem;

	JMenuItem controlsItem;

	JMenuItem aboutItem;

	JMenuItem exportRBItemDL;
	JMenuItem exportRBItemPajek;
	JMenuItem exportRBItemPajek2;

	JRadioButtonMenuItem cstaCategoryItem;

	JRadioButtonMenuItem cstaDisciplineItem;

	JMenu labelAllClustersItem;

	// tool bars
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

	File[] filters = null;

	JRadioButtonMenuItem[] filterItems = null;

	ArrayList<Interval> intervals;

	/**
	 * Lightness and darkness entered through Colormap: Darkness. Both are set before
	 * colormapChanged is called.
	 */
	int light, dark;

	JColorChooser jcc;

	boolean Monochrome = true;

	private JMenuItem explorerItem;

	private JMenuItem setExportClusterInfoItem;

	private JMenuItem setMinLabelTermsItem;

	// advanced clustering
	private VizAction clusteringAction1;

	private ImageIcon clusteringIcon1;

	/**
	 * Builds icons, actions, the toolbar and every menu, then installs the menu bar. Handlers read
	 * panel when clicked, not while being built, but the filter list files are read here through
	 * getFilterFiles.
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
		// All icons load in one block. If one fails, the icons after it stay null. Several actions
		// below are built with a null icon, so a missing icon leaves a text-only action.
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
			// Unlike the other icons, clusteringIcon1 is a field, so it keeps its value after this
			// method.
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
		// Actions must exist before the menus are built, because the toolbar and the menus add
		// these same VizAction objects. A change to an action, such as enabling it, shows in both
		// places.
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
			clusteringAction = new VizAction("1. Clustering", clusteringIcon,
					"Find clusters", 'g');
			
			clusteringAction1 = new VizAction(
					"1. Clustering (Advanced)", clusteringIcon1,
					"Find optimal clusters", 'G');
			labelingAction_T = new VizAction("Labeling with Title Terms",
					labelingTitleIcon, "Label clusters with title terms",
					't');
			labelingAction_D = new VizAction("Labeling with Indexing Terms",
					labelingIndexIcon, "Label clusters with indexing terms",
					'x');
			labelingAction_A = new VizAction("Labeling with Abstract Terms",
					labelingAbstractIcon, "Label clusters with abstract terms",
					'a');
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
				if (p != null) {
					panel.getParentWindow().setGraphPanel(p);
					repaint();
				}
			}
		});

		// A layer uses two-column, tab-separated key pairs, the same form as "Save As a Network
		// Layer" under Export.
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

		// fileMenu.add(Action) creates a JMenuItem for saveAction and appends it at once. A Swing
		// component has only one parent, so adding saveLayoutItem again further down removes it
		// and re-appends it after openLayoutItem. That second add sets its final place.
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
				
				// paintImmediately repaints synchronously, so the panel is redrawn before the
				// handler returns.
				panel.paintImmediately(0, 0, panel.getWidth(), panel
							.getHeight());
			}
		});

		saveData2DBItem = new JMenuItem("Save Content Data to Database");
		// This item starts disabled and is placed only in the Advanced menu.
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
		// Appended here for now. The later fileMenu.add(printItem) moves it to its final place
		// just above Exit.
		printItem = fileMenu.add(savePNGAction);

		exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// dispose closes this window only. Other open windows and the JVM keep running.
				panel.relaxer = null;
				dispose();
			}
		});

		// generate a narrative report
		generateHTMLItem = new JMenuItem("Generate a Narrative");
		generateHTMLItem.setToolTipText("Generate and display a summary of the network in HTML");
		generateHTMLItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// This reads currentProject on each click, so a project must be set before the
				// item is used. The cluster map and node vector come from the live panel, so the
				// narrative reflects the current clustering and labels.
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
				// This requires currentProject to be set. The intervals come from the panel at
				// click time.
				String projectHomePath = currentProject.getProjectHomePath();

				ArrayList intervals = panel.getIntervals();

				launchCitationBurstHistoryView(intervals, projectHomePath);
			}
		});

		viewMenu.add(citationBurstHistoryItem);

		tableItem = new JMenuItem("Network Summary Table");
		tableItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opening the table also turns on the citation burst display, the same setting
				// that Show Citation Burst uses.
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
				// Export of cluster membership is switched on first, so the clustering and
				// labeling below write their cluster files.
				panel.setEnableExportClusterInfo(true);
				String outputPath = panel.getSignature().getProjectHomePath();
				String clustersPath = outputPath + File.separator + "clusters";

				// clean up existing files in the cluster/ directory
				File dir = new File(clustersPath);

				if (!dir.exists()) {
					// If the clusters directory cannot be created, the handler returns without
					// deleting, clustering or labeling anything.
					boolean success = dir.mkdirs();

					if (!success) {
						return;
					}
				}

				// Old files matching TextFileFilter are removed, so files from an earlier
				// clustering do not sit next to the new ones.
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
				
				// Unlike the cluster-file item, this always reclusters before labeling, whatever
				// partition holds.
				panel.setEnableLoadClusterInfoToDB(true);

				spectralClustering(0);

				labelAllClusters(0);
			}
		});

		exportMenu.addSeparator();
		exportMenu.add(clusterExportItem);
		exportMenu.add(clusterDBLoadItem);

		runItem = layoutMenu.add(startAction);
		stopItem = layoutMenu.add(stopAction);
		kamadaItem = new JRadioButtonMenuItem("Kamada and Kawa");
		kamadaItem.setSelected(true);
		kamadaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// modeA true selects Kamada and Kawa, and false selects force directed. The radio
				// group keeps one of the two checked, with Kamada and Kawa checked at start.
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
				// Cancel returns null, and Integer.parseInt(null) throws NumberFormatException.
				// Cancel and non-numeric input both leave the iteration limit unchanged and skip
				// the repaint.
				String s = JOptionPane.showInputDialog(null, "Current ("
						+ panel.getMaxIteration() + "): ");
				try {
					panel.setMaxIteration(Integer.parseInt(s));
					panel.paintImmediately(panel.getBounds());
				} catch (NumberFormatException nfe) {
				}
			}
		});
		
		yesEqualLengthItem = new JRadioButtonMenuItem("Yes");
		yesEqualLengthItem.setSelected(false);
		yesEqualLengthItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The Yes and No items share a group, and each sets the flag explicitly, so
				// repeated clicks on the same item are harmless.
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
		ButtonGroup bgEuqalLanthGroup = new ButtonGroup();
		bgEuqalLanthGroup.add(yesEqualLengthItem);
		bgEuqalLanthGroup.add(noEqualLengthItem);

		equalLengthItem.add(yesEqualLengthItem);
		equalLengthItem.add(noEqualLengthItem);

		layoutscaleItem = new JMenuItem("Set Layout Scale");
		layoutscaleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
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
				// The input rule is the same as for Set Max Iterations: Cancel or non-integer text
				// leaves the value as it was.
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
				// The prompt shows 0-10. The handler passes on any integer that parses and ignores
				// Cancel or other text.
				String s = JOptionPane.showInputDialog(null, "Current ("
						+ panel.getBorderDampingFactor() + ") [0-10]: ");
				try {
					panel.setBorderDampingFactor(Integer.parseInt(s));
					panel.paintImmediately(panel.getBounds());
				} catch (NumberFormatException nfe) {
				}
			}
		});

		// This item is not in a button group, so it toggles its own check mark. The handler flips
		// panel.SpotLight instead of reading that mark. Mark and flag agree only while SpotLight
		// starts out false and nothing else changes it.
		spotlightItem = new JRadioButtonMenuItem("Spotlight");
		spotlightItem.setSelected(false);
		spotlightItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.SpotLight = !panel.SpotLight;
				panel.paintImmediately(panel.getBounds());
			}
		});

		showPublicationTypeItem = new JRadioButtonMenuItem(
				"Show Publication Type");
		
		showPublicationTypeItem.setSelected(false);
		
		// This follows the same pattern as Spotlight: the handler flips ShowPublicationType rather
		// than reading the item's selected state.
		showPublicationTypeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.setShowPublicationType(!panel.ShowPublicationType);
				panel.paintImmediately(panel.getBounds());
			}
		});

		alphaItem = new JMenuItem("Set Level of Transparency");
		alphaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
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
					// Lightness is stored before darkness is asked for. If the second entry is
					// cancelled or is not an integer, light keeps its new value and
					// colormapChanged is skipped. The colormap is rebuilt only after both entries
					// parse.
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
				// The layout is stopped while the view index changes and started again afterwards.
				// Index 0 is the cluster view; the TimeZone item uses 2.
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
		showCitationGrowthRateItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.setShowCitationGrowthRate(true);
			}
		});
		
		layoutMenu.add(rbMenu);
		
		layoutMenu.addSeparator();
		// runItem and stopItem were appended to layoutMenu when they were created. Adding them
		// again moves them below the Views submenu and its separator.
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
		// The background actions are the same objects as on the toolbar, so toolbar and menu stay
		// in step.
		displayMenu.add(backgroundAction);
		displayMenu.add(blackBackgroundAction);
		displayMenu.add(whiteBackgroundAction);
		displayMenu.add(subMenu1);
		displayMenu.add(darknessItem);
		displayMenu.add(alphaItem);

		displayMenu.addSeparator();

		// node rendering types
		JMenu subMenu2 = new JMenu("Node Rendering Type");
		// These node-size actions are shared with the toolbar buttons of the same names.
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
					jcc = new JColorChooser();
					
					// Every change in the chooser applies at once: it turns on the uniform fill
					// and sets its color, so the window needs no confirm button. Each click of
					// this item opens a new chooser window.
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
		filters = getFilterFiles();
		// The submenu is enabled only when at least one filter list file is found.
		filterByListItem.setEnabled(filters != null
				&& filters.length > 0);
		filterByListItem
				.setToolTipText("Display node labels selectively if the node label's header matches to \nstring items listed in predefined lists *.filterlist, i.e. Einstein E, 1905, ...... is a match to Einstein E in the filter list.");
		filterItems = null;
		ButtonGroup bgForFilters = new ButtonGroup();
		// filterItems stays null when no filter files are found, and the submenu is then disabled.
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
			// The extra last slot holds "None", which has no listener of its own. Selecting it
			// makes the button group deselect the current list item, and that item's
			// FilterItemListener receives a DESELECTED event. With two filter files, indexes 0 and
			// 1 hold the lists and index 2 holds None.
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
						panel.pubmedTouchUp();						
					}
				});
		
		filterMenu.add(fetchPubMedItem);

		clusteringMenu = new JMenu("Clustering");

		adjustClustersItem = new JMenuItem("Adjust Clusters");
		adjustClustersItem.setToolTipText("Adjust positions of clusters");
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
				linkEnhancement();
			}
		});

		wekaItem = new JMenuItem("Expectation Maximization (EM)");
		wekaItem.setToolTipText("EM on bibliographic attributes");
		wekaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Weka(panel);
			}
		});

		labelAllClustersItem = new JMenu("2. Label Clusters");

		// The labeling actions are shared with the toolbar, so both run the same labeling.
		labelAllClustersItem.add(labelingAction_T);
		labelAllClustersItem.add(labelingAction_D);
		labelAllClustersItem.add(labelingAction_A);

		cluster_label_freqItem = new JRadioButtonMenuItem(
				"Weighted Term Frequency (tf*idf)");
		cluster_label_freqItem.setSelected(true);
		cluster_label_freqItem.setToolTipText("Select cluster labels by term frequency weighted by idf.");

		// These three items only choose which stored label type the panel displays. The frequency
		// item is checked at start.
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
				// The work runs on the event thread, so the window does not respond until it
				// returns. The cursor is reset only when the call returns normally.
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// This reads currentProject on each click, so a project must be set before the
				// summary is requested.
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
				// As with the cluster summary, this runs on the event thread between the two
				// cursor changes.
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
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
            	
            	// flag holds the state before the toggle. When flag was true, export is now off
            	// and the message says results will not be exported.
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
        		 
        		 // There is no catch here. Cancel or non-numeric input throws out of the handler
        		 // before setMinLabelTerms runs, so the old minimum stays.
        		 int minTerms = Integer.parseInt(minTermsStr);
        		 
        		 panel.setMinLabelTerms(minTerms);
        	 }
        });
         
        
		labelingOptionsItem = new JMenuItem("Set Parameters");
		labelingOptionsItem.setToolTipText("Set parameters and re-run labeling functions");
		
		labelingOptionsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
        		 
        		 // Each prompt is prefilled with the current value. Values are applied one at a
        		 // time, so if a later entry fails to parse, the settings already entered stay
        		 // applied and the remaining prompts are skipped.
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
        		 
        		 
        		 
        		 String isZeroLabelFontSizesSame = JOptionPane.showInputDialog(null, "Cluster labels: 0 - use uniformed fontsize; 1 - use porportional fontsize", String.valueOf(0));
        		 
        		 // Only the exact text "1" selects proportional cluster label fonts; any other
        		 // entry selects uniform ones. The prompt offers 0 as its default, not the current
        		 // setting.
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

            	// The sentence ranking reads the clusters directory written by a cluster-file
            	// save. Without that directory the user is told to save first and nothing is
            	// built.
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

				// The thread is started after the frame is visible. The window appears at once,
				// and the ranking runs on its own thread rather than on the event thread.
				new Thread(sr).start();

            }
        });

		
		explorerItem = new JMenuItem("Cluster Explorer");
		
		explorerItem.setToolTipText("explore and summarize clusters and their member items");
		
		explorerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	String outputPath = panel.getSignature().getProjectHomePath();

        		String clustersPath = outputPath + File.separator
				+ "clusters";

				File dir = new File(clustersPath);

				if (!dir.exists()) {
					JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
					return;
				}

				// This has the same clusters-directory precondition as the summarizing-sentences
				// item. The ranking panel is shared with the explorer and filled in by the thread
				// started at the end.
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
				
				// As with the summarizing-sentences item, the ranking thread starts only once the
				// explorer window is shown.
				new Thread(sr).start();
            }
        });
	
        this.mergeCSVItem = new JMenuItem("Merge network_summay_YYYY-YYYY.csv files and structural_change_metrics.csv");
        mergeCSVItem.setToolTipText("Usage: 1) Obtain metrics such as burst, PageRank, and clustering; 2) Export>Network Summary Table>Save As CSV; 3) merge saved csv files here.");
        mergeCSVItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mergeCSV();
            }
        });
        
        synthesizingMenu = new JMenu("Synthesizing");
        
        synthesizingMenu.add(mergeCSVItem);
        synthesizingMenu.addSeparator();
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

		// Menus appear on the bar in the order they are added here.
		JMenuBar menuBar = new JMenuBar();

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



}
