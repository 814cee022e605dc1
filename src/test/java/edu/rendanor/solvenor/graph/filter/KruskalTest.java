package edu.rendanor.solvenor.graph.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class KruskalTest {

	@Test
	void maximumSpanningForest() {
		// square 0-1-2-3 with diagonal 0-2, and a separate pair 4-5
		SparseDoubleMatrix2D mat = PathfinderTest.symmetric(6, new double[][] {
				{ 0, 1, 0.9 }, { 1, 2, 0.4 }, { 2, 3, 0.7 }, { 3, 0, 0.3 }, { 0, 2, 0.6 }, { 4, 5, 0.2 } });

		SparseDoubleMatrix2D mst = new Kruskal(mat).getMST();

		// strongest first: 0-1, 2-3, 0-2 join 0..3; 1-2 and 3-0 would close cycles; 4-5 its own tree
		assertEquals(0.9, mst.getQuick(1, 0));
		assertEquals(0.7, mst.getQuick(2, 3));
		assertEquals(0.6, mst.getQuick(0, 2));
		assertEquals(0.2, mst.getQuick(5, 4));
		assertEquals(0, mst.getQuick(1, 2));
		assertEquals(0, mst.getQuick(0, 3));
		// Four tree links, each stored in both directions, give 8 non-zero entries.
		assertEquals(8, mst.cardinality());
	}
}
