package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.util.database.Database;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class GraphPanel extends ZoomablePanel implements Serializable,
        Runnable, MouseListener, MouseMotionListener {
    
    int RendererVectorType = 0; // 2: PageRank
    
    float Q = 0.0f;
    float[] silhouette;
    
    private float alpha;
    public boolean RenderCluster = false;
    
    private int maxIterations = 8000;
    
    int borderDampingFactor = 5;
    
    boolean EqualLength = true;
    
    String selectedRepository;
    
    boolean labelTermByFreq = false;
    boolean labelDocByFreq = false;
    
    boolean termTcOn = false;
    boolean docTcOn = false;
    
    boolean squareShape = true;
    
    boolean labelPivotalTerm = true;
    boolean labelDocByCentrality = true;
    boolean labelDocBySigma = false;
    
    boolean uniformedDocLabel = true;
    
    int currentX = 0;
    int currentY = 0;
    /**
     * The marquee for selecting nodes.
     */
    Marquee marquee = new Marquee();
    boolean MarqueeOn = false;
    
    Vector<Node> selectedNodes;
    
    /** The tabbed table view. */
    TableView tableview = null;

    /** The layout scale. */
    float layoutscale;

    int size;

    /** The parent window. */
    Spring spring;

    /** The adjacency matrix. */
    public SparseDoubleMatrix2D mat;

    /** The number of nodes. */
    public int nnodes;

    /** The number of edges. */
    public int nedges;

    /** The nodes vector. */
    public Vector<Node> nodesVec = new Vector<Node>();

    /** The edges vector. */
    public Vector<Edge> edgesVec = new Vector<Edge>();

    public Article[] tops;

    /** The thread for layout. */
    public Thread relaxer;

    boolean Snapshot;
    
    int dpi = 1;
    public double[] _PageRank;
    int rcCounter, cCounter, mCounter;
    boolean EBMCount;
    
    Map<Integer, ClusterInfo> cluster_info_map;
    
    long waiting_time;
    
    private void marqueeSelection() {
        if (marquee.isActive() && MarqueeOn) {
            for (int i = 0; i < this.nnodes; i++) {
                Node n0 = (Node) this.nodesVec.elementAt(i);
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
            if (this.selectedRepository.equals("ACM Digital Library")) {
                Search str = new Search(this.selectedNodes, "ACM DL", this.spring);

                this.selectedNodes.clear();
            }
            if (this.selectedRepository.equals("PubMed")) {
                setCursor(new Cursor(3));
            
                pubmedSearch(this.selectedNodes);
                
                this.selectedNodes.clear();
                setCursor(new Cursor(0));
            }
        }
    }
    
    Node pick;
    boolean pickfixed;

    public void mouseReleased(MouseEvent e) {
        if (e.isAltDown()) {
            this.marquee.update(new Point(this.dpi * getInvertedX(e.getX()), this.dpi * getInvertedY(e.getY())));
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
                        ClusterInfo ci_update = (ClusterInfo) this.cluster_info_map.get(cluster_id);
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
            this.marquee.update(new Point(this.dpi * getInvertedX(e.getX()), this.dpi * getInvertedY(e.getY())));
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
            if (((Interval) inters.get(i)).IsIncluded(py)) {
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
            Node n = (Node) selectNodes.elementAt(i);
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
            Node n = (Node) this.nodesVec.elementAt(i);
            if (selectedPTs.containsKey(n.getKey())) {
                n.setPT((PublicationType) selectedPTs.get(n.getKey()));
                n.setURL((String) selectedUrls.get(n.getKey()));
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
            Node n0 = (Node) selectedNodes.elementAt(i);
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
                ClusterInfo ci = (ClusterInfo)this.cluster_info_map.get(ite);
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
        
        if(this.RendererVectorType == 2 && this._PageRank == null) {
            setCursor(Cursor.getPredefinedCursor(3));
            this._PageRank = getPageRank();
            Node n;
            for (int i = 0; i < this.nnodes; i++) {
                n = (Node) this.nodesVec.elementAt(i);
                int idx = Integer.parseInt(n.getID());
                n.setPageRank(this._PageRank[idx]);
                this.nodesVec.setElementAt(n, i);
            }
            setCursor(Cursor.getPredefinedCursor(0));
        }
    }

    public void saveLayout(boolean defaultName) {
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        File file = new File(savedDirectory + File.separator + "v" + this.nnodes + "e" + this.nedges + ".viz");
        if (!defaultName) {
            JFrame chooserParentFrame = new JFrame();
            chooserParentFrame.setDefaultCloseOperation(2);
            String homeDirectoryPath = savedDirectory;
            JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
            chooser.setFileSelectionMode(0);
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
            DefaultTableModel nodesModel = null, citersModel = null;
            nodesModel = this.spring.getNodeSummary_model();
            citersModel = this.spring.getCitersSummary_model();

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
        chooserParentFrame.setDefaultCloseOperation(2);
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        String homeDirectoryPath = savedDirectory;
        JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
        chooser.setFileSelectionMode(0);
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
        chooserParentFrame.setDefaultCloseOperation(2);
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        String homeDirectoryPath = savedDirectory;
        JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
        chooser.setFileSelectionMode(0);
        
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
                n = (Node) this.nodesVec.elementAt(i);
                buff.write(n.toString() + "\n");
            }
            size = this.edgesVec.size();
            buff.write("###Edges\t" + size + "\n");
            for (int i = 0; i < size; i++) {
                e = (Edge) this.edgesVec.elementAt(i);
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
            n = (Node) this.nodesVec.elementAt(i);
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
            chooserParentFrame.setDefaultCloseOperation(2);
            String homeDirectoryPath = savedDirectory;
            JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
            chooser.setFileSelectionMode(2);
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
        chooserParentFrame.setDefaultCloseOperation(2);
        String savedDirectory = Spring.currentProject.getProjectHomePath();
        String homeDirectoryPath = savedDirectory;
        JFileChooser chooser = new JFileChooser(homeDirectoryPath, new WindowsAltFileSystemView());
        chooser.setFileSelectionMode(0);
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
}
