/*
 * Builds and keeps a prefuse Tree whose nodes carry a name, a frequency, a source tag and
 * accumulated context text, with the main topic as root. Text is added one, two or three levels
 * deep through addNodeToRoot, addChild and addPredicate. Each finds an existing node by name, adds
 * to its freq, retags it as overlap when a different source arrives and appends context, or else
 * attaches new nodes. Trees can be loaded from and written to TreeML files, merged in from a
 * second Text2Belief extraction, and shown in Swing frames through TreeView or TreeMapView. init
 * must run before any add method, since it creates the columns and the root.
 */
package solvenor.viz.tree;

import solvenor.analytics.Text2Belief;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.io.DataIOException;
import prefuse.data.io.TreeMLReader;
import prefuse.data.io.TreeMLWriter;
import prefuse.util.ui.JFastLabel;
import prefuse.util.ui.JSearchPanel;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

public class TreeBuilder {

    /**
     * Replaced as a whole by init and by a successful loadTree; viewTree and viewTreeMap read
     * whatever tree is current when they are called.
     */
    Tree tree;			//<- backing data structure
    TreeView tview; 	//<- visualization

    /**
     * Becomes the root node's name in init, and addSecondary compares it with "Concepts" and
     * "Predicates" to choose how a second source is merged.
     */
    String treename; 	//<-main topic
    String SID; 		// papers preferred instead of sid
    String sourcePath; 	// papers preferred instead of source directory
    /**
     * Handed to Text2Belief in addSecondary; the two-argument constructor always leaves it at 1.
     */
    int sourceType=1; 	//0. SID 1. path (default)

    /**
     * Values written to the "source" column: callers pass primary or secondary, and overlap
     * replaces a node's tag whenever a later addition brings a different tag; addTree and
     * addPredicateTree always pass secondary.
     */
    public static final String primary = "p";
    public static final String secondary = "s";
    public static final String overlap = "z";

    /**
     * Reset at the start of every writeTree call, so saveTree can read it straight after its own
     * call.
     */
    private boolean writeFailed;	// set when the last writeTree call did not store the file

    /**
     * Combining results from 2 document sources
     *
     * @param mainTopic the name of the topic, such as Adversity Quotient or Key
     * Performance Indicators
     * @param SID is the preferred specification of a document (or a subset)
     * defined by a search query
     */
    public TreeBuilder(String mainTopic, String SID) {
        // SID ends up both in the field and, through init, as the root node's source value.
        sourceType = 1;
        this.treename = mainTopic;
        this.SID = SID;
        init();
    }

    /**
     *
     * @param sourceFormat
     * @param mainTopic
     * @param source could be a SID or a description of the source (e.g.,
     * EBSCO)
     */
    public TreeBuilder(int sourceFormat, String mainTopic, String source) {
        // The source string is kept in the SID field, so it also becomes the root's source value.
        this.sourceType = sourceFormat;
        this.treename = mainTopic;
        this.SID = source;
        init();
    }

