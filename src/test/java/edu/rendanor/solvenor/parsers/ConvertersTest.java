/*
 * Tests two converters into the WoS tagged format: XML2WOSdom, given the XML path, and PILOT2WOS,
 * run in a working folder through WosOutput.runIn. Each writes download_ plus the input name, and
 * WosOutput.records splits that file into records for field checks.
 */
package edu.rendanor.solvenor.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConvertersTest {

	@Test
	void isiXmlToWos(@TempDir Path dir) throws Exception {
		Path xml = dir.resolve("data.xml");
		// Two records: the first fills nearly every field, including both forms of reference; the
		// second has only title, source, one author and year.
		Files.writeString(xml, "<?xml version=\"1.0\"?>\n<records>\n"
				+ "<REC><item><ut>000223344500001</ut>\n"
				+ "<item_title>Mapping the\n  literature</item_title>\n"
				+ "<source_title>Journal of Information Science</source_title>\n"
				+ "<authors count=\"2\"><primaryauthor>Smith, John A</primaryauthor><author>Doe, Jane</author></authors>\n"
				+ "<bib_issue year=\"2004\" vol=\"30\" issue=\"3\"/><bib_pages begin=\"211\" end=\"230\">211-230</bib_pages>\n"
				+ "<doctype>Review</doctype><abstract><p>Text</p></abstract>\n"
				+ "<keywords><keyword>citation analysis</keyword><keyword>maps</keyword></keywords>\n"
				+ "<refs><ref cauthor=\"Garfield E\" year=\"1955\" cworkabbrev=\"SCIENCE\" volume=\"122\" page=\"108\"/>"
				+ "<ref>PRICE DJD, 1965, SCIENCE, V149, P510</ref></refs>\n"
				+ "</item></REC>\n"
				+ "<REC><item><ut>000223344500002</ut><item_title>Second</item_title><source_title>Scientometrics</source_title>"
				+ "<authors><primaryauthor>Lee, K</primaryauthor></authors><bib_issue year=\"2005\" vol=\"1\"/></item></REC>\n"
				+ "</records>\n");

		// The constructor does the whole conversion and writes download_data.xml.txt beside the
		// input.
		new XML2WOSdom(xml.toString());

		String[] recs = WosOutput.records(dir.resolve("download_data.xml.txt"), 2);
		String r = recs[0];
		// Given names are cut to initials ("Smith, John A" becomes "Smith, JA"), and later authors
		// sit on lines indented by three spaces.
		assertTrue(r.contains("AU Smith, JA\n   Doe, J\n"), r);
		// The line break and indentation inside the title collapse to one space.
		assertTrue(r.contains("TI Mapping the literature\n"), r);
		assertTrue(r.contains("SO JOURNAL OF INFORMATION SCIENCE\n"), r);
		assertTrue(r.contains("DT Review\n"), r);
		assertTrue(r.contains("DE citation analysis; maps\n"), r);
		assertTrue(r.contains("AB Text\n"), r);
		// An attribute-form reference is assembled as "author, year, work, Vvolume, Ppage", a
		// text-form one is copied as-is, and NR counts both.
		assertTrue(r.contains("CR Garfield E, 1955, SCIENCE, V122, P108\n   PRICE DJD, 1965, SCIENCE, V149, P510\nNR 2\n"), r);
		assertTrue(r.contains("PY 2004\n") && r.contains("VL 30\n") && r.contains("IS 3\n") && r.contains("PG 211-230\n"), r);
		// The ut value gets an ISI: prefix.
		assertTrue(r.contains("UT ISI:000223344500001\n"), r);
		assertTrue(recs[1].contains("AU Lee, K\n") && recs[1].contains("PY 2005\n"), recs[1]);
	}

	@Test
	void pilotToWos(@TempDir Path dir) throws Exception {
		// PILOT layout: a "Record n of m" header, then a "TAG: Label" line with its values on
		// indented lines below.
		Files.writeString(dir.resolve("PILOT_ptsd.txt"), "Record 1 of 2\n"
				+ "TI: Title\n    Trauma and\n    memory\n"
				+ "AU: Author\n    Smith, John A; Doe, Jane\n"
				+ "AF: Affiliation\n    Boston Univ, Boston, MA 02115 USA\n"
				+ "SO: Source\n    Journal of Traumatic Stress, vol. 17, no. 3, pp. 231-240, Jun 2004\n"
				+ "PY: Publication Year\n    2004\n"
				+ "AB: Abstract\n    Veterans were studied.\n"
				+ "DE: Descriptors\n    *Posttraumatic Stress Disorder; Memory\n"
				+ "AN: Accession Number\n    12345\n"
				+ "\nRecord 2 of 2\n"
				+ "TI: Title\n    Second\nAU: Author\n    Lee, Kim\nSO: Source\n    Military Medicine, vol. 9, pp. 1-2\nPY: Publication Year\n    2005\n");
		// Without the PILOT_ prefix this file is skipped; the count at the end checks that.
		Files.writeString(dir.resolve("other.txt"), "TI: Title\n    not read\n");

		WosOutput.runIn(dir, PILOT2WOS::new);

		String[] recs = WosOutput.records(dir.resolve("download_PILOT_ptsd.txt"), 2);
		String r = recs[0];
		assertTrue(r.contains("AU Smith, JA\n   Doe, J\n"), r);
		assertTrue(r.contains("TI Trauma and memory\n"), r);
		assertTrue(r.contains("SO JOURNAL OF TRAUMATIC STRESS\n"), r);
		// The leading asterisk of a descriptor is dropped.
		assertTrue(r.contains("DE Posttraumatic Stress Disorder; Memory\n"), r);
		assertTrue(r.contains("C1 Boston Univ, Boston, MA 02115 USA\n"), r);
		// Volume, issue and pages are parsed out of the source line. The second record has no
		// "no." part, yet VL and PG still come out.
		assertTrue(r.contains("PY 2004\n") && r.contains("VL 17\n") && r.contains("IS 3\n") && r.contains("PG 231-240\n"), r);
		// The accession number becomes the UT with a PILOT: prefix.
		assertTrue(r.contains("UT PILOT:12345\n"), r);
		assertTrue(recs[1].contains("SO MILITARY MEDICINE\n") && recs[1].contains("VL 9\n") && recs[1].contains("PG 1-2\n"), recs[1]);
		// other.txt is not a PILOT file and gets no output.
		assertEquals(1, Files.list(dir).filter(p -> p.getFileName().toString().startsWith("download")).count());
	}
}
