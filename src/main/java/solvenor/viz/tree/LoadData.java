package solvenor.viz.tree;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.io.TreeMLWriter;

/**
 * Load the Graduate Genealogy and the DKE information into prefuse.data.Tree
 * for further visualization.
 */
public class LoadData {

    // three mgp data files
    String d1 = "mgp_1_1.tab";
    String d2 = "mgp_1_2.tab";
    String d3 = "mgp_1_3.tab";
    String dke = "C:/temp/dke-small.txt";

    Tree tree;
    /**
     * Keyed by the year string exactly as read, so " 1990" and "1990" land in different buckets;
     * the TreeMap orders them as text, and tree building follows that order.
     */
    Map<String, Set<Advisory>> trunk;

    boolean includeYear;
    /**
     * Inclusive bounds on the parsed year; a record is kept only when min <= year <= max.
     */
    int min, max;

    public LoadData(int min, int max, boolean includeYear) {
        this.min = min;
        this.max = max;
        this.includeYear = includeYear;

        trunk = new TreeMap<String, Set<Advisory>>();

        // -- create a new tree and assign name to the root -----------------------
        tree = new Tree();
        tree.addColumn("name", String.class);
        Node root = tree.addRoot();

        // Always true here, so the root is named "DKE" and only the DKE file is read.
        boolean isDKE = true;
        if (isDKE) {
            root.setString("name", "DKE");
        } else {
            root.setString("name", "MGP");
        }

        // Now read data from the specified file
        read(dke, isDKE);

        // Must follow read: buildTree only walks what read put into trunk, so an empty trunk gives
        // a tree with just the root.
        buildTree();
        // Writes out.xml in the working directory; an existing file is overwritten.
        writeTree();
    }

    public void read(String file, boolean isDKE) {
        // read in data from the data files
        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);

            String[] parts;
            Advisory advisory = null;
            String line = null;

            // Only MGP files carry a header line; DKE lines are all data from the first.
            if (!isDKE) {
                // ignore the header line
                br.readLine();
            }

            while ((line = br.readLine()) != null) {
                parts = line.split("\t");
                if (isDKE) {
                    // if it is from DKE
                    advisory = new Advisory();
                    // A DKE line needs at least four tab fields; column 2 is skipped, and a
                    // shorter line is reported and skipped.
                    if (parts.length < 4) {
                        System.err.println("LoadData: Invalid data:\t" + line);
                        continue;
                    }
                    advisory.setAdvisee(parts[0]); // adviseeID
                    advisory.setYear(parts[1]); // g_year
                    advisory.setAdvisor(parts[3]); // advisorID
                } else {
                    // it is from MGP
                    if (parts.length > 4) {
                        advisory = new Advisory();
                        advisory.setAdvisee(parts[0]);
                        advisory.setDegree(parts[1]);
                        advisory.setYear(parts[2]);
                        advisory.setThesis(parts[3]);
                        advisory.setAdvisor(parts[4]);
                        // A sixth column is optional; with seven or more fields the school is left
                        // null.
                        if (parts.length == 6) {
                            advisory.setSchool(parts[5]);
                        }
                    } else {
                        System.err.println("LoadData(110): Invalid data:\t" + line);
                        continue;
                    }
                }

                // A blank or non-numeric year throws NumberFormatException, which the IOException
                // handler does not catch, so reading stops and the exception escapes.
                int year = Integer.parseInt(advisory.getYear().trim());
                if (year <= max && year >= min) {
                    Set<Advisory> reserve;
                    if (trunk.containsKey(advisory.getYear())) {
                        reserve = trunk.get(advisory.getYear());
                    } else {
                        reserve = new HashSet<Advisory>();
                    }
                    reserve.add(advisory);
                    // Putting the set back is harmless when it came from the map and needed when
                    // it was just created.
                    trunk.put(advisory.getYear(), reserve);
                }
            }
            br.close();
            fr.close();
        } catch (IOException e) {
        }
    }// read

    /**
     * Every record adds fresh nodes, so one advisee with two advisors appears twice and repeated
     * records add duplicate leaves.
     */
    public void buildTree() {
        String advisee = null;
        String year = null;
        String advisor = null;

        for (Iterator keys = trunk.keySet().iterator(); keys.hasNext(); ) {
            year = (String) keys.next();
            Set set = trunk.get(year);
            if (set.size() > 0) {
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    // get advisor->advisee
                    Advisory advisory = (Advisory) it.next();
                    advisor = advisory.getAdvisor();
                    advisee = advisory.getAdvisee();

                    Iterator iter = tree.nodes();
                    boolean find = false;
                    // Linear scan over all nodes for each record, so building grows with nodes
                    // times records.
                    for (int count = 0; iter.hasNext(); count++) {
                        Node n = (Node) iter.next();
                        /* 0 -- is the first column (name) */
                        if (n.getString(0).equals(advisor)) {
                            find = true; // advisor is found in the tree
                            Node child;
                            // With includeYear each record gets its own year node, so an advisor
                            // with two graduates in one year gets two year nodes.
                            if (includeYear) { // include a year node between advisor and advisee
                                child = tree.addChild(n);
                                child.setString("name", year);
                                child = tree.addChild(child);
                            } else {
                                child = tree.addChild(n);
                            }
                            child.setString("name", advisee);
                            break;
                        }
                    }
                    if (!find) { // advisor not yet in the tree: attach it to the root
                        Node child = tree.addChild(tree.getRoot());
                        child.setString("name", advisor);
                        if (includeYear) { // include a year node between advisor and advisee
                            child = tree.addChild(child);
                            child.setString("name", year);
                            child = tree.addChild(child);
                        } else {
                            child = tree.addChild(child);
                        }
                        child.setString("name", advisee);
                    }
                } // for set
            }
        } // for keys
    }

    public void writeTree() {
		/* Store tree into treeML file */
        try {
            FileOutputStream out = new FileOutputStream("out.xml");
            TreeMLWriter tw = new TreeMLWriter();
            tw.writeGraph(tree, out);
            out.flush();
            out.close();
        } catch (Exception e) {
        }
    }

    public Tree getTree() {
        return tree;
    }

}
