/*
 * Captures a GraphPanel's state by reading its fields in the constructor. Most fields take the
 * panel's own references, so the layout shares its arrays, vectors, matrices and maps with the
 * live panel until it is written out. Only the two summary table models are rebuilt, through copy.
 * Brokers and tables are read from the panel's spring only when one is set, and otherwise stay
 * null.
 */
package edu.rendanor.solvenor.graph;

import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import solvenor.io.data.ctsa.Category;
import solvenor.metrics.Broker;

/**
 * The snapshot of a GraphPanel that is saved as a .viz or .layout file and opened again: the
 * network, its nodes with their positions, the display settings, clusters and the summary tables
 * of the window. The table models are copied, so that no window is written with them.
 */
public class Layout implements Serializable {
	/**
	 * Fixed at 1. Changing it makes Java serialization reject files written with the old value.
	 */
	private static final long serialVersionUID = 1L;

	// the classes a layout file is made of; a file that holds any other class is refused
	public static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
			"edu.rendanor.solvenor.**;solvenor.**;cern.colt.**;java.lang.*;java.util.*;java.awt.*;javax.swing.event.*;javax.swing.table.*;!*");

	public Signature signature;
	public double[] centrality;
	public ColorPair[] colormaps;
	/**
	 * RenderCluster keeps the panel's capitalized name, while spotLight is read from the panel's
	 * SpotLight.
	 */
	public boolean labelDocByFreq, labelDocBySigma, uniformedDocLabel, RenderCluster, spotLight,
			squareShape, termTcOn, docTcOn, labelTermByFreq;
	public Map<String, Broker> brokers;
	public DefaultTableModel nodeSummary_model, citersSummary_model;
	/**
	 * Both sparse matrices are held by reference, not duplicated, so the panel's matrices are the
	 * ones serialized.
	 */
	public SparseDoubleMatrix2D mat, timed;
	public Vector<Node> nodesVec;
	public Vector<Edge> edgesVec;
	public int termFontSizeScale, docFontSizeScale, termLabelThreshold, docLabelThreshold,
			docNodeSizeScale, tz, currentView;
	public ArrayList<Interval> intervals;
	public String selectedRepository;
	/**
	 * Raw map, so its keys and values may be of any class; every object in it is written too and
	 * must pass FILTER when read back.
	 */
	@SuppressWarnings("rawtypes")
	public Map year2color;
	public float alpha, threshold_ccv;
	public Map<Integer, ClusterInfo> cluster_info_map;
	public Map<String, Category> ctsaLabels;
	public int[][] partition;
	/**
	 * Package-private; other packages read it through getCitations.
	 */
	int[] citations;

	public Layout(GraphPanel panel) {
		signature = panel.signature;
		centrality = panel.centrality;
		colormaps = panel.colormaps;
		labelDocByFreq = panel.labelDocByFreq;
		labelDocBySigma = panel.labelDocBySigma;
		uniformedDocLabel = panel.uniformedDocLabel;
		RenderCluster = panel.RenderCluster;
		spotLight = panel.SpotLight;
		squareShape = panel.squareShape;
		termTcOn = panel.termTcOn;
		docTcOn = panel.docTcOn;
		labelTermByFreq = panel.labelTermByFreq;
		mat = panel.mat;
		timed = panel.timed;
		nodesVec = panel.nodesVec;
		edgesVec = panel.edgesVec;
		termFontSizeScale = panel.termFontSizeScale;
		docFontSizeScale = panel.docFontSizeScale;
		termLabelThreshold = panel.termLabelThreshold;
		docLabelThreshold = panel.docLabelThreshold;
		docNodeSizeScale = panel.docNodeSizeScale;
		tz = panel.tz;
		currentView = panel.currentView;
		intervals = panel.intervals;
		selectedRepository = panel.selectedRepository;
		year2color = panel.year2color;
		alpha = panel.getAlpha();
		threshold_ccv = panel.threshold_ccv;
		cluster_info_map = panel.cluster_info_map;
		ctsaLabels = panel.ctsaLabels;
		partition = panel.partition;
		citations = panel.getCitations();
		// Without a spring the layout has no brokers, and both table models stay null instead of
		// failing on a missing source.
		if (panel.spring != null) {
			brokers = panel.spring.getBrokers();
			addTableModels(panel.spring.getNodeSummary_model(), panel.spring.getCitersSummary_model());
		}
	}

	/**
	 * Public so that the tables can also be set after construction; a null argument leaves the
	 * matching field null.
	 */
	public void addTableModels(DefaultTableModel nodes, DefaultTableModel citers) {
		nodeSummary_model = copy(nodes);
		citersSummary_model = copy(citers);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static DefaultTableModel copy(DefaultTableModel model) {
		if (model == null)
			return null;
		Vector columns = new Vector();
		for (int c = 0; c < model.getColumnCount(); c++)
			columns.add(model.getColumnName(c));
		Vector rows = new Vector();
		// Each row of getDataVector must be a Vector, or the cast throws ClassCastException.
		for (Object row : model.getDataVector())
			rows.add(new Vector((Vector) row));
		return new DefaultTableModel(rows, columns);
	}

	public int[] getCitations() {
		return citations;
	}
}
