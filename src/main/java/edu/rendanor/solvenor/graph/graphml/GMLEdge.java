package edu.rendanor.solvenor.graph.graphml;

/**
 * An edge read from a GraphML file: the ids of its two nodes, its weight and year.
 */
public class GMLEdge {

	String source;
	String target;
	float weight;
	int year;

	public GMLEdge() {
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