    /**
     * Columns must be declared before any setString or setInt on a node; calling init again
     * discards the current tree and starts a fresh one holding only the root.
     */
    public void init() {
        tree = new Tree();
        tree.addColumn("name", String.class);	  // <-the name of a concept/phrase
        tree.addColumn("freq", int.class);		  // <-the number of appearances in the corpus
        tree.addColumn("source", String.class); // <-origin
        tree.addColumn("context", String.class); // <- how the concept/phrase is used in text

        Node root = tree.addRoot();
        root.setString("name", treename);
        root.setInt("freq", 1);
        root.setString("source", SID);
        root.setString("context", "");
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSID() {
        return SID;
    }

    /**
     * Scans every node, not only children of the root, and uses the first one named parent: its
     * freq grows by freq and its direct child named child is accumulated or created. Example on a
     * fresh tree: addChild("A","B",2,"p","x") makes root→A(2,p)→B(2,p,"x\n"); then
     * addChild("A","B",3,"s",null) gives A freq 5 and B freq 5, both tagged overlap, with B's
     * context unchanged.
     */
    public void addChild(String parent, String child, int freq, String source, String context) {

        // A null context turns into an empty string, so nothing is appended; any other context is
        // stored as one line ending in a newline.
        String neighbours = (context == null) ? "" : context + "\n";

        boolean foundParent = false, foundChild = false;
        Iterator iter = tree.nodes();
        for (int count = 0; iter.hasNext(); count++) {
            Node n = (Node) iter.next();
            // Every visited node needs a non-null name, and a matched node a non-null source, for
            // the equals calls below to work.
            String nodeName = n.getString("name");
            int nodeFreq = n.getInt("freq");
            if (nodeName.equals(parent)) {
                foundParent = true;
                n.setInt("freq", nodeFreq + freq);
                String prevSource = n.getString("source");
                // Once a node is tagged overlap, any later p or s differs from it, so the tag
                // stays overlap.
                if (!prevSource.equals(source)) {
                    n.setString("source", overlap);
                }
                int ncount = n.getChildCount();
                Node childNode;
                for (int i = 0; i < ncount; i++) {
                    childNode = n.getChild(i);
                    if (childNode.getString("name").equals(child)) {
                        foundChild = true;

                        // adjust freq and source
                        childNode.setInt("freq", childNode.getInt("freq") + freq);
                        prevSource = childNode.getString("source");
                        if (!prevSource.equals(source)) {
                            childNode.setString("source", overlap);
                        }

                        if (neighbours.length() > 0) {
                            String prevcontext = childNode.getString("context");
                            childNode.setString("context", prevcontext + neighbours);
                        }
                        break;
                    }
                }
                // A new child starts with this call's freq, source and context rather than with
                // anything from the parent.
                if (!foundChild) {
                    childNode = tree.addChild(n);
                    childNode.setString("name", child);
                    childNode.setInt("freq", freq);
                    childNode.setString("source", source);
                    childNode.setString("context", neighbours);
                    foundChild = true;
                }
                break;	// only the first matching parent is used
            }
        }

        // When no parent matched, foundChild is still false, so this runs exactly when the parent
        // name is absent; the new parent gets no context value here.
        if (!foundParent & !foundChild) {
            Node pn = tree.addChild(tree.getRoot());
            pn.setString("name", parent);
            pn.setInt("freq", freq);
            pn.setString("source", source);

            Node cn = tree.addChild(pn);
            cn.setString("name", child);
            cn.setInt("freq", freq);
            cn.setString("source", source);
            cn.setString("context", neighbours);
        }
    }// end of addChild

    /**
     * Add a predicate tree into the existing tree, adding or accumulating the
     * frequency count for indicative words
     *
     * @param parent - e.g., gene
     * @param child - e.g., activate
     * @param grand - e.g., TRx3
     * @param freq - how many times the gene activates TRx3
     * @param source - where the predicate comes from
     */
    public void addPredicate(String parent, String child, String grand, int freq, String source, String context) {

        // Works like addChild one level deeper: the first node named parent is updated, its child
        // named child is accumulated or created, and beneath that the node named grand. Adding
        // ("gene","activate","TRx3",2) with source p and then again with s leaves all three nodes
        // at freq 4 and tagged overlap.
        String neighbours = (context == null) ? "" : context + "\n";

        boolean foundParent = false, foundChild = false, foundGrand = false;
        Node n, p, c, grandchild;
        Iterator iter = tree.nodes();
        for (int count = 0; iter.hasNext(); count++) {
            n = (Node) iter.next();
            String nodeName = n.getString("name");
            int nodeFreq = n.getInt("freq");
            if (nodeName.equals(parent)) {
                foundParent = true;
                n.setInt("freq", nodeFreq + freq);
                String prevSource = n.getString("source");
                if (!prevSource.equals(source)) {
                    n.setString("source", overlap);
                }

                int ncount = n.getChildCount();
                Node childNode;
                for (int i = 0; i < ncount; i++) {
                    childNode = n.getChild(i);
                    // Children are checked for null before their names are read, here and in the
                    // grandchild loop.
                    if (childNode != null && childNode.getString("name").equals(child)) {
                        foundChild = true;

                        // adjust freq and source
                        childNode.setInt("freq", childNode.getInt("freq") + freq);
                        prevSource = childNode.getString("source");
                        if (!prevSource.equals(source)) {
                            childNode.setString("source", overlap);
                        }

                        if (neighbours.length() > 0) {
                            String prevcontext = childNode.getString("context");
                            childNode.setString("context", prevcontext + neighbours);
                        }

                        int ncount2 = childNode.getChildCount();
                        Node grandnode;
                        for (int j = 0; j < ncount2; j++) {
                            grandnode = childNode.getChild(j);
                            if (grandnode != null && grandnode.getString("name").equals(grand)) {
                                foundGrand = true; // <- found the grand child
                                // adjust the grandchild's freq and source
                                grandnode.setInt("freq", grandnode.getInt("freq") + freq);
                                prevSource = grandnode.getString("source");
                                if (!prevSource.equals(source)) {
                                    grandnode.setString("source", overlap);
                                }
                                if (neighbours.length() > 0) {
                                    String prevcontext = grandnode.getString("context");
                                    grandnode.setString("context", prevcontext + neighbours);
                                }
                                break;
                            }
                        }

                        // Reached only when the child exists but has no grandchild of that name,
                        // so just one node is added.
                        if (!foundGrand) { // grandchild not found
                            grandchild = tree.addChild(childNode);
                            grandchild.setString("name", grand);
                            grandchild.setInt("freq", freq);
                            grandchild.setString("source", source);
                            grandchild.setString("context", neighbours);
                            foundGrand = true;
                        }
                        break;
                    }
                }
                // A newly created child always gets its grandchild at once, both with this call's
                // freq, source and context.
                if (!foundChild) { // child not found
                    c = tree.addChild(n);
                    c.setString("name", child);
                    c.setInt("freq", freq);
                    c.setString("source", source);
                    c.setString("context", neighbours);
                    foundChild = true;

                    // creat grand
                    grandchild = tree.addChild(c);
                    grandchild.setString("name", grand);
                    grandchild.setInt("freq", freq);
                    grandchild.setString("source", source);
                    grandchild.setString("context", neighbours);
                    foundGrand = true;
                }
                break; //stop here
            }
        }

        // As in addChild, this reduces to the parent name being absent; a whole parent, child and
        // grandchild chain is then hung under the root.
        if (!foundParent & !foundChild && !foundGrand) {
            p = tree.addChild(tree.getRoot());
            p.setString("name", parent);
            p.setInt("freq", freq);
            p.setString("source", source);

            c = tree.addChild(p);
            c.setString("name", child);
            c.setInt("freq", freq);
            c.setString("source", source);
            c.setString("context", neighbours);

            // creat grand
            grandchild = tree.addChild(c);
            grandchild.setString("name", grand);
            grandchild.setInt("freq", freq);
            grandchild.setString("source", source);
            grandchild.setString("context", neighbours);
        }
    }

    /**
     * Hyphens become spaces before both the length check and the lookup, so "e-mail" and "e mail"
     * meet in one node. "ab" is dropped for being shorter than 3 characters, while "a-b" becomes
     * "a b" and is kept.
     */
    public void addNodeToRoot(String node, int freq, String source, String context) {
        String newnode = node.replaceAll("-", " "); // get rid of compound word

        if (newnode.length() < 3) { // do not include ones with too tiny
            return;
        }

        boolean foundExisting = false;
        // The lookup covers every node including the root, so a term equal to the topic name adds
        // to the root's freq instead of creating a child.
        Iterator iter = tree.nodes();
        for (int count = 0; iter.hasNext(); count++) {
            Node n = (Node) iter.next();
            String nodeName = n.getString("name");
            int nodeFreq = n.getInt("freq");
            if (nodeName.equals(newnode)) {
                foundExisting = true;
                n.setInt("freq", nodeFreq + freq);
                String prevSource = n.getString("source");
                if (!prevSource.equals(source)) {
                    n.setString("source", overlap);
                }
                // A null context leaves the stored context as it is; otherwise one line with a
                // trailing newline is appended.
                if (context != null) {
                    String prevcontext = n.getString("context");
                    n.setString("context", prevcontext + context + "\n");
                }
                break;
            }
        }

        // New terms always go directly under the root, whatever depth same-named nodes might have
        // elsewhere.
        if (!foundExisting) {
            Node n = tree.addChild(tree.getRoot());
            n.setString("name", newnode);
            n.setInt("freq", freq);
            n.setString("source", source);
            if (context != null) {
                n.setString("context", context + "\n");
            }
        }
    }

    /**
     * Returns silently, keeping the current tree, unless the name ends in ".xml" and the file
     * exists. A read failure is logged and also keeps the current tree. The add methods expect the
     * loaded tree to carry the name, freq, source and context columns.
     */
    public void loadTree(File f) {
        String name = f.getName();
        if (!name.endsWith(".xml") || !f.exists()) {
            return;
        }

        TreeMLReader treereader = new TreeMLReader();
        try {
            tree = (Tree) treereader.readGraph(f.getAbsolutePath());
        } catch (DataIOException ex) {
            Logger.getLogger(TreeBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void saveTree() {
        if (sourcePath == null || sourcePath.equals("")) {
            // Default folder is .solvenor under the user's home; it also becomes the remembered
            // path.
            sourcePath = System.getProperty("user.home") + File.separator + ".solvenor";
        }
        // The root's name gives the suggested file name, so a topic "KPI" with no path set
        // proposes KPI.xml inside the .solvenor folder.
        String root = tree.getRoot().getString("name");
        JFileChooser jfc = new JFileChooser(sourcePath);
        jfc.setDialogTitle("Specify Where to Save the Current Tree");
        jfc.setSelectedFile(new File(sourcePath + File.separator + root + ".xml"));
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Only CANCEL_OPTION is treated as a refusal; any other result proceeds with the chosen
        // file.
        boolean confirm = (JFileChooser.CANCEL_OPTION != jfc.showSaveDialog(null));
        if (!confirm) {
            JOptionPane.showMessageDialog(null, "No file specified. Abort!");
            return;
        }
        // The chosen file is split into folder and base name: "/home/u/.solvenor/KPI.xml" gives
        // "/home/u/.solvenor" and "KPI". A bare name with no parent folder gives null, which
        // writeTree replaces with the .solvenor folder.
        File dir = jfc.getSelectedFile();
        // writeTree appends .xml itself, so a chosen name ending in .xml is passed without it.
        writeTree(dir.getParent(), dir.getName().replaceFirst("\\.xml$", ""));
        // writeFailed describes only the writeTree call just made, because writeTree clears it
        // first.
        if (writeFailed) {
            JOptionPane.showMessageDialog(null, "The tree could not be saved to " + dir.getAbsolutePath() + ".");
            return;
        }
        JOptionPane.showMessageDialog(null, "The tree has been saved to " + dir.getAbsolutePath() + ".");
    }

    /**
     * root is the target folder and treename the file's base name, with ".xml" appended. A null
     * folder means <user.home>/.solvenor, created with mkdirs when missing; if that fails,
     * writeFailed is set and nothing is written. writeTree(null, "Concepts") writes
     * <user.home>/.solvenor/Concepts.xml, and a non-null folder is used as given.
     */
    public void writeTree(String root, String treename) {
        File wbf = null;
        writeFailed = false;
        if (root == null) {
            root = System.getProperty("user.home") + File.separator + ".solvenor";
            wbf = new File(root);
            if (!wbf.exists()) {
                if (!wbf.mkdirs()) {
                    writeFailed = true;
                    return;
                }
            }
        }

		//Store tree into treeML file
        try {
            // Any exception while opening or writing the file is caught below, reported on stderr
            // and recorded in writeFailed.
            File tmp = new File(root + File.separator + treename + ".xml");
            FileOutputStream out = new FileOutputStream(tmp);
            TreeMLWriter tw = new TreeMLWriter();
            tw.writeGraph(tree, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            System.err.println("TreeBuilder(229): " + ex.getMessage());
            writeFailed = true;
        }
    }

    public Tree getTree() {
        return this.tree;
    }

    /**
     * One pass that removes each node having no children at the moment it is visited and counts
     * the removals. Whether a parent emptied during the pass is removed too depends on whether the
     * iteration reaches it after its last child.
     */
    public int pruneTree() {
        int numOfRemoval = 0;
        int count = 0;
        Iterator it = tree.nodes();
		//Remove all the nodes without any children
        for (Node n; it.hasNext(); count++) {
            n = (Node) it.next();
            if (n.getChildCount() == 0) {
                tree.removeNode(n);
                numOfRemoval++;
            }
        }
        return numOfRemoval;
    }

    /**
     * TreeBuilder uses this method to construct a tree structure that can be
     * displayed using tview.
     *
     * @param isMerging if true, open the added tree and merge; otherwise, open from
     * a tree file
     */
    public void viewTree(boolean isMerging) {
        // Each call builds a new TreeView and a new frame, so the merge started from addSecondary
        // opens another window. The title shows node and edge counts taken at this moment.
        tview = new TreeView(tree, "name", isMerging);

        int elen = tree.getEdgeCount();
        int vlen = tree.getNodeCount();
        JFrame frame = new JFrame("TextHopper:  N=" + vlen + ", E=" + elen);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        final JEditorPane infoArea = new JEditorPane();
        infoArea.setEditable(false);
        infoArea.setPreferredSize(new Dimension(1200, 100));
        infoArea.setContentType("text/html");

        tview.addControlListener(new ControlAdapter() {
            // Hover and click do the same thing: show the node's context in lower case, or "[freq]
            // name" when there is none, with each literal occurrence of the name wrapped in a
            // yellow span. Pattern.quote and quoteReplacement keep regex characters and '$' in the
            // name literal, and a failure leaves the previous text in place.
            public void itemEntered(VisualItem item, MouseEvent e) //<- tooltip
            {
                String name = item.getString("name");

                String context = item.getString("context");
                String content = "[" + item.getInt("freq") + "] " + name + "\n";
                if (context != null) {
                    content = context.toLowerCase();
                }
                try {
                    infoArea.setText("<html><body>" + content.replaceAll(Pattern.quote(name), Matcher.quoteReplacement("<span style=\"background-color:yellow\">" + name + "</span>")) + "</body></html>");
                } catch (Exception ex) {
                    // do nothing
                }
            }

            public void itemExited(VisualItem item, MouseEvent e) {
            }

            public void itemClicked(VisualItem item, MouseEvent e) //<- a single click
            {
                String name = item.getString("name");
                String context = item.getString("context");
                String content = "[" + item.getInt("freq") + "] " + name + "\n";

                if (context != null) {
                    content = context.toLowerCase();
                }

                try {
                    infoArea.setText("<html><body>" + content.replaceAll(Pattern.quote(name), Matcher.quoteReplacement("<span style=\"background-color:yellow\">" + name + "</span>")) + "</body></html>");
                } catch (Exception ex) {
                    // do nothing
                }
            }
        });

        // Runs addSecondary, which merges a second extraction into this tree and then opens a
        // fresh view of it.
        JButton addAction = new JButton("Add New Source");
        addAction.setToolTipText("Select additional files, extract text patterns and show merged results");
        addAction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // add secondary results
                addSecondary();
            }
        });

        JButton saveAction = new JButton("Save Tree");
        saveAction.setToolTipText("Save the currently displayed tree to an XML file");
        saveAction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                saveTree();
            }
        });

