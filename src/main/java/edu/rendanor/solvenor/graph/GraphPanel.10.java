package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.ctsa.Category;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel
        implements Serializable, Runnable, MouseListener, MouseMotionListener {
    boolean UseStraightLine = true;

    int[][] partition;

    Signature signature;

    private float alpha;

    public boolean Monochrome = false;
    public boolean RenderCluster = false;
    public boolean ShowCitationGrowthRate = true;

    public boolean SpotLight = false;
    public boolean Motion = true;

    Map<String, Category> ctsaLabels;
    String selectedRepository;
    boolean labelTermByFreq = false;
    boolean labelDocByFreq = false;
    boolean termTcOn = false;
    boolean docTcOn = false;
    boolean squareShape = true;
    boolean labelDocBySigma = false;
    boolean uniformedDocLabel = true;

    ArrayList<Interval> intervals;
    Vector<Node> selectedNodes;

    TableView tableview = null;
    int tz;

    ColorPair[] colormaps;
    Spring spring;
    public SparseDoubleMatrix2D mat;

    public int nnodes;
    public int nedges;
    public Vector<Node> nodesVec = new Vector<Node>();
    public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>(); //maintain the mapping relationship between nodeKeyString and indice in nodesVec
    public Vector<Edge> edgesVec = new Vector<Edge>();
    int termLabelThreshold;
    int docLabelThreshold;
    int termFontSizeScale;
    int docFontSizeScale;
    int docNodeSizeScale;

    Map year2color;

    public double[] centrality;

    static int width,
            height;

    public boolean ShowPublicationType = false;

    int animationFrame;

    Interval currentFrameInterval;

    Color wordColor;
    Color articleColor;
    Color clusterLabelColor;

    Map<Integer, ClusterInfo> cluster_info_map;

    int currentView;

    AnnotationView av;
    Map<String,String> annotations;
    static String mode = "default";


    private Color dashedLineColor = new Color(255, 0, 102);


    private Color solidLineColor = new Color(255, 163, 200);

    boolean ShowDashedLine = true;

    Node pick;

    public void reload(Layout layout, PajekNetworkFormat pajekNetwork) {
        // Reloads from the layout first, so nnodes and nodesVec match the layout before positions
        // are overwritten.
        reload(layout);

        Map pajekNodes = pajekNetwork.getHashMap();

        Node target = null;
        Point3D p = null;

        for (int i = 0; i < nnodes; i++) {
            target = nodesVec.elementAt(i);
            p = (Point3D) pajekNodes.get(target.getKey());
            if (p != null) {
                System.err.println("GraphPanel(5496): p !=null  " + i + " key: " + target.getKey());
                // Coordinates are scaled by the static panel size and truncated. For example, p.x
                // 0.25 with width 800 gives x 200. Nodes absent from the Pajek map keep their
                // current position.
                target.x = (int) (p.x * width);
                target.y = (int) (p.y * height);
            } else {
                System.err.println("GraphPanel 3671: p ==null  " + i + " key: " + target.getKey());
            }
        }
    }

    public void reload(Layout layout) {
        signature = layout.signature;
        centrality = layout.centrality;
        colormaps = layout.colormaps;
        labelDocByFreq = layout.labelDocByFreq;
        labelDocBySigma = layout.labelDocBySigma;
        uniformedDocLabel = layout.uniformedDocLabel;
        spring.setBrokers(layout.brokers);
        spring.setNodeSummary_model(layout.nodeSummary_model);
        spring.setCitersSummary_model(layout.citersSummary_model);
        spring.restoreSummaryPanels();

        int size = layout.mat.rows();

        mat = new SparseDoubleMatrix2D(size, size);
        // From here on the panel shares the layout's matrix, vectors and maps, so changes made
        // through either one are seen by both.
        mat = layout.mat;
        nodesVec = layout.nodesVec;
        nnodes = nodesVec.size();
        edgesVec = layout.edgesVec;
        nedges = edgesVec.size();
        termFontSizeScale = layout.termFontSizeScale;
        docFontSizeScale = layout.docFontSizeScale;
        intervals = layout.intervals;

        termLabelThreshold = layout.termLabelThreshold;
        docLabelThreshold = layout.docLabelThreshold;

        RenderCluster = layout.RenderCluster;
        selectedRepository = layout.selectedRepository;
        SpotLight = layout.spotLight;
        squareShape = layout.squareShape;
        termTcOn = layout.termTcOn;
        docTcOn = layout.docTcOn;
        labelTermByFreq = layout.labelTermByFreq;
        year2color = layout.year2color;
        tz = layout.tz;

        docNodeSizeScale = layout.docNodeSizeScale;
        alpha = layout.alpha;

        cluster_info_map = layout.cluster_info_map;

        ctsaLabels = layout.ctsaLabels;

        currentView = layout.currentView;

        partition = layout.partition;

        // Motion is stopped after a reload, so the loaded positions stay as they are.
        stop();
        Motion = false;
    }

    public GraphPanel() {
    }

    public void setUseStraightLine(boolean b) {
        UseStraightLine = b;
        repaint();//repaint page

    }

    public void updateLineShape() {
        UseStraightLine = !UseStraightLine;
        repaint();//repaint page
    }

    public void setYear2Color(Map map) {
        year2color = map;
        repaint();
    }

    public void setWordColor(Color color) {
        wordColor = color;
        repaint();
    }

    public void setArticleColor(Color color) {
        articleColor = color;
        repaint();
    }

    public void setClusterLabelColor(Color color) {
        clusterLabelColor = color;
        repaint();
    }

    public void setColormaps(ColorPair[] colormaps) {
        this.colormaps = colormaps;
        repaint();
    }

    public void setEnableColor(boolean enabled) {
        // The flag is stored inverted and does not repaint.
        Monochrome = !enabled;
    }

    /**
     * Both end nodes must be important; edge.from and edge.to index into nodesVec.
     */
    public boolean IsImportantEdge(Edge edge) {
        Node fromNode = nodesVec.elementAt(edge.from);
        Node toNode = nodesVec.elementAt(edge.to);
        if (fromNode.IsImportantNode() && toNode.IsImportantNode()) {
            return true;
        }
        return false;
    }

    private Color fade(Color c) {
        // Two brighter steps are applied, giving a lighter shade of the same color.
        return c.brighter().brighter();
    }

    public void setShowPublicationType(boolean YESorNo) {
        ShowPublicationType = YESorNo;
    }


    public void search(String input) {
        // Empty input clears every hit, so the table is reloaded with no nodes.
        boolean empty = (input.length() == 0) ? true : false;
        String[] keywords = null;
        // Keywords are separated by '|' and lowercased. Each is trimmed and matched as a substring
        // of the node label, the title and the DE keywords.
        keywords = input.toLowerCase().split("\\|");
        selectedNodes = new Vector<Node>();

        Node node = null;
        StringBuffer sb = new StringBuffer();
        Article article = null;
        int hit = 0;
        int nnodes = nodesVec.size();
        for (int j = 0; j < nnodes; j++) {
            node = nodesVec.elementAt(j);

            if (empty) {
                node.setHit(false);
            } else {

                sb.append(node.getLabel().toLowerCase());
                article = node.getArticle();
                if (article != null) {
                    String title = article.getTI();
                    // A title of "..." is left out of the searchable text.
                    if (!title.equalsIgnoreCase("...")) {
                        sb.append(" " + title.toLowerCase());
                    }
                    String keys = article.getDE();
                    if (keys != null && keys.length() > 0) {
                        sb.append(" " + keys.toLowerCase());
                    }
                }

                String noun = sb.toString();

                for (int i = 0; i < keywords.length; i++) {
                    // An empty segment, as in "a||b", matches every node, because indexOf of an
                    // empty string is 0.
                    int idx = noun.indexOf(keywords[i].trim());
                    if (idx >= 0) {
                        hit++;
                    }
                }

                if (hit > 0) {
                    node.setHit(true);
                    selectedNodes.add(node);
                } else {
                    node.setHit(false);
                }

                // The counter and buffer are reset so each node is matched only against its own
                // text.
                hit = 0;
                sb = new StringBuffer();

                article = null;
            }
        }

        tableview.reload(selectedNodes);
        selectedNodes.clear();
        repaint();
    }

    /**
     * Adds one to each term's count in meshMap and returns the same map. For example, a term at 2
     * becomes 3. A null set leaves the map unchanged.
     */
    public Map meshCounter(Set mesh, Map meshMap) {

        if (mesh == null) {
            return meshMap;
        }

        WordCount wc = null;
        Iterator iter = mesh.iterator();
        while (iter.hasNext()) {
            String term = (String) iter.next();
            wc = new WordCount(term, 1);
            if (meshMap.containsKey(term)) {
                wc.addCount(((WordCount) meshMap.get(term)).getCount());
            }
            meshMap.put(term, wc);
        }

        return meshMap;
    }

    public void setCurrentView(int i) {
        currentView = i;
    }

    public boolean getShowCitationGrowthRate() {
        return ShowCitationGrowthRate;
    }

    public void setShowCitationGrowthRate(boolean b) {
        ShowCitationGrowthRate = b;

        // Turning the option off only repaints; the stored burst histories are kept.
        if (ShowCitationGrowthRate == false) {
            repaint();
            return;
        }

        if (b) {
            int nnodes = nodesVec.size();
            Node node = null;
            Article article = null;
            Map citedByYear;
            
            String userDir = Spring.currentProject.getProjectHomePath();
            File f1 = new File(userDir + File.separator + "CitationBurst.in");
            File f2 = new File(userDir + File.separator + "CitationBurst.out");

            Interval interval = intervals.get(0);
            int begin, end;

            begin = interval.getBegin();
            interval = intervals.get(intervals.size() - 1);
            end = interval.getEnd();

            int beginYear = begin;
            int endYear = end;
            // One slot per year from the first interval's begin to the last interval's end,
            // inclusive. For example, 2000 to 2010 gives 11 slots.
            int[] cc = new int[end - begin + 1];
            int year, count = 0, citers;
            StringBuffer sb = new StringBuffer("");
            int idx;

            for (int i = 0; i < nnodes; i++) {
                node = nodesVec.elementAt(i);
                article = node.getArticle();

                // Every node must carry an article; a node without one stops this method with an
                // exception.
                citedByYear = article.getYearCited();

                for (year = begin; year < (end + 1); ++year) {
                    String k = String.valueOf(year);
                    if (citedByYear.containsKey(k)) {
                        idx = year - begin;
                        citers = ((Set) citedByYear.get(k)).size();
                        cc[idx] += citers;
                        // Each row is "slice index, node index, citers". The node index equals i
                        // here, and it is what the output file hands back for nodesVec.elementAt.
                        sb.append(idx + " " + count + " " + citers + "\n");
                    }
                }

                count++;
            }

            try {
                FileWriter fw = new FileWriter(f1);
                BufferedWriter bw = new BufferedWriter(fw);

                int len = cc.length;
                for (int i = 0; i < len; i++) {
                    // Header rows are "# year total slot" and are written before any per-node row.
                    bw.write("# " + (i + begin) + " " + cc[i] + " " + i + "\n");
                }

                bw.write(sb.toString());
                bw.flush();
                fw.flush();
                bw.close();
                fw.close();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "Fail to create " + f1.getAbsolutePath() + ". Abort.");
                return;
            }

            BurstParameter bp = spring.getBurstParameter();
        
            String[] parameter = bp.getDefaultParameters(f1.getAbsolutePath(), f2.getAbsolutePath());

            Burst burst = new Burst(beginYear, endYear, parameter);
            burst.export(burst.output_file_ptr);

            if (!f2.exists()) {
                System.err.println("GraphPanel(6093): "+f2.getAbsolutePath()+" does not exist.");
                return;
            }

            try {
                FileReader fr = new FileReader(f2);
                BufferedReader br = new BufferedReader(fr);

                FileWriter fw_a = new FileWriter(userDir + File.separator + "CitationBurstHistory.txt");
                BufferedWriter bw_a = new BufferedWriter(fw_a);
                bw_a.write("#Key\tTC\tCentrality\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\tStatus\tWaitingTime\n");

                String line;
                StringTokenizer st;
                int year_b = 0, year_e = 0;
                int burstLevel;
                float year_bl = 0.0f;
                int burst_list_idx = 0;

                //set all history to NULL
                resetBurstHistory();

                Set keys = new HashSet();
                while ((line = br.readLine()) != null) {
                    // The first two characters of each output line are skipped, and the rest is
                    // split on spaces, colons, parentheses and dashes. The tokens are node index,
                    // burst level, strength, two ignored tokens, begin year and end token.
                    st = new StringTokenizer(line.substring(2), " :(-");
                    idx = Integer.parseInt(st.nextToken());
                    node = nodesVec.elementAt(idx);
                    burstLevel = Integer.parseInt(st.nextToken());
                    year_bl = Float.parseFloat(st.nextToken());
                    st.nextToken();
                    st.nextToken();
                    year_b = Integer.parseInt(st.nextToken());
                    String year_e_l = st.nextToken();
                    // An end token shorter than four characters means the burst is still running,
                    // so it is closed at endYear. Otherwise only its first four characters are
                    // read as the year.
                    if (year_e_l.length() < 4) {
                        year_e = endYear;
                    } else {
                        year_e = Integer.parseInt(year_e_l.substring(0, 4));
                    }

                    node.setBurstHistory(new BurstWord(node.getKey(), burstLevel, year_b, year_e, year_bl));
                    nodesVec.setElementAt(node, idx);
                    
                    article=node.getArticle();
                    
                    int upto_date = 1;
                    // A burst that begins after endYear is recorded as not up to date (status 0).
                    if (year_b > endYear) { //even heard the bell, but it will burst in the future (after the current time).
                                       
                        upto_date = 0;
                    }
                                      
                    // Waiting time from publication to burst onset. For example, PY 2005 and burst
                    // 2008 give 3.
                    int waitingTime = year_b - article.getPY();
                    
                    // Span is inclusive of both ends: a burst from 2008 to 2010 gives 3.
                    bw_a.write(article.getKey()+"\t"+article.getLocalCitationCounts()+"\t"+node.centrality+"\t"+year_bl+"\t"+article.getPY()+"\t"+year_b+"\t"+year_e+"\t"+(year_e-year_b+1)+"\t"+article.getHalfLife2()+"\t"+upto_date+"\t"+waitingTime+"\n");
                    burst_list_idx++;
                
                    keys.add(article.getKey());
                    
                }

                // nodes without a burst are written with empty burst values
                for (Node  n : nodesVec) {
                    if (keys.contains(n.getKey())) continue;
                                       
                    article=n.getArticle();
                    
                     year_bl = 0.0f;
                     year_e=-1;
                     year_b=-1;
                     
                     int span = 0 ;
                     int upto_date = 0;
                     
                     // A node without a burst gets -1 for both years and span 0. Its waiting time
                     // runs from publication to endYear.
                     int waitingTime = endYear - article.getPY();
                  
                     bw_a.write(article.getKey()+"\t"+article.getLocalCitationCounts()+"\t"+n.centrality+"\t"+
                         year_bl+"\t"+article.getPY()+"\t"+year_b+"\t"+year_e+"\t"+span+"\t"+article.getHalfLife2()+"\t"+upto_date+"\t"+waitingTime+"\n");
                     
                
                }

            
                br.close();
                fr.close();
                bw_a.flush();
                fw_a.flush();
                bw_a.close();
                fw_a.close();
            
                // cnt is set to the number of burst rows read, not to the number of nodes.
                bp.cnt=burst_list_idx;
                spring.setBurstParameter(bp);
            
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "Fail to access " + f2.getAbsolutePath() + ". Abort.");
                return;
            } catch (ArrayIndexOutOfBoundsException e) {
                System.err.println("GraphPanel(5826): ArrayIndexOutOfBoundsException "+e.getMessage());
                return;
            } catch (Exception e) {
                System.err.println("GraphPanel(5830): Exception "+e.getMessage());
                return;
            }
            repaint();
            return;

        }// end if ShowCitationGrowthRate
        
    }

    public void setShowCocitationGrowthRate(boolean b) {
        for (Edge edge: edgesVec) { 
            // Each edge is asked for its count within the current frame interval, which is null
            // outside animation.
            edge.getCocitationCount(currentFrameInterval, nodesVec);
        }
    }
    
    private void resetBurstHistory() {
        int nnodes = nodesVec.size();
        for (int idx=0; idx<nnodes; ++idx) {
            Node node = nodesVec.elementAt(idx);
            node.setBurstHistory(null);
            nodesVec.set(idx, node);
        }
    }

    public int getSliceCount() {
        // Returns one less than the number of intervals.
        return intervals.size() - 1;
    }

    private void animate() {
        animationFrame++;

        // After the last interval the frame becomes -1, which clears the frame text and the
        // interval. The next call starts again at 0.
        if (animationFrame >= intervals.size()) {
            animationFrame = -1;
            frameField.setText("");
            currentFrameInterval = null;
        } else if (animationFrame > -1) {
            currentFrameInterval = intervals.get(animationFrame);
            frameField.setText(currentFrameInterval.getBegin() + "-" + currentFrameInterval.getEnd());
        }

        repaint();
    }



    public void annotate(Node node, boolean b) {
        Article article = node.getArticle();
        if (!b) {
            article.clearNotes();
            removeAnnotationEntry(node.getKey());

        } else {

            // The editor runs on a worker thread and this method does not wait for it. The notes
            // stored below are whatever the article holds when execution reaches them.
            new SwingWorker() {

                @Override
                public Object construct() {
                    try {
                        annotateCore();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.start();
        }

        node.setArticle(article);
        // The node key must be in nodeID_lookup; a missing key throws on unboxing.
        int idx = (int) (nodeID_lookup.get(node.getKey()));
        nodesVec.set(idx, node);
        repaint();

        addAnnotationEntry(article.getKey(), article.getNotes());

        saveAnnotationsToDisk();

    }

    public void loadAnnotationsFromDisk() {
        annotations = new TreeMap<>();

        File file = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.annotations");

        if (!file.exists()) {
            // With no file, annotations stays null, and saveAnnotationsToDisk then writes nothing.
            annotations = null;
            return;
        }

        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);

            String line;
            String key = null;
            StringBuffer sb = new StringBuffer();

            // A line starting with '#' opens a new record whose key is the rest of the line.
            // Following lines form its body, each kept with a trailing newline.
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#")) {
                    // A key whose body is empty is never stored.
                    if (sb.length() > 0) {
                        annotations.put(key, sb.toString()); // store old record
                        sb = new StringBuffer(); // prepare for next record
                    }
                    key = line.substring(1);
                } else {
                    sb.append(line + "\n");
                }
            }

            // deal with the last record
            if (sb.length() > 0) {
                annotations.put(key, sb.toString());
                sb = new StringBuffer();
            }

            br.close();
            fr.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void removeAnnotationEntry(String s) {

        if (annotations != null && annotations.containsKey(s)) {
            annotations.remove(s);
        }

    }

    public void addAnnotationEntry(String s, String notes) {
        if (annotations == null) {
            annotations = new TreeMap<>();
        }

        // New notes are placed before any existing notes for the same key, separated by a newline.
        if (annotations.containsKey(s)) {
            notes = notes + "\n" + annotations.get(s);
        }

        annotations.put(s, notes);

    }

    public void saveAnnotationsToDisk() {

        if (annotations == null) {
            return;
        }

        File file = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.annotations");

        try {
            // The whole file is rewritten from the map, in the TreeMap's sorted key order.
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            for (Iterator iter = annotations.keySet().iterator(); iter.hasNext();) {
                String k = (String) iter.next();
                String v = annotations.get(k);
                // write each entry as the following format
                //#key
                //<content across multiple lines>

                bw.write("#" + k + "\n" + v + "\n");
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void annotateCore() {
        Article article = pick.getArticle();

        av.setArticle(article);
        av.setVisible(true);

        try {
            // join blocks the worker thread until the annotation view's run finishes.
            Thread thread = new Thread(av);
            thread.start();
            thread.join();
            article = av.getArticle();
            av.setVisible(false);
        } catch (InterruptedException ex) {
            Logger.getLogger(AnnotationView.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void bookmark(Node node, boolean b) {

        if (b) {
            addBookmark(node.getKey());

        } else {
            removeBookmark(node.getKey());
        }
        // Bookmarks are saved before the node's flag is set. A key missing from the lookup is only
        // logged.
        saveBookmarksToDisk();
        
        node.setBookmark(b);

        
        try {

            int idx = (int) (nodeID_lookup.get(node.getKey()));
            
            nodesVec.set(idx, node);             
        
        } catch(Exception e){
            System.err.println("GraphPanel:bookmark(6182): Error: "+e.getMessage());
        }

        repaint();

    }
    
    // set and unset  to display/hide the label of a given node 
    public void showLabel(Node node, boolean b) {
        node.setShowLabel(b);
        
        int idx = (int) (nodeID_lookup.get(node.getKey()));
        nodesVec.set(idx, node); 
        repaint();
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String m) {
        // mode is static, so setting it changes the mode seen by every GraphPanel.
        this.mode = m;
    }

    public void setSolidLineColor(Color c) {

        solidLineColor = c;
    }

    public void setDashedLineColor(Color c) {

        dashedLineColor = c;
    }

    public void toggleShowDashedLines() {
        ShowDashedLine = !ShowDashedLine;
    }
}
