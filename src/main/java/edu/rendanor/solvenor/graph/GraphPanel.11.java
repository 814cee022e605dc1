package edu.rendanor.solvenor.graph;

import solvenor.metrics.EdgeChange;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Clusters;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

	// Set once the node titles have been filled from the CiteSeer database
	boolean CiteSeerDone = false;
	// Switches for exporting cluster info and loading it into the database
	boolean ExportClusterInfo = true;
	boolean LoadClusterInfoToDB = false;
	
	// Mean length of the links between clusters
	double MeanWeakTieStrength = 0;
	int[][] partition;
	int clusterLabelSizeMin = 10;
	int clusterLabelSizeMax = 100;
	
	public boolean Motion = true;
	boolean filterOn = false;
	Vector<String> filterVec = null;
	
	double currentStress = 1;
	// Keep track of the number of iterations
	int step = 0;
	
	// Layout engine
	Spring spring;
	
	public int nnodes;
	public int nedges;
	public Vector<Node> nodesVec=new Vector();
	public Vector<Edge> edgesVec=new Vector();
	
	int[] citations;

	// For display
	int dpi = 1;

	JPopupMenu popup;
	JMenuItem[] popupItems;

    // A set of node id's for excluding certain nodes upon loading
    Set<String> removalSet;
    
    Node AliasPrimary;
    Node AliasSecondary;
	
	Color backgroundColor;
	
	// Show cluster ID codes on the screen
	boolean ShowClusterIDs;
	
	// Toggle for solid link lines
	boolean ShowSolidLine = true;

	private Map<String, EdgeChange> net_layers_map;

	private int net_layers = 0;

	// Node picked with the popup menu
	Node pick;

	
	// Toggler
	public void toggleShowSolidLines() {

		ShowSolidLine = !ShowSolidLine;

	}

	public void setUseUniformedFillColor(boolean useUniformedFillColor) {

		ClusterInfo.setUseUniformedFillColor(useUniformedFillColor);

	}

	/**
	 * Successive loads cycle through two layers. The first load creates the map as layer 0, the
	 * second is layer 1, and the third clears the map and starts again at layer 0.
	 */
	private void loadNetworkLayer(File file) {

		if(net_layers_map == null) {
			net_layers_map = new HashMap<String, EdgeChange>();
			net_layers = 0;
		}
		else {
			net_layers ++;
			if(net_layers == 2) {
				net_layers_map.clear();
				net_layers = 0;
			}
		}
		
		// Color for links of the first layer
		Color color = new Color(1.0f, 0.2f, 0.0f, 0.4f);
		
		// Color for links found in both layers
		Color color2 = new Color(1.0f, 0.8f, 0.1f, 0.9f);
		
		// Color for links of the second layer
		Color color3 = new Color(0.2f, 1.0f, 0.4f, 0.4f);
		
		EdgeChange edge = null;
		
		try {
			
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String str;
			while ((str = br.readLine()) != null) {
				// Each line is one link: from-key, a tab, then to-key. A line without a tab
				// throws, which ends the load at that line; links read before it stay in the map.
				String[] tokens = str.split("\t");
				edge = new EdgeChange(tokens[0], tokens[1], 0.0f, 1.0f);
				edge.setOverLay(true);
				// A key already in the map, from the other layer or repeated within this file, is
				// recoloured as shared and replaces the earlier entry.
				if (net_layers_map.containsKey(edge.getKey())) {
					edge.setColor(color2);
				} else if (net_layers == 0) {
					edge.setColor(color);
				} else {
					edge.setColor(color3);
				}
				net_layers_map.put(edge.getKey(), edge);
			}
			br.close();
			fr.close();
		}
		catch(Exception e) {
			System.err.println("GraphPanel(6447): Unable to load the file " + file.getName() + ".");
		}
		
	}

	public void doSearch(String name,Node n) {
		
		// Store in a temporary vector
		Vector v = new Vector();
		v.add(n);
		
		// This will take care of the rest
		new Search(v, name, spring);
	
	}
	
	/**
	 * Set an alias' primary node
	 */
	private void aliasPrimaryPicked(Node n) {
		AliasPrimary = n;
		
		// The last two popup items are the primary and secondary alias actions, enabled in turn,
		// so a secondary can only be picked after a primary.
		int cc = popupItems.length;
		popupItems[cc-2].setEnabled(false);
		popupItems[cc-1].setEnabled(true);
		repaint();
		
	}

	
	/**
	 * Set an alias' secondary node and save the alias pair to solvenor.alias
	 * @param n
	 */
	private void aliasSecondaryPicked(Node n) {
		
		AliasSecondary = n;
		int cc = popupItems.length;
		popupItems[cc-2].setEnabled(true);
		popupItems[cc-1].setEnabled(false);
		
		// Save this info in a file
		try {
			
			if(AliasPrimary != null && AliasSecondary != null && 
					AliasPrimary != AliasSecondary) {

				File file = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.alias");
				
				FileReader fr;
				BufferedReader br;
				String line;
				Set<String> aliases = new HashSet<String>();

				// Lines starting with "#" are dropped when the file is read, so they do not
				// survive the rewrite below.
				if(file.exists()) {
					fr = new FileReader(file);
					br = new BufferedReader(fr);
					while ((line = br.readLine()) != null) {
						if(line.startsWith("#")) continue;
						aliases.add(line);
					}
					fr.close();
					br.close();
				}

				// Each pair is stored as "primaryKey#secondaryKey". The set drops duplicate pairs,
				// but its write order is not the order they were added.
				aliases.add(AliasPrimary.getKey()  + "#" + AliasSecondary.getKey());

				FileWriter fw = new FileWriter(file);
				BufferedWriter bw = new BufferedWriter(fw);

				Iterator<String> itr = aliases.iterator();
				while(itr.hasNext()) {
					bw.write((String)itr.next() + "\n");
				}
				bw.flush();
				bw.close();

				JOptionPane.showMessageDialog(null, "The alias will be in effect when you run GO! next time." );
			}
			else {
				JOptionPane.showMessageDialog(null, "Invalid selection. Try again." );
			}
			
		}
		catch(IOException ioe) {
			
		}
		
		repaint();

	}
	
	/**
	 * Update node removal list
	 */
	private void updateExclusionList() {
		int index = findNode(pick.getID());
		removalSet.add(String.valueOf(index));
		String key = pick.getKey();
		
		// Merge the picked key with the keys already in the exclusion file
		Set<String> key_list = new TreeSet<String>();
		// Keys are upper-cased before going into the sorted set, so keys differing only in case
		// are written once.
		key_list.add(key.toUpperCase());
		
		File file = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.exclusion");
		try {
			FileReader fr = null;
			BufferedReader br = null;
			String line;
			if(file.exists()) {
				fr = new FileReader(file);
				br = new BufferedReader(fr);
				while ((line = br.readLine()) != null) {
					key_list.add(line.toUpperCase());
				}
				fr.close();
				br.close();
			}
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			Iterator<String> itr = key_list.iterator();
			while(itr.hasNext()) {
				bw.write((String)itr.next() + "\n");
			}
			bw.flush();
			bw.close();
			JOptionPane.showMessageDialog(null, "The node will be excluded when you run GO! next time." );
			
		} 
		catch (IOException ioe) {
		}

		repaint();
		
	}


	public void filtering(boolean flag, Vector<String> filterVec)
	{
		this.filterOn = flag;
		this.filterVec = filterVec;
		repaint();
	}
	

	/**
	 * Fill node titles and authors from the CiteSeer database
	 */
	public void fillTitlesWithCiteseer() {

		CiteseerDB csdb;
		
		String URL = null;

		csdb = new CiteseerDB();

		for(int i=0;i < nnodes;i++) {

			Node n = (Node)nodesVec.elementAt(i);
			Article article = n.getArticle();
			URL = article.getSO().toLowerCase();
			
			// Only a leading run of CiteSeer nodes is filled; the loop stops at the first node
			// from any other source.
			if(URL.startsWith("http://citeseer")) {
				String VL = article.getVL();
				String TI = "";
				if(VL != null) {
					TI = csdb.getTitle(VL);
					if(TI != null) {
						String[] tis=
							article.getAU().split("_");
						// The author keeps the part before the first "_", with hyphens turned into
						// spaces: "A-B_C" becomes "A B".
						article.setAU(tis[0].replace("-", " "));
						article.setTI(TI);
						n.setArticle(article);
						nodesVec.set(i,n);
					}
				}
			}
			else {
				// Non-citeseer... exit
				break;
			}
		}

		// Closing CiteSeer
		csdb.close();
		CiteSeerDone = true;
		
	}
	
	public double getCurrentStressLevel() {
		
		return currentStress;
		
	}
	
	public int getCurrentIterationCount() {
		
		return step;
		
	}
	
	/**
	 * The fisheye distortion equation.
	 */
	private double fisheye(double x, double xf, double k, double a, double b) {
		// With k = 0 there is no distortion.
		if (k == 0)
			return x;
		int which = (x < xf) ? 1 : 0;
		// d is the span from the focus to the edge on x's side. A focus lying on that edge gives d
		// = 0, so the whole range is used instead.
		double d = (which == 1) ? (xf - a) : (b - xf);
		if (d == 0)
			d = (b - a);
		double xd = (which == 1) ? -1 : 1;
		// This is d*(k+1)*t/(k*t+1) with t = |x-xf|/d. For a=0, b=100, xf=50, k=1 and x=75: t=0.5,
		// giving 50 + 50*2/3 = 83.3. Edges map to themselves (t=1). At x == xf, 1/0 is Infinity,
		// so the offset is 0 and the focus stays put.
		xd = xd * d * ((k + 1) / (k + (1 / (Math.abs(x - xf) / d))));
		xd = xd + xf;
		return xd;
	}
	
	/**
	 * Fish eye function by x
	 */
	protected double distortX(double x, double distParam, Point2D pFocus, Rectangle2D r) {
		return fisheye(x, pFocus.getX(), distParam, r.getMinX(), r.getMaxX());
	}

	/**
	 * Fish eye function by y
	 */
	protected double distortY(double y, double distParam, Point2D pFocus, Rectangle2D r) {
		return fisheye(y, pFocus.getY(), distParam, r.getMinY(), r.getMaxY());
	}
	
	
	public void setBackgroundColor(Color c) {
		
		backgroundColor = c;
		repaint();
		
	}
    
	public int[] getCitations() {
		
		return citations;
		
	}

	public void setMotion(boolean b) {
		
		Motion = b;
		
	}

	public void linkEnhancement(int[][] partition) {
		
		int cluster_count = partition.length;
		int ntheClusters[] = new int[nnodes];
		for(int i=0;i<cluster_count;i++) {
			for(int j=0;j<partition[i].length;j++) {
				// Nodes in no partition keep the default cluster 0.
				ntheClusters[partition[i][j]] = i;
			}
		}
		
		Edge edge = null;
		int from=-1, to=-1;
		MeanWeakTieStrength = 0;
		// The count starts at 1, so the mean divides by (inter-cluster links + 1) and is 0 rather
		// than NaN when there are none.
		double weakTieCount = 1;
		for(int i=0;i<nedges;i++) {
			edge = (Edge)edgesVec.elementAt(i);
			from = edge.from;
			to = edge.to;
			// Links within a cluster shrink by 10 and links between clusters grow by 100, e.g. 2
			// becomes 0.2 or 200. Each call scales the current lengths again, so repeated calls
			// compound.
			if(ntheClusters[from] == ntheClusters[to]) {
				// Compress current distance by 10x
				edge.len /= 10.0;
			}
			else {
				edge.len *= 100.0; // Stretch it by 100x
				weakTieCount++;
				MeanWeakTieStrength += edge.len;
			}
			edgesVec.set(i, edge);
		}
		
		MeanWeakTieStrength /= weakTieCount;
		paintImmediately(this.getBounds());
	}
	
	public void clusterRenderer(int[][] partition) {
		
		this.partition = partition;
		
		Map<String, Color> node_color = new HashMap<String, Color>();
		int cluster_count = partition.length; // How many clusters

		Color[] color = new Color[cluster_count];

		// rainbow colors
		for (int c = 0; c < color.length; c++) {
			// Integer ramp from blue to red. With 4 clusters, i = 0, 63, 127, 191.
			int i = c * 255 / color.length;
			color[c] = new Color(i, 0, 255 - i);
		}

		// cluster ID of nodes
		int ntheClusters[] = new int[nnodes];

		for (int cluster = 0; cluster < cluster_count; cluster++) {
			for (int i = 0; i < partition[cluster].length; i++) {
				ntheClusters[partition[cluster][i]] = cluster;
				node_color.put(String.valueOf(partition[cluster][i]), color[cluster]);
			}
		}
		
		Node n = null;
		for(int i=0;i<nnodes;i++) {
			n = (Node)nodesVec.elementAt(i);
			// Fill the cluster ID's
			n.setClusterID(ntheClusters[Integer.parseInt(n.getID())]);

			// Fill in node colors
			Color c = node_color.get(n.getID());
			// A node in no partition is drawn light gray but still gets cluster ID 0.
			if(c != null) n.setColor(c);
			else n.setColor(Color.lightGray);
		}
		
		setNumOfClusterField(cluster_count);
		setDocNodeSizeScale(5);
		setAlpha(1.0f);
		
		// Enhance the links between clusters
		linkEnhancement(partition);
		
		this.paintImmediately(this.getBounds());
		
	}


	public void setShowClusterIDs(boolean flag) {
		
		ShowClusterIDs = flag;
		
	}

	public void toggleShowClusterIDs() {
		
		ShowClusterIDs = !ShowClusterIDs;
		
	}
	
	public void showClusterInfo(String projectHome) {
		
		Clusters ci = new Clusters();
		ci.setClusterInfoMap(getCluster_info_map());
		ci.setSource(this.getSource());
		ci.setProjectHome(projectHome);
		ci.setGraphTable(new GraphTable(nodesVec, projectHome));
		ci.init();
		ci.buildTable();
		ci.showTable();
		
	}
	
	public void setEnableExportClusterInfo(boolean flag) {
		ExportClusterInfo = flag;
	}
	public boolean isExportClusterInfo(){
		return ExportClusterInfo;
	}
	
	public void setEnableLoadClusterInfoToDB(boolean flag) {
		LoadClusterInfoToDB = flag;
	}
	
	public void setClusterLabelSizeMin(int clusterLabelSizeMin) {
		
		this.clusterLabelSizeMin = clusterLabelSizeMin;
		repaint();
		
	}
	
	public void setClusterLabelSizeMax(int clusterLabelSizeMax) {
		
		this.clusterLabelSizeMax = clusterLabelSizeMax;
		
		repaint();
		
	}
	public int getClusterLabelSizeMin(){return this.clusterLabelSizeMin;}
	public int getClusterLabelSizeMax(){return this.clusterLabelSizeMax;}
	
	