        // The three labels carry the colours for Source 1, Source 2 and their overlap, matching
        // the primary, secondary and overlap tags.
        JPanel legendPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JLabel legendLabel = new JLabel("Legend: ");
        JLabel primaryLabel = new JLabel(" Source 1 ");
        primaryLabel.setOpaque(true);
        primaryLabel.setBackground(new Color(255, 175, 175));
        JLabel secondaryLabel = new JLabel(" Source 2 ");
        secondaryLabel.setOpaque(true);
        secondaryLabel.setBackground(new Color(175, 255, 175));
        JLabel overlapLabel = new JLabel(" 1 + 2 ");
        overlapLabel.setOpaque(true);
        overlapLabel.setBackground(new Color(255, 255, 175));
        legendPanel.add(addAction);
        legendPanel.add(saveAction);
        legendPanel.add(legendLabel);
        legendPanel.add(primaryLabel);
        legendPanel.add(secondaryLabel);
        legendPanel.add(overlapLabel);

        // Shows sourcePath as it is when the view is built, which is null until setSourcePath or
        // saveTree has set it.
        JTextField pathField = new JTextField(50);
        pathField.setEditable(false);
        pathField.setText(sourcePath);

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        topPanel.add(new JLabel("Current Source: "));
        topPanel.add(pathField);
        topPanel.add(legendPanel);

