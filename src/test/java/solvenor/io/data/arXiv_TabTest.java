/*
 * Tests arXiv_Tab's download of the last N days of records through a StandInProxy that serves the
 * files under home/web. The tab writes one WoS file into home/out; a served file whose
 * modification time lies outside the window is left out. Each test gets its own temporary home as
 * a parameter, since the class does not extend TempHome.
 */
package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.web.StandInProxy;

/** The arXiv tab: the astro-ph records of the last N days, from the web services stand-in, as a WoS file. */
class arXiv_TabTest {
	// JAXB finds the ADS record classes of the package through its ObjectFactory
	static final Class<?> ADS_CLASSES = edu.harvard.ads.schema.abs._1_0.abstracts.ObjectFactory.class;

	/**
	 * Builds one ADS XML record in which only the bibcode and title vary, so records can be told
	 * apart by title in the output.
	 */
	static String record(String bibcode, String title) {
		return "<record>\n<bibcode>" + bibcode + "</bibcode>\n<title>" + title + "</title>\n<author>Smith, J. A.</author>\n"
				+ "<journal>ArXiv Astrophysics e-prints</journal>\n<volume>1</volume>\n<pubdate>Dec 2026</pubdate>\n"
				+ "<abstract>We report it.</abstract>\n</record>\n";
	}

	/** Downloads the records of the last 7 days into home/out from the stand-in serving home/web. */
	static arXiv_Tab lastSevenDays(Path home) throws Exception {
		arXiv_Tab tab = new arXiv_Tab();
		tab.dChooser.setOutDirField(home.resolve("out").toString());
		tab.nDaysField.setText("7");
		// The click runs while the proxy is open, and the proxy is closed before the tab is
		// returned.
		try (StandInProxy proxy = new StandInProxy(home.resolve("web").toFile())) {
			tab.downloadLastNDaysButton.doClick();
		}
		return tab;
	}

	@Test
	void lastNDaysToWoS(@TempDir Path home) throws Exception {
		Path ads = Files.createDirectories(home.resolve("web/ads"));
		Files.writeString(ads.resolve("new.xml"), record("2026arXiv1212.0001S", "Dark energy now") + record("2026arXiv1212.0002S", "Quasars now"));
		Files.writeString(ads.resolve("old.xml"), record("2026arXiv1101.0001S", "An old survey"));
		// entered 30 days ago
		ads.resolve("old.xml").toFile().setLastModified(System.currentTimeMillis() - 30 * 86400000L);
		File out = home.resolve("out").toFile();

		arXiv_Tab tab = lastSevenDays(home);
		// The output name carries the day count and a page number, here 7 and 1.
		File wos = new File(out, "downloadADS_last7days_1.txt");
		assertTrue(tab.textArea.getText().contains("\tExported\t" + wos.getName()), tab.textArea.getText());
		String text = Files.readString(wos.toPath());
		assertTrue(text.startsWith("FN ISI Export Format\nVR 1.0\n"), text);
		assertTrue(text.contains("TI Dark energy now") && text.contains("TI Quasars now"), text);
		assertTrue(text.contains("arXiv:2026arXiv1212.0001S"), text);
		assertFalse(text.contains("An old survey"), text);
		// Exactly one file in out: one page of output.
		assertEquals(1, out.list().length);
	}

	@Test
	void abstractKeepsItsParentheses(@TempDir Path home) throws Exception {
		Path ads = Files.createDirectories(home.resolve("web/ads"));
		// The abstract gets parentheses and a "+" sign, and the test checks that AB holds them
		// unchanged.
		Files.writeString(ads.resolve("new.xml"), record("2026arXiv1212.0001S", "Dark energy now").replace("We report it.", "We map the (CMB) at 1+1 GHz."));
		lastSevenDays(home);
		String text = Files.readString(home.resolve("out/downloadADS_last7days_1.txt"));
		assertTrue(text.contains("AB We map the (CMB) at 1+1 GHz."), text);
	}
}
