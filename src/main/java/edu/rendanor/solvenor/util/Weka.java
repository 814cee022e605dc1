package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import weka.clusterers.ClusterEvaluation;
import weka.clusterers.EM;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.unsupervised.attribute.AddCluster;
import weka.gui.visualize.ClassPanel;
import weka.gui.visualize.Plot2D;
import weka.gui.visualize.PlotData2D;

/**
 * Weka.java 
 * <p>
 * Weka serves as a graphical wrapper over the weka.clusterers.EM class.<br>
 * It can be used to obtain a visualization of the clusters.
 * <p>
 * The clustering reads its input from the arff file weka.arff.  Once the
 * clustering is done, the nodes of the graph panel can be colored by the
 * cluster of their article.
 * <p>
 * Graphical Layout:<br>
 * The graphical layout of the Weka interface is organized into three
 * tabs:<br>
 * - Clustering<br>
 * - Visualization<br>
 * - Clustered Instances<br>
 * <p>
 * Visualization:<br>
 * Simply a graphical representation of how the clusters are laid out in 
 * our data space.<br>
 * <p>
 * Clustered Instances:<br>
 * Provides the actual data for each instance added to each
 * cluster.<br>
 * <p>
 */


public class Weka extends JFrame{
	GraphPanel panel;
	private Instances data = null;
	private Vector<String> itemlist;
	private int clusterNum;
	ConfigPanel configPanel;
	JTextArea textPane;
	JTable tablePane;
	DefaultTableModel model;
	JPanel wekaPane;
	ClassPanel wekaClassPanel;
	Plot2D plot;

