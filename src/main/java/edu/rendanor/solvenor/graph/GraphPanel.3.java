package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.text.LabelTextItem;
import solvenor.text.Labeling;
import solvenor.util.matrix.SpectralClusterer;

import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**analyze incoming data and produce the graph
 * @see edu.rendanor.solvenor.viz.Spring
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

    boolean UseStraightLine = true;
    boolean LoosenClusters = false;
    boolean ExportClusterInfo = true;
    boolean LoadClusterInfoToDB = false;
    Labeling labeling;
    int[][] partition;            //graph partition membership array                    
    int clusterLabelSizeMin = 10;            //min and max font size
    int clusterLabelSizeMax = 100;
    public int source;
    Signature signature;          //projectname+homeDirectory
    /**
     * The inner key is the cluster ID as a decimal string, and the value sums the term's counts
     * for that cluster.
     */
    Map<String, Map<String, Integer>> Word_Cluster_map = new HashMap<String, Map<String, Integer>>();//word + [cluster, occurance]
    public boolean ShowCitationGrowthRate = true;
    public boolean IsStopped = false;
    ArrayList<Interval> intervals;
    int centerX = 200,  centerY = 150;
    float scaleX = 1.0f,  scaleY = 1.0f;
    float centroidX = 0.0f,  centroidY = 0.0f;
    Vector<Node> selectedNodes;
    int size;
    SparseDoubleMatrix2D timed;
    Spring spring;
    public SparseDoubleMatrix2D mat;
    public int nnodes;
    public Vector<Node> nodesVec = new Vector<Node>();
    public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
    public Article[] tops;
    boolean ShowSim = false;
    static int width;
    static int height;
    Set<String> removalSet;
    boolean UseEntropy;
    boolean UseRelativeEntropy;
    boolean UseInfoBias;
    boolean EntropyLoaded;
    boolean RelativeEntropyLoaded;
    boolean InfoBiasLoaded;
    TreeMap<String, String> entropy_map;
    boolean ShowConvexHull;
    Map<Integer, ClusterInfo> cluster_info_map;
    int min_terms = 1;
    int max_terms = 4;
    long waiting_time;
    Vector<String> ClusterTableRows;
    int stepsToStretchStop;
    private float xMax, xMin, yMin, yMax;
    private boolean PrintToImageBatch = false;
    Node pick;
    public void setMinLabelTerms(int min_terms) {
        this.min_terms = min_terms;
    }

    public void setPrintToImageBatch(boolean printToImageBatch) {
        PrintToImageBatch = printToImageBatch;
    }

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public void setIntervals(ArrayList<Interval> i) {
        intervals = i;
    }
    
                public void toggleEntropy() {
        UseEntropy = !UseEntropy;
        if (!EntropyLoaded) {
            // The loaded flag is set even if reading failed, so each file is read at most once per
            // panel.
            loadEntropy("term-entropy.csv", 3);
            EntropyLoaded = true;
        }
    }
            public void addToRemoveSet(String key) {
        if (nodeID_lookup.containsKey(key)) {
            int nodeID = (nodeID_lookup.get(key)).intValue();
            // The removal set holds node IDs as strings, not keys. Unknown keys are ignored.
            removalSet.add(String.valueOf(nodeID));
        }
    }

    public void restoreFromRemoveSet(String key) {
        if (nodeID_lookup.containsKey(key)) {
            int nodeID = (nodeID_lookup.get(key)).intValue();
            // Removal is also by node ID, so it undoes addToRemoveSet for the same key.
            removalSet.remove(String.valueOf(nodeID));
        }
    }
            public boolean getShowSim() {
        return ShowSim;
    }

    /**
     * Set if the similarity data (if any) will be used or not.
     *
     * @param active     true == enabled
     */
    public void setShowSim(boolean active) {
        ShowSim = active;
    }
            public boolean getInfoBias() {
        return UseInfoBias;
    }

    public void toggleInfoBias() {
        UseInfoBias = !UseInfoBias;
        if (!InfoBiasLoaded) {
            // The info-bias file is computed from term-entropy.csv, with the same frequency
            // threshold of 3.
            loadInfoBias("term-entropy.csv", 3);
            InfoBiasLoaded = true;
        }
    }

        public void toggleLoosenClusters() {
        LoosenClusters = !LoosenClusters;
    }
            public boolean getRelativeEntropy() {
        return UseRelativeEntropy;
    }

    /** Toggle relative entropy measure and -
     *  if needed - load the entropy data
     *  from a file.
     */
    public void toggleRelativeEntropy() {
        UseRelativeEntropy = !UseRelativeEntropy;
        if (!RelativeEntropyLoaded) {
            loadEntropy("relative-term-entropy.csv", 3);
            RelativeEntropyLoaded = true;
        }
    }

    public Map<Integer, ClusterInfo> getCluster_info_map() {
        return cluster_info_map;
    }
            public int getSource() {
        return source;
    }

    /** Load a measure of information bias
     *  from a file in the project home into the map and
     *  into the Node array.
     *  Information bias is computed = -H(w) - H(w,t),
     *  and written to info-bias.csv in the project home.
     *  @param filename     The name of the file with the input data.
     *  @param threshold    The frequency of the term must meet this value so it would be included in the input data.
     */
    public void loadInfoBias(String filename, int threshold) {
        System.err.println("Computing information bias:");
        String path = Spring.currentProject.getProjectHomePath();
        File in = new File(path + File.separator + filename);
        String line = null;
        try {
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);
            entropy_map = new TreeMap<String, String>();
            String[] tokens = null;
            String key = null;

            //find number of Intervals
            line = br.readLine();
            // The header row fixes the number of interval columns: every column except the term,
            // the one after it and the trailing sum. For example, "Term,X,t1,t2,t3,Sum" has 6
            // tokens, so there are 3 intervals.
            int terms = line.split(",").length - 3;
            float dummy;
            //import frequency matrix (Term, nuissance, #Intervall t_1, Intervall t_2, ..., Intervall t_n, sum)
            while ((line = br.readLine()) != null) {
                tokens = line.split(",");
                key = tokens[0].trim();
                dummy = Float.parseFloat(tokens[(tokens.length - 1)]);
                // Rows are filtered on the trailing sum column. With the threshold of 3 used by
                // the callers, every kept row has Ht of at least 3, so the division into Pwt never
                // has a zero denominator.
                if (dummy >= threshold) {
                    entropy_map.put(key, line);
                }
            }
            br.close();
            fr.close();

            //import the frequency matrix into a 2d float array and a 1D vector
            int size = entropy_map.size();
            System.err.println("\t# valid terms (freq>1)=" + size);
            float[][] freq = new float[size][terms];
            float[] Ht = new float[size];
            float[] Wk = new float[terms];
            float sum = 0;
            float[][] Pwt = new float[size][terms];
            float[] H = new float[size];
            float[] I = new float[size];
            float[] G = new float[size];
            float[] w = new float[terms];
            float[] logdet = new float[terms];
            String[] terms_wanted = new String[size];

            System.err.println("\t1. Filling the frequency matrix ...");
            int row = 0;
            for (Iterator it = entropy_map.keySet().iterator(); it.hasNext();) {
                key = (String) it.next();
                terms_wanted[row] = key;
                line = entropy_map.get(key);
                tokens = line.split(",");
                for (int j = 2; j < (tokens.length - 1); j++) {
                    freq[row][(j - 2)] = Float.parseFloat(tokens[j]);
                }
                // The last column is the term's total over all intervals, used both as the row
                // denominator and in the grand sum.
                Ht[row] = Float.parseFloat(tokens[(tokens.length - 1)]);
                row++;
            }
            for (int i = 0; i < Ht.length; i++) {
                sum += Ht[i];
            }

            //compute the probability matrix
            System.err.println("\t2. Computing the probability matrix ...");
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < terms; j++) {
                    Pwt[i][j] = (freq[i][j] / Ht[i]);
                }
            }

            //compute Wk (overall frequency for each Interval t_n), the
            //probability vector (Word frequency)
            //and log of determinat.
            for (int k = 0; k < terms; k++) {
                for (int p = 0; p < size; p++) {
                    Wk[k] += freq[p][k];
                }
                // w[k] is interval k's share of all kept occurrences. For example, interval totals
                // of 10 and 30 give w = [0.25, 0.75].
                w[k] = Wk[k] / sum;
                // log2 of the interval share. An interval with no occurrences gives negative
                // infinity, which the Pwt > 0 check keeps out of use.
                logdet[k] = (float) (Math.log(w[k]) / Math.log(2));
            }

            //compute the information index: G = -H(w) - H(w,t).
            System.err.println("\t3. Computing information bias ...");
            File out = new File(path + File.separator + "info-bias.csv");
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("Term,Info_Bias" + "\n");
            // From here on the map holds term to G as a string, replacing the raw rows. It is
            // cleared again once the nodes have been updated.
            entropy_map.clear();//so that could be used again
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < terms; j++) {
                    // Zero probabilities are skipped, so neither 0*log(0) nor the negative
                    // infinity from log2 of an empty interval's w reaches H or I.
                    if (Pwt[i][j] > 0) {
                        H[i] += Pwt[i][j] * logdet[j];//H(w)
                        I[i] += Pwt[i][j] * Math.log(Pwt[i][j]) / Math.log(2);//H(w,t)
                    }
                }
                // Worked example: Pwt = [0.5, 0.5] and w = [0.25, 0.75] give logdet = [-2,
                // -0.415], H = -1.2075 and I = -1, so G = 1.2075 + 1 = 2.2075.
                G[i] = -H[i] - I[i];
                bw.write(terms_wanted[i] + "," + G[i] + "\n");
                entropy_map.put(terms_wanted[i], String.valueOf(G[i]));//use the map for lookup
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

            //now update the node array
            tokens = null;
            key = null;
            for (int i = 0; i < nodesVec.size(); i++) {
                Node node = (Node) nodesVec.elementAt(i);
                key = node.getKey();
                if (key.startsWith("@PHRASE")) {
                    // The seven-character "@PHRASE" prefix is stripped and the rest lowercased.
                    // Terms from the file are only trimmed, so a term is found only if it is
                    // written in lowercase there.
                    key = key.substring(7).toLowerCase();
                    System.err.println("keyword: ***" + key + "***");
                    if (entropy_map.containsKey(key)) {
                        if (UseEntropy) {
                            node.setEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if (UseRelativeEntropy) {
                            node.setRelativeEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if(UseInfoBias) {
                            node.setInfoBias(Float.parseFloat(entropy_map.get(key)));
                        }
                    }
                }
                nodesVec.setElementAt(node, i);
            }
            entropy_map.clear();
            System.err.println("\tCompleted! See output file " + out.getAbsolutePath());
        } catch (IOException e) {
            System.err.println("GraphPanel(945):" + e.getMessage());
        }
    }

    /**
     * Create a partition of the current network by spectral clustering
     * and render the resulting clusters.
     */
    public void createPartition() {
        SpectralClusterer sc = 
                new SpectralClusterer();
        try {
            // Each row of the result is one cluster of node IDs. If clustering throws, neither
            // partition nor ShowConvexHull is changed.
            partition = sc.main(mat);
            //partition/clustering done, now calculate the convex hulls
            ShowConvexHull = true;
            clusterRenderer(partition);
        } catch (Exception e) {
            System.err.println("GraphPanel(1154): " + e.getMessage());
        }

    }

    /**
     * Select all the nodes in the cluster that contains the given node.
     *
     * @return Vector<Node>, or null if the node is not found in any cluster
     */
    public Vector<Node> selectClusterMembers(Node n) {
        String id = n.getID();
        if (partition == null) {
            //create a partition for the current network
            //so that we would have possible clusters as
            //the basis to select the members of.
            createPartition();
        }
        Vector<Node> aCluster = new Vector<Node>();
        int cluster = -1;

        int clusters = partition.length;
        for (int i = 0; i < clusters; i++) {
            for (int j = 0; j < partition[i].length; j++) {
                // IDs are compared in string form. If a node appears in several clusters, the last
                // matching cluster wins.
                if (String.valueOf(partition[i][j]).equals(id)) {//node X is a member of cluster i
                    cluster = i;
                }
            }
        }
        if (cluster < 0) {//failure
            return null;
        }
        //now get all the members of cluster
        Set<String> members = new HashSet<String>();
        for (int i = 0; i < partition[cluster].length; i++) {
            members.add(String.valueOf(partition[cluster][i]));
        }
        Node node = null;
        for (int i = 0; i < nodesVec.size(); i++) {
            // Members are returned in nodesVec order, not partition order.
            node = (Node) nodesVec.elementAt(i);
            if (members.contains(node.getID())) {
                aCluster.add(node);
            }
        }
        return aCluster;
    }

    /**
     * Run a PubMed search over all the members of the cluster
     * that contains the given node.
     */
    public void listClusterMembers(Node node) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(node);
        if (selectedNodes == null) {//failed
            return;
        }
        //Now I have a selected cluster, do query expansion for this selected cluster
        pubmedSearch(selectedNodes);
        // Clearing the selection lets the following repaint drop the selection scopes.
        selectedNodes.clear();
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        //now repaint to remove the selection scopes
        repaint();
    }

    /**Label the cluster that contains the given node.
     * Builds the cluster info, extracts label information if not yet available,
     * and stores major labels (ranked terms) and minor labels (ranked titles)
     * in the cluster info map.
     */
    public Labeling labelSelectedCluster(Labeling labeling, Node node, boolean showLabels, int source) {
        this.source = source;
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(node);
        if (selectedNodes == null) {//failed
            return null;
        }
        Labeling local_labeling = null;
        //Now I have a selected cluster, do query expansion for this selected cluster
        pubmedSearch(selectedNodes);//for all xmls associated with all of the nodes in this cluster
        // The map is created lazily and keeps cached cluster labels for the panel's lifetime.
        if (cluster_info_map == null) {
            //initiate the map
            cluster_info_map = new HashMap<Integer, ClusterInfo>();
        }
        ClusterInfo cluster_info = new ClusterInfo(selectedNodes);
        // Export writes into the project home before labeling, whether or not labels get shown.
        if (ExportClusterInfo) {
            cluster_info.exportClusterInfo(signature.getProjectHomePath());
        }
        if (LoadClusterInfoToDB) {
            //export this cluster info to external DB and if succeed
            Vector<String> v = cluster_info.exportClusterInfoToDB(this.signature.getProject());
            if (v != null) {
                if (ClusterTableRows == null) {
                    ClusterTableRows = new Vector<String>();
                }
                ClusterTableRows.addAll(v);
            }
        }
        Integer clusterID = new Integer(cluster_info.getClusterID());
        String key = String.valueOf(cluster_info.getClusterID());
        LabelTextItem[] citegroups = labeling.getCitersInfo();
        local_labeling = labeling;
        // Do the labeling now, unless the info for this cluster is already there
        if (citegroups == null || citegroups[clusterID.intValue()] == null) {
            local_labeling = labeling.extractInfo(selectedNodes, source, min_terms, max_terms);
        }

        if (showLabels) {
            labeling.showFormattedInfo(clusterID);
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Labels are computed only the first time a cluster is labeled. Later calls for the same
        // cluster ID reuse the cached ClusterInfo and do not add to Word_Cluster_map again.
        if (!cluster_info_map.containsKey(clusterID)) {
            //compute major labels
            StringBuffer strbuf = null;
            Vector<WordCount> termsvec = labeling.getRankedTerms();
            if (termsvec.size() > 0) {
                cluster_info.setTerms(termsvec);
                strbuf = new StringBuffer();
                Iterator<WordCount> termsvecIT = termsvec.iterator();
                WordCount wc = null;
                while (termsvecIT.hasNext()) {
                    wc = (WordCount) termsvecIT.next();
                    strbuf.append(wc.toString());
                    // This compares by equals, so any term equal to the last element also gets no
                    // separator after it.
                    if (!wc.equals(termsvec.lastElement())) {
                        strbuf.append("; ");
                    }
                    String word = wc.getWord();
                    Integer freq = new Integer(wc.getCount());
                    /**
                     * Accumulate the count of this word per cluster.
                     */
                    Map<String, Integer> map = null;
                    if (Word_Cluster_map.containsKey(word)) {
                        map = (Map) Word_Cluster_map.get(word);
                        if (map.containsKey(key)) {
                            Integer old_freq = (Integer) map.get(key);
                            int new_freq = freq.intValue() + old_freq.intValue();
                            freq = new Integer(new_freq);
                        }
                    } else {
                        map = new HashMap<String, Integer>();
                    }
                    // Counts are keyed by cluster ID as a string. For example, "gene" with count 3
                    // in cluster 5 and 2 in cluster 7 gives {"5":3, "7":2}.
                    map.put(String.valueOf(cluster_info.getClusterID()), freq);
                    Word_Cluster_map.put(wc.getWord(), map);
                }
                cluster_info.setMajorLabels(strbuf.toString());
            } else {
                //empty labels
                cluster_info.setMajorLabels("...");
            }
            /**
             * compute the minor labels from the ranked titles.
             */
            Vector<WordCount> titlesvec = labeling.getRankedTitles();
            strbuf = new StringBuffer();
            DecimalFormat nf = new DecimalFormat("#.##");
            WordCount wc = null;
            Iterator<WordCount> titlesvecIT = titlesvec.iterator();
            while (titlesvecIT.hasNext()) {
                wc = (WordCount) titlesvecIT.next();
                wc.toString();
                // The ratio is the title count over the cluster size. For example, 3 of 12 members
                // shown with "#.##" gives "0.25".
                float ratio = (float) ((float) wc.getCount() / (float) cluster_info.getClusterSize());
                strbuf.append("<li><FONT COLOR=\"#FF8040\">" + nf.format(ratio) + "</FONT>"+" "+wc.getWord() + "</li>");
                if (!wc.equals(titlesvec.lastElement())) {
                    strbuf.append("\n");
                }
            }
            cluster_info.setMinorLabels(strbuf.toString());

            //put the info to map
            cluster_info_map.put(clusterID, cluster_info);
        }
        selectedNodes.clear();
        //now repaint to remove the selection scopes
        repaint();
        return local_labeling;
    }

    public void toggleClusterInfoUniformedFillColor() {
        if(partition == null){
            return;
        }
        // This flips the shared flag for every cluster, and does nothing before partitioning.
        ClusterInfo.setUseUniformedFillColor(!ClusterInfo.getUseUniformedFillColor());
    }
    public void setClusterInfoUniformedFillColor(Color bg){
        if(partition == null){
            return;
        }
        int clusters = partition.length;
            // The fill color is shared by all ClusterInfo instances. This has no effect until a
            // partition exists.
            ClusterInfo.setUniformedFillColor(bg);
    }
    /**
     * Label the cluster of the picked node.
     */
    public void labeling() {
        String homedir = signature.getProjectHomePath();
        //partition the graph first if needed
        if (partition == null) {
            // The partition must exist first, because Labeling is built from it.
            createPartition();
        }
        if (labeling == null) {
            // Labeling is created only once, with the partition current at that time.
            labeling = new Labeling(homedir, partition);
        }
        labelSelectedCluster(labeling, pick, true, 0);
    }
        public Signature getSignature() {
        return signature;
    }

    public int getStepsToStretchStop() {
        return stepsToStretchStop;
    }

    public void setStepsToStretchStop(int stepsToStretchStop) {
        this.stepsToStretchStop = stepsToStretchStop;
    }
    /**
     * Repeatedly update the node positions from the GraphML layout and repaint,
     * until stopped or the remaining stretch steps run out.
     */
    public void layoutClusterView() {
        GraphMLWriter reader = null;
        try {
            Article[] _tops = (Article[]) spring.getTops();
            CitationNetwork network = spring.getCitationNetwork();           
            SparseDoubleMatrix2D temp_timed = spring.getTimed();
            reader = new GraphMLWriter(signature, network, temp_timed, _tops, false, false, waiting_time, intervals);
        } catch (Exception e) {
            System.err.println("GraphPanel(1382): " + e.getMessage());
            return;
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int steps = 0;
        // Keeps the starting budget so it can be restored after stopping.
        int backupSteps = stepsToStretchStop;
        boolean first=false;
        
        
        while (!IsStopped && stepsToStretchStop > 0) {
            if (partition != null) {
                if(first==false) {//do only once
                    first = true;
                }
                // The step budget is only spent once a partition exists. Without one, the loop
                // runs until IsStopped is set.
                stepsToStretchStop--;//have been shown once
            }
            if (stepsToStretchStop == 0) {
                this.stop();
                // The budget is restored for the next run. Because of this, the loop ends only if
                // IsStopped is true at the next check.
                stepsToStretchStop = backupSteps;
            }
            Vector<Point2D> new_positions = reader.getUpdatedLayoutPositions();
            spring.iterationField.setValue(steps++);
            Object node = null;
            int npsize = new_positions.size();
            // This is bounded by both nnodes and the number of positions returned, so a shorter
            // position list leaves the remaining nodes where they were.
            for (int i = 0; i < nnodes && i<npsize; i++) {
                node = nodesVec.elementAt(i);
                Point2D new_positionNode = (Point2D)new_positions.elementAt(i);
                // Layout positions are shifted by half the panel size, with integer division on
                // width and height. A width of 800 adds 400.
                double x = new_positionNode.getX() + width / 2;
                ((Node) node).x = x;
                double y = new_positionNode.getY() + height / 2;
                ((Node) node).y = y;
                nodesVec.setElementAt(((Node) node), i);
                // Cluster bounds are refreshed only in the pass that sees IsStopped, and only
                // after clusters have been labeled.
                if (IsStopped && cluster_info_map != null && labeling != null) {
                    int _clusterID = ((Node) node).getClusterID();
                    ClusterInfo cluster_info = cluster_info_map.get(Integer.valueOf(_clusterID));
                    // This folds the node's new position into its cluster's info.
                    cluster_info.update(((Node) node));
                    cluster_info_map.put(_clusterID, cluster_info);
                }
            }
            // These display settings are reapplied on every iteration, overriding any change made
            // while the layout runs.
            ShowCitationGrowthRate = true;
            UseStraightLine = true;//false- curve line
            clusterLabelSizeMin = 15;
            clusterLabelSizeMax = 50;
            /**
             * All the nodes positions have been updated so it is ready to update
             * the centroid.
             */
            updateCentroid();
            try {
                repaint();
                // Server mode repaints every 500 ms; otherwise every 100 ms.
                if(VersionControl.ServerMode){
                    Thread.sleep(500);
                }else{
                    Thread.sleep(100);
                }
                
            } catch (java.lang.InterruptedException ie) {
                Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ie);
            } catch (Exception e) {
                System.err.println("GraphPanel(1454): " + e.getMessage());
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void updateCentroid() {
        Object node = null;
        //find the bounding box of all the nodes
        for (int i = 0; i < nnodes; i++) {
            node = nodesVec.elementAt(i);
            double x = ((Node) node).x;
            xMax = (float) Math.max(xMax, x);
            xMin = (float) Math.min(xMin, x);
            double y = ((Node) node).y;
            yMin = (float) Math.min(yMin, y);
            yMax = (float) Math.max(yMax, y);
        }
        // Padding of 150 is added to the box, and further padding of 50 horizontally and 250
        // vertically when scaling.
        int pad = 150;
        float paneWidth = (xMax - xMin) + pad;
        float paneHeight = (yMax - yMin) + pad;
        float pad2h = 50.f;
        float pad2v = 250.f;
        // The centroid is the box centre minus half the padded pane, giving the top-left corner.
        // For example, x from -100 to 300 gives paneWidth 550 and centroidX = 100 - 275 = -175.
        centroidX = (xMax + xMin) / 2 - 0.5f * paneWidth;
        centroidY = (yMax + yMin) / 2 - 0.5f * paneHeight;
        centerX = (int) centroidX;
        centerY = (int) centroidY;
        scaleY = (float) height / (paneHeight + 1 * pad2v);
        scaleX = (float) width / (paneWidth + 1 * pad2h);
        // Both axes take the smaller scale so the aspect ratio is kept. For example, 800/600 =
        // 1.33 and 600/700 = 0.86 leave both at 0.86.
        if (scaleX > scaleY) {
            scaleX = scaleY;
        } else {
            scaleY = scaleX;
        }
    }
            
}
