package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The SDSS tab (ADS basic search): the download step when ADS cannot be reached, and the
 * conversion of a saved page of ADS records to WoS. ADS is not reached: the HTTP proxy points at
 * a closed local port.
 */
class SDSS_TabTest extends TempHome {
	SDSS_Tab tab;
	// JAXB finds the ADS record classes of the package through its ObjectFactory
	static final Class<?> ADS_CLASSES = edu.harvard.ads.schema.abs._1_0.abstracts.ObjectFactory.class;

	@BeforeEach
	void setUp() throws Exception {
		closeProxy();
		tab = new SDSS_Tab();
	}

	static void await(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(done.getAsBoolean());
	}

	@Test
	void downloadOfNoRecordsEnds() throws Exception {
		assertTrue(new File(home, "ADS").isDirectory());
		tab.retrieveButton.doClick();
		// zero records found: the download ends and lists the (empty) folder
		await(() -> tab.console.getText().startsWith("Files downloaded in XML:\n"));
		assertEquals(0, new File(home, "ADS").list().length);
	}

	@Test
	void aTempFolderThatCannotBeMadeIsReported() {
		System.setProperty("user.home", new File(home, "missing").getPath());
		assertTrue(new SDSS_Tab().console.getText().contains("Fail to create a temporary folder"));
	}

	@Test
	void savedPageToWoS() throws Exception {
		File page = new File(home, "ADS" + File.separator + "1-1990_12-2008_1.xml");
		Files.writeString(page.toPath(), "<?xml version=\"1.0\"?>\n"
				+ "<records retrieved=\"1\" selected=\"1\">\n"
				+ "<record>\n"
				+ "<bibcode>2008ApJ...680..100S</bibcode>\n"
				+ "<title>A survey of quasars</title>\n"
				+ "<author>Smith, J. A.</author>\n"
				+ "<author>Doe, B. C.</author>\n"
				+ "<affiliation>AA(Univ X, Dept Y; City), AB(Univ Z)</affiliation>\n"
				+ "<journal>The Astrophysical Journal, Volume 680, Issue 1, pp. 100-110.</journal>\n"
				+ "<volume>680</volume>\n"
				+ "<pubdate>Jun 2008</pubdate>\n"
				+ "<page>100</page>\n"
				+ "<lastpage>110</lastpage>\n"
				+ "<keywords><keyword>Quasars</keyword><keyword>Surveys </keyword></keywords>\n"
				+ "<link type=\"ABSTRACT\"><name>Abstract</name><url>http://adsabs.example/abs</url></link>\n"
				+ "<link type=\"REFERENCES\"><name>References</name>"
				+ "<url>http://adsabs.example/cgi-bin/nph-data_query?bibcode=1998AJ....116.3040S&amp;link_type=REFERENCES</url></link>\n"
				+ "<citations>12</citations>\n"
				+ "<abstract>We present a survey.</abstract>\n"
				+ "</record>\n"
				+ "</records>\n");
		try (DialogDriver driver = new DialogDriver()) {
			tab.conversionButton.doClick();
			await(() -> tab.console.getText().contains(" Completed: "));
		}
		List<String> lines = Files.readAllLines(new File(home, "ADS" + File.separator + "download_ADS_TC0_1-1990_12-2008_1.txt").toPath());
		assertEquals("FN ISI Export Format", lines.get(0));
		assertEquals("VR 1.0", lines.get(1));
		for (String field : new String[] { "PT J", "AU Smith, JA", "   Doe, BC", "TI A survey of quasars ",
				"SO The Astrophysical Journal", "DE quasars; surveys", "AB We present a survey.",
				"C1 Univ X, Dept Y;Univ Z;.", "NR 1", "TC 12", "PD Jun-15", "PY 2008", "VL 680", "BP 100",
				"EP 110", "PG 11", "UT ADS:2008ApJ...680..100S", "ER" }) {
			assertTrue(lines.contains(field), field + " in " + lines);
		}
		// the reference is counted, but a bibcode is no valid cited reference: no CR line
		assertTrue(lines.stream().noneMatch(l -> l.startsWith("CR")), lines.toString());
		// an ADS record has no document type: no DT line
		assertTrue(lines.stream().noneMatch(l -> l.startsWith("DT")), lines.toString());
	}
}
