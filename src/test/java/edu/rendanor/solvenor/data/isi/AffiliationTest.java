/*
 * Parses two address strings into Affiliation fields while StandInProxy serves place data from
 * dir, then exports both to affiliations.kml. The US address should give organisation, city and
 * zip but no point. The Chinese one should give a point but no valid zip.
 */
package edu.rendanor.solvenor.data.isi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.web.StandInProxy;

class AffiliationTest {

	@Test
	void exportKmlOfParsedAddresses(@TempDir Path dir) throws Exception {
		// GeoEncoding: the Yahoo geocoder (the web services stand-in) knows Beijing only
		Files.writeString(dir.resolve("places.txt"), "CN\t\tBeijing\t39.87\t116.48\n");
		// Both data files are written before the proxy opens. The Affiliations are built only
		// while it is open, yet their fields are checked after it closes.
		Files.writeString(dir.resolve("countryInfo.txt"), "CN\tCHN\t156\tCH\tChina\tBeijing\n");
		Affiliation us, cn;
		try (StandInProxy proxy = new StandInProxy(dir.toFile())) {
			// There are two bracketed author groups, each with its own address, and the expected
			// org, city and zip all come from the first.
			us = new Affiliation("[Doe, Jane A.; Roe, R] Ohio State Univ, Fisher Coll Business, Columbus, OH 43210 USA. "
					+ "[Roe, R] AF Inst Technol, Wright Patterson AFB, OH 45433 USA.");
			cn = new Affiliation("Beijing Univ Technol, Int WIC Inst, Beijing 100124, Peoples R China");
		}
		assertEquals("Ohio State Univ", us.org);
		assertEquals("Columbus", us.city);
		assertEquals("43210", us.zip);
		assertTrue(us.ValidZip());
		assertFalse(us.ValidPoint());

		assertEquals("Beijing", cn.city);
		assertEquals("Peoples R China", cn.country);
		assertFalse(cn.ValidZip());
		assertTrue(cn.ValidPoint());

		Vector<Affiliation> v = new Vector<Affiliation>();
		v.add(us);
		v.add(cn);
		Affiliation.exportKML(dir.toString(), v);

		String kml = Files.readString(dir.resolve("affiliations.kml"));
		// Splitting with limit -1 counts Placemark elements, and one is expected per Affiliation.
		assertEquals(2, kml.split("<Placemark>", -1).length - 1);
		assertTrue(kml.contains("<name>Ohio State Univ</name>"), kml);
		// Without coordinates the placemark gives its address; with them, its point.
		assertTrue(kml.contains("<address>Ohio State Univ, Fisher Coll Business, Columbus, OH 43210 USA</address>"), kml);
		// KML order is longitude, latitude, altitude, the reverse of the latitude-then-longitude
		// columns in places.txt.
		assertTrue(kml.contains("<coordinates>116.48,39.87,0</coordinates>"), kml);
	}
}
