/*
 * Holds a network built from a sparse similarity matrix, lays it out, and paints it in a zoomable
 * Swing panel. addEdges() walks the matrix, creating nodes through findNode/addNode and edges
 * through addEdge. start() puts the nodes on a ring and launches a thread whose run() either
 * relaxes the layout with spring forces or applies a one-shot cluster, timeline or timezone
 * placement. Nodes live in nodesVec by position and edges refer to them by index; removalSet,
 * partition and cluster_info_map are tied to those positions. paintComponent draws edges, nodes,
 * labels, cluster overlays and a legend, and the mouse handlers pick and drag the nearest node.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.ctsa.Category;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.metrics.EdgeChange;
import solvenor.metrics.MutualInfo;
import solvenor.metrics.NetworkModularity;
import solvenor.metrics.PageRank;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;
import solvenor.text.CiterInfo;
import solvenor.text.LabelTextItem;
import solvenor.text.Labeling;
import solvenor.text.SVD;
import solvenor.text.lsa.Composite;
import solvenor.text.lsa.LSA;
import solvenor.util.matrix.SpectralClusterer;
import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.data.pubmed.PubMed;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.geom.Spline;
import edu.rendanor.solvenor.gui.Animator;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.Arrow;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.net.WebSearch;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.util.TextFont;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.database.Database;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.util.timeseries.HistoryPlotFrame;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Clusters;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import com.centerkey.utils.BareBonesBrowserLaunch;
import Jama.SingularValueDecomposition;

/**
 * Runnable lets the relaxer thread created in start() call run(). The main constructors register
 * the panel as its own mouse listener. The panel adds itself as motion listener on a press or
 * click and removes itself on a left-button release, so drags are tracked between press and
 * release.
 */
public class GraphPanel extends ZoomablePanel implements Serializable,  Runnable, MouseListener, MouseMotionListener {

   private static final long serialVersionUID = 8000L;

   public static final int MaximumNetworkSize = 10000;
   	
   /**
    * Values of RendererVectorType. For RenderDefault, paintNode keeps tree-ring or cluster-colour
    * rendering. Every other value draws a plain disc through renderNodeByValue, whose radius comes
    * from the uniform doc scale, PageRank, betweenness centrality, sigma or the TC count, each
    * times the doc node scale.
    */
   public static final int RenderDefault = 0;
   public static final int RenderUniform = 1;	
   public static final int RenderPageRank = 2;	
   public static final int RenderCentrality = 3;
   public static final int RenderSigma = 4;
   public static final int RenderWOSTC = 5;
   int RendererVectorType = RenderDefault;	
   
   /**
    * FirstTime and the flags near it hold plain display state; those that change behaviour are
    * described where they are read.
    */
   boolean FirstTime = true;
   /**
    * True draws edges as straight lines and false as splines. The timeline and timezone layouts
    * switch it to curves, and layoutClusterView switches it back to straight lines on every pass.
    */
   boolean UseStraightLine = true;	
   boolean CiteSeerDone = false;
   /**
    * When true, edgesRepelsion and edgesAttraction skip every edge whose len is at least 0.7 times
    * MeanWeakTieStrength. The long edges between clusters then stop pulling the clusters together.
    */
   boolean LoosenClusters = false;
   /**
    * While true, labelSelectedCluster writes each new ClusterInfo to the project home.
    */
   boolean ExportClusterInfo = true;
   
   /**
    * While true, database rows from each labelled cluster are collected in ClusterTableRows;
    * labelAllClusters then loads them in one batch.
    */
   boolean LoadClusterInfoToDB = false;
   /**
    * True draws labels through TextFont.Outline with a white border around the text; false uses
    * plain drawString.
    */
   boolean TextWithShadow = true;
   boolean proportionalFont = false;
   /**
    * Set by linkEnhancement to the mean stretched length of the edges between clusters. The
    * LoosenClusters test compares each edge against 70 percent of it.
    */
   double MeanWeakTieStrength = 0;
   boolean LegendOn = true;
   Labeling labeling;	
   /**
    * One row per cluster, each row listing node ids. These equal node positions when addEdges
    * built the nodes. It is null until createPartition, clusterRenderer or reload sets it, and
    * several cluster methods create it on demand.
    */
   int[][] partition = (int[][]) null;
   /**
    * Modularity of the partition; the legend prints it only when it is above zero.
    */
   float Q= 0;
   /**
    * Silhouette per cluster index. The legend shows its average, and
    * updateClusterInfoMap_Silhouette copies each value into the ClusterInfo with that id.
    */
   float[] silhouette;
   /**
    * Bounds for cluster label fonts. With proportionalFont off, a label is drawn at
    * clusterLabelSizeMax times dpi. With it on, clusterLabelSizeMin acts as a cut-off below which
    * the font size becomes 0.
    */
   int clusterLabelSizeMin = 10;
   int clusterLabelSizeMax = 100;
   public int source;
   Signature signature;
   /**
    * Maps a word to (cluster id as a string -> summed count). labelSelectedCluster adds the ranked
    * term counts of each newly labelled cluster. computeLogLikelihoodRatio reads the map to build
    * contingency tables across clusters.
    */
   Map<String, Map<String, Integer>> Word_Cluster_map = new HashMap<String, Map<String, Integer>>();
   private float alpha;
   
   /**
    * True picks each ColorPair's getRainbowColor and false its getBlueMonoColor, for both edges
    * and rings. setEnableColor sets it to the negation of its argument.
    */
   public boolean Monochrome = false;
   /**
    * When true, default rendering fills each node with its cluster colour instead of drawing
    * citation rings.
    */
   public boolean RenderCluster = false;
   /**
    * Colours the bursting years of each node red in the tree rings. setShowCitationGrowthRate also
    * computes the bursts when it turns this on.
    */
   public boolean ShowCitationGrowthRate = true;
   
   /**
    * Ends the relaxer loop in run() and the loop in layoutClusterView. relax sets it when step
    * passes maxIterations, stop() sets it, and start() clears it.
    */
   public boolean IsStopped = false;	
   /**
    * Emphasises important nodes and edges and fades the others, both in the rings and in the edge
    * colours.
    */
   public boolean SpotLight = false;
   /**
    * The relaxer loop continues only while this is true, and start() rebuilds the ring layout only
    * when it is true. reload clears it so that a restored layout is not moved.
    */
   public boolean Motion = true;
	
   /**
    * Chooses the text drawn for each cluster in paintComponent: 1 gives major labels, 2
    * log-likelihood terms, and 3 the mutual-information term. Any other value draws no cluster
    * label text.
    */
   int ClusterLabelType;
   /**
    * relax stops the layout once step exceeds this value; setMaxIteration keeps it at 500 or more.
    */
   private int maxIterations = 8000;
   /**
    * Category per id, read from labels.txt by csta_labels_init or restored by reload.
    * paintNodeLabel replaces a node's short label with the matching category name.
    */
   Map<String, Category> ctsaLabels;
   boolean CSTA_Category = true;
   boolean filterOn = false;
   Vector<String> filterVec = null;
	
   /**
    * When true, relax clamps each node's move to at most 12 pixels per axis per step; when false,
    * the full displacement is applied.
    */
   public boolean modeA = true;
   /**
    * Multiplied by the 5-pixel margin in relax to give the width of the border band where moves
    * are damped. The default 5 gives a 25-pixel band.
    */
   int borderDampingFactor = 5;
   /**
    * When true, edgesRepelsion ignores each edge's len and pulls every edge toward 0.9 times
    * layoutscale. paintComponent then measures stress against layoutscale rather than layoutscale
    * times len.
    */
   boolean EqualLength = true;
   /**
    * Amplitude in pixels of the random horizontal jitter added to each node in the timezone
    * layout.
    */
   int relaxerLevel = 50;
   /**
    * Stress below which relax updates the stress field and repaints on every step. setStressLevel
    * takes the value in thousandths.
    */
   double stressLevel = 0.005;
   /**
    * Normalised stress of the latest and previous force passes. start() seeds them at 1.0 and 1.5
    * so the first comparison sees a drop.
    */
   double currentStress = 1.0;
   double lastStress = 1.5;
   /**
    * relax resets this to 10 at each step and raises it to the largest squared node displacement
    * of that step.
    */
   double stability = 0.0000001;
   /**
    * Iteration counter for relax. It is shown in the iteration field and reset by start() and when
    * the cap is reached.
    */
   int step = 0;
  
   static final boolean GHOST = false;	
   /**
    * Repository name. It decides how labels are trimmed and which search a double click or a
    * marquee runs.
    */
   String selectedRepository;
   boolean labelKeyTermsOnly;
   boolean layoutTimeZone;
   /**
    * Label criteria read by paintNodeLabel: by font size (Freq), by centrality (Pivotal,
    * Centrality) and by sigma. termTcOn and docTcOn add citation counts beside the labels.
    */
   boolean labelTermByFreq = false;
   boolean labelDocByFreq = false;
   boolean termTcOn = false;
   boolean docTcOn = false;
   /**
    * Word nodes are drawn as squares when true and as triangles when false.
    */
   boolean squareShape = true;
   boolean labelPivotalTerm = true;
   boolean labelDocByCentrality = true;
   boolean labelDocBySigma = false;
   /**
    * When true, every qualifying label uses the plain font scale instead of a size proportional to
    * its measure.
    */
   boolean uniformedDocLabel = true;
   /**
    * Time slices of the data, in order. They drive burst colouring, the timezone bands, animation
    * frames and the year range used for citation bursts.
    */
   ArrayList<Interval> intervals;
   public double zoomFactor = 1.0;
	
   /**
    * View coordinates: currentX and currentY hold the last right-drag position, centerX and
    * centerY the point that relax measures border distances from, and previousX and previousY
    * start at the centre.
    */
   int currentX = 0;
   int currentY = 0;
   int previousX = 0;
   int previousY = 0;
   int centerX = 200;
   int centerY = 150;
   int shiftX = 0;
   int shiftY = 0;
   /**
    * Uniform fit factor set by updateCentroid and applied by rescale.
    */
   float scaleX = 1.0f;
   float scaleY = 1.0f;
   /**
    * Top-left corner of the fitted box set by updateCentroid; paintComponent translates the
    * drawing by it.
    */
   float centroidX = 0f;
   float centroidY = 0f;
   /**
    * aT is the transform in force before painting; the scaled branch restores it at the end.
    * scaleAT ends each paint holding the full scale-plus-translate transform, which getInverted
    * inverts to map mouse positions into graph coordinates.
    */
   AffineTransform aT;
   AffineTransform scaleAT;
   AffineTransform	translateAT;
   /**
    * Alt-drag selection box. It is painted once per activation, then deactivated, and
    * marqueeSelection reads it.
    */
   Marquee  marquee = new Marquee();
   /**
    * Alt-drag selection works only while this is true.
    */
   boolean MarqueeOn = true;
   
   /**
    * Shared working list for searches and cluster actions. Most callers fill it, pass it to the
    * table or a search, and then clear it.
    */
   Vector <Node> selectedNodes; 
  
   /**
    * Table of selected nodes, refreshed by searches and selections.
    */
   TableView tableview = null;
   /**
    * Pixels per unit of edge length. An edge's rest length is layoutscale times its len unless
    * EqualLength is set.
    */
   float layoutscale;
   /**
    * Index of the time slice shown. When it equals tz, each edge takes its slice from the timed
    * matrix instead.
    */
   int periodID;
   
   /**
    * Length of colormaps. A periodID equal to it means "all slices" in addEdges and
    * paintComponent.
    */
   int tz;
   int size;
   /**
    * Slice index per node pair, read when periodID equals tz.
    */
   SparseDoubleMatrix2D timed;
   /**
    * Colour pair per slice, indexed by an edge's slice id.
    */
   ColorPair[]	colormaps;
   /**
    * Colour of the similarity values drawn on the edges.
    */
   Color simColor = Color.blue;
   
   /**
    * Parent window. It receives the progress fields, the search text and the summary tables.
    */
   Spring spring;
   /**
    * Square similarity matrix indexed by node id. addEdges turns each positive entry above the
    * diagonal into an edge, and paintComponent reads the entry back for the edge width.
    */
   public SparseDoubleMatrix2D mat;
   public float threshold_ccv;
 
   /**
    * Number of entries of nodesVec and edgesVec that the layout and paint loops visit. addNode and
    * addEdge increment them and reload recomputes them.
    */
   public int nnodes;
   public int nedges;
   /**
    * Nodes by position. Edges, removalSet and the paint loops all refer to these positions.
    */
   public Vector<Node> nodesVec = new Vector<Node>();
   /**
    * Maps a node key to its numeric id; word nodes are also registered without their prefix.
    * bookmark, showLabel, annotate and getNodeByKey use the id as a position in nodesVec.
    */
   public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
   /**
    * Edges holding endpoint positions, length, similarity, colour and slice.
    */
   public Vector<Edge> edgesVec = new Vector<Edge>();
   
   
   static boolean IsCompositeSet = false;
   /**
    * Citation count per node id; addNode copies the entry into the node's TC.
    */
   int[] citations;
   /**
    * Article per node id. addNode edits its key, attaches it to the node and writes it back into
    * this array.
    */
   public Article[] tops;
   /**
    * Thread running run(). The relax loop exits once this field no longer refers to the running
    * thread, so replacing it ends an old loop.
    */
   public Thread relaxer;
   /**
    * stress shows each edge's pixel deviation from its rest length; ShowSim shows the edge
    * similarity at the midpoint.
    */
   boolean stress;
   boolean random;
   boolean ShowSim = false;
	
   /**
    * Makes run() use the GraphML-driven cluster layout in the cluster view instead of the force
    * loop.
    */
   boolean Snapshot;
   int scale;
   /**
    * Label thresholds: a label whose computed font size falls below them is hidden. Font scales
    * give the base font size and node scales the base node size, for terms and documents
    * separately.
    */
   int termLabelThreshold;
   int docLabelThreshold;
   int termFontSizeScale;
   int docFontSizeScale;

   DecimalFormat myFormatter;

	/**
	 * Enables the damper. Displacements are scaled by damper, maxMotion is tracked, and run()
	 * waits once the layout has settled.
	 */
	boolean touchgraph = true;
   /**
    * damper scales each displacement and damp() lowers it as motion settles; resetDamper puts it
    * back to 1. maxMotion, lastMaxMotion and motionRatio track the largest move of the current and
    * previous steps.
    */
   private double damper = 1;
   private boolean damping = true;
   private double motionRatio = 0;
   private double lastMaxMotion = 0;
   private double maxMotion = 0;
   private double rigidity = 1.0;
   private double newRigidity = 0.5;
   
   int termNodeSizeScale;
   int docNodeSizeScale;
   
   /**
    * Maps a year string to a ColorPair; drawTreeRings colours each ring by its year through this
    * map.
    */
   Map year2color;
   boolean PrintToImage = false;
   /**
    * Scale factor for drawing coordinates: 1 on screen and 3 while rendering into an image for
    * export. It is reset to 1 after saving.
    */
   int dpi = 1;
   
   public double[] centrality;
   public double[] _PageRank;
   /**
    * Static, so every GraphPanel shares one drawing size. start() and the constructors overwrite
    * it.
    */
   static int width = 0; //default value
   static int height = 0; //default value
   
   /**
    * ShowPublicationType adds study-type letters next to nodes. pubmed and pubmedThread serve
    * pubmedTouchUp.
    */
   public static boolean PubMedRunning = false;
   PubMed pubmed;
   Thread pubmedThread;
   public boolean ShowPublicationType = false;
   /**
    * Counts of randomized, clinical and meta-analysis publication types. nodesTouchUp adds to them
    * while EBMCount is true, which is only on its first call.
    */
   int rcCounter;
   int cCounter;
   int mCounter;
   /**
    * True until the first nodesTouchUp call, so the study-type counts are taken only once.
    */
   boolean EBMCount;
   
   Animator animator;
   Thread animation;
   
   /**
    * popup is the node context menu; popupItems follow popupNames one to one.
    */
   JPopupMenu popup;
   JMenuItem popupItems[];
   JMenuItem searchPopupItems[];
   JMenuItem searchPopup;
   
   /**
    * Popup entries. labListener dispatches on these exact strings, the constructor disables the
    * last entry, and the alias methods toggle the last two entries by position. The two alias
    * entries must therefore stay at the end.
    */
   final String popupNames[]= {"Citation History", //0
                               "Label the Node", //1	
                               "Clear the Label", //2	
                               "Bookmark the Node", //3
                               "Annotate the Node",//4
                               "Clear the Bookmark", //5
                               "Clear the Annotation", //6
                               "Open DOI", //7	
                               "Google Scholar",  //8
                               "PubMed",  //9
                               "ACM DL",  //10
                               "Supreme Court",//11
                               "CiteSeer", //12
                               "List Cluster Members", //13
                               "List Citing Papers to the Cluster", //14
                               "Draw Similarity Networks (LSA)", //15
                               "Hide Node",     //16
                               "Hide Cluster",  //17
                               "Restore Hidden Nodes", //18
                               "Add to the Exclusion List", //19
                               "Add to the Alias List (Primary)", //20
                               "Add to the Alias List (Secondary)"};  //21
   
   /**
    * View ids. run() and paintComponent compare currentView with the literal values 0, 1 and 2, so
    * these numbers must not change.
    */
   public static final int ClusterView = 0;
   public static final int TimelineView = 1;
   public static final int TimezoneView = 2;
   /**
    * Lower and upper number of terms per cluster label, passed to Labeling.extractInfo.
    */
   int min_terms = 1;
   int max_terms = 4;
   int currentView = ClusterView;
   /**
    * Passed to GraphMLWriter by layoutClusterView; the constructors set it to 1200.
    */
   long waiting_time=1200;

   /**
    * Rows produced when cluster info is exported to a database; labelAllClusters loads them.
    */
   Vector<String> ClusterTableRows;
   /**
    * Number of layout passes layoutClusterView runs once a partition exists. start() raises it to
    * 100 when a partition is present.
    */
   int stepsToStretchStop = 6;
   final String searchPopupNames[]= {"Google Scholar",  //0
                                     "PubMed"};  //1
   /**
    * Hidden nodes, stored as decimal strings of their positions in nodesVec. paintComponent skips
    * these nodes and the edges touching them.
    */
   Set<String> removalSet;
   /**
    * Ids, as strings, of clusters whose labels were hidden with Hide Cluster, so that Restore
    * Hidden Nodes can show them again.
    */
   Set<String> hiddenClusterLabelSet;
   /**
    * -1 when no animation frame is shown; otherwise the index into intervals of the frame that
    * animate() has reached.
    */
   int animationFrame;
   /**
    * Slice of the current animation frame, or null when no frame is shown;
    * setShowCocitationGrowthRate passes it to the edges.
    */
   Interval currentFrameInterval;
   /**
    * Primary and secondary nodes of an alias pair chosen through the popup. They are written to
    * solvenor.alias once both are set and distinct.
    */
   Node AliasPrimary;
   Node AliasSecondary;
   
   int mouseDownX;
   int mouseDownY;
   int mouseDX;
   int mouseDY;
   /**
    * Placement layout built by setPlacement.
    */
   Placement placement;
   /**
    * Background fill of the panel; the legend is drawn in its inverse colour.
    */
   Color backgroundColor;
   Color textColor;
   /**
    * Colours of term labels, document labels and cluster labels; the constructors reset them to
    * these values.
    */
   Color wordColor = new Color(155, 0, 0); //nearly dark red	
   Color articleColor = new Color(0,0,0);
	
   Color clusterLabelColor = Color.blue;
   
   /**
    * Body and outline colours used by renderNodeByValue.
    */
   Color nodeFillColor = Color.orange;
   Color nodeOutlineColor = Color.red;

   /**
    * The Use* flags choose which measure sizes term labels in paintNodeLabel. The *Loaded flags
    * record that the matching file was read, so each toggle reads it only once.
    */
   boolean UseEntropy;
   boolean UseRelativeEntropy;
   boolean UseInfoBias;
   boolean EntropyLoaded;
   boolean RelativeEntropyLoaded;
   boolean InfoBiasLoaded;
   /**
    * Scratch map from term to value, filled by loadEntropy and loadInfoBias and cleared once the
    * values are copied into the nodes.
    */
   TreeMap<String, String> entropy_map;

   /**
    * Cluster overlays: ids at the nodes, text labels, hulls and circles. paintComponent draws each
    * one only while its flag is on.
    */
   boolean ShowClusterIDs=false;
   boolean ShowClusterLabels=false;
   boolean ShowConvexHull;
   boolean ShowCircle=false;
   /**
    * Maps a cluster id to its ClusterInfo. It is null until clusters are labelled or a layout is
    * reloaded. paintComponent draws hulls, circles, timeline spans and labels from it.
    */
   Map<Integer, ClusterInfo> cluster_info_map;
   
   Color nodeFillColorUnusedPlaceholderRemoved;
   /**
    * Editor used by annotateCore for a node's notes.
    */
   AnnotationView av;
   /**
    * Maps an article key to its note text, loaded from and saved to solvenor.annotations. addNode
    * copies the entries into the articles.
    */
   Map<String, String> annotations;
   /**
    * Article keys of bookmarked nodes, one per line in solvenor.bookmarks. It is null when that
    * file was absent at load time.
    */
   Set<String> bookmarks;
  
   /**
    * Bounding box of node positions. start() resets it to an empty box of infinities and
    * updateCentroid only widens it, so it covers every position seen since the last start().
    */
   private float xMax, xMin, yMin, yMax;	
   /**
    * Extra edges drawn over the network, such as changes or imported layers. They are keyed by
    * node keys, not positions.
    */
   private Vector<EdgeChange> edgesChanged;
   private boolean PrintToImageBatch = false;
   static String mode = "default";
   
   /**
    * Colours of overlay edges when no layers are loaded: dashed for links whose earlier similarity
    * was 0, solid for the rest. ShowDashedLine and ShowSolidLine hide each kind.
    */
   private Color dashedLineColor = new Color(255, 0, 102);
   private Color solidLineColor = new Color(255, 163, 200);
   boolean ShowDashedLine = true;
   boolean ShowSolidLine = true;
	
