package edu.rendanor.solvenor;

import solvenor.viz.DrawGraphML;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.NetworkLoader;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.WordCount;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.CSV;
import edu.rendanor.solvenor.util.IntAsStringComparator;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Main frame that gathers term counts per publication year from record files into wordMap and
 * hands them, or per-year citation counts, to the burst detection module; wordMap, intervals,
 * burstMan and gui must be set before the extraction or export methods run.
 */
public class SolveNor extends JFrame implements
        ActionListener {

    static SwingWorker worker;

    Project currentProject;

    static Signature signature;

    boolean debug = false;

    GUI gui;

    static String dataPath;
    static String projectHomePath;

    static BurstManager burstMan; // access to burst detection module

    File dir; // the data directory

    ArrayList<Interval> intervals; // time slicing

    Map<String, WordCount> wordMap;   // term list, in time zones

    Runtime r; // used in garbage collection

    NetworkType networkType;

    Stopwords stopwords;

    private float alpha_star;

    private void mergeCSV() {
        new CSV(gui.getHomePath());
    }

    /**
     * Count the frequency of word occurrences in a data file.
     *
     * @param in a data File in which words are extracted
     */
    public void getWords(File in) {
        StringBuffer textBuf = new StringBuffer("");

        int minYear = burstMan.getBurstMin();
        int maxYear = burstMan.getBurstMax();

        try {
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.replaceAll("\\'", "");
                if ((line.startsWith("TI ") && gui.wordsTI)
                        || (line.startsWith("DE ") && gui.wordsDE)
                        || (line.startsWith("ID ") && gui.wordsID)
                        || (line.startsWith("AB ") && gui.wordsAB)) {
                    textBuf.append(line.substring(3).toLowerCase() + " ");
                }
                // A PY line flushes the text buffered for the record, and every word in it is
                // counted under that year string.
                if (line.startsWith("PY ")) {
                    // Kept as the year when the PY line is shorter than seven characters.
                    String py = "1000";
                    try {
                        py = line.substring(3, 7);
                    } catch (StringIndexOutOfBoundsException e) {
                        System.err.println("SolveNor Error Code 4064: "
                                + "StringIndexOutOfBounds " + line);
                    }

                    int year = Integer.parseInt(py);
                    if (year > maxYear) {
                        maxYear = year;
                    }

                    if (year < minYear) {
                        minYear = year;
                    }

                    String[] words = textBuf.toString().replaceAll("['^\\s+]",
                            "").split("[\\p{Punct}\\p{Space}]");

                    // Reset so the next record's words are not credited again to this year.
                    textBuf = new StringBuffer("");

                    for (String word : words) {
                        word = word.trim();
                        // Adjacent separators produce empty tokens, which are skipped.
                        if (word.length() == 0) continue;
                        WordCount w = null;
                        if (wordMap.containsKey(word)) {
                            w = wordMap.get(word);
                        } else {
                            w = new WordCount(word);
                        }
                        w.add(py, 1);
                        wordMap.put(word, w);
                    }

                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Make a list of candidate words that are potential burst terms. Words
     * with word count lower than 5 will be omitted. This is to
     * reduce the computational cost.
     */
    private void pruneWordMap() {
        Iterator it = wordMap.keySet().iterator();
        String key = null;
        WordCount wc = null;

        // remove all words whose sum of word count, across all time
        // zones, is lower than 5
        Vector<String> wordKeys = new Vector<String>();
        while (it.hasNext()) {
            key = (String) it.next();
            wc = wordMap.get(key);
            // Threshold is the total across all years, so a term seen 4 times in one year is
            // dropped even if it would burst.
            if (wc.getCount() < 5) {
                wordKeys.add(key);
            }
        }

        for (int i = 0; i < wordKeys.size(); i++) {
            wordMap.remove(wordKeys.elementAt(i));
        }
    }

    /**
     * Extract terms of up to nwords words from a data file.
     */
    public void getNWords(File in, int nwords) {
        try {
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            StringBuffer keywordBuf = new StringBuffer("");
            StringBuffer abstractBuf = new StringBuffer("");

            boolean ti = false;
            boolean ab = false; // abstracts tend to extend multiple lines
            boolean de = false; // descriptors tend to extend multiple lines
            boolean id = false;

            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.replaceAll("\\'", "");

                // PT and ER mark record boundaries; resetting the flags keeps indented
                // continuation lines from attaching to a field of the previous record.
                if (line.startsWith("PT ") || line.startsWith("ER ")) {
                    ti = false;
                    ab = false;
                    de = false;
                    id = false;
                    continue;
                }

                if (line.startsWith("TI ")) {
                    if (gui.wordsTI) {
                        abstractBuf.append(line.substring(3).toLowerCase() + " ");
                        ti = true;
                    }
                    // Continue even when titles are disabled, so the TI line is not tested against
                    // the other tags below.
                    continue; // make sure do not fall through
                }

                // Title and abstract continuation lines are trimmed, while DE and ID continuation
                // lines drop their first three characters.
                if (ti && line.startsWith("   ")) {
                    abstractBuf.append(line.trim().toLowerCase() + " ");
                    continue;
                }
                // Any line that is not an indented continuation ends the title field.
                ti = false; // not TI now, try DE next

                if (line.startsWith("DE ") && gui.wordsDE) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    de = true;
                    continue;
                }

                if (de && line.startsWith("   ")) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                de = false;

                if (line.startsWith("ID ") && gui.wordsID) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    id = true;
                    continue;
                }

                if (id && line.startsWith("   ")) {
                    keywordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                id = false;

                if (line.startsWith("AB ")) {
                    if (gui.wordsAB) {
                        abstractBuf.append(line.substring(3).toLowerCase() + " ");
                        ab = true;
                    }
                    continue;
                }

                if (ab && line.startsWith("   ")) {
                    abstractBuf.append(line.trim().toLowerCase() + " ");
                    continue;
                }
                ab = false;

                // Only the PY line triggers counting, so everything buffered since the previous PY
                // line is credited to this record's year.
                if (!line.startsWith("PY ")) {
                    continue;
                }

                //
                // extract words from titles, descriptors, and abstracts;
                //
                String py = "1000";
                try {
                    py = line.substring(3, 7);
                } catch (StringIndexOutOfBoundsException e) {
                    System.err.println("SolveNor(5392): StringIndexOutOfBounds "
                            + line);
                }
                int year = Integer.parseInt(py);

                // A record outside the burst year range is dropped; clearing the buffers and flags
                // keeps its text from being counted under the next in-range record.
                if (year > burstMan.getBurstMax() || // above the max limit
                        year < burstMan.getBurstMin()) { // below the min limit

                    // clearing the buffers is important
                    keywordBuf = new StringBuffer("");
                    abstractBuf = new StringBuffer("");
                    ti = false;
                    ab = false;
                    de = false;
                    id = false;
                    continue;
                }

                String regex = "[\\p{Punct}\\p{Space}]";

                // DE & ID
                if (burstMan.SingleWordDetection) {
                    String text = keywordBuf.toString().trim();
                    keywordBuf = new StringBuffer("");
                    text.replaceAll("[\\'^\\s+]", "");
                    String[] words = text.split(regex);
                    for (int i = 0, h = words.length; i < h; i++) {
                        if (stopwords.contains(words[i])) continue;
                        // Words of one or two characters are not counted.
                        if (words[i].length() <= 2) continue;

                        WordCount w = null;
                        if (wordMap.containsKey(words[i])) {
                            w = wordMap.get(words[i]); // key = word
                        } else {
                            w = new WordCount(words[i]);
                        }

                        w.add(py, 1);

                        wordMap.put(words[i], w);
                    }
                }

                // titles and abstracts
                String[] text = abstractBuf.toString().split("[.?!:;]");
                abstractBuf = new StringBuffer("");
                for (int i = 0; i < text.length; i++) {
                    String t = text[i];
                    // extract phrases confined within punctuations
                    String[] phrases = t.split(regex);
                    if (phrases.length < 1) continue;
                    // The last token never starts a term, since a term needs at least one
                    // following token; single words from titles and abstracts are therefore never
                    // counted here.
                    String[] terms = new String[phrases.length - 1];
                    for (int j = 0, k = phrases.length - 1; j < k; j++) {
                        if (phrases[j].length() <= 0) continue;
                        // Stopwords are checked only at the start of a term, so a stopword may
                        // still appear inside or at the end of a longer term.
                        if (stopwords.contains(phrases[j])) continue;

                        terms[j] = phrases[j];
                        // Grows the term one token at a time, joined by "-", up to nwords tokens,
                        // stopping at an empty token so a term never spans a punctuation gap;
                        // every prefix of two or more tokens is counted, so with nwords 3 "burst
                        // detection method" yields "burst-detection", "burst-detection-method" and
                        // "detection-method".
                        for (int l = j + 1; l < phrases.length && l < j + nwords
                                && phrases[l].length() != 0; l++) {
                            terms[j] += "-" + phrases[l];
                            WordCount w = null;
                            if (wordMap.containsKey(terms[j])) {
                                w = wordMap.get(terms[j]); // key = word
                            } else {
                                w = new WordCount(terms[j]);
                            }
                            w.add(py, 1);
                            wordMap.put(terms[j], w);
                        } // for l
                    } // for j
                } // for i
            } // while ((line = br.readLine()) != null)
        } // try
        catch (IOException e) {
        }
    }

    private void loadNetwork() {
        NetworkLoader nl = new NetworkLoader(this);
    }

    public void stop() {
        worker.interrupt();
    }

    /**
     * Initialize the project information if no project is current, so that
     * some key functions (e.g., clustering) can run without prompting the
     * user first.
     */
    private void patchProjectInfo() {
        // Only fills in a default project, pointing at the current data directory, when none is
        // current; an existing project is left as is.
        if (currentProject == null) {
            Project p = new Project();
            p.setDataHome(dir);
            gui.projects.setCurrentInfo(p);
        }
    }

    private void debug() {
        System.err.println("homePath: " + projectHomePath);
        System.err.println("dataPath: " + dataPath);
        try {
            System.err.println("dir: " + dir.getAbsolutePath());
        } catch (NullPointerException e) {
            System.err.println("dir == null" + e.getMessage());
        }
    }

    private void getTCDistribution() {
        File dir = new File(gui.getDataPath());
        if (!dir.exists()) return;

        // Keys are TC values as strings, ordered by IntAsStringComparator; the cumulative
        // percentages follow that order.
        Map<String, Integer> tcMap = new TreeMap<String, Integer>(
                new IntAsStringComparator());

        int total = 0;

        File[] files = dir.listFiles();
        for (File f : files) {
            String name = f.getName();
            // Only files named download*.txt are scanned for TC lines.
            if (name.startsWith("download") && name.endsWith(".txt")) {
                try {
                    FileReader fr = new FileReader(f);
                    BufferedReader br = new BufferedReader(fr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("TC ")) {
                            String key = line.substring(3).trim();
                            Integer count = new Integer(1);
                            if (tcMap.containsKey(key)) {
                                count = tcMap.get(key);
                                count = new Integer(count.intValue() + 1);
                            }

                            tcMap.put(key, count);
                            total++;
                        }
                    }
                    br.close();
                    fr.close();
                } catch (IOException e) {
                    gui.setTCDistributionArea("Errors: " + e.getMessage());
                }
            }
        }

        StringBuffer buf = new StringBuffer();
        buf.append("TC\tFreq\tAccum. %\n");
        Iterator it = tcMap.keySet().iterator();
        Integer count = null;
        String tc;
        // Starting the low at 5 means the reported low never exceeds 5, even when every TC value
        // is higher.
        int clow = 5;
        int chigh = 0;
        int accum = 0;
        DecimalFormat format = new DecimalFormat("#.####");
        while (it.hasNext()) {
            tc = (String) it.next();
            // Every TC key must parse as an integer.
            int c = Integer.parseInt(tc);
            if (c > chigh) {
                chigh = c;
            }

            if (c < clow) {
                clow = c;
            }

            count = tcMap.get(tc);
            // Running share of all TC lines, e.g. counts 3 for "0" and 1 for "1" out of 4 give 75
            // then 100; with no TC lines the loop does not run and nothing is divided by zero.
            accum += count;
            buf.append(tc + "\t" + count + "\t"
                    + format.format(100.0f * accum / total) + "\n");
        }
        gui.setTCDistributionArea(buf.toString());

        gui.tcLow_field.setText(String.valueOf(clow));
        gui.tcHigh_field.setText(String.valueOf(chigh));
    }

    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        SolveNor.signature = signature;
    }

    public GUI getGui() {
        return gui;
    }

    private void clearMemory() {
        r.gc();
        gui.totalMemField.setText(String.valueOf(r.totalMemory() / (1024
                * 1024)));
        // Percentage of the current heap in use, e.g. 200 MB total with 50 MB free gives 75.
        long used = 100 * (r.totalMemory() - r.freeMemory()) / r.totalMemory();
        gui.usedMemField.setText(String.valueOf(used));
    }

    public void burstTermImport() {
        File bTermData = null;

        File dir = opendir("");
        if (dir != null) {
            bTermData = dir;
        } else {
            JOptionPane.showMessageDialog(null, "Open directory error!");
            return;
        }

        Burst.burstTermsReader(bTermData.getAbsolutePath(), burstMan);
    }

    /**
     * Read terms from a predefined term list.
     *
     * @param in a term list
     */
    public void getTaggedTerms(File in) {
        int m = burstMan.getBurstMin();
        int n = burstMan.getBurstMax();

        try {
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            String py = null;
            String line = null;
            while ((line = br.readLine()) != null) {
                // Expected form is "concept,year,...@term,term,..."; lines without exactly one "@"
                // are skipped.
                String[] fields = line.split("@");
                if (fields.length != 2) continue; // the concept field

                String[] concept = fields[0].split(","); // retrieve the conceptID
                String[] terms = fields[1].split(",");
                // The year is the second comma field of the concept part; a missing or non-numeric
                // year throws and the catch below ends reading of the whole file.
                py = concept[1].trim(); // break the date from the string
                int year = Integer.parseInt(py);

                if (year > n || year < m) continue;
                WordCount w = null;

                for (int i = 0; i < terms.length; i++) {
                    // Inner whitespace becomes "-", the same joined form getNWords uses for
                    // multi-word terms.
                    String term = terms[i].trim().replaceAll("\\s+", "-");

                    if (term.length() == 0) continue;

                    if (wordMap.containsKey(term)) {
                        w = wordMap.get(term); // key = word
                    } else {
                        w = new WordCount(term);
                    }

                    w.add(py, 1);
                    wordMap.put(term, w);
                }
            }
        } catch (Exception e) {
            System.err.println("SolveNor(5992): " + e.getMessage());
        }
    }


    public void viewGraph() {
        File baseDir = new File(System.getProperty("user.home"));

        File parmFile = new File("data.properties");

        if (parmFile.exists()) {
            try {
                FileReader fr = new FileReader(parmFile);
                BufferedReader br = new BufferedReader(fr);

                String line = null;
                while ((line = br.readLine()) != null) {
                    String fields[] = line.split("\t");
                    if (fields.length < 2) continue;

                    // The last line whose key starts with "out" sets the starting directory;
                    // data.properties is looked up relative to the working directory.
                    if (fields[0].startsWith("out")) {
                        baseDir = new File(fields[1]);
                    }
                }
                br.close();
                fr.close();
            } catch (IOException e) {
                System.err.println("SolveNor(6025): " + e.getMessage());
            }
        }

        JFileChooser fc = new JFileChooser(baseDir, new WindowsAltFileSystemView());
        fc.setDialogTitle("Select a Network in GraphML (*.gml)");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int result = fc.showOpenDialog(this);
        if (result == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File opendir = fc.getSelectedFile();
        String filename = opendir.getAbsolutePath();

        DrawGraphML gl = new DrawGraphML(opendir.getParent(), filename, true);
    }


    /**
     * Write the yearly citation counts of the given documents to
     * CitationBurst.in and run burst detection on them, with the results
     * written to CitationBurst.out.
     *
     * @param selectedList a list of documents to be considered.
     */
    public void exportCitationBurstsDataSet(Article[] selectedList) {
        int m = selectedList.length;

        File result_file = null;
        File output_file = null;

        String d_output_file = gui.getHomePath() + File.separator
                + "CitationBurst.in";
        String d_result_file = gui.getHomePath() + File.separator
                + "CitationBurst.out";

        output_file = new File(d_output_file);
        result_file = new File(d_result_file);

        // The year span runs from the first interval's begin to the last interval's end, so
        // intervals must be non-empty and in time order.
        final int BURST_PY = intervals.get(0).getBegin();
        final int BURST_PY_NOW = intervals.get(intervals.size() - 1).getEnd();

        // One slot per year, indexed by offset from BURST_PY, e.g. 2000 to 2010 gives 11 slots and
        // 2003 maps to slot 3.
        int[] An = new int[BURST_PY_NOW - BURST_PY + 1];
        int doc_id = 0;
        StringBuffer content = new StringBuffer("");
        for (int i = 0; i < m; i++) {
            Article article = selectedList[i];

            if (article == null) continue;

            Map yearCited = article.getYearCited(); //yearcounted.get(String)-->Integer
            for (int j = BURST_PY; j < BURST_PY_NOW + 1; j++) {

                String py = String.valueOf(j);
                if (yearCited.containsKey(py)) {
                    int a = j - BURST_PY;
                    // Each year maps to a Set, and its size is taken as that year's citation
                    // count.
                    Set citedYears = (Set) yearCited.get(py);
                    int n = citedYears.size();
                    An[a] += n;
                    content.append(a + " " + doc_id + " " + n + "\n");
                }
            }
            // doc_id advances only for non-null articles.
            doc_id++;
        }

        //export counting
        try {
            FileWriter fw = new FileWriter(output_file);
            BufferedWriter bw = new BufferedWriter(fw);
            for (int i = 0; i < An.length; i++) {
                // write out the total number of citations for
                // year i (px) in An[i]
                bw.write("# " + (BURST_PY + i) + " " + An[i] + " " + i + "\n");
            }

            bw.write(content.toString());
            bw.flush();
            fw.flush();

            bw.close();
            fw.close();
        } catch (IOException e) {
            System.err.println("SolveNor(4919): "
                    + "Fail to create " + output_file.getAbsolutePath() + ".");
            return;
        }

        if (result_file.exists()) {
            // Old results are removed so that output from an earlier run is not mistaken for this
            // run's.
            result_file.delete(); // delete old results
        }

        BurstParameter parms = new BurstParameter();
        // default parameters
        String[] args = parms.getDefaultParameters(output_file
                .getAbsolutePath(), result_file.getAbsolutePath());

        Burst bs = new Burst(BURST_PY, BURST_PY_NOW, args);

        bs.export(bs.output_file_ptr);

        // the burst score history is not written
        final boolean needBurstScoreHistory = false;
        if (!needBurstScoreHistory) {
            return;
        }

        //parsing the binary burst file into a text file
        try {
            FileReader fr = new FileReader(result_file);
            BufferedReader br = new BufferedReader(fr);

            FileWriter fw = new FileWriter(gui.getHomePath() + File.separator
                    + "CitationBurstHistory.txt");
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write("#Key\tTC\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\tStatus\tWaitingTime\n");

            String line = null;
            while ((line = br.readLine()) != null) // parse the data file
            {
                line = line.substring(2);
                String[] fields = line.split("[ :(-)]");
                int id = Integer.parseInt(fields[0]);
                int python = Integer.parseInt(fields[3]);
                float score = Float.parseFloat(fields[4]);
                int beginpy = Integer.parseInt(fields[8]);
                int endpy = beginpy + python - 1;

                // skip ids beyond the given list
                if (id >= m) continue;

                Article article = selectedList[id];
                if (article != null) {
                    int status = 1;
                    int waitingTime = beginpy - article.getPY();

                    bw.write(article.getKey() + "\t" + article.TC + "\t" + "\t" + score + "\t"
                            + article.getPY() + "\t" + beginpy + "\t" + endpy + "\t"
                            + (endpy - beginpy + 1) + "\t" + article.getHalfLife2()
                            + "\t" + status + "\t" + waitingTime + "\n");
                } else {
                    break;
                }
            }
            br.close();
            fr.close();

            bw.flush();
            fw.flush();

            bw.close();
            fw.close();

        } catch (IOException e) {
            System.err.println("SolveNor(5933): Fail to retrieve "
                    + result_file.getAbsolutePath() + ".");
        } catch (ArrayIndexOutOfBoundsException e) {
            if (!networkType.country)
                System.err.println("SolveNor(5907): ArrayIndexOutOfBounds "
                        + e.getMessage());
        }
    }

    public void selectionHandler(String choice) {
        JOptionPane.showMessageDialog(null, "You have selected " + choice + "!");
    }

    /**
     * Use popup a message box to prompt a request for alternative partition
     * parameter.
     */
    public void setPartitionAlpha() {
        String newAlpha = JOptionPane.showInputDialog(this,
                "Reset the default partition parameter (0.3~0.9): ",
                String.valueOf(alpha_star));
        // Cancelling the dialog keeps the current value.
        if (newAlpha == null) return;

        try {
            // Any parsable float is accepted; the range shown in the prompt is not checked, and
            // unparsable input leaves alpha_star unchanged.
            alpha_star = Float.parseFloat(newAlpha);
        } catch (Exception e) {
            System.err.println("SolveNor(6136): Invalid value: " + e.getMessage());
        }
    }


}