class PopupPrintListener implements PopupMenuListener {
		
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			System.out.println("Popup menu will be visible!");
		}
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			System.out.println("Popup menu will be invisible!");
		}
		public void popupMenuCanceled(PopupMenuEvent e) {
			System.out.println("Popup menu is hidden!");
		}
	}

	class MousePopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			checkPopup(e);
		}
		public void mouseClicked(MouseEvent e) {
			checkPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			checkPopup(e);
		}

		private void checkPopup(MouseEvent e) {

			if (e.isPopupTrigger()) {

				popup.show(GraphPanel.this, e.getX(), e.getY());

				double distance, closestDistance = Double.MAX_VALUE;
				Node cur;

				int xx = dpi*getInvertedX((int)e.getX());
				int yy = dpi*getInvertedY((int)e.getY());

				Point2D p0 = getInverted(e.getX(),e.getY());
				int x0 = (int)p0.getX();
				int y0 = (int)p0.getY();
				
				// Pick the node closest to the click position
				for (int i=0; i<nnodes; i++) {

					cur = (Node)nodesVec.elementAt(i);

					// Squared distance is enough for comparison; on a tie the first node wins.
					distance = (cur.x - x0)*(cur.x -x0)+
					(cur.y - y0)*(cur.y- y0);

					if (distance < closestDistance) {
						closestDistance = distance;
						pick = cur;
					} 
				}

				
				// pick is not cleared before the search, so with no nodes the previous pick
				// remains. It is null only if nothing was ever picked.
				if(pick == null) {
					System.err.println("No node picked.");
					return;
				}
				
				}
			}
		}

}
