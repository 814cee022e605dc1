package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.ctsa.Category;
import solvenor.metrics.MutualInfo;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;
import solvenor.text.Labeling;

import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel implements Runnable, Serializable,
		MouseListener, MouseMotionListener {
	// setting for show edge vector type
	int RendererVectorType = 0;

	boolean UseStraightLine = true;
	boolean LoadClusterInfoToDB = false;
	

	Labeling labeling;

	int[][] partition;

	int clusterLabelSizeMin = 10;

	int clusterLabelSizeMax = 100;

	// a local reference to the signature object that is responsible for pulling
	// data
	Signature signature;

	Map<String, Map<String, Integer>> Word_Cluster_map = new HashMap<String, Map<String, Integer>>();
	// These will be used to control what INFO is displayed on the screen

	public boolean RenderCluster = false;

	public boolean ShowCitationGrowthRate = true;

	public boolean IsStopped = false;

	public boolean Motion = true;

	// use the CSTA category rather than WoS category.
	Map<String, Category> ctsaLabels;

	boolean CSTA_Category = true;

	int relaxerLevel = 50;

	double stressLevel = 0.005;

	// time slice for timeline viewer
	ArrayList<Interval> intervals;

	int periodID, tz;

	// interval IDs of the edges, used when periodID equals tz
	SparseDoubleMatrix2D timed;

	ColorPair[] colormaps;

	// this is your spring, the cause of all our problems ;-)
	Spring spring;

	// the matrix representing the graph.
	public SparseDoubleMatrix2D mat;

	// all the nodes.
	public int nnodes, nedges;


	public Vector<Node> nodesVec = new Vector<Node>();

	public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();

	// all the edges
	public Vector<Edge> edgesVec = new Vector<Edge>();

	int[] citations;

	public Article tops[];

	// our relaxer thread.
	public Thread relaxer;
	

	// true if only need to show the snapshot when progress bar is needed by
	// temporal swift
	boolean Snapshot;

	// attracting constant.
	int scale;

	/*
	 * when typing to search, you'd like to ignore the most general terms, like
	 * SO, AF, etc. for ease of use, assign a threshold to if you want to retain
	 * the general terms.
	 */
	int termLabelThreshold;

	int docLabelThreshold;

	int termFontSizeScale;

	int docFontSizeScale;

	// confine the nodes in a bounded box (not in the touchgraph style)
	boolean touchgraph = true;

	private double damper = 1.0;

	private boolean damping = true;

	private double maxMotion = 0;

	int termNodeSizeScale;

	int docNodeSizeScale;

	boolean PrintToImage = false;

	public double[] centrality;

	static int width, height;

	Placement placement;

	// use entropy or relative entropy or not
	boolean UseEntropy;

	boolean UseRelativeEntropy;

	/* all entropy information stored in a Map */
	TreeMap<String, String> entropy_map;
	
	// option to show IDs of links instead of pretty labels
	boolean ShowClusterIDs=false;
	
	// option to show major labels of a cluster under pretty labels
	boolean ShowClusterLabels=false;
	
	// option to show convex hull around each cluster 
	// note: if other options are de-selected
	boolean ShowConvexHull;
	
	// option to show or hide the circles around each of the n-terms
	// if they are showed
	boolean ShowCircle=false;


	// map that stores all the cluster labeling information
	// keep it loaded in memory upon loading the network to speed up with UI interactions
	Map<Integer, ClusterInfo> cluster_info_map;

    int currentView; // the current view

	// save current cluster labels into the DB
	Vector<String> ClusterTableRows;

    // load annotations to gpanel
    Map<String, String> annotations;

    // the keys of all bookmark article
    Set<String> bookmarks;


    /**
	 * put nodes on a 2D plane.
	 * 更新版的 2D 布局策略，
	 * 1、以时间轴为 X 轴
	 * 2、以聚类为 Y 轴
	 */
	public synchronized void layoutTimelineView() {

		//we need to have cluster information when labelAllClusters enabled
		//so run it here if cluster_info_map has not been loaded
		//when cluster_info_map is null, it means spectral clustering hasn' been run yet
		//which is performed inside labelAllClusters()
		//therefore, we run both together here
		if (cluster_info_map == null) {
			// Declining skips the layout entirely and returns without changing any positions.
			int proceed = JOptionPane.showConfirmDialog(this, "Additional processing is required to complete this function. Do you want to proceed?");
			if (proceed != JOptionPane.YES_OPTION) return;
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			spring.spectralClustering(0);
			spring.labelAllClusters(0);
			String clusterLSA=listLSARankedClusterTerms();
			if(clusterLSA!=null) {
				spring.setTextOnClusterLSAPanel(clusterLSA);
				spring.setFocusOnClusterLSAPanel();
			}
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		// The seeds are inverted (max starts at 1800, min at the current year) so the first node
		// replaces both. With no nodes, min stays above max.
		int cur_max_py = 1800;
        int cur_min_py = Calendar.getInstance().get(Calendar.YEAR);
        Vector<Point> yVec = null, xVec = null;
		for (Node node : nodesVec) {
            int cur_py = node.getArticle().getPY();
			if (cur_py > cur_max_py) {
                cur_max_py = cur_py;
			}
			if (cur_py < cur_min_py) {
                cur_min_py = cur_py;
			}
		}

        // These are static, so every ClusterInfo shares the latest timeline year range.
        ClusterInfo.start=cur_min_py;
        ClusterInfo.end=cur_max_py;

        // one horizontal band per cluster
        int noCluster = partition.length;
        int lstart = 100, lend = height;
        int cur_cluster_id, node_id;
        ClusterInfo cluster_info;

        for (int i = 0; i < noCluster; i++) {

            cur_cluster_id = i;
            // Assumes cluster_info_map holds an entry for every partition index 0..noCluster-1. A
            // missing one throws NullPointerException.
            cluster_info = cluster_info_map.get(cur_cluster_id);
            // Label y is the top of band i plus 10% of the band height. For example, height 1000
            // and 9 clusters give a band of 900/9=100, so cluster 2 gets 100+200+10=310.
            int within_y = lstart + i * (lend - lstart) / noCluster + (int) ((lend - lstart) * 0.1 / noCluster);
            cluster_info.setLabelPosition(new Point((int) (0.75 * width + 60), within_y));

            // Starting at the global extremes lets the scan below narrow to the cluster's own
            // earliest and latest year.
            int cluster_lastp_py = cur_max_py;
            int cluster_lastn_py = cur_min_py;
            
			for (int j = 0; j < partition[i].length; j++) {
				// X range  this a rectangle
				node_id = partition[i][j];
				Node node = nodesVec.get(node_id);
                int cur_py = node.getArticle().getPY();
				if (cur_py < cluster_lastp_py)
                    cluster_lastp_py = cur_py;
				if (cur_py > cluster_lastn_py)
                    cluster_lastn_py = cur_py;
				// use sin function
				node.x = 0.75 * width * (cur_py - cur_min_py) / Math.max(cur_max_py - cur_min_py, 1) + 50;
				// The offset inside a band scales with the cluster's silhouette and sin(py*0.7).
				// Nodes of the same year in one cluster therefore share a y.
				float s = (float) (cluster_info.getSilhouette() * Math.sin(cur_py * 0.7));
				node.y = lstart + i * (lend - lstart) / noCluster + (lend - lstart) * 0.1 * s / noCluster;
			}

			int temp_len = cur_max_py - cur_min_py;
			if (temp_len == 0) temp_len = 1;
			// These values are x pixel positions of the cluster's earliest and latest year, not
			// years. They use the same scale as node.x with integer division. For example, with
			// width 1000, years 1990 to 2010 and a cluster spanning 1995 to 2005, start_x is
			// 750*5/20+50=237 and end_x is 425.
			int start_x = (int) (0.75 * width) * (cluster_lastp_py - cur_min_py) / temp_len + 50;
			int end_x = (int) (0.75 * width) * (cluster_lastn_py - cur_min_py) / temp_len + 50;
			cluster_info.setMinYear(start_x);
			cluster_info.setMaxYear(end_x);

			cluster_info_map.put(cur_cluster_id, cluster_info);
		}

		updateCentroid();
		// auto impose the final settings of this viewer
        setAlpha(0.2F);
		ShowCircle = false;
		ShowConvexHull = false;
		RenderCluster = false;
		UseStraightLine = false;
		docNodeSizeScale = 30;
		clusterLabelSizeMin = 15;
		clusterLabelSizeMax = 50;
		ShowCitationGrowthRate = true;
		RendererVectorType = 0;
        //repaint the graph
		repaint();
	}

	public synchronized void layoutTimezoneView() {

		Vector<Point> yVec = null, xVec = null;

		int len = ((int) (width - 100) / intervals.size());
		// Per-year width assumes every interval spans as many years as the first. For example,
		// width 1100 and 5 intervals give len 200, and a 2-year interval gives sub_len 100. An
		// empty intervals list fails here.
		int sub_len = (int) ((len + 0.0f) / (intervals.get(0).getEnd() - intervals.get(0).getBegin() + 1));
		int len_y = (int) ((height - 150 + 0.0f) / intervals.size());
		int sub_len_y = (int) ((len_y + 0.0f) / (intervals.get(0).getEnd() - intervals.get(0).getBegin() + 1));
		// an intuitive distribution for visualizing topical divergence and
		// citation growth
		for (Node node : nodesVec) {
            int cur_py = node.getArticle().getPY();
			// A negative id, meaning no interval matched, keeps d at 1 and still feeds the
			// position formulas.
			int interval_id = PY2Interval(cur_py, intervals);
			int d = 1;
			if (interval_id >= 0) {
				d = cur_py - intervals.get(interval_id).getBegin();
			}
			node.x = interval_id * len + d * sub_len + sub_len * 0.25 + relaxerLevel * Math.random();
			// Later intervals sit higher on screen, so the layout climbs from bottom-left to
			// top-right.
			node.y = height - 200 - interval_id * len_y + d * sub_len_y + sub_len_y * (0.25 + 0.25 * Math.random());
		}
		// the final setting
		UseStraightLine = false;
		docNodeSizeScale = 60;
		clusterLabelSizeMin = 0;
		clusterLabelSizeMax = 0;
		// don't label the clusters in the timezone view
		updateCentroid();
		repaint();
	}

	public void labelAllClusters( int source) {
		if (partition == null) createPartition();
		//reset values
		ShowClusterIDs=false;
		ShowClusterLabels=true;
		ShowConvexHull = true;
		ShowCircle = false;

		int count = partition.length;
		System.err.println("GraphPanel(1525): # of " + count + " clusters processed:");
		// cluster_info_map would be void at loading time
		if (cluster_info_map != null) {
			cluster_info_map.clear();
		}
		labeling = new Labeling(this.signature.getProjectHomePath(), partition);

		int c = 1;
		// Clusters are visited from the last partition row down. Each is found through the node
		// whose ID equals the row's first member.
		for (int i = count - 1; i >= 0; i--) {
			int nid = partition[i][0];
			for(Node n : nodesVec) {
                if (n.getID().equals(String.valueOf(nid))) {
                    labeling = labelSelectedCluster(labeling, n, false, source);

                    System.err.print(c+"...");
                    // Progress prints ten counts per line.
                    if(c %10 == 0) {
                        System.err.print("\n");
                    }
                    c++;
                }
            }

		}
		System.err.print("\n");

		if(LoadClusterInfoToDB) {
			ClusterInfo.loadClusterInfoToDB(signature.getProject(), ClusterTableRows);
			// Rows are dropped once written so they are not loaded again.
			ClusterTableRows = null;
		}
		//get the top VSM term for each cluster
		labeling.getNumOfTerms();
		int numOfTerms = 5;
		String[] result = labeling.getTopVSMTerms(numOfTerms);
		// With no VSM terms, the method returns before setting major labels and without
		// repainting.
		if(result == null) return;

		String summaryInfo="";
		for (Integer cur_cluster_id : cluster_info_map.keySet()) {
			ClusterInfo info=cluster_info_map.get(cur_cluster_id);
			// The result array is indexed by cluster id and must cover every key in the map.
			summaryInfo=result[cur_cluster_id];
			if(summaryInfo.length()>0) {
                info.setMajorLabels(summaryInfo);
            }
            else {
                info.setMajorLabels("...");
            }
			// put it all back
			cluster_info_map.put(cur_cluster_id, info);
		}


		System.err.println("Completed!");
		repaint();
	}

	public void computeLogLikelihoodRatio() {
		Iterator<Integer> it = cluster_info_map.keySet().iterator();
		String cluster_id;
		ClusterInfo cluster_info;
		DecimalFormat df = new DecimalFormat("#.##");// format the log-likelihood
														// ratio value
		int a, b, c, d;
		while (it.hasNext()) {
			Integer key = it.next();

			cluster_info = cluster_info_map.get(key);
			// The inner keys of Word_Cluster_map are cluster IDs as strings, so the ID is compared
			// in that form.
			cluster_id = String.valueOf(cluster_info.getClusterID());
			Vector<WordCount> sumwordCounts = cluster_info.getTerms();
			ContingencyTable table;
			a = b = c = d = 0;
			float MI, bestMI = 0;
			String bestTerm = "...", bestMITerm = "...";
			Vector<TermByLLR> llr_vec = new Vector<TermByLLR>(), MI_vec = new Vector<TermByLLR>();
			int TotalDF = 0;
			// at the first pass, to get the total DF of all the cluster
			for (String term : Word_Cluster_map.keySet()) {
				Map<String, Integer> mapnode = Word_Cluster_map.get(term);
				for (String key_str : mapnode.keySet()) {
					int alldf = mapnode.get(key_str);
					TotalDF += alldf;
				}
			}

			for (String term : Word_Cluster_map.keySet()) {
				Map<String, Integer> mapnode = Word_Cluster_map.get(term);
				// The contingency cells for this term: a is its count in this cluster, b its count
				// in all other clusters, c the counts of every other term in this cluster, and d
				// is TotalDF minus b. For example, 4 here, 6 elsewhere and TotalDF 100 give a=4,
				// b=6, d=94.
				a = 0;
				if (mapnode.containsKey(cluster_id)) {
					a = mapnode.get(cluster_id);
				}
				b = 0;
				for (String key_str : mapnode.keySet()) {
					if (!key_str.equals(cluster_id)) {
						b += mapnode.get(key_str);
					}
				}
				c = 0;
				if (sumwordCounts != null) {
					for (WordCount word_sum_count : sumwordCounts) {
						if (!term.equals(word_sum_count.getWord())) {
							c += word_sum_count.getCount();
						}
					}
				}
				d = TotalDF - b;
				table = new ContingencyTable(a, b, c, d);
				TermByLLR termByLLR = new TermByLLR(table.getLogLikelihood(), table.getPLevel(), term);
				llr_vec.add(termByLLR);
				MI = MutualInfo.MI(a, b, c, d);
				// Because bestMI starts at 0, only a positive MI can replace the "..." default.
				if (bestMI < MI) {
					bestMI = MI;
					bestMITerm = term;
				}

				MI_vec.add(new TermByLLR(MI, 0, term));

			}

			Collections.sort(llr_vec, new TermByLLRComparator());
			StringBuffer buff = new StringBuffer();
			TermByLLR termByLLR_;
			for (int i = 0; i < llr_vec.size(); i++) {
				// At most Labeling.DisplayLLRTermsMax terms are listed, each as "term (llr, p)" in
				// comparator order.
				if (i >= Labeling.DisplayLLRTermsMax) {
					break;
				}
				termByLLR_ = llr_vec.elementAt(i);
				buff.append(termByLLR_.getTerm() + " (" + df.format(termByLLR_.getLlr()) + ", " + termByLLR_.getP() + ")");
				if (!termByLLR_.equals(llr_vec.lastElement())) {
					buff.append("; ");
				}
			}
			cluster_info.setWordByLLR(buff.toString());
			cluster_info.setWordByMI(bestMITerm);

		}

		repaint();
	}

	public void loadEntropy(String projectName, int sizeEntropyThreshold) {
		String sep = File.separator;
		String targetDir = Spring.currentProject.getProjectHomePath();
		String termEntropy = targetDir + sep + projectName;
		File file = new File(termEntropy);
		try {
			FileReader in = new FileReader(file);
			BufferedReader bin = new BufferedReader(in);
			entropy_map = new TreeMap<String, String>();
			String line;
			String[] terms;
			// The first line is a header.
			bin.readLine();
			while ((line = bin.readLine()) != null) {
				terms = line.split(",");
				// threshold is present by users
				if (Float.parseFloat(terms[terms.length - 1]) >= sizeEntropyThreshold) {
					entropy_map.put(terms[0].trim(), terms[1]);
				}
			}
			bin.close();
			in.close();

			Node node;
			String key_str;

			for (int i = 0; i < nodesVec.size(); i++) {
				node = nodesVec.elementAt(i);
				key_str = node.getKey();
				// Only phrase nodes carry entropy. The map is keyed without the "@PHRASE" prefix,
				// and both flags read the same value.
				if (key_str.startsWith("@PHRASE")) {
					key_str = key_str.substring("@PHRASE".length());
					if (entropy_map.containsKey(key_str)) {
						if (UseEntropy) {
							node.setEntropy(Float.parseFloat(entropy_map.get(key_str)));
						}
						if (UseRelativeEntropy) {
							node.setRelativeEntropy(Float.parseFloat(entropy_map.get(key_str)));
						}
					}
				}
				nodesVec.setElementAt(node, i);

			}

			entropy_map.clear();

		} catch (IOException e) {
			System.err.println("GraphPanel(1022):" + e.getMessage());
		}
	}

	public void setDefaultNodeSize() {
		UseEntropy = false;
		UseRelativeEntropy = false;
	}

	public void setPrintToImage(boolean PrintToImage) {
		this.PrintToImage = PrintToImage;
	}

	public void setRelaxerLevel(int relaxerLevel) {
		this.relaxerLevel = relaxerLevel;
		repaint();
	}

	public void setScale(int scale) {
		this.scale = scale;
		repaint();
	}

	public void setDocNodeSizeScale(int docNodeSizeScale) {
		this.docNodeSizeScale = docNodeSizeScale;
		repaint();
	}

	public void setTermNodeSizeScale(int termNodeSizeScale) {
		this.termNodeSizeScale = termNodeSizeScale;
		repaint();
	}

	public void setTermLabelingThreshold(int termLabelingThreshold) {

		this.termLabelThreshold = termLabelingThreshold;
		repaint();
	}

	public void resetNodeSummaryTable() {
		for (int i = 0; i < nnodes; i++) {
			Node node = nodesVec.elementAt(i);
			node.setVisible(true);
			nodesVec.set(i, node);
		}
		spring.fillNodeSummaryTable();
	}

	public int getTermLabelThreshold() {
		return termLabelThreshold;
	}

	public void setDocLabelingThreshold(int docLabelingThreshold) {

		this.docLabelThreshold = docLabelingThreshold;
		repaint();
	}

	public int getDocFontSizeScale() {
		return docFontSizeScale;
	}

	public int getDocLabelThreshold() {
		return docLabelThreshold;
	}

	public int getDocNodeSizeScale() {
		return docNodeSizeScale;
	}

	public void setTermFontSizeScale(int termFontSizeScale) {
		this.termFontSizeScale = termFontSizeScale;
		repaint();
	}

	public int getTermFontSizeScale() {
		return termFontSizeScale;
	}

	public int getTermNodeSizeScale() {
		return termNodeSizeScale;
	}

	public void setDocFontSizeScale(int docFontSizeScale) {
		this.docFontSizeScale = docFontSizeScale;
		repaint();
	}

	public int getRelaxerLevel() {

		return relaxerLevel;
	}

	public double getStressLevel() {
		return stressLevel;
	}

	public void setStressLevel(int stressLevel) {
		// The slider's integer is in thousandths. For example, 5 gives the default 0.005.
		this.stressLevel = stressLevel / 1000.0;
		repaint();
	}

	int findNode(String nid) {
		for (int i = 0; i < nnodes; i++) {
			if (nodesVec.elementAt(i).getID().equals(nid)) {
				return i;
			}
		}
		// An unknown ID is created, so findNode always returns a valid index. IDs must be numeric
		// strings because addNode parses them.
		return addNode(nid);
	}

	int addNode(String nid) {

		int is_article = Integer.parseInt(nid);

		Node node = new Node();

		// Only IDs below 10000 index citations, tops and centrality. Others get a bare node with
		// no position, key or ID set.
		if (is_article < 10000) {

			// Nodes start on an ellipse at a third of the panel size around its center. For
			// example, with 4 rows, id 1 sits at angle pi/2, giving x=width/2 and
			// y=height/3+height/2.
			node.x = width * Math.cos(2 * is_article * Math.PI / mat.rows()) / 3 + width / 2;

			node.y = height * Math.sin(2 * is_article * Math.PI / mat.rows()) / 3 + height / 2;

			node.setID(nid);

			node.setTC(citations[is_article]);
			Article top = tops[is_article];

			if (top != null) {
				// no need to display PY, SO, V, P
				 String key_ = top.getKey().replaceAll(", 1900, SO, V, P", "");
				 top.setKey(key_);

                if (bookmarks != null) {
                    if (bookmarks.contains(key_)) node.Bookmarked = true;
                }

                if(annotations != null) {
                    if(annotations.containsKey(key_)) {
                        String anotation = annotations.get(key_);
                        if(anotation != null) top.setNotes(anotation);
                    }
                }

                // put the top value back
               tops[is_article] = top;

                node.setKey(key_);
				node.setArticle(top);
				node.setLabel();
			} else {
				node.setKey(".");
				node.setLabel();
			}

			node.centrality = centrality[is_article];

		}

		nodesVec.add(node);
		String key = node.getKey();
		// Word nodes are looked up without their "@PHRASE" prefix. A repeated key overwrites the
		// earlier ID.
		if (node.isWord) {
			key = key.substring("@PHRASE".length());
		}
		nodeID_lookup.put(key, Integer.parseInt(node.getID()));

		// Garbage collection is requested once, when the node count reaches the number of
		// articles.
		if (nodesVec.size() == tops.length) {

			Runtime.getRuntime().gc();

		}
		// Returns the index of the node just added. This relies on nnodes matching nodesVec.size()
		// before the add.
		return nnodes++;
	}

	void addEdge(String from, String to, double len, double sim, ColorPair colorpair, int intervalId) {

		Edge edge = new Edge();

		// Unknown endpoints are created here, so edges may add nodes.
		edge.from = findNode(from);
		edge.to = findNode(to);
		edge.len = len;
		edge.sim = sim;
		edge.colorpair = colorpair;
		edge.intervalID = intervalId;
        // insert the edge
		edgesVec.add(edge);
		nedges += 1;
	}

	public void setPlacement() {
		this.placement = new Placement(nodesVec, edgesVec, mat, width, height);
		placement.init();
		// The modal dialogs block the caller; calculate runs only after the first is dismissed.
		JOptionPane.showMessageDialog(null, "Placement processing ... Wait...");
		placement.calculate();
		JOptionPane.showMessageDialog(null, "Placement Completed");

	}

	public void csta_labels_init() {
		FileReader in;
		BufferedReader bin;
		try {
			// load the CSTA labels from it on the local file
			if (signature == null) return;

			String targetDir = signature.getProjectHomePath();
			String filename = targetDir + File.separator + "labels.txt";
			File file = new File(filename);
			// A missing labels file leaves ctsaLabels null, not empty.
			if (!file.exists()) {
				ctsaLabels = null;
				return;
			} else {
				ctsaLabels = new HashMap<String, Category>();
				in = new FileReader(file);
				bin = new BufferedReader(in);
				bin.readLine();// filter the header
				String line, label, description, CSTA_id;
				String[] components;

				while ((line = bin.readLine()) != null) {
					if (line.trim().length() > 0) {
						components = line.trim().split("\t"); 
						// Lines need at least three tab-separated fields: id, label and
						// description.
						if (components.length >= 3) {
							label = components[1].trim();
							description = components[2].trim();
							CSTA_id = components[0].trim();
							int wsIdx = CSTA_id.indexOf(",");
							// When the id contains a comma after its first character, the first
							// character and everything from the comma on are dropped.
							if (wsIdx > 0) {
								CSTA_id = CSTA_id.substring(1,wsIdx).trim();
							}
							Category category = new Category(CSTA_id, label, description);
							ctsaLabels.put(CSTA_id, category);
						}
					}
				}
				bin.close();
				in.close();
			}

		} catch (IOException e) {
			System.err.println("GraphPanel(1247): IO errors when reading the CSTA label file.");

		}
	}

	public void setCSTA_Category(boolean use_CSTA_categories) {
		this.CSTA_Category = use_CSTA_categories;
	}

	// add an edge for every positive entry of the matrix
	public void addEdges() {
		double val, distance;
		int nid1, nid2;
		ColorPair cp = new ColorPair(Color.pink, Color.gray);
		int intervalId = 0;
        DecimalFormat formatter = new DecimalFormat("#.##");

		int N = mat.rows();
		// A single-node matrix has no pairs, so the loop below would never create its node.
		if (N == 1) {
			// since there's no next item from I node, it won't be collected in
			// the addEdge function, so add I here.
			// nodeID is just I
			findNode(String.valueOf(0));
			return;
		}

		for (int i = 0; i < N; i++) {
			// Only the upper triangle is read, so the matrix is treated as symmetric and each pair
			// gives one edge.
			for (int j = i + 1; j < N; j++) {
				nid1 = i;
				nid2 = j;
				String from = String.valueOf(nid1);
				String to = String.valueOf(nid2);
				val = mat.getQuick(i, j);

				if (val > 0) {

					if (periodID == tz) {
						// In the combined period the stored interval ID selects the colour. It
						// must be a valid index into colormaps.
						intervalId = (int) timed.getQuick(i, j);
					} else {
						// otherwise use the current period
						intervalId = periodID;
					}
					ColorPair colorpair = colormaps[intervalId];
					
					// Similarity becomes spring length. Both are rounded to two decimals, so a
					// similarity of 0.873 gives 0.87 and a length of 0.13.
					distance = 1- val ;

					addEdge(from, to, Double.parseDouble(formatter.format(distance)), Double.parseDouble(formatter.format(val)), colorpair, intervalId);

				} else {
					// if edges are empty, AT LEAST put the node information in,
					// otherwise not fixing anything for static particle layout
					// for link view
					findNode(from);
					findNode(to);

				}

			}
		}
	}

	public void resetDamper() {
		damper = 1.0;
	}

	@Override
	public void run() {
		Thread me = Thread.currentThread();
		// for cluster layout used in ClusterPanel
		if (currentView == 0 && Snapshot) {
			layoutClusterView();
			return;
		}
		// for placing the clusters on timeline
		if (currentView == 1) {
			layoutTimelineView();
			return;
		}
		// for generating timezone viewer
		if (currentView == 2) {
			layoutTimezoneView();
			return;
		}

		// The loop ends when relaxer points to another thread, IsStopped is set or Motion is
		// cleared.
		while (relaxer == me && IsStopped == false && Motion == true) {

			// spring算法，找出图的布局
			relax();

			try {
				if (VersionControl.ServerMode) {
                    // relaxer speed control
					Thread.sleep(100);
				} else {
                    // relaxer speed control
					Thread.sleep(100);
				}
				if (touchgraph) {
					// Once damping has settled the motion, the thread idles until something
					// changes damper or maxMotion.
					while (damper < 0.1 && damping && maxMotion < 0.001) {
                        // relaxer speed control
						Thread.sleep(100);
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the relaxer.
				break;
			}
		}

	}

}
