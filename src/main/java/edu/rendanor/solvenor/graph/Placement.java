package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Vector;

/**
 * An initial placement of the nodes in a w by h area by a force-directed pass (Fruchterman and
 * Reingold): linked nodes attract, all nodes repel, and the moves cool down step by step.
 */
public class Placement implements Runnable {

	Vector<Node> nodesVec;
	Vector<Edge> edgesVec;
	int w, h;
	int iterations = 100;

	// the links are read from edgesVec; mat is not needed
	public Placement(Vector<Node> nodesVec, Vector<Edge> edgesVec, SparseDoubleMatrix2D mat, int w, int h) {
		this.nodesVec = nodesVec;
		this.edgesVec = edgesVec;
		this.w = w;
		this.h = h;
	}

	/**
	 * Spreads the nodes evenly on an ellipse around the centre.
	 */
	public void init() {
		int n = nodesVec.size();
		for (int i = 0; i < n; i++) {
			Node node = nodesVec.elementAt(i);
			node.x = w / 2.0 + w / 3.0 * Math.cos(2 * Math.PI * i / n);
			node.y = h / 2.0 + h / 3.0 * Math.sin(2 * Math.PI * i / n);
		}
	}

	public void calculate() {
		int n = nodesVec.size();
		if (n == 0)
			return;
		double k = Math.sqrt((double) w * h / n);
		double temperature = w / 10.0;
		double[] dx = new double[n], dy = new double[n];
		for (int it = 0; it < iterations; it++) {
			java.util.Arrays.fill(dx, 0);
			java.util.Arrays.fill(dy, 0);
			for (int i = 0; i < n; i++) {
				Node a = nodesVec.elementAt(i);
				for (int j = i + 1; j < n; j++) {
					Node b = nodesVec.elementAt(j);
					double vx = a.x - b.x, vy = a.y - b.y;
					double d = Math.max(0.01, Math.sqrt(vx * vx + vy * vy));
					double f = k * k / d;
					dx[i] += vx / d * f;
					dy[i] += vy / d * f;
					dx[j] -= vx / d * f;
					dy[j] -= vy / d * f;
				}
			}
			for (Edge e : edgesVec) {
				Node a = nodesVec.elementAt(e.from), b = nodesVec.elementAt(e.to);
				double vx = a.x - b.x, vy = a.y - b.y;
				double d = Math.max(0.01, Math.sqrt(vx * vx + vy * vy));
				double f = d * d / k;
				dx[e.from] -= vx / d * f;
				dy[e.from] -= vy / d * f;
				dx[e.to] += vx / d * f;
				dy[e.to] += vy / d * f;
			}
			for (int i = 0; i < n; i++) {
				Node a = nodesVec.elementAt(i);
				if (a.isFixed())
					continue;
				double d = Math.max(0.01, Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]));
				double step = Math.min(d, temperature);
				a.x = Math.min(w, Math.max(0, a.x + dx[i] / d * step));
				a.y = Math.min(h, Math.max(0, a.y + dy[i] / d * step));
			}
			temperature *= 0.95;
		}
	}

	public void run() {
		calculate();
	}

	public Vector<Node> getNodesVec() {
		return nodesVec;
	}
}
