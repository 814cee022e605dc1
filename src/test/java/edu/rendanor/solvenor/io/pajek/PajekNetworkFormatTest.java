/*
 * Round-trips a network through the Pajek .net format. The test exports a 3-node, 2-link matrix,
 * adds coordinates to the vertex lines the way a laid-out file holds them, and reads the positions
 * back by node key.
 */
package edu.rendanor.solvenor.io.pajek;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PajekNetworkFormatTest {

	static final String[] KEYS = { "SMITH J, 2001, NATURE, V410, P100", "JONES K, 2003, SCIENCE, V300, P5", "LEE M, 2004, CELL, V2, P9" };

	/**
	 * Save LayoutPlus writes the network as a Pajek .net; once Pajek has laid it out, Open
	 * LayoutPlus reads the positions back by node key.
	 */
	@Test
	void networkWrittenAndReadBack(@TempDir Path dir) throws Exception {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(3, 3);
		mat.setQuick(0, 1, 0.5);
		mat.setQuick(1, 2, 0.25);
		Article[] tops = new Article[3];
		for (int i = 0; i < 3; i++)
			tops[i] = new Article(i, 2001 + i, 3, KEYS[i], "A", "T", "S", "1", "1");

		// The file name v3e2.net follows the 3 and 2 passed in.
		PajekNetworkFormat.exportPajek(false, mat, tops, 3, 2, dir.toString());
		File net = dir.resolve("v3e2.net").toFile();
		List<String> lines = Files.readAllLines(net.toPath());
		assertEquals("*Vertices      3", lines.get(0));
		// Vertices are numbered from 1, and spaces in a key become underscores inside the quoted
		// label.
		assertEquals("     1 \"SMITH_J,_2001,_NATURE,_V410,_P100\"", lines.get(1));
		assertEquals("*Arcs", lines.get(4));
		// Only the set entries (0,1) and (1,2) give arcs, written with 1-based ends: "1 2 0.5" and
		// "2 3 0.25".
		assertEquals("      1    2    0.5", lines.get(5));
		assertEquals("      2    3    0.25", lines.get(6));

		// without positions the file gives no layout
		assertFalse(new PajekNetworkFormat(net).ContainsPosition());

		// Pajek saves the vertices with their coordinates
		List<String> laidOut = new ArrayList<String>();
		laidOut.add(lines.get(0));
		double[][] xyz = { { 0.1, 0.2, 0.5 }, { 0.8, 0.3, 0.5 }, { 0.45, 0.9, 0.5 } };
		for (int i = 0; i < 3; i++)
			laidOut.add(lines.get(i + 1) + " " + xyz[i][0] + " " + xyz[i][1] + " " + xyz[i][2]);
		laidOut.addAll(lines.subList(4, lines.size()));
		Files.write(net.toPath(), laidOut);

		PajekNetworkFormat pajek = new PajekNetworkFormat(net);
		assertTrue(pajek.ContainsPosition());
		// Labels come back with the underscores turned back into spaces, equal to the original
		// keys.
		assertArrayEquals(KEYS, pajek.getNodeLabels());
		Map<String, Point3D> positions = pajek.getHashMap();
		for (int i = 0; i < 3; i++) {
			// Positions are looked up by article key; only x and y are checked.
			Point3D p = positions.get(tops[i].getKey());
			assertEquals(xyz[i][0], p.x, 1e-9);
			assertEquals(xyz[i][1], p.y, 1e-9);
		}
	}
}
