/*
 * Builds the main Swing panel of the analysis tool. The left side is a console with data-source
 * tabs, run buttons, memory read-outs, and status and report text areas. The right side is a
 * control panel for time slicing, term sources, node types and links, node selection, thresholds,
 * pruning and layout. Settings live in this panel's fields, and most widget listeners write each
 * change straight into them, so other code reads settings through the getters or the public fields
 * rather than from the widgets. The three threshold arrays are kept in step with their sliders and
 * spinners (or read-only fields) by listeners that push values back and forth. resetValues() fills
 * fields with defaults and can run before any widget exists, while resetValues(Signature), the two
 * demo presets and resetGUI() push fields into widgets and need a finished constructor.
 */
package edu.rendanor.solvenor.gui;

import solvenor.metrics.Entropy;

import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.data.citeseer.CiteSeerPanel;
import edu.rendanor.solvenor.data.pubmed.PubMedSearch;
import edu.rendanor.solvenor.event.MyItemListener;
import edu.rendanor.solvenor.event.TabbedPaneChangeListener;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.util.FileSplit;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerModel;
import javax.swing.ToolTipManager;

public class GUI extends JPanel {

    /**
     * Source tabs in the console; getSelectedTabIndex reports its selected index.
     */
    JTabbedPane tabsMain;
    JPanel consolePanel, consoleP1, consoleP2, consoleP3, consoleP4, controlPanel, timeSlicePanel, thresholdPanel, modelPanel, prunePanel, layoutPanel;
    JComboBox formatBox;
    /**
     * Each threshold kind has three vertical sliders, one per column, each ranging from 0 to 100.
     */
    JSlider minYearSlider, maxYearSlider, slicingSlider, fcSlider[], fccSlider[], fccvSlider[];
    public JRadioButton cosineRB, diceRB, jaccardRB, sliceRB, rangeRB, acaRB, dcaRB, jcaRB, paperRB, coaRB, termRB, notermRB, burstRB, nounphraseRB, descRB,
                        wcRB, orgRB, countryRB, clusterViewRB, timezoneViewRB, grantRB;
    public JCheckBox pfCHKBX, mstCHKBX, sliceCHKBX, mergeCHKBX, layoutSliceCHKBX, layoutMergedCHKBX, tcCHKBX, wordsTICHKBX, wordsDECHKBX, wordsIDCHKBX, wordsABCHKBX, ShowCntCHKBX, ShowSimCHKBX;
    /**
     * The fcField, fccField and fccvField arrays are created only when useSpinner is false;
     * otherwise they stay null.
     */
    public JTextField totalMemField, usedMemField, dirField, minYearField, maxYearField, burstWeightField, sliceField, fcField[], fccField[], fccvField[], freqField;
    /**
     * Created only when useSpinner is true; each spinner wraps the model at the same index of the
     * model arrays below, and resetGUI sets those models directly.
     */
    JSpinner fcSpinners[], fccSpinners[], fccvSpinners[];
    SpinnerModel fcSpinnersModel[], fccSpinnersModel[], fccvSpinnersModel[];
    public JButton searchButton, browseButton, goButton, stopButton, resetButton, infovisDemo, nextButton, burstButton, superstringDemo,
                   entropyButton, getTCDistributionButton;
    /**
     * Status and report areas are read-only; resetGUI clears both and turns line wrapping on.
     */
    public JTextArea statusArea, reportArea, pruningArea, tcDistributionArea;
    /**
     * Holds the selected year range and slice length; both resetValues methods read minYear,
     * maxYear and sliceLength back from it.
     */
    public TimeSlicer ts;
    /**
     * Supplies the link similarity through getLinkSim and the slicing mode read by both
     * resetValues methods.
     */
    public ModelPanel linkPanel;

    public Color backgroundColor;
    /**
     * Node-selection tabs; getNodeSectionMode returns the title of the selected one.
     */
    public JTabbedPane node_selection;
    public JTextField topN_field, topNpct_field, topNpctCap_field, tcLow_field, tcHigh_field;
    String version;

    /**
     * fc, fcc and fccv each hold three threshold columns at indices 0 to 2, which resetGUI and the
     * listeners always index, so each array needs at least three entries. scale is set to 1 on
     * every reset.
     */
    public int minYear, maxYear, sliceLength, scale, fc[], fcc[], fccv[];
    /**
     * Mirrors of the node-selection text fields. The getters re-read the fields, so these ints can
     * lag behind typed text until Enter is pressed or a getter runs.
     */
    int topN, topNpctCap, tcLow, tcHigh;
    float topNpct;
    /**
     * Set true by the Reset button and never cleared in this class; isResetRequested exposes it.
     */
    public boolean resetRequested;

    /**
     * Flags read through the getters. tallyByRange is always assigned as the opposite of
     * tallyBySlice. selectTCInterval starts false and changes only through setTCInterval.
     */
    public boolean pruneWithPF, pruneWithMST, pruneSlice, pruneMerged, layoutTimeZone,
                   labelKeyTermsOnly, layoutSlice, layoutMerged, tallyBySlice, tallyByRange, burstDetection, useTerms,
                   wordsTI, wordsDE, wordsID, wordsAB, ShowSim, ShowCnt, selectTCInterval;
    private final edu.rendanor.solvenor.data.citeseer.CiteSeerPanel    citeseerTab;
    private final edu.rendanor.solvenor.data.citeseer.CiteSeerPanel    LocalDBTab;
    /**
     * Static, so shared by every instance; selectedRepository starts at its first entry.
     */
    public static String[] onlineRepositories = new String[] {"PubMed",
                                                            "ACM Digital Library", "NSF Awards",
                                                            "NCPTSD - PILOT"
                                                            };
    public String selectedRepository = onlineRepositories[0];
    PubMedSearch pubmed;
    public Projects projects;

    /**
     * True while the static cluster view is chosen and false while the animated view is chosen;
     * the two view radio button listeners keep it that way.
     */
    public boolean Snapshot = true;
    /**
     * Fixed once the constructor runs. True builds spinners and their models; false builds
     * read-only text fields instead. Every method then branches on it to reach whichever set
     * exists.
     */
    boolean useSpinner = true;

    /**
     * Holds null, "SPLIT_FILES" or "REFRESH". nounphraseRB_action sets it and POS_Process acts on
     * it. It is not cleared after use, so a later POS_Process call repeats the last step while
     * terms are on.
     */
    public String POS_Instructions = null;

    public CiteSeerPanel getCiteseerTab() {
        return citeseerTab;
    }

    public CiteSeerPanel getLocalDBTab() {
        return LocalDBTab;
    }

    public int getMinYear() {
        return minYear;
    }

    public int getMaxYear() {
        return maxYear;
    }

    /**
     * Stores high as the upper TC bound and shows it in its text field. getTC_High() re-reads that
     * field, so the field text is what later reads see.
     */
    public void getTC_High(int high) {
        tcHigh = high;
        tcHigh_field.setText(String.valueOf(high));
    }

