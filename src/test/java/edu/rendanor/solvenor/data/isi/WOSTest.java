/*
 * Checks that a WOS record with publication year 2000 and references from 1990 and 1994 gets mean
 * 1992, their average, and citing half-life 8, which is 2000 minus 1992.
 */
package edu.rendanor.solvenor.data.isi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WOSTest {

	@Test
	void halfLifeAndMeanComeFromTheReferenceYears() {
		WOS rec = new WOS();
		rec.setPY("2000");
		rec.setCR2("SMITH J, 1990, J DOC, V1, P2");
		rec.setCR2("DOE B, 1994, SCIENTOMETRICS, V3, P4");
		rec.setReferences();
		rec.setMean();
		rec.setCitingHalfLife();
		assertEquals(1992.0, rec.getMean(), 1e-9);
		assertEquals(8.0, rec.getCitingHalfLife(), 1e-9);
	}
}
