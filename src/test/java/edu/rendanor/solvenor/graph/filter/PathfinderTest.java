package edu.rendanor.solvenor.graph.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class PathfinderTest {

	/**
	 * Each link is {from, to, weight}, and it is set in both directions.
	 */
	static SparseDoubleMatrix2D symmetric(int n, double[][] links) {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		for (double[] l : links) {
			mat.setQuick((int) l[0], (int) l[1], l[2]);
			mat.setQuick((int) l[1], (int) l[0], l[2]);
		}
		return mat;
	}

	// as the slice pruning runs it: in its own thread, joined, then the output is read
	static SparseDoubleMatrix2D pruneInThread(SparseDoubleMatrix2D mat) throws InterruptedException {
		Pathfinder pathfinder = new Pathfinder(mat, false);
		Thread thread = new Thread(pathfinder, "0");
		thread.start();
		thread.join();
		return pathfinder.getOutput();
	}

	@Test
	void weakestLinkOfATriangleBypassedByAStrongerPathIsRemoved() throws InterruptedException {
		// triangle 0-1 (0.9), 1-2 (0.8), 0-2 (0.5); 0-2 is bypassed by 0-1-2 whose weakest link is
		// 0.8. The pendant 2-3 (0.3) is the only way to 3 and stays; so does 1-4 (0.2).
		SparseDoubleMatrix2D out = pruneInThread(symmetric(5, new double[][] {
				{ 0, 1, 0.9 }, { 1, 2, 0.8 }, { 0, 2, 0.5 }, { 2, 3, 0.3 }, { 1, 4, 0.2 } }));

		assertEquals(0.9, out.getQuick(0, 1));
		assertEquals(0.9, out.getQuick(1, 0));
		assertEquals(0.8, out.getQuick(1, 2));
		assertEquals(0.3, out.getQuick(3, 2));
		assertEquals(0.2, out.getQuick(4, 1));
		assertEquals(0, out.getQuick(0, 2));
		assertEquals(0, out.getQuick(2, 0));
		// Four links remain, 0-1, 1-2, 2-3 and 1-4, each stored both ways, which gives 8.
		assertEquals(8, out.cardinality());
	}

	@Test
	void linkTiedWithTheWeakestLinkOfTheOtherPathStays() throws InterruptedException {
		// 0-2 (0.5) against 0-1-2 whose weakest link is also 0.5: no path is stronger, all stay
		SparseDoubleMatrix2D tie = pruneInThread(symmetric(3, new double[][] {
				{ 0, 1, 0.9 }, { 1, 2, 0.5 }, { 0, 2, 0.5 } }));
		// All three links stay, stored both ways, which gives 6.
		assertEquals(6, tie.cardinality());
	}

	@Test
	void outputReadRightAfterStartIsTheFinishedPruning() {
		// the UMLS loader starts the thread and reads getOutput at once, without a join
		Pathfinder pathfinder = new Pathfinder(symmetric(3, new double[][] {
				{ 0, 1, 0.9 }, { 1, 2, 0.8 }, { 0, 2, 0.5 } }), true);
		new Thread(pathfinder).start();
		// There is no join, so this passes only if getOutput returns once the pruning is done.
		// Otherwise 0-2 could still be present.
		SparseDoubleMatrix2D out = pathfinder.getOutput();
		assertEquals(0, out.getQuick(0, 2));
		// 0-1 and 1-2 remain, each stored both ways.
		assertEquals(4, out.cardinality());
	}
}
