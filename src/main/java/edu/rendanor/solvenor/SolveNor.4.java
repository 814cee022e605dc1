package edu.rendanor.solvenor;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.io.data.wos.Constant;
import solvenor.metrics.BrokerageDetection;
import solvenor.metrics.Entropy;
import edu.rendanor.solvenor.data.citeseer.SearchPanel;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.graph.TimedLink;
import edu.rendanor.solvenor.graph.filter.Kruskal;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The SolveNor main frame. {@link #go(String)} runs the network modeling
 * workflow: it reads the project configuration, prepares the time slices and
 * thresholds, builds and prunes the sliced and merged citation networks, and
 * starts the visualization or export steps.
 */
public class SolveNor extends JFrame implements ActionListener {
    public void go(String cmd) throws Error {
        int selectedTabIndex = gui.getSelectedTabIndex();
        // These counters are static and accumulate during process, so they are zeroed first to
        // make the percentages cover only this run.
        Constant.validCR = 0;
        Constant.invalidCR = 0;
        if (selectedTabIndex == 0) {
            gui.reportArea.append("Network modeling starts at " + new Date() + ".\n");

            signature.export(gui);

            currentProject = gui.getCurrentProjectInfo();
            if (currentProject != null) {
                projectHomePath = currentProject.getProjectHomePath();
                config = new Config(projectHomePath);

                if (currentProject.getLanguage().equals("Chinese")) {
                    ChineseEncoding = true;
                }

                signature = currentProject.getSignature();
            }
            // These flags are only ever switched on here, so once on they stay on for later runs
            // in the same frame. ExportSpace starts true, so the config cannot turn it off.
            if (config != null) {
                String param = config.getValue("ExportSpace");
                if (param != null && param.toLowerCase().equals("on")) {
                    ExportSpace = true;
                }

                param = config.getValue("ExportAbstract");
                if (param != null && param.toLowerCase().equals("on")) {
                    ExportAbstract = true;
                }

                param = config.getValue("AuthorGP");
                if (param != null && param.toLowerCase().equals("on")) {
                    AuthorGP = true;
                }

                param = config.getValue("AuthorED");
                if (param != null && param.toLowerCase().equals("on")) {
                    AuthorED = true;
                }

                param = config.getValue("ExportMatrix");
                if (param != null && param.toLowerCase().equals("on")) {
                    ExportMatrix = true;
                }

                // read in a stop list
                param = config.getValue("ExclusionList");
                if (param != null && param.toLowerCase().equals("on")) {
                    Exclusion = true;

                    File exclusionFile = new File(
                            gui.projects.projectHomeField.getText() + File.separator + "solvenor.exclusion");
                    try {
                        if (exclusionFile.exists()) {
                            BufferedReader br = new BufferedReader(new FileReader(exclusionFile));
                            String line = null;
                            StringBuffer stopWords = new StringBuffer();
                            while ((line = br.readLine()) != null) {
                                exclusionSet.add(line);
                                // Each line must contain a comma, and the text before the first
                                // comma is the stop word. A line without one throws
                                // StringIndexOutOfBoundsException, which ends the loop: lines read
                                // so far stay in exclusionSet, but addExcluded is skipped.
                                stopWords.append(line.substring(0, line.indexOf(",")) + ";");
                            }
                            br.close();
                            signature.addExcluded(stopWords.toString());
                        }
                    } catch (IOException ioe) {
                    } catch (StringIndexOutOfBoundsException e) {
                    }
                }

                param = config.getValue("BurstWeight");
                if (param != null) {
                    // A non-numeric value throws NumberFormatException, which is not caught in
                    // this method.
                    minBurstWeight = Double.parseDouble(param);
                }

                // check whether alias list exists
                param = config.getValue("AliasList");
                if (param != null && param.toLowerCase().equals("on")) {
                    Exclusion = true; // re-uses Exclusion variable here

                    File aliasFile = new File(projectHomePath + File.separator + "solvenor.alias");
                    try {
                        if (aliasFile.exists()) {
                            BufferedReader br = new BufferedReader(new FileReader(aliasFile));
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                // Lines starting with "#" and blank lines are skipped. Other lines
                                // must split into exactly two fields on "#", and the second field
                                // maps to the first, so "A#B" maps B to A. "A#" yields one field
                                // and is ignored.
                                if (!line.startsWith("#") && line.trim().length() > 0) {
                                    String[] fields = line.split("#");
                                    if (fields.length == 2) {
                                        aliasMap.put(fields[1], fields[0]);
                                    }
                                }

                            }
                            br.close();

                            if (signature != null) {
                                // With no signature, the aliases still stay in aliasMap but are
                                // not attached to a signature.
                                signature.aliasMap = aliasMap;
                            }
                        }
                    } catch (IOException ioe) {
                    }
                }

                param = config.getValue("NounPhraseWordsMin");
                if (param != null) {
                    NounPhraseWordsMin = Integer.parseInt(param);
                } else {
                    NounPhraseWordsMin = 2; // default 2 words as min
                }

                param = config.getValue("NounPhraseWordsMax");
                if (param != null) {
                    NounPhraseWordsMax = Integer.parseInt(param);
                } else {
                    NounPhraseWordsMax = 4; // default 4 words as max
                }

                param = config.getValue("CTSA");
                if (param != null) {
                    CTSALabelType = Integer.parseInt(param);
                } else {
                    CTSALabelType = 1; // default is 1
                }

                param = config.getValue("SaveMergedSliceFiles");
                if (param != null) {
                    if (param.toLowerCase().equals("on")) {
                        SaveMergedSliceFiles = true;
                    } else {
                        SaveMergedSliceFiles = false;
                    }

                } else {
                    SaveMergedSliceFiles = false;
                }
            }

            // dir is resolved from the data home only when not already set. On a missing directory
            // it is cleared, so the next run looks it up again.
            if (dir == null) {
                dir = gui.projects.getCurrentInfo().getDataHome(); // use the data directory in the Info window
                if (!dir.exists()) {
                    JOptionPane.showMessageDialog(this, dir + " does not exist.");
                    dir = null;
                    return;
                }
            }

            dataPath = dir.getAbsolutePath();

            if (signature != null) {
                signature.getValues(gui);
                signature.setVersion(version);
                signature.setDataHomePath(dataPath);

                if (config != null) {
                    String param = config.getValue("NodeDegreeWeighted");
                    boolean nodeDegreeWeighted = true;
                    // Only the exact, case-sensitive string "false" turns weighting off; any other
                    // value, or none, keeps it on.
                    if (param != null && param.equals("false")) {
                        nodeDegreeWeighted = false;
                    }
                    signature.setNodeDegreeWeighted(nodeDegreeWeighted);
                }

                signature.save(projectHomePath);

                projects.setSignature(signature);
                projects.save();
            }
        }
        // A paper-only network type skips slicing altogether: it runs bibliographic coupling over
        // the signature's year range and returns.
        if (networkType.paper && !networkType.aca && !networkType.coa && !networkType.coa && !networkType.cot
                && !networkType.country && !networkType.dca && !networkType.desc && !networkType.grant
                && !networkType.jca && !networkType.org && !networkType.wc) {
            bibliographic_coupling(signature.getBegin(), signature.getEnd(), 30);
            gui.reportArea.append("\n");
            return;
        }

        if (selectedTabIndex == 1) {
            dataPath = gui.getPubMedDataPath();
            projectHomePath = gui.getPubMedHomePath();

            Project pubmed = new Project();
            pubmed.setTitle("PubMed");
            pubmed.setProjectHome(new File(projectHomePath));
            pubmed.setDataHome(new File(dataPath));

            gui.setCurrentProjectInfo(pubmed);

            projects = gui.getProjects();
            projects.addProjectInfo(pubmed);
            projects.setDataDirectoryPath(dataPath);
            projects.setProjectDirectoryPath(projectHomePath);
            gui.setProjects(projects);

            dir = new File(dataPath);
        }

        clearMemory();
        loadCSTALabels();

        if (selectedTabIndex >= 2) { //  an internal numbering scheme, 0 - LocalData, 1 - PubMed, 2 - CiteSeer
            if (selectedTabIndex == 2) {
                citeseer = true;
                // This local Project shadows the boolean field of the same name inside this block;
                // the field was set just above.
                Project citeseer = gui.getCiteseerTab().getInfo();
                projects.addProjectInfo(citeseer);
                projects.setCurrentInfo(citeseer);
                projects.setProjectDirectoryPath(citeseer.getProjectHomePath());
                projects.setDataDirectoryPath(citeseer.getDataHomePath());
                currentProject = projects.getCurrentInfo();
            } else {
                citeseer = false;
            }

            if (currentProject == null) {
                currentProject = new Project();
                currentProject.setProjectHome(new File(projectHomePath));
                currentProject.setDataHome(new File(dataPath));
            }

            File download = new File(dataPath + File.separator + "download.txt");
            boolean newSearch = true;
            if (download.exists()) {
                Object[] options = { "New Search", "Use Existing Data", "Cancel" };
                // The returned index matches options: 0 starts a new search, 1 reuses
                // download.txt, 2 cancels. Closing the dialog returns -1, which falls through to a
                // new search.
                int choice = JOptionPane.showOptionDialog(null,
                        "Previous search data is still available. How would you like to proceed?", "CiteSeer Options",
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

                if (choice == 2) {
                    return; // cancel
                } else if (choice == 1) { // use existing data
                    newSearch = false;
                }

            }

            if (newSearch != false) {
                if (download.exists()) {
                    boolean success = download.delete();
                    // If deletion fails, only a message is shown and the search still starts.
                    if (!success) { // deletion failed
                        JOptionPane.showMessageDialog(null,
                                "Failed to remove the existing 'download.txt' file. " + "Delete the file and try again.");
                    }
                }

                SearchPanel sp = new SearchPanel(currentProject, citeseer);
                Thread worker = new Thread(sp);
                worker.start();

                // join blocks this thread until SearchPanel finishes. An interrupt is swallowed
                // and modeling continues with whatever was downloaded.
                try {
                    // Wait for the download to finish
                    worker.join();
                } catch (InterruptedException e) {
                }

                // prepare for network modeling
                dataPath = currentProject.getDataHomePath();
            }
        }

        split(gui.getMinYear(), gui.getMaxYear(), gui.sliceLength);
        gui.statusArea.append("\nPlease wait while SolveNor imports files and builds networks.\n");
        gui.statusArea.append("Note that counts in the space column include both citer and citee entries.\n");
        gui.statusArea.append("The process may take several minutes to complete.\n");

        LinkSim = gui.getLinkSim();
        String algorithm = "Cosine";
        // 1 selects Dice and 2 Jaccard; every other value is reported as Cosine.
        switch (LinkSim) {
            case 1 -> algorithm = "Dice";
            case 2 -> algorithm = "Jaccard";
        }
        gui.statusArea.append("Similarity measure: " + algorithm + "\n");

        if (selectTCInterval) {
            tc_lower_bound = gui.getTC_Low();
            tc_upper_bound = gui.getTC_High();
            String msg = "\nQualified citers: " + "TC=[" + tc_lower_bound + ", " + tc_upper_bound + "]\n";
            gui.statusArea.append(msg);
        }

        String status = "\n" + gui.sliceLength + "-year slices " + "\tcriteria\tspace\tnodes\tlinks\n"
                + "\nPruning configuration:\n";
        gui.statusArea.append(status);
        if (gui.pruneWithPF) {
            gui.reportArea.append("Algorithm: " + "Pathfinder");
        }
        if (gui.pruneWithMST) {
            gui.reportArea.append("Algorithm: " + "Minimum Spanning Tree");
        }
        gui.reportArea.append("\nPruning sliced networks: " + gui.pruneSlice);
        gui.reportArea.append("\nPruning merged network: " + gui.pruneMerged + "\n\n");

        if (gui.burstDetection) {
            if (dir != null) {
                if (burstMan.burstWords == null || burstMan.burstWords.size() == 0) {
                    burstMan.setBurstMin(gui.getMinYear());
                    burstMan.setBurstMax(gui.getMaxYear());
                    Burst.burstTermsReader(projectHomePath, burstMan);
                }
                int recordsWithBurstTerms = burstMan.burstWords.size();
                if (recordsWithBurstTerms > 0) {
                    gui.reportArea.append("Burst terms within range " + "(weight threshold " + minBurstWeight + "): "
                            + recordsWithBurstTerms + "\n\n");
                }
            }
        }

        gui.reportArea.append("Slice\tFilename\t\tRec in file\tRec in slice\n");

        int sections = intervals.size();
        String nodeFilteringMode = gui.getNodeSectionMode();
        // These strings must match the GUI labels exactly. If none matches, the three selection
        // flags keep their values from the previous run.
        if (nodeFilteringMode.equals("Top N per slice")) {
            selectTopN = true;
            selectTopNpct = false;
            selectByThreshold = false;
            topN = gui.getTopN();
        }
        if (nodeFilteringMode.equals("Top N% per slice")) {
            selectTopN = false;
            selectTopNpct = true;
            selectByThreshold = false;

            topNpct = gui.getTopNpct();
            topNpctCap = gui.getTopNpctCap();
        }
        if (nodeFilteringMode.equals("Threshold Interpolation")) {
            selectTopN = false;
            selectTopNpct = false;
            selectByThreshold = true;
        }

        // Indices 0 to sections - 1 are the slices and index sections is the merged network, so
        // these arrays are one longer than the slice arrays.
        threshold_c = new int[sections + 1];
        threshold_cc = new int[sections + 1];
        threshold_ccv = new float[sections + 1];

        // This rounds up, so 5 slices give middle = 3 and 4 slices give 2.
        int middle = (int) Math.ceil((double) sections / 2);

        // user-specified parameters
        double low_c = gui.fc[0];
        double middle_c = gui.fc[1];
        double end_c = gui.fc[2];

        double low_cc = gui.fcc[0];
        double middle_cc = gui.fcc[1];
        double end_cc = gui.fcc[2];

        int f = 1;
        double low_ccv = (float) (gui.fccv[0] * f);
        double middle_ccv = (float) (gui.fccv[1] * f);
        double end_ccv = (float) (gui.fccv[2] * f);

        if (signature == null) {
            System.err.println("SolveNor(2329): signature==null");
            signature = new Signature();
            signature.getValues(getGui());
        }
        // 1 means Top N, 2 Top N%, 3 threshold interpolation; 3 also applies when no mode flag is
        // set.
        int selectionMode = 3; // default mode, threshold interpolation
        if (selectTopN) {
            selectionMode = 1;
            signature.setTopN(topN);
        }
        if (selectTopNpct) {
            selectionMode = 2;
            signature.setTopNpct(topNpct);
            signature.setTopNpctCap(topNpctCap);
        }
        if (selectByThreshold) {
            signature.setFc(gui.fc);
            signature.setFcc(gui.fcc);
            signature.setFccv(gui.fccv);
        }
        if (selectTCInterval) {
            signature.setTC_Filter(selectTCInterval);
            signature.setTC_lower_bound(tc_lower_bound);
            signature.setTC_upper_bound(tc_upper_bound);
        }
        signature.setSelectionMode(selectionMode);
        signature.setBegin(gui.minYear);
        signature.setEnd(gui.maxYear);
        signature.setSlicelength(gui.sliceLength);
        // The signature is saved before slicing, so the chosen settings persist even if the run is
        // cancelled or aborted.
        signature.save(projectHomePath); // save signature right away
        projects.setSignature(signature);
        projects.save();

        boolean avg = false;
        double p = 1.3;
        double y;
        if (avg) {
            int m = (int) Math.ceil((double) sections / 3);
            for (int s = 0; s < sections + 1; s++) {
                if (s <= m) {
                    threshold_c[s] = 3;
                    threshold_cc[s] = 1;
                    threshold_ccv[s] = 0.15f;
                }
                if (s >= m && s < 2 * m) {
                    threshold_c[s] = 10;
                    threshold_cc[s] = 5;
                    threshold_ccv[s] = 0.15f;
                }
                if (s >= 2 * m) {
                    threshold_c[s] = 15;
                    threshold_cc[s] = 10;
                    threshold_ccv[s] = 0.15f;
                }
                if (s == sections) {
                    threshold_c[s] = 10;
                    threshold_cc[s] = 5;
                    threshold_ccv[s] = 0.15f;
                }
            }
        } else {
            // linear interpolation from low to middle, then from middle to end
            for (int s = 0; s < sections - 1; s++) {
                if (s <= middle) {
                    y = (middle_c - low_c) * (float) s / (float) middle + low_c;
                    // The cast truncates toward zero, so an interpolated 3.67 becomes a count
                    // threshold of 3.
                    threshold_c[s] = (int) y;
                    y = (middle_cc - low_cc) * (float) s / (float) middle + low_cc;
                    threshold_cc[s] = (int) y;
                    y = (middle_ccv - low_ccv) * (float) s / (float) middle + low_ccv;
                    // fccv values are scaled by 0.01 here and in every other place they are
                    // stored, so 20 becomes a threshold of 0.2.
                    threshold_ccv[s] = (float) (0.01 * y);
                }

                // Past middle, this is y = middle + (end - middle) * (s - middle) / (sections -
                // middle - 1). The branch is reached only when s <= sections - 2, so the divisor
                // is at least 2 and never zero.
                if (s > middle) {
                    y = (end_c - middle_c) * (float) s / (float) (sections - middle - 1) + middle_c
                            - (float) middle * (end_c - middle_c) / (float) (sections - middle - 1);
                    threshold_c[s] = (int) y;

                    y = (end_cc - middle_cc) * (float) s / (float) (sections - middle - 1) + middle_cc
                            - (float) middle * (end_cc - middle_cc) / (float) (sections - middle - 1);
                    threshold_cc[s] = (int) y;

                    y = (end_ccv - middle_ccv) * (float) s / (float) (sections - middle - 1) + middle_ccv
                            - (float) middle * (end_ccv - middle_ccv) / (float) (sections - middle - 1);
                    threshold_ccv[s] = (float) (0.01 * y);
                }

                // With fewer than three slices, slices take fc, fcc and fccv by index instead of
                // interpolating. With two slices only s = 0 runs here, and slice 1 gets the end
                // value below.
                if (sections < 3) {
                    if (s < sections) {
                        threshold_c[s] = gui.fc[s];
                        threshold_cc[s] = gui.fcc[s];
                        threshold_ccv[s] = (float) (gui.fccv[s] * 0.01);
                    }
                    if (s == sections) {
                        threshold_c[s] = gui.fc[0];
                        threshold_cc[s] = gui.fcc[0];
                        threshold_ccv[s] = (float) (gui.fccv[0] * 0.01);
                    }
                }
            }
            // The last slice always takes the end value. This needs at least one interval, because
            // with none the index sections - 1 is out of bounds.
            threshold_c[sections - 1] = gui.fc[2];
            threshold_cc[sections - 1] = gui.fcc[2];
            threshold_ccv[sections - 1] = (float) (gui.fccv[2] * 0.01);

            // merged
            threshold_c[sections] = gui.fc[1];
            threshold_cc[sections] = gui.fcc[1];
            threshold_ccv[sections] = (float) (gui.fccv[1] * 0.01);
        }

        String mode = "tallyBySlice";
        if (gui.tallyBySlice == false) {
            mode = "tallyByRange";
        }

        if (false) {
            threshold_c[0] = 1;
            threshold_cc[0] = 1;
            threshold_c[1] = 1;
            threshold_cc[1] = 1;
            threshold_c[2] = 1;
            threshold_cc[2] = 1;
            threshold_c[3] = 2;
            threshold_cc[3] = 1;
            threshold_c[4] = 5;
            threshold_cc[4] = 3;
            threshold_c[5] = 5;
            threshold_cc[5] = 3;
            threshold_c[6] = 3;
            threshold_cc[6] = 1;
        }

        // sp, pf and threads get the extra merged slot as well; pf[sections] and threads[sections]
        // are used when the merged network is pruned.
        sp = new Spring[sections + 1];
        pf = new Pathfinder[sections + 1];
        threads = new Thread[sections + 1];

        ccmat = new SparseDoubleMatrix2D[sections];
        nets = new CitationNetwork[sections];

        ccsize = new int[sections];
        topCited = new Vector[sections];
        tops = new Article[sections][];

        citations = new int[sections][];

        space = new Map[sections];
        citer_space = new Map[sections];
        _space = new Map[sections];

        links = new HashSet[sections];

        long resetTimer = System.currentTimeMillis();

        int[] processing = new int[sections];

        // From here on, the paths come from the GUI fields and replace values set earlier in this
        // method.
        projectHomePath = gui.projects.projectHomeField.getText();
        dataPath = gui.projects.dataHomeField.getText();

        DataFileNameValid = true;
        total_record_count = 0;
        entropy = new Entropy(gui.getProjects().getProjectDirectoryPath(), false);

        for (int s = 0; s < sections; s++) {
            // A reset request is checked before each slice, so slices already started are not
            // interrupted.
            if (gui.isResetRequested()) {
                JOptionPane.showMessageDialog(null, "Process terminating.");
                return;
            }

            gui.reportArea.append(intervals.get(s).toString());
            process(s, dir, gui.pruneSlice);

            // On an invalid data file name, both text areas are cleared and the flag is restored
            // so the next run starts clean.
            if (DataFileNameValid != true) {
                gui.reportArea.setText(""); // wipe off all text in the reportArea
                gui.statusArea.setText("");
                DataFileNameValid = true;
                return;
            }

            // A slice whose pruning thread is still alive is marked 0 and is collected later in
            // the synchronized join.
            if (threads[s] != null && threads[s].isAlive()) {
                processing[s] = 0;
                if (debug) {
                    System.err.println("\nAlive Thread: #" + threads[s].getName());
                }
            } else {
                processing[s] = 1;
            }
        }

        entropy = null;

        gui.reportArea.append("\nRecords in the dataset: " + total_record_count);

        int citer_total = 0;
        for (int i = 0; i < sections; i++) {
            // Every citer_space entry must have been filled by process; a null slice here throws
            // NullPointerException.
            citer_total += citer_space[i].size();
        }
        gui.reportArea.append("\nRecords within the chosen range: " + citer_total + "\n");

        float totalCR = Constant.validCR + Constant.invalidCR; // total citation references within the range
        // This guard avoids dividing by zero when no references were counted. For 900 valid and
        // 100 invalid, the report shows 90.0000% and 10.0000%.
        if (totalCR > 0) {
            float valid_percentage = Constant.validCR * 100.0f / totalCR;
            float invalid_percentage = Constant.invalidCR * 100.0f / totalCR;
            String format = "%6.0f\t%6.4f%%\n";
            String valid = String.format("Valid references:    " + format, Constant.validCR, valid_percentage);
            String invalid = String.format("Invalid references:  " + format, Constant.invalidCR, invalid_percentage);
            gui.reportArea.append("\n" + valid);
            gui.reportArea.append(invalid);
        }

        AffiliationReady = true;
        geoMapItem.setEnabled(AffiliationReady);
        markersMenu.setEnabled(AffiliationReady);
        exportKMLItem.setEnabled(AffiliationReady);
        clearMarkersItem.setEnabled(AffiliationReady);

        if (ExportSpace) {
            export(citer_space);
        }

        clearMemory();

        // Each pf[j] output is read only after its thread has been joined, so the slice matrix
        // holds the finished pruning. When pf[j] is null, ccmat[j] keeps whatever process stored.
        synchronized (this) {
            // wait for the slice threads and collect their pruned matrices
            for (int j = 0; j < sections; j++) {
                if (threads[j] != null && threads[j].isAlive()) {
                    try {
                        threads[j].join();
                        System.err.println("Thread #" + threads[j].getName() + " completed.");
                    } catch (InterruptedException e) {
                        System.err.println("SolveNor(2670): " + e.getMessage());
                    }
                }
                if (pf[j] != null) {
                    ccmat[j] = pf[j].getOutput();
                }
            }
        }

        ArrayList<String>[] keys = new ArrayList[sections];
        for (int j = 0; j < sections; j++) {
            keys[j] = new ArrayList<String>();
            // A slice with no top-cited list keeps an empty key list, and nets[j] stays null.
            if (topCited[j] == null) {
                continue;
            }
            for (int i = 0; i < topCited[j].size(); i++) {
                Article a = topCited[j].elementAt(i);
                keys[j].add(a.getKey());
            }

            nets[j] = new CitationNetwork(ccmat[j], keys[j], tops[j]);
        }

        ccmat = null;
        links = null;

        clearMemory();

        long newTimer = System.currentTimeMillis();
        long time_elapsed = newTimer - resetTimer;
        gui.reportArea.append("\nRun time: " + (float) time_elapsed / 1000 + " seconds\n");

        patchProjectInfo();

        for (int s = 0; s < sections; s++) {
            // Display the overlay split in their respective slices
            if (gui.layoutSlice) {

                if (tops[s] != null) {
                    if (tops[s].length > 0) {
                        // With parallel slicing and slice pruning on, the slice network takes the
                        // Pathfinder output, replacing the matrix it was built with.
                        if (parallel) {
                            if (gui.pruneSlice) {
                                nets[s].setMat(pf[s].getOutput());
                            }
                        }

                        // the Spring class is called here
                        sp[s] = new Spring(currentProject, signature, gui.selectedRepository, gui.labelKeyTermsOnly,
                                gui.layoutTimeZone, gui.scale, s, intervals, ccsize[s], nets[s], citations[s],
                                threshold_ccv[s], tops[s], timed, sections, gui.Snapshot);
                        sp[s].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                        sp[s].start();
                    }
                } else {
                    String addition = "";
                    // When the chosen years miss the data entirely, the GUI range is reset to the
                    // data's years so a retry can find records.
                    if (data_max_year < gui.minYear || data_min_year > gui.maxYear) {
                        gui.ts.setSelectedMin(data_min_year);
                        gui.ts.setSelectedMax(data_max_year);

                        gui.minYear = data_min_year;
                        gui.maxYear = data_max_year;

                        addition = "3. The valid time frame for your data is " + data_min_year + "-" + data_max_year
                                + ".\n" + "   SolveNor has reset the range. Try again.";
                    }
                    JOptionPane.showMessageDialog(this,
                            "SolveNor found no qualified items to display.\n" + "1. Make sure that your data files indeed include\n"
                                    + "    relevant information, such as references.\n" + "2. Try again with lower thresholds.\n" + addition);
                }
            }
        } // end of sectional display

        // merged
        networks = new CitationNetworks(nets, intervals);
        networks.mergeNetworks(true);

        Article[] mergedArticles = networks.getMergedArticles(space);
        int[] counts = Article.getTCs(mergedArticles);

        // The merged network uses the merged slot threshold_ccv[sections], not a slice threshold.
        CitationNetwork mergedNetwork = networks.getMergedCitationNetwork(threshold_ccv[sections], mergedArticles);
        msize = networks.getMergedNodes().size();

        gui.reportArea.append("\nMerged network: " + "Nodes=" + msize + ", " + "Links="
                + networks.getMergedLinks().size() + "\n");

        gui.reportArea.append("Exclusion List: " + exclusionSet.size() + "\n");
        gui.reportArea.setCaretPosition(gui.reportArea.getText().length());

        if (VersionControl.PublicRelease == false) {
            if (BrokerageDetectionOn) {
                String param = "true";

                boolean betweenness_centrality = true;
                if (config != null) {
                    param = config.getValue("NodeDegreeWeighted");
                    if (param != null && param.equals("false")) {
                        betweenness_centrality = false;
                    }
                }

                brokerageDetector = new BrokerageDetection(intervals, nets, space, citer_space, projectHomePath, alpha_star, false);
            }
        }

        if (gui.pruneMerged) { // Reuse threads[sections] here.

            if (gui.pruneWithPF) {
                // The Pathfinder runs on its own thread but is joined immediately, so the merged
                // network is pruned before layout.
                pf[sections] = new Pathfinder(mergedNetwork.getMat(), false); // no multithread

                threads[sections] = new Thread(threadGroup, pf[sections], String.valueOf(sections));
                threads[sections].start();

                if (threads[sections] != null && threads[sections].isAlive()) {
                    try {
                        threads[sections].join();
                        System.err.println("Thread #" + threads[sections].getName() + " completed.");
                    } catch (InterruptedException e) {
                        System.err.println("SolveNor(2792): " + e.getMessage());
                    }
                }

                if (pf[sections] != null) {
                    mergedNetwork.setMat(pf[sections].getOutput());
                }
            }

            // When both options are on, the minimum spanning tree is computed from the Pathfinder
            // output.
            if (gui.pruneWithMST) {
                mergedNetwork.setMat(new Kruskal(mergedNetwork.getMat()).getMST());
            }
        }

        if (gui.layoutMerged) {
            // selectedRepository: PubMed, Local Data, or Citeseer
            SliceImage image = new SliceImage(currentProject, gui.selectedRepository, gui.labelKeyTermsOnly, gui.layoutTimeZone, gui.scale,
                    intervals.size(), intervals, msize, mergedNetwork, counts, threshold_ccv[sections], mergedArticles, networks.getTimed());

            if (SaveMergedSliceFiles) {
                FileOutputStream fileout;
                try {
                    // The file name carries the merged node count, for example merged250.slice, so
                    // a later run with the same count overwrites it.
                    fileout = new FileOutputStream(projectHomePath + File.separator + "merged" + msize + ".slice");
                    ObjectOutputStream out = new ObjectOutputStream(fileout);
                    out.writeObject(image);
                    out.flush();

                    out.close();
                    fileout.close();
                } catch (IOException e) {
                    System.err.println("SolveNor(2827): " + e.getMessage());
                }
            }

            exportCitationBurstsDataSet(mergedArticles);

            if (ExportMatrix) {
                exportMatrix(mergedArticles, mergedNetwork.getMat());
            }

            if (ShowViz) { // ShowViz by default
                if (mergedArticles.length > 0) {
                    patchProjectInfo();

                    Object[] options = { "Visualize", "Save As GraphML", "Cancel" };

                    // Closing this dialog returns -1, which takes the final else and returns. That
                    // skips the green button and the end-of-run message.
                    int choice = JOptionPane.showOptionDialog(this, "What's your choice?", "Your Options",
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                    if (choice == 0) {
                        // Visualize
                        msp = new Spring(currentProject, signature, gui.selectedRepository, gui.labelKeyTermsOnly, gui.layoutTimeZone, gui.scale,
                                sections, intervals, msize, mergedNetwork, counts, threshold_ccv[sections], mergedArticles, networks.getTimed(), sections, gui.Snapshot);

                        msp.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                        if (brokerageDetector != null) {
                            msp.setBrokers(brokerageDetector.getBrokers());
                        }

                        msp.start();
                    } else if (choice == 1) {
                        // save as a GraphML file
                        JOptionPane.showMessageDialog(this, "The network will be saved to the project directory of the current project.");

                        long idleTime = 1200L;
                        GraphMLWriter writer = new GraphMLWriter(signature, mergedNetwork, networks.getTimed(), mergedArticles, gui.useTerms, true, idleTime,
                                intervals);
                    } else {
                        return;
                    }

                    // These large structures are released only after Visualize or Save As GraphML;
                    // Cancel returns before this point.
                    pf = null;
                    space = null;
                    citer_space = null;
                    clearMemory();

                } else {
                    String addition = "";
                    if (data_max_year < gui.minYear || data_min_year > gui.maxYear) {
                        gui.ts.setSelectedMin(data_min_year);
                        gui.ts.setSelectedMax(data_max_year);

                        gui.minYear = data_min_year;
                        gui.maxYear = data_max_year;

                        addition = "3. The valid time frame for your data is " + data_min_year + "-" + data_max_year
                                + ".\n" + "   SolveNor has reset the range. Try again.";
                    }
                    JOptionPane.showMessageDialog(this,
                            "SolveNor found no qualified items to display.\n" + "1. Make sure that your data files indeed include\n"
                                    + "    relevant information, such as references.\n" + "2. Try again with lower thresholds.\n" + addition);
                }
            }
        }

        gui.goButton.setBackground(Color.green);

        gui.reportArea.append("Network modeling ends at " + new Date() + ".\n");
    }

    int NounPhraseWordsMin, NounPhraseWordsMax, CTSALabelType;

    Projects projects; // project info in persistent storage
    Project currentProject;

    /**
     * Static, so the signature and config outlive a run. If no current project is found, the
     * previous project's config is used again.
     */
    static Signature signature;
    static Config config;

    boolean ExportSpace = true;
    boolean ExportAbstract = false;
    boolean ExportMatrix = false;

    boolean Exclusion = false;
    boolean AffiliationReady = false;

    boolean AuthorGP = false;
    boolean AuthorED = false;

    boolean ShowViz = true;

    boolean ChineseEncoding = false;

    boolean BrokerageDetectionOn = false;

    Set<String> exclusionSet;
    Map<String, String> aliasMap;

    boolean debug = false;
    boolean parallel = true;

    static ThreadGroup threadGroup;
    /**
     * Index sections is reserved for the merged network's Pruning thread.
     */
    static Thread[] threads;

    static String version = "3.0.R5";

    // ================= Configurable Parameters =================

    GUI gui;

    static String dataPath;
    static String projectHomePath;

    static BurstManager burstMan; // burst terms

    // ================= Intermediate Data Sources =================

    File dir;
    ArrayList<Interval> intervals; // time-sliced file names and date ranges
    Map<String, Article>[] space; // sectional article space
    Map<String, Article>[] citer_space; // sectional article space (only citers)
    Map<String, Article>[] _space; // backup of sectional article space (only citers)

    // for parameters used in the spring algorithm to vary among slices according
    // to total citation counts
    int[] threshold_c, threshold_cc;
    float[] threshold_ccv;
    int msize; // merged article number
    double minBurstWeight;

    // ================= Modeling Algorithms ====================

    Vector<Article>[] topCited; // top cited references
    Pathfinder[] pf; // Pathfinder Network
    SparseDoubleMatrix2D[] ccmat; // matrix with co-occur as weight
    CitationNetwork[] nets; // networks for all sections

    CitationNetworks networks; // all networks, sectional and merged
    Article[][] tops;
    int[] ccsize;
    Set<TimedLink>[] links;

    /**
     * 0 is cosine, 1 is Dice, 2 is Jaccard; other values are treated as cosine.
     */
    public int LinkSim = 0;

    int[][] citations;
    SparseDoubleMatrix2D timed;

    // ================= Display and Post-Processing =================

    Spring msp; // Merged slice's spring visualization
    Spring[] sp; // Slices

    BrokerageDetection brokerageDetector;

    JMenu markersMenu;
    JMenuItem geoMapItem, exportKMLItem, clearMarkersItem;

    // ================= Status Variables ============================
    NetworkType networkType;

    boolean SaveMergedSliceFiles;

    boolean DataFileNameValid;

    boolean selectTopN, selectTopNpct, selectByThreshold;
    boolean selectTCInterval = false;

    int topN, topNpctCap;
    int tc_lower_bound, tc_upper_bound;

    float topNpct;

    int data_min_year = 2000, data_max_year = 2010;

    int total_record_count = 0;
    Entropy entropy;

    private float alpha_star;

    private boolean citeseer;
}
