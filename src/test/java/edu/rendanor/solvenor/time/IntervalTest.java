/*
 * Checks that Interval.getIntervalIndex finds the slice holding a year, counting both bounds as
 * inside and giving -1 outside every slice. It also checks that getLabels joins each slice's
 * bounds with a hyphen.
 */
package edu.rendanor.solvenor.time;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class IntervalTest {

	@Test
	void intervalIndexOfAYear() {
		ArrayList<Interval> slices = new ArrayList<Interval>();
		slices.add(new Interval(2001, 2002));
		slices.add(new Interval(2003, 2004));

		// both ends belong to the slice
		assertEquals(0, Interval.getIntervalIndex(slices, 2001));
		assertEquals(0, Interval.getIntervalIndex(slices, 2002));
		assertEquals(1, Interval.getIntervalIndex(slices, 2004));
		// a year outside all slices has no index
		assertEquals(-1, Interval.getIntervalIndex(slices, 2000));
		assertEquals(-1, Interval.getIntervalIndex(slices, 2005));

		// One label comes out per slice, in list order.
		assertArrayEquals(new String[] { "2001-2002", "2003-2004" }, Interval.getLabels(slices));
	}
}
