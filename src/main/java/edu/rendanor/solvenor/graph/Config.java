package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;

import java.util.ArrayList;
import java.util.Map;

/**
 * The settings and data a GraphPanel is built from, held in one place: GraphPanel(Config, Spring)
 * reads these fields.
 */
public class Config {

	/**
	 * Plain public fields: null, 0 or false until a caller sets them. Nothing here checks that
	 * they agree with each other.
	 */
	public String selectedRepository;
	public boolean labelKeyTermsOnly;
	public int currentView;
	public ArrayList<Interval> intervals;
	public int periodID;
	public SparseDoubleMatrix2D timed;	// the slice in which each link appeared
	public SparseDoubleMatrix2D mat;	// the similarity matrix
	public int size;
	public int[] citations;
	public Article[] tops;
	public ColorPair[] colormaps;
	public float threshold_ccv;
	public Map year2color;
}