    /**
     * <p>
     * Constructor of Weka which configures individual panels and the 
     * three tabs Clustering, Visualization and Clustered Instances.<br>
     * 
     * <p>
     * @param panel - the graph panel whose nodes get colored by cluster<br>
     * <p>
     */
	public Weka(GraphPanel panel){
		super("SolveNor: Expectation Maximization");
		this.panel = panel;
		clusterNum = 0;
		
		model = new DefaultTableModel();
		tablePane = new JTable(model); 
		configPanel = new ConfigPanel(this);

		textPane = new JTextArea();
		wekaPane = new JPanel();
		wekaPane.setLayout(new BorderLayout());
		
		plot = new Plot2D();
		wekaClassPanel = new ClassPanel();
		wekaClassPanel.setVisible(true);
		wekaPane.add(plot, BorderLayout.CENTER);
		wekaPane.add(wekaClassPanel, BorderLayout.SOUTH);
		
		// Create the tabs for the display of the cluster results
		// *****************************************************
		Container contentPane = getContentPane();
	 	JTabbedPane pane = new JTabbedPane(); 
	 	pane.addTab("Clustering", configPanel);
	 	pane.addTab("Visualization", wekaPane);
	 	pane.addTab("Clustered Instances", new JScrollPane(tablePane));
	 	contentPane.add(pane);
	 	setSize(840, 640);
		setVisible(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}// constructor
	
	/**
	 * <p>
	 * 1.Read the input instances from weka.arff<br>
	 * 2.Build a weka.clusterers.EM clusterer with the input data<br>
	 * 3.Evaluate the clusterer and show the results<br>
	 * 4.Add the cluster to each instance and fill the table and the plot<br>
	 * 5.Show a message upon error<br>
	 * <p>
	 */
	public void EM(){
		// The file name is relative, so weka.arff is looked up in the working directory of the
		// process; any failure here ends in the message dialog below.
		try {
			FileReader reader = new FileReader("weka.arff");
			data = new Instances(reader);
			EM em = new EM(); 
			em.buildClusterer(data);	// 2. building the cluster

			ClusterEvaluation evaluation = new ClusterEvaluation();	// 3.
			evaluation.setClusterer(em);
			evaluation.evaluateClusterer(data);	// evaluate the data
			// The cluster count is kept so overlay() can refuse to color when there are more
			// clusters than colors.
			clusterNum = evaluation.getNumClusters();
			configPanel.logLikelihood = evaluation.getLogLikelihood();
			configPanel.clusters = evaluation.getNumClusters();
			
			// display the cluster results in the result pane
			configPanel.resultPane.setText(evaluation.clusterResultsToString());
			configPanel.resultPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// 4. tag each instance with its cluster
			AddCluster cluster = new AddCluster();
			cluster.setClusterer(em);
			cluster.setInputFormat(data);
			for(int i=0; i<data.numInstances(); i++) cluster.input(data.instance(i));
			cluster.batchFinished();
			Instances outputFormat = cluster.getOutputFormat();
			itemlist = new Vector<String>();
			Instance instance;
			// output() returns null once the filter's queue is drained, so every instance queued
			// above is collected here.
			while( (instance = cluster.output()) != null) {
				outputFormat.add(instance);
				String s = instance.toString();
				textPane.append(s+"\n");
				itemlist.add(s);
			}			
			for(int i=0; i<itemlist.size(); i++){
				// Splitting on commas assumes no field value holds a comma; a quoted value with a
				// comma shifts the table columns.
				String[] ss =  itemlist.elementAt(i).split(",");
				model.addRow(ss);
			}
			
			// The last attribute is the one AddCluster appended, so the cluster label becomes the
			// class.
			outputFormat.setClassIndex(outputFormat.numAttributes()-1);
			wekaClassPanel.setInstances(outputFormat);
			// The input must have a "year" attribute; without it attribute() yields null and
			// index() throws, which lands in the catch.
			wekaClassPanel.setCindex(outputFormat.attribute("year").index());
			wekaClassPanel.setVisible(true);
			PlotData2D d = new PlotData2D(outputFormat);
			d.setPlotName("Master plot");
			plot.setMasterPlot(d);
			plot.setXindex(outputFormat.attribute("year").index());
			plot.setYindex(outputFormat.attribute("cluster").index());
			plot.setCindex(outputFormat.attribute("cluster").index());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	

	/**
	 * <p>
	 * Apply colors in accordance to clusters<br>
	 * <p>
	 */
	public void overlay(){
		Map map = new HashMap();
		Color[] c = {Color.blue, Color.red, Color.green, Color.cyan, Color.pink, new Color(255, 0, 255), Color.orange, new Color(255, 0, 0), new Color(0, 255, 0), Color.white};
		// More clusters than colors would index past the array, so nothing is recolored in that
		// case.
		if(clusterNum > c.length) return;
		// itemlist is only set by EM(); calling overlay() first throws a NullPointerException.
		for(int i=0; i<itemlist.size(); i++){
			String[] ss =  itemlist.elementAt(i).split(",");
			// The key joins the first two fields, expected to match author plus year from the
			// article. substring(7) drops a prefix of seven characters from the cluster label;
			// labels run from "cluster1", so "cluster3" gives the color at index 2.
			map.put(ss[0]+ss[1], c[Integer.parseInt(ss[ss.length-1].substring(7)) - 1]);
		}

		Object o = null; Node node;
		for(int i=0; i<panel.nodesVec.size(); i++){
			node = panel.nodesVec.elementAt(i);
			Article art = node.getArticle();
			
			// Whitespace runs become "-" so the node key has the same form as the keys taken from
			// the instance strings.
			String key = (art.getAU() + art.getPY()).replaceAll("\\s+", "-");
			Object obj = map.get(key);
			if(obj!=null){
				node.setColor((Color)obj);
			}
			else{
				// Nodes whose article has no matching instance are drawn light gray.
				node.setColor(Color.lightGray);
			}
		}
		
		panel.setRenderCluster(true);
		panel.paintImmediately(panel.getBounds());
	}

	
	/**
	 * <p>
	 * Sort items in their natural order<br>
	 * <p>
	 * @param item - reference to Vector<br>
	 * @return List - the sorted items<br>
	 * <p>
	 */
	public List sort(Vector item){
		// The Vector is copied, so sorting leaves the caller's Vector unchanged; its elements must
		// be mutually Comparable.
		List list = new LinkedList(item);
		Collections.sort(list);
		return list;
	 }
	
	public static void main(String[] args) { }
}
