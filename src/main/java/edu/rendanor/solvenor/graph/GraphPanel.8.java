package edu.rendanor.solvenor.graph;

import Jama.SingularValueDecomposition;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.EdgeChange;
import solvenor.text.CiterInfo;
import solvenor.text.LabelTextItem;
import solvenor.text.Labeling;
import solvenor.text.SVD;
import solvenor.text.lsa.Composite;
import solvenor.text.lsa.LSA;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

    boolean proportionalFont = false;
    
    boolean LegendOn = true;

    Labeling labeling; // labeling assign terms to clusters

    int[][] partition;  // a partition of nodes, so that each subset of node
                        // indices belongs to a cluster.

    Signature signature; // signature contains information about a
                         // dataset

    public boolean IsStopped = false; // true if the spring embedding is stop;

    public boolean Motion = true; // true for animation

    int ClusterLabelType; // which labeling method

    double currentStress = 1.0;
    double lastStress = 1.5;
    int step = 0;

    String selectedRepository; 
    
    AffineTransform scaleAT;

    Marquee marquee = new Marquee();

    boolean MarqueeOn = false;
    
    Vector<Node> selectedNodes;
    
    ////////////////////
    // must have fields
    int size; // number of nodes in this networks
    Color simColor = Color.blue;  // default is blue

    ////////////
    // containers
    Spring spring; // the spring embedding algorithm
    public SparseDoubleMatrix2D mat; // the adjacency matrix of this graph, prior constraints
    public int nnodes, nedges; // numbers of nodes, edges
    public Vector<Node> nodesVec = new Vector<Node>(); // nodes
    public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
    public Vector<Edge> edgesVec = new Vector<Edge>(); // edges

    ////////////
    // graphics
    public Thread relaxer; // the thread over which an instance of this class will run on
    
    int dpi = 1;
    static int width, height; // graphpanel dimension
    int mouseDownX; // x where we clicked the mouse 
    int mouseDownY; // y where we clicked the mouse

    ////////////////
    // default states
    boolean ShowClusterLabels; // true if showing Cluster Labels of terms 
    boolean ShowConvexHull; // true if showing convex hulls of clusters 
    boolean ShowCircle; // true if showing clusters as circles

    /**
     * a table of cluster_id <-> ClusterInfo
     */
    Map<Integer, ClusterInfo> cluster_info_map;

    int stepsToStretchStop; // number of steps before the stretching operation stops
    private float xMax; 
    private float xMin;
    private float yMin;
    private float yMax; 

    Node pick; // the dragged node
    boolean pickfixed; // if pick is anchor

    /**
     * Returns the node registered under the given key, or null.
     */
    public Node getNodeByKey(String nodeKey) {
        // nodeID_lookup maps a key to an index in nodesVec, so the two must be changed together.
        Integer nodeID;
        Node aNode=null;
        nodeID = this.nodeID_lookup.get(nodeKey);
        if (nodeID != null) {
            aNode = this.nodesVec.elementAt((int)nodeID);
        }
        return aNode;
    }

    /**
     *
     * @param bi
     * @param silence
     */
    private void savePNG(BufferedImage bi,boolean silence) {
        File savedBI;
        String current_dir = Spring.currentProject.getProjectHomePath();
        String net_type = "net";
        if (this.signature.isPruneWithPF()) {
            net_type = "pf";
        }
        // This check comes after the PF check, so when both are set the name starts with "mst",
        // e.g. "mst_2000-2005_v120_e300.png".
        if (this.signature.isPruneWithMST()) { // it totally overwrites the pf_type label.
            net_type = "mst";
        }
        
        String lifespan = this.signature.getBegin() + "-" + this.signature.getEnd();
        String suggestedFilename = net_type + "_" + lifespan + "_v" + nnodes + "_e" + nedges + ".png";
        savedBI = new File(current_dir + File.separator + suggestedFilename);
        try {
            // In silent mode there is no dialog, and the image goes straight to the suggested
            // path, replacing any file already there.
            if (!silence) { // silence = true: by-pass the dialog
                JFileChooser jfc = new JFileChooser(current_dir);
                jfc.setDialogTitle("Specify an Image File (*.png) to Save");
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                FileChooserFileTypeFilter pngFilter = new FileChooserFileTypeFilter(".png", "PNG Images", true);
                jfc.setFileFilter(pngFilter);
                jfc.setSelectedFile(savedBI);
                int resultVal = jfc.showSaveDialog(null);
                // Only the cancel result stops the save; any other result writes to the chooser's
                // selected file.
                if (resultVal == JFileChooser.CANCEL_OPTION) { // cancel
                    JOptionPane.showMessageDialog(null, "The save operation is canceled!");
                    this.repaint();
                    return;
                }
                savedBI = jfc.getSelectedFile();
            }
            ImageIO.write(bi, "png", savedBI);
            this.repaint();
        } catch (IOException ex) {
            System.err.println("GraphPanel(4263): " + ex.getMessage());
        }
    }

    /**
     * shift all the clusters apart by resolving collisions between their regions.
     */
    public void shift_clusters() {
        if (cluster_info_map == null) {
            return;
        }
        if (partition == null) {
            return;
        }

        int r = partition.length;
        Map disp_shift_map = new HashMap();
        // Clusters are visited in pairs i<j, and the result of each collision replaces cluster j
        // in the map, so later pairs that involve j see the moved cluster. The map must hold every
        // id from 0 to partition.length-1.
        for (int i = 0; i < r; i++) {
            for (int j = i + 1; j < r; j++) {
                ClusterInfo aCluster = (ClusterInfo) cluster_info_map.get(new Integer(i));
                ClusterInfo bCluster = (ClusterInfo) cluster_info_map.get(new Integer(j));

                ClusterInfo cCluster = aCluster.detectCollision(bCluster);
                cluster_info_map.put(new Integer(j), cCluster);
            }
        }
        this.repaint();
    }

    /**
     * Create a thread for the graph model.
     */
    public void start() {

        // The stress and step counters are reset for each run so a restarted layout does not carry
        // over values from the previous run. The run starts with lastStress above currentStress.
        this.step = 0;
        this.currentStress = 1.0;
        this.lastStress = 1.5;
        this.resetDamper();

        nodesVec.trimToSize();
        edgesVec.trimToSize();
        relaxer = new Thread(this);

        this.getSize();
        // width and height are static, so every GraphPanel shares them and the panel started last
        // sets them.
        width = this.getWidth();
        height = this.getHeight();
        // The bounds start at opposite infinities so the first node compared replaces both the
        // minimum and the maximum.
        xMax = Float.NEGATIVE_INFINITY;
        xMin = Float.POSITIVE_INFINITY;
        yMin = Float.POSITIVE_INFINITY;
        yMax = Float.NEGATIVE_INFINITY;

        Object aNode = null;
        // Out-going ring layout
        if (this.Motion) { // start from a ring layout
            for (int i = 0; i < this.nnodes; i++) {
                Node n = (Node) nodesVec.elementAt(i);
                if (!n.isFixed()) {
                    // The ring has radius width/7 (and height/7) around the panel centre, and the
                    // angle step is 2π/mat.rows(). With 4 rows, node 1 sits at angle π/2, i.e. x =
                    // width/2 and y = height/2 + height/7. Fixed nodes keep their positions.
                    n.x = GraphPanel.width * Math.cos(2 * i * Math.PI / mat.rows()) / 7 + GraphPanel.width / 2;
                    n.y = GraphPanel.height * Math.sin(2 * i * Math.PI / mat.rows()) / 7 + GraphPanel.height / 2;
                    nodesVec.setElementAt(n, i);
                }
            }
        }

        this.IsStopped = false;
        this.ShowConvexHull = false;
        this.ShowCircle = false;

        // The step count is set only when a partition exists; otherwise it keeps its earlier
        // value.
        if (partition != null) {
            stepsToStretchStop = 100;
        }

        // The thread starts last, after the positions and flags above are set, so run() never sees
        // a half-initialised layout.
        this.relaxer.start();
    }

    /**
     *
     */
    public void stop() {
        this.IsStopped = true;
        this.repaint();
    }

    /**
     *
     * @param ShowClusterLabels
     */
    public void setShowClusterLabels(boolean ShowClusterLabels) {
        this.ShowClusterLabels = ShowClusterLabels;
    }

    /**
     *
     * @param ShowConvexHull
     */
    public void setShowConvexHull(boolean ShowConvexHull) {
        this.ShowConvexHull = ShowConvexHull;
    }

    /**
     *
     * @param ShowCircle
     */
    public void setShowCircle(boolean ShowCircle) {
        this.ShowCircle = ShowCircle;
    }

    /**
     * true if an edge of earr joins the two nodes named by the key of ec.
     */
    private boolean IsExistingEdge(Vector<Edge> earr, EdgeChange ec) {
        boolean yes = false;

        String from_name = null;
        String to_name = null;
        Node aNode = null;
        Node bNode = null;

        Edge anEdge = null;
        for (Iterator<Edge> it = earr.iterator(); it.hasNext();) {
            anEdge = (Edge) it.next();
            aNode = (Node) nodesVec.elementAt(anEdge.from);
            bNode = (Node) nodesVec.elementAt(anEdge.to);

            from_name = aNode.getID();
            to_name = bNode.getID();
            // sort two nodes in lexical order then pack them into a String,
            // the string is used for the EdgeChange record.
            String key = to_name + "_" + from_name;
            if (from_name.compareTo(to_name) < 0) {
                key = from_name + "_" + to_name;
            }
            if (key.equalsIgnoreCase(ec.getKey())) {
                yes = true;
                return yes;
            }
        }
        return yes;
    }

    /**
     * toggleShowConvexHull
     */
    public void toggleShowConvexHull() {
        this.ShowConvexHull = !this.ShowConvexHull;
    }

    /**
     * toggleShowClusterLabels
     */
    public void toggleShowClusterLabels() {
        this.ShowClusterLabels = !this.ShowClusterLabels;
    }

    /**
     * toggleShowCircle
     */
    public void toggleShowCircle() {
        this.ShowCircle = !this.ShowCircle;
    }

    /**
     * toggleShowLegend
     */
    public void toggleShowLegend() {
        this.LegendOn = !this.LegendOn;
    }


    /**
     * setClusterLabelType
     * @param typeID
     */
    public void setClusterLabelType(int typeID) {
        this.ClusterLabelType = typeID;
        this.repaint();
    }

    /**
     * drawCitingNetworks
     */
    public void drawCitingNetworks() {
        // pick must already be set by a mouse press; its cluster id indexes the labeling's
        // per-cluster array.
        int selectedClusterID = this.pick.cluster_id;
        if (this.labeling == null) {
            JOptionPane.showMessageDialog(null,
                    "Run Clustering: Label All Cluster first and try again.");
            return;
        }

        LabelTextItem[] atiArr = this.labeling.getCitersInfo();
        LabelTextItem lti = null;
        if (atiArr != null) {
            lti = (LabelTextItem) atiArr[selectedClusterID];
        }

        Map citers = lti.getCiters(); // <citekey, citerInfo>
        Iterator it = citers.keySet().iterator();
        CiterInfo ci;
        int n = citers.size();
        String[] papers = new String[n];
        String[] pieces = new String[n];

        String citekey;
        String s;
        int i = 0;
        while (it.hasNext()) {
            citekey = (String) it.next();
            ci = (CiterInfo) citers.get(citekey);
            int tf = ci.getCites();
            s = "[" + tf + "] " + ci.toString_RefFormat();
            papers[i] = s;

            s = "";
            // Each title is repeated tf times, so a paper that cites 3 times adds its words three
            // times to the SVD counts. papers[i] and pieces[i] come from the same map entry, so
            // the two arrays stay aligned.
            for (int j = 0; j < tf; j++) {
                s += ci.getTitle() + "\n"; // temporarily not lowercased
            }
            pieces[i] = s;
            i++;
        }

        String[] terms = lti.getVocabulary();
        SVD svd = new SVD(pieces, terms);
        SingularValueDecomposition sv = svd.getMatrix().svd();
        try {
            Jama.Matrix S = sv.getS();
            Jama.Matrix U = sv.getU();
            Jama.Matrix V = sv.getV();
            // The document network is drawn before the term network, so if the term step throws,
            // the document window is already open. Index errors are logged and not rethrown.
            this.drawCitingDocNetwork(selectedClusterID, V, S, papers);
            this.drawCitingTermNetwork(selectedClusterID, U, S, terms);
        } catch (ArrayIndexOutOfBoundsException ex) {
            System.err.println("GraphPanel(3638): ArrayIndexOutOfBoundsException "+ex.getMessage());
        }
    }

    /**
     * drawCitingDocNetwork
     * @param selectedClusterID
     * @param V
     * @param S
     * @param papers
     */
    public void drawCitingDocNetwork(int selectedClusterID, Jama.Matrix V, Jama.Matrix S, String[] papers) {
        // m = V·S²·Vᵀ equals AᵀA for A = U·S·Vᵀ, because Uᵀ·U is the identity. Entry (i,j) is
        // therefore the inner product of columns i and j of A, giving a symmetric similarity
        // matrix.
        Jama.Matrix m = V.times(S.times(S));
        m = m.times(V.transpose());

        Network gp = new Network(m.getArray(), papers);
        
        String Title = "Similarity Network of Citing Papers by SVD";
        // A negative id marks the all-clusters case, and no cluster number is added to the title.
        if (selectedClusterID >= 0) {
            Title += " [Cluster #" + selectedClusterID + "]";
        }
        gp.setTitle(Title);
        gp.setBackground(new Color(255, 210, 180));

        gp.draw();
    }

    /**
     * drawCitingTermNetwork
     *
     * @param selectedClusterID
     * @param U
     * @param S
     * @param terms
     */
    public void drawCitingTermNetwork(int selectedClusterID, Jama.Matrix U, Jama.Matrix S, String[] terms) {
        // m = U·S²·Uᵀ equals A·Aᵀ, because Vᵀ·V is the identity. Entry (i,j) compares rows i and j
        // of A.
        Jama.Matrix m = U.times(S.times(S));
        m = m.times(U.transpose());

        Network gp = new Network(m.getArray(), terms);

        String Title = "Similarity Network of Citing Terms by SVD";
        if (selectedClusterID >= 0) {
            Title += " [Cluster #" + selectedClusterID + "]";
        }
        gp.setTitle(Title);
        gp.setBackground(new Color(204, 255, 153));

        gp.draw();
    }

    /**
     * drawNetworkOfAllClustersVSM
     */
    public void drawNetworkOfAllClustersVSM() {
        if (this.labeling == null) {
            JOptionPane.showMessageDialog(null,
                    "Run Clustering: Label All Clusters and try again.");
            return;
        }

        int numberOfClusters = this.labeling.getNumOfClusters();
        SparseDoubleMatrix2D smd = this.labeling.getTermSimilarityMatrix();
        ArrayList aLabels = this.labeling.getVectorOfTerms();

        Network gp = new Network(smd, aLabels);
        gp.setTitle("Term Similarity Network (VSM)");

        gp.draw();
    }

    public String listLSARankedClusterTerms() {
        
        // Returns null, after showing a message, when no labeling exists yet.
        if (this.labeling == null) {
            JOptionPane.showMessageDialog(null,
                    "Run Clustering: Label All Clusters and try again.");
            return null;
        }

        String clusterTerms[];  // top-ranked terms of each cluster as a label   

        LabelTextItem[] atiArr = this.labeling.getCitersInfo();
        int numOfClusters = atiArr.length;
        clusterTerms = new String[numOfClusters];

        for (int i = 0; i < numOfClusters; i++) {
            Map citers = ((LabelTextItem)atiArr[i]).getCiters(); // <citekey, citerInfo>
            Iterator it = citers.keySet().iterator();

            Vector vectorComposites = new Vector();
            CiterInfo ci;

            String topRankedTerms[] = new String[2];

            
            String citekey;
            String title;
            
            while (it.hasNext()) {
                citekey = (String) it.next();
                ci = (CiterInfo) citers.get(citekey);
                title = ci.getTitle().toLowerCase();
                Composite c = new Composite(ci.getKey(), title);
                vectorComposites.add(c);
            }

            Composite[] composites = new Composite[vectorComposites.size()];
            for (int j = 0, t1 = vectorComposites.size(); j < t1; j++) {
                composites[j] = (Composite) vectorComposites.get(j);
            }
            // LSA needs at least two titles. A cluster with zero or one citer gets the "\t..."
            // placeholder that the footer line explains.
            if (composites.length > 1) {
                LSA lsa = new LSA(composites, 0);
                
                topRankedTerms[0] = lsa.getRankedTerms(5, 0);  // top 5 ranked terms;
                topRankedTerms[1] = lsa.getRankedTerms(5, 1);  // top 5 ranked terms;
                // The two ranked lists of 5 terms are joined with a blank line between them.
                clusterTerms[i] = topRankedTerms[0] + "\n\n" + topRankedTerms[1];
            } else { // one cluster has too few samples to do this
                clusterTerms[i] = "\t...";
            }
        }

        StringBuffer tabDelimited = new StringBuffer();
        tabDelimited.append("Cluster ID" + "\t" + "Selected Terms" + "\n\n");
        for (int i = 0; i < numOfClusters; i++) {
            tabDelimited.append("Cluster #" + i + "\n");
            tabDelimited.append(clusterTerms[i] + "\n\n");
        }
        tabDelimited.append("* Clusters with ... means that the data is too sparse to select meaningful features." + "\n");

        return tabDelimited.toString();
    }

    /**
     * @return the proportionalFont
     */
    public boolean getProportionalFont() {
        return proportionalFont;
    }

    /**
     * @param proportionalFont the proportionalFont to set
     */
    public void setProportionalFont(boolean proportionalFont) {
        this.proportionalFont = proportionalFont;
    }
    /**
     * drawNetworkOfAllClustersSVD
     */
    public void drawNetworkOfAllClustersSVD() {  // Papers and Terms

// -1 means all clusters together, so the network titles carry no cluster number.
int selectedClusterID=-1;  // the aggregated case, all clusters

        if (this.labeling == null) {
            JOptionPane.showMessageDialog(null,
                    "Run Clustering: Label All Clusters and try again.");
            return;
        }

        ArrayList vectorOfTerms = this.labeling.getVectorOfTerms();

        String s;
        Jama.Matrix U;
        Jama.Matrix V;
        Jama.Matrix S;

        Vector vectorComposites = new Vector();

        Map aggregatedCiters = new HashMap();
        CiterInfo ci;
        LabelTextItem[] atiArr = this.labeling.getCitersInfo();
        for (LabelTextItem ati : atiArr) {

            Map cs = ati.getCiters(); // <citekey, citerInfo>
            Iterator cit = cs.keySet().iterator();

            String citekey;
            while (cit.hasNext()) {
                citekey = (String) cit.next();
                ci = (CiterInfo) cs.get(citekey);

                int tf = ci.getCites(); // frequency
                // A citekey that appears in several clusters keeps the first CiterInfo seen and
                // sums the counts into it, so counts 2 and 3 give 5. That object is changed in
                // place, so the first cluster's own entry also shows 5.
                if (aggregatedCiters.containsKey(citekey)) {
                    ci = (CiterInfo) aggregatedCiters.get(citekey); // already aggregated item
                    ci.setCites(tf + ci.getCites()); // freq
                }

                aggregatedCiters.put(citekey, ci);
            }
        }

        String[] papers = new String[aggregatedCiters.size()];// string of references
        String[] pieces = new String[aggregatedCiters.size()];
        String t; // temp, start with no tags
        CiterInfo citerInfo = null;

        Iterator it = aggregatedCiters.keySet().iterator();
        int i = 0;
String key;
        // i is bounded by the array length as well as by the iterator.
        while (it.hasNext() && i < pieces.length) {
            //
            // retrieve a composite or a sentence
            //
            key = (String) it.next();
            citerInfo = (CiterInfo) aggregatedCiters.get(key);
            //
            // the paper level
            //
            papers[i] = citerInfo.toString_RefFormat();
            //
            // the word level
            //
            t = citerInfo.getTitle().toLowerCase();
            if (t == null) {
                System.err.println("GraphPanel(3125): title==null\t"+"key="+key);
                continue;
            }
            // put key and title to Composite C
            Composite c = new Composite(citerInfo.getKey(), t);
            vectorComposites.add(c);
            
            int tf = citerInfo.getCites();
            s = "";
            for (int j = 0; j < tf; j++) {
                s += t + " ";
            }
            pieces[i] = s;
            i++;
        }

        Composite[] composites = new Composite[vectorComposites.size()];
        for (int j = 0, n = vectorComposites.size(); j < n; j++) {
            composites[j] = (Composite) vectorComposites.get(j);
        }

        // Each composite is one lowercased title keyed by its citer key.
        LSA lsa = new LSA(composites, 0);

        if (lsa != null) {
            lsa.paint2D(lsa.getLabels(), 0, "(0, 1)");

            S = lsa.getSk();
            U = lsa.getUk();
            V = lsa.getVk();
            
            // The document and term networks use the truncated factors from LSA rather than a full
            // SVD.
            this.drawCitingDocNetwork(selectedClusterID, V, S, lsa.getPapers());
            this.drawCitingTermNetwork(selectedClusterID, U, S, lsa.getTerms());
        }
    }

    /**
     *
     * line x1,y1-x2,y2, will be drawn by number of parallel lines.
     *
     * @param useOpaqueFilter
     * @param g
     * @param c
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param line_width
     * @param transparency_ratio
     */
    public void drawThickLine(boolean useOpaqueFilter, Graphics g, Color c, int x1, int y1, int x2, int y2, int line_width, float transparency_ratio) {
        Graphics sg = null;
        if (!useOpaqueFilter) {
            sg = g;
            sg.setColor(c);
        } else {
            Graphics2D g2d = (Graphics2D) g;
            // The composite is set on the caller's Graphics and stays in effect after this method
            // returns.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) transparency_ratio));
            g2d.setColor(c); // one pixel wide
            sg = g2d;
        }

        // this is pixels
        int dy = Math.abs(y2 - y1);
        int dx = Math.abs(x2 - x1);
        boolean isXDominant = true;
        // When dx equals dy the line is treated as y dominant and shifted sideways in x.
        if (dx > dy) { // x dominant
            isXDominant = true;
        } else { // y dominant
            isXDominant = false;
        }

        // line_width one-pixel lines are stacked across the dominant axis, at offsets from
        // -line_width/2. Width 3 gives offsets -1, 0, 1; width 4 gives -2 to 1 because of integer
        // division.
        for (int k = 0; k < line_width; k++) {
            if (isXDominant) {
                sg.drawLine(x1, y1 + k - line_width / 2, x2, y2 + k - line_width / 2);
            } else {
                sg.drawLine(x1 + k - line_width / 2, y1, x2 + k - line_width / 2, y2);
            }
        }
        // fillOval takes the top-left corner, so each end cap covers x to x+line_width and y to
        // y+line_width.
        sg.fillOval(x1, y1, line_width, line_width); // take care of end coords
        sg.fillOval(x2, y2, line_width, line_width); // take care of end coords
    }

    /**
     *
     * @param dx
     * @param dy
     * @return the point mapped back through the inverse of scaleAT, scaled by dpi
     */
    public Point2D getInverted(int dx, int dy) {
        Point2D.Float post = new Point2D.Float(dx, dy);
        Point2D.Float pre = new Point2D.Float();
        try {
            // inverseTransform returns the given destination point, so the cast holds. If the
            // transform cannot be inverted, the result stays at (0,0).
            pre = (Point2D.Float) scaleAT.inverseTransform(post, pre);
            // Model coordinates are scaled by dpi and cut to whole numbers.
            pre.x = (int) (dpi * pre.getX());
            pre.y = (int) (dpi * pre.getY());
        } catch (NoninvertibleTransformException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return pre;
    }

    /**
     *
     * @param e
     */
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            this.addMouseMotionListener(this);
            double r = Double.MAX_VALUE;
            int mx = this.getInvertedX(e.getX()) * dpi;
            int my = this.getInvertedY(e.getY()) * dpi;
            
            // consider dpi
            Point2D ip = this.getInverted(e.getX(), e.getY());
            mx = (int)ip.getX();
            my = (int)ip.getY();
            
            
            // The nearest node by squared distance wins. Because of the strict '<', the first node
            // wins a tie.
            for (int i = 0; i < nnodes; i++) { // ellipsis, coordinates in pixel
                Node n1 = (Node) nodesVec.elementAt(i);
                double t = ((n1.x - mx) * (n1.x - mx) + (n1.y - my) * (n1.y - my));
                if (t < r) {
                    pick = n1;
                    r = t;
                }
            }

            // pick is never cleared, so this branch is reached only when no node has ever been
            // picked and the graph is empty.
            if (pick == null) {
                System.err.println("Nothing to show. Lower the thresholds and try again.");
                return;
            }
            // On a double click, the picked node is searched and the selection is cleared right
            // after. selectedNodes must already be created.
            if (e.getClickCount() > 1) {
                selectedNodes.add(pick);
                if (this.selectedRepository != null && this.selectedRepository.equals("PubMed")) {
                    this.pubmedSearch(selectedNodes); // search all selected nodes for PubMed Search
                }
                if ("ACM Digital Library".equals(this.selectedRepository)) {
                    // The Search object is built only for its side effects.
                    Search search = new Search(selectedNodes, "ACM DL", spring); // search all selected nodes for ACM DL
                }
                selectedNodes.clear();
            }
            this.repaint(); // display the picked node
        }
        e.consume();
    }

    /**
     *
     * @param e
     */
    public void mousePressed(MouseEvent e) {
        this.addMouseMotionListener(this);
        // Start from marquee
        if (e.isAltDown() && this.MarqueeOn) {
            this.marquee = new Marquee(new Point(dpi * this.getInvertedX(e.getX()), dpi * this.getInvertedY(e.getY())));
            return;
        }
        else{
            if (this.marquee!=null)
                this.marquee.reset();
        }


        // when the mouse is clicked, find the closest node to the mouse position
        // and flag the node with "pick" attribute
        if (SwingUtilities.isLeftMouseButton(e)) {
            this.addMouseMotionListener(this);
            double r = Double.MAX_VALUE;
            int mx = this.getInvertedX(e.getX()) * dpi;
            int my = this.getInvertedY(e.getY()) * dpi;
            
            // consider dpi
            Point2D ip = this.getInverted(e.getX(), e.getY());
            mx = (int)ip.getX();
            my = (int)ip.getY();
            
            for (int i = 0; i < nnodes; i++) { // ellipsis, coordinates in pixel
                Node n1 = (Node) nodesVec.elementAt(i);
                double t = ((n1.x - mx) * (n1.x - mx) + (n1.y - my) * (n1.y - my));
                if (t < r) {
                    pick = n1;
                    r = t;
                }
            }
            if (pick == null) {
                JOptionPane.showMessageDialog(null,
                        "Nothing to show. Lower the thresholds and try again.");
            } else {
                // The node's earlier fixed state is saved before it is pinned to the cursor for
                // dragging.
                pickfixed = pick.isFixed();
                pick.setFixed(true);
                pick.x = mx;
                pick.y = my;
                this.repaint();
                // These are raw screen coordinates, not model coordinates.
                mouseDownX = e.getX();
                mouseDownY = e.getY();
            }
            e.consume();
        }
    }
    /**
     * 
     * @return the maximum number of selected title terms
     */
    public int getSelectTitleTermsMax() {
        // These limits live on Labeling as statics, so changing them affects every panel.
        return Labeling.SelectTitleTermsMax;
    }

    /**
     * 
     * @param toppr 
     */
    public void setSelectTitleTermsMax(int toppr) {
        Labeling.setSelectTitleTermsMax(toppr);
    }

    /**
     * getSelectIndexTermsMax
     * @return the maximum number of selected index terms
     */
    public int getSelectIndexTermsMax() {
        return Labeling.SelectIndexTermsMax;
    }

    /**
     *
     * @param mitc
     * setSelectIndexTermsMax
     */
    public void setSelectIndexTermsMax(int mitc) {
        Labeling.setSelectIndexTermsMax(mitc);
    }

    /**
     * 
     * @return the maximum number of displayed TFIDF terms
     */
    public int getDisplayTFIDFTermsMax() {
        return Labeling.DisplayTFIDFTermsMax;
    }

    /**
     * 
     * @param dttm 
     */
    public void setDisplayTFIDFTermsMax(int dttm) {
        Labeling.setDisplayTFIDFTermsMax(dttm);
    }

    /**
     * 
     * @return the maximum number of displayed LLR terms
     */
    public int getDisplayLLRTermsMax() {
        return Labeling.DisplayLLRTermsMax;
    }

    /**
     * 
     * @param dltm 
     */
    public void setDisplayLLRTermsMax(int dltm) {
        Labeling.setDisplayLLRTermsMax(dltm);
    }
    /**
     * @return the simColor
     */
    public Color getSimColor() {
        return simColor;
    }

    /**
     * @param simColor 
     * the simColor to set
     */
    public void setSimColor(Color simColor) {
        this.simColor = simColor;
    }
}
