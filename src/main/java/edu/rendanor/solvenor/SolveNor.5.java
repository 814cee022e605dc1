package edu.rendanor.solvenor;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.analytics.Text2Belief;
import solvenor.io.data.ctsa.CTSA;
import solvenor.io.data.ctsa.Category;
import solvenor.text.Utility;
import solvenor.viz.tree.TreeBuilder;
import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.graph.filter.Kruskal;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.About;
import edu.rendanor.solvenor.util.Decimal;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SolveNor extends JFrame implements ActionListener {

    int data_max_year = 2010;

    static String country = "US";
    static boolean IsRestricted = false;

    static Signature signature;
    static Config config;

    Map<String, Category> ctsaLabels;
    Map<String, Integer> yearTracker;

    boolean ChineseEncoding = false;

    boolean debug = false;

    boolean parallel = true;
    static ThreadGroup threadGroup;
    static Thread[] threads;

    static String version = "3.0.R5";
    static String buildDate = "Jan 1, 2012";
    static String expireDateS = "Dec 31, 2012";
    static String preExpire = "Dec 15, 2012";

    GUI gui;

    static String dataPath;
    static String projectHomePath;
    static BurstManager burstMan;

    File dir;

    ArrayList<Interval> intervals;
    Vector<Affiliation> affiliations;

    int id;
    Map<String, Article>[] space;

    Map<String, Article>[] citer_space;
    Map<String, Article>[] _space;

    int records;
    int subtotal;
    int delta;
    Pathfinder[] pf;

    SparseDoubleMatrix2D[] ccmat;
    int[] ccsize;

    int pairs;

    NetworkType networkType;

    boolean DataFileNameValid;

    int data_min_year = 2000;

    private void export(Map[] maps) {
        // The whole array is written as one serialized object, overwriting any earlier
        // solvenor.space, so every map entry must be serializable. IO errors, including
        // NotSerializableException, are ignored.
        String filePath = projectHomePath + File.separator + "solvenor.space";
        try {
            FileOutputStream oos = new FileOutputStream(filePath);
            ObjectOutputStream oist = new ObjectOutputStream(oos);

            oist.writeObject(maps);
            oist.flush();
            oos.flush();
            oist.close();
            oos.close();
        } catch (IOException e) {
        }
    }

    public void exportMatrix(Article[] refs, SparseDoubleMatrix2D mat) {

        int size = refs.length;
        // Only the row count is checked. The matrix is assumed square, with one row and one column
        // per entry of refs.
        if (mat.rows() != size) {
            System.err.println("SolveNor(2230): Unable to export the matrix.Mismatched the number of items and the size of the matrix. Abort.");
            System.err.println("matrix size:" + mat.rows());
            System.err.println("# items: " + size);
            return;
        }

        try {
            String filePath = projectHomePath + File.separator + "solvenor.matrix.csv";
            FileWriter fw = new FileWriter(filePath);
            BufferedWriter bw = new BufferedWriter(fw);
            String line = null;
            Article ref = null;
            // The leading comma leaves the top-left CSV cell empty so the column labels line up
            // above the rows.
            StringBuffer buf = new StringBuffer(",");
            String name = null;

            String[] articles = new String[size];
            for (int i = 0; i < size; i++) {
                ref = refs[i];
                name = ref.AU + "_" + ref.PY + "_" + ref.SO + "_" + ref.VL + "_" + ref.PG;
                // Runs of whitespace become "-", so AU "A B" with SO "J X" gives
                // "A-B_..._J-X_...".
                name = name.replaceAll("\\s+", "-");
                articles[i] = name;
                buf.append(name);
                if (i < size - 1) {
                    buf.append(",");
                } else {
                    buf.append("\n");
                }
            }
            bw.write(buf.toString());


            for (int i = 0; i < size; i++) {
                buf = new StringBuffer(articles[i] + ",");
                for (int j = 0; j < size; j++) {
                    // getQuick does no bounds checking, so the size check above must hold.
                    buf.append(mat.getQuick(i, j));
                    if (j < size - 1) {
                        buf.append(",");
                    } else {
                        buf.append("\n");
                    }
                }
                bw.write(buf.toString());
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

        } catch (IOException e) {
        }

    }

    private void export2(Map<String, Article>[] maps) {
        // This writes a WEKA ARFF file with three numeric attributes. Each data row is citation
        // count, publication year and half-life, in the declared order.
        String filePath = projectHomePath + File.separator + "weka.arff";

        try {
            File file = new File(filePath);

            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            String content =
                    "@relation solvenor\n" +
                            "@attribute freq real\n" +
                            "@attribute py real\n" +
                            "@attribute halflife real\n" +
                            "@data\n";
            bw.write(content);

            int count = maps.length;
            for (int i = 0; i < count; i++) {
                Map<String, Article> m = maps[i];
                for (String key : m.keySet()) {
                    Article ref = m.get(key);
                    // This must run before the half-life getters below, which read the values it
                    // sets.
                    ref.setMeanMedianHalfLife();
                    // Putting back the same key is not a structural change, so the keySet loop
                    // continues.
                    m.put(key, ref);

                    Decimal halfLife = new Decimal(ref.getHalfLife2());

                    Decimal mean = new Decimal(ref.getMean2());

                    Decimal median = new Decimal(ref.getMedian2());
                    bw.write(ref.getLocalCitationCounts() + "," + ref.getPY() + "," + halfLife.formatted + "\n");
                }
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
        }
    }


    public void process(int startYear, File f, boolean infomap)
    {
        records = 0;
        subtotal = 0;
        pairs = 0;
        id = 0;


        // The per-period arrays are indexed by the interval number passed as startYear, so they
        // must be at least as long as intervals.
        space[startYear] = new TreeMap<String, Article>();
        citer_space[startYear] = new TreeMap<String, Article>();
        _space[startYear] = new TreeMap<String, Article>();

        // The year range starts inverted, 10 years outside each end of the GUI range, so min stays
        // above max until actual years are set.
        data_min_year = gui.maxYear + 10;
        data_max_year = gui.minYear - 10;

        openfiles(f, startYear);

        if (DataFileNameValid == false)
            return;

        selectNodes(startYear);
        ccsize[startYear] = 0;

        countCoCitations(startYear);
        // Pruning runs only when at least one co-citation pair was counted and infomap is set.
        if (pairs > 0) {
            if (infomap) {
                if (gui.pruneWithPF) {
                    // In parallel mode the pruned result stays inside pf[startYear], and
                    // ccmat[startYear] still holds the unpruned matrix when this method returns.
                    // The thread is tracked in threadGroup.
                    if (parallel) {
                        pf[startYear] = new Pathfinder(ccmat[startYear], false);
                        threads[startYear] = new Thread(threadGroup, pf[startYear], String.valueOf(startYear));
                        threads[startYear].start();
                        if (debug) {
                            System.err.println("Thread #" + threads[startYear].getName() + "...");
                        }
                    } else {
                        Pathfinder pathfinder = new Pathfinder(ccmat[startYear], false);
                        Thread thread = new Thread(pathfinder, String.valueOf(startYear));
                        thread.start();
                        // Joining makes this path sequential. If the join is interrupted, ccmat
                        // keeps the unpruned matrix.
                        try {
                            thread.join();
                            ccmat[startYear] = pathfinder.getOutput();
                        } catch (InterruptedException e) {
                        }
                    }

                }

                // MST pruning uses whatever ccmat[startYear] holds at this point. In sequential
                // mode that is the Pathfinder output; in parallel mode it is the unpruned matrix.
                if (gui.pruneWithMST) {
                    Kruskal kruskal = new Kruskal(ccmat[startYear]);
                    ccmat[startYear] = kruskal.getMST();
                }
            }
        }
    }

    public void OntoExtraction(int fileType) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String dataSource = "";
        // fileType 0 means unstructured text and 1 means WOS files. 2 means the text window, and
        // any other value is labelled generic input.
        if (fileType == 0) {
            dataSource = "unstructured text files";
        } else if (fileType == 1) {
            dataSource = "files in WOS format";
        } else if (fileType == 2) {
            dataSource = "the text passage in the text window";
        } else {
            dataSource = "input text";
        }

        String secondaryCategory = "p";

        gui.statusArea.append("Please wait as SolveNor extracting information from " + dataSource + " ...\n");
        Text2Belief onto = new Text2Belief(fileType, secondaryCategory);
        onto.setStatisitcsEnabled(true);
        // Type 2 reads from the report area and skips display and statistics.
        if (fileType == 2) {
            onto.extractString(gui.reportArea);
        } else {
            if (!onto.extract(gui.statusArea, gui.getHomePath())) {
                return;
            }

            onto.display(true);
            onto.buildConceptTree(true);
            gui.reportArea.append(onto.reportStatistics());
            gui.reportArea.append("completed!\n");
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void viewSavedOnto() {
        JFileChooser chooser = new JFileChooser(gui.getHomePath(), new WindowsAltFileSystemView());

        chooser.setDialogTitle("Choose a Saved Hierarchy in XML to View");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File f = chooser.getSelectedFile();

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        gui.statusArea.append("Please wait as SolveNor is loading data ......");
        TreeBuilder tree = new TreeBuilder("Concepts", "p");
        tree.setSourcePath(f.getAbsolutePath());
        tree.loadTree(f);
        tree.viewTree(true);
        gui.statusArea.append("completed!\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showTermRankList(boolean sortByCondensation) {
        String currentProject = gui.getProjects().getProjectDirectoryPath();
        gui.statusArea.append("List ranked terms\nProject " + currentProject + "\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Utility utility = new Utility(currentProject);
        utility.setParagraphAsUnit(false);
        utility.setSortByCondensation(sortByCondensation);
        utility.init();
        Vector vector = utility.computeAllTerms();
        utility.printToTextArea(vector, gui.reportArea);
        utility.printToFile(vector);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    private void extractTermsFromFullText(boolean sortByCondensation) {
        String currentProject = gui.getProjects().getProjectDirectoryPath();
        JFileChooser chooser = new JFileChooser(currentProject, new WindowsAltFileSystemView());

        chooser.setDialogTitle("Select a full-text file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = chooser.showOpenDialog(this);


        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File f = chooser.getSelectedFile();
        // This also covers a dialog result that leaves no file selected.
        if (f == null) {
            JOptionPane.showMessageDialog(this, "File selection is invalid!");
            return;
        }

        gui.statusArea.append("List ranked terms\nProject " + f.getAbsolutePath() + "\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Utility utility = new Utility(f.getAbsolutePath());
        utility.setParagraphAsUnit(false);
        utility.setSortByCondensation(sortByCondensation);
        utility.init();
        Vector vector = utility.computeAllTerms();
        utility.printToTextArea(vector, gui.reportArea);
        utility.printToFile(vector);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    public void listCurrentThreads() {
        // activeCount is an estimate; enumerate fills at most count slots.
        int count = threadGroup.activeCount();
        System.err.println(" Active  threads: " + count);
        Thread[] threads = new Thread[count];
        threadGroup.enumerate(threads);
        for (int i = 0; i < count; i++) {
            System.out.println("Thread #" + i + " = " + threads[i].getName());
        }
    }

    public void loadCSTALabels() {
        // Without a signature the labels are left unchanged.
        if (signature == null) return;

        String currentProject = signature.getProjectHomePath();
        File labelFile = new File(currentProject + File.separator + "labels.txt");
        if (!labelFile.exists()) {
            // ctsaLabels is null when labels.txt is absent, so readers must check for null.
            ctsaLabels = null;
        } else {
            ctsaLabels = new CTSA(labelFile).getCTSALabels();
        }
    }

    public void split(int minYear, int maxYear, int m)
    {
        // A unit length longer than the whole span ends the program instead of returning. A length
        // equal to the span is accepted and yields one interval.
        if (m > maxYear - minYear + 1) {
            JOptionPane.showMessageDialog(this, "The duration of each unit interval (" + m + ") must be less than " + (maxYear - minYear + 1) + ". Try again.");
            System.exit(1);
        }
        // delta is the width minus one, so an interval [b, b + delta] covers exactly m years.
        delta = m - 1;
        int b = minYear;
        int e = maxYear;
        int count = (int) Math.ceil((double) (maxYear - minYear + 1) / (double) m);
        intervals = new ArrayList<Interval>();
        // The loop may run one step past the interval count, and it stops at the first start
        // beyond maxYear. Example: 2000–2010 with m = 3 gives count 4 and intervals 2000–2002,
        // 2003–2005, 2006–2008, then 2009 to the GUI maximum year; at i = 4 the start is 2012, so
        // the loop breaks.
        for (int i = 0; i <= count; i++) {
            b = minYear + i * (delta + 1);
            e = minYear + i * (delta + 1) + delta;
            if (b > maxYear)
                break;
            if (e > maxYear) {
                // The last interval ends at the GUI's maximum year rather than running a full m
                // years.
                e = gui.getMaxYear();
            }
            intervals.add(new Interval(b, e));
        }
    }

    public static void password(JFrame parent) {
        JFrame pwd = new JFrame("SolveNor Password");
        pwd.setLocation(300, 300);

        Password password = new Password(pwd, parent, null);
        password.setOpaque(true);
        pwd.setContentPane(password);
        pwd.pack();
        pwd.setVisible(true);

    }

    public static void main(String[] args) {
        // Any look-and-feel failure is ignored, and Swing keeps its default.
        try {
            //Set the LAF
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        }
        catch (UnsupportedLookAndFeelException ex) {
        }
        catch (ClassNotFoundException ex) {
        }
        catch (InstantiationException ex) {
        }
        catch (IllegalAccessException ex) {
        }

        projectHomePath = System.getProperty("user.home");
        // A ZipHandler failure only shows a warning, and startup continues.
        try {
            new ZipHandler();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "SolveNor(3322): Resources are not available. Check your Internet connection.");
        }

        config = new Config(projectHomePath);
        dataPath = config.getValue("home");

        burstMan = new BurstManager();

        boolean localMode = false;
        if (args.length > 0) {
            String arg = null;
            for (int i = 0; i < args.length; i++) {
                arg = args[i];
                // Options match by prefix, so "-b2.5" sets a burst weight of 2.5. A bare "-b" is
                // ignored, and a non-numeric value throws NumberFormatException out of main.
                if (arg.startsWith("-b")) {

                    if (args[i].length() > 2) {
                        double value = Double.parseDouble(args[i].substring(2));
                        burstMan.setBurstWeight(value);
                    }

                }
                if (arg.startsWith("-w")) {
                    burstMan.SingleWordDetection = true;
                }

                if (arg.startsWith("-local")) {
                    localMode = true;
                }

                if (arg.startsWith("-unrestricted")) {
                    IsRestricted = false;
                }
                if (arg.startsWith("-private")) {
                    VersionControl.PublicRelease = false;
                    System.err.println("SolveNor(3357): Public Release=" + VersionControl.PublicRelease);
                }
                if (arg.startsWith("-country")) {
                    // The text after the prefix is the code: "-countryCN" gives "CN", and a bare
                    // "-country" gives an empty string.
                    country = args[i].substring("-country".length());
                }

                // Help only prints the usage, and startup continues.
                if (arg.startsWith("-help")) {
                    System.err.println("Usage:\n" +
                            "\t[-b{minimum burst weight}]\n" +
                            "\t[-country{country code, i.e. CN for China}]\n" +
                            "\t[-w](Single Word Detection)\n" +
                            "\t[-local]\n" +
                            "\t[-unrestricted]\n" +
                            "\t[-help]");
                }
            }
        }

        // the local data path override is disabled
        if (false && localMode == true) {
            dataPath = "C:" + File.separator + "Documents and Settings" + File.separator + "jdoe" + File.separator + "RESEARCH DATA" + File.separator + "Superstring 1990-2002";
        }

        if (VersionControl.PublicRelease) {
            // The default-locale medium format must parse the stored date strings. In a locale
            // where it cannot, ParseException is logged and the expiry check is skipped.
            DateFormat df = DateFormat.getDateInstance();
            try {
                Date now = new Date();
                Date date_expire = df.parse(expireDateS);
                // Past the expiry date the program exits. Between preExpire and expiry it only
                // warns.
                if (now.after(date_expire)) {
                    JOptionPane.showMessageDialog(null, "This version of SolveNor expires on " + expireDateS + ". \nPlease visit \n   http://www.project-site.example/solvenor \nfor further information.");
                    System.exit(0);
                } else if (now.after(df.parse(preExpire))) {
                    JOptionPane.showMessageDialog(null, "This version of SolveNor expires on " + expireDateS + ". \nFurther information is available at:\n   http://www.project-site.example/solvenor \nPress OK to continue.");
                }

            } catch (ParseException e) {
                System.err.println("SolveNor(3364): Unable to parse " + expireDateS);
            }

        }

        // The frame is built on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final SolveNor space = new SolveNor(dataPath, burstMan, country);
                space.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                if (IsRestricted) {
                    password(space);
                } else {// as an anonymous user

                    new About(version, buildDate, expireDateS, space);
                }

            }
        });

    }

    public File opendir(String path) {
        JFileChooser chooser = new JFileChooser(path, new WindowsAltFileSystemView());

        chooser.setDialogTitle("Select a Directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(this);

        if (returnVal == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return null;
        }

        File f = chooser.getSelectedFile();
        // The selection updates the static dataPath and the GUI field. The method returns the dir
        // field, and cancel returns null.
        dataPath = f.getPath();
        gui.dirField.setText(dataPath);
        return dir;
    }

    public void openfiles(File f, int period)
    {
        // period is an index into intervals, not a calendar year.
        Interval interval = intervals.get(period);
        File[] files = f.listFiles(new InputFilenameFilter());
        // listFiles returns null when f is not a readable directory and an empty array when
        // nothing matches. Both cases clear DataFileNameValid and stop.
        if (files == null) {
            DataFileNameValid = false;
            JOptionPane.showMessageDialog(null, "No data files found. Check the following:\n (1) the data directory in the current project is correctly specified\n (2) data files must be named as download*.txt, e.g. download_2008a.txt");
            return;
        }
        if (files.length == 0) {
            DataFileNameValid = false;
            JOptionPane.showMessageDialog(null, "No data files found. Check the following:\n (1) the data directory in the current project is correctly specified\n (2) data files must be named as download*.txt, e.g. download_2008a.txt");

            return;
        }
        // Cp1252 is the default; GB2312 is used only when ChineseEncoding is set.
        String encoding = "Cp1252";
        if (ChineseEncoding)
            encoding = "GB2312";

        affiliations = new Vector<Affiliation>();

        int startYear = interval.getBegin();
        int endYear = interval.getEnd();
        int k = startYear;
        yearTracker = new HashMap<String, Integer>();
        for (int i = 0; i < files.length; i++) {
            String filename = files[i].getName();
            // Files ending in unique.txt are read only when their year falls in the interval. All
            // other data files are read for every interval. Exceptions from reading unique files
            // are not caught here.
            if (filename.endsWith("unique.txt")) {
                try {
                    // The year is read from characters 8–11 of the name, so
                    // "download2005unique.txt" gives 2005. If parsing fails, k keeps its previous
                    // value (the interval start for the first file, otherwise the last parsed
                    // year), and that value decides inclusion.
                    k = Integer.parseInt(filename.substring(8, 12));
                } catch (Exception e) {
                    System.err.println("SolveNor(3485):  Unexpected " + filename + ".");
                }

                if (startYear <= k && k <= endYear) {
                    openfile(files[i], period, encoding);
                }
            } else {
                try {
                    // A failing ordinary file is logged and skipped so the remaining files are
                    // still read.
                    openfile(files[i], period, encoding);
                } catch (Exception e) {

                    System.err.println("SolveNor(3496): period[" + period + "] file:" + files[i].getAbsolutePath() + "\tError: " + e.getMessage());
                }
            }
        }
        // For non-DCA networks, an article's publication year is replaced by the year that
        // yearTracker holds under the same key, if there is one.
        if (!networkType.dca) {
            String pid = null;
            String py = null;
            for (String key : space[period].keySet()) {
                Article ref = space[period].get(key);
                if (yearTracker.containsKey(key)) {
                    ref.setPY(String.valueOf(yearTracker.get(key).intValue()));
                    // Replacing the value of an existing key does not change the TreeMap's
                    // structure, so the keySet iteration is not disturbed.
                    space[period].put(key, ref);
                }
            }
            yearTracker = null;
        }
    }


}