    /**
     * Set GUI default parameters for infovis demo
     */
    public void setInfoVisValues() {
        // Only fields change here. resetGUI at the end copies the checkbox and threshold values
        // into widgets, while the years and slice length stay in the fields and are reported by
        // the getters.
        minYear = 1985;
        maxYear = 2003;
        sliceLength = 1;
        /**
         * Pruning
         */
        pruneWithPF = false;
        pruneWithMST = false;
        pruneSlice = false;
        pruneMerged = false;

        /**
         * Slicing Mode
         */
        tallyBySlice = true;
        // Kept as the complement of tallyBySlice, false in this preset.
        tallyByRange = !tallyBySlice;

        /**
         * Visualization
         */
        layoutTimeZone = false;
        layoutSlice = false;
        layoutMerged = true;

        wordsTI = false;
        wordsDE = false;
        wordsID = true;
        wordsAB = false;

        ShowSim = false;
        ShowCnt = true;

        // Column values for the three thresholds; resetGUI copies these nine numbers into the
        // spinners and sliders.
        fc[0] = 3;
        fc[1] = 5;
        fc[2] = 4;

        fcc[0] = 2;
        fcc[1] = 4;
        fcc[2] = 3;

        fccv[0] = 15;
        fccv[1] = 15;
        fccv[2] = 15;

        // resetGUI dereferences every checkbox, spinner, slider and text area, so this preset
        // works only after the constructor has finished.
        resetGUI();
    }
    /**
     * Set GUI default parameters for Superstring demo.
     */
    public void setSuperstringValues() {
        // Unlike the other preset, this one leaves the four word-source flags untouched, so
        // resetGUI re-applies their current values to the term-source checkboxes.
        minYear = 1985;
        maxYear = 2004;
        sliceLength = 3;
        /**
         * Pruning
         */
        pruneWithPF = false;
        pruneWithMST = false;
        pruneSlice = false;
        pruneMerged = false;

        /**
         * Slicing Mode
         */
        tallyBySlice = true;
        tallyByRange = !tallyBySlice;

        /**
         * Visualization
         */
        layoutTimeZone = false;
        layoutSlice = false;
        layoutMerged = true;

        fc[0] = 3;
        fc[1] = 10;
        fc[2] = 50;

        fcc[0] = 1;
        fcc[1] = 7;
        fcc[2] = 15;

        fccv[0] = 5;
        fccv[1] = 15;
        fccv[2] = 15;

        resetGUI();
    }

    /**
     * Loads a saved signature. Years and slice length pass through the time slicer and are read
     * back. Pruning, word-source and burst flags come from the signature, layout flags take fixed
     * values, and resetGUI then shows everything.
     */
    public void resetValues(Signature s) {
        // The slicer and link panel are created only if missing, but resetGUI at the end still
        // needs every other widget to exist.
        if (ts == null)
            ts = new TimeSlicer();
        ts.setSelectedMin(s.getBegin());
        ts.setSelectedMax(s.getEnd());
        ts.setSliceYear(s.getSlicelength());

        if (linkPanel == null) linkPanel = new ModelPanel();
        // Reading back from the slicer keeps these fields equal to what it holds after the three
        // setters.
        minYear = ts.getSelectedMinYear();
        maxYear = ts.getSelectedMaxYear();
        sliceLength = ts.getSliceYear();
        /**
         * Pruning
         */
        pruneWithPF = s.isPruneWithPF();
        pruneWithMST = s.isPruneWithMST();
        pruneSlice = s.isPruneSlice();
        pruneMerged = s.isPruneMerged();


        /**
         * Slicing Mode
        */
        tallyBySlice = linkPanel.getTallyBySlice();
        tallyByRange = !tallyBySlice;
        /**
         * Visualization
         */
        layoutTimeZone = false;
        layoutSlice = false;
        layoutMerged = true;
        scale = 1;

        /**
         * Text Processing and Links
         */
        wordsTI = s.isWordsTI();
        wordsDE = s.isWordsDE();
        wordsID = s.isWordsID();
        wordsAB = s.isWordsAB();
        burstDetection = s.isBurstDetection();

        ShowSim = false;
        ShowCnt = true;

        // Replaces the array references instead of copying values. The spinner and slider
        // listeners read the fields fc, fcc and fccv when they fire, so from now on they write
        // into these arrays.
        fc = s.getFc();
        fcc = s.getFcc();
        fccv = s.getFccv();

        resetGUI();
    }

    /**
     * Sets defaults without touching any checkbox, spinner or slider, ending with repaint instead
     * of resetGUI. That is why the constructor can call it before those widgets exist.
     */
    public void resetValues() {
        if (ts == null)
            ts = new TimeSlicer();
        // Defaults are 2000 to 2005 in one-year slices; minYear and maxYear are then read back
        // from the slicer.
        ts.setSelectedMin(2000);
        ts.setSelectedMax(2005);
        ts.setSliceYear(1);

        if (linkPanel == null) linkPanel = new ModelPanel();
        minYear = ts.getSelectedMinYear();
        maxYear = ts.getSelectedMaxYear();
        sliceLength = ts.getSliceYear();
        /**
         * Pruning
         */
        pruneWithPF = false;
        pruneWithMST = false;
        pruneSlice = false;
        pruneMerged = false;


        /**
         * Slicing Mode
        */
        tallyBySlice = linkPanel.getTallyBySlice();
        tallyByRange = !tallyBySlice;
        /**
         * Visualization
         */
        layoutTimeZone = false;
        layoutSlice = false;
        layoutMerged = true;
        scale = 1;

        /**
         * Text Processing and Links
         */
        burstDetection = false;
        wordsTI = true;
        wordsDE = true;
        wordsID = true;
        wordsAB = true;

        ShowSim = false;
        ShowCnt = true;

        // Writes into the existing arrays, so fc, fcc and fccv must already be allocated with
        // length three; the constructor allocates them before its first call.
        fc[0] = 2;
        fc[1] = 3;
        fc[2] = 3;

        fcc[0] = 3;
        fcc[1] = 3;
        fcc[2] = 3;

        fccv[0] = 15;
        fccv[1] = 20;
        fccv[2] = 20;

        // Widgets keep their old values until resetGUI runs.
        repaint();
    }

    /**
     * Copies the field values into the widgets. Every checkbox, spinner or field, slider and text
     * area must already exist. Setting a spinner fires its listener, which sets the matching
     * slider. The slider listener then writes all three sliders of its kind back into the array,
     * stale columns included, so the values to show are copied first.
     */
    public void resetGUI() {
        // Example: resetting fc from {2,3,3} to {5,6,7}. Setting the first spinner to 5 moves
        // slider 0, whose listener copies the sliders {5,3,3} into this.fc and the spinners. The
        // loop still reads 6 and 7 for columns 1 and 2 from the local copy.
        int[] fc = this.fc.clone(), fcc = this.fcc.clone(), fccv = this.fccv.clone();
        pfCHKBX.setSelected(pruneWithPF);
        mstCHKBX.setSelected(pruneWithMST);
        sliceCHKBX.setSelected(pruneSlice);
        mergeCHKBX.setSelected(pruneMerged);
        wordsTICHKBX.setSelected(wordsTI);
        wordsDECHKBX.setSelected(wordsDE);
        wordsIDCHKBX.setSelected(wordsID);
        wordsABCHKBX.setSelected(wordsAB);

        // Spinner and slider models fire only when the value really changes, so the listener chain
        // between them stops once both show the same number.
        if (useSpinner) {
            for (int i = 0; i < 3; i++) {
                fcSpinnersModel[i].setValue(new Integer(fc[i]));
                fccSpinnersModel[i].setValue(new Integer(fcc[i]));
                fccvSpinnersModel[i].setValue(new Integer(fccv[i]));
            }
        } else {
            fcField[0].setText(String.valueOf(fc[0]));
            fcField[1].setText(String.valueOf(fc[1]));
            fcField[2].setText(String.valueOf(fc[2]));
            fccField[0].setText(String.valueOf(fcc[0]));
            fccField[1].setText(String.valueOf(fcc[1]));
            fccField[2].setText(String.valueOf(fcc[2]));
            fccvField[0].setText(String.valueOf(fccv[0]));
            fccvField[1].setText(String.valueOf(fccv[1]));
            fccvField[2].setText(String.valueOf(fccv[2]));
        }
        // With text fields nothing moves a slider, so the sliders are set here and their listeners
        // refresh the read-only fields. With spinners, these calls usually find each slider
        // already at its value and fire nothing.
        fcSlider[0].setValue(fc[0]);
        fcSlider[1].setValue(fc[1]);
        fcSlider[2].setValue(fc[2]);
        fccSlider[0].setValue(fcc[0]);
        fccSlider[1].setValue(fcc[1]);
        fccSlider[2].setValue(fcc[2]);
        fccvSlider[0].setValue(fccv[0]);
        fccvSlider[1].setValue(fccv[1]);
        fccvSlider[2].setValue(fccv[2]);

        // Also resets scale, and clears the status and report areas with line wrapping on.
        scale = 1;
        statusArea.setText("");
        statusArea.setLineWrap(true);

        reportArea.setText("");
        reportArea.setLineWrap(true);
        repaint();
    }

