/*
 * Drives the PubMedSearch tab with user.home pointed at a temporary folder. article() builds
 * PubMed XML records, the proxy serves them from the web folder, and DialogDriver answers the
 * folder chooser that the browse button opens. After clicking search, the test polls the report
 * area for "Done!" for up to 30 seconds and then reads the per-year files.
 */
package edu.rendanor.solvenor.data.pubmed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.data.DialogDriver;
import standin.web.StandInProxy;

/** The PubMed tab, against the web services stand-in: one download<year>.txt per year. */
class PubMedSearchTest {

	/**
	 * Every record shares the journal, volume, issue, pages and author Smith J; only pmid, year,
	 * title and its single major MeSH heading vary.
	 */
	static String article(String pmid, int year, String title, String mesh) {
		return "<PubmedArticle>\n<MedlineCitation Owner=\"NLM\" Status=\"MEDLINE\">\n<PMID Version=\"1\">" + pmid + "</PMID>\n"
				+ "<Article PubModel=\"Print\">\n<Journal>\n<JournalIssue CitedMedium=\"Print\">\n<Volume>12</Volume>\n<Issue>3</Issue>\n"
				+ "<PubDate>\n<Year>" + year + "</Year>\n</PubDate>\n</JournalIssue>\n<Title>Journal of Bird Health</Title>\n</Journal>\n"
				+ "<ArticleTitle>" + title + "</ArticleTitle>\n<Pagination>\n<MedlinePgn>10-19</MedlinePgn>\n</Pagination>\n"
				+ "<AuthorList>\n<Author>\n<LastName>Smith</LastName>\n<Initials>J</Initials>\n</Author>\n</AuthorList>\n"
				+ "<PublicationTypeList>\n<PublicationType>Journal Article</PublicationType>\n</PublicationTypeList>\n</Article>\n"
				+ "<MeshHeadingList>\n<MeshHeading>\n<DescriptorName MajorTopicYN=\"Y\">" + mesh + "</DescriptorName>\n</MeshHeading>\n"
				+ "</MeshHeadingList>\n</MedlineCitation>\n</PubmedArticle>\n";
	}

	@Test
	void searchFetchesEachYearIntoItsFile(@TempDir Path home) throws Exception {
		String realHome = System.getProperty("user.home");
		// Swapped before any component reads it and restored in finally, so a failure cannot leave
		// later tests with the temporary home.
		System.setProperty("user.home", home.toString());
		Path web = Files.createDirectories(home.resolve("web/pubmed"));
		// 111 and 444 carry the heading Influenza in Birds, and 333 a vaccine heading. 222 is
		// about hip fractures and is expected to be left out, and 444 falls in 2007, after the
		// searched range.
		Files.writeString(web.resolve("set.xml"), article("111", 2005, "Avian flu in wild birds.", "Influenza in Birds")
				+ article("222", 2005, "Hip fractures in the elderly.", "Hip Fractures")
				+ article("333", 2006, "Vaccines against avian flu.", "Influenza Vaccines")
				+ article("444", 2007, "Avian flu spreads.", "Influenza in Birds"));
		File out = Files.createDirectory(home.resolve("out")).toFile();
		JTextArea report = new JTextArea();
		PubMedSearch tab = new PubMedSearch(report);
		try (StandInProxy proxy = new StandInProxy(web.getParent().toFile()); DialogDriver driver = new DialogDriver(out)) {
			tab.browseButton.doClick();
			// The folder picked through DialogDriver gets SearchResults appended to form the data
			// path.
			assertEquals(out + File.separator + "SearchResults", tab.getDataPath());
			tab.PubMedField.setText("avian flu [mh]");
			tab.PubMedBeginField.setText("2005");
			tab.PubMedEndField.setText("2006");
			tab.searchButton.doClick();
			long end = System.currentTimeMillis() + 30000;
			// If "Done!" never comes, the loop gives up after 30 seconds, and the assertion below
			// reports the whole report text.
			while (!report.getText().contains("Done!") && System.currentTimeMillis() < end)
				Thread.sleep(100);
		} finally {
			System.setProperty("user.home", realHome);
		}
		assertTrue(report.getText().contains("Done!"), report.getText());
		String y2005 = Files.readString(new File(tab.getDataPath(), "download2005.txt").toPath());
		String y2006 = Files.readString(new File(tab.getDataPath(), "download2006.txt").toPath());
		assertTrue(y2005.contains("TI Avian flu in wild birds.\n") && y2005.contains("UT PubMed:111\n"), y2005);
		assertTrue(y2005.contains("PY 2005\n") && y2005.contains("DE INFLUENZA IN BIRDS\n"), y2005);
		assertFalse(y2005.contains("PubMed:222"), y2005);
		assertTrue(y2006.contains("TI Vaccines against avian flu.\n") && y2006.contains("UT PubMed:333\n"), y2006);
		assertFalse(y2006.contains("PubMed:111") || y2006.contains("PubMed:444"), y2006);
		// No file may be written for 2007, the year past PubMedEndField.
		assertFalse(new File(tab.getDataPath(), "download2007.txt").exists());
	}
}
