package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.io.filters.TextFileFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Spring extends JFrame implements ActionListener, ItemListener {

    public static Project currentProject;

    public Spring() {
    }

    Signature signature;

    CitationNetwork net;

    int periodID;

    String mainTitle;

    Password pwd = null;

    JFrame pwdFrame;

    String selectedRepository;

    boolean labelKeyTermsOnly;

    boolean layoutTimeZone;

    float layoutscale;

    Vector<String> filterVec;

    int size;

    ArrayList<Interval> intervals;

    private boolean BatchMode = false;

    SparseDoubleMatrix2D mat;

    SparseDoubleMatrix2D timed;

    GraphPanel panel;

    JMenu advancedMenu;

    JMenuItem clusterExportItem;

    float threshold_ccv;

    Article[] tops;

    int[] citations;

    int tz;

    /** 1, Color Combinations */

    int light, dark;

    boolean Monochrome = true;

    boolean Snapshot;

    Color backgroundColor;

    int[][] partition;

    public Spring(Project project, Signature signature, String selectedRepository,
            boolean labelKeyTermsOnly, boolean layoutTimeZone, float layoutscale, int periodID,
            ArrayList<Interval> intervals, int size, CitationNetwork net, int[] citations, float threshold_ccv,
            Article[] tops, SparseDoubleMatrix2D timed, int tz, boolean Snapshot) {

        backgroundColor = new Color(204, 204, 255);
        this.Snapshot = Snapshot;
        partition = null;

        currentProject = project;
        this.signature = signature;

        this.selectedRepository = selectedRepository;

        this.labelKeyTermsOnly = labelKeyTermsOnly;
        this.layoutTimeZone = layoutTimeZone;
        this.layoutscale = layoutscale;

        this.periodID = periodID;
        this.intervals = intervals;

        this.size = size;
        this.net = net;
        // net must be non-null, since its matrix is read at once.
        mat = net.getMat();
        this.citations = citations;

        this.threshold_ccv = threshold_ccv;
        this.tops = tops;
        this.timed = timed;

        this.tz = tz;

        filterVec = null;

        // Security checkpoint
        pwdFrame = new JFrame("Authorized Users Only");
        pwdFrame.setLocationRelativeTo(null);

        pwd = new Password(pwdFrame, null, this.advancedMenu);
        pwd.setOpaque(true); // content panes must be opaque
        pwdFrame.setContentPane(pwd);
        pwdFrame.pack();

        /** 1, Color Combinations */

        if (Monochrome) {
            light = 50;
            dark = 150;
        } else {
            /** 2, Bright Colors */
            light = 10;
            dark = 250;
        }

        String viewName = "Merged";
        // periodID values below tz index a time slice in intervals and title the view with that
        // interval; any other value shows the merged network.
        if (periodID < tz) {
            viewName = intervals.get(periodID).toString();
        }
        // currentProject is static and shared by every Spring; the constructor overwrites it, and
        // a null project is reloaded from file, leaving mainTitle null if that also fails.
        if (currentProject == null) {
            currentProject = Projects.reloadInfoFromFile();
        }
        if (currentProject != null) {

            mainTitle = "SolveNor: Display " + viewName + " - (c) 2003-" +
					Calendar.getInstance().get(Calendar.YEAR) + " Jane Doe" + " - Project Home: " +
					currentProject.getProjectHomePath();

        }
        setTitle(mainTitle);

    }

    public void start() {

        SwingWorker worker = new SwingWorker() {
            public Object construct() {

                setGUI();
                return null;
            }

            public void finished() {
                // The panel is started only in finished(), after construct() has run setGUI().
                panel.start();

            }
        };
        try {
            worker.start();

        } catch (Exception ex) {
            // Failures to start the worker are only logged, and the window stays without a started
            // panel.
            System.err.println("Spring(2066): " + "SwingWorker: " + ex.getMessage());
        }

    }

    public void batchModeRun() {
        BatchMode = true;
        panel.setEnableExportClusterInfo(true);

        String dir_home = currentProject.getProjectHomePath();
        String clustdir = dir_home + File.separator + "clusters";

        File clustFile = new File(clustdir);
        if (!clustFile.exists()) {
            boolean result = clustFile.mkdirs();// if the folder does not exist
            // , create it
            if (!result) {
                return;
            }
        }

        // Only text files in the clusters folder are cleared, so the exports below replace the
        // previous run's text output.
        File[] list = clustFile.listFiles(new TextFileFilter());
        for (File aList : list) {
            aList.delete();
        }

        // Cluster only if no partition exists yet
        if (partition == null) {
            spectralClustering(0);
        }

        labelAllClusters(0);
        // BatchMode is true here, so the layout is saved in batch form.
        panel.saveLayout(BatchMode);
        panel.setShowCitationGrowthRate(true);
        panel.setRenderByVector(0);
        panel.setRenderCluster(false);
        panel.setDocNodeSizeScale(30);

        panel.setPrintToImageBatch(true);
        try {
            // Waits half a second after requesting the image before the cluster report is built;
            // an interrupt only shortens the wait.
            Thread.sleep(500L);
        } catch (Exception ex) {
        }

        // The report reads the cluster map and labels produced by the clustering and labelling
        // steps above.
        Clusters clusters = new Clusters();
        clusters.setClusterInfoMap(panel.getCluster_info_map());
        clusters.setSource(panel.getSource());
        clusters.setProjectHome(dir_home);
        clusters.setGraphTable(new GraphTable(panel.nodesVec, dir_home));
        clusters.init();
        clusters.buildTable();
        clusters.showHTML();

        BatchMode = false;
    }

    public void setEnableExportClusterMembership(boolean enabled) {
        // clusterExportItem is not created in the constructor, so it must exist before this is
        // called.
        clusterExportItem.setEnabled(enabled);
    }
}