    /**
     * Builds every widget, wires its listener to the matching field, and lays out the console on
     * the left and the controls on the right. Order matters. The threshold arrays are allocated
     * first, and resetValues fills them before the spinners and sliders take their initial values
     * from them. A second resetValues at the end re-applies the defaults to the slicer and link
     * panel that were actually added to the layout.
     */
    public GUI() {
        // ToolTipManager is shared, so this 800 ms initial delay applies to every tool tip in the
        // application.
        ToolTipManager.sharedInstance().setInitialDelay(800);

        fc = new int[3];
        fcc = new int[3];
        fccv = new int[3];

        resetRequested = false;
        // Runs before any widget exists; it creates a temporary slicer and link panel, both
        // replaced further down.
        resetValues();

        consolePanel = new JPanel();
        consoleP1 = new JPanel();
        consoleP2 = new JPanel();
        consoleP3 = new JPanel();
        consoleP4 = new JPanel();
        consoleP1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Input Data"));
        consoleP2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Space Status"));
        consoleP3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Process Reports"));
        consoleP4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Network Scaling"));

        JPanel pubmedPanel = new JPanel();
        JPanel webOfSciencePanel = new JPanel();
        citeseerTab = new CiteSeerPanel("CiteSeer (1970-2007)");
        LocalDBTab = new CiteSeerPanel("Local DB");

        JPanel buttonPanel = new JPanel();

        dirField = new JTextField(26);
        dirField.setEditable(false); // this should not be changed

        reportArea = new JTextArea(13, 40);
        reportArea.setEditable(false); // this should not be changed
        consoleP3.add(new JScrollPane(reportArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));

        pubmedPanel.setLayout(new FlowLayout());
        // The search panel is given the report area to write its output into.
        pubmed = new PubMedSearch(reportArea);
        pubmedPanel.add(pubmed);

        browseButton = new JButton("Browse");
        browseButton.setToolTipText("Select the directory where your data is located");

        goButton = new JButton("GO!");
        // Records the button's default background before anything changes it.
        backgroundColor = goButton.getBackground();
        // GO starts disabled and nothing in this class enables it; getGoButton exposes the button.
        goButton.setEnabled(false);
        goButton.setToolTipText("Start analysis. It may take several minutes to complete.");


        stopButton = new JButton("Stop");
        stopButton.setToolTipText("Terminate running processes.");
        stopButton.setEnabled(false);

        resetButton = new JButton("Reset");
        resetButton.setToolTipText("Reset the configuration parameters.");
        // Only raises the flag; nothing here restores values or clears the flag again.
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // a run in progress ends before its next slice
                resetRequested = true;
            }
        });

        webOfSciencePanel.setLayout(new BorderLayout());
        projects = new Projects();
        // Project selection changes go to a listener that receives this panel.
        projects.projectBox.addItemListener(new MyItemListener(this));

        Color termColor = new Color(50, 134, 54);
        Color citedColor = new Color(109, 5, 5);

        // Cited Reference starts selected. The node-type buttons join no ButtonGroup, so several
        // can be on at once, and updateRBs sets each one independently.
        dcaRB = new JRadioButton("Cited Reference", true);
        dcaRB.setForeground(citedColor);
        Font f = dcaRB.getFont();
        // a smaller bold variant is built, but the buttons keep the default font
        new Font(f.getFontName(), Font.BOLD, (int) (f.getSize() * .8));
        final Font smallFont = f;

        dcaRB.setFont(smallFont);
        dcaRB.setToolTipText("Document Co-citation Network (CR)") ;

        acaRB = new JRadioButton("Cited Author", false);
        acaRB.setForeground(citedColor);
        acaRB.setFont(smallFont);
        acaRB.setToolTipText("Author Co-citation Network (CR)") ;

        jcaRB = new JRadioButton("Cited Journal", false);
        jcaRB.setForeground(citedColor);
        jcaRB.setFont(smallFont);
        jcaRB.setToolTipText("Journal Co-citation Network (CR)") ;

        coaRB = new JRadioButton("Author", false);
        coaRB.setForeground(Color.blue);
        coaRB.setFont(smallFont);
        coaRB.setToolTipText("Co-authorship Network (AU)") ;

        termRB = new JRadioButton("Term", false);
        termRB.setForeground(termColor);
        termRB.setFont(smallFont);
        termRB.setToolTipText("Network of co-occuring phrases") ;

        descRB = new JRadioButton("Keyword", false);
        descRB.setForeground(termColor);
        descRB.setFont(smallFont);
        descRB.setToolTipText("Co-occurring descriptors and identifiers (DE or ID)") ;

        wcRB = new JRadioButton("Category", false);
        wcRB.setForeground(termColor);
        wcRB.setFont(smallFont);
        wcRB.setToolTipText("Co-occurring subject categories (Web of Science Cateogry)") ;

        orgRB = new JRadioButton("Institution", false);
        orgRB.setForeground(Color.blue);
        orgRB.setFont(smallFont);
        orgRB.setToolTipText("Network of co-authors' institutions (C1)") ;
        orgRB.setEnabled(true);

        countryRB = new JRadioButton("Country", false);
        countryRB.setForeground(Color.blue);
        countryRB.setFont(smallFont);
        countryRB.setToolTipText("Network of co-authors' countries (C1)") ;
        countryRB.setEnabled(true);


        paperRB = new JRadioButton("Paper", false);
        paperRB.setForeground(Color.darkGray);
        paperRB.setFont(smallFont);
        paperRB.setToolTipText("Bibliographic coupling") ;
        paperRB.setEnabled(true);

        grantRB = new JRadioButton("Grant", false);
        grantRB.setForeground(Color.darkGray);
        grantRB.setFont(smallFont);
        grantRB.setToolTipText("Grants in Acknowledgement") ;
        grantRB.setEnabled(true);

        // Entity types go in the top row; cited types plus Paper and Grant go in the bottom row.
        JPanel citedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel entityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        entityPanel.add(coaRB);
        entityPanel.add(orgRB);
        entityPanel.add(countryRB);
        entityPanel.add(termRB);
        entityPanel.add(descRB);
        entityPanel.add(wcRB);

        citedPanel.add(dcaRB);
        citedPanel.add(acaRB);
        citedPanel.add(jcaRB);

        citedPanel.add(paperRB);
        citedPanel.add(grantRB);

        JPanel nodeTypesPanel = new JPanel(new BorderLayout());
        nodeTypesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Node Types"));
        nodeTypesPanel.add(entityPanel,BorderLayout.NORTH);
        nodeTypesPanel.add(citedPanel, BorderLayout.SOUTH);

        webOfSciencePanel.add(projects, BorderLayout.NORTH);


        // Both presets end in resetGUI, so they only take effect through these buttons after
        // construction, when every widget exists.
        infovisDemo = new JButton("WoS Demo: Mass Extinction");
        infovisDemo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setInfoVisValues();
            }
        });

        superstringDemo =new JButton("PubMed Demo");
        superstringDemo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSuperstringValues();
            }
        });

        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        buttonPanel.add(goButton);
        buttonPanel.add(stopButton);
        buttonPanel.add(resetButton);

        // Read-only, right-aligned displays; nothing in this class writes to them after creation.
        totalMemField = new JTextField(4);
        totalMemField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        totalMemField.setEditable(false);
        usedMemField = new JTextField(2);
        usedMemField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        usedMemField.setEditable(false);
        buttonPanel.add(new JLabel("JVM Memory"));
        buttonPanel.add(totalMemField);
        buttonPanel.add(new JLabel("(MB) Used"));
        buttonPanel.add(usedMemField);
        buttonPanel.add(new JLabel("%"));

        tabsMain = new JTabbedPane();
        tabsMain.add("Web of Science", webOfSciencePanel);
        tabsMain.add("PubMed", pubmedPanel);
        // The extra source tab is added only when VersionControl.PublicRelease is false.
        if (!VersionControl.PublicRelease) {
            tabsMain.add("CiteSeer (1970-2007)", citeseerTab);
        }
        // Two tab-change listeners are registered, each given one of the two panels; the Local DB
        // panel is not added as a tab here.
        tabsMain.addChangeListener(new TabbedPaneChangeListener(this, tabsMain, citeseerTab));
        tabsMain.addChangeListener(new TabbedPaneChangeListener(this, tabsMain, LocalDBTab));

        // Replaces the titled border set on this panel earlier, so it ends up with a plain lowered
        // bevel and no title.
        consoleP1.setBorder(BorderFactory.createLoweredBevelBorder());
        consoleP1.setLayout(new BorderLayout());

        consoleP1.add(tabsMain, BorderLayout.CENTER);
        consoleP1.add(buttonPanel, BorderLayout.SOUTH);

        statusArea = new JTextArea(13, 40);
        statusArea.setEditable(false); // this should not be changed
        consoleP2.add(new JScrollPane(statusArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));

        consolePanel.setLayout(new BorderLayout());
        consolePanel.add(consoleP1, BorderLayout.NORTH);
        JPanel statusReportPanel = new JPanel();
        // Status above report, each taking half the height.
        statusReportPanel.setLayout(new GridLayout(2, 1));
        statusReportPanel.add(consoleP2);
        statusReportPanel.add(consoleP3);
        consolePanel.add(statusReportPanel, BorderLayout.CENTER);

        entropyButton = new JButton("Entropy");
        entropyButton.setToolTipText("Compute information entropy per year and relative entropy.");
        // The wait cursor brackets construction, start and showChart; it is restored only if none
        // of these throws.
        entropyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Entropy entropy = new Entropy(projects.getProjectDirectoryPath(),false);
                entropy.start();
                entropy.showChart();
                setCursor(Cursor.getDefaultCursor());
            }
        });

        timeSlicePanel = new JPanel();
        timeSlicePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"  Time Slicing  "));

        // Replaces the slicer made by the first resetValues; this instance is the one shown and
        // the one the final resetValues sets up.
        ts = new TimeSlicer();
        timeSlicePanel.add(ts);
        timeSlicePanel.add(entropyButton);

        // Top N Algorithm
        topN = 30;
        topNpct = 1.0f;
        topNpctCap = 100;
        tcLow = 5;
        tcHigh = 10;
        node_selection = new JTabbedPane();

        // Top N Panel
        JPanel topNPanel = new JPanel();
        topNPanel.setBorder(BorderFactory.createEtchedBorder());
        topN_field = new JTextField(3);
        topN_field.setText(String.valueOf(topN));
        // Fires only on Enter. Text that is not an integer makes parseInt throw
        // NumberFormatException and leaves topN unchanged; getTopN re-reads the field in any case.
        topN_field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                topN = Integer.parseInt(e.getActionCommand());
            }
        });

        topNPanel.add(new JLabel("Select top "));
        topNPanel.add(topN_field);
        topNPanel.add(new JLabel("most cited or occurred items from each slice."));

        // Top N% Panel
        JPanel topNpctPanel = new JPanel();
        topNpctPanel.setBorder(BorderFactory.createEtchedBorder());

        topNpct_field = new JTextField(3);
        topNpct_field.setText(String.valueOf(topNpct));
        // Parsed as a float, so a value such as 2.5 is kept with its fraction.
        topNpct_field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                topNpct = Float.parseFloat(e.getActionCommand());
            }
        });

        topNpctCap_field = new JTextField(3);
        topNpctCap_field.setText(String.valueOf(topNpctCap));
        // Parsed on Enter like the fields above; setTopNpctCap and getTopNpctCap keep the int and
        // the field in step.
        topNpctCap_field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                topNpctCap = Integer.parseInt(e.getActionCommand());
            }
        });

        topNpctPanel.add(new JLabel("Select top "));
        topNpctPanel.add(topNpct_field);
        topNpctPanel.add(new JLabel("% of most cited or occurred items from each slice."));
        topNpctPanel.add(new JLabel(" The maximum number of selected items per slice "));
        topNpctPanel.add(topNpctCap_field);
        topNpctPanel.add(new JLabel("."));

        // Select Citers Panel
        JPanel citersPanel = new JPanel();
        citersPanel.setBorder(BorderFactory.createEtchedBorder());

        tcLow_field = new JTextField(2);
        tcLow_field.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        tcLow_field.setText(String.valueOf(tcLow));
        tcLow_field.setToolTipText("Enter the minimum TC for qualifying citers");
        // Enter stores the lower bound; getTC_Low re-parses the field and uses 0 when its text is
        // not an integer.
        tcLow_field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                tcLow = Integer.parseInt(e.getActionCommand());
            }
        });

        tcHigh_field = new JTextField(3);
        tcHigh_field.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        tcHigh_field.setText(String.valueOf(tcHigh));
        tcHigh_field.setToolTipText("Enter the maximum TC for qualifying citers");
        // Enter stores the upper bound; getTC_High re-parses the field and uses 100 when its text
        // is not an integer.
        tcHigh_field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                tcHigh = Integer.parseInt(e.getActionCommand());
            }
        });

        // Starts from selectTCInterval, which is false at this point. No listener is attached, so
        // ticking the box does not change selectTCInterval; only setTCInterval does.
        tcCHKBX = new JCheckBox("Use TC Filter", selectTCInterval);
        citersPanel.add(tcCHKBX);
        citersPanel.add(tcLow_field);
        citersPanel.add(new JLabel("-"));
        citersPanel.add(tcHigh_field);

        // No listener is attached here; setTCDistributionArea fills the text area below.
        getTCDistributionButton = new JButton("Check TC Distribution");
        getTCDistributionButton.setToolTipText("Report the TC distribution of citing articles");
        citersPanel.add(getTCDistributionButton);

        nextButton = new JButton("Continue");
        // Moves the node-selection tabs back to the first tab, Top N per slice.
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                node_selection.setSelectedIndex(0);
            }
        });
        citersPanel.add(nextButton);


        tcDistributionArea = new JTextArea(6, 40);
        citersPanel.add(new JScrollPane(tcDistributionArea));

        thresholdPanel = new JPanel();
        thresholdPanel.setLayout(new BorderLayout());
        thresholdPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"  Thresholding (c, cc, ccv)  "));

        JPanel sliderPanels[] = new JPanel[3];
        fcSlider = new JSlider[3];
        fccSlider = new JSlider[3];
        fccvSlider = new JSlider[3];

        JPanel thresholdSpinnerPanel = new JPanel();
        thresholdSpinnerPanel.setLayout(new GridLayout(1, 3, 15, 2));
        JPanel spinnerPanels[] = new JPanel[3];

        // Only one widget set is created, chosen by useSpinner; the other set's arrays stay null.
        if (useSpinner) {
            fcSpinnersModel = new SpinnerModel[3];
            fccSpinnersModel = new SpinnerModel[3];
            fccvSpinnersModel = new SpinnerModel[3];

            fcSpinners = new JSpinner[3];
            fccSpinners = new JSpinner[3];
            fccvSpinners = new JSpinner[3];
        } else {
            fcField = new JTextField[3];
            fccField = new JTextField[3];
            fccvField = new JTextField[3];
        }

        for (int i = 0; i < 3; i++) {
            if (useSpinner) {
                int w = 40;
                int h = 20;

                // Spinners start at the values resetValues just wrote and step by 1 within 0 to
                // 100, with the model bounds stopping the arrows. The sliders are only created in
                // the next loop, so no spinner value may change before that loop finishes.
                fcSpinnersModel[i] = new javax.swing.SpinnerNumberModel(fc[i], 0, 100, 1);
                fcSpinners[i] = new JSpinner(fcSpinnersModel[i]);
                fcSpinners[i].setPreferredSize(new Dimension(w, h));
                fcSpinners[i].addChangeListener(new javax.swing.event.ChangeListener() {
                    public void stateChanged(javax.swing.event.ChangeEvent e) {
                        // Finds the column that fired by comparing the source with each spinner.
                        // Example: the middle fc spinner set to 7 gives fc[1] = 7 and moves
                        // fcSlider[1] to 7, whose own listener then rewrites all three fc entries
                        // from the sliders.
                        for (int i = 0; i < 3; i++) {
                            JSpinner s = (JSpinner) e.getSource();
                            if (s.equals(fcSpinners[i])) {
                                int v = ((Integer) s.getValue()).intValue();
                                fc[i] = v;
                                fcSlider[i].setValue(fc[i]);
                            }
                        }
                    }
                });

                fccSpinnersModel[i] = new javax.swing.SpinnerNumberModel(fcc[i], 0, 100, 1);
                fccSpinners[i] = new JSpinner(fccSpinnersModel[i]);
                fccSpinners[i].setPreferredSize(new Dimension(w, h));
                fccSpinners[i].addChangeListener(new javax.swing.event.ChangeListener() {
                    public void stateChanged(javax.swing.event.ChangeEvent e) {
                        // Same column lookup as the fc spinners, writing into fcc and the fcc
                        // sliders.
                        for (int i = 0; i < 3; i++) {
                            JSpinner s = (JSpinner) e.getSource();
                            if (s.equals(fccSpinners[i])) {
                                int v = ((Integer) s.getValue()).intValue();
                                fcc[i] = v;
                                fccSlider[i].setValue(fcc[i]);
                            }
                        }
                    }
                });

                fccvSpinnersModel[i] = new javax.swing.SpinnerNumberModel(fccv[i], 0, 100, 1);
                fccvSpinners[i] = new JSpinner(fccvSpinnersModel[i]);
                fccvSpinners[i].setPreferredSize(new Dimension(w, h));
                fccvSpinners[i].addChangeListener(new javax.swing.event.ChangeListener() {
                    public void stateChanged(javax.swing.event.ChangeEvent e) {
                        // Same column lookup again, writing into fccv and the fccv sliders.
                        for (int i = 0; i < 3; i++) {
                            JSpinner s = (JSpinner) e.getSource();
                            if (s.equals(fccvSpinners[i])) {
                                int v = ((Integer) s.getValue()).intValue();
                                fccv[i] = v;
                                fccvSlider[i].setValue(fccv[i]);
                            }
                        }
                    }
                });
                spinnerPanels[i] = new JPanel(new GridLayout(1, 3, 5, 2));
                spinnerPanels[i].setBorder(BorderFactory.createRaisedBevelBorder());
                spinnerPanels[i].add(fcSpinners[i]);
                spinnerPanels[i].add(fccSpinners[i]);
                spinnerPanels[i].add(fccvSpinners[i]);
                thresholdSpinnerPanel.add(spinnerPanels[i]);
            } else {
                // Fallback mode: these fields cannot be edited and only display what the sliders
                // set.
                fcField[i] = new JTextField(String.valueOf(fc[i]), 4);
                fccField[i] = new JTextField(String.valueOf(fcc[i]), 4);
                fccvField[i] = new JTextField(String.valueOf(fccv[i]), 4);
                fcField[i].setEditable(false);
                fccField[i].setEditable(false);
                fccvField[i].setEditable(false);
                spinnerPanels[i] = new JPanel();
                spinnerPanels[i].add(fcField[i]);
                spinnerPanels[i].add(fccField[i]);
                spinnerPanels[i].add(fccvField[i]);
                thresholdSpinnerPanel.add(spinnerPanels[i]);
            }
        }

        JPanel thresholdSliderPanel = new JPanel();
        thresholdSliderPanel.setLayout(new GridLayout(1, 3, 15, 2));
        // One label table, with 0, 50 and 100 in 9-point type, is shared by all nine sliders.
        java.util.Hashtable labelTable = new java.util.Hashtable();

        JLabel temp = new JLabel("0");
        temp.setFont(new java.awt.Font("Times", 0, 9));
        JLabel temp2 = new JLabel("50");
        temp2.setFont(new java.awt.Font("Times", 0, 9));
        JLabel temp3 = new JLabel("100");
        temp3.setFont(new java.awt.Font("Times", 0, 9));
        labelTable.put(new Integer(0), temp);
        labelTable.put(new Integer(50), temp2);
        labelTable.put(new Integer(100), temp3);

        for (int i = 0; i < 3; i++) {
            sliderPanels[i] = new JPanel();
            sliderPanels[i].setBorder(BorderFactory.createRaisedBevelBorder());
            sliderPanels[i].setLayout(new GridLayout(1, 3));
            // Created with the value already in fc[i] and with the listener added afterwards, so
            // construction fires no change event. A value outside 0 to 100 is clamped by the
            // slider model.
            fcSlider[i] = new JSlider(JSlider.VERTICAL, 0, 100, fc[i]);
            fcSlider[i].setToolTipText("Set Citation Threshold");
            fcSlider[i].setMajorTickSpacing(25);
            fcSlider[i].setMinorTickSpacing(10);
            fcSlider[i].setPaintTicks(true);
            fcSlider[i].setLabelTable(labelTable);
            fcSlider[i].setPaintLabels(true);
            fcSlider[i].addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    // Copies all three sliders, not just the one that moved, so any slider change
                    // makes the array match every slider. Setting the three spinner models then
                    // fires back only for a column whose value really differs.
                    fc[0] = fcSlider[0].getValue();
                    fc[1] = fcSlider[1].getValue();
                    fc[2] = fcSlider[2].getValue();

                    if (useSpinner) {
                        fcSpinnersModel[0].setValue(new java.lang.Integer(fc[0]));
                        fcSpinnersModel[1].setValue(new java.lang.Integer(fc[1]));
                        fcSpinnersModel[2].setValue(new java.lang.Integer(fc[2]));
                    } else {
                        fcField[0].setText(String.valueOf(fc[0]));
                        fcField[1].setText(String.valueOf(fc[1]));
                        fcField[2].setText(String.valueOf(fc[2]));
                    }
                }
            });

            fccSlider[i] = new JSlider(JSlider.VERTICAL, 0, 100, fcc[i]);
            fccSlider[i].setToolTipText("Set Co-citation Threshold");
            fccSlider[i].setMajorTickSpacing(25);
            fccSlider[i].setMinorTickSpacing(10);
            fccSlider[i].setPaintTicks(true);
            fccSlider[i].setLabelTable(labelTable);
            fccSlider[i].setPaintLabels(true);
            fccSlider[i].addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    // Same whole-row copy for fcc, followed by the matching spinners or fields.
                    fcc[0] = fccSlider[0].getValue();
                    fcc[1] = fccSlider[1].getValue();
                    fcc[2] = fccSlider[2].getValue();

                    if (useSpinner) {
                        fccSpinnersModel[0].setValue(new java.lang.Integer(fcc[0]));
                        fccSpinnersModel[1].setValue(new java.lang.Integer(fcc[1]));
                        fccSpinnersModel[2].setValue(new java.lang.Integer(fcc[2]));
                    } else {
                        fccField[0].setText(String.valueOf(fcc[0]));
                        fccField[1].setText(String.valueOf(fcc[1]));
                        fccField[2].setText(String.valueOf(fcc[2]));
                    }
                }
            });

            fccvSlider[i] = new JSlider(JSlider.VERTICAL, 0, 100, fccv[i]);
            fccvSlider[i].setToolTipText("Set Co-citation Coefficient Threshold");
            fccvSlider[i].setMajorTickSpacing(25);
            fccvSlider[i].setMinorTickSpacing(10);
            fccvSlider[i].setPaintTicks(true);
            fccvSlider[i].setLabelTable(labelTable);
            fccvSlider[i].setPaintLabels(true);
            fccvSlider[i].addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    // Same whole-row copy for fccv, followed by the matching spinners or fields.
                    fccv[0] = fccvSlider[0].getValue();
                    fccv[1] = fccvSlider[1].getValue();
                    fccv[2] = fccvSlider[2].getValue();

                    if (useSpinner) {
                        fccvSpinnersModel[0].setValue(new java.lang.Integer(fccv[0]));
                        fccvSpinnersModel[1].setValue(new java.lang.Integer(fccv[1]));
                        fccvSpinnersModel[2].setValue(new java.lang.Integer(fccv[2]));
                    } else {
                        fccvField[0].setText(String.valueOf(fccv[0]));
                        fccvField[1].setText(String.valueOf(fccv[1]));
                        fccvField[2].setText(String.valueOf(fccv[2]));
                    }
                }
            });

            sliderPanels[i].add(fcSlider[i]);
            sliderPanels[i].add(fccSlider[i]);
            sliderPanels[i].add(fccvSlider[i]);
            thresholdSliderPanel.add(sliderPanels[i]);
        }


        // Sliders fill the centre; spinners or fields sit beneath them.
        JPanel thresholdContentPanel = new JPanel(new BorderLayout());
        thresholdContentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        thresholdContentPanel.add(thresholdSliderPanel, BorderLayout.CENTER);
        thresholdContentPanel.add(thresholdSpinnerPanel, BorderLayout.SOUTH);
        thresholdPanel.add(thresholdContentPanel);


        modelPanel = new JPanel();
        JPanel textProcessingPanel = new JPanel();
        textProcessingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Text Processing  "));
        modelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Network Configuration  "));

        // The same defaults resetValues set, assigned again so the checkboxes below start ticked.
        wordsTI = true;
        wordsDE = true;
        wordsID = true;
        wordsAB = true;
        wordsTICHKBX = new JCheckBox("Title", wordsTI);
        wordsDECHKBX = new JCheckBox("Descriptors", wordsDE);
        wordsIDCHKBX = new JCheckBox("Identifiers", wordsID);
        wordsABCHKBX = new JCheckBox("Abstract", wordsAB);

        wordsTICHKBX.setEnabled(true);
        wordsDECHKBX.setEnabled(true);
        wordsIDCHKBX.setEnabled(true);
        wordsABCHKBX.setEnabled(true);

        // Re-selecting the box to the state it already has fires no further event, so the flag
        // simply follows the box.
        wordsTICHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    wordsTI = true;
                } else {
                    wordsTI = false;
                }
                wordsTICHKBX.setSelected(wordsTI);
            }
        });

        wordsDECHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    wordsDE = true;
                } else {
                    wordsDE = false;
                }
                wordsDECHKBX.setSelected(wordsDE);
            }
        });

        wordsIDCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    wordsID = true;
                } else {
                    wordsID = false;
                }
                wordsIDCHKBX.setSelected(wordsID);
            }
        });

        wordsABCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    wordsAB = true;
                } else {
                    wordsAB = false;
                }
                wordsABCHKBX.setSelected(wordsAB);
            }
        });

        useTerms = false;
        notermRB = new JRadioButton("None", !useTerms);
        notermRB.setToolTipText("Do not include any terms in the network");
        // Selecting None turns terms off and reports it. Leaving None because another button in
        // its group was chosen turns terms on, and this happens before that button's own listener
        // runs.
        notermRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    useTerms = false;
                    statusArea.setText("No terms will be included in networks.");
                } else {
                    useTerms = true;
                }

            }
        });

        burstButton = new JButton("Detect Bursts");
        burstButton.setToolTipText("Start the burst detection process");
        burstButton.setEnabled(false);

        // Starts from burstDetection, which the first resetValues left false.
        burstRB = new JRadioButton("Burst Terms", burstDetection);
        burstRB.setToolTipText("Include burst terms in networks");
        burstRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Choosing burst terms turns on both terms and burst detection, enables Detect
                // Bursts, and then reports whether a burst.out file already exists.
                if (e.getStateChange() == e.SELECTED) {
                    useTerms = true;
                    burstDetection = true;

                    burstButton.setEnabled(true);

                    // See if burst term files exist
                    File bFile = new File(projects.projectHomeField.getText() + File.separator + "burst.out");
                    if (bFile.exists())
                        statusArea.setText("SolveNor found existing burst terms. You may use them, or re-run the detection proccess, which may take several seconds to complete.\n");
                    else
                        statusArea.setText("Terms to be selected by burstness. Use 'Find Burst Terms' to find bursty terms.\n");

                } else {
                    // Deselecting turns burst detection and its button off but leaves useTerms
                    // unchanged.
                    burstDetection = false;
                    burstButton.setEnabled(false);
                }

                burstRB.setSelected(burstDetection);
            }
        });


        textProcessingPanel.setLayout(new BorderLayout());
        // Text types
        JPanel termSourcePanel = new JPanel();
        termSourcePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Term Source"));
        termSourcePanel.add(wordsTICHKBX);
        termSourcePanel.add(wordsABCHKBX);
        termSourcePanel.add(wordsDECHKBX);
        termSourcePanel.add(wordsIDCHKBX);

        textProcessingPanel.add(termSourcePanel, BorderLayout.NORTH);

        JPanel termTypePanel = new JPanel();
        termTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Term Type"));

        // noun phrases
        nounphraseRB = new JRadioButton("Noun Phrases");
        // Acts only on selection. Choosing this button also deselects None, whose listener has
        // already set useTerms true by then.
        nounphraseRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    nounphraseRB_action();
                }
            }
        });

        termTypePanel.setLayout(new FlowLayout());
        termTypePanel.add(notermRB);
        termTypePanel.add(nounphraseRB);
        termTypePanel.add(burstRB);

        burstWeightField = new JTextField(String.valueOf(projects.getSignature().burstWeight));
        burstWeightField.setToolTipText("Threshold for selecting burst terms");
        termTypePanel.add(burstButton);

        textProcessingPanel.add(termTypePanel, BorderLayout.SOUTH);


        // The group keeps None, Noun Phrases and Burst Terms mutually exclusive.
        ButtonGroup textProcessingBG = new ButtonGroup();
        textProcessingBG.add(notermRB);
        textProcessingBG.add(nounphraseRB);
        textProcessingBG.add(burstRB);

        // Replaces the link panel made by the first resetValues; the final resetValues reads the
        // slicing mode from this one.
        linkPanel = new ModelPanel();
        linkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Links"));


        modelPanel.setLayout(new BorderLayout());
        modelPanel.add(nodeTypesPanel, BorderLayout.CENTER);
        modelPanel.add(linkPanel, BorderLayout.SOUTH);


        prunePanel = new JPanel();
        prunePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"  Pruning  "));
        JPanel prunePanel1 = new JPanel();
        prunePanel1.setLayout(new GridLayout(2, 1));
        prunePanel1.setBorder(BorderFactory.createLoweredBevelBorder());
        JPanel prunePanel2 = new JPanel();
        prunePanel2.setLayout(new GridLayout(2, 1));
        prunePanel2.setBorder(BorderFactory.createLoweredBevelBorder());

        // Each box starts from its pruning flag, all false after resetValues.
        pfCHKBX = new JCheckBox("   Pathfinder", pruneWithPF);
        mstCHKBX = new JCheckBox("   Minimum Spanning Tree", pruneWithMST);
        sliceCHKBX = new JCheckBox("   Pruning sliced networks", pruneSlice);
        mergeCHKBX = new JCheckBox("   Pruning the merged network", pruneMerged);

        pfCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Pathfinder and MST exclude each other. Ticking Pathfinder unticks MST, whose
                // listener clears pruneWithMST, and ticks the sliced-network box, whose listener
                // sets pruneSlice. Unticking Pathfinder leaves the slice box alone.
                if (e.getStateChange() == e.SELECTED) {
                    pruneWithPF = true;
                    pruneWithMST = false;
                    mstCHKBX.setSelected(false);
                    sliceCHKBX.setSelected(pruneWithPF);
                    pruneSlice = true;
                } else {
                    pruneWithPF = false;
                }
            }
        });


        mstCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Mirrors the Pathfinder case: ticking MST unticks Pathfinder and ticks the
                // sliced-network box, which sets pruneSlice through that box's listener.
                if (e.getStateChange() == e.SELECTED) {
                    pruneWithPF = false;
                    pfCHKBX.setSelected(false);
                    pruneWithMST = true;
                    sliceCHKBX.setSelected(pruneWithMST);
                } else {
                    pruneWithMST = false;
                }
            }
        });

        sliceCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    pruneSlice = true;
                } else {
                    pruneSlice = false;
                }
            }
        });

        mergeCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    pruneMerged = true;
                } else {
                    pruneMerged = false;
                }
            }
        });


        prunePanel1.add(pfCHKBX);
        prunePanel1.add(mstCHKBX);
        prunePanel2.add(sliceCHKBX);
        prunePanel2.add(mergeCHKBX);
        prunePanel.setLayout(new GridLayout(1, 2));
        prunePanel.add(prunePanel1);
        prunePanel.add(prunePanel2);

        layoutPanel = new JPanel();
        layoutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"  Visualization  "));

        // The two view buttons share no ButtonGroup; each listener sets the other to the opposite
        // state. Example: choosing Animated unticks Static, whose listener tries to select
        // Animated, which is already selected and fires nothing; Snapshot ends false.
        clusterViewRB = new JRadioButton("Cluster View - Static", !layoutTimeZone);
        clusterViewRB.setToolTipText("Static Node-and-Link Layout");
        clusterViewRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    timezoneViewRB.setSelected(false);
                    Snapshot = true;
                } else {
                    timezoneViewRB.setSelected(true);
                    Snapshot = false;
                }

                layoutTimeZone = false;
            }
        });

        timezoneViewRB = new JRadioButton("Cluster View - Animated", layoutTimeZone);
        timezoneViewRB.setToolTipText("Animated Node-and-Link Layout");
        timezoneViewRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    layoutTimeZone = false;
                    clusterViewRB.setSelected(false);
                    Snapshot = false;
                } else {
                    layoutTimeZone = false;
                    clusterViewRB.setSelected(true);
                    Snapshot = true;
                }
            }
        });


        // Both layout boxes just mirror their flags, which start at false for slices and true for
        // the merged view.
        layoutSliceCHKBX = new JCheckBox("Show Networks by Time Slices", layoutSlice);
        layoutSliceCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    layoutSlice = true;
                } else {
                    layoutSlice = false;
                }
            }
        });
        layoutMergedCHKBX = new JCheckBox("Show Merged Network", layoutMerged);
        layoutMergedCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    layoutMerged = true;
                } else {
                    layoutMerged = false;
                }
            }
        });

        JPanel viewPanel1 = new JPanel();
        viewPanel1.setLayout(new GridLayout(2, 1));
        viewPanel1.setBorder(BorderFactory.createLoweredBevelBorder());
        JPanel viewPanel2 = new JPanel();
        viewPanel2.setLayout(new GridLayout(2, 1));
        viewPanel2.setBorder(BorderFactory.createLoweredBevelBorder());
        viewPanel1.add(clusterViewRB);
        viewPanel1.add(timezoneViewRB);
        viewPanel2.add(layoutSliceCHKBX);
        viewPanel2.add(layoutMergedCHKBX);

        layoutPanel.setLayout(new GridLayout(1, 2));
        layoutPanel.add(viewPanel1);
        layoutPanel.add(viewPanel2);

        JPanel controlCenterPanel = new JPanel();

        JPanel controlBottomPanel = new JPanel();
        JPanel netBottomPanel = new JPanel();

        controlCenterPanel.setLayout(new BorderLayout());
        controlCenterPanel.add(timeSlicePanel, BorderLayout.NORTH);
        controlCenterPanel.add(textProcessingPanel, BorderLayout.CENTER);
        controlCenterPanel.add(modelPanel, BorderLayout.SOUTH);

        controlBottomPanel.setLayout(new FlowLayout());
        controlBottomPanel.add(thresholdPanel);

        netBottomPanel.setLayout(new GridLayout(2,1));
        netBottomPanel.add(prunePanel);
        netBottomPanel.add(layoutPanel);

        controlPanel = new JPanel();
        controlPanel.setLayout(new BorderLayout());
        // Settings go on top, node-selection tabs fill the centre, and pruning and visualization
        // sit at the bottom.
        controlPanel.add(controlCenterPanel, BorderLayout.NORTH);

        node_selection.add("Top N per slice", topNPanel);
        node_selection.add("Top N% per slice", topNpctPanel);
        // A component has a single parent, so adding thresholdPanel here moves it out of
        // controlBottomPanel, where it was placed above.
        node_selection.add("Threshold Interpolation", thresholdPanel);
        node_selection.add("Select Citers", citersPanel);
        controlPanel.add(node_selection);

        controlPanel.add(netBottomPanel, BorderLayout.SOUTH);


        // Two equal columns: console on the left, controls on the right.
        setLayout(new GridLayout(1, 2));
        add(consolePanel);
        add(controlPanel);

        // Re-applies the default years to the slicer now shown and reads the slicing mode from the
        // final link panel. Thresholds and checkboxes need no push because they were built from
        // the same values.
        resetValues();
    }

    public Project getCurrentProjectInfo() {
        return projects.getCurrentInfo();
    }

    public int getLinkSim() {
        return linkPanel.getLinkSim();
    }

    public void setCurrentProjectInfo(Project project) {
        projects.setCurrentInfo(project);
    }

    /**
     * Scrolls the area back to the start of the new text.
     */
    public void setTCDistributionArea(String s) {
        tcDistributionArea.setText(s);
        tcDistributionArea.setCaretPosition(0);
    }
    /**
     * Clears the burst flag, re-enables all four term-source boxes and sets the burst button to
     * match the flag.
     */
    public void resetBurstRadioButton() {
        burstDetection = false;

        wordsTICHKBX.setEnabled(true);
        wordsABCHKBX.setEnabled(true);
        wordsDECHKBX.setEnabled(true);
        wordsIDCHKBX.setEnabled(true);
        burstRB.setSelected(burstDetection);
    }
    public boolean isWordsAB() {
        return wordsAB;
    }

    public boolean isWordsDE() {
        return wordsDE;
    }

    public boolean isWordsID() {
        return wordsID;
    }

    public boolean isWordsTI() {
        return wordsTI;
    }

    public edu.rendanor.solvenor.util.project.Projects getProjects() {
        return projects;
    }

    /**
     * Replaces the project manager used by the path getters and asks it to refresh its look.
     */
    public void setProjects(edu.rendanor.solvenor.util.project.Projects p) {
        projects = p;
        projects.updateUI();
    }

    public int getSliceLength() {
        return sliceLength;
    }

    public boolean isBurstDetection() {
        return burstDetection;
    }

    public boolean isPruneMerged() {
        return pruneMerged;
    }

    public boolean isPruneSlice() {
        return pruneSlice;
    }

    public boolean isPruneWithMST() {
        return pruneWithMST;
    }

    public boolean isPruneWithPF() {
        return pruneWithPF;
    }

    /**
     * Returns the live array, not a copy, so a caller writing into it changes this panel's
     * thresholds.
     */
    public int[] getFc() {
        return fc;
    }

    public int[] getFcc() {
        return fcc;
    }

    public int[] getFccv() {
        return fccv;
    }

    /**
     * Re-reads the text field on each call, so an edited value counts even if Enter was never
     * pressed. Text that is not an integer, such as "5a", yields 0 and stores it.
     */
    public int getTC_Low() {
        try {
            tcLow = Integer.parseInt(tcLow_field.getText());
        } catch (Exception e) {
            tcLow = 0;
        }
        return tcLow;
    }

    /**
     * Same as getTC_Low, with 100 as the fallback for text that is not an integer.
     */
    public int getTC_High() {
        try {
            tcHigh = Integer.parseInt(tcHigh_field.getText());
        } catch (Exception e) {
            tcHigh = 100;
        }
        return tcHigh;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Updates the field as well, since getTC_Low reads the field rather than the int.
     */
    public void setTC_Low(int low) {
        tcLow = low;
        tcLow_field.setText(String.valueOf(tcLow));
    }

    /**
     * Updates the field as well, since getTopN reads the field rather than the int.
     */
    public void setTopN(int n) {
        topN = n;
        topN_field.setText(String.valueOf(topN));
    }

    public void setTopNpct(float pct) {
        topNpct = pct;
        topNpct_field.setText(String.valueOf(topNpct));
    }

    public void setTopNpctCap(int nCap) {
        topNpctCap = nCap;
        topNpctCap_field.setText(String.valueOf(topNpctCap));
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public void setSliceLength(int sliceLength) {
        this.sliceLength = sliceLength;
    }

    public void setBurstDetection(boolean burstDetection) {
        this.burstDetection = burstDetection;
    }

    public void setPruneMerged(boolean pruneMerged) {
        this.pruneMerged = pruneMerged;
    }

    public void setPruneSlice(boolean pruneSlice) {
        this.pruneSlice = pruneSlice;
    }

    public void setPruneWithMST(boolean pruneWithMST) {
        this.pruneWithMST = pruneWithMST;
    }

    public void setPruneWithPF(boolean pruneWithPF) {
        this.pruneWithPF = pruneWithPF;
    }

    public void setTCInterval(boolean flag) {
        selectTCInterval = flag;
    }

    public void setWordsAB(boolean wordsAB) {
        this.wordsAB = wordsAB;
    }

    public void setWordsDE(boolean wordsDE) {
        this.wordsDE = wordsDE;
    }

    public void setWordsID(boolean wordsID) {
        this.wordsID = wordsID;
    }

    public void setWordsTI(boolean wordsTI) {
        this.wordsTI = wordsTI;
    }

    public JButton getGoButton() {
        return this.goButton;
    }
    public boolean isResetRequested() {
        return resetRequested;
    }
    /**
     * True when counts are tallied per slice, as set by the last reset or preset.
     */
    public boolean countWithinSlice() {
         return tallyBySlice;
    }

    public int getSelectedTabIndex() {
        return tabsMain.getSelectedIndex();
    }

    /**
     * True when the project directory holds at least one file the POS filename filter accepts.
     * listFiles returns null for a path that is not a readable directory, and reading its length
     * then throws NullPointerException.
     */
    public boolean POSFilesExist() {
        if ((new File(projects.getProjectDirectoryPath()).listFiles(new edu.rendanor.solvenor.io.filters.POSFilenameFilter()).length) > 0)
            return true;
        else
            return false;
    }

    /**
     * Does nothing unless terms are on and an instruction is pending.
     */
    public void POS_Process() {
        String projectPath = projects.getProjectDirectoryPath();
        String dataPath = projects.getDataDirectoryPath();

        if (useTerms && POS_Instructions != null) {
            // REFRESH deletes every file ending in _pos.txt from the project directory and reports
            // any it could not delete.
            if (POS_Instructions.equals("REFRESH")) { // Delete existing _POS files
                File dir = new File(projectPath);
                for (File f: dir.listFiles()) {
                    if (f.getName().endsWith("_pos.txt")) {
                        if (!f.delete())
                            statusArea.append("Please delete file " + f.getName() + " manually.\n");
                    }
                }
            }
            // SPLIT_FILES hands the data directory and the status area to FileSplit.
            if (POS_Instructions.equals("SPLIT_FILES")) { // Split _POS files
                new FileSplit(5, statusArea, dataPath);
            }
        }
    }

    /**
     * Copies each NetworkType flag onto its node-type button; since the buttons share no group,
     * several can end up selected.
     */
    public void updateRBs(NetworkType networkType) {
        paperRB.setSelected(networkType.paper);
        acaRB.setSelected(networkType.aca);
        dcaRB.setSelected(networkType.dca);
        jcaRB.setSelected(networkType.jca);
        coaRB.setSelected(networkType.coa);
        termRB.setSelected(networkType.cot);
        wcRB.setSelected(networkType.wc);
        descRB.setSelected(networkType.desc);
        orgRB.setSelected(networkType.org);
        countryRB.setSelected(networkType.country);
        grantRB.setSelected(networkType.grant);
    }

    /**
     * Runs when Noun Phrases is selected. It first checks that the tagger model file exists under
     * the user's home directory, then asks whether to create or reuse part-of-speech tags. It sets
     * useTerms and POS_Instructions from the answer and runs POS_Process under a wait cursor. A
     * missing model file or a choice to reuse existing tags returns early, leaving
     * POS_Instructions as it was.
     */
    public void nounphraseRB_action() {
        statusArea.setText("");

        String path = System.getProperty("user.home") + File.separator + "solvenor/resources/wsj3t0-18-left3words/train-wsj-0-18.holder";
        if (new File(path).exists() == false) {
            statusArea.setText("WARNING: \nThe following files are required for the Stanford NLP Group Part-of-Speech tagger:\n" +
                               "\tresources/wsj3t0-18-left3words/train-wsj-0-18.holder\n" +
                               "\tresources/wsj3t0-18-left3words/train-wsj-0-18.holder.acls\n" +
                               "\tresources/wsj3t0-18-left3words/train-wsj-0-18.holder.dict\n" +
                               "\tresources/wsj3t0-18-left3words/train-wsj-0-18.holder.ex\n" +
                               "\tresources/wsj3t0-18-left3words/train-wsj-0-18.holder.prob\n" +
                               "\tresources/wsj3t0-18-left3words/train-wsj-0-18.holder.tags\n" +
                               "Copy these files with the same directory structure as above to the same directory where your solvenor.jar is located, then restart solvenor.\n" +
                               "These files are downloadable from http://nlp.stanford.edu/software/index.shtml, or download a local copy from " +
                               "http://downloads.example/solvenor/resources/wsj3t0-18-left3words.rar");
            // Returns with Noun Phrases still selected and useTerms as the None button's listener
            // left it.
            return;
        }

        String existingMSG = "SolveNor found existing POS tags for this project. You may use them, or refresh them. ";
        String noPosMSG = "POS tagging may take a few minutes or even longer to complete.";

        // No tags yet. The first button (index 0) asks for them to be made. The second button or
        // closing the dialog (-1) turns terms off and moves the selection back to None.
        if (POSFilesExist() == false) {
            Object[] options = {"Create POS Tags","Do Not Create POS Tags"};
            int n = javax.swing.JOptionPane.showOptionDialog(null, noPosMSG, "Part-of-Speech Tagging Options",
            javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
            if (n == 0) { // USE
                POS_Instructions = "SPLIT_FILES";
                useTerms = true;
            } else {
                useTerms = false;
                nounphraseRB.setSelected(useTerms);
                notermRB.setSelected(true);
            }
        } else {
            // Tags exist. The first button (YES_OPTION, 0) reuses them and returns at once; any
            // other result, closing the dialog included, schedules a refresh.
            useTerms = true;
            Object[] options = {"Use Existing POS Tags","Refresh POS Tags"};
            int n;
            n = javax.swing.JOptionPane.showOptionDialog(null, existingMSG, "Part-of-Speech Tagging Options",
                 javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
            if (n == JOptionPane.YES_OPTION) { // USE
                return;
            } else {
                POS_Instructions = "REFRESH";
            }
        }

        // Burst detection is switched off on every path that reaches here.
        burstDetection = false;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // When tags were declined, useTerms is false and POS_Process does nothing.
        POS_Process();
        setCursor(Cursor.getDefaultCursor());
    }


    public String getHomePath() {
        return projects.getProjectDirectoryPath();
    }
    public String getDataPath() {
        return projects.getDataDirectoryPath();
    }
    public String getPubMedDataPath() {
        return pubmed.getDataPath();
    }
    public String getPubMedHomePath() {
        return pubmed.getHomePath();
    }
    /**
     * Returns the selected tab's title, for example "Top N% per slice", so renaming a tab in the
     * constructor changes what this returns.
     */
    public String getNodeSectionMode() {
        int i = node_selection.getSelectedIndex();
        return node_selection.getTitleAt(i);
    }

    /**
     * Parses the field on each call. Text that is not an integer throws NumberFormatException to
     * the caller, unlike getTC_Low and getTC_High, which fall back to defaults.
     */
    public int getTopN() {
        topN = Integer.parseInt(topN_field.getText());
        return topN;
    }

    /**
     * Parsed as a float, so "2.5" gives 2.5; other text throws NumberFormatException.
     */
    public float getTopNpct() {
        topNpct = Float.parseFloat(topNpct_field.getText());
        return topNpct;
    }

    /**
     * Parsed like getTopN, throwing NumberFormatException for text that is not an integer.
     */
    public int getTopNpctCap() {
        topNpctCap = Integer.parseInt(topNpctCap_field.getText());
        return topNpctCap;
    }
}