   /**
    * Links of the last one or two loaded layer files, keyed by EdgeChange key. net_layers is 0 for
    * the first layer and 1 for the second.
    */
   private Map<String, EdgeChange> net_layers_map; //support multiple network layers
   private int net_layers = 0;
   /**
    * When true, both endpoint labels of each overlay edge are drawn.
    */
   private boolean overlay_label;
   /**
    * Node nearest the last press, click or popup trigger. Popup actions and the edge highlight act
    * on it; mouseReleased resets it to null.
    */
   Node pick;
   /**
    * Fixed flag the picked node had before the drag, restored on release.
    */
   boolean pickfixed;
   WebSearch web;	
	
   /**
    * Colours for picked, fixed and plain nodes, edges, stress labels and arcs.
    */
   final Color fixedColor = Color.red;
   final Color selectColor = Color.pink;
   final Color edgeColor = Color.black;
   final Color nodeColor = new Color(250,220,100);
   final Color stressColor = Color.darkGray;
   final Color arcColor1 = Color.black;
   final Color arcColor2 = Color.pink;
   final Color arcColor3 = Color.red;
   /**
    * Light constructor for a bare matrix: sets display defaults and starts the relaxer at once. No
    * nodes exist yet, so start() places none on the ring; no parent window is set, so the progress
    * fields are skipped.
    */
   public GraphPanel(SparseDoubleMatrix2D mat){
	  partition = (int[][]) null;
	  ShowClusterIDs = false;
      ShowConvexHull = false;
      ShowClusterLabels = false;	
      ShowCircle = false;
	  Snapshot = false;
	  stepsToStretchStop = 6;
	  // 800*3/2 is 1200, the same waiting time the other constructors use.
	  waiting_time = 800*3/2;
	  cluster_info_map = null;
	  ClusterLabelType = ClusterInfo.NoLabel;
      overlay_label = true;	
      wordColor = new Color(155, 0, 0); //nearly dark red	
	  articleColor = new Color(0,0,0);
	
	  clusterLabelColor = Color.blue;
   
      nodeFillColor = Color.orange;
      nodeOutlineColor = Color.red;
      currentView = ClusterView;
	  av = new AnnotationView();	
      
	  this.mat = mat;
	  start();
   }

   /**
    * Builds the panel from a Config. Unlike the bare-matrix constructor it does not start the
    * relaxer, and it builds no popup menu or toolbar actions.
    */
   public GraphPanel(Config config, Spring spring) {
	  partition = (int[][]) null;
	  ShowClusterIDs = false;
      ShowClusterLabels = false;
      ShowConvexHull = false;
      ShowCircle = false;
	  Snapshot = false;
	  waiting_time = 800*3/2;
	  stepsToStretchStop = 6;
	  cluster_info_map = null;
	  ClusterLabelType = ClusterInfo.NoLabel;
	  overlay_label = true;	
      wordColor = new Color(155, 0, 0); //nearly dark red	
	  articleColor = new Color(0,0,0);
	
	  clusterLabelColor = Color.blue;
   
      nodeFillColor = Color.orange;
      nodeOutlineColor = Color.red;
      currentView = ClusterView;

      // Base alpha for drawing; paintComponent starts each paint with it.
      alpha = (float) 0.4;		

	  UseEntropy = false;
   	  UseRelativeEntropy = false;
   	  UseInfoBias = false;
   	  EntropyLoaded = false;
	  RelativeEntropyLoaded = false;
	  InfoBiasLoaded = false;

	  selectedRepository = config.selectedRepository;
	  // The selection table shares the selectedNodes vector created here, so later changes to that
	  // vector reach the table through reload.
	  selectedNodes = new Vector<Node>();
	  tableview = new TableView(selectedNodes, Node.getColumnHeadings());

	  // The drawing size is 80 percent of the screen width and 75 percent of its height, e.g. 1536
	  // x 810 on a 1920 x 1080 screen. The centre and mouse positions start in its middle.
	  width = (int) (getToolkit().getScreenSize().getWidth()*0.80f);
	  height = (int) (getToolkit().getScreenSize().getHeight()*0.75);
	  centerX =(int) (width/2.0);
	  centerY =(int) (height/2.0);
	  previousX = centerX;
      previousY = centerY;
      currentX = centerX;
      currentY = centerY;


	  labelKeyTermsOnly = config.labelKeyTermsOnly;
	  currentView = config.currentView;
	  intervals = config.intervals;
	  // 30 pixels per unit of edge length.
	  layoutscale = 30f;
	  this.periodID = config.periodID;
      this.timed = config.timed;
	  this.spring = spring;
	  mat = config.mat;
	  size = config.size;
    
      citations = config.citations;
      tops = config.tops;
      colormaps = config.colormaps;
      threshold_ccv = config.threshold_ccv;
      // tz is the colour-map count, so config.colormaps must not be null.
      tz = colormaps.length;
      year2color = config.year2color;
      backgroundColor = Color.white;

      scale = 15;

      // Base sizes: term nodes 10, doc nodes 30, both label thresholds 15. The font scales here
      // are 50 for terms and 10 for documents.
      termNodeSizeScale = 10;
      docNodeSizeScale = 30;
      termLabelThreshold = 15;
      docLabelThreshold = 15;
      termFontSizeScale = 50;
      docFontSizeScale = 10;
      
      // Only the mouse listener is added here; motion events start with the first press.
      addMouseListener(this);
      myFormatter = new DecimalFormat(".##");
      setBackground(Color.white);
      PrintToImage = false;
      // Betweenness centrality per node id, computed once from the matrix; addNode copies it into
      // each node.
      centrality= Centrality.betweenness(mat);
      av = new AnnotationView();
   }

    /**
     * Main constructor. It stores the network data, sets rendering defaults, and builds the
     * toolbar actions, the popup menu and the search field. It neither creates nodes nor starts
     * the relaxer, so addEdges and start() must follow.
     */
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
        // Arms the study-type counting for the first nodesTouchUp call.
        EBMCount = true;
        selectedNodes = new Vector<Node>();
        tableview = new TableView(selectedNodes, Node.getColumnHeadings());
        // Reads the component size at construction; start() reads it again.
        width = getWidth();
        height = getHeight();
        // zoomFactor is 1 at this point, so the scaled size equals the component size.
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
        // The timezone layout needs more room: 100 pixels per unit length and a border factor of
        // 6, instead of 30 and 5.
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
        myFormatter = new DecimalFormat(".##");

