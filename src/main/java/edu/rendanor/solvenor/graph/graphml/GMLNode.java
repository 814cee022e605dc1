/*
 * Holds one GraphML node's attributes as mutable fields behind getters and setters; only the id is
 * set by the constructor, so every other field keeps its Java default (0, 0.0 or null) until its
 * setter is called.
 */
package edu.rendanor.solvenor.graph.graphml;

/**
 * A node read from a GraphML file: its id, position, frequency, centrality, label, author and year.
 */
public class GMLNode {

	String id;
	/**
	 * The coordinates are floats, unlike the double centrality, so a caller holding a double
	 * position must narrow it before calling setX or setY.
	 */
	float x;
	float y;
	float freq;
	double centrality;
	String label;
	String author;
	int year;

	public GMLNode(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getFreq() {
		return freq;
	}

	public void setFreq(float freq) {
		this.freq = freq;
	}

	public double getCentrality() {
		return centrality;
	}

	public void setCentrality(double centrality) {
		this.centrality = centrality;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
