package edu.rendanor.solvenor.graph;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The order in which labels are drawn: ascending frequency, then ascending centrality, so the
 * labels of the most cited nodes are drawn last and stay on top.
 */
@SuppressWarnings("serial")
public class NodeComparator implements Comparator<Node>, Serializable {

	@Override
	public int compare(Node n1, Node n2) {
		if (n1.tc != n2.tc)
			return n1.tc < n2.tc ? -1 : 1;
		return Double.compare(n1.centrality, n2.centrality);
	}
}