        JPanel upperPanel = new JPanel(new BorderLayout());
        upperPanel.add(topPanel, BorderLayout.NORTH);
        upperPanel.add(new JScrollPane(infoArea), BorderLayout.CENTER);

        JPanel tviewPanel = new JPanel(new BorderLayout());
        tviewPanel.add(upperPanel, BorderLayout.NORTH);
        tviewPanel.add(tview, BorderLayout.CENTER);

        frame.setContentPane(tviewPanel);
        frame.setSize(1200, 860);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Allow users to select a source SID and add to the current tree
     */
    public void addSecondary() {

        // The second extraction runs with this builder's sourceType and the secondary tag, with
        // statistical control enabled before extract and buildConceptTree. The topic name then
        // chooses the merge: "Concepts" goes through addTree, "Predicates" through
        // addPredicateTree, and any other name merges nothing. A null builder from Text2Belief
        // only brings up a message.
        Text2Belief t2b = new Text2Belief(this.sourceType, TreeBuilder.secondary);
        // controlling fringes
        t2b.setStatisitcsEnabled(true); // using statistical significance control to remove fringes
        t2b.extract(null, System.getProperty("user.home"));
        t2b.buildConceptTree(true);

        if (treename.equals("Concepts")) {
            TreeBuilder ktb = t2b.getConceptTreeBuilder();
            if (ktb != null) {
                addTree(ktb.getTree());
                viewTree(true);
            } else {
                JOptionPane.showMessageDialog(null, "Hmm, you probably didn't use it properly.");
            }
        } else if (treename.equals("Predicates")) {
            TreeBuilder ptb = t2b.getPredicateTreeBuilder();
            if (ptb != null) {
                addPredicateTree(ptb.getTree());
                viewTree(true);
            } else {
                JOptionPane.showMessageDialog(null, "Hmm, you probably didn't use it properly.");
            }
        }
    }

