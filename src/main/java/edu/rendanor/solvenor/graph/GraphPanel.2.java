package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.EdgeChange;
import solvenor.text.Labeling;

import com.centerkey.utils.BareBonesBrowserLaunch;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.util.timeseries.HistoryPlotFrame;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Panel that draws the nodes and links of the network laid out by "Spring".
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {
    Labeling labeling;
    int[][] partition;
    Signature signature;
    private float alpha;
    public boolean SpotLight = false;
    int ClusterLabelType;
    /**
     * Raised to 6 in the constructor when layoutTimeZone is true.
     */
    int borderDampingFactor = 5; //default is 5
    String selectedRepository;
    boolean labelKeyTermsOnly;
    boolean layoutTimeZone;
    boolean uniformedDocLabel = true;
    ArrayList<Interval> intervals;
    public double zoomFactor = 1.00;
    int currentX = 0;
    int currentY = 0;
    int previousX = 0;
    int previousY = 0;
    int centerX = 200;
    int centerY = 150;
    Vector<Node> selectedNodes;
    TableView tableview = null;
    float layoutscale;
    int periodID;
    int tz;
    int size;
    SparseDoubleMatrix2D timed;
    ColorPair[] colormaps;
    Spring spring;
    public SparseDoubleMatrix2D mat;
    public float threshold_ccv;
    int[] citations;
    public Article[] tops;
    boolean Snapshot;
    int scale;
    int termLabelThreshold;
    int docLabelThreshold;
    int termFontSizeScale;
    int docFontSizeScale;
    DecimalFormat myFormatter;
    int termNodeSizeScale;
    int docNodeSizeScale;
    Map year2color;
    boolean PrintToImage;
    public double[] centrality;
    /**
     * Static, so every GraphPanel shares width and height, and each constructor overwrites the
     * values of the last.
     */
    static int width = 0; //default value
    static int height = 0; //default value
    int rcCounter;
    int cCounter;
    int mCounter;
    boolean EBMCount;
    JPopupMenu popup;
    JMenuItem[] popupItems;
    JMenuItem[] searchPopupItems;
    JMenuItem searchPopup;
    final String[] searchPopupNames = new String[]{
        "Google Scholar",
        "PubMed",
    };
    Set<String> removalSet;
    Set<String> hiddenClusterLabelSet;
    int animationFrame;
    Color backgroundColor;
    Color wordColor;
    Color articleColor;
    Color clusterLabelColor;
    boolean UseEntropy;
    boolean UseRelativeEntropy;
    boolean UseInfoBias;
    boolean EntropyLoaded;
    boolean RelativeEntropyLoaded;
    boolean InfoBiasLoaded;
    //cluster views
    boolean ShowClusterIDs;
    boolean ShowClusterLabels;
    boolean ShowConvexHull;
    boolean ShowCircle;
    Map<Integer, ClusterInfo> cluster_info_map;
    int currentView;
    long waiting_time; // wait time used for time-based animation
    int stepsToStretchStop; // stop to stretch during animation
    Color nodeFillColor;
    Color nodeOutlineColor;
    AnnotationView av;
    Set<String> bookmarks;
    private Vector<EdgeChange> edgesChanged;
    private Map<String, EdgeChange> net_layers_map;
    private boolean overlay_label;
    Node pick;

    public GraphPanel(Signature signature, String REPOSITORY, boolean labelKeyTermsOnly, int currentView, ArrayList<Interval> intervals, float SCALE, int periodID, Spring spring, SparseDoubleMatrix2D mat, int[] citations, Article[] tops, SparseDoubleMatrix2D timed, ColorPair[] colormaps, float threshold_ccv, int size, Map year2color, boolean snapshot) {
        partition = null;
        ShowClusterIDs = false;
        ShowClusterLabels = false;
        ShowConvexHull = false;
        ShowCircle = false;
        Snapshot = snapshot;
        waiting_time = 1200L;
        stepsToStretchStop = 6;
        cluster_info_map = null;
        ClusterLabelType = ClusterInfo.NoLabel;
        overlay_label = true;
        wordColor = new Color(155, 0, 0);
        articleColor = new Color(0, 0, 0);
        clusterLabelColor = Color.blue;
        nodeFillColor = Color.orange;
        nodeOutlineColor = Color.red;
        this.signature = signature;
        UseEntropy = false;
        UseRelativeEntropy = false;
        UseInfoBias = false;
        EntropyLoaded = false;
        RelativeEntropyLoaded = false;
        InfoBiasLoaded = false;
        av = new AnnotationView();
        setBackground(Color.white);
        this.selectedRepository = REPOSITORY;
        alpha = 0.4f;
        rcCounter = 0;
        cCounter = 0;
        mCounter = 0;
        EBMCount = true;
        selectedNodes = new Vector<Node>();
        tableview = new TableView(selectedNodes, Node.getColumnHeadings());
        width = getWidth();
        height = getHeight();
        // The centre is half the zoomed size truncated to int: a width of 401 at zoom 1.0 gives
        // centerX 200.
        int scaledWidth = (int) (width * zoomFactor);
        int scaledHeight = (int) (height * zoomFactor);
        centerX = (int) (scaledWidth / 2.0);
        centerY = (int) (scaledHeight / 2.0);
        previousX = centerX;
        previousY = centerY;
        currentX = centerX;
        currentY = centerY;
        this.labelKeyTermsOnly = labelKeyTermsOnly;
        this.currentView = currentView;
        this.intervals = intervals;
        // layoutTimeZone has no initializer and is not set earlier in this constructor. The 100
        // and 6 values therefore apply only if it is already true here; otherwise layoutscale is
        // 30 and borderDampingFactor stays 5.
        if (layoutTimeZone) {
            layoutscale = 100f;
            borderDampingFactor = 6;
        } else {
            layoutscale = 30f;
        }
        this.periodID = periodID;
        this.timed = timed;
        this.spring = spring;
        this.mat = mat;
        this.size = size;
        this.citations = citations;
        this.tops = tops;
        this.threshold_ccv = threshold_ccv;
        this.colormaps = colormaps;
        // colormaps must be non-null, since its length sets tz.
        this.tz = colormaps.length;
        this.year2color = year2color;
        this.backgroundColor = Color.white;
        scale = 15;

        termNodeSizeScale = 10;
        docNodeSizeScale = 30;
        termLabelThreshold = 15;         // threshold for term label display
        docLabelThreshold = 15;         // threshold for document label display
        termFontSizeScale = 10;
        docFontSizeScale = 10;
        addMouseListener(this);
        // ".##" has no required integer digit, so 0.456 formats as ".46".
        myFormatter = new DecimalFormat(".##");

        setBackground(Color.white);
        PrintToImage = false;
        centrality = Centrality.betweenness(mat);
        removalSet = new HashSet<String>();
        animationFrame = -1;
        spotlightButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SpotLight = !SpotLight;
                // paintImmediately paints at once instead of queueing a repaint, so the toggle
                // shows before the handler returns.
                paintImmediately(GraphPanel.this.getBounds());
            }
        });
        showBurstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowCitationGrowthRate(!getShowCitationGrowthRate());
            }
        });
        animateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                animate();
            }
        });
        ActionListener labListener = new ActionListener() {

            // Every branch reads pick when the item is chosen, not when this listener is built, so
            // pick must already hold the clicked node before the popup is used.
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("ACM DL")) {
                    doSearch("ACM DL", pick);
                } else if (e.getActionCommand().equals("Amazon")) {
                    doSearch("Amazon", pick);
                } else if (e.getActionCommand().equals("CiteSeer")) {
                    doSearch("CiteSeer", pick);
                } else if (e.getActionCommand().equals("Cross Ref")) {
                    doSearch("Cross Ref", pick);
                } else if (e.getActionCommand().equals("Google Scholar")) {
                    doSearch("Google Scholar", pick);
                } else if (e.getActionCommand().equals("Open DOI")) {
                    // The key must split on commas into exactly six fields, with the DOI in the
                    // sixth. split drops trailing empty fields, so a key ending in commas counts
                    // fewer fields.
                    String[] terms = pick.getKey().split(",");
                    if (terms.length == 6) {
                        String doi = terms[5].trim();
                        // For example, "A, 2001, J, V1, P2, DOI 10.1000/xyz" opens 10.1000/xyz
                        // once the "DOI " prefix is cut.
                        if (doi.startsWith("DOI ")) {
                            doi = doi.substring(4);
                        }
                        BareBonesBrowserLaunch.openURL("http://dx.doi.org/" + doi);
                    } else {
                        JOptionPane.showMessageDialog(null, "Insufficient data.");
                    }
                } else if (e.getActionCommand().equals("Supreme Court")) {
                    String label = pick.getKey().split(",")[0];
                    // check the number of components in label
                    String[] components = null;
                    // The middle token must be word characters only, so a label like "347 US 483"
                    // matches but one written with dots, such as "U.S.", does not. Group 1 becomes
                    // the volume and group 2 the page in the URL.
                    Pattern p = Pattern.compile("(\\d+) \\w+ (\\d+)");
                    Matcher m = p.matcher(label);
                    // Each match overwrites components, so when the label holds several matches
                    // the last one is used.
                    while (m.find()) {
                        components = new String[m.groupCount() + 1];
                        for (int i = 0; i < components.length; i++) {
                            components[i] = m.group(i);
                        }
                    }
                    if (components != null) {
                        BareBonesBrowserLaunch.openURL("http://supreme.justia.com/us/" + components[1] + "/" + components[2]);
                    } else {
                        JOptionPane.showMessageDialog(null, "Invalid. Make sure this is a U.S. Surpreme Court case");
                    }
                } else if (e.getActionCommand().equals("PubMed")) {
                    // A one-node Vector lets the cluster search run on the single picked node.
                    Vector<Node> cluster = new Vector<Node>();
                    cluster.add(pick);
                    pubmedSearch(cluster);
                    cluster.clear();
                } else if (e.getActionCommand().equals("List Cluster Members")) {
                    listClusterMembers(pick);
                } else if (e.getActionCommand().equals("List Citing Papers to the Cluster")) {
                    labeling();
                } else if (e.getActionCommand().equals("Draw Similarity Networks (LSA)")) {
                    drawCitingNetworks();
                } else if (e.getActionCommand().equals("Citation History")) {
                    String projectHomePath = signature.getProjectHomePath();
                    new HistoryPlotFrame(intervals, pick, projectHomePath);
                } else if (e.getActionCommand().equals("Label the Node")) {
                    showLabel(pick, true);
                } else if (e.getActionCommand().equals("Clear the Label")) {
                    showLabel(pick, false);
                } else if (e.getActionCommand().equals("Bookmark the Node")) {
                    bookmark(pick, true);
                } else if (e.getActionCommand().equals("Clear the Bookmark")) {
                    bookmark(pick, false);
                } else if (e.getActionCommand().equals("Annotate the Node")) {
                    annotate(pick, true);
                } else if (e.getActionCommand().equals("Clear the Annotation")) {
                    annotate(pick, false);
                } else if (e.getActionCommand().equals("Hide Node")) {
                    int removalID = findNode(pick.getID());
                    // The set holds the value findNode returns, as a string, not the node's own
                    // ID.
                    removalSet.add(String.valueOf(removalID));
                    repaint();
                } else if (e.getActionCommand().equals("Hide Cluster")) {
                    Vector<Node> cluster = selectClusterMembers(pick);
                    for (Node node : cluster) {
                        int removalID = findNode(node.getID());
                        removalSet.add(String.valueOf(removalID));
                    }
                    if (cluster != null) {	// remove the label for the cluster
                        // firstElement throws NoSuchElementException on an empty Vector, so the
                        // picked node's cluster must have at least one member.
                        int cluster_id = cluster.firstElement().getClusterID();
                        ClusterInfo cLabel = cluster_info_map.get(cluster_id);
                        if (cLabel != null) {
                            cLabel.setShowLabel(false);
                            cluster_info_map.put(cluster_id, cLabel);
                            // Created on first use. It records the IDs of hidden clusters so
                            // "Restore Hidden Nodes" can show their labels again.
                            if (hiddenClusterLabelSet == null) {
                                hiddenClusterLabelSet = new HashSet<String>();
                            }
                            hiddenClusterLabelSet.add(String.valueOf(cluster_id));
                        }
                    }


                    repaint();
                } else if (e.getActionCommand().equals("Restore Hidden Nodes")) {
                    removalSet.clear();
                    // Hidden nodes come back even when no cluster label was hidden.
                    if (cluster_info_map != null && hiddenClusterLabelSet != null) {
                        for (String cluster_label : hiddenClusterLabelSet) {
                            int cluster_id = Integer.parseInt(cluster_label);
                            ClusterInfo cLabel = cluster_info_map.get(cluster_id);
                            if (cLabel != null) {
                                cLabel.setShowLabel(true);
                                cluster_info_map.put(cluster_id, cLabel);
                            }
                        }
                        // Cleared after restoring so a later restore does not revisit clusters
                        // that are shown again.
                        hiddenClusterLabelSet.clear();
                    }
                    resetNodeSummaryTable();
                    repaint();
                } else if (e.getActionCommand().equals("Add to the Exclusion List")) {
                    updateExclusionList();
                } else if (e.getActionCommand().equals("Add to the Alias List (Primary)")) {
                    aliasPrimaryPicked(pick);
                } else if (e.getActionCommand().equals("Add to the Alias List (Secondary)")) {
                    aliasSecondaryPicked(pick);
                }
            }
        };
        popup = new JPopupMenu();
        searchPopup = new JMenuItem();
        popupItems = new JMenuItem[popupNames.length];
        searchPopupItems = new JMenuItem[searchPopupNames.length];
        for (int i = 0; i < searchPopupItems.length; i++) {
            searchPopupItems[i] = new JMenuItem(searchPopupNames[i]);
            searchPopup.add(searchPopupItems[i]);
        }
        // With no current project, this falls back to the project info saved on disk. If neither
        // gives one, path stays null and Config receives null.
        Project currentProject = Spring.currentProject;
        String path = null;
        if (currentProject == null) {
            currentProject = Projects.reloadInfoFromFile();
        }
        if (currentProject != null) {
            path = currentProject.getProjectHomePath();
        }
        new edu.rendanor.solvenor.util.project.Config(path);

        for (int i = 0; i < popupItems.length; i++) {
            popupItems[i] = new JMenuItem(popupNames[i]);
            if (popupNames[i].equals("ACM DL") || popupNames[i].equals("CiteSeer") || popupNames[i].equals("Google Scholar") || popupNames[i].equals("Open DOI")) {
                popupItems[i].setEnabled(true);
                popupItems[i].setToolTipText("Open a new window in your default browser");
            }
            popupItems[i].setHorizontalTextPosition(AbstractButton.RIGHT);
            popupItems[i].addActionListener(labListener);
            popup.add(popupItems[i]);
            // A separator follows each of these items to group the menu.
            if (popupNames[i].equals("Cocitation Burst") || popupNames[i].equals("CiteSeer") || popupNames[i].equals("Clear the Annotation")
                    || popupNames[i].equals("Draw Similarity Networks (LSA)") || popupNames[i].equals("Removal Restore")) {
                popup.addSeparator();
            }

            // The last popup item is always disabled.
            if (i == popupItems.length - 1) {
                popupItems[i].setEnabled(false);
            }

        }

        addMouseListener(new MousePopupListener());
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search(searchField.getText());
            }
        });

    }

    /**
     * Creates the list on first use. Repeated edges are kept, because Vector does not check for
     * duplicates.
     */
    public void addEdges(Vector<EdgeChange> edges) {
        if (edgesChanged == null) {
            edgesChanged = new Vector<EdgeChange>();
        }
        edgesChanged.addAll(edges);
    }

    /**
     * Add a new network layer, read from a file, to the current visualization.
     */
    public void addNetworkLayer() {
        String projectHome = Spring.currentProject.getProjectHomePath();
        JFileChooser fc = new JFileChooser(projectHome);
        fc.setDialogTitle("Select a Network Layer in node1 [tab] node2 format");
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooserFileTypeFilter layerFilter = new FileChooserFileTypeFilter(".layer", "Text Files", true);
        fc.setFileFilter(layerFilter);
        int returnVal = fc.showOpenDialog(null);
        // Only an explicit cancel stops here; any other result goes on to getSelectedFile.
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(null, "This operation is canceled!");
            repaint();
            return;
        }
        File selectedLayer = fc.getSelectedFile();
        // Old layers are cleared before loading, so the new file replaces earlier layers instead
        // of adding to them. This also drops any edges added through addEdges.
        this.removeNetworkLayers(); // clean up old network layers
        this.loadNetworkLayer(selectedLayer);
        // If loading leaves net_layers_map null, the method returns after the clear without a
        // repaint.
        if (net_layers_map == null) {
            return;
        }
        Vector<EdgeChange> edgeChanges = new Vector<EdgeChange>();
        Iterator keySetIterator = net_layers_map.keySet().iterator();
        while (keySetIterator.hasNext()) {
            String key = (String) keySetIterator.next();
            EdgeChange ec = net_layers_map.get(key);
            edgeChanges.add(ec);
        }

        this.addEdges(edgeChanges);
        System.err.println("GraphPanel(866): " + edgeChanges.size() + " links imported from " + selectedLayer.getName() + ".");
        repaint();
    }

    /**
     * Only flips the flag; nothing is repainted here, so the change shows on the next paint.
     */
    public void toggleOverlayLabel() {
        if (overlay_label) {
            overlay_label = false;
        } else {
            overlay_label = true;
        }
    }

    public boolean getEntropy() {
        return this.UseEntropy;
    }

    public boolean getUniformedDocLabel() {
        return uniformedDocLabel;
    }

    public void loadBookmarks() {
        bookmarks = new HashSet<String>();
        File bf = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        // A missing file leaves bookmarks null rather than empty. saveBookmarksToDisk then writes
        // nothing until addBookmark creates a set.
        if (!bf.exists()) {
            bookmarks = null;
            return;
        }

        try {
            FileReader fr;
            fr = new FileReader(bf);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            // Each line is one bookmark, and repeated lines collapse into one entry of the set.
            while ((line = br.readLine()) != null) {
                bookmarks.add(line);
            }
            br.close();
            fr.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void addBookmark(String item) {
        if (bookmarks == null) {
            bookmarks = new HashSet<String>();
        }
        bookmarks.add(item);
    }

    public void removeBookmark(String item) {
        if (bookmarks == null) {
            return;
        }
        bookmarks.remove(item);
    }

    /**
     * Remove edges from the network
     */
    public void removeEdges(Vector<EdgeChange> edges) {
        // With no list yet there is nothing to remove. An empty list is created so later calls
        // find it non-null.
        if (edgesChanged == null) {
            edgesChanged = new Vector<EdgeChange>();
            return;
        }
        // removeAll drops every element equal to any in edges, including repeats.
        edgesChanged.removeAll(edges);
    }

    public void removeNetworkLayers() {
        if (edgesChanged != null) {
            edgesChanged.clear();
        } else {
            edgesChanged = new Vector<EdgeChange>();
        }
    }

    public void saveBookmarksToDisk() {
        // A null set leaves any existing file untouched, while an empty set truncates it to zero
        // bytes.
        if (bookmarks == null) {
            return;
        }
        File bf = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        try {
            // FileWriter overwrites the file. Items are written one per line in HashSet order,
            // which is unspecified. An item containing a newline would come back from
            // loadBookmarks as two bookmarks.
            FileWriter fw = new FileWriter(bf);
            BufferedWriter bw = new BufferedWriter(fw);
            Iterator iterator = bookmarks.iterator();
            String item = null;
            while (iterator.hasNext()) {
                item = (String) iterator.next();
                bw.write(item + "\n");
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
}
