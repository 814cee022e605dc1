package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.metrics.Broker;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.Browser;
import edu.rendanor.solvenor.gui.HypertextPanel;
import edu.rendanor.solvenor.gui.LegendBar;
import edu.rendanor.solvenor.gui.MultiSlider;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.terms.BurstGUI;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main visualization frame. It hosts the GraphPanel with its labeling, layout, colour and snapshot
 * controls, the node summary tables, and the burst, search and cluster theme tabs. Most controls
 * write straight into the panel and echo the resulting value into a read-only field next to them.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {
	public static Project currentProject = null; 
	Signature signature;
	Color backgroundColor;
	
	JSplitPane splitPane;
	JSplitPane topPane;
	GraphPanel panel;
	JTable nodeSummaryTable;
	JTable citersSummaryTable;
	JTabbedPane topRightPane;
	JPanel controlPanel;
	JPanel clusterLSAPanel;
	JTextArea clusterLSAArea;
	
	BurstGUI burstPanel;
	Browser browser;
	
	LegendBar bar;  

	JButton scramble, export, stop, save;
	JRadioButton clusterViewRB, timelineViewRB, timezoneViewRB;
	JSlider sliderStressLevel, sliderScale, sliderTermNodeSizeScale, sliderDocNodeSizeScale;
	JSlider sliderTermLabelingThreshold, sliderDocLabelingThreshold;
	JSlider sliderTermFontSizeScale, sliderDocFontSizeScale;
	JSlider sliderDarkness, sliderTransparency, sliderRelaxer, sliderScaleFactor;
	JSlider sliderWaitingTime;
	MultiSlider clusterLabelSizeSlider;

	JCheckBox termTcBox, docTcBox, spotlightOnBox, monochromeOnBox, snapshotBox;
	JComboBox termLabelBox, docLabelBox;
	
	public JFormattedTextField termThresholdField, termFontSizeField, termNodeSizeField;
	public JFormattedTextField docThresholdField, docFontSizeField, docNodeSizeField;
	public JFormattedTextField clusterLabelFontSizeMinField;
	public JFormattedTextField waitingTimeField, darknessField, transparencyField, relaxerField, layoutScaleField, stressField, stressLevelField;
	public JFormattedTextField iterationField;
	
	JToolBar toolbar;
	
	String selectedRepository;
	boolean labelKeyTermsOnly,Snapshot;
	int periodID, size,citations[],tz;
	float layoutscale;
	ArrayList<Interval> intervals;
	SparseDoubleMatrix2D timed,mat;
	float threshold_ccv;
	Article tops[];
	boolean Monochrome = true;
	int light;
	ColorPair[] colormaps;
	Map<String,ColorPair> year2color;

	private Map<String, Broker> brokers;
	private JScrollPane nodeSummaryPane;
	private JSplitPane topLeftSplitPane;
	private JPanel topLeftPaneRight;
	private int w;
	private JFormattedTextField clusterLabelFontSizeMaxField;
	
	/**
	 * Builds the whole window. The data fields (intervals, mat, timed, citations, tops, size, tz,
	 * signature, toolbar) must be set before this is called; the panel and the colour maps are
	 * built from them here.
	 */
	public void setGUI() {
		// A failing menu bar is only logged. The rest of the window is still built without it.
		try{
			setLocalMenuBar();
		} catch(Exception e){
			System.err.println("Spring(1590): "+e.getMessage());
		}
		
		// Colour-map mode is forced on each time the GUI is built, whatever the field held before.
		Monochrome = true;
		
		// The project is static and shared by every Spring window. It is loaded from file only on
		// first use, and must be non-null by the end of this method, where its home path is read.
		if( currentProject == null ) {
			currentProject = Projects.reloadInfoFromFile();
		}

		// Order matters: year2color and the legend bar are both built from these colour pairs, and
		// the GraphPanel needs all of them. Every slider and field below reads its starting value
		// from the panel, so the panel must exist first.
		colormaps = ColorPair.makeColorPairArray(tz);
		year2color = this.getYear2Color(intervals, colormaps);
		bar = new LegendBar(colormaps, Interval.getLabels(intervals));
		panel = new GraphPanel(signature, selectedRepository,labelKeyTermsOnly,0,intervals,layoutscale,periodID,this, mat,citations, tops, timed, colormaps, threshold_ccv, size,year2color,Snapshot);

		this.setBackground(backgroundColor);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		controlPanel = new JPanel();
		controlPanel.setBorder(BorderFactory.createLoweredBevelBorder());


		if( 1 == 0 ) {
		scramble = new JButton("Layout");
		export = new JButton("Export");
		stop = new JButton("Stop");
		save = new JButton("Print");
	
		controlPanel.add(scramble);
		scramble.addActionListener(this);
		controlPanel.add(export);
		export.addActionListener(this);
		controlPanel.add(stop);
		stop.addActionListener(this);
		controlPanel.add(save);
		save.addActionListener(this);
		}   
		 
		int sliderWidth=100,sliderHeight=25;
	    Dimension sliderSize = new Dimension(sliderWidth,sliderHeight);

        sliderScale = new JSlider(JSlider.HORIZONTAL, 0, 100,15);
        sliderScale.setMajorTickSpacing(25);
        sliderScale.setPaintTicks(true);
	    sliderScale.setSize(sliderSize);	   
	    sliderScale.addChangeListener(new ChangeListener(){
   	       	public void stateChanged(ChangeEvent e){
   	       		panel.setScale(sliderScale.getValue());
   	       	}     	
	    });

		Font sliderFont = new Font("Times", Font.BOLD, 11);

		sliderTermNodeSizeScale = new JSlider(JSlider.HORIZONTAL, 0, 200, 40);
		sliderTermNodeSizeScale.setMajorTickSpacing(50);
		sliderTermNodeSizeScale.setPaintTicks(false);
		sliderTermNodeSizeScale.setPaintLabels(false);
		// This listener writes to termNodeSizeField, which is created further down. That only
		// works because no slider value changes before the fields exist; moving a setValue call
		// above the field creation would throw a NullPointerException.
		sliderTermNodeSizeScale.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				panel.setTermNodeSizeScale(sliderTermNodeSizeScale.getValue());
				termNodeSizeField.setValue(panel.getTermNodeSizeScale());
			}
		});
		
		sliderDocNodeSizeScale = new JSlider(JSlider.HORIZONTAL, 0, 200, 50);
		sliderDocNodeSizeScale.setMajorTickSpacing(50);
		sliderDocNodeSizeScale.setPaintTicks(false);
		sliderDocNodeSizeScale.setPaintLabels(false);
		sliderDocNodeSizeScale.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				panel.setDocNodeSizeScale(sliderDocNodeSizeScale.getValue());
				docNodeSizeField.setValue(panel.getDocNodeSizeScale());
			}
		});

		sliderTermLabelingThreshold = new JSlider(JSlider.HORIZONTAL, 0, 100, 1);
		sliderTermLabelingThreshold.setMajorTickSpacing(25);
		sliderTermLabelingThreshold.setPaintTicks(false);
        // Pushes the initial threshold of 1 into the panel so it matches the knob before the field
        // below reads it back.
        panel.setTermLabelingThreshold(sliderTermLabelingThreshold.getValue());
        sliderTermLabelingThreshold.setPaintLabels(false);
        sliderTermLabelingThreshold.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                        panel.setTermLabelingThreshold(sliderTermLabelingThreshold.getValue());
                        termThresholdField.setValue(panel.getTermLabelThreshold());
                }
        });

		sliderDocLabelingThreshold = new JSlider(JSlider.HORIZONTAL, 0, 100, 15);
		sliderDocLabelingThreshold.setMajorTickSpacing(25);
		sliderDocLabelingThreshold.setPaintTicks(false);
		sliderDocLabelingThreshold.setPaintLabels(false);
		sliderDocLabelingThreshold.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				panel.setDocLabelingThreshold(sliderDocLabelingThreshold.getValue());
				docThresholdField.setValue(panel.getDocLabelThreshold());
			}
		});
        
        sliderTermFontSizeScale = new JSlider(JSlider.HORIZONTAL, 1, 1000, 100);
        // Pushes the initial font scale of 100 into the panel before termFontSizeField reads it
        // back.
        panel.setTermFontSizeScale(sliderTermFontSizeScale.getValue());
        sliderTermFontSizeScale.setMajorTickSpacing(50);
        sliderTermFontSizeScale.setPaintTicks(false);
        sliderTermFontSizeScale.setPaintLabels(false);
        sliderTermFontSizeScale.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
            	panel.setTermFontSizeScale(sliderTermFontSizeScale.getValue());
            	termFontSizeField.setValue(panel.getTermFontSizeScale());
            }
            
        });
        
        
        sliderDocFontSizeScale = new JSlider(JSlider.HORIZONTAL, 1, 1000, 12);
        sliderDocFontSizeScale.setMajorTickSpacing(50);
        sliderDocFontSizeScale.setPaintTicks(false);
        sliderDocFontSizeScale.setPaintLabels(false);
        sliderDocFontSizeScale.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
            	panel.setDocFontSizeScale(sliderDocFontSizeScale.getValue());
            	docFontSizeField.setValue(panel.getDocFontSizeScale());
            }
        });
        
		// The slider works in thousandths of the panel's stress level: a level of 0.05 starts the
		// knob at 50, and a knob value of 25 shows as 0.025 in stressLevelField. JSlider rejects
		// an initial value outside 1..101, so getStressLevel() must lie between 0.001 and 0.101
		// when this runs.
		sliderStressLevel = new JSlider(JSlider.HORIZONTAL, 1, 101, (int)(1000.0*panel.getStressLevel()));
		sliderStressLevel.setMajorTickSpacing(25);
		sliderStressLevel.setPaintTicks(false);
		sliderStressLevel.setPaintLabels(false);
        sliderStressLevel.setPreferredSize(sliderSize);
        sliderStressLevel.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                        panel.setStressLevel(sliderStressLevel.getValue());
                        stressLevelField.setValue(new Double(sliderStressLevel.getValue()/1000.0));
                }
        });
        
        String[] termLabelStrings = {"By Centrality","By Freq","Hide Labels"};
        // The third entry maps to index 2 in the listener below, which turns on sigma labeling.
        // The last entry always hides labels, so inserting an item shifts these indices.
        String[] docLabelStrings = {"By Centrality","By Freq", "By " + "\u03C2".toUpperCase(),"Hide Labels"};

		termLabelBox = new JComboBox(termLabelStrings);
        termLabelBox.setToolTipText("Terms excluded if Burst Terms not enabled");
 
        // Selecting index 0 before the listener is attached fires nothing, so the two panel flags
        // below are set by hand to match "By Centrality". Keep them in step if the default index
        // changes.
        termLabelBox.setSelectedIndex(0);
        panel.setLabelPivotalTerm(true);
        panel.setLabelTermByFreq(false);

		termLabelBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox cb = (JComboBox)e.getSource();
				int selectedOption = cb.getSelectedIndex();

				if (selectedOption == 0){
					panel.setLabelPivotalTerm(true);
					panel.setLabelTermByFreq(false);
				}else if (selectedOption == 1){
                      panel.setLabelPivotalTerm(false);
                      panel.setLabelTermByFreq(true);
                }else{
					panel.setLabelPivotalTerm(false);
					panel.setLabelTermByFreq(false);
				}
			}
		});
		
		docLabelBox = new JComboBox(docLabelStrings);
		docLabelBox.setSelectedIndex(0);
		docLabelBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox cb = (JComboBox)e.getSource();
				int selectedOption = cb.getSelectedIndex();

				if (selectedOption == 0){
                	panel.setLabelPivotalDoc(true);
                	panel.setLabelDocByFreq(false);
                	panel.setLabelDocBySigma(false);
                }else if (selectedOption == 1){
                      panel.setLabelPivotalDoc(false);
                      panel.setLabelDocByFreq(true);
                      panel.setLabelDocBySigma(false);
                }else if(selectedOption==2){
                	 panel.setLabelPivotalDoc(false);
                     panel.setLabelDocByFreq(false);
                     panel.setLabelDocBySigma(true);
                }else{
                	panel.setLabelPivotalDoc(false);
					panel.setLabelDocByFreq(false);
					panel.setLabelDocBySigma(false);
				}
			}
		});

		termTcBox = new JCheckBox("Show Frequency");
		termTcBox.setSelected(panel.getTermTcOn());
		termTcBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					panel.setTermTcOn(true);
				}else if (e.getStateChange() == ItemEvent.DESELECTED) {
					panel.setTermTcOn(false);
				}


			}
		});

	
		docTcBox = new JCheckBox("Show Frequency");
		docTcBox.setSelected(panel.getDocTcOn());
		docTcBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					panel.setDocTcOn(true);
				}else if (e.getStateChange() == ItemEvent.DESELECTED) {
					panel.setDocTcOn(false);
				}		
			}
		});
		
		JPanel termPanel = new JPanel();
		termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Term Labeling  "));
		JPanel articlePanel = new JPanel();
		articlePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Article Labeling  "));
		JPanel clusterPanel = new JPanel();
		clusterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Cluster Labeling  "));
		JPanel layoutPanel = new JPanel();
		layoutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Layout  "));
		
		termPanel.setLayout(new BorderLayout());
		JPanel termOptionsPanel = new JPanel();
		termOptionsPanel.add(termLabelBox);
		termOptionsPanel.add(termTcBox);
		
		JPanel termLabelsPanel = new JPanel();
		termLabelsPanel.setLayout(new GridLayout(3,1));
		JLabel termThreshold = new JLabel("Threshold", JLabel.TRAILING);
		termThreshold.setFont(sliderFont);
    	JLabel termFontSizeMax = new JLabel("Font Size", JLabel.TRAILING);
    	termFontSizeMax.setFont(sliderFont);
    	JLabel termNodeSize = new JLabel("Node Size", JLabel.TRAILING);
    	termNodeSize.setFont(sliderFont);
    	termLabelsPanel.add(termThreshold);
    	termLabelsPanel.add(termFontSizeMax);
    	termLabelsPanel.add(termNodeSize);
		
    	JPanel termFieldsPanel = new JPanel();
		termFieldsPanel.setLayout(new GridLayout(3,1));
		termThresholdField = new JFormattedTextField();
		termThresholdField.setEditable(false);
		termThresholdField.setHorizontalAlignment(SwingConstants.TRAILING);
		termThresholdField.setColumns(4);
		termThresholdField.setValue(panel.getTermLabelThreshold());
		
        termFontSizeField = new JFormattedTextField();
        termFontSizeField.setEditable(false);
        termFontSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        termFontSizeField.setColumns(4);
        termFontSizeField.setValue(panel.getTermFontSizeScale());
       
        termNodeSizeField = new JFormattedTextField();
        termNodeSizeField.setEditable(false);
        termNodeSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        termNodeSizeField.setColumns(4);
        termNodeSizeField.setValue(panel.getTermNodeSizeScale());
        
        termFieldsPanel.add(termThresholdField);
        termFieldsPanel.add(termFontSizeField);
        termFieldsPanel.add(termNodeSizeField);
        
        JPanel termSlidersPanel = new JPanel();
		termSlidersPanel.setLayout(new GridLayout(3,1));
		termSlidersPanel.add(sliderTermLabelingThreshold);
		termSlidersPanel.add(sliderTermFontSizeScale);
		termSlidersPanel.add(sliderTermNodeSizeScale);
		
		termPanel.add(termOptionsPanel,"North");
		termPanel.add(termLabelsPanel,"West");
		termPanel.add(termFieldsPanel,"Center");
		termPanel.add(termSlidersPanel,"East");
		
		articlePanel.setLayout(new BorderLayout());
		JPanel docOptionsPanel = new JPanel();
		docOptionsPanel.add(docLabelBox);
		docOptionsPanel.add(docTcBox);
		
		JPanel docLabelsPanel = new JPanel();
		docLabelsPanel.setLayout(new GridLayout(3,1));
		JLabel docThreshold = new JLabel("Threshold", JLabel.TRAILING);
		docThreshold.setFont(sliderFont);
    	JLabel docFontSizeMax = new JLabel("Font Size", JLabel.TRAILING);
    	docFontSizeMax.setFont(sliderFont);
    	JLabel docNodeSize = new JLabel("Node Size", JLabel.TRAILING);
    	docNodeSize.setFont(sliderFont);
    	docLabelsPanel.add(docThreshold);
    	docLabelsPanel.add(docFontSizeMax);
    	docLabelsPanel.add(docNodeSize);
		
    	JPanel docFieldsPanel = new JPanel();
		docFieldsPanel.setLayout(new GridLayout(3,1));
		docThresholdField = new JFormattedTextField();
		docThresholdField.setEditable(false);
		docThresholdField.setColumns(4);
		docThresholdField.setHorizontalAlignment(SwingConstants.TRAILING);
		docThresholdField.setValue(panel.getDocLabelThreshold());
		
        docFontSizeField = new JFormattedTextField();
        docFontSizeField.setEditable(false);
        docFontSizeField.setColumns(4);
        docFontSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        docFontSizeField.setValue(panel.getDocFontSizeScale());
       
        docNodeSizeField = new JFormattedTextField();
        docNodeSizeField.setEditable(false);
        docNodeSizeField.setColumns(4);
        docNodeSizeField.setHorizontalAlignment(SwingConstants.TRAILING);
        docNodeSizeField.setValue(panel.getDocNodeSizeScale());
        
        docFieldsPanel.add(docThresholdField);
        docFieldsPanel.add(docFontSizeField);
        docFieldsPanel.add(docNodeSizeField);
        
		JPanel docSlidersPanel = new JPanel();
		docSlidersPanel.setLayout(new GridLayout(3,1));
		docSlidersPanel.add(sliderDocLabelingThreshold);
		docSlidersPanel.add(sliderDocFontSizeScale);
		docSlidersPanel.add(sliderDocNodeSizeScale);
		
		articlePanel.add(docOptionsPanel,"North");
		articlePanel.add(docLabelsPanel,"West");
		articlePanel.add(docFieldsPanel,"Center");
		articlePanel.add(docSlidersPanel,"East");
		

		clusterLabelFontSizeMinField = new JFormattedTextField();
		clusterLabelFontSizeMinField.setEditable(false);
		clusterLabelFontSizeMinField.setColumns(3);
		clusterLabelFontSizeMinField.setHorizontalAlignment(SwingConstants.CENTER);
		clusterLabelFontSizeMinField.setValue(panel.getClusterLabelSizeMin());
		
		clusterLabelFontSizeMaxField = new JFormattedTextField();
		clusterLabelFontSizeMaxField.setEditable(false);
		clusterLabelFontSizeMaxField.setColumns(3);
		clusterLabelFontSizeMaxField.setHorizontalAlignment(SwingConstants.CENTER);
		clusterLabelFontSizeMaxField.setValue(panel.getClusterLabelSizeMax());

		// The two thumbs are read back as index 0 for the minimum and index 1 for the maximum
		// cluster label font size. The listener passes them to the panel unchanged.
		clusterLabelSizeSlider = new MultiSlider(0, 0, 100,10,50);
		clusterLabelSizeSlider.setMajorTickSpacing(10);
		clusterLabelSizeSlider.setPaintTicks(true);
		clusterLabelSizeSlider.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				int minFontSize = clusterLabelSizeSlider.getValueAt(0);
				int maxFontSize = clusterLabelSizeSlider.getValueAt(1);

				panel.setClusterLabelSizeMin(minFontSize);
				panel.setClusterLabelSizeMax(maxFontSize);
				clusterLabelFontSizeMinField.setValue(minFontSize);
				clusterLabelFontSizeMaxField.setValue(maxFontSize);
			}
		});
		
		clusterPanel.setLayout(new BorderLayout());
		clusterPanel.add(clusterLabelFontSizeMinField,"West");
		clusterPanel.add(clusterLabelSizeSlider,"Center");
		clusterPanel.add(clusterLabelFontSizeMaxField,"East");

		JPanel labelNamesPanel = new JPanel();
		labelNamesPanel.setLayout(new GridLayout(4,1));
		

		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new GridLayout(4,1));
		
		JPanel slidersPanel = new JPanel();
		slidersPanel.setLayout(new GridLayout(4,1));
		spotlightOnBox = new JCheckBox("Spotlight");
		spotlightOnBox.setToolTipText("Highlight pivotal points");
		spotlightOnBox.setSelected(panel.SpotLight);
		spotlightOnBox.addItemListener(
				new ItemListener(){
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED)
							panel.SpotLight = true;

						if (e.getStateChange() == ItemEvent.DESELECTED)
							panel.SpotLight = false;

						// Setting the box to the state it already has fires no new item event, so
						// this does not recurse.
						spotlightOnBox.setSelected(panel.SpotLight);
						panel.repaint();
					}
				});
		
		
		monochromeOnBox = new JCheckBox("Color Map");
		monochromeOnBox.setToolTipText("Toggle color maps");
		monochromeOnBox.setSelected(Monochrome);
		// Called once here because the box was set before its listener exists, so the panel gets
		// the colour map matching the forced Monochrome = true.
		colormapChanged();

		monochromeOnBox.addItemListener(
				new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						Monochrome = true;
					
					if (e.getStateChange() == ItemEvent.DESELECTED)
						Monochrome = false;

					monochromeOnBox.setSelected(Monochrome);
					colormapChanged();
					
				}
		});
			
		// Snapshot mode is kept both in this frame's field and in the panel, and the listener
		// updates both together.
		snapshotBox = new JCheckBox("Snapshot");
		snapshotBox.setToolTipText("Snapshot or animated layout");
		snapshotBox.setSelected(Snapshot);
		
		snapshotBox.addItemListener(
				new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						Snapshot = true;
					
					if (e.getStateChange() == ItemEvent.DESELECTED)
						Snapshot = false;

					 panel.setSnapshot(Snapshot);
					
				}
		});
		
		
		// The darkness value is stored in the frame's light field and applied by colormapChanged,
		// not pushed to the panel directly.
		sliderDarkness = new JSlider(JSlider.HORIZONTAL, 0, 100,90);  

		sliderDarkness.setPaintTicks(false);	   
	    sliderDarkness.setPreferredSize(sliderSize);
	    sliderDarkness.addChangeListener(new ChangeListener(){
   	        public void stateChanged(ChangeEvent e){
	     	   light = sliderDarkness.getValue();
	     	   colormapChanged();
	     	   darknessField.setValue(light);
   	       	}     	
	    	 });
	    
	    sliderTransparency = new JSlider(JSlider.HORIZONTAL, 0, 100,40);
	    sliderTransparency.setPaintTicks(false);	   
	    sliderTransparency.setPreferredSize(sliderSize);
	    sliderTransparency.addChangeListener(new ChangeListener(){
   	       	public void stateChanged(ChangeEvent e){
   	       		int transparency = sliderTransparency.getValue();
   	       		try{
   	       			// Knob values 0..100 become alpha 0.0..1.0: the default 40 gives 0.4f.
   	       			// paintImmediately redraws at once instead of waiting for a queued repaint.
   	       			panel.setAlpha(transparency/100.0f);
   	       			transparencyField.setValue(transparency);
   	       		}catch(NumberFormatException nfe){
   	       			
   	       		}
   	       		panel.paintImmediately(panel.getBounds());
   	       	}     	
	    });
	    
	    // The knob starts at the panel's current relaxer level, which must be within 0..100 or
	    // JSlider throws.
	    sliderRelaxer = new JSlider(JSlider.HORIZONTAL, 0, 100, panel.getRelaxerLevel());
	    sliderRelaxer.setPaintTicks(false);	   
	    sliderRelaxer.setPreferredSize(sliderSize);
	    sliderRelaxer.addChangeListener(new ChangeListener(){
   	       	public void stateChanged(ChangeEvent e){
   	       		int value = sliderRelaxer.getValue();
   	       		try{
   	       			panel.setRelaxerLevel(value);
   	       			relaxerField.setValue(panel.getRelaxerLevel());
   	       		}catch(NumberFormatException nfe){
   	       		}
   	       	}     	
	    });
	    
    JPanel stressPanel = new JPanel();
    stressField = new JFormattedTextField();
    stressField.setColumns(3);
    stressField.setEditable(false);
    stressField.setHorizontalAlignment(SwingConstants.TRAILING);
    stressLevelField = new JFormattedTextField();
    stressLevelField.setColumns(3);
    stressLevelField.setEditable(false);
    stressLevelField.setHorizontalAlignment(SwingConstants.TRAILING);
    stressField.setValue(new Double(panel.getCurrentStressLevel()));
    stressLevelField.setValue(new Double(panel.getStressLevel()));
    stressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    stressPanel.add(new JLabel("Stress"));
    stressPanel.add(stressField);
    stressPanel.add(stressLevelField);
    stressPanel.add(sliderStressLevel);
    
    JLabel lightJL = new JLabel("Darkness  ", JLabel.TRAILING);
    lightJL.setFont(sliderFont);
    
    JLabel alphaJL = new JLabel("Transparency  ", JLabel.TRAILING);
    alphaJL.setFont(sliderFont);
    
    JLabel relaxerJL = new JLabel("Relaxer", JLabel.TRAILING);
    relaxerJL.setFont(sliderFont);
    
    JLabel waitingTimeJL = new JLabel("Waiting Time", JLabel.TRAILING);
    waitingTimeJL.setFont(sliderFont);
    waitingTimeJL.setToolTipText("Exposure time, or waiting time, before taking snapshot");
    
    JPanel snapShotPanel = new JPanel();
    snapShotPanel.add(snapshotBox);
    snapShotPanel.add(monochromeOnBox);
    snapShotPanel.add(spotlightOnBox);
    
    labelNamesPanel.add(waitingTimeJL);
    labelNamesPanel.add(lightJL);
    labelNamesPanel.add(alphaJL);
    labelNamesPanel.add(relaxerJL);
    
    waitingTimeField = new JFormattedTextField();
    waitingTimeField.setEditable(false);
    waitingTimeField.setColumns(4);
    waitingTimeField.setHorizontalAlignment(SwingConstants.TRAILING);
    waitingTimeField.setValue(panel.getWaiting_time());
    
    darknessField = new JFormattedTextField();
    darknessField.setEditable(false);
    darknessField.setColumns(4);
    darknessField.setHorizontalAlignment(SwingConstants.TRAILING);
    darknessField.setValue(light);

    transparencyField = new JFormattedTextField();
    transparencyField.setEditable(false);
    transparencyField.setColumns(4);
    transparencyField.setHorizontalAlignment(SwingConstants.TRAILING);
    transparencyField.setValue(panel.getAlpha()*100.0f);

    relaxerField = new JFormattedTextField();
    relaxerField.setEditable(false);
    relaxerField.setColumns(4);
    relaxerField.setHorizontalAlignment(SwingConstants.TRAILING);
    relaxerField.setValue(panel.getRelaxerLevel());

    fieldsPanel.add(waitingTimeField);
    fieldsPanel.add(darknessField);
    fieldsPanel.add(transparencyField);
    fieldsPanel.add(relaxerField);

    sliderWaitingTime = new JSlider(JSlider.HORIZONTAL, 1, 10, 1);
    sliderWaitingTime.setPaintTicks(true);	  
	sliderWaitingTime.setMajorTickSpacing(1);
    sliderWaitingTime.setPreferredSize(sliderSize);
    sliderWaitingTime.addChangeListener(new ChangeListener(){
	       	public void stateChanged(ChangeEvent e){
	       		// The slider counts whole seconds, 1 to 10, and the panel takes milliseconds: a
	       		// knob value of 3 becomes 3000. The largest product is 10000, so the int
	       		// multiplication cannot overflow before widening to long.
	       		long value = sliderWaitingTime.getValue()*1000;//milliseconds
	       		try{
	       			panel.setWaitingTime(value);
	       			waitingTimeField.setValue(panel.getWaiting_time());
	       		}catch(NumberFormatException nfe){
	       	         
	       		}
	       	}     	
    });

    slidersPanel.add(sliderWaitingTime);
    slidersPanel.add(sliderDarkness);
    slidersPanel.add(sliderTransparency);
    slidersPanel.add(sliderRelaxer);
    
    JPanel snapShotControlPanel = new JPanel();

    snapShotControlPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    snapShotControlPanel.setLayout(new BorderLayout());
    snapShotControlPanel.add(snapShotPanel,"North");
    snapShotControlPanel.add(labelNamesPanel, "West");
    snapShotControlPanel.add(fieldsPanel, "Center");
    snapShotControlPanel.add(slidersPanel, "East");
    
    JPanel layoutScalePanel = new JPanel();
    layoutScalePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    layoutScalePanel.add(new JLabel("Scale"));
    layoutScaleField = new JFormattedTextField();
    layoutScaleField.setColumns(3);
    layoutScaleField.setEditable(false);
    layoutScaleField.setHorizontalAlignment(SwingConstants.TRAILING);
    layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
    layoutScalePanel.add(layoutScaleField);
    // The float scale is truncated for the knob, so 47.8 starts it at 47, while the text field
    // shows the full value. JSlider rejects an initial value outside 0..200.
    int initValue = (int)panel.getLayoutScale();
    sliderScaleFactor = new JSlider(JSlider.HORIZONTAL, 0, 200, initValue);
    sliderScaleFactor.setPaintTicks(false);
    sliderScaleFactor.setPreferredSize(sliderSize);
    sliderScaleFactor.addChangeListener(new ChangeListener(){
        public void stateChanged(ChangeEvent e){
     	   panel.setLayoutScale(sliderScaleFactor.getValue());
     	   layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
       	   repaint();
     	   
       	}     	
  	});
    layoutScalePanel.add(sliderScaleFactor);
    
    JPanel iterationPanel = new JPanel();
    iterationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    iterationPanel.add(new JLabel("Iteration"));
    iterationField = new JFormattedTextField();
    iterationField.setColumns(5);
    iterationField.setEditable(false);
    iterationField.setHorizontalAlignment(SwingConstants.TRAILING);
    iterationField.setValue(panel.getCurrentIterationCount());
    iterationPanel.add(iterationField);
    JButton stretchButton = new JButton("Stretch");
    stretchButton.setToolTipText("Separate different clusters further");
    stretchButton.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		panel.toggleLoosenClusters();
    	}
    });
    iterationPanel.add(stretchButton);

    JPanel topLayoutPanel = new JPanel();
    topLayoutPanel.setLayout(new GridLayout(4,1));

    JPanel buttonPanel = new JPanel();
    
    clusterViewRB = new JRadioButton("Cluster View", true);
    clusterViewRB.setToolTipText("Node-and-Link Layout");

    clusterViewRB.addItemListener(new ItemListener(){
    	public void itemStateChanged(ItemEvent e) {
    		if (e.getStateChange() == ItemEvent.SELECTED){
            	// The running layout is stopped before the mode and view change, so it never
            	// iterates with a half-switched state.
            	panel.stop();
            	panel.setCurrentView(0);
            	// Leaving the timeline or timezone view restores the layout saved when the default
            	// view was left, and resets the rendering options that those views may have
            	// changed. Reselecting while already in default mode only restarts the layout run.
            	if (!panel.getMode().equals("default")){
            		panel.openSavedLayout(false);
            		panel.setRenderByVector(0);
            		panel.setRenderCluster(false);
            		panel.setUseStraightLine(true);
					panel.setShowClusterLabels(true);
					panel.setClusterLabelSizeMin(10);
					panel.setClusterLabelSizeMax(50);
            		panel.setMode("default");
            	}else{
            		panel.start();            		
            	}
            }
        }
    });

    timelineViewRB = new JRadioButton("Timeline",false);
    timelineViewRB.setToolTipText("Timeline Layout");
    timelineViewRB.addItemListener(new ItemListener(){
    	public void itemStateChanged(ItemEvent e) {
    		// Radio buttons in a ButtonGroup also report DESELECTED on the button being left, so
    		// only SELECTED may stop and restart the panel.
    		if (e.getStateChange() == ItemEvent.SELECTED){
            	panel.stop();
            	
            	// The layout is saved only when leaving the default view. Switching from timezone
            	// to timeline keeps the earlier saved layout, which the Cluster View handler
            	// reopens.
            	if (panel.getMode().equals("default"))
            		panel.saveLayout(true);

            	panel.setMode("timeline");
            	panel.setCurrentView(1);
            	panel.start();
            }
        }
    });
    timezoneViewRB = new JRadioButton("Timezone",false);  
    timezoneViewRB.setToolTipText("Timezone Constrained Node-and-Link Layout");
    timezoneViewRB.addItemListener(new ItemListener(){
    	public void itemStateChanged(ItemEvent e) {
    		if (e.getStateChange() == ItemEvent.SELECTED){
            	panel.stop();
            	if (panel.getMode().equals("default"))
            		panel.saveLayout(true);
            	
            	panel.setMode("timezone");
            	panel.setCurrentView(2);
            	panel.start();
            }
        }
    });
    ButtonGroup group = new ButtonGroup();
    group.add(clusterViewRB);
    group.add(timelineViewRB);
    group.add(timezoneViewRB);
    buttonPanel.add(clusterViewRB);
    buttonPanel.add(timelineViewRB);
    buttonPanel.add(timezoneViewRB);
    

    topLayoutPanel.add(buttonPanel);
    topLayoutPanel.add(iterationPanel);
    topLayoutPanel.add(stressPanel);
    topLayoutPanel.add(layoutScalePanel);
    
    layoutPanel.setLayout(new GridLayout(2,1));
    layoutPanel.add(topLayoutPanel);
    layoutPanel.add(snapShotControlPanel);
    
		JPanel middlePanel = new JPanel();
		middlePanel.setLayout(new BorderLayout());
		middlePanel.add(termPanel,"North");
		middlePanel.add(articlePanel,"Center");
		middlePanel.add(clusterPanel,"South");
		
		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(middlePanel, "North");
		controlPanel.add(layoutPanel, "Center");

		// DISPOSE_ON_CLOSE releases only this frame, not the application. The closing handler also
		// drops the relaxer and the broker map so they are not kept alive by references from this
		// window.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(
	            new WindowAdapter(){
	    	      public void windowClosing(WindowEvent e){
	    	    	if(panel.relaxer!=null)
	    	    		panel.relaxer=null;
	    	    	if(brokers!=null)
	    	    		brokers=null;
	    	    	dispose();
				}
			    }
		);
		
		
		// Divider positions are fractions of the screen size. On a 1920x1080 screen the vertical
		// split sits at 810, the top split at 1536, the table/graph split at 326 and the
		// node/citer table split at 172.
		int h =(int) this.getToolkit().getScreenSize().getHeight();
		w = (int) this.getToolkit().getScreenSize().getWidth();
		splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);		
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation((int)( h * 0.75 ));
	
		browser = new Browser(selectedRepository);
       
		topPane = new JSplitPane();	
		topPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		topPane.setDividerLocation( (int)( w * 0.8 ) );
		topPane.setOneTouchExpandable(true);
		
		topLeftPaneRight = new JPanel();
		topLeftPaneRight.setLayout(new BorderLayout());
		topLeftPaneRight.add(panel.makeLayout(bar),"Center");

		// The table must be created before it is wrapped in the scroll pane, because the scroll
		// pane takes the table object itself.
		nodeSummaryTableInit();
		nodeSummaryPane = new JScrollPane(nodeSummaryTable);
		nodeSummaryTable.setFillsViewportHeight(true);
		
		
		topLeftSplitPane = new JSplitPane();
		topLeftSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		topLeftSplitPane.setDividerLocation((int)( w * 0.17 ));
		topLeftSplitPane.setOneTouchExpandable(true);
		// The citer table is built and shown next to the node table only when broker data exists.
		// Otherwise the node table takes the left pane on its own, and it is filled only under the
		// same condition at the end.
		if(brokers!=null){
			citersSummaryTableInit();
			JScrollPane citerSummaryPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
			JSplitPane tableSplitPane = new JSplitPane();
			tableSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			tableSplitPane.setDividerLocation((int)( w * 0.09 ));
			tableSplitPane.setOneTouchExpandable(true);
			tableSplitPane.add(nodeSummaryPane,JSplitPane.LEFT);
			tableSplitPane.add(citerSummaryPane,JSplitPane.RIGHT);
			topLeftSplitPane.add(tableSplitPane,JSplitPane.LEFT);
		}else{
			topLeftSplitPane.add(nodeSummaryPane,JSplitPane.LEFT);
		}
		topLeftSplitPane.add(topLeftPaneRight,JSplitPane.RIGHT);
   
		burstPanel=new BurstGUI();
		burstPanel.getRefreshButton().addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The refresh button in the burst tab only switches the panel to showing citation
				// growth rate.
				panel.setShowCitationGrowthRate(true);
			}

		});
		
		clusterLSAPanel = new JPanel();
		clusterLSAArea = new JTextArea(42,23);
		clusterLSAArea.setEditable(false);
		clusterLSAPanel.add(new JScrollPane(clusterLSAArea));
		
		topRightPane = new JTabbedPane();

		topRightPane.add("Control Panel",controlPanel);
		topRightPane.add("Burst Detection",burstPanel);
		topRightPane.add("Search Results",browser);
		topRightPane.add("Cluster Themes",clusterLSAPanel);
		if( 1 != 0 ) {
			String quickGuideURL = "http://help.example/docs/help.html";
			HypertextPanel quickGuidePanel = new HypertextPanel(quickGuideURL);
			topRightPane.add("Quick Guide", new JScrollPane(quickGuidePanel));
		}
		
		topPane.add(topLeftSplitPane,JSplitPane.LEFT);
		topPane.add(topRightPane, JSplitPane.RIGHT);

		splitPane.add(topPane, JSplitPane.LEFT);
		
		JTabbedPane p = this.panel.getTabbedPane();

		splitPane.add(p, JSplitPane.RIGHT);
		
		// The toolbar must already be set. Adding a null component to the content pane throws.
		contentPane.add(toolbar, BorderLayout.NORTH);
		contentPane.add(splitPane, BorderLayout.CENTER);
	 
		if( w > 1024 )
			this.setSize( 1024, 750 );
		if( w == 1024 )
			this.setSize( w, h - 30 );
		if( w < 1024 ) 
			JOptionPane.showMessageDialog( null, "Your screen resolution is " + w + "x" + h + 
					" pixels. The optimal setting: 1024 by 768 or higher." );

		this.setSize( w, h - 30 );
		
		this.setLocationRelativeTo(null);
		// The frame is shown before bookmarks, annotations and edges are loaded, so the window
		// appears while these steps run.
		this.setVisible(true);

		panel.setColormaps(colormaps);
        panel.loadBookmarks();
        panel.loadAnnotationsFromDisk();
        panel.addEdges();
        // Clears a flag shared by all GraphPanel instances.
        GraphPanel.PubMedRunning = false;
        // The table is cleared before being filled again below, so repeated calls do not leave
        // stale rows.
        panel.resetNodeSummaryTable();
        
		// The graph table is created from the panel's nodes and the project home, but its window
		// stays hidden.
		new GraphTable( panel.nodesVec, currentProject.getProjectHomePath() ).showWindow( false );
        fillNodeSummaryTable();
        if(brokers!=null)
        	fillCitersSummaryTable();
	}
}