    /**
     * The parameter hides the tree field; nodes of the argument are read and nodes of this.tree
     * are changed. Each parent-child edge becomes one addChild call with the child's freq and
     * context and the secondary tag. Example: an incoming Concepts→A(3) where this root is also
     * named "Concepts" finds the root by name, adds 3 to its freq and accumulates A beneath it, so
     * a parent gains freq once per incoming child.
     */
    public void addTree(Tree tree) {
        String parent;
        int numOfChildren;
        Node n, child;

        Iterator iter = tree.nodes();
        for (int count = 0; iter.hasNext(); count++) {
            n = (Node) iter.next();
            parent = n.getString("name");
            int freq = n.getInt("freq");
            numOfChildren = n.getChildCount();
            for (int i = 0; i < numOfChildren; i++) {
                child = n.getChild(i);
                addChild(parent, child.getString("name"), child.getInt("freq"), TreeBuilder.secondary, child.getString("context"));
            }
        }
    }

    /**
     * Adding a predicate tree with 3 levels
     *
     * @param tree
     */
    public void addPredicateTree(Tree tree) {
        // Only paths exactly three levels below the incoming root are copied: each grandchild
        // becomes one addPredicate call with its own freq and context, so parent and child counts
        // come from the sum of their grandchildren. The incoming root's name is ignored, and a
        // failing call is reported and skipped without stopping the loop.
        String parent, child, grandchild;
        int freq;
        Node p, c, gc;

        Node root = tree.getRoot();

        int numOfParents = root.getChildCount();

        for (int count = 0; count < numOfParents; count++) {
            p = root.getChild(count);

            parent = p.getString("name");

            int numOfChildren2 = p.getChildCount();
            for (int j = 0; j < numOfChildren2; j++) {
                c = p.getChild(j);
                child = c.getString("name");

                int numOfChildren3 = c.getChildCount();
                for (int k = 0; k < numOfChildren3; k++) {
                    gc = c.getChild(k);
                    grandchild = gc.getString("name");
                    freq = gc.getInt("freq");

                    try {
                        addPredicate(parent, child, grandchild, freq, TreeBuilder.secondary, gc.getString("context"));
                    } catch (Exception ex) {
                        System.err.println("TreeBuilder(671): addPredicate");
                    }
                }
            }
        }
    }

