package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;

import java.util.ArrayList;

/**
 * A network of articles (or terms): the similarity matrix with the key and the article of each
 * node, in the order of the rows.
 */
public class CitationNetwork {

	SparseDoubleMatrix2D mat;
	ArrayList keys;		// node keys (or ids), may be null
	Article[] articles;	// may be null

	public CitationNetwork(SparseDoubleMatrix2D mat, ArrayList keys, Article[] articles) {
		this.mat = mat;
		this.keys = keys;
		this.articles = articles;
	}

	public SparseDoubleMatrix2D getMat() {
		return mat;
	}

	public void setMat(SparseDoubleMatrix2D mat) {
		this.mat = mat;
	}

	public Article[] getArticles() {
		return articles;
	}

	String getKey(int i) {
		// Needs keys to be set and to hold Strings. Key i and row i name the same node.
		return (String) keys.get(i);
	}

	int size() {
		// No matrix counts as an empty network, so none of its rows are merged.
		return mat == null ? 0 : mat.rows();
	}
}