        setBackground(Color.white);
        PrintToImage = false;
        centrality = Centrality.betweenness(mat);
        // Starts empty; the popup actions and addToRemoveSet add hidden nodes.
        removalSet = new HashSet<String>();
        animationFrame = -1;
        // Toolbar actions. The spotlight toggle repaints at once, the burst toggle recomputes
        // citation bursts when switched on, and the animate button advances one time slice per
        // press.
        spotlightButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SpotLight = !SpotLight;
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
        // One listener serves every popup item and dispatches on the item text. All branches act
        // on pick, which MousePopupListener sets to the nearest node when the menu opens.
        ActionListener labListener = new ActionListener() {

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
                    // The key must have exactly six comma fields with the DOI last. A leading "DOI
                    // " is removed, so "A, 2001, J, 5, 10, DOI 10.1/x" opens 10.1/x.
                    String[] terms = pick.getKey().split(",");
                    if (terms.length == 6) {
                        String doi = terms[5].trim();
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
                    // A volume, a word and a page are taken from the first key field, e.g. "347 US
                    // 483" gives 347 and 483. The loop keeps the last match found; no match leaves
                    // components null and shows an error.
                    Pattern p = Pattern.compile("(\\d+) \\w+ (\\d+)");
                    Matcher m = p.matcher(label);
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
                    // A one-node cluster reuses the cluster search path.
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
                    // findNode returns the node's position, which removalSet stores;
                    // paintComponent then skips the node and its edges.
                    int removalID = findNode(pick.getID());
                    removalSet.add(String.valueOf(removalID));
                    repaint();
                } else if (e.getActionCommand().equals("Hide Cluster")) {
                    // Hides every member of the picked node's cluster and marks the cluster label
                    // hidden. The cluster id is recorded so that Restore Hidden Nodes can show the
                    // label again.
                    Vector<Node> cluster = selectClusterMembers(pick);
                    for (Node node : cluster) {
                        int removalID = findNode(node.getID());
                        removalSet.add(String.valueOf(removalID));
                    }
                    if (cluster != null) {	// remove the label for the cluster
                        int cluster_id = cluster.firstElement().getClusterID();
                        ClusterInfo cLabel = cluster_info_map.get(cluster_id);
                        if (cLabel != null) {
                            cLabel.setShowLabel(false);
                            cluster_info_map.put(cluster_id, cLabel);
                            if (hiddenClusterLabelSet == null) {
                                hiddenClusterLabelSet = new HashSet<String>();
                            }
                            hiddenClusterLabelSet.add(String.valueOf(cluster_id));
                        }
                    }


                    repaint();
                } else if (e.getActionCommand().equals("Restore Hidden Nodes")) {
                    // Clears every hidden node, shows the labels of hidden clusters again, and
                    // makes every node visible before refreshing the summary table.
                    removalSet.clear();
                    if (cluster_info_map != null && hiddenClusterLabelSet != null) {
                        for (String cluster_label : hiddenClusterLabelSet) {
                            int cluster_id = Integer.parseInt(cluster_label);
                            ClusterInfo cLabel = cluster_info_map.get(cluster_id);
                            if (cLabel != null) {
                                cLabel.setShowLabel(true);
                                cluster_info_map.put(cluster_id, cLabel);
                            }
                        }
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
        // searchPopup collects the search items. popup holds one item per popupNames entry, all
        // sharing labListener.
        popup = new JPopupMenu();
        searchPopup = new JMenuItem();
        popupItems = new JMenuItem[popupNames.length];
        searchPopupItems = new JMenuItem[searchPopupNames.length];
        for (int i = 0; i < searchPopupItems.length; i++) {
            searchPopupItems[i] = new JMenuItem(searchPopupNames[i]);
            searchPopup.add(searchPopupItems[i]);
        }
        // Uses the open project and falls back to the project info saved on file. path stays null
        // when neither exists, and the Config is still built with it.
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
            // The browser-backed entries get a tooltip. They are enabled anyway, as are all
            // entries except the last.
            if (popupNames[i].equals("ACM DL") || popupNames[i].equals("CiteSeer") || popupNames[i].equals("Google Scholar") || popupNames[i].equals("Open DOI")) {
                popupItems[i].setEnabled(true);
                popupItems[i].setToolTipText("Open a new window in your default browser");
            }
            popupItems[i].setHorizontalTextPosition(AbstractButton.RIGHT);
            popupItems[i].addActionListener(labListener);
            popup.add(popupItems[i]);
            // Separators after these entries group the menu; names that match no entry add
            // nothing.
            if (popupNames[i].equals("Cocitation Burst") || popupNames[i].equals("CiteSeer") || popupNames[i].equals("Clear the Annotation")
                    || popupNames[i].equals("Draw Similarity Networks (LSA)") || popupNames[i].equals("Removal Restore")) {
                popup.addSeparator();
            }

            // The secondary alias entry starts disabled; picking a primary alias enables it.
            if (i == popupItems.length - 1) {
                popupItems[i].setEnabled(false);
            }

        }

        // A second mouse listener used only for popup triggers; the panel itself handles picking
        // and dragging.
        addMouseListener(new MousePopupListener());
        // Pressing Enter in the search field highlights matching nodes.
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search(searchField.getText());
            }
        });

    }

    /**
     * Appends overlay edges, creating the list on first use; duplicates are kept.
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
        // Asks for a tab-separated pair file, replaces the overlay with it and repaints.
        // loadNetworkLayer keeps the previous layer's links until every second load, so the
        // overlay can hold two layers, with links present in both drawn in a third colour.
        String projectHome = Spring.currentProject.getProjectHomePath();
        JFileChooser fc = new JFileChooser(projectHome);
        fc.setDialogTitle("Select a Network Layer in node1 [tab] node2 format");
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooserFileTypeFilter layerFilter = new FileChooserFileTypeFilter(".layer", "Text Files", true);
        fc.setFileFilter(layerFilter);
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(null, "This operation is canceled!");
            repaint();
            return;
        }
        File selectedLayer = fc.getSelectedFile();
        // Clears edgesChanged first so that links from the previous overlay are not drawn twice.
        this.removeNetworkLayers(); // clean up old network layers
        this.loadNetworkLayer(selectedLayer);
        if (net_layers_map == null) {
            return;
        }
        Vector<EdgeChange> edgeChanges = new Vector<EdgeChange>();
        // Every link in the layer map, from this layer and possibly the previous one, becomes an
        // overlay edge.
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
     * Controls whether the endpoint labels of overlay edges are drawn.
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

    /**
     * One key per line. A missing file sets bookmarks to null, which addNode and
     * saveBookmarksToDisk treat as no bookmarks. A read error keeps the lines read so far.
     */
    public void loadBookmarks() {
        bookmarks = new HashSet<String>();
        File bf = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        if (!bf.exists()) {
            bookmarks = null;
            return;
        }

        try {
            FileReader fr;
            fr = new FileReader(bf);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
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

    /**
     * Creates the set on first use, so a bookmark can be added before any file was loaded.
     */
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
        // If no list exists, this creates an empty one and returns. Otherwise removal matches
        // entries by EdgeChange equality.
        if (edgesChanged == null) {
            edgesChanged = new Vector<EdgeChange>();
            return;
        }
        edgesChanged.removeAll(edges);
    }

    /**
     * Leaves an empty list either way, so paintComponent draws no overlay edges.
     */
    public void removeNetworkLayers() {
        if (edgesChanged != null) {
            edgesChanged.clear();
        } else {
            edgesChanged = new Vector<EdgeChange>();
        }
    }

    /**
     * Rewrites the whole file from the set. With no set, nothing is written and an existing file
     * is left as it was.
     */
    public void saveBookmarksToDisk() {
        if (bookmarks == null) {
            return;
        }
        File bf = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        try {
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
    
                /**
                 * The flag is flipped before loading because loadEntropy applies values only for
                 * flags that are already on. The file is read on the first toggle only, with
                 * frequency threshold 3.
                 */
                public void toggleEntropy() {
        UseEntropy = !UseEntropy;
        if (!EntropyLoaded) {
            loadEntropy("term-entropy.csv", 3);
            EntropyLoaded = true;
        }
    }

            /**
             * Hides the node with this key. The stored value is the id from nodeID_lookup, which
             * matches the node's position when addEdges built the nodes. Unknown keys are ignored.
             */
            public void addToRemoveSet(String key) {
        if (nodeID_lookup.containsKey(key)) {
            int nodeID = (nodeID_lookup.get(key)).intValue();
            removalSet.add(String.valueOf(nodeID));
        }
    }

    /**
     * Undoes addToRemoveSet for this key; unknown keys are ignored.
     */
    public void restoreFromRemoveSet(String key) {
        if (nodeID_lookup.containsKey(key)) {
            int nodeID = (nodeID_lookup.get(key)).intValue();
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

    /**
     * Computes information bias from the same term file on the first toggle. Later toggles only
     * flip the flag, so values already set in the nodes stay.
     */
    public void toggleInfoBias() {
        UseInfoBias = !UseInfoBias;
        if (!InfoBiasLoaded) {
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
        // Reads relative-term-entropy.csv on the first toggle, through the same loader as plain
        // entropy.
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
        // Example of the measure: a term with counts 2 and 2 in two slices that each hold half of
        // all occurrences has Pwt 0.5 and 0.5. That gives H = 0.5·(-1) + 0.5·(-1) = -1 and I = -1,
        // so G = 1 + 1 = 2. The values also go into any other measure whose flag is on.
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
            // Besides the slice columns, the header holds the term, a second column and the total,
            // so subtracting 3 leaves the number of slices. Every kept line must have the same
            // column count.
            int terms = line.split(",").length - 3;
            float dummy;
            //import frequency matrix (Term, nuissance, #Intervall t_1, Intervall t_2, ..., Intervall t_n, sum)
            while ((line = br.readLine()) != null) {
                tokens = line.split(",");
                key = tokens[0].trim();
                // The last column is the term's total frequency. Only terms reaching threshold are
                // kept, keyed and sorted by term in the TreeMap.
                dummy = Float.parseFloat(tokens[(tokens.length - 1)]);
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
                // Columns 2 to length-2 are the slice counts; the last column is the total, stored
                // in Ht.
                for (int j = 2; j < (tokens.length - 1); j++) {
                    freq[row][(j - 2)] = Float.parseFloat(tokens[j]);
                }
                Ht[row] = Float.parseFloat(tokens[(tokens.length - 1)]);
                row++;
            }
            // sum is the grand total over the kept terms and serves as the denominator of each
            // slice's share w.
            for (int i = 0; i < Ht.length; i++) {
                sum += Ht[i];
            }

            //compute the probability matrix
            System.err.println("\t2. Computing the probability matrix ...");
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < terms; j++) {
                    // Row-normalised distribution of the term over slices. With the threshold of 3
                    // used by the toggles every total is positive, so the division is defined.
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
                // w[k] is slice k's share of all kept occurrences and logdet its base-2 logarithm.
                // A slice with no occurrences gives a log of 0, but every Pwt of that slice is 0,
                // so the guard below skips it.
                w[k] = Wk[k] / sum;
                logdet[k] = (float) (Math.log(w[k]) / Math.log(2));
            }

            //compute the information index: G = -H(w) - H(w,t).
            System.err.println("\t3. Computing information bias ...");
            File out = new File(path + File.separator + "info-bias.csv");
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("Term,Info_Bias" + "\n");
            // The map is reused to hold term -> G for the node update below.
            entropy_map.clear();//so that could be used again
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < terms; j++) {
                    // Zero probabilities are skipped, which treats 0·log 0 as 0.
                    if (Pwt[i][j] > 0) {
                        H[i] += Pwt[i][j] * logdet[j];//H(w)
                        I[i] += Pwt[i][j] * Math.log(Pwt[i][j]) / Math.log(2);//H(w,t)
                    }
                }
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
                Node node = nodesVec.elementAt(i);
                key = node.getKey();
                // Only word nodes carry the prefix. It is stripped and the rest lower-cased before
                // lookup, so terms in the file must be lower case to match.
                if (key.startsWith("@PHRASE")) {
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
        // Clusters the matrix spectrally, then colours nodes and reshapes edges by cluster through
        // clusterRenderer. If clustering throws, the message is printed and partition keeps its
        // previous value, which may be null.
        SpectralClusterer sc = 
                new SpectralClusterer();
        try {
            partition = sc.main(mat);
            //partition/clustering done, now calculate the convex hulls
            ShowConvexHull = true;
            // Hulls are switched on before clusterRenderer so the repaint after clustering shows
            // them.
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
        // Finds the cluster whose row lists n's id (the last such row if several do) and returns
        // every node whose id is in that row, in nodesVec order. Returns null when no row lists
        // the id.
        String id = n.getID();
        // Clustering runs on demand here; if it fails, partition may still be null.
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
                // Ids are compared as strings because Node ids are strings and partition holds
                // ints.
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
            node = nodesVec.elementAt(i);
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
        // Searches with every member of the picked node's cluster, then clears the shared
        // selection. A node in no cluster returns at once.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(node);
        if (selectedNodes == null) {//failed
            return;
        }
        //Now I have a selected cluster, do query expansion for this selected cluster
        pubmedSearch(selectedNodes);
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
        // For a cluster not yet in the map, adds a ClusterInfo with major labels from the ranked
        // terms and minor labels from the ranked titles, and adds the term counts to
        // Word_Cluster_map. Text is extracted only when the labeling has no citer info for the
        // cluster. Returns the extracted Labeling, or the one passed in.
        this.source = source;
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(node);
        if (selectedNodes == null) {//failed
            return null;
        }
        Labeling local_labeling = null;
        //Now I have a selected cluster, do query expansion for this selected cluster
        pubmedSearch(selectedNodes);//for all xmls associated with all of the nodes in this cluster
        if (cluster_info_map == null) {
            //initiate the map
            cluster_info_map = new HashMap<Integer, ClusterInfo>();
        }
        ClusterInfo cluster_info = new ClusterInfo(selectedNodes);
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
        // The id comes from the ClusterInfo built from the selected members, and it indexes the
        // citer groups.
        Integer clusterID = new Integer(cluster_info.getClusterID());
        String key = String.valueOf(cluster_info.getClusterID());
        LabelTextItem[] citegroups = labeling.getCitersInfo();
        local_labeling = labeling;
        // Do the labeling now, unless the info for this cluster is already there
        if (citegroups == null || citegroups[clusterID.intValue()] == null) {
            // Extraction runs when no citer groups exist yet or this cluster's slot is empty. The
            // ranked terms below are read from labeling, the object passed in.
            local_labeling = labeling.extractInfo(selectedNodes, source, min_terms, max_terms);
        }

        if (showLabels) {
            labeling.showFormattedInfo(clusterID);
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // A cluster already in the map keeps its labels. labelAllClusters clears the map first, so
        // every cluster is relabelled there.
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
                    wc = termsvecIT.next();
                    strbuf.append(wc.toString());
                    // Terms are joined with "; ", and comparing against the last element decides
                    // whether a separator follows.
                    if (!wc.equals(termsvec.lastElement())) {
                        strbuf.append("; ");
                    }
                    String word = wc.getWord();
                    Integer freq = new Integer(wc.getCount());
                    /**
                     * Accumulate the count of this word per cluster.
                     */
                    Map<String, Integer> map = null;
                    // Counts are summed per word and cluster: a word counted 3 here, with 2
                    // already stored for this cluster, is stored as 5.
                    if (Word_Cluster_map.containsKey(word)) {
                        map = (Map) Word_Cluster_map.get(word);
                        if (map.containsKey(key)) {
                            Integer old_freq = map.get(key);
                            int new_freq = freq.intValue() + old_freq.intValue();
                            freq = new Integer(new_freq);
                        }
                    } else {
                        map = new HashMap<String, Integer>();
                    }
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
                wc = titlesvecIT.next();
                wc.toString();
                // Each title is listed as an HTML item with the share of cluster members it
                // covers, e.g. 4 of 10 members gives 0.4.
                float ratio = (float) wc.getCount() / (float) cluster_info.getClusterSize();
                strbuf.append("<li><FONT COLOR=\"#FF8040\">" + nf.format(ratio) + "</FONT>"+" "+wc.getWord() + "</li>");
                if (!wc.equals(titlesvec.lastElement())) {
                    strbuf.append("\n");
                }
            }
            cluster_info.setMinorLabels(strbuf.toString());

            //put the info to map
            cluster_info_map.put(clusterID, cluster_info);
        }
        // Clearing the shared selection removes the selection marks on the next paint.
        selectedNodes.clear();
        //now repaint to remove the selection scopes
        repaint();
        return local_labeling;
    }

    /**
     * Does nothing before clustering. The setting is static and so shared by every ClusterInfo.
     */
    public void toggleClusterInfoUniformedFillColor() {
        if(partition == null){
            return;
        }
        ClusterInfo.setUseUniformedFillColor(!ClusterInfo.getUseUniformedFillColor());
    }

    public void setClusterInfoUniformedFillColor(Color bg){
        if(partition == null){
            return;
        }
        int clusters = partition.length;
            ClusterInfo.setUniformedFillColor(bg);
    }

    /**
     * Label the cluster of the picked node.
     */
    public void labeling() {
        // Clusters on demand, creates one Labeling per panel on first use, and labels pick's
        // cluster with source 0, showing the labels.
        String homedir = signature.getProjectHomePath();
        //partition the graph first if needed
        if (partition == null) {
            createPartition();
        }
        if (labeling == null) {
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
        // Gets positions from GraphMLWriter. Each pass copies the new positions into the nodes,
        // centred on the panel by adding half the width and height, refits the view and repaints.
        // Once a partition exists, each pass uses up one of stepsToStretchStop; without one, the
        // loop runs until stop() is called elsewhere.
        GraphMLWriter reader = null;
        try {
            Article[] _tops = spring.getTops();
            CitationNetwork network = spring.getCitationNetwork();           
            SparseDoubleMatrix2D temp_timed = spring.getTimed();
            reader = new GraphMLWriter(signature, network, temp_timed, _tops, false, false, waiting_time, intervals);
        } catch (Exception e) {
            System.err.println("GraphPanel(1382): " + e.getMessage());
            return;
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int steps = 0;
        int backupSteps = stepsToStretchStop;
        boolean first=false;
        
        
        while (!IsStopped && stepsToStretchStop > 0) {
            if (partition != null) {
                if(first==false) {//do only once
                    first = true;
                }
                // With the default of 6, the cluster view is refreshed six times after clustering.
                stepsToStretchStop--;//have been shown once
            }
            // On the last pass stop() ends the loop and the count is restored, so the next run
            // gets the same number of passes. This last pass still copies positions and, since
            // IsStopped is now set, also updates each cluster's info.
            if (stepsToStretchStop == 0) {
                this.stop();
                stepsToStretchStop = backupSteps;
            }
            Vector<Point2D> new_positions = reader.getUpdatedLayoutPositions();
            spring.iterationField.setValue(steps++);
            Object node = null;
            int npsize = new_positions.size();
            // Only as many nodes as the reader returned positions for are moved.
            for (int i = 0; i < nnodes && i<npsize; i++) {
                node = nodesVec.elementAt(i);
                Point2D new_positionNode = new_positions.elementAt(i);
                double x = new_positionNode.getX() + width / 2;
                ((Node) node).x = x;
                double y = new_positionNode.getY() + height / 2;
                ((Node) node).y = y;
                nodesVec.setElementAt(((Node) node), i);
                // Cluster hulls and centroids follow the final positions, so every node's cluster
                // must have a ClusterInfo here.
                if (IsStopped && cluster_info_map != null && labeling != null) {
                    int _clusterID = ((Node) node).getClusterID();
                    ClusterInfo cluster_info = cluster_info_map.get(Integer.valueOf(_clusterID));
                    cluster_info.update(((Node) node));
                    cluster_info_map.put(_clusterID, cluster_info);
                }
            }
            // The display settings of this view are imposed again on every pass.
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
                // Pauses between passes, longer in server mode.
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

    /**
     * Widens the bounding box with every node, then sets the view origin and one scale that fits
     * the box plus padding; centroidX works out to xMin - 75. Example: x in 100..700 and y in
     * 50..450 on a 1000 x 800 panel give a 750 x 550 pane, scaleX 1000/800 = 1.25 and scaleY
     * 800/800 = 1.0, so both become 1.0.
     */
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
        int pad = 150;
        float paneWidth = (xMax - xMin) + pad;
        float paneHeight = (yMax - yMin) + pad;
        float pad2h = 50.f;
        float pad2v = 250.f;
        centroidX = (xMax + xMin) / 2 - 0.5f * paneWidth;
        centroidY = (yMax + yMin) / 2 - 0.5f * paneHeight;
        centerX = (int) centroidX;
        centerY = (int) centroidY;
        scaleY = (float) height / (paneHeight + 1 * pad2v);
        scaleX = (float) width / (paneWidth + 1 * pad2h);
        // The smaller factor is used for both axes so the layout keeps its aspect ratio.
        if (scaleX > scaleY) {
            scaleX = scaleY;
        } else {
            scaleY = scaleX;
        }
    }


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
			// The layout needs a partition and a ClusterInfo for every cluster index. Without
			// labelled clusters the user is asked to run clustering, labelling and the term
			// listing first, and the method returns if the user declines.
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

		int cur_max_py = 1800;
        // Places nodes by publication year along x and by cluster along y, one band per cluster.
        // The year range starts inverted (current year, 1800) so the first node sets both ends.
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

        // Shared static range read by the year ruler in paintComponent.
        ClusterInfo.start=cur_min_py;
        ClusterInfo.end=cur_max_py;

        // one horizontal band per cluster
        int noCluster = partition.length;
        int lstart = 100, lend = height;
        int cur_cluster_id, node_id;
        ClusterInfo cluster_info;

        for (int i = 0; i < noCluster; i++) {

            cur_cluster_id = i;
            cluster_info = cluster_info_map.get(cur_cluster_id);
            // Bands start 100 pixels down and split the rest of the height equally. The label sits
            // 10 percent into its band at x = 0.75·width + 60.
            int within_y = lstart + i * (lend - lstart) / noCluster + (int) ((lend - lstart) * 0.1 / noCluster);
            cluster_info.setLabelPosition(new Point((int) (0.75 * width + 60), within_y));

            // Starts inverted again so the loop finds this cluster's first and last year.
            int cluster_lastp_py = cur_max_py;
            int cluster_lastn_py = cur_min_py;
            
			for (int j = 0; j < partition[i].length; j++) {
				// X range  this a rectangle
				node_id = partition[i][j];
				// Indexes nodesVec by node id, which equals the position when addEdges built the
				// nodes.
				Node node = nodesVec.get(node_id);
                int cur_py = node.getArticle().getPY();
				if (cur_py < cluster_lastp_py)
                    cluster_lastp_py = cur_py;
				if (cur_py > cluster_lastn_py)
                    cluster_lastn_py = cur_py;
				// use sin function
				node.x = 0.75 * width * (cur_py - cur_min_py) / Math.max(cur_max_py - cur_min_py, 1) + 50;
				// x maps the years onto 75 percent of the width from x = 50: with width 1000 and
				// years 1990..2010, a 2000 paper gets 750·10/20 + 50 = 425. y adds a sine of the
				// year, scaled by the cluster's silhouette, of up to 10 percent of a band, so
				// papers of the same year share an offset.
				float s = (float) (cluster_info.getSilhouette() * Math.sin(cur_py * 0.7));
				node.y = lstart + i * (lend - lstart) / noCluster + (lend - lstart) * 0.1 * s / noCluster;
			}

			int temp_len = cur_max_py - cur_min_py;
			if (temp_len == 0) temp_len = 1;
			// The same mapping in integer arithmetic. The results are stored through setMinYear
			// and setMaxYear as pixel positions, not years.
			int start_x = (int) (0.75 * width) * (cluster_lastp_py - cur_min_py) / temp_len + 50;
			int end_x = (int) (0.75 * width) * (cluster_lastn_py - cur_min_py) / temp_len + 50;
			cluster_info.setMinYear(start_x);
			cluster_info.setMaxYear(end_x);

			cluster_info_map.put(cur_cluster_id, cluster_info);
		}

		// Refits the view to the new positions, then fixes the look of this view.
		updateCentroid();
		// auto impose the final settings of this viewer
        setAlpha(0.2F);
		// Fixed look of this view: faint drawing, no hulls, circles or cluster colours, curved
		// edges, doc scale 30, label sizes 15 to 50, bursts shown and default rendering.
		ShowCircle = false;
		ShowConvexHull = false;
		RenderCluster = false;
		UseStraightLine = false;
		docNodeSizeScale = 30;
		clusterLabelSizeMin = 15;
		clusterLabelSizeMax = 50;
		ShowCitationGrowthRate = true;
		RendererVectorType = RenderDefault;
        //repaint the graph
		repaint();
	}

	/**
	 * Splits the width into one column per interval and the height into one step per interval, so
	 * each later interval sits one column to the right and one step higher. Example: width 1100
	 * and five 2-year intervals give len 200 and sub_len 100, so a node in the second year of
	 * interval 2 gets x = 400 + 100 + 25 plus jitter.
	 */
	public synchronized void layoutTimezoneView() {

		Vector<Point> yVec = null, xVec = null;

		int len = (width - 100) / intervals.size();
		// The per-year step assumes every interval is as long as the first one.
		int sub_len = (int) ((len + 0.0f) / (intervals.get(0).getEnd() - intervals.get(0).getBegin() + 1));
		int len_y = (int) ((height - 150 + 0.0f) / intervals.size());
		int sub_len_y = (int) ((len_y + 0.0f) / (intervals.get(0).getEnd() - intervals.get(0).getBegin() + 1));
		// an intuitive distribution for visualizing topical divergence and
		// citation growth
		for (Node node : nodesVec) {
            int cur_py = node.getArticle().getPY();
			// A year outside every interval gives -1 and d = 1, which places the node one column
			// to the left of the first.
			int interval_id = PY2Interval(cur_py, intervals);
			int d = 1;
			if (interval_id >= 0) {
				d = cur_py - intervals.get(interval_id).getBegin();
			}
			// The random part, up to relaxerLevel pixels, separates nodes of the same year.
			node.x = interval_id * len + d * sub_len + sub_len * 0.25 + relaxerLevel * Math.random();
			node.y = height - 200 - interval_id * len_y + d * sub_len_y + sub_len_y * (0.25 + 0.25 * Math.random());
		}
		// the final setting
		UseStraightLine = false;
		// Large doc nodes and no cluster labels in this view.
		docNodeSizeScale = 60;
		clusterLabelSizeMin = 0;
		clusterLabelSizeMax = 0;
		// don't label the clusters in the timezone view
		updateCentroid();
		repaint();
	}

	/**
	 * Relabels every cluster from scratch. It clears cluster_info_map, builds a new Labeling, and
	 * labels each cluster through its first member, from the last cluster to the first. Afterwards
	 * each cluster's major label becomes its top five VSM terms, or "..." when that entry is
	 * empty.
	 */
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
		// Each returned Labeling is passed into the next call, so text extracted for one cluster
		// is kept for the rest.
		for (int i = count - 1; i >= 0; i--) {
			int nid = partition[i][0];
			// Linear search for the node whose id is the cluster's first member; the progress
			// counter prints ten entries per line.
			for(Node n : nodesVec) {
                if (n.getID().equals(String.valueOf(nid))) {
                    labeling = labelSelectedCluster(labeling, n, false, source);

                    System.err.print(c+"...");
                    if(c %10 == 0) {
                        System.err.print("\n");
                    }
                    c++;
                }
            }

		}
		System.err.print("\n");

		// Rows gathered by labelSelectedCluster are written in one call, then dropped.
		if(LoadClusterInfoToDB) {
			ClusterInfo.loadClusterInfoToDB(signature.getProject(), ClusterTableRows);
			ClusterTableRows = null;
		}
		//get the top VSM term for each cluster
		labeling.getNumOfTerms();
		int numOfTerms = 5;
		String[] result = labeling.getTopVSMTerms(numOfTerms);
		// Without VSM terms, the labels set by labelSelectedCluster stay and no repaint is
		// requested.
		if(result == null) return;

		String summaryInfo="";
		for (Integer cur_cluster_id : cluster_info_map.keySet()) {
			ClusterInfo info=cluster_info_map.get(cur_cluster_id);
			// result is indexed by cluster id, so it must have an entry for every id in the map.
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

	/**
	 * For each labelled cluster, scores every word of Word_Cluster_map by log-likelihood ratio and
	 * by mutual information, from a 2x2 table of counts inside and outside the cluster. The sorted
	 * top terms, up to Labeling.DisplayLLRTermsMax, become the LLR label as "term (llr, p)"
	 * entries. The term with the highest MI becomes the MI label.
	 */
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
				// TotalDF is the sum of all counts of all words over all clusters, so it is the
				// same for each cluster.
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
				// the counts of every other term in all other clusters. For example, 4 here, 6
				// elsewhere, 30 other terms here and TotalDF 100 give a=4, b=6, c=30, d=60.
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
				// c counts the other ranked terms of this cluster from its ClusterInfo; a cluster
				// without terms gives c = 0.
				if (sumwordCounts != null) {
					for (WordCount word_sum_count : sumwordCounts) {
						if (!term.equals(word_sum_count.getWord())) {
							c += word_sum_count.getCount();
						}
					}
				}
				d = TotalDF - a - b - c;
				table = new ContingencyTable(a, b, c, d);
				TermByLLR termByLLR = new TermByLLR(table.getLogLikelihood(), table.getPLevel(), term);
				llr_vec.add(termByLLR);
				MI = MutualInfo.MI(a, b, c, d);
				// bestMI starts at 0, so a cluster where no term scores above 0 keeps "...".
				if (bestMI < MI) {
					bestMI = MI;
					bestMITerm = term;
				}

				MI_vec.add(new TermByLLR(MI, 0, term));

			}

			// Sorted with TermByLLRComparator before the cut to the display maximum.
			Collections.sort(llr_vec, new TermByLLRComparator());
			StringBuffer buff = new StringBuffer();
			TermByLLR termByLLR_;
			for (int i = 0; i < llr_vec.size(); i++) {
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

	/**
	 * Reads term,value,...,frequency lines after a header and keeps the second column for terms
	 * whose last column reaches the threshold. It then copies the value into the entropy and/or
	 * relative entropy of matching word nodes, whichever flags are on. Here the node key is only
	 * stripped of its prefix, so the match is case-sensitive.
	 */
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

			// The map is scratch space; clearing it lets loadInfoBias reuse it.
			entropy_map.clear();

		} catch (IOException e) {
			System.err.println("GraphPanel(1022):" + e.getMessage());
		}
	}

	/**
	 * Turns off both entropy sizings; info-bias sizing is left unchanged.
	 */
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

	/**
	 * Makes every node visible before refreshing the parent window's summary table.
	 */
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

	/**
	 * The slider value is in thousandths: 5 gives 0.005.
	 */
	public void setStressLevel(int stressLevel) {
		this.stressLevel = stressLevel / 1000.0;
		repaint();
	}

	/**
	 * Linear scan by id over the first nnodes nodes. An unknown id creates the node, so callers
	 * get a position either way.
	 */
	int findNode(String nid) {
		for (int i = 0; i < nnodes; i++) {
			if (nodesVec.elementAt(i).getID().equals(nid)) {
				return i;
			}
		}
		return addNode(nid);
	}

	/**
	 * Creates the node for a numeric id, appends it and returns its position. Ids below 10000 get
	 * a starting spot on a circle of a third of the panel size, plus the citation count,
	 * centrality and article with that index. Example: 100 rows and id 25 give angle π/2, so x =
	 * width/2 and y = height/3 + height/2.
	 */
	int addNode(String nid) {

		int is_article = Integer.parseInt(nid);

		Node node = new Node();

		if (is_article < 10000) {

			node.x = width * Math.cos(2 * is_article * Math.PI / mat.rows()) / 3 + width / 2;

			node.y = height * Math.sin(2 * is_article * Math.PI / mat.rows()) / 3 + height / 2;

			node.setID(nid);

			node.setTC(citations[is_article]);
			Article top = tops[is_article];

			if (top != null) {
				// no need to display PY, SO, V, P
				 String key_ = top.getKey().replaceAll(", 1900, SO, V, P", "");
				 // A fixed placeholder fragment is cut from the key, and the cleaned key is
				 // written back into the shared article.
				 top.setKey(key_);

                // Bookmark and annotation state is applied here, so loadBookmarks and
                // loadAnnotationsFromDisk must run before the nodes are built.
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
		// Word nodes are looked up without their "@PHRASE" prefix, and by their own key. A repeated
		// key overwrites the earlier ID.
		if (node.isWord) {
			key = key.substring("@PHRASE".length());
		}
		nodeID_lookup.put(key, Integer.parseInt(node.getID()));
		nodeID_lookup.put(node.getKey(), Integer.parseInt(node.getID()));

		// A garbage collection is requested once the node count reaches the number of articles.
		if (nodesVec.size() == tops.length) {

			Runtime.getRuntime().gc();

		}
		// Returns the old count, which is the new node's position.
		return nnodes++;
	}

	/**
	 * Resolves or creates both endpoints by id and appends the edge with its length, similarity,
	 * colour and slice.
	 */
	void addEdge(String from, String to, double len, double sim, ColorPair colorpair, int intervalId) {

		Edge edge = new Edge();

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

	/**
	 * Runs the Placement layout on the current nodes and edges between two message dialogs;
	 * calculation starts only after the first dialog is dismissed.
	 */
	public void setPlacement() {
		this.placement = new Placement(nodesVec, edgesVec, mat, width, height);
		placement.init();
		JOptionPane.showMessageDialog(null, "Placement processing ... Wait...");
		placement.calculate();
		JOptionPane.showMessageDialog(null, "Placement Completed");

	}

	/**
	 * Reads labels.txt from the project: a header, then tab-separated id, label and description.
	 * An id with a comma after its first character is cut to the text between that first character
	 * and the comma, e.g. "A123, x" gives "123". A missing file leaves ctsaLabels null, which
	 * paintNodeLabel treats as having no categories.
	 */
	public void csta_labels_init() {
		FileReader in;
		BufferedReader bin;
		try {
			// load the CSTA labels from it on the local file
			if (signature == null) return;

			String targetDir = signature.getProjectHomePath();
			String filename = targetDir + File.separator + "labels.txt";
			File file = new File(filename);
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
						if (components.length >= 3) {
							label = components[1].trim();
							description = components[2].trim();
							CSTA_id = components[0].trim();
							int wsIdx = CSTA_id.indexOf(",");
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
		// Only the upper triangle is read, so each pair gives at most one edge. On an empty panel
		// the i = 0 pass touches ids 1..N-1 in order, so nodes are created in id order and each
		// node's position equals its id.
		double val, distance;
		int nid1, nid2;
		ColorPair cp = new ColorPair(Color.pink, Color.gray);
		int intervalId = 0;
        DecimalFormat formatter = new DecimalFormat("#.##");

		int N = mat.rows();
		if (N == 1) {
			// since there's no next item from I node, it won't be collected in
			// the addEdge function, so add I here.
			// nodeID is just I
			findNode(String.valueOf(0));
			return;
		}

		for (int i = 0; i < N; i++) {
			for (int j = i + 1; j < N; j++) {
				nid1 = i;
				nid2 = j;
				String from = String.valueOf(nid1);
				String to = String.valueOf(nid2);
				val = mat.getQuick(i, j);

				if (val > 0) {

					// A periodID equal to tz means all slices, so each edge takes its slice from
					// the timed matrix.
					if (periodID == tz) {
						intervalId = (int) timed.getQuick(i, j);
					} else {
						// otherwise use the current period
						intervalId = periodID;
					}
					ColorPair colorpair = colormaps[intervalId];
					
					// Similarity becomes distance: val 0.8 gives len 0.2 and sim 0.8, both rounded
					// to two decimals through the formatter.
					distance = 1- val ;

					addEdge(from, to, Double.parseDouble(formatter.format(distance)), Double.parseDouble(formatter.format(val)), colorpair, intervalId);

				} else {
					// if edges are empty, AT LEAST put the node information in,
					// otherwise not fixing anything for static particle layout
					// for link view
					findNode(from);
					// Pairs without an edge still create their nodes, so isolated nodes appear
					// too.
					findNode(to);

				}

			}
		}
	}

	/**
	 * Restores full movement. It also ends the settled wait in run(), which loops while damper is
	 * below 0.1.
	 */
	public void resetDamper() {
		damper = 1.0;
	}

	/**
	 * The cluster view with Snapshot, the timeline view and the timezone view are one-shot layouts
	 * that return at once; every other case runs the force loop.
	 */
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

		// The loop ends when relaxer is replaced, stop() sets IsStopped, Motion is turned off, or
		// the thread is interrupted.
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
					// Once damp() has brought damper below 0.1 and motion below 0.001, the thread
					// idles here without relaxing until resetDamper raises the damper or the
					// thread is interrupted.
					while (damper < 0.1 && damping && maxMotion < 0.001) {
                        // relaxer speed control
						Thread.sleep(100);
					}
				}
			} catch (InterruptedException e) {
				break;
			}
		}

	}
    

    /**
     * Fetches records for every node on a separate thread, polling every 2 seconds on the calling
     * thread until done, then copies publication types and URLs into the nodes. The prompt
     * estimates 2 seconds per node, e.g. 300 seconds for 150 nodes. No answer, or one starting
     * with n, cancels.
     */
    public void pubmedTouchUp(){
		pubmed = new PubMed(nodesVec);
		int nums = nodesVec.size();
		String cont = JOptionPane.showInputDialog("To comply with the NCBI protocol, this function may take " + (nums*2) +" seconds.\n" +
				"Do you want to proceed? Y/N");
		if(cont == null || cont.toLowerCase().startsWith("n")){
			return;
		}
		pubmedThread = new Thread(pubmed);
		pubmedThread.start();
		this.setCursor(new Cursor( Cursor.WAIT_CURSOR ));
		while(pubmedThread!=null && !pubmed.isCompleted()){
    	try{
    		Thread.sleep(2000);
    	}catch(Exception e){System.err.println("GraphPanel(2026): "+e.getMessage());}
		}
		if(pubmedThread!=null && pubmed.isCompleted()){
    		this.nodesTouchUp(pubmed.getRecordList());
		}
		this.setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));
    	this.repaint();
    }
    
    
    /**
     * One layout step. Node-node repulsion and edge springs accumulate into each node's dx/dy; the
     * displacement is then damped, limited and applied, and half of it is kept as velocity for the
     * next step.
     */
    public void relax() 
    { 	
		// The title fill is tried on each step while the data path names the archive; CiteSeerDone
		// stops it once it has run.
		String DataHomePath = (signature != null) ? signature.getDataHomePath() : null;
		if (!CiteSeerDone) {
			if((DataHomePath != null) && DataHomePath.contains("CiteSeer")){
				fillTitlesWithCiteseer();
			}
		}
     	// Past the cap the layout stops and step resets, so a restart counts from 0 again.
     	if(step>maxIterations){
    		IsStopped = true;   
    		step = 0;
    		repaint();
    		return;
    	}else{
    		// The iteration field shows the step before it is incremented.
    		setIterationField(step++);
    	}
    	
    	if(placement!=null && false){
    		placement.run();
    		nodesVec = placement.getNodesVec();    	
    		this.repaint();
    	}else{
    		nodesFlying();
    		edgesRepelsion();
    	}    	     	 
    	
    	int md = 5;
    	// The previous step's largest move is kept to compute motionRatio below.
    	lastMaxMotion = maxMotion;
    	double[] mm = {0.0};
    	stability = 10;
    	Node node=null;
    	// apply the accumulated displacements
    	for (int i=0; i<nnodes; i++) {
    		node = nodesVec.elementAt(i);

    		double dx = node.dx;
    		double dy = node.dy;
    		
    		// The damper scales the whole step, so a damper of 0.5 halves every move.
    		if (touchgraph) {
    			dx *= damper;
    			dy *= damper;
    		}
    		// stability ends the step as the largest squared displacement, or 10 if none is
    		// larger.
    		double dl = dx*dx + dy*dy; // squared displacement
    		if (dl > stability) stability = dl;

			if(true){
				// slow down nodes near the border of the panel
				int edgeA = this.borderDampingFactor * md;
				// Within edgeA pixels of a panel border, a move is scaled by 1/(1 + ln d²), where
				// d is the distance to the centre on that axis; d = 100 gives about 0.098.
				if (node.x > getWidth()-edgeA || node.x < edgeA ||  node.y > getHeight()-edgeA|| node.y < edgeA) {
					double ddx = Math.abs(node.x - centerX);
					double ddy = Math.abs(node.y - centerY);
					dx *= 1/(1+Math.log(ddx*ddx));
					dy *= 1/(1+Math.log(ddy*ddy));
				}
    			// Fixed nodes, such as one being dragged, do not move, and in the timezone view no
    			// node moves.
    			if (!node.isFixed()) {
    				if (currentView != 2) {
    					if(modeA){
    						// clamp the displacement per step
    						int limit = 12;
    						// Caps a step at 12 pixels per axis, whatever the forces.
    						node.x += Math.max(-1*limit, Math.min(limit, dx));
    						node.y += Math.max(-1*limit, Math.min(limit, dy));
    					}else{
    						node.x += dx;
    						node.y += dy;
    					}
    				}
    			}
    		}
    		// keep nodes inside the panel
    		if (node.x < md) node.x = md;
			else if (node.x > getWidth()) node.x = getWidth()-md;
			// Both axes are clamped to [md, size - md]; a node beyond the right or bottom edge
			// goes back to 5 pixels inside it.
			if (node.y < md) node.y = md;
			else if (node.y > getHeight()) node.y = getHeight()-md;    
			// setVelocity
			node.dx = dx/2;
			// Half of this step's move carries into the next step as velocity, on top of the new
			// forces.
			node.dy = dy/2;    

			// max motion of all nodes
			if(touchgraph){
				mm[0] = Math.max(Math.sqrt(dx*dx +dy*dy ), mm[0]);
			}			
		}
		if (touchgraph) {
			maxMotion = mm[0];
			// motionRatio is the relative drop of the largest move: 2.0 followed by 1.0 gives 1.0.
			// damp() lowers the damper only while the ratio is at most 0.001, i.e. while motion is
			// not shrinking.
			if (maxMotion>0) motionRatio = lastMaxMotion/maxMotion - 1;
			else motionRatio = 0;  
			damp();  
			if (rigidity != newRigidity) rigidity = newRigidity;
		}

		// Below the target stress every step repaints. Above it, a repaint follows a 2 percent
		// drop or a 1-in-10 random draw.
		if (currentStress < stressLevel){ // threshold=0.005
			setStressField();
			this.repaint();			
		}else {
			// repaint when the stress dropped noticeably, or now and then
			if (currentStress <= lastStress * 0.98  || Math.random()>0.9) {
				setStressField();
				this.repaint();
			}
		}
    }
    
    
	/**
	 * Pulls the ends of each kept edge together by a step of 1/dl pixels, e.g. 0.1 pixel for ends
	 * 10 apart, and records the layout stress.
	 */
	public void edgesAttraction(){
		double we = 0.0D;
		double ws = 0.0D;
		for (int i = 0; i < nedges; ++i) {
        	Edge edge = edgesVec.elementAt(i);
        	boolean b = (edge.len >= MeanWeakTieStrength*0.7) && LoosenClusters;
        	if (!b) {
        		Node nodefrom = nodesVec.elementAt(edge.from);
        		Node nodeto = nodesVec.elementAt(edge.to);
        		
        		double dx = nodeto.x - nodefrom.x;
        		double dy = nodeto.y - nodefrom.y;
        		
        		double dl = Math.sqrt( dx*dx + dy*dy );

        		double forc = 1/(dl*dl);
        		
        		dx *= forc;
        		dy *= forc;

				nodeto.dx -= dx;
				nodeto.dy -= dy;
				nodefrom.dx += dx;
				nodefrom.dy += dy;
        		// accumulate stress
				we += (layoutscale * edge.len - dl)*(layoutscale * edge.len - dl);
				ws += dl*dl;    
        	}		
		}
    	lastStress = currentStress;
    	// Stress is sqrt(Σ(rest - dl)² / Σ dl²) over the kept edges, which is 0 when every edge
    	// has its rest length.
    	currentStress = Math.sqrt(we/ws); // current stress
		if(currentStress<lastStress-0.001){
			this.setStressField();
		}
	}

	/*
	 *  Spring forces along the edges; also updates the layout stress.
	 */
	public void edgesRepelsion(){
		// Moves the ends of each kept edge along the edge and recomputes stress. With EqualLength
		// and layoutscale 30, ends 54 apart give forc 27/135 = 0.2, times 0.2 is 0.04, so each end
		// moves 2.16 pixels toward the other. Ends closer than 27 are pushed apart.
		double we = 0.0D;
		double ws = 0.0D;
		for (int i = 0; i < nedges; ++i) {
        	Edge edge = edgesVec.elementAt(i);
        	if ((edge.len >= MeanWeakTieStrength*0.7) && LoosenClusters) {
        		continue;
        	}
    		Node nodefrom = nodesVec.elementAt(edge.from);
    		Node nodeto = nodesVec.elementAt(edge.to);
    		
    		double dx = nodeto.x - nodefrom.x;
    		double dy = nodeto.y - nodefrom.y;
    		
    		double dl = Math.sqrt( dx*dx + dy*dy );
    		// Coincident ends get a small random offset so the division below is defined and the
    		// ends separate.
    		if(dl==0){
    			// small random offset in [-0.01,0.01]
    			dx =  ((float)Math.random() -0.5f)/50;
    			dy =  ((float)Math.random() -0.5f)/50;
        		dl = Math.sqrt( dx*dx + dy*dy );
    		}
    		double forc = (layoutscale * edge.len - dl)/(dl*dl);
    		// Without EqualLength the factor is (layoutscale·len - dl)/dl.
    		forc = (layoutscale * edge.len - dl)/(dl);
    		
    		// With EqualLength every edge has the same rest length, 0.9 times layoutscale,
    		// whatever its len.
    		if(EqualLength){
           		forc = ((dl-layoutscale*0.9f)/(2.5*dl));
    		}
    		double basePixels = 0.2;
    		// basePixels damps every spring step to a fifth.
    		forc = forc * basePixels;
    		
    		dx *= forc;
    		dy *= forc;

			nodeto.dx -= dx;
			nodeto.dy -= dy;
			nodefrom.dx += dx;
			nodefrom.dy += dy;
    		// accumulate stress
			we += (layoutscale * edge.len - dl)*(layoutscale * edge.len - dl);
			ws += dl*dl;		
		}
    	lastStress = currentStress;
    	currentStress = Math.sqrt(we/ws); // current stress
    	
		if(currentStress<lastStress-0.001){
			this.setStressField();
		}
	}

	/* 
	 * Repulsion between all pairs of nodes, normalized per node.
	 */
	public void nodesFlying(){
		// Each node sums unit vectors pointing away from every other node, then normalises the
		// sum. Each node is thus pushed 1 pixel per step away from the bulk of the others,
		// whatever the node count, unless the pushes cancel out. Two nodes on the same spot add a
		// small random offset instead.
		for (int i = 0; i < nnodes; ++i) {
			Node nodea = this.nodesVec.elementAt(i);
			double tdx = 0.0D;
			double tdy = 0.0D;
			for (int j = 0; j < nnodes; ++j) {
				if (i == j) {
					continue;
				}
				Node nodeb = this.nodesVec.elementAt(j);
				double dx = nodea.x - nodeb.x;
				double dy = nodea.y - nodeb.y;
				double dl = Math.sqrt(dx * dx + dy * dy);
        		if(dl==0){
        			tdx += (((float)Math.random() -0.5f)/50);
        			tdy += (((float)Math.random() -0.5f)/50);
        		}else if (dl < 600 * 600) {
        			tdx += 1.0*(dx / dl);
        			tdy += 1.0*(dy / dl);
				}
			}
			double dl = Math.sqrt(tdx*tdx + tdy*tdy);
			if(dl>0){
				nodea.dx += tdx / dl;
				nodea.dy += tdy / dl;
			}
		}	
	}
    


	/**
	 * Both field updates are skipped when no parent window is attached, as with the bare-matrix
	 * constructor.
	 */
	private void setStressField() {
       	if (spring != null) spring.stressField.setValue(new Double(currentStress));
	}

	private void setIterationField(int n){
		if (spring != null) spring.iterationField.setValue(new Double(n));		
	}


	/**
	 * Lowers damper by 0.005 per step while maxMotion is below 0.2 or above 1, e.g. from 1 to 0.01
	 * in about 198 steps, and more slowly otherwise. Once the largest move drops below 0.001,
	 * damper goes straight to 0, which stops movement and lets run() idle.
	 */
	public void damp() {
		if ( damping && (motionRatio <= 0.001)) {
			if ( ((maxMotion < 0.2) || (maxMotion > 1 && damper < 0.9))  && (damper > 0.01) ) {
				damper -= 0.005;
			}
			else if ( (maxMotion < 0.4) && (damper > 0.003) ) {
				damper -= 0.003;
			} 
			else if (damper > 0.01) {
				damper -= 0.002;
			}
		}
		if ((maxMotion < 0.001) && damping) { 
			damper = 0.0; 
		}
	}    

   private Color getTreeRingColor(Node NCNode)	{
		return Color.pink;
	}
	
	private AlphaComposite makeComposite(float alpha) {
		int type = AlphaComposite.SRC_OVER;
		return (AlphaComposite.getInstance(type, alpha));
	}
	
	/**
	 * Draws a disc, or a square for words in the blurred branch, with a 1-pixel outline. The
	 * half-size is a quarter of baseNodeSize times scale, so baseNodeSize 40 at scale 1 gives a
	 * 20-pixel body. Hit nodes get a green outline.
	 */
	public void renderNodeByValue(boolean skipRecords, Graphics gb, Node node, int baseNodeSize, int scale, float alpha) {
		// Render in value-mode
		int px = ((int)node.x)*scale;
		int py = ((int)node.y)*scale;
		int baseSize = baseNodeSize/(1*4);
		int size = (baseSize * scale);
		Color outline = node.IsHit() ? Color.green : nodeOutlineColor;
		if (skipRecords) {
			Graphics2D gb2d=(Graphics2D) gb;
			gb2d.setColor(outline);
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha*0.8f));
			if(node.IsWord()){
				gb2d.fillRect(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}else{
				gb2d.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}
			
			gb2d.setColor(nodeFillColor); 
			if(node.IsWord()){
				gb2d.fillRect(px-size, py-size, (2*size), (2*size));
			}else{
				gb2d.fillOval(px-size, py-size, (2*size), (2*size));
			}
			// Restores the panel's base alpha times the node alpha for the drawing that follows.
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (this.alpha*alpha)));
		} else {
			gb.setColor(outline);
			gb.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			gb.setColor(nodeFillColor);
			gb.fillOval(px-size, py-size, 2*size, 2*size);
		}

	}

	public void setNodeFillColor(Color nodeFillColor) {
		this.nodeFillColor = nodeFillColor;
	}

	public void setNodeOutlineColor(Color nodeOutlineColor) {
		this.nodeOutlineColor = nodeOutlineColor;
	}

	/**
	 * Draws the node in its cluster colour, sized by the term or doc scale. A node without a
	 * colour, as before clusterRenderer, is not drawn. Hit nodes are outlined in red instead of
	 * white.
	 */
	public void renderNodeByCluster(boolean skipRecords, Graphics gb, Node node, int scale, float alpha) {
		int px = ((int)node.x)*scale;
		int py = ((int)node.y)*scale;
		int baseSize = node.IsWord()?termNodeSizeScale:docNodeSizeScale;
		baseSize = baseSize/ (1*1);
		int size = (baseSize * scale);
		Color col = node.getColor();
		if (col==null) return;
		
		Color lineColor = Color.white;
		if(node.IsHit()){
			lineColor = Color.red;
		}
		if (skipRecords) {
			Graphics2D gb2d=(Graphics2D) gb;
			gb2d.setColor(lineColor);
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha*0.8f));
			if(node.IsWord()){
				gb2d.fillRect(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}else{
				gb2d.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			}

			gb2d.setColor(col);
			if(node.IsWord()){
				gb2d.fillRect(px-size, py-size, (2*size), (2*size));
			}else{
				gb2d.fillOval(px-size, py-size, (2*size), (2*size));
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (this.alpha*alpha)));
		} else {
			gb.setColor(lineColor);
			gb.fillOval(px-size-1, py-size-1, 2*size+2, 2*size+2);
			gb.setColor(col);
			gb.fillOval(px-size, py-size, 2*size, 2*size);
		}
	}

	/**
	 * Draws the node as concentric rings, one per year the article was cited in. Each ring is 0.02
	 * × node scale × that year's citations × dpi thick; with doc scale 30, 5 citations give 3
	 * pixels. The last year is outermost. Years inside the node's burst are red, and important
	 * nodes get a magenta ring whose width follows centrality.
	 */
	public void drawTreeRings(boolean skipRecords, Graphics paramGraphics, Node paramNCNode, float paramFloat) {
		int x = ((int)paramNCNode.x)*dpi;
		int y = ((int)paramNCNode.y)*dpi;
		Map f3eyearmaps = new TreeMap();
		Map ivmap = new TreeMap();
        Set clusterPapers = null;

        if(paramNCNode.getArticle()!=null){
        	// Year strings map to the set of citing papers. The TreeMap sorts them as strings,
        	// which is chronological for 4-digit years.
        	ivmap.putAll(paramNCNode.getArticle().getYearCited());
        }
		
		int bthick = 0;
		if(paramNCNode.IsImportantNode()){
			// Width of the importance ring is ceil(5 × centrality), e.g. centrality 0.3 gives 2.
			int thick = (int)Math.ceil(5*paramNCNode.centrality);
			bthick = thick;
		}
		
		int nspanned = ivmap.size();
		
        int[] ttcs = new int[nspanned];
        float[] mticks  = new float[nspanned];
        Color[] mcolors = new Color[nspanned];
        int total = 0;
        int size = 0;
        int c = 0;
       
        Iterator MainIterator = ivmap.keySet().iterator();
        // one ring per year, keyed by the year as a string
        for (int ii=0; ii<nspanned && MainIterator.hasNext(); ii++) {
           String yy = (String)MainIterator.next();
           clusterPapers = (Set)ivmap.get(yy);
           ttcs[ii] = clusterPapers.size();
           ColorPair co = (ColorPair)year2color.get(yy);
           if (co != null) {
        	   // Monochrome true picks getRainbowColor and false picks getBlueMonoColor; a year
        	   // absent from year2color leaves its colour unset.
        	   if(this.Monochrome){
           		mcolors[ii] = co.getRainbowColor();
           		}
           	else {
           		mcolors[ii] = co.getBlueMonoColor();
          		 }
           }

            f3eyearmaps.put(yy, new Integer(ii));
           // With SpotLight on, the rings of nodes that are not important are faded.
           if(this.SpotLight){
               if (paramNCNode.IsImportantNode()) {
               	float dim = 0.5f*ii/nspanned+0.5f;
               }else{
            	   mcolors[ii] = fade(mcolors[ii]);
               }
           }
           // years inside the burst are drawn in red
           if (ShowCitationGrowthRate) {
        	   BurstWord mbBurst = paramNCNode.getBurstHistory();
        	   if(mbBurst!=null){
        		   int fromTime = mbBurst.begin;
        		   int toTime = mbBurst.end;
        		   int k = Interval.getIntervalIndex(intervals, Integer.parseInt(yy)); 
        		   int fk = Interval.getIntervalIndex(intervals, fromTime);
            	   int tk = Interval.getIntervalIndex(intervals, toTime);
            	   // A year counts as bursting when its interval index runs from the burst's begin
            	   // interval up to, but not including, its end interval.
            	   if(k>=fk && k < tk){
            		   mcolors[ii] = Color.red;
            	   }
        	   }
           }
           
           total += ttcs[ii];
           if(paramNCNode.IsWord()){
        	   mticks[ii] = 0.02f*termNodeSizeScale * ttcs[ii]*dpi;
           }else{
        	   mticks[ii] = 0.02f*docNodeSizeScale * ttcs[ii]*dpi;
           }
           size = (int)(size+mticks[ii]);
        } 
        
        // tc is raised to the total citations found in the rings when that total is larger.
        if(paramNCNode.tc<total){
        	paramNCNode.tc = total;
        }else{
        	int tc = paramNCNode.tc;
        }
       
        int radius = 1; // width of the outer outline
        // outer is the total ring thickness plus the outline on both sides, and bxd is the
        // half-size of the shapes.
        float outer = size + 2*radius;
		
		Graphics2D gb2d = (Graphics2D)paramGraphics;
        int bxd = (int)Math.floor(outer);

		// Blurred branch: outline, optional importance ring, then the year rings as thick strokes
		// from the outside in, each shrinking the diameter by its own thickness.
		if(skipRecords){
			int inset = radius;
			gb2d.setColor(Color.white);
			if(paramNCNode.IsHit()){
				gb2d.setColor(Color.red);
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f*paramFloat));
			gb2d.setStroke(new BasicStroke(radius, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			if(paramNCNode.IsWord()){
				if(squareShape){
					gb2d.drawRect(x-bxd, y-bxd, 2*bxd, 2*bxd);
				}else{
		  			Polygon triangle = new Polygon();
					triangle.addPoint(x, y-bxd+inset);
					triangle.addPoint(x-bxd+inset, y+bxd-inset);
					triangle.addPoint(x+bxd-inset, y+bxd-inset);
					gb2d.drawPolygon(triangle);
				}
			}else{
				gb2d.drawOval(x-bxd+inset, y-bxd+inset, 2*bxd-2*inset, 2*bxd-2*inset);
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f*paramFloat));
			float rest = outer - 2*radius;
			int dia = (int)Math.ceil(rest);
			if(paramNCNode.IsImportantNode()){
				// highlight ring, its width follows the centrality
				gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f*paramFloat));
				int bdia = (int)Math.floor(rest) + 2*bthick;
				int bline = 2*bthick;
				gb2d.setColor(new Color(255,0,255));
				gb2d.setStroke(new BasicStroke(bline, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				if(paramNCNode.IsWord()){
					if(squareShape){
						gb2d.drawRect(x-dia, y-dia, 2*dia, 2*dia);
					}else{
			  			Polygon triangle = new Polygon();
						triangle.addPoint(x, y-bdia+bthick);
						triangle.addPoint(x-bdia+bthick, y+bdia-bthick);
						triangle.addPoint(x+bdia-bthick, y+bdia-bthick);
						gb2d.drawPolygon(triangle);
					}
				}else{
					gb2d.drawOval(x-bdia+bthick, y-bdia+bthick, 2*bdia-2*bthick, 2*bdia-2*bthick);
				}
			}
			gb2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f*paramFloat));
	        for (int i=nspanned-1; i>=0; i--) {
				int ibt = (int)Math.ceil(mticks[i]/2.0);
				int thickline = 2*ibt;

				gb2d.setColor(mcolors[i]);
				gb2d.setStroke(new BasicStroke(thickline, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				
				if(paramNCNode.IsWord()){
					gb2d.setColor( mcolors[i].darker()); 
					if(squareShape){
						gb2d.drawRect(x-dia, y-dia, 2*dia, 2*dia);
					}else{
			  			Polygon triangle = new Polygon();
						triangle.addPoint(x, y-dia+ibt);
						triangle.addPoint(x-dia+ibt, y+dia-ibt);
						triangle.addPoint(x+dia-ibt, y+dia-ibt);
						gb2d.drawPolygon(triangle);
					}
				}else{
		        	gb2d.drawOval(x-dia+ibt, y-dia+ibt, 2*dia-2*ibt, 2*dia-2*ibt);
				}
	        	
				rest -= (int)Math.floor(mticks[i]);
				dia = (int)Math.floor(rest);
	        }
		}else{
			// grey background circle
			paramGraphics.setColor(new Color(234,234,234));
			// Plain branch: filled discs on a grey background, one per year, from the outside in.
			paramGraphics.fillOval(x-bxd, y-bxd, 2*bxd, 2*bxd);
			float rest = outer - radius;
			for (int i=nspanned-1; i>=0; i--) {
				paramGraphics.setColor(mcolors[i]);
				paramGraphics.fillOval(x-bxd, y-bxd, 2*bxd, 2*bxd);
				rest -= (int)Math.floor(mticks[i]);
				bxd = (int)Math.floor(rest/2.0f);
			}
		} 
	}
	
	
	

	/**
	 * Draws one node body. The font size is computed and zeroed below the threshold; the node is
	 * then rendered by rings, cluster colour or value depending on the render settings, and
	 * bookmarked nodes get a red star.
	 */
	public void paintNode(boolean isBlur, int dpi, Graphics g, Node node, FontMetrics metrics) {

		String tagDca = "DCA";
		Graphics2D g2 = (Graphics2D) g;

		boolean IsTerm = node.IsWord();
		int x = (int) node.x * this.dpi;
		int y = (int) node.y * this.dpi;
		int tc = node.tc;
		int fs;
		if (IsTerm) {
			node.setFontsize(termFontSizeScale);
			fs = node.getFontsize();
			if (fs<termLabelThreshold)fs=0;
		} else {
			node.setFontsize(docFontSizeScale);
			fs = node.getFontsize();
			if (fs<docLabelThreshold)fs=0;
		}

		String label = node.getLabel();

		if (selectedRepository == null) {
		}
		if (selectedRepository != null) {
			if (selectedRepository.equals("ACM Digital Library")) {
				String[] terms = label.split(",");
				if (terms.length >= 3) {
					label = terms[0] + "," + terms[1] + "," + terms[2] + "...";
				}
			}
		}
		
		if (label.endsWith("SO, VL, PG")){
			String tagAca = "ACA";
			String str= label.substring(0, label.indexOf(","));
		}

		int w = metrics.stringWidth(node.getLabel()) + 10;
		int h = metrics.getHeight() + 4;

		if (isBlur) {

			// When publication types are shown, the letters r, c and m mark randomized, clinical
			// and meta-analysis studies next to the node.
			if (ShowPublicationType) {
				PublicationType stringArrayList = node.getPT();
				if (stringArrayList != null) {
					if (stringArrayList.isEmpty() == false) {
						g2.setFont(new Font("SanSerif", Font.BOLD, 10 * this.dpi));
						int xx = x + 5;
						String str = "";
						if (stringArrayList.Contains("randomized")) {
							str = str + "r";
						}
						if (stringArrayList.Contains("clinical")) {
							str = str + "c";
						}
						if (stringArrayList.Contains("meta")) {
							str = str + "m";
						}
						g2.setColor(Color.black);
						g.drawString(str, xx, y);
						stringArrayList = null;
						g2.setFont(new Font("SanSerif", Font.BOLD, fs * this.dpi));
					}
				}
			}
			g2.setFont(new Font("SanSerif", Font.BOLD, fs * this.dpi));
			g2.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));

			g2.setColor(Color.pink);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			float alpha1 = 1f;
			// During animation, papers from slices after the current frame are drawn at a fifth of
			// the base alpha.
			if (animationFrame >= 0 && animationFrame < intervals.size()) {
				int py = node.getArticle().getPY();
				if (Interval.getIntervalIndex(intervals, py) > animationFrame)
					alpha1 = alpha * .2f;
			}
			// RenderDefault draws citation rings, or cluster colours once RenderCluster is on.
			if (RendererVectorType == RenderDefault) {

				if (RenderCluster == false)
					drawTreeRings(isBlur, g, node, alpha1);
				else
					renderNodeByCluster(isBlur, g, node, this.dpi, alpha1);
			} else {
				int radius = 10;
				// Every renderer type except RenderDefault parses the node ID as an int, even the cases that
				// don't use it, so a non-numeric ID throws here. RenderPageRank also needs _PageRank to be
				// longer than that ID.
				int pid = Integer.parseInt(node.getID());
				switch (RendererVectorType) {
				case RenderUniform:
					radius = 1 * this.getDocNodeSizeScale();
					break;
				case RenderPageRank:
					radius = (int) (_PageRank[pid] * this.getDocNodeSizeScale());
					break;
				case RenderCentrality:
					radius = (int) (100 * node.centrality * this.getDocNodeSizeScale());
					break;
				case RenderSigma:
					radius = (int) (10 * node.sigma * this.getDocNodeSizeScale());
					break;
				case RenderWOSTC:
					radius = (int) (node.getTC() * this.getDocNodeSizeScale() * 0.1);
					break;

				}
				
				renderNodeByValue(isBlur, g, node, radius, this.dpi, alpha1);

			}

		} else {

			// Unscaled branch: the same choice of rendering, with full alpha and no animation
			// dimming.
			g.setFont(new Font("SanSerif", Font.BOLD, fs));
			g.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));
			g.setColor(Color.pink);
			float alpha1 = 1f;
			if (RendererVectorType == RenderDefault) {

				if (RenderCluster == false)
					drawTreeRings(isBlur, g, node, alpha1);
				else
					renderNodeByCluster(isBlur, g, node, this.dpi, alpha1);
			} else {
				int radius = 10;
				int pid = Integer.parseInt(node.getID());
				switch (RendererVectorType) {
				case RenderUniform:
					radius = 1 * this.getDocNodeSizeScale();
					break;
				case RenderPageRank:
					radius = (int) (_PageRank[pid] * this.getDocNodeSizeScale());
									
					break;
				case RenderCentrality:
					radius = (int) (100 * node.centrality * this.getDocNodeSizeScale());
					break;
				case RenderSigma:
					radius = (int) (10 * node.sigma * this.getDocNodeSizeScale());
					break;
				case RenderWOSTC:
					// The same size as in the blurred branch: TC 20 at scale 2 gives 4.
					radius = (int) (node.getTC() * this.getDocNodeSizeScale() * 0.1);
					
					
					break;
				default:

				}
				
				renderNodeByValue(isBlur, g, node, radius, this.dpi, alpha1);

			}

		}

		// Bookmarked nodes get a 10-pixel star drawn over the body.
		if (node.Bookmarked) {
			drawStar(g, node, this.dpi, 10);
		}

	}

	
	/**
	 * Builds a five-pointed star from ten points that alternate between tips at radius r and inner
	 * points, around the node's position, then scales each point. With r = 10, the top tip is 10
	 * pixels above the node.
	 */
	public void drawStar(Graphics graphics, Node n, int scale, int r) {
		Graphics2D g2 = (Graphics2D) graphics;
		int x = (int) n.x;
		int y = (int) n.y;

		int np = 5;// number of vertexs
		int[] xPoints = new int[np * 2];
		int[] yPoints = new int[np * 2];

		xPoints[0] = x;
		yPoints[0] = y - r;

		xPoints[1] = (int) (x + 0.3 * r);
		yPoints[1] = (int) (y - 0.2 * r);

		xPoints[2] = (int) (x + 1.2 * r);
		yPoints[2] = (int) (y - 0.2 * r);

		xPoints[3] = (int) (x + 0.4 * r);
		yPoints[3] = (int) (y + 0.3 * r);

		xPoints[4] = (int) (x + 0.7 * r);
		yPoints[4] = y + r;

		xPoints[5] = x;
		yPoints[5] = (int) (y + 0.6 * r);

		xPoints[6] = (int) (x - 0.7 * r);
		yPoints[6] = y + r;

		xPoints[7] = (int) (x - 0.5 * r);
		yPoints[7] = (int) (y + 0.3 * r);

		xPoints[8] = (int) (x - 1.2 * r);
		yPoints[8] = (int) (y - 0.2 * r);

		xPoints[9] = (int) (x - 0.3 * r);
		yPoints[9] = (int) (y - 0.2 * r);

		GeneralPath path = new GeneralPath();
		path.moveTo(xPoints[0] * scale, yPoints[0] * scale);

		for (int i = 1; i < xPoints.length; i++) {
			path.lineTo(xPoints[i] * scale, yPoints[i] * scale);
		}
		path.closePath();
		g2.setColor(Color.red);
		g2.fill(path);

	}

	public void toggleTextOutline() {
		TextWithShadow = !TextWithShadow;
		repaint();

	}

	
	public int getMax_terms() {
		return max_terms;
	}

	public void setMax_terms(int max_terms) {
		this.max_terms = max_terms;
	}

	public int getMin_terms() {
		return min_terms;
	}

	public void setMin_terms(int min_terms) {
		this.min_terms = min_terms;
	}

	/**
	 * Builds a new PageRank over the matrix on each call; setRenderByVector caches the result.
	 */
	public double[] getPageRank() {
		  
		PageRank p=new PageRank(mat);
		
		return p.getRanks();
	}

	/**
	 * Works out a label font size from the label settings, then decides whether and how to draw
	 * the label. Picked and hit nodes get a red label with their count. Other nodes are labelled
	 * only when their term or document criteria are met, a filter matches, or their label was
	 * switched on.
	 */
	public void paintNodeLabel(boolean isBlur, int scale, Graphics g, Node node, FontMetrics metrics) {
		String tagDca = "DCA";
		Graphics2D g2 = (Graphics2D) g;

		int fs;
		int _threshold = 0;
		int x = (int) node.x;
		int y = (int) node.y;
		if (node.IsWord()) 
		{
			_threshold = termLabelThreshold;
			// Term sizes come from the entropy measures when any is on. Each enabled measure
			// overwrites the size in turn, so info bias wins when all are on.
			if ((UseEntropy==false) && (UseRelativeEntropy==false) && (UseInfoBias==false)){
				node.setFontsize(termFontSizeScale);	
			}else{
				
				if (UseEntropy){
					node.setFontsize_Entropy(termFontSizeScale);
				}
				if (UseRelativeEntropy){
					node.setFontsize_RelativeEntropy(termFontSizeScale);
				}
				if (UseInfoBias){
					node.setFontsize_InfoBias(termFontSizeScale);
					
				}
			}			
		} else {
			_threshold = docLabelThreshold;			
			node.setFontsize(docFontSizeScale);
		}
		fs = node.getFontsize();
		int fontScale=docFontSizeScale;
		if (node.isWord) fontScale=termFontSizeScale;
		
		// The sigma, centrality and frequency rules run in this order, each overriding the size
		// set before it, so the last enabled one decides. Example: the centrality rule,
		// non-uniform, with font scale 10 and centrality 0.3 gives 30.
		if (labelDocBySigma) {
			
			double sigma = node.getSigma();
			if (sigma > 1) {
				if(this.uniformedDocLabel)
				{
					fs = fontScale ;
				}else{
					
					fs = (int) (fontScale * sigma);
				}
				
			} else {
				fs = 0;
			}
		}

		if (labelDocByCentrality) {
			
			if(this.uniformedDocLabel)
			{
				fs = fontScale ;
			}else{
				
				fs = (int) (fontScale * 10 * node.centrality);
			}
		}

		if (labelDocByFreq) {
			if(this.uniformedDocLabel)
			{
				fs = fontScale ;
			}else{
				
				fs = (int) (fontScale * 0.1 * node.getTC());
			}

		}

		// Sizes below the term or doc threshold hide the label.
		if (fs < _threshold)
			fs = 0;
		
		// A label switched on through the popup is drawn at the plain font scale whatever the
		// rules gave.
		if (node.ShowLabel)fs =fontScale;

		String label = node.getLabel();
		if (selectedRepository != null) {
			if (selectedRepository.equals("ACM Digital Library")) {
				String[] terms = label.split(",");
				if (terms.length >= 3) {
					label = terms[0] + "," + terms[1] + "," + terms[2] + "...";
				}
			}
		}
		
		// Cuts from the displayed label the same placeholder fragment that addNode strips.
		int p=label.indexOf (", 1900, SO, V, P");
		if (p>0){
			String tagAca = "ACA";
			
			label = label.substring(0, p);
			node.setLabel();
		}
		
		int w = metrics.stringWidth(node.getLabel()) + 10;
		int h = metrics.getHeight() + 4;

		if (isBlur == true) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
			g2.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));

			g2.setColor(Color.pink);

			boolean isHit = true;
			Color color = Color.black;

			if (isHit) {
				if (node.IsWord()) {
					
					color=wordColor;
					g2.setColor(color);
					g2.setFont(new Font("SanSerif", Font.ITALIC, fs * this.dpi));
				} else {
					color=articleColor;
					g2.setColor(color);
					g2.setFont(new Font("SanSerif", Font.BOLD, fs * this.dpi));
				}

				// Picked and search-hit nodes get their count in front of the label. Hits are
				// drawn in blue on a light cyan box; the picked node is outlined in red at 24 ×
				// dpi points.
				if ((node == pick) || (node.IsHit())) {
					String str = "";
					color = Color.red;
					g2.setColor(color);
					str = ("(" + node.tc + ") " + label);

					

					if (node.IsHit()) {
						FontMetrics metrics2 = g2.getFontMetrics();
						Rectangle2D r = metrics2.getStringBounds(str, g2);
						// A zero-width measure means the size computed above was 0, so a 12-point
						// font is used instead and the hit stays readable.
						if (r.getWidth() < 1) {
							g2.setFont(new Font("SanSerif", Font.BOLD, 12 * this.dpi));
							metrics2 = g2.getFontMetrics();
							r = metrics2.getStringBounds(str, g2);

						}

						g2.setColor(new Color(204, 255, 255));
						g2.fillRect((x + 5) * this.dpi, (y + 5) * this.dpi - (int) r.getHeight() + 2 * this.dpi,
								(int) r.getWidth(), (int) r.getHeight());

						g2.setColor(Color.blue);
						g2.drawString(str, (x + 5) * this.dpi, (y + 5) * this.dpi);

					} else {
						g2.setFont(new Font("SanSerif", Font.BOLD, 6 * 4 * this.dpi));

						TextFont.Outline(g2, str, x + 5, y + 5, dpi, color, Color.white);
					}

				} else {

					int docHit = 0;
					int nodeHit = 0;

					// A term qualifies by size or by centrality, where 100 × centrality must reach
					// the threshold (0.2 reaches 15). A document may qualify by size, centrality
					// or sigma.
					if (node.IsWord() == true) {

						if ((labelTermByFreq) && (fs >= _threshold)) {
							nodeHit = 1;

						} else if ((labelPivotalTerm) && (100 * node.centrality >= _threshold)) {
							if (node.centrality > 0)
								nodeHit = 1;

						}

					} else {

						if ((labelDocByFreq) && (fs >= _threshold)) {
							docHit = 1;
						}

						if ((labelDocByCentrality) && (100 * node.centrality >= _threshold)) {
							if (node.centrality > 0)
								docHit = 1;
							
						}
						if ((labelDocBySigma) && (100 * node.getSigma() >= _threshold)) {
							docHit=1;
						}

					}
					// With a filter, a node whose first label field, upper-cased, is in filterVec
					// shows only that field. Other terms still show when they qualify or are
					// switched on; other documents show only when switched on.
					if ((filterOn) && (filterVec != null)) {

						String label0 = node.getLabel();
						String[] low_Term = label0.split(",");

						if (filterVec.contains(low_Term[0].toUpperCase())) {
							String temp2 = low_Term[0];
							if (TextWithShadow == true) {
								TextFont.Outline(g2, temp2, (x + 5), (y + 5), dpi, color, Color.white);
							} else {
								g2.drawString(temp2, (x + 5) * dpi, (y + 5) * dpi);
							}
						} else {
							if (((node.IsWord()) && (nodeHit == 1)) || (node.ShowLabel)) {
								color = Color.red;
								if (TextWithShadow == true) {
									TextFont.Outline(g2, node.getLabel(), (x + 5) , (y + 5), dpi, color,
											Color.white);

								} else {
									g2.drawString(node.getLabel(), (x + 5) * dpi, (y + 5) * dpi);
								}

							}
						}

					} 
					else {

						if (((node.IsWord()) && (nodeHit == 1)) || ((node.IsWord() == false) && (docHit == 1)) || (node.ShowLabel)) 
						{
							// Cleans the short label: the placeholder fragment is cut and stored
							// back into the node, and archive-style labels become the text before
							// the first hyphen plus the second field. A matching category then
							// replaces the label with its science or discipline name.
							String temp2 = node.getShortLabel();
							
							int idx=temp2.indexOf(", SO, V, P");
							if (idx>0)
							{
								String s=temp2.substring(0, idx);
								temp2=s;
								node.setLabel (s);
									
							}
							
							if (temp2.toLowerCase().contains("http://citeseer"))
							{
								String[] ss= temp2.split(",");
								temp2=ss[0].substring(0, ss[0].indexOf("-"))+" ("+ss[1].trim()+")";
							}
							if (ctsaLabels!=null)
							{
								Category temp1=ctsaLabels.get(temp2);
								if (temp1!=null)
								{
									String annoted_label = "";
	
									if (this.CSTA_Category) {
										annoted_label = temp1.getScience();
									} else {
										annoted_label = temp1.getDiscipline();
									}
									if (annoted_label != null)
										temp2 = annoted_label;
								}
							}							
							
							// In the timeline view labels are drawn at -45 degrees.
							if(currentView == 1)			// show terms on an angle
							{
								TextFont.drawStringWithAngle(g2, (x + 5) * dpi , (y + 5) * dpi, -Math.PI / 4, temp2);								
							}
							else
							{
								if (TextWithShadow == true) {
									TextFont.Outline(g2, temp2, (x + 5), (y + 5), dpi, color, Color.white);
	
								} else {
									g2.drawString(temp2, (x + 5) * dpi, (y + 5) * dpi);
								}
							}
							// Optionally writes the count in small grey text beside the node.
							if (((node.IsWord()) && (termTcOn == true)) || ((node.IsWord() == false) && (docTcOn == true))) {
								g2.setColor(Color.gray);
								g2.setFont(new Font("SanSerif", Font.PLAIN, 6 * 1 * this.dpi));
								g2.drawString(String.valueOf(node.tc), x + 1 * 2 * this.dpi, y + 1 * 2 * this.dpi);
							}
							
						}
					}

				}

			}

		} else {
			// Unscaled branch: labels centred on the node, shown when the size reaches the
			// threshold or the label is switched on.
			g.setFont(new Font("SanSerif", Font.BOLD, fs));
			g.setColor(node == pick ? selectColor : (node.isFixed() ? fixedColor : nodeColor));

			g.setColor(Color.pink);

			Color color = Color.black;
			if (1 != 0) {
				if (node.IsWord()) {
					color = wordColor;
					g.setColor(color);
					g.setFont(new Font("SanSerif", Font.ITALIC, fs));
				} else {
					color = articleColor;
					g.setColor(color);
					g.setFont(new Font("SanSerif", Font.BOLD, fs));
				}

				if (node == pick) {
					String str = "";
					color = Color.red;
					g.setColor(color);
					g.setFont(new Font("SanSerif", Font.BOLD, 24));
					str = ("(" + node.tc + ") " + label);

					g.drawString(str, x - (w - 10) / 2 + 5, y - (h - 4) / 2 + metrics.getAscent());

				} else {

					if (node.IsWord() == true) {

						if ((fs >= termLabelThreshold) || (node.ShowLabel)) {
							g.drawString(label, x - (w - 10) / 2 + 5, y - (h - 4) / 2 + metrics.getAscent());
						}

					} else if ((fs >= docLabelThreshold) || (node.ShowLabel)) {
						g.drawString(label, x - (w - 10) / 2 + 5, y - (h - 4) / 2 + metrics.getAscent());
					}

					if (((node.IsWord()) && (termTcOn == true)) || ((node.IsWord() == false) && (docTcOn == true))) {
						g.setColor(Color.gray);
						g.setFont(new Font("SanSerif", Font.PLAIN, 8));
						g.drawString(String.valueOf(node.tc), x + 5, y + 5);
					}

				}

			}
		}

	}

	

	/**
	 * Saves the current transform in aT for paintComponent to restore, then scales by scaleX and
	 * scaleY times the zoom in percent: 100 keeps updateCentroid's fit and 200 doubles it.
	 */
	public Graphics2D rescale(Graphics2D g2, double zoomFactor) {

		aT = g2.getTransform();

		scaleAT = AffineTransform.getScaleInstance(scaleX * zoomFactor / 100, scaleY * zoomFactor / 100);

		g2.transform(scaleAT);

		return g2;
	}

    /**
     * Paints in layers: background, time-zone bands, cluster hulls and timeline spans, edges,
     * overlay edges, nodes, node labels, cluster labels, marquee, and finally the legend in screen
     * coordinates. For image export the same drawing goes to an image three times as large, saved
     * once painting ends.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        BufferedImage bufferedImage = null;

        if (PrintToImage || PrintToImageBatch) {
            dpi = 3; // for better quality of anti-aliased output.
            // An empty bounding box is replaced by the panel area so the export has a valid frame.
            if (xMax <= xMin) {
                xMin = 0;
                xMax = width;
            }
            if (yMax <= yMin) {
                yMin = 0;
                yMax = height;
            }
            bufferedImage = (BufferedImage) this.createImage(width * dpi,
                    height * dpi);

            g = bufferedImage.getGraphics();

        }
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, width * dpi, height * dpi);
        boolean rescaled = true;
        if (rescaled) {

            Graphics2D g2d = (Graphics2D) g;

            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    alpha));

            double scale = getZoomScale();

            Graphics2D g2dnew = rescale(g2d, scale);

            // The translation is in pre-scale units, so at zoom 100 the point (centroidX,
            // centroidY) lands on the panel's top-left corner.
            translateAT = AffineTransform.getTranslateInstance(-this.centroidX
                    * 100 / scale, -this.centroidY * 100 / scale);
            g2dnew.transform(translateAT);
            // scaleAT now holds the full transform, which getInverted inverts for mouse input.
            scaleAT = g2dnew.getTransform();
            // anti-aliasing
            g2dnew.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2dnew.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

            int colorindex = 0; // color index
            // Column width of the timezone bands: the width minus 100, split by the colour-map
            // count.
            int dx = (int) ((width - 100) / (float) colormaps.length);

            int dy = 0;

            // draw the time zones
            if (currentView == 2) {
                // Timezone view: every other column is shaded, and each interval's column is
                // labelled with its begin year at the bottom.
                g2dnew.setBackground(new Color(255, 220, 205));
                for (int i = 0; i <= this.tz; i++) {
                    if (i % 2 == 0) {
                        g2dnew.setColor(new Color(255, 230, 235));
                        g2dnew.fillRect(colorindex * dx * dpi, dy * dpi, dx
                                * dpi, (height - dy) * dpi);
                    }
                    if (i <= intervals.size() && i > 0) {
                        g2dnew.setColor(Color.red);
                        g2dnew.setFont(new Font("Arial", Font.BOLD, 12 * dpi));
                        g2dnew.drawString(String.valueOf(intervals.get(i - 1)
                                .getBegin()), ((colorindex - 1) * dx + 10) * dpi,
                                (height - dy) * dpi - 10);
                    }
                    colorindex++;
                }
            }

            // paint clusters if cluster_info_map != null
            try {
                if (cluster_info_map != null) {

                    Iterator it = cluster_info_map.keySet().iterator();
                    Stroke s = g2dnew.getStroke();

                    BasicStroke solidStroke = new BasicStroke(1.5f,
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                            0.0f, null, 0.0f);

                    BasicStroke dashStroke = new BasicStroke(0.8f,
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                            0.0f, new float[] { 3.0f, 3.0f }, 0.0f);

                    while (it.hasNext()) {
                        Integer key = (Integer) it.next();
                        ClusterInfo ci = cluster_info_map.get(key);

                        // time insensitive
                        if (currentView == 0) {
                            // Cluster view: hulls and circles of clusters with visible labels. The
                            // highlight flags are cleared after drawing and set again by the edge
                            // pass below, so highlights take effect on the next paint.
                            if (this.ShowConvexHull && ci.isShowLabel())
                                ci.paintConvexHull(g2dnew, alpha, dpi);
                            if (this.ShowCircle && ci.isShowLabel())
                                ci.paintCircle(g2dnew, alpha, dpi);
                            ci.setHighlight(false);
                            ci.setPreHighlight(false);
                            cluster_info_map.put(key, ci);
                        }

                        // time sensitive
                        if (currentView == 1) {
                            // Timeline view: a dashed baseline across the time axis at each
                            // cluster's label height, and a solid line over the cluster's x span
                            // stored by layoutTimelineView.
                            if (ci.isShowLabel()) {
                                int startyear = ci.getMinYear();
                                int endyear = ci.getMaxYear();
                                int yshift = ci.getLabelPosition().y;

                                // the baseline
                                g2dnew.setColor(Color.gray);
                                g2dnew.setStroke(dashStroke);
                                g2dnew
                                        .setComposite(AlphaComposite
                                                .getInstance(
                                                        AlphaComposite.SRC_OVER,
                                                        0.5f));
                                g2dnew.drawLine(50 * dpi, yshift * dpi,
                                        (int) (width * 0.75 + 50) * dpi,
                                        yshift * dpi);

                                // the span
                                g2dnew.setStroke(solidStroke);
                                g2dnew
                                        .setComposite(AlphaComposite
                                                .getInstance(
                                                        AlphaComposite.SRC_OVER,
                                                        1.0f));

                                g2dnew.drawLine(startyear * dpi, yshift
                                        * dpi, endyear * dpi, yshift
                                        * dpi);

                            }
                        }
                    }

                    // set the year ruler on the top of the frame
                    if (currentView == 1) {
                        g2dnew.setColor(Color.magenta);

                        g2dnew
                                .setFont(new Font("SanSerif", Font.BOLD,
                                        12 * dpi));
                        boolean rotated = false;

                        // Years are labelled every 5 and rotated when 12 pixels per year exceed
                        // the axis; e.g. 1980-2020 needs 480 pixels and fits a 750-pixel axis.
                        if ((ClusterInfo.end - ClusterInfo.start) * 12 > width * 0.75) {
                            rotated = true;
                        }

                        for (int i = ClusterInfo.start; i <= ClusterInfo.end; i++) {
                            if (i % 5 == 0) {
                                if (rotated)
                                    TextFont
                                            .drawStringWithAngle(
                                                    g2dnew,
                                                    dpi * (50 + width * 0.75
                                                            * (i - ClusterInfo.start)
                                                            / (ClusterInfo.end - ClusterInfo.start)),
                                                    90 * dpi,
                                                    -Math.PI * 0.25, String
                                                            .valueOf(i));
                                else
                                    g2dnew
                                            .drawString(
                                                    String
                                                            .valueOf(i),
                                                    (int) (dpi * (50 + width * 0.75
                                                            * (i - ClusterInfo.start)
                                                            / (ClusterInfo.end - ClusterInfo.start))),
                                                    90 * dpi);
                            }
                        }
                    }

                    g2dnew.setStroke(s);
                    g2dnew
                            .setComposite(AlphaComposite.getInstance(
                                    AlphaComposite.SRC_OVER, alpha));
                    this.repaint();
                }
            } catch (ConcurrentModificationException cme) {
            }

            Object fromObject = null, toObject = null;
            Object color = null;
            for (int i = 0; i < this.nedges; i++) {
                Edge e = edgesVec.elementAt(i);

                Node ni = nodesVec.elementAt(e.from);

                Node nj = nodesVec.elementAt(e.to);

                // skip edges that touch removed nodes
                if (removalSet != null) {
                    if ((removalSet.contains(String.valueOf(e.from)))
                            || (removalSet.contains(String.valueOf(e.to)))) {
                        continue;
                    }
                }

                int ix = (int) ni.x * dpi;
                int iy = (int) ni.y * dpi;
                int jx = (int) nj.x * dpi;
                int jy = (int) nj.y * dpi;

                // ex is this edge's absolute stress in pixels, shown when stress display is on.
                // With EqualLength the rest length is layoutscale × dpi.
                int ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                        + (iy - jy) * (iy - jy)) - this.layoutscale * e.len
                        * dpi));

                if (this.EqualLength == true)
                    ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                            + (iy - jy) * (iy - jy)) - this.layoutscale * 1
                            * dpi));

                if (this.Monochrome)
                    color = e.getColorPair().getRainbowColor();
                else
                    color = e.getColorPair().getBlueMonoColor();

                boolean highlighted = false;

                // Edges touching the picked node are dark red and drawn at full opacity.
                if (this.pick != null) {
                    String id = this.pick.getID();
                    if ((ni.getID().equals(id) || nj.getID().equals(id))) {
                        highlighted = true;
                        color = Color.red.darker();
                    }
                }
                // Spotlight on important edges
                if (this.SpotLight) {
                    // SpotLight darkens edges between two important nodes and fades the others.
                    if (this.IsImportantEdge(e)) {
                        float scale2 = 0.7f;
                        if (this.periodID == tz) {
                            scale2 = (float) timed.getQuick(e.from, e.to)
                                    * 0.25f / colormaps.length + 0.75f;
                        }
                        color = ((Color) color).darker();
                    } else {
                        color = fade((Color) color);

                    }
                }

                g2dnew.setPaint((Color) color);
                double wei = mat.getQuick(e.from, e.to);

                // Width grows with similarity as 1 + 5 × weight, truncated, times dpi; weight 0.5
                // gives 3 pixels on screen.
                wei = 1 + wei * 5;
                if ((e.from < this.nnodes) && (e.to < this.nnodes)) {

                    // During animation, edges of the next slice mark their clusters for
                    // pre-highlight, and edges of the current slice are orange and mark their
                    // clusters for highlight. Earlier slices get one colour and later slices a
                    // faint blue.
                    if ((this.animationFrame >= 0)
                            && (this.animationFrame < intervals.size())) {
                        if ((e.intervalID == this.animationFrame + 1)
                                && (this.animationFrame + 1 < intervals.size())) {
                            Node fNode = nodesVec.elementAt(e.from);
                            ClusterInfo fCI = null;
                            if (fNode.ValidClusterID()) {
                                Integer node_cluster = new Integer(fNode.cluster_id);
                                fCI = cluster_info_map.get(node_cluster);
                                if (fCI != null) {
                                    fCI.setPreHighlight(true);
                                    cluster_info_map.put(node_cluster, fCI);
                                }
                            }

                            Node tNode = nodesVec.elementAt(e.to);
                            ClusterInfo tCI = null;
                            if (tNode.ValidClusterID()) {
                                Integer node_cluster = new Integer(tNode.cluster_id);
                                tCI = cluster_info_map.get(node_cluster);
                                if (tCI != null) {
                                    tCI.setPreHighlight(true);
                                    cluster_info_map.put(node_cluster, tCI);
                                }
                            }

                        }

                        if (e.intervalID == this.animationFrame) {
                            color = new Color(1.0f, 1.0f, 0, 0.7f);
                            color = new Color(255, 165, 75);
                            if (this.cluster_info_map != null) {
                                Node fNode = nodesVec.elementAt(e.from);
                                ClusterInfo fCI = null;
                                if (fNode.ValidClusterID()) {
                                    Integer node_cluster = new Integer(fNode.cluster_id);
                                    fCI = cluster_info_map.get(node_cluster);
                                    if (fCI != null) {
                                        fCI.setHighlight(true);
                                        cluster_info_map.put(node_cluster, fCI);
                                    }
                                }

                                Node tNode = nodesVec.elementAt(e.to);
                                ClusterInfo tCI = null;
                                if (tNode.ValidClusterID()) {
                                    Integer node_cluster = new Integer(tNode.cluster_id);
                                    tCI = cluster_info_map.get(node_cluster);
                                    if (tCI != null) {
                                        tCI.setHighlight(true);
                                        cluster_info_map.put(node_cluster, tCI);
                                    }
                                }
                            }
                        } else if (e.intervalID < this.animationFrame) {
                            color = Color.getHSBColor(100, 200, 150);
                        } else {
                            color = new Color(0.6f, 0.6f, 0.8f, 0.3f);
                        }
                        g2dnew.setPaint((Color) color);
                    }
                    g2dnew.setStroke(new BasicStroke(((int) wei) * dpi,
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

                    // For an edge between a word and a document, ss,cc end at the document and
                    // tt,pp at the word whatever the edge's order. Such edges are drawn darker,
                    // with an arrow.
                    int ss = ix, cc = iy, tt = jx, pp = jy;
                    boolean reverse = false;
                    if (ni.IsWord() && !nj.IsWord()) {
                        ss = jx;
                        cc = jy;
                        tt = ix;
                        pp = iy;
                        reverse = true;
                    }

                    if (!ni.IsWord() && nj.IsWord())
                        reverse = true;
                    if (highlighted)
                        g2dnew
                                .setComposite(AlphaComposite
                                        .getInstance(AlphaComposite.SRC_OVER,
                                                1.0f));
                    if (reverse) {
                        g2dnew.setPaint(((Color) color).darker());
                        if (!UseStraightLine) {
                            g2dnew
                                    .draw(Spline
                                            .drawCurvedLineWithArrow(
                                                    new Point(tt, pp),
                                                    new Point(ss, cc)));
                        } else {
                            g2dnew.drawLine(ix, iy, jx, jy);

                            int disx = (int) ((Math.abs(Math.sqrt((ix - jx)
                                    * (ix - jx) + (iy - jy) * (iy - jy)))) * 0.1);

                            // The arrow's corner point lies a tenth of the way from the document
                            // end toward the word end, and its size scales with the edge width.
                            int cornerx = ss + (tt - ss) / 10, cornery = cc
                                    + (pp - cc) / 10;
                            g2dnew.fillPolygon(new Arrow(tt, pp, cornerx,
                                    cornery, (int) wei * dpi * 5, disx).getPolygon());

                        }
                        g2dnew.setPaint((Color) color);
                    } else {
                        if (UseStraightLine) {
                            g2dnew.drawLine(ix, iy, jx, jy);
                        } else {
                            g2dnew.draw(Spline.drawCurvedLine(
                                    new Point(ix, iy), new Point(jx, jy)));
                        }

                    }
                    if (highlighted)
                        g2dnew.setComposite(AlphaComposite
                                .getInstance(AlphaComposite.SRC_OVER, alpha));
                }

                // Optional similarity value at the edge midpoint, plus the stress value when
                // stress display is on.
                g2dnew.setColor(simColor);// similarity display
                g2dnew.setFont(new Font("SanSerif", Font.PLAIN, 10 * dpi));
                if (ShowSim)
                    g2dnew.drawString(String.valueOf(myFormatter.format(e.sim)),
                            2 + (jx + ix) / 2, 2 + (iy + jy) / 2);

                if (stress) {
                    String labl = String.valueOf(ex);
                    g2dnew.setColor(stressColor);

                    // this is the stress
                    g2dnew.drawString(labl, ix + (jx - ix) / 2, iy
                            + (jy - iy) / 2);

                    g2dnew.setColor(edgeColor);
                }

            }
            // if there are edges that have been added or changed
            g2dnew.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.6f));

            Stroke s = g2dnew.getStroke();

            BasicStroke solidStroke = new BasicStroke(0.8f,
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, null,
                    0.0f);
            float dash[] = { 3.0f, 3.0f };
            BasicStroke dashStroke = new BasicStroke(0.8f,
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, dash,
                    0.0f);

            // Overlay edges. Without loaded layers, each change is dashed when its earlier
            // similarity was 0 and solid otherwise, and each kind can be hidden; with layers, the
            // layer's own colour is used. Endpoints are found by key, and an edge whose keys match
            // no node is not drawn.
            if (this.edgesChanged != null && this.edgesChanged.size() > 0) {
                for (Iterator ecIter = edgesChanged.iterator(); ecIter.hasNext();) {

                    EdgeChange ec = (EdgeChange) ecIter.next();
                    String source = ec.getSource(); // node id
                    String target = ec.getTarget();

                    Color lineColor = ec.getColor();
                    if (ec.isOverLay()) {
                        g2dnew.setStroke(new BasicStroke(3,
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

                    }
                    if (this.net_layers_map == null
                            || this.net_layers_map.isEmpty()) {
                        if (ec.getSimBefore() == 0) {
                            g2dnew.setStroke(dashStroke);
                            lineColor = this.dashedLineColor;

                            if (!ShowDashedLine)
                                continue;
                        } else {
                            g2dnew.setStroke(solidStroke);
                            lineColor = this.solidLineColor;

                            if (!ShowSolidLine)
                                continue;
                        }
                    }
                    g2dnew.setColor(lineColor);

                    Node ns = getNodeByKey(source);
                    Node nt = getNodeByKey(target);
                    if ((ns != null) && (nt != null)) {
                        g2dnew.drawLine((int) (dpi * ns.x), (int) (dpi * ns.y),
                                (int) (dpi * nt.x), (int) (dpi * nt.y));
                        if (overlay_label) {
                            if (TextWithShadow) {

                                TextFont.Outline(g2dnew, ns.getLabel(),
                                        (int) (ns.x + 5), (int) (ns.y + 5),
                                        dpi, Color.red, Color.white);

                                TextFont.Outline(g2dnew, nt.getLabel(),
                                        (int) (nt.x + 5), (int) (nt.y + 5),
                                        dpi, Color.red, Color.white);
                            } else {
                                g2dnew.drawString(ns.getLabel(), (int) (ns.x + 5) * dpi,
                                        (int) (ns.y + 5) * dpi);
                                g2dnew.drawString(nt.getLabel(), (int) (nt.x + 5) * dpi,
                                        (int) (nt.y + 5) * dpi);
                            }
                        }

                    }

                }

                g2dnew.setStroke(s);
            }

            FontMetrics fm = g2dnew.getFontMetrics();
            Vector<Node> nodes_copy = new Vector<Node>();
            Object lColor = null;
            // Nodes are painted, and collected for labelling, only when removalSet does not list
            // them. A null removalSet hides no node.
            for (int i = 0; i < this.nnodes; i++) {
                Node ni = nodesVec.elementAt(i);
                if (removalSet == null || !removalSet.contains(String.valueOf(i))) {
                    this.paintNode(rescaled, this.periodID, g2dnew, ni, fm);
                    if (ni.cluster_id >= 0 && this.ShowClusterIDs) {
                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, 0.9f));

                        g2dnew.setFont(new Font("Arial", Font.BOLD, 8 * dpi));
                        g2dnew.drawString(String.valueOf(ni.cluster_id),
                                (int) (ni.x * dpi), (int) (ni.y * dpi));
                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, alpha));
                    }
                    nodes_copy.add(ni);
                }
            }

            // draw the labels in the order given by NodeComparator
            Collections.sort(nodes_copy, new NodeComparator());

            // Labels are drawn after all node bodies so no body covers a label.
            for (int i = 0; i < nodes_copy.size(); i++) {
                Node ni = nodes_copy.elementAt(i);
                if (removalSet != null && removalSet.contains(ni.getID()))
                    continue;

                this.paintNodeLabel(rescaled, this.periodID, g2dnew, ni, fm);
            }

            Color labelColor = null;
            if (cluster_info_map != null) {

                Iterator it = cluster_info_map.keySet().iterator();
                while (it.hasNext()) {
                    Integer key = (Integer) it.next();
                    ClusterInfo ci = cluster_info_map.get(key);
                    Point centroid = ci.getCentroid();
                    if (this.currentView == 1)
                        centroid = ci.getLabelPosition();
                    // Cluster labels sit at the cluster centroid, or in the timeline view at the
                    // label position set by layoutTimelineView.
                    int gxx = (int) centroid.getX();
                    int gyy = (int) centroid.getY();

                    try {

                        String smsg = null;
                        // Type 1 shows the major labels, 2 the LLR terms and 3 the best MI term.
                        // Any other type leaves smsg null; the NullPointerException from split is
                        // caught below and logged, and no label is drawn.
                        switch (this.ClusterLabelType) {
                        case 1:
                            smsg = ci.getMajorLabels();
                            break;
                        case 2:
                            smsg = ci.getWordByLLR();
                            break;
                        case 3:
                            smsg = ci.getWordByMI();
                            break;
                        default:
                        }
                        if (ci == null) {
                            System.err.println("GraphPanel(3203): ci==null");
                        }
                        // Only the first entry is shown. For types 1 and 2 the first parenthesised
                        // part is removed, so "graph (12.3, 0.01)" becomes "graph ". Without
                        // parentheses, substring throws, the catch ignores it, and the entry is
                        // shown as it is.
                        smsg = smsg.split(";")[0];

                        int pos0 = smsg.indexOf("(");
                        int pos1 = smsg.indexOf(")");

                        if (this.ClusterLabelType < 3) {
                            try {
                                smsg = smsg.substring(0, pos0) + smsg.substring(pos1 + 1);
                            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
                                System.err.println("GraphPanel(3944): " + smsg);
                            } catch (Exception e) {
                            }
                        }

                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, 1.0f));

                        // Proportional mode sizes the font by the square root of the cluster size,
                        // and uses 0 below clusterLabelSizeMin × dpi. With min 15 and max 50 at
                        // dpi 1, 225 members give 15 × 50 = 750 points.
                        if (!this.proportionalFont)
                            g2dnew.setFont(new Font("SanSerif", Font.BOLD,
                                    clusterLabelSizeMax * dpi));
                        else
                            g2dnew.setFont(new Font("SanSerif", Font.BOLD,
                                    Math.pow(ci.getClusterSize(), 0.5)
                                            < (clusterLabelSizeMin * dpi) ? 0 : (int) Math
                                            .pow(ci.getClusterSize(), 0.5)
                                            * clusterLabelSizeMax * dpi));

                        if (ci.isShowLabel() && this.ShowClusterLabels) {
                            if (this.TextWithShadow) {
                                TextFont.Outline(g2dnew, "#" + ci.getClusterID()
                                        + " " + smsg, gxx + 5, gyy + 5, dpi,
                                        this.clusterLabelColor, Color.white);

                            } else {
                                g2dnew.setColor(this.clusterLabelColor);
                                g2dnew.drawString("#" + ci.getClusterID() + " "
                                        + smsg, (gxx + 5) * dpi,
                                        (gyy + 5) * dpi);
                            }
                        }

                        g2dnew.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, alpha));
                    } catch (NullPointerException ne) {
                        System.err
                                .println("GraphPanel(3401): missing cluster labels.");
                    }
                }
            }
            // The marquee is painted with the current zoom and pane transforms, then deactivated,
            // so it shows until the next paint.
            if (marquee.isActive() && MarqueeOn) {
                g2dnew.setStroke(new BasicStroke(2 * dpi));
                double marqueeScale = getZoomScale();
                marquee.setZoomAT(marqueeScale);
                marquee.setPaneATs(getHorizontalAT(), getVerticalAT());
                marquee.paint(g2dnew);
                marquee.setActive(false);
            }

            // reset to the identity transform
            g2dnew.setTransform(AffineTransform.getScaleInstance(1.0, 1.0));

            // draw the legend in the top-left corner
            if (this.LegendOn && this.intervals != null) {

                // Under the identity transform set above, the legend is drawn in screen pixels,
                // unaffected by zoom.
                g2dnew.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.7f));

                // The text colour is the inverse of the background, e.g. black on white.
                int inco_red = 255 - backgroundColor.getRed();
                int inco_green = 255 - backgroundColor.getGreen();
                int inco_blue = 255 - backgroundColor.getBlue();

                g2dnew.setColor(new Color(inco_red, inco_green, inco_blue)); // inverted background

                g2dnew.setFont(new Font("Arial", Font.BOLD, 10 * dpi));
                int ys = 10 * dpi, xs = 10 * dpi;
                int dist[] = { 10 * dpi, 10 * dpi };

                int shift = 0;

                // SolveNor version
                if (this.signature != null) {

                    // Legend lines, 10 pixels apart: version, time stamp, data path, time span
                    // with slice length, selection criteria and network size.
                    String home = this.signature.getDataHomePath();
                    if (home == null)
                        home = "Undefined";

                    if (shift == 0) {
                        g2dnew.drawString("SolveNor, v. "
                                + this.signature.getVersion(), xs, ys);
                        g2dnew.drawString(String.valueOf(this.signature.getTimeStamp()), xs, ys
                                + dist[0]);
                        g2dnew.drawString(home, xs, ys + 2 * dist[0]);
                        g2dnew.drawString("Timespan: "
                                + this.signature.getBegin() + "-"
                                + this.signature.getEnd() + " (Slice Length="
                                + this.signature.getSlicelength() + ")", xs, ys
                                + 3 * dist[0]);
                        g2dnew.drawString(this.signature.getSelectionCriteria(),
                                xs, ys + 4 * dist[0]);
                        
                        DecimalFormat myformat = new DecimalFormat("#.####");
                        // Density is 2E / (N(N-1)): 10 nodes and 9 edges give 0.2.
                        float density = 2 * this.nedges
                                / (this.nnodes * (this.nnodes - 1.0f));
                        g2dnew.drawString("Network: N=" + this.nnodes + ", E="
                                + this.nedges + " (Density="+ myformat.format(density) + ")", xs, ys
                                + 5 * dist[0]);
                        int extra = 6;
                        // Modularity and mean silhouette lines appear only when computed, and each
                        // one moves the later lines down a row.
                        if(this.Q > 0){
                            g2dnew.drawString("Modularity Q=" +myformat.format(this.Q), xs, ys
                                    + extra * dist[0]);
                            extra += 1;
                        }
                        if(this.silhouette != null){ // average silhouette
                            float mean_silhouette = NetworkModularity.averageSilhouette(this.silhouette);
                            g2dnew.drawString("Mean Silhouette="+ myformat.format(mean_silhouette), xs, ys + extra * dist[0]);
                            extra += 1;
                        }
                       
                        if (this.signature.excluded != null) {
                            g2dnew.drawString("Excluded: ", xs, ys + extra
                                    * dist[0]);
                            extra++;
                            // Excluded terms are listed four per row: the inner loop takes up to
                            // four, and i += 3 plus the loop step moves on to the next four.
                            for (int i = 0; i < this.signature.excluded.length; i++) {
                                StringBuffer buf = new StringBuffer();
                                for (int j = 0; j < 4
                                        && i + j < this.signature.excluded.length; j++) {
                                    buf.append(this.signature.excluded[i + j]
                                            + "; ");
                                }

                                g2dnew.drawString("\t" + buf.toString(),
                                        xs + 15 * dpi, ys + extra * dist[0]);

                                i += 3;
                                extra++;
                            }
                        }
                    } else {
                        Color borderColor = Color.white;
                        TextFont.Outline(g2dnew, "SolveNor, v. "
                                + this.signature.getVersion(), xs, ys, dpi,
                                this.textColor, borderColor);
                        TextFont.Outline(g2dnew, this.signature.getTimeStamp(),
                                xs, ys + dist[0], dpi, this.textColor,
                                borderColor);
                        TextFont.Outline(g2dnew, this.signature
                                .getDataHomePath(), xs, ys + 2 * dist[0], dpi,
                                this.textColor, borderColor);
                        TextFont.Outline(g2dnew, "Timespan: "
                                + this.signature.getBegin() + "-"
                                + this.signature.getEnd() + " (Slice Length = "
                                + this.signature.getSlicelength() + ")", xs, ys
                                + 3 * dist[0], dpi, this.textColor, borderColor);

                        int[] fc = this.signature.getFc();
                        int[] fcc = this.signature.getFcc();
                        int[] fccv = this.signature.getFccv();
                        TextFont.Outline(g2dnew, "Threshold (c, cc, ccv): "
                                + fc[0] + ", " + fcc[0] + ", " + fccv[0] + "; "
                                + fc[1] + ", " + fcc[1] + ", " + fccv[1] + "; "
                                + fc[2] + ", " + fcc[2] + ", " + fccv[2], xs,
                                ys + 4 * dist[0], dpi, this.textColor,
                                borderColor);

                        TextFont.Outline(g2dnew, "Network: N="
                                + this.nnodes + ", E=" + this.nedges, xs, ys
                                + 5 * dist[0], dpi, this.textColor,
                                borderColor);

                        // draw the exclusion list;
                        if (this.signature.excluded != null) {
                            int extra = 6;

                            TextFont.Outline(g2dnew, "Excluded: ", xs, ys
                                    + extra * dist[0], dpi, this.textColor,
                                    borderColor);
                            extra++;
                            for (int i = 0; i < this.signature.excluded.length; i++) {
                                StringBuffer buf = new StringBuffer();
                                for (int j = 0; j < 4
                                        && i + j < this.signature.excluded.length; j++) {
                                    buf.append(this.signature.excluded[i + j]
                                            + "; ");
                                }
                                TextFont.Outline(g2dnew, "\t" + buf.toString(),
                                        xs + 15, ys + extra * dist[0], dpi,
                                        this.textColor, borderColor);

                                i += 3;
                                extra++;
                            }
                        }

                    }

                }

                g2dnew.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, alpha));

            }

            // Restores the transform saved by rescale.
            g2dnew.setTransform(aT);

        } else {
            // draw the legend
            int xo = 0;
            // Unscaled drawing path: a colour strip per slice, thick edges through drawThickLine,
            // then node bodies and labels without a transform.
            for (int v = 0; v < colormaps.length; v++) {
                g.setColor(colormaps[v].getBlueMonoColor());
                g.fillRect(xo, 0, 30, 10);
                g.setColor(Color.pink);
                g.drawLine(30 + xo, 0, 30 + xo, 10);
                xo += 30;

            }
            g.setColor(Color.blue);
            g.drawRect(0, 0, 30 * colormaps.length, 10);

            Object fromObject = null, toObject = null;
            Object color = null;
            for (int i = 0; i < this.nedges; i++) {
                Edge e = edgesVec.elementAt(i);

                Node ni = nodesVec.elementAt(e.from);

                Node nj = nodesVec.elementAt(e.to);

                if (removalSet != null && ((removalSet.contains(String.valueOf(e.from)))
                        || (removalSet.contains(String.valueOf(e.to))))) {
                    continue;
                }

                int ix = (int) ni.x;
                int iy = (int) ni.y;

                int jx = (int) nj.x;
                int jy = (int) nj.y;

                int ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                        + (iy - jy) * (iy - jy)) - this.layoutscale * e.len
                        * dpi));

                if (this.EqualLength == true)
                    ex = (int) Math.abs((Math.sqrt((ix - jx) * (ix - jx)
                            + (iy - jy) * (iy - jy)) - this.layoutscale * 1
                            * dpi));

                if (this.Monochrome)
                    color = e.getColorPair().getRainbowColor();
                else
                    color = e.getColorPair().getBlueMonoColor();

                // cluster colorizing
                if (this.RenderCluster) {
                    if (ni.getColor() == nj.getColor())
                        color = ni.getColor();
                    else
                        color = Color.lightGray;

                }

                if (!(ni.centrality > 0.1 && ni.centrality > 0.1) && SpotLight) {
                    color = Color.lightGray;
                }

                double wd = mat.getQuick(e.from, e.to);

                // Same width rule as the scaled path: 1 + 5 × weight.
                wd = 1 + wd * 5;

                drawThickLine(rescaled, g, (Color) color, ix, iy, jx, jy,
                        (int) wd, alpha);

                g.setColor(simColor);// similarity display

                g.setFont(new Font("SanSerif", Font.PLAIN, 10));
                if (ShowSim)
                    g.drawString(String.valueOf(myFormatter.format(e.sim)),
                            2 + (jx + ix) / 2, 2 + (iy + jy) / 2);

                if (stress) {
                    String labl = String.valueOf(ex);
                    g.setColor(stressColor);

                    // this is the stress
                    g.drawString(labl, ix + (jx - ix) / 2, iy + (jy - iy) / 2);
                    g.setColor(edgeColor);
                }

            }
            FontMetrics fm = g.getFontMetrics();

            for (int i = 0; i < this.nnodes; i++) {
                Node ni = nodesVec.elementAt(i);

                if (removalSet != null && removalSet.contains(String.valueOf(i)))
                    continue;

                this.paintNode(rescaled, this.periodID, g, ni, fm);

            }

            for (int i = 0; i < this.nnodes; i++) {
                Node ni = nodesVec.elementAt(i);

                if (removalSet != null && removalSet.contains(String.valueOf(i)))
                    continue;
                this.paintNodeLabel(rescaled, this.periodID, g, ni, fm);
            }

        }

        // Export runs after the image has been painted, and dpi goes back to 1 for screen
        // painting. Batch export saves without a dialog.
        if (PrintToImageBatch) {
            PrintToImageBatch = false;
            dpi = 1; // reset
            this.savePNG(bufferedImage, true);
        }

        if (PrintToImage) {
            PrintToImage = false;
            dpi = 1; // reset
            this.savePNG(bufferedImage, false);
        }
    }

    /**
     * Returns the node registered under the given key, or null.
     */
    public Node getNodeByKey(String nodeKey) {
        // Looks up by key, including word keys without their prefix, and uses the stored id as the
        // position in nodesVec.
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
        // Suggests a name from pruning type, time span and size, e.g. mst_2000-2010_v120_e340.png;
        // the MST check runs second and takes precedence over PF. A silent save writes straight to
        // that name in the project home; otherwise cancelling the dialog aborts the save.
        File savedBI;
        String current_dir = Spring.currentProject.getProjectHomePath();
        String net_type = "net";
        if (this.signature.isPruneWithPF()) {
            net_type = "pf";
        }
        if (this.signature.isPruneWithMST()) { // it totally overwrites the pf_type label.
            net_type = "mst";
        }
        
        String lifespan = this.signature.getBegin() + "-" + this.signature.getEnd();
        String suggestedFilename = net_type + "_" + lifespan + "_v" + nnodes + "_e" + nedges + ".png";
        savedBI = new File(current_dir + File.separator + suggestedFilename);
        try {
            if (!silence) { // silence = true: by-pass the dialog
                JFileChooser jfc = new JFileChooser(current_dir);
                jfc.setDialogTitle("Specify an Image File (*.png) to Save");
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                FileChooserFileTypeFilter pngFilter = new FileChooserFileTypeFilter(".png", "PNG Images", true);
                jfc.setFileFilter(pngFilter);
                jfc.setSelectedFile(savedBI);
                int resultVal = jfc.showSaveDialog(null);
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
        // For every pair i < j, cluster j is replaced by what its collision check against cluster
        // i returns, so later clusters are adjusted once per earlier cluster. Needs a ClusterInfo
        // for every id below partition.length.
        if (cluster_info_map == null) {
            return;
        }
        if (partition == null) {
            return;
        }

        int r = partition.length;
        Map disp_shift_map = new HashMap();
        for (int i = 0; i < r; i++) {
            for (int j = i + 1; j < r; j++) {
                ClusterInfo aCluster = cluster_info_map.get(new Integer(i));
                ClusterInfo bCluster = cluster_info_map.get(new Integer(j));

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

        // Resets the step count, stress and damper, reads the current size and empties the
        // bounding box. With Motion on, every free node goes on a ring of a seventh of the panel
        // size before a new relaxer thread starts: with width 700 and 10 rows, node 0 gets x = 100
        // + 350 = 450.
        this.step = 0;
        this.currentStress = 1.0;
        this.lastStress = 1.5;
        this.resetDamper();

        nodesVec.trimToSize();
        edgesVec.trimToSize();
        // A new thread on each call; the old loop sees that relaxer changed and ends.
        relaxer = new Thread(this);

        this.getSize();
        width = this.getWidth();
        height = this.getHeight();
        xMax = Float.NEGATIVE_INFINITY;
        xMin = Float.POSITIVE_INFINITY;
        yMin = Float.POSITIVE_INFINITY;
        yMax = Float.NEGATIVE_INFINITY;

        Object aNode = null;
        // Out-going ring layout
        if (this.Motion) { // start from a ring layout
            for (int i = 0; i < this.nnodes; i++) {
                Node n = nodesVec.elementAt(i);
                if (!n.isFixed()) {
                    n.x = GraphPanel.width * Math.cos(2 * i * Math.PI / mat.rows()) / 7 + GraphPanel.width / 2;
                    n.y = GraphPanel.height * Math.sin(2 * i * Math.PI / mat.rows()) / 7 + GraphPanel.height / 2;
                    nodesVec.setElementAt(n, i);
                }
            }
        }

        this.IsStopped = false;
        this.ShowConvexHull = false;
        this.ShowCircle = false;

        // With clusters present, the cluster view gets 100 refinement passes.
        if (partition != null) {
            stepsToStretchStop = 100;
        }

        this.relaxer.start();
    }

    /**
     *
     */
    public void stop() {
        // Stops the relax and cluster-view loops by flag; neither thread is interrupted.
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
        // The key orders the two ids as strings, so ids 12 and 3 give 12_3 because "12" sorts
        // before "3". The comparison ignores case.
        boolean yes = false;

        String from_name = null;
        String to_name = null;
        Node aNode = null;
        Node bNode = null;

        Edge anEdge = null;
        for (Iterator<Edge> it = earr.iterator(); it.hasNext();) {
            anEdge = it.next();
            aNode = nodesVec.elementAt(anEdge.from);
            bNode = nodesVec.elementAt(anEdge.to);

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
        // Needs labelAllClusters first. Each citing paper of the picked node's cluster becomes a
        // document made of its title repeated once per citation, and SVD decomposes these
        // documents over the cluster vocabulary. Document and term similarity networks are drawn
        // from the factors.
        int selectedClusterID = this.pick.cluster_id;
        if (this.labeling == null) {
            JOptionPane.showMessageDialog(null,
                    "Run Clustering: Label All Cluster first and try again.");
            return;
        }

        LabelTextItem[] atiArr = this.labeling.getCitersInfo();
        LabelTextItem lti = null;
        if (atiArr != null) {
            lti = atiArr[selectedClusterID];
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
        // Paper similarity is V·S²·Vᵀ, i.e. document vectors scaled by the singular values and
        // multiplied pairwise.
        Jama.Matrix m = V.times(S.times(S));
        m = m.times(V.transpose());

        Network gp = new Network(m.getArray(), papers);
        
        String Title = "Similarity Network of Citing Papers by SVD";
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
        // Term similarity is U·S²·Uᵀ, the same construction for terms.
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
        // Draws the term similarity matrix that the labeling keeps over all clusters.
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

    /**
     * For each cluster, builds one composite per citing paper from its key and lower-cased title,
     * runs LSA, and lists the top five terms along each of the first two dimensions. A cluster
     * with fewer than two citing papers gets "...". Returns the report text, or null with a
     * message when nothing is labelled.
     */
    public String listLSARankedClusterTerms() {
        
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
            Map citers = atiArr[i].getCiters(); // <citekey, citerInfo>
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
            if (composites.length > 1) {
                LSA lsa = new LSA(composites, 0);
                
                topRankedTerms[0] = lsa.getRankedTerms(5, 0);  // top 5 ranked terms;
                topRankedTerms[1] = lsa.getRankedTerms(5, 1);  // top 5 ranked terms;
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

// Merges the citing papers of all clusters by citekey, summing the citation counts of papers cited
// from several clusters. It then runs LSA over their titles and draws paper and term similarity
// networks from the reduced factors. Cluster id -1 marks the titles as covering all clusters.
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
                // A key seen before keeps its stored CiterInfo and adds this cluster's count to
                // it.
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

        LSA lsa = new LSA(composites, 0);

        if (lsa != null) {
            lsa.paint2D(lsa.getLabels(), 0, "(0, 1)");

            S = lsa.getSk();
            U = lsa.getUk();
            V = lsa.getVk();
            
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
        // Draws line_width parallel 1-pixel lines, offset across the shorter axis of the line,
        // plus end dots. Width 4 gives offsets -2, -1, 0 and 1.
        Graphics sg = null;
        if (!useOpaqueFilter) {
            sg = g;
            sg.setColor(c);
        } else {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_ratio));
            g2d.setColor(c); // one pixel wide
            sg = g2d;
        }

        // this is pixels
        int dy = Math.abs(y2 - y1);
        int dx = Math.abs(x2 - x1);
        boolean isXDominant = true;
        if (dx > dy) { // x dominant
            isXDominant = true;
        } else { // y dominant
            isXDominant = false;
        }

        for (int k = 0; k < line_width; k++) {
            if (isXDominant) {
                sg.drawLine(x1, y1 + k - line_width / 2, x2, y2 + k - line_width / 2);
            } else {
                sg.drawLine(x1 + k - line_width / 2, y1, x2 + k - line_width / 2, y2);
            }
        }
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
        // Maps a mouse position back through the transform of the last paint and multiplies by
        // dpi, which is 1 outside export.
        Point2D.Float post = new Point2D.Float(dx, dy);
        Point2D.Float pre = new Point2D.Float();
        try {
            pre = (Point2D.Float) scaleAT.inverseTransform(post, pre);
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
        // A left click picks the nearest node by squared distance in graph coordinates, hidden
        // nodes included. A double click adds it to the selection, runs the current repository's
        // search, and clears the selection.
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
                Node n1 = nodesVec.elementAt(i);
                double t = ((n1.x - mx) * (n1.x - mx) + (n1.y - my) * (n1.y - my));
                if (t < r) {
                    pick = n1;
                    r = t;
                }
            }

            // pick stays null only if there are no nodes and none was picked before.
            if (pick == null) {
                System.err.println("Nothing to show. Lower the thresholds and try again.");
                return;
            }
            if (e.getClickCount() > 1) {
                selectedNodes.add(pick);
                if (this.selectedRepository != null && this.selectedRepository.equals("PubMed")) {
                    this.pubmedSearch(selectedNodes); // search all selected nodes for PubMed Search
                }
                if ("ACM Digital Library".equals(this.selectedRepository)) {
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
        // An Alt-press starts a marquee at the mouse. A left press picks the nearest node, fixes
        // it so the relaxer does not move it, and moves it under the mouse; mouseReleased restores
        // its fixed state.
        this.addMouseMotionListener(this);
        // Start from marquee
        if (e.isAltDown() && this.MarqueeOn) {
            this.marquee = new Marquee(getInverted(e.getX(), e.getY()));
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
                Node n1 = nodesVec.elementAt(i);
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
                pickfixed = pick.isFixed();
                pick.setFixed(true);
                pick.x = mx;
                pick.y = my;
                this.repaint();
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
        // The Labeling limits below are static, so changing them affects every Labeling.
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
    
    /**
     * Adds the nodes inside the marquee to the selection, shows them in the table and runs the
     * repository's search. The selection is cleared only for those two repositories, so otherwise
     * a later marquee adds to it.
     */
    private void marqueeSelection() {
        if (marquee.isActive() && MarqueeOn) {
            for (int i = 0; i < this.nnodes; i++) {
                Node n0 = this.nodesVec.elementAt(i);
                int xi = (int) n0.x;
                int yi = (int) n0.y;
                if (marquee.isInside(xi, yi)) {
                    this.selectedNodes.add(n0);
                }
            }
            marquee.setSelected(this.selectedNodes.size());
            if (this.tableview == null) {
                this.tableview = new TableView(this.selectedNodes, Node.getColumnHeadings());
            }
            this.tableview.reload(this.selectedNodes);
            if (this.selectedRepository.equals("ACM Digital Library")) {
                Search str = new Search(this.selectedNodes, "ACM DL", this.spring);

                this.selectedNodes.clear();
            }
            if (this.selectedRepository.equals("PubMed")) {
                // Cursor 3 is WAIT_CURSOR and 0 is DEFAULT_CURSOR.
                setCursor(new Cursor(3));
            
                pubmedSearch(this.selectedNodes);
                
                this.selectedNodes.clear();
                setCursor(new Cursor(0));
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isAltDown()) {
            this.marquee.update(getInverted(e.getX(), e.getY()));
            this.repaint();
            marqueeSelection();
            return;
        }

        if (SwingUtilities.isLeftMouseButton(e)) {
            removeMouseMotionListener(this);
        

            if (this.pick != null) {
                this.pick.x = (this.dpi * getInvertedX(e.getX()));
                this.pick.y = (this.dpi * getInvertedY(e.getY()));
    
                Point2D pos = getInverted(e.getX(), e.getY());
                this.pick.x = ((int) (this.dpi * pos.getX()));
                this.pick.y = ((int) (this.dpi * pos.getY()));
                
                if (this.cluster_info_map != null) {
                    Integer cluster_id = new Integer(this.pick.getClusterID());
                    if (this.cluster_info_map.containsKey(cluster_id)) {
                        ClusterInfo ci_update = this.cluster_info_map.get(cluster_id);
                        ci_update.update(this.pick);
                        this.cluster_info_map.put(cluster_id, ci_update);
                    }
                }
                this.pick.setFixed(this.pickfixed);
                
                this.pick = null;
            }
            
            this.repaint();
            e.consume();
        }
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent e)
    {
        int outofthevicinity = 5;
        if (e.isAltDown()) {
            this.marquee.update(getInverted(e.getX(), e.getY()));
            this.repaint();
            
            return;
        }
    
        int x0 = this.dpi * getInvertedX(e.getX());
        int y0 = this.dpi * getInvertedY(e.getY());
    
        Point2D pos = getInverted(e.getX(), e.getY());
        int x = (int) pos.getX();
        int y = (int) pos.getY();
    
        if (SwingUtilities.isLeftMouseButton(e))
        {
            if (this.pick == null) {
                System.err.println("Nothing to show. Lower the thresholds and try again.");
            } else {
                this.pick.x = x;
                this.pick.y = y;
            }
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            this.currentX = x;
            this.currentY = y;
        }
    
        repaint();
        e.consume();
    }
    
    public void mouseMoved(MouseEvent e) {}

    private int scaledX(int x) {
        return this.dpi * x;
    }

    private int scaledY(int y) {
        return this.dpi * y;
    }
    
    public int PY2Interval(int py, ArrayList<Interval> inters) {
        for (int i = 0; i < inters.size(); i++) {
            if (inters.get(i).IsIncluded(py)) {
                return i;
            }
        }
        return -1;
    }
        

    public TableView getTableView()
    {
        return this.tableview;
    }

    public JTabbedPane getTabbedPane() {
        return this.tableview.getTabbedPane();
    }

    /**
     * Gets the relaxer.
     * 
     * @return the relaxer
     */
    public Thread getRelaxer() {
        return this.relaxer;
    }

    public void nodesTouchUp(Vector<Node> selectNodes) {
        int size = selectNodes.size();
        Vector<String> selectedDocs = null;
        Vector<String> selectedURLs = null;
        Map<String, PublicationType> selectedPTs = new HashMap<String, PublicationType>();
        Map<String, String> selectedUrls = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            Node n = selectNodes.elementAt(i);
            PublicationType pt = n.getPT();
            if (pt != null) {
                selectedPTs.put(n.getKey(), pt);
                if (this.EBMCount) {
                    if (pt.Contains("randomized")) {
                        this.rcCounter += 1;
                    }
                    if (pt.Contains("clinical")) {
                        this.cCounter += 1;
                    }
                    if (pt.Contains("meta")) {
                        this.mCounter += 1;
                    }
                }
            }
            selectedUrls.put(n.getKey(), n.getURL());
        }
        if (this.EBMCount) {
            this.EBMCount = false;
        }
        for (int i = 0; i < this.nnodes; i++) {
            Node n = this.nodesVec.elementAt(i);
            if (selectedPTs.containsKey(n.getKey())) {
                n.setPT(selectedPTs.get(n.getKey()));
                n.setURL(selectedUrls.get(n.getKey()));
                this.nodesVec.set(i, n);
            }
        }
    }

    public void pubmedSearch(Vector<Node> selectedNodes) {
        this.tableview.reload(selectedNodes);

        int size = selectedNodes.size();
        String[] urls = new String[size];
        Map<String, Integer> meshMajorMap = new TreeMap();
        Map<String, Integer> meshMinorMap = new TreeMap();
        String query = null;
        Vector<Node> searchNodes = null;
        String temp = null;
        String tempURL = null;
        for (int i = 0; i < size; i++) {
            Node n0 = selectedNodes.elementAt(i);
            urls[i] = n0.getURL();

            Set<String> mesh_major = n0.MeshMajor;
            Set<String> mesh_minor = n0.MeshMinor;
            meshMajorMap = meshCounter(mesh_major, meshMajorMap);
            meshMinorMap = meshCounter(mesh_minor, meshMinorMap);
        }
        this.spring.setText("PubMed", urls, "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?DB=pubmed");
        this.tableview.loadMap2(meshMajorMap);
        this.tableview.loadMap3(meshMinorMap);
        this.repaint();
    }

    /**
     * Enable label by term's freq.
     * 
     * @param yes
     *            show if true
     */
    public void setLabelTermByFreq(boolean yes) {
        this.labelTermByFreq = yes;
        this.repaint();
    }

    /**
     * Enable label by doc's freq.
     * 
     * @param yes
     *            show if true
     */
    public void setLabelDocByFreq(boolean yes) {
        this.labelDocByFreq = yes;
        this.repaint();
    }

    /**
     * Enable label by pivotal terms's centrality.
     * 
     * @param yes
     *            show if true
     */
    public void setLabelPivotalTerm(boolean yes) {
        this.labelPivotalTerm = yes;
        this.repaint();
    }

    /**
     * Enable label by pivotal doc's centrality.
     * 
     * @param yes
     *            show if true
     */
    public void setLabelPivotalDoc(boolean yes) {
        this.labelDocByCentrality = yes;
        this.repaint();
    }

    /**
     * Enable label by pivotal doc's sigma.
     * 
     * @param yes
     *            show if true
     */
    public void setLabelDocBySigma(boolean yes) {
        this.labelDocBySigma = yes;
        this.repaint();
    }

    /**
     * Set document label font as uniform size.
     * 
     * @param uniform
     *            uniform size if true
     */
    public void setUniformedDocLabel(boolean uniform) {
        this.uniformedDocLabel = uniform;
        this.repaint();
    }

    /**
     * set waiting time.
     * 
     * @param waiting_time0
     *            waiting time
     */
    public void setWaitingTime(long waiting_time0) {
        this.waiting_time = waiting_time0;
    }

    public long getWaiting_time() {
        return this.waiting_time;
    }

    public void setTermTcOn(boolean tcOn0) {
        this.termTcOn = tcOn0;
        this.repaint();
    }

    public boolean getTermTcOn() {
        return this.termTcOn;
    }

    public void setDocTcOn(boolean docTcOn0) {
        this.docTcOn = docTcOn0;
        this.repaint();
    }

    public boolean getDocTcOn() {
        return this.docTcOn;
    }

    /**
     * Sets the snapshot.
     * 
     * @param Snapshot
     *            the snapshot to set
     */
    public void setSnapshot(boolean Snapshot) {
        this.Snapshot = Snapshot;
    }

    public void setSquareShape(boolean squareShape) {
        this.squareShape = squareShape;
        this.repaint();
    }

    public boolean getSquareShape() {
        return this.squareShape;
    }

    public void setMaxIteration(int max) {
        if (max > 500) {
            this.maxIterations = max;
        } else {
            this.maxIterations = 500;
        }
        this.repaint();
    }

    public int getMaxIteration() {
        return this.maxIterations;
    }

    public void setModularity(float q) {
        this.Q = q;
    }

    public void setSilhouettes(float[] silhouette) {
        this.silhouette = silhouette;
    }
    
    public void updateClusterInfoMap_Silhouette() {
        if (this.silhouette == null) {
            return;
        }
        try {
            Set<Integer> clusterIds = this.cluster_info_map.keySet();
            Iterator it = clusterIds.iterator();
            Integer ite = null;
            while (it.hasNext()) {
                ite = (Integer)it.next();
                ClusterInfo ci = this.cluster_info_map.get(ite);
                ci.setSilhouette(this.silhouette[ite.intValue()]);

                this.cluster_info_map.put(ite, ci);
            }
        } catch (Exception ex) {
            System.err.println("GraphPanel(4114): " + ex.getMessage());
        }
    }

    public void setBorderDampingFactor(int dampingFactor) {
        this.borderDampingFactor = dampingFactor;
        this.repaint();
    }

    public int getBorderDampingFactor() {
        return this.borderDampingFactor;
    }

    public void setLayoutScale(float scale) {
        this.layoutscale = scale;
        this.repaint();
    }

    public float getLayoutScale() {
        return this.layoutscale;
    }

    public void toggleEqualLength() {
        this.EqualLength = (!this.EqualLength);
    }

    public void setEqualLength(boolean equalLength) {
        this.EqualLength = equalLength;
    }

    public boolean IsEqualLength() {
        return this.EqualLength;
    }

    public void setAlpha(float alpha0) {
        this.alpha = alpha0;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void initKKLayout() {
    }

    public void setRenderCluster(boolean flag)
    {
        this.RenderCluster = flag;
    }

    public boolean getRenderCluster() {
        return this.RenderCluster;
    }
    
    public void setRenderByVector(int which) {
        this.RendererVectorType = which;
        
        if(this.RendererVectorType == RenderPageRank && this._PageRank == null) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            this._PageRank = getPageRank();
            Node n;
            for (int i = 0; i < this.nnodes; i++) {
                n = this.nodesVec.elementAt(i);
                int idx = Integer.parseInt(n.getID());
                n.setPageRank(this._PageRank[idx]);
                this.nodesVec.setElementAt(n, i);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void saveLayout(boolean defaultName) {
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        File file = new File(savedDirectory + File.separator + "v" + this.nnodes + "e" + this.nedges + ".viz");
        if (!defaultName) {
            JFrame chooserParentFrame = new JFrame();
            chooserParentFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            String homeDirectoryPath = savedDirectory;
            JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            FileFilter solvenorFilter = new FileChooserFileTypeFilter(".viz",
                    "SolveNor Visualization", true);
            chooser.setFileFilter(solvenorFilter);
            file = new File(homeDirectoryPath + File.separator + "v" + this.nnodes + "e" + this.nedges + ".viz");
            chooser.setSelectedFile(file);
            int openConfirm = chooser.showSaveDialog(chooserParentFrame);
            if (openConfirm == JFileChooser.CANCEL_OPTION) {
                JOptionPane.showMessageDialog(chooserParentFrame,
                        "The save operation is incomplete!");
                chooserParentFrame.dispose();
                return;
            }
            file = chooser.getSelectedFile();
        }
        try {
            FileOutputStream out0 = new FileOutputStream(file);
            ObjectOutputStream out = new ObjectOutputStream(out0);

            out.writeObject(new Layout(this));
            
            out.flush();
            out.close();
            out0.close();
        } catch (IOException ioe) {
            System.err.println("GraphPanel(5544): " + ioe.getMessage());
        }
    }
    
    public void saveLayoutPlus() {
        JFrame chooserParentFrame = new JFrame();
        chooserParentFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        String homeDirectoryPath = savedDirectory;
        JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileFilter solvenorFilter = new FileChooserFileTypeFilter(".layout",
                "SolveNor Layout", true);
        chooser.setFileFilter(solvenorFilter);
        File file = new File(homeDirectoryPath + File.separator + "v" + this.nnodes + "e" + this.nedges + ".layout");
        chooser.setSelectedFile(file);
        int openConfirm = chooser.showSaveDialog(chooserParentFrame);
        if (openConfirm == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(chooserParentFrame,
                    "The save operation is incomplete!");
            chooserParentFrame.dispose();
            return;
        }
        File file0 = chooser.getSelectedFile();
        try {
            FileOutputStream out0 = new FileOutputStream(file0);
            ObjectOutputStream out = new ObjectOutputStream(out0);
            DefaultTableModel nodesModel = null, citersModel = null;
            nodesModel = this.spring.getNodeSummary_model();
            citersModel = this.spring.getCitersSummary_model();
            Layout layout = new Layout(this);
            layout.addTableModels(nodesModel, citersModel);
            out.writeObject(layout);
            
            out.flush();
            out.close();
            out0.close();
        } catch (IOException ioe) {
            System.err.println("GraphPanel(5584): " + ioe.getMessage());
        }
        
        PajekNetworkFormat.exportPajek(false, this.mat, this.tops, 
                this.nnodes, this.nedges, savedDirectory);
    }
    
    public void saveContentData() {
        /*
         * Ask the user for the file to write the nodes and edges to.
         */
        JFrame chooserParentFrame = new JFrame();
        chooserParentFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        String homeDirectoryPath = savedDirectory;
        JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        FileFilter solvenorFilter = new FileChooserFileTypeFilter(".net", "Pajek .net format", true);
        chooser.setFileFilter(solvenorFilter);
        File file = new File(homeDirectoryPath + File.separator + "untitled.net");
        chooser.setSelectedFile(file);
        
        int openConfirm = chooser.showSaveDialog(chooserParentFrame);
        if (openConfirm == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(chooserParentFrame,
                    "The save operation is incomplete!");
            chooserParentFrame.dispose();

            return;
        }
        
        File f = chooser.getSelectedFile();
        
        try {
            FileWriter out = new FileWriter(f);
            BufferedWriter buff = new BufferedWriter(out);
            int size = this.nodesVec.size();
            Node n = null;
            Edge e = null;

            buff.write(Node.toStringHeader("\t") + "\n");
            for (int i = 0; i < size; i++) {
                n = this.nodesVec.elementAt(i);
                buff.write(n.toString() + "\n");
            }
            size = this.edgesVec.size();
            buff.write("###Edges\t" + size + "\n");
            for (int i = 0; i < size; i++) {
                e = this.edgesVec.elementAt(i);
                buff.write(e.from + ", " + e.to + ", " + e.sim + "\n");
            }
            buff.flush();

            out.flush();
            buff.close();
            out.close();
        } catch (IOException fnf) {
            fnf.printStackTrace();
        }
    }
    
    public void saveContentData2DB() {
        Database db = new Database();
        db.init();
        Node n = null;
        Edge e = null;
        for (int i = 0; i < this.size; i++) {
            n = this.nodesVec.elementAt(i);
            if(n != null) {
                db.insert(n);
            }
        }
        db.close();
    }
    
    public GraphPanel openSavedLayout(boolean defaultName) {
        GraphPanel gpanel = null;
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        File file = new File(savedDirectory + File.separator + "v" + this.nnodes + "e" + this.nedges + ".viz");
        
        if (!defaultName) {
            JFrame chooserParentFrame = new JFrame("Open Visualization");
            chooserParentFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            String homeDirectoryPath = savedDirectory;
            JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            FileFilter solvenorFilter = new FileChooserFileTypeFilter(
                    ".viz", "SolveNor Visualization", true);
            chooser.setFileFilter(solvenorFilter);
            int openConfirm = chooser.showOpenDialog(chooserParentFrame);
            if (openConfirm == JFileChooser.CANCEL_OPTION) {
                JOptionPane.showMessageDialog(chooserParentFrame,
                        "The open operation is incomplete!");
                chooserParentFrame.dispose();
                return null;
            }
            file = chooser.getSelectedFile();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            in.setObjectInputFilter(Layout.FILTER);
            
            Layout layout = (Layout) in.readObject();
            reload(layout);
            in.close();
            gpanel = this;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return gpanel;
    }
    
    public GraphPanel openLayoutPlus() {
        GraphPanel gpanel = null;
        JFrame chooserParentFrame = new JFrame("Open LayoutPlus");
        chooserParentFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        String homeDirectoryPath = savedDirectory;
        JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileFilter solvenorFilter = new FileChooserFileTypeFilter(".layout", "SolveNor Layaout", true);
        chooser.setFileFilter(solvenorFilter);
        int openConfirm = chooser.showOpenDialog(chooserParentFrame);
        if (openConfirm == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(chooserParentFrame,
                    "The open operation is incomplete!");
            chooserParentFrame.dispose();
            return null;
        }
        File file = chooser.getSelectedFile();
        String file_dir = file.getParent();
        String file_n = file.getName().replaceAll(".layout", ".net");
        PajekNetworkFormat pajeknet = new PajekNetworkFormat(new File(file_dir + File.separator + file_n));
        
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            in.setObjectInputFilter(Layout.FILTER);
            
            Layout layout = (Layout) in.readObject();
            if(pajeknet.ContainsPosition()) {
                reload(layout, pajeknet);
            } else {
                reload(layout);
            }
            in.close();
            gpanel = this;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return gpanel;
    }
    
    public Spring getParentWindow() {
        return this.spring;
    }

    public void reload(Layout layout, PajekNetworkFormat pajekNetwork) {
        reload(layout);

        Map pajekNodes = pajekNetwork.getHashMap();

        Node target = null;
        Point3D p = null;

        for (int i = 0; i < nnodes; i++) {
            target = nodesVec.elementAt(i);
            p = (Point3D) pajekNodes.get(target.getKey());
            if (p != null) {
                System.err.println("GraphPanel(5496): p !=null  " + i + " key: " + target.getKey());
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
        Monochrome = !enabled;
    }

    public boolean IsImportantEdge(Edge edge) {
        Node fromNode = nodesVec.elementAt(edge.from);
        Node toNode = nodesVec.elementAt(edge.to);
        if (fromNode.IsImportantNode() && toNode.IsImportantNode()) {
            return true;
        }
        return false;
    }

    private Color fade(Color c) {
        return c.brighter().brighter();
    }

    public void setShowPublicationType(boolean YESorNo) {
        ShowPublicationType = YESorNo;
    }


    public void search(String input) {
        boolean empty = (input.length() == 0) ? true : false;
        String[] keywords = null;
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

                hit = 0;
                sb = new StringBuffer();

                article = null;
            }
        }

        tableview.reload(selectedNodes);
        selectedNodes.clear();
        repaint();
    }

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
            int[] cc = new int[end - begin + 1];
            int year, count = 0, citers;
            StringBuffer sb = new StringBuffer("");
            int idx;

            for (int i = 0; i < nnodes; i++) {
                node = nodesVec.elementAt(i);
                article = node.getArticle();

                citedByYear = article.getYearCited();

                for (year = begin; year < (end + 1); ++year) {
                    String k = String.valueOf(year);
                    if (citedByYear.containsKey(k)) {
                        idx = year - begin;
                        citers = ((Set) citedByYear.get(k)).size();
                        cc[idx] += citers;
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
                    st = new StringTokenizer(line.substring(2), " :(-");
                    idx = Integer.parseInt(st.nextToken());
                    node = nodesVec.elementAt(idx);
                    burstLevel = Integer.parseInt(st.nextToken());
                    year_bl = Float.parseFloat(st.nextToken());
                    st.nextToken();
                    st.nextToken();
                    year_b = Integer.parseInt(st.nextToken());
                    String year_e_l = st.nextToken();
                    if (year_e_l.length() < 4) {
                        year_e = endYear;
                    } else {
                        year_e = Integer.parseInt(year_e_l.substring(0, 4));
                    }

                    node.setBurstHistory(new BurstWord(node.getKey(), burstLevel, year_b, year_e, year_bl));
                    nodesVec.setElementAt(node, idx);
                    
                    article=node.getArticle();
                    
                    int upto_date = 1;
                    if (year_b > endYear) { //even heard the bell, but it will burst in the future (after the current time).
                                       
                        upto_date = 0;
                    }
                                      
                    int waitingTime = year_b - article.getPY();
                    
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
        return intervals.size() - 1;
    }

    private void animate() {
        animationFrame++;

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
            // are stored by the worker once the editor is saved.
            new SwingWorker() {

                @Override
                public Object construct() {
                    try {
                        annotateCore();
                        if (av.isSaved()) {
                            addAnnotationEntry(article.getKey(), article.getNotes());
                            saveAnnotationsToDisk();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.start();
            return;
        }

        node.setArticle(article);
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
            annotations = null;
            return;
        }

        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);

            String line;
            String key = null;
            StringBuffer sb = new StringBuffer();

            while ((line = br.readLine()) != null) {
                if (line.startsWith("#")) {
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

	
	// Toggler
	public void toggleShowSolidLines() {

		ShowSolidLine = !ShowSolidLine;

	}

	public void setUseUniformedFillColor(boolean useUniformedFillColor) {

		ClusterInfo.setUseUniformedFillColor(useUniformedFillColor);

	}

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
				String[] tokens = str.split("\t");
				edge = new EdgeChange(tokens[0], tokens[1], 0.0f, 1.0f);
				edge.setOverLay(true);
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

				aliases.add(AliasPrimary.getKey()  + "#" + AliasSecondary.getKey());

				FileWriter fw = new FileWriter(file);
				BufferedWriter bw = new BufferedWriter(fw);

				Iterator<String> itr = aliases.iterator();
				while(itr.hasNext()) {
					bw.write(itr.next() + "\n");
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
				bw.write(itr.next() + "\n");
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

			Node n = nodesVec.elementAt(i);
			Article article = n.getArticle();
			URL = article.getSO().toLowerCase();
			
			if(URL.startsWith("http://citeseer")) {
				String VL = article.getVL();
				String TI = "";
				if(VL != null) {
					TI = csdb.getTitle(VL);
					if(TI != null) {
						String[] tis=
							article.getAU().split("_");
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
		if (k == 0)
			return x;
		int which = (x < xf) ? 1 : 0;
		double d = (which == 1) ? (xf - a) : (b - xf);
		if (d == 0)
			d = (b - a);
		double xd = (which == 1) ? -1 : 1;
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
				ntheClusters[partition[i][j]] = i;
			}
		}
		
		Edge edge = null;
		int from=-1, to=-1;
		MeanWeakTieStrength = 0;
		double weakTieCount = 1;
		for(int i=0;i<nedges;i++) {
			edge = edgesVec.elementAt(i);
			from = edge.from;
			to = edge.to;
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
			n = nodesVec.elementAt(i);
			// Fill the cluster ID's
			n.setClusterID(ntheClusters[Integer.parseInt(n.getID())]);

			// Fill in node colors
			Color c = node_color.get(n.getID());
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

				int xx = dpi*getInvertedX(e.getX());
				int yy = dpi*getInvertedY(e.getY());

				Point2D p0 = getInverted(e.getX(),e.getY());
				int x0 = (int)p0.getX();
				int y0 = (int)p0.getY();
				
				// Pick the node closest to the click position
				for (int i=0; i<nnodes; i++) {

					cur = nodesVec.elementAt(i);

					distance = (cur.x - x0)*(cur.x -x0)+
					(cur.y - y0)*(cur.y- y0);

					if (distance < closestDistance) {
						closestDistance = distance;
						pick = cur;
					} 
				}

				
				if(pick == null) {
					System.err.println("No node picked.");
					return;
				}
				
				}
			}
		}
}
