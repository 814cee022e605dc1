package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.ctsa.Category;
import solvenor.metrics.EdgeChange;
import solvenor.text.Labeling;
import edu.rendanor.solvenor.data.pubmed.PubMed;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.Animator;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.net.WebSearch;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GraphPanel extends ZoomablePanel implements Serializable,  Runnable, MouseListener, MouseMotionListener {

   private static final long serialVersionUID = 8000L;

   public static final int MaximumNetworkSize = 10000;
   	
   /**
    * These distinct codes are the allowed values of RendererVectorType, which starts at
    * RenderDefault.
    */
   public static final int RenderDefault = 0;
   public static final int RenderUniform = 1;	
   public static final int RenderPageRank = 2;	
   public static final int RenderCentrality = 3;
   public static final int RenderSigma = 4;
   public static final int RenderWOSTC = 5;
   /**
    * Holds one of the Render* codes above.
    */
   int RendererVectorType = RenderDefault;	
   
   boolean FirstTime = true;
   boolean UseStraightLine = true;	
   boolean CiteSeerDone = false;
   boolean LoosenClusters = false;
   boolean ExportClusterInfo = true;
   
   boolean LoadClusterInfoToDB = false;
   boolean TextWithShadow = true;
   boolean proportionalFont = false;
   double MeanWeakTieStrength = 0;
   boolean LegendOn = true;
   Labeling labeling;	
   /**
    * null means no cluster partition has been assigned yet. Both constructors reset it to null
    * again.
    */
   int[][] partition = (int[][]) null;
   float Q= 0;
   float[] silhouette;
   int clusterLabelSizeMin = 10;
   int clusterLabelSizeMax = 100;
   public int source;
   Signature signature;
   Map<String, Map<String, Integer>> Word_Cluster_map = new HashMap<String, Map<String, Integer>>();
   private float alpha;
   
   public boolean Monochrome = false;
   public boolean RenderCluster = false;
   public boolean ShowCitationGrowthRate = true;
   
   public boolean IsStopped = false;	
   public boolean SpotLight = false;
   public boolean Motion = true;
	
   int ClusterLabelType;
   private int maxIterations = 8000;
   Map<String, Category> ctsaLabels;
   boolean CSTA_Category = true;
   boolean filterOn = false;
   Vector<String> filterVec = null;
	
   public boolean modeA = true;
   int borderDampingFactor = 5;
   boolean EqualLength = true;
   int relaxerLevel = 50;
   double stressLevel = 0.005;
   double currentStress = 1.0;
   double lastStress = 1.5;
   double stability = 0.0000001;
   int step = 0;
  
   static final boolean GHOST = false;	
   String selectedRepository;
   boolean labelKeyTermsOnly;
   boolean layoutTimeZone;
   boolean labelTermByFreq = false;
   boolean labelDocByFreq = false;
   boolean termTcOn = false;
   boolean docTcOn = false;
   boolean squareShape = true;
   boolean labelPivotalTerm = true;
   boolean labelDocByCentrality = true;
   boolean labelDocBySigma = false;
   boolean uniformedDocLabel = true;
   ArrayList<Interval> intervals;
   public double zoomFactor = 1.0;
	
   int currentX = 0;
   int currentY = 0;
   int previousX = 0;
   int previousY = 0;
   int centerX = 200;
   int centerY = 150;
   int shiftX = 0;
   int shiftY = 0;
   float scaleX = 1.0f;
   float scaleY = 1.0f;
   float centroidX = 0f;
   float centroidY = 0f;
   AffineTransform aT;
   AffineTransform scaleAT;
   AffineTransform	translateAT;
   Marquee  marquee = new Marquee();
   boolean MarqueeOn = false;
   
   Vector <Node> selectedNodes; 
  
   TableView tableview = null;
   float layoutscale;
   int periodID;
   
   int tz;
   int size;
   SparseDoubleMatrix2D timed;
   ColorPair[]	colormaps;
   Color simColor = Color.blue;
   
   Spring spring;
   public SparseDoubleMatrix2D mat;
   public float threshold_ccv;
 
   public int nnodes;
   public int nedges;
   public Vector<Node> nodesVec = new Vector<Node>();
   public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
   public Vector<Edge> edgesVec = new Vector<Edge>();
   
   
   /**
    * Static, so the flag is shared by every panel, not kept per instance.
    */
   static boolean IsCompositeSet = false;
   int[] citations;
   public Article[] tops;
   public Thread relaxer;
   boolean stress;
   boolean random;
   boolean ShowSim = false;
	
   boolean Snapshot;
   int scale;
   int termLabelThreshold;
   int docLabelThreshold;
   int termFontSizeScale;
   int docFontSizeScale;

   DecimalFormat myFormatter;

	boolean touchgraph = true;
   private double damper = 1;
   private boolean damping = true;
   private double motionRatio = 0;
   private double lastMaxMotion = 0;
   private double maxMotion = 0;
   private double rigidity = 1.0;
   private double newRigidity = 0.5;
   
   int termNodeSizeScale;
   int docNodeSizeScale;
   
   Map year2color;
   boolean PrintToImage;
   int dpi = 1;
   
   public double[] centrality;
   public double[] _PageRank;
   /**
    * Static for the same reason. The last panel constructed from a Config decides the size that
    * every panel sees.
    */
   static int width;
   static int height;
   
   public static boolean PubMedRunning = false;
   PubMed pubmed;
   Thread pubmedThread;
   public boolean ShowPublicationType = false;
   int rcCounter;
   int cCounter;
   int mCounter;
   boolean EBMCount;
   
   Animator animator;
   Thread animation;
   
   JPopupMenu popup;
   JMenuItem popupItems[];
   JMenuItem searchPopupItems[];
   JMenuItem searchPopup;
   
   /**
    * The trailing numbers are array positions. Inserting or reordering entries shifts the index of
    * every later entry.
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
    * These are the allowed values of currentView. The Config constructor replaces the ClusterView
    * default with config.currentView.
    */
   public static final int ClusterView = 0;
   public static final int TimelineView = 1;
   public static final int TimezoneView = 2;
   int min_terms = 1;
   int max_terms = 4;
   int currentView = ClusterView;
   long waiting_time=1200;

   Vector<String> ClusterTableRows;
   int stepsToStretchStop = 6;
   /**
    * Positions 0 and 1 are fixed by order, as in popupNames.
    */
   final String searchPopupNames[]= {"Google Scholar",  //0
                                     "PubMed"};  //1
   Set<String> removalSet;
   Set<String> hiddenClusterLabelSet;
   int animationFrame;
   Interval currentFrameInterval;
   Node AliasPrimary;
   Node AliasSecondary;
   
   int mouseDownX;
   int mouseDownY;
   int mouseDX;
   int mouseDY;
   Placement placement;
   Color backgroundColor;
   Color textColor;
   Color wordColor = new Color(155, 0, 0); //nearly dark red	
   Color articleColor = new Color(0,0,0);
	
   Color clusterLabelColor = Color.blue;
   
   Color nodeFillColor = Color.orange;
   Color nodeOutlineColor = Color.red;

   boolean UseEntropy;
   boolean UseRelativeEntropy;
   boolean UseInfoBias;
   boolean EntropyLoaded;
   boolean RelativeEntropyLoaded;
   boolean InfoBiasLoaded;
   TreeMap<String, String> entropy_map;

   boolean ShowClusterIDs;
   boolean ShowClusterLabels;
   boolean ShowConvexHull;
   boolean ShowCircle;
   Map<Integer, ClusterInfo> cluster_info_map;
   
   Color nodeFillColorUnusedPlaceholderRemoved;
   AnnotationView av;
   Map<String, String> annotations;
   Set<String> bookmarks;
  
   private float xMax, xMin, yMin, yMax;	
   private Vector<EdgeChange> edgesChanged;
   private boolean PrintToImageBatch = false;
   static String mode = "default";
   
   private Color dashedLineColor = new Color(255, 0, 102);
   private Color solidLineColor = new Color(255, 163, 200);
   boolean ShowDashedLine = true;
   boolean ShowSolidLine = true;
	
   private Map<String, EdgeChange> net_layers_map; //support multiple network layers
   private int net_layers = 0;
   private boolean overlay_label;
   Node pick;
   boolean pickfixed;
   WebSearch web;	
	
   final Color fixedColor = Color.red;
   final Color selectColor = Color.pink;
   final Color edgeColor = Color.black;
   final Color nodeColor = new Color(250,220,100);
   final Color stressColor = Color.darkGray;
   final Color arcColor1 = Color.black;
   final Color arcColor2 = Color.pink;
   final Color arcColor3 = Color.red;
   /**
    * This constructor starts the thread via start(), which the Config constructor does not. It
    * never creates selectedNodes or tableview, so both stay null, and it registers no mouse
    * listener.
    */
   public GraphPanel(SparseDoubleMatrix2D mat){
	  partition = (int[][]) null;
	  ShowClusterIDs = false;
      ShowConvexHull = false;
      ShowClusterLabels = false;	
      ShowCircle = false;
	  Snapshot = false;
	  stepsToStretchStop = 6;
	  // 800*3/2 is int arithmetic, 2400/2 = 1200, the same value as the field initializer.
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
      
	  // The field is set only after all the display defaults and right before start(), so the
	  // started code sees the matrix.
	  this.mat = mat;
	  start();
   }

   /**
    * config must be non-null, since its fields are read directly. Arrays and maps from config are
    * stored by reference, not copied.
    */
   public GraphPanel(Config config, Spring spring) {
	  partition = (int[][]) null;
	  ShowClusterIDs = false;
      ShowClusterLabels = false;
      ShowConvexHull = false;
      ShowCircle = false;
	  Snapshot = false;
	  // Same 1200 value as in the matrix constructor, computed the same way.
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

      // alpha is assigned only in this constructor, so a panel built from a bare matrix keeps
      // alpha at 0.
      alpha = (float) 0.4;		

	  UseEntropy = false;
   	  UseRelativeEntropy = false;
   	  UseInfoBias = false;
   	  EntropyLoaded = false;
	  RelativeEntropyLoaded = false;
	  InfoBiasLoaded = false;

	  selectedRepository = config.selectedRepository;
	  selectedNodes = new Vector<Node>();
	  // The table view receives the same selectedNodes vector created on the line above, so
	  // selectedNodes must be created first.
	  tableview = new TableView(selectedNodes, Node.getColumnHeadings());

	  // width and height are static, so every GraphPanel built this way overwrites the values all
	  // instances share. For a 1920x1080 screen they become 1536 and 810.
	  width = (int) (getToolkit().getScreenSize().getWidth()*0.80f);
	  height = (int) (getToolkit().getScreenSize().getHeight()*0.75);
	  // On a 1536x810 panel the center is (768, 405). The int cast truncates, so an odd width such
	  // as 1537 still gives 768.
	  centerX =(int) (width/2.0);
	  centerY =(int) (height/2.0);
	  // Previous and current positions start at the center so that both pairs agree before any
	  // mouse input arrives.
	  previousX = centerX;
      previousY = centerY;
      currentX = centerX;
      currentY = centerY;


	  labelKeyTermsOnly = config.labelKeyTermsOnly;
	  currentView = config.currentView;
	  intervals = config.intervals;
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
      // colormaps must be non-null here, or this line throws. Each entry is one time zone, so tz
      // counts the zones.
      tz = colormaps.length;
      year2color = config.year2color;
      backgroundColor = Color.white;

      scale = 15;

      termNodeSizeScale = 10;
      docNodeSizeScale = 30;
      termLabelThreshold = 15;
      docLabelThreshold = 15;
      termFontSizeScale = 50;
      docFontSizeScale = 10;
      
      // Only click and press events are registered here. Motion events need a separate
      // addMouseMotionListener call even though the class implements MouseMotionListener.
      addMouseListener(this);
      // The pattern keeps at most two fraction digits and drops the leading zero, so 0.456 prints
      // as ".46".
      myFormatter = new DecimalFormat(".##");
      setBackground(Color.white);
      PrintToImage = false;
      // Betweenness is computed from mat after line 388 has copied it from config. Moved above
      // that line, it would read a null matrix, because this constructor takes no matrix argument.
      centrality= Centrality.betweenness(mat);
      av = new AnnotationView();
   }
}
