/*
 * Holds one cluster of graph nodes for display and export: the member nodes, their integer screen
 * points, the convex hull and centroid derived from those points, label strings for the cluster
 * table, and year and silhouette statistics. The constructor fills the points and index map and
 * derives hull and centroid; update, move and detectCollision later change points and keep hull,
 * centroid and node coordinates in step. The paint methods draw a hull polygon or a circle from
 * the hull points. The export methods read the project's serialized article containers to find the
 * articles that cite members, and write them to a file, the clusters table or an average year.
 */
package edu.rendanor.solvenor.viz;

import solvenor.io.database.Database;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.ConvexHullTest;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.project.Projects;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ClusterInfo implements Serializable {
	
	private static final long serialVersionUID = 9000L;
	public static int start = 0;
	public static int end = 0;
	
	
	public static int NoLabel = 0;
	public static int LabelByFreq = 1;
	public static int LabelByLLR = 2;
	public static int LabelByMI = 3;
	
	public static int getUseUniformedFillColor = NoLabel; 
	
	/**
	 * Sets the same static flag as useUniformedFillColor, so the choice applies to every cluster
	 * at once.
	 */
	public static void setUseUniformedFillColor(boolean uufc){
		UseUniformedFillColor = uufc;
	}
	
	
	Vector<Node> nodes;
	/**
	 * Maps a node ID to its slot in nodes and points; update relies on slot i of points belonging
	 * to node i.
	 */
	Map<String,Integer> membersID;
	Point centroid;
	Point labelPosition;
	
	Point[] points;
	Point[] hull_points;
	
	//kept as String so it can be displayed in the cluster table directly
	//without additional format conversion
	String MajorLabels;
	String MinorLabels;
	String LLR;
	String MI;
	
	Vector<WordCount> terms;
	
	int cluster_id;
	int size;

	Color fill_color; 
	public static Color uniformed_fill_color = new Color(75,180,255);

	/**
	 * Static, so paintConvexHull uses the uniform fill color or each cluster's own color for all
	 * clusters together.
	 */
	private static boolean UseUniformedFillColor = false;
	
	boolean Highlight = false;
	boolean PreHighlight = false;
	boolean ShowLabel = true;
	public void setAvgCiteeYear(float avgCiteeYear) {
		this.avgCiteeYear = avgCiteeYear;
	}

	public void setAvgCiterYear(float avgCiterYear) {
		this.avgCiterYear = avgCiterYear;
	}

	public float getAvgCiteeYear() {
		return avgCiteeYear;
	}

	public float getAvgCiterYear() {
		return avgCiterYear;
	}

	
	/**
	 * Starts at -1, meaning not yet computed; findAvgCiterYear only does its work while the value
	 * is still -1 or lower.
	 */
	float avgCiterYear;
	float avgCiteeYear;
	public static String[] header = { "Select", "Cluster ID", "Size", "Silhouette", "mean(Year)",
		"Top Terms (tf*idf weighting)", "Top Terms (log-likelihood ratio, p-level)", "Terms (mutual information)"};
	int min_year;
	int max_year;
	float silhouette;
	float p;
	float loglikelihood;

	/**
	 * Node coordinates are truncated to int points. avgCiteeYear is the floored mean publication
	 * year of the members that have an article; for example, years 2001 and 2004 give 2002. The
	 * cluster's fill color and ID come from the first node, so an empty vector makes firstElement
	 * throw. Hull and centroid are computed only after all points are filled.
	 */
	public ClusterInfo(Vector<Node> _nodes) {
		nodes = _nodes;
		size = nodes.size();
		points = new Point[size];
		membersID = new HashMap<String,Integer>();
		avgCiterYear = -1;
		avgCiteeYear = 0;
		int count =0;
		for(int i=0;i<size;i++){
			Node node = nodes.elementAt(i);
			membersID.put(node.getID(), new Integer(i));
			points[i] = new Point((int) node.x, (int) node.y);
			
			Article article = node.getArticle();
			if (article != null) {
				avgCiteeYear += article.getPY();
				count++;
			}
		}
		if (count > 0) {
			avgCiteeYear = (float) Math.floor(avgCiteeYear / count);
		}
		
		Node node = nodes.firstElement();
		fill_color = node.getColor();

		cluster_id = node.getClusterID();
		findHullPoints();
		findCentroid();
		setLabelPosition(new Point(0,0));
	}
	
	public static void useUniformedFillColor(boolean flag){
		UseUniformedFillColor = flag;
	}
	
	public static boolean getUseUniformedFillColor(){
		return UseUniformedFillColor;
	}
	
	public void setShowLabel(boolean flag){
		ShowLabel = flag;
	}
	
	public boolean isShowLabel(){
		return ShowLabel;
	}
	
	/**
	 * Takes the mean of the points and truncates it to int; for example, (0,0) and (3,1) give
	 * (1.5, 0.5), which becomes (1,0).
	 */
	public void findCentroid(){
		double cx=0,cy=0;
		for(Point p: points){
			cx += p.getX();
			cy += p.getY();
		}
		centroid = new Point((int)(cx/size), (int)(cy/size));
	}
	
	/**
	 * Moves one member's point to the node's current position, then recomputes hull and centroid.
	 * IDs that are not members are ignored.
	 */
	public void update(Node node){
		String id = node.getID();
		if(membersID==null){
			JOptionPane.showMessageDialog(null, "Cannot update cluster info in this mode.");
			return;
		}
		if(!membersID.containsKey(id)){
			return;
		}
		int i = membersID.get(id).intValue();
		points[i] = new Point((int) node.x, (int) node.y);
		findHullPoints();
		findCentroid();
	}

	public int getClusterID() {
		return cluster_id;
	}

	public int getClusterSize() {
		return size;
	}

	public Point getCentroid() {
		return centroid;
	}

	public String getMajorLabels() {
		return MajorLabels;
	}

	public String getMinorLabels() {
		return MinorLabels;
	}

	public void setMajorLabels(String MajorLabels) {
		this.MajorLabels = MajorLabels;
	}

	public void setMinorLabels(String MinorLabels) {
		this.MinorLabels = MinorLabels;
	}

	public void setMinYear(int min_year) {
		this.min_year = min_year;
	}

	public void setMaxYear(int max_year) {
		this.max_year = max_year;
	}

	public int getMinYear() {
		return min_year;
	}

	public int getMaxYear() {
		return max_year;
	}

	public Polygon getConvexHull() {
		return null;
	}

	public void paint(Graphics2D g) {
		g.drawString(MajorLabels, centroid.x, centroid.y);
	}

	/**
	 * The cells line up with header: cell 0 is the unchecked Select box and cell 4 is the mean
	 * cited-article year. For example, a silhouette of 0.71236 shows as "0.712".
	 */
	public Object[] toTableRow() {
		Object[] row = new Object[header.length];
		row[0] = new Boolean(false);
		row[1] = String.valueOf(cluster_id);
		row[2] = String.valueOf(size);
		row[3] = new DecimalFormat("#.###").format(silhouette);
		row[4] = new DecimalFormat("#.#").format(avgCiteeYear);
		row[5] = MajorLabels;
		row[6] = LLR;
		row[7] = MI;
		return row;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("cluster_" + cluster_id + ": " + MajorLabels);
		return sb.toString();
	}

	/**
	 * @return the points
	 */
	public Point[] getPoints() {
		return points;
	}

	public float getPLevel() {
		return p;
	}
	
	public void setPLevel(float _p) {
		p = _p;
	}

	public void setLogLikelihood(float loglikelihood) {
		this.loglikelihood = loglikelihood;
	}

	public float getLogLikelihood() {
		return loglikelihood;
	}

	/**
	 * Copies the points into a Vector for ConvexHullTest and replaces hull_points with the hull it
	 * returns.
	 */
	public void findHullPoints() {
		ConvexHullTest cht = new ConvexHullTest();
		Vector<Point> points_list = new Vector<Point>();
		for(Point p : points){
			points_list.add(p);
		}
		
		cht.initPoints(points_list);
		hull_points = cht.getHullPoints();
	}

	public Point[] getHullPoints() {
		return hull_points;
	}
	
	//draw a circle around the cluster; clusters with a silhouette below 0.5 are skipped
	public void paintCircle(Graphics2D g2, float mylayeralpha, int zoomRatio){
		if(centroid==null){
			return;
		}
		if(hull_points==null){
			return;
		}
		
		if(silhouette<0.5){
			return;
		}
		
		Stroke selectionStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[] { 5, 3 }, 0);
		Stroke edgeStroke = new BasicStroke(1,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

		int x= centroid.x;
		int y= centroid.y;
		//find the largest radius
		float r = 0;
		for(Point p : hull_points){
			float d = distance(p,centroid);
			if(d> r){
				r = d;
			}
		}
		
		// The cast applies to r+5 before doubling; for example, r=10.4 gives (int)15.4=15 and then
		// 30, and the oval's bounding box is then 60 units wide before zoom.
		int radius = (int)(r+5)*2;
		
		AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F);
		// draw fillings
		g2.setComposite(ac1);
		// Highlight takes precedence over PreHighlight. The fill here is always the fixed blue and
		// ignores the uniform-color setting.
		if (Highlight) {
			g2.setColor(Color.red);
		}else if(PreHighlight){
			g2.setColor(Color.yellow);
		}else{
			g2.setColor(new Color(75,180,255));
		}
		
		// Offsets are taken in cluster coordinates first and then multiplied by zoomRatio, so the
		// circle scales around the origin.
		g2.fillOval((x-radius)*zoomRatio, (y-radius)*zoomRatio, 2*radius*zoomRatio, 2*radius*zoomRatio); 
		
		ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F);
		g2.setComposite(ac1);
		if (Highlight) {
			g2.setColor(Color.red);
		}else if(PreHighlight){
			g2.setColor(Color.yellow);
		}else{
			g2.setColor(new Color(150,200,255));//blue
		}
		// A dashed stroke marks a pre-highlighted cluster; otherwise the stroke is solid.
		if(PreHighlight){
			g2.setStroke(selectionStroke);
		}else if (edgeStroke != null) {
			g2.setStroke(edgeStroke);
		}
		
		g2.drawOval((x-radius)*zoomRatio, (y-radius)*zoomRatio, 2*radius*zoomRatio, 2*radius*zoomRatio); 
		

		// Sets the composite back to the caller's layer alpha, so later drawing does not inherit
		// the 0.8 outline alpha.
		ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mylayeralpha);
		// set alpha

		g2.setComposite(ac1);
	}
	
	
	/**
	 * Scales each hull point by zoomRatio and fills the polygon at half opacity, using either the
	 * shared uniform color or this cluster's color. It then outlines the polygon in light blue
	 * with a 2-pixel round stroke and sets the composite back to the layer alpha. It skips
	 * low-silhouette clusters in the same way as paintCircle.
	 */
	public void paintConvexHull(Graphics2D g2, float mylayeralpha, int zoomRatio) {
		
		if(hull_points==null){
			return;
		}
		
		
		if(silhouette<0.5){
			return;
		}


		int n = hull_points.length;
		int[] x = new int[n];
		int[] y = new int[n];
		for(int i=0;i<n;i++){
			Point p = hull_points[i];
			x[i] = p.x*zoomRatio;
			y[i] = p.y*zoomRatio;
		}
		
		Polygon convexHull = new Polygon(x,y,n);
		
		int linetype = BasicStroke.JOIN_ROUND;

		// create alpha composite
		AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
		// draw fillings
		g2.setComposite(ac1);
		
		if(UseUniformedFillColor){
			g2.setColor(uniformed_fill_color);
		}else{
			g2.setColor(fill_color);
		}
		g2.fillPolygon(convexHull);
		

		// draw outlines
		int thickness = 2;
		ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F);
		g2.setComposite(ac1);
		g2.setColor(new Color(150,200,255));//blue
		Stroke s1 = new BasicStroke(thickness, BasicStroke.CAP_ROUND, linetype);
		g2.setStroke(s1);
		g2.drawPolygon(convexHull);

		ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mylayeralpha);
		// set alpha
		g2.setComposite(ac1);
	}
	
	public void setTerms(Vector<WordCount> terms){
		this.terms = terms;
	}
	
	public Vector<WordCount> getTerms(){
		return terms;
	}
	
	public void setWordByLLR(String LLR) {
		this.LLR = LLR;
	}

	public void setWordByMI(String MI) {
		this.MI = MI;
		
	}
	
	public String getWordByLLR(){
		return LLR;
	}
	
	public String getWordByMI(){
		return MI;
	}
	
	/* insert the cluster records of the current project unless the clusters table already has some */
	public static void loadClusterInfoToDB(Projects projects, Vector<String> list){
		String project = projects.getCurrentProjectTitle();
		String folder = projects.getProjectDirectoryPath();

		//connect database
		String tname = "wos";
		Database database = null;
		if(!Database.Exists(tname)){
			database = new Database(tname);
			database.createTables();
		}else{
			database = new Database(tname);
		}
		
		int count =0;
		// Each entry in list is expected to be four values joined by "','", which is the shape
		// exportClusterInfoToDB produces.
		String query = "SELECT count(*) FROM clusters WHERE project='"+String.valueOf(project).replace("'", "''")+"'";
		count = Integer.parseInt(database.validateToString(query).trim());
		if(count==0){
			database.insertCluster(list,project);
			
			count = Integer.parseInt(database.validateToString(query).trim());
			database.shutdown();
			System.err.println("ClusterInfo(390): The clusters table has "+count+" records from the project "+project);
		}else{
			System.err.println("ClusterInfo(314): "+count+" records in clusters.");
			database.shutdown();
		}
		
		
	}
	
	/*
	 * Package the information of this cluster into a list 
	 */
	public Vector<String> exportClusterInfoToDB(Projects projects) {
		// The space file holds an array of maps from article ID to Article. For each member
		// article, every ID on its cited-by list is looked up in every map, and each hit adds one
		// entry, so the same citing article can appear more than once. Returns null when the file
		// is missing or on any exception.
		try{
			Vector<String> clusterInfo = new Vector<String>();
			String project = projects.getCurrentProjectTitle();
			String folder = projects.getProjectDirectoryPath();
			File inputFile = new File(folder+File.separator+"solvenor.space");
			if(!inputFile.exists()){
				return null;
			}
			FileInputStream fis = new FileInputStream(inputFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Map<String,Article>[] articleContainers = null;
			articleContainers = (Map<String,Article>[]) ois.readObject();
			ois.close();
			fis.close();
			Iterator<Node> iter = nodes.iterator();
			while(iter.hasNext()){
				Node node = iter.next();
				Article article = node.getArticle();
				if(article == null){
					continue;
				}
				Vector<String> citedby = article.getCitedByList();
				for(String id: citedby) {
					for(Map<String,Article> articleContainer: articleContainers) {
						if(articleContainer.containsKey(id)){
							Article a = articleContainer.get(id);
							clusterInfo.add(this.cluster_id+"','"+a.getUT()+"','"+this.size+"','"+project);
						}
					}
				}
			}
			return clusterInfo;
		}catch(Exception e){
			System.err.println("ClusterInfo(367): "+e.getMessage());
			return null;
		}
		
	}
	
	/*
	 * Export the citing articles of this cluster to a local file in the format exported from ISI Web of Science 
	 * This method can separate the citing articles per cluster
	 * 
	 */
	public void exportClusterInfo(String folder) {
		// Uses the same cited-by lookup as exportClusterInfoToDB, but gathers records into a
		// HashSet, so each distinct citing record is written once, in no fixed order. The output
		// is clusters/<cluster_id>.txt under the folder, replacing any earlier file. If the
		// directory cannot be created, nothing is written.
		try{
			File inputFile = new File(folder+File.separator+"solvenor.space");
			if(!inputFile.exists()){
				return;
			}
			FileInputStream fis = new FileInputStream(inputFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Map<String,Article>[] articleContainers = null;
			articleContainers = (Map<String,Article>[]) ois.readObject();
			ois.close();
			fis.close();
			Set<String> clusterArticles = new HashSet<String>();
			FileWriter fw = null;
			BufferedWriter bw = null;
			Iterator<Node> iter = nodes.iterator();
			while(iter.hasNext()){
				Node node = iter.next();
				Article article = node.getArticle();
				if(article == null){
					continue;
				}
				Vector<String> citedby = article.getCitedByList();
				for(String id: citedby) {
					for(Map<String,Article> articleContainer: articleContainers) {
						if(articleContainer.containsKey(id)){
							Article a = articleContainer.get(id);
							String import_format = a.toISIExportFormat(false);
							clusterArticles.add(import_format);
						}
					}
				}
			}
			String folder_cluster = folder + File.separator + "clusters";
			File F = new File(folder_cluster);
			if(!F.exists()){
				if(!F.mkdirs()){
					return;
				}
			}
			File file = new File(folder_cluster + File.separator + this.cluster_id + ".txt");
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			Iterator<String> iterCitedby = clusterArticles.iterator();
			while(iterCitedby.hasNext()){
				bw.write(iterCitedby.next()+"\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}catch(Exception e){
			System.err.println("ClusterInfo(462): "+e.getMessage());
		}
		
	}
	
	/**
	 * Fills avgCiterYear only once; after a value above -1 is set here or through setAvgCiterYear,
	 * later calls return at once.
	 */
	public void findAvgCiterYear(String folder){
		if(this.avgCiterYear>-1){
			return;
		}
		try{
			File inputFile = new File(folder+File.separator+"solvenor.space");
			if(!inputFile.exists()){
				return;
			}
			FileInputStream fis = new FileInputStream(inputFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Map[] articleContainers = null;
			
			articleContainers = (Map[]) ois.readObject();
			ois.close();
			fis.close();
			Set<String> clusterArticles = new HashSet<String>();
			Iterator<Node> iter = nodes.iterator();
			float total = 0;
			int count = 0;
			while(iter.hasNext()){
				Node node = iter.next();
				Article article = node.getArticle();
				if(article == null){
					continue;
				}
				Vector<String> citedby = article.getCitedByList();
				for(String id: citedby) {
					for(int i=0;i<articleContainers.length;i++) {
						Map articleContainer = articleContainers[i];
						if(articleContainer.containsKey(id)){
							
							Article a = (Article) articleContainer.get(id);
							String import_format = a.toISIExportFormat(false);
							clusterArticles.add(import_format);
							// Each match adds to the total, so a citer found for two members or in
							// two maps is counted twice. For example, hits in years 2000, 2002 and
							// 2002 give 2001.33; unlike the cited-year mean, this value is not
							// floored.
							total += a.getPY();
							count++;
						}
					}
				}
			}
			
			// With no hits, the value stays at -1.
			if(count>0){
				this.avgCiterYear = total / count;
			}
		}catch(Exception e){
			System.err.println("ClusterInfo(503): "+e.getMessage());
		}
		
	
	}

	public void setHighlight(boolean highlight) {
		Highlight = highlight;
	}
	
	public void setLabelPosition(Point point){
		labelPosition = point;
	}
	
	public Point getLabelPosition(){
		return labelPosition;
	}
	
	public void setPreHighlight(boolean preHighlight) {
		PreHighlight = preHighlight;
	}
	
	/** euclidean distance */
	private float distance(Point p,Point q) { 
	    return (float)Math.sqrt((p.x-q.x)*(p.x-q.x) + (p.y-q.y)*(p.y-q.y));
	}
	
	/**
	 * r starts at 13 and shrinks to this cluster's nearest hull-to-centroid distance. Any hull
	 * point of ci closer than r to this centroid is a collision. select_r, which also starts at
	 * 13, tracks the closest such point. The shift is r minus select_r along the line from this
	 * centroid to ci's centroid; for example, r=8 and a nearest point at 5 push ci by 3 units. A
	 * larger ci is left in place, and ci is returned in every case.
	 */
	public ClusterInfo detectCollision(ClusterInfo ci){
		
		
		boolean collision = false;
		float r = 13; //initial radius
		float select_r = r;
		int idx = 0;
		float theta = 0;
		float d= 0;
		
		//smallest distance from this cluster's hull to its centroid
		for(int i=0;i < hull_points.length;i++){
			d = distance(hull_points[i],this.centroid);
			if(d<r){
				r=d;
			}
		}
		
		
		//check the other cluster's hull points
		Point[] hull_points = ci.getHullPoints();
		int n = hull_points.length;
		for(int j=0;j<n;j++){
			d = distance(hull_points[j],this.centroid);
			if(d<r){
				collision = true;
				if(d<select_r){
					select_r = d;
					idx = j;
				}
			}
		}
		
		
		if(collision){
			//When there are many points of conflict, we choose the one which is closest to this cluster
			
			double angle = Math.atan2(ci.centroid.y-this.centroid.y, ci.centroid.x-this.centroid.x); 
			float dx = (r-select_r)*(float)Math.cos(angle);
			float dy = (r-select_r)*(float)Math.sin(angle);
				

			//if others are larger than this node
			//do nothing
			if(ci.size>this.size){
				return ci;
			}

			//move the other cluster along this angle
            return this.move(ci,dx,dy);
		}else{
			return ci;
		}
	}
	
	/**
	 * Shifts ci's points and current hull points in place by (dx, dy) with int truncation, rather
	 * than recomputing the hull. It then recomputes ci's centroid and copies the new points back
	 * into ci's nodes.
	 */
	public ClusterInfo move(ClusterInfo ci,float dx, float dy){
		int i;
		Point[] pts = ci.getPoints();
		Point[] hps = ci.getHullPoints();
		int n = pts.length;

		
		for(i=0;i<n;i++){
			pts[i]= new Point((int) (pts[i].x + dx), (int) (pts[i].y + dy));
		}
		ci.points = pts;
		
		n = hps.length;
		for(i=0;i<n;i++){
			hps[i]= new Point((int) (hps[i].x + dx), (int) (hps[i].y + dy));
		}
		ci.hull_points = hps;
		ci.findCentroid();
		
		ci.updateNodes();
		return ci;
	}
	
	/**
	 * Relies on points[i] belonging to nodes[i], the order the constructor set up, to write
	 * positions back onto the node objects.
	 */
	private void updateNodes(){
		Node n = null;
		for (int i = 0; i < nodes.size(); i++) {
			n = nodes.elementAt(i);
			n.x = points[i].x;
			n.y = points[i].y;
			nodes.set(i, n);
		}
	}

	public Map<String,Integer> getMembersID() {
		return membersID;
	}

	public Vector<Node> getNodes() {
		return nodes;
	}

	public void setSilhouette(float silhouette) {
		// Both paint methods skip drawing when this value is below 0.5.
		this.silhouette = silhouette;
	}
	public float getSilhouette() {
		return silhouette;
	}

	public static void setUniformedFillColor(Color color) {
		uniformed_fill_color = color;
	}



}