    /**
     * Opens a separate treemap frame over the current tree with "name" as the label field. The
     * search panel is built from the view's own search query, and the title label shows the
     * hovered node's name and is cleared when the pointer leaves.
     */
    public void viewTreeMap() {
        Tree t = tree;
        TreeMapView ttview = new TreeMapView(t, "name");

        // create a new JSearchPanel
        JSearchPanel search = ttview.getSearchQuery().createSearchPanel();
        search.setShowResultCount(true);
        search.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));

        final JFastLabel title = new JFastLabel("                 ");
        title.setPreferredSize(new Dimension(350, 20));
        title.setVerticalAlignment(SwingConstants.BOTTOM);
        title.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        ttview.addControlListener(new ControlAdapter() {
            public void itemEntered(VisualItem item, MouseEvent e) {
                title.setText(item.getString("name"));
            }

            public void itemExited(VisualItem item, MouseEvent e) {
                title.setText(null);
            }
        });

        Box box = UILib.getBox(new Component[]{title, search}, true, 10, 3, 0);

        JPanel pp = new JPanel(new BorderLayout());
        pp.add(ttview, BorderLayout.CENTER);
        pp.add(box, BorderLayout.SOUTH);

        UILib.setColor(pp, Color.BLACK, Color.GRAY);

        JFrame frame = new JFrame("p r e f u s e  |  t r e e m a p");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setContentPane(pp);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
} //TreeBuilder
