package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An undirected weighted link between two nodes, given by their indices in the node vector, with
 * the time slice in which it first appeared. Edges sort by similarity, strongest first.
 */
@SuppressWarnings("serial")
public class Edge implements Serializable, Comparable<Edge> {

	public int from;
	public int to;
	public double len;	// preferred length in the layout
	public double sim;	// similarity of the two ends
	public ColorPair colorpair;	// colours of the time slice
	/**
	 * Neither constructor sets this, so it stays 0 unless assigned.
	 */
	public int intervalID;

	public Edge() {
	}

	public Edge(int from, int to, double len, double sim, ColorPair colorpair) {
		this.from = from;
		this.to = to;
		this.len = len;
		this.sim = sim;
		this.colorpair = colorpair;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public double getSim() {
		return sim;
	}

	public int getIntervalID() {
		return intervalID;
	}

	public ColorPair getColorPair() {
		return colorpair;
	}

	/**
	 * The number of citing papers that cite both ends of this link, counting only the years in the
	 * given slice (all years when it is null). Terms have no citers and give 0.
	 */
	public int getCocitationCount(Interval interval, Vector<Node> nodes) {
		// from and to index nodes. A missing article at either end gives 0.
		Article a = nodes.elementAt(from).getArticle();
		Article b = nodes.elementAt(to).getArticle();
		if (a == null || b == null)
			return 0;
		Set<Object> citersA = citers(a.getYearCited(), interval);
		Set<Object> citersB = citers(b.getYearCited(), interval);
		// citersA is a fresh set built by citers, so this changes no article's citation map.
		citersA.retainAll(citersB);
		return citersA.size();
	}

	static Set<Object> citers(Map<?, ?> yearCited, Interval interval) {
		Set<Object> result = new HashSet<Object>();
		if (yearCited == null)
			return result;
		for (Map.Entry<?, ?> e : yearCited.entrySet()) {
			// When a slice is given, every year key must parse as an integer; spaces around it are
			// allowed.
			if (interval != null && !interval.IsIncluded(Integer.parseInt(e.getKey().toString().trim())))
				continue;
			// Values that are not sets add no citers.
			if (e.getValue() instanceof Set)
				result.addAll((Set<?>) e.getValue());
		}
		return result;
	}

	/**
	 * Stronger links first.
	 */
	@Override
	public int compareTo(Edge o) {
		// The reversed arguments give descending order. Per Double.compare, a NaN similarity sorts
		// before all others.
		return Double.compare(o.sim, sim);
	}
}
