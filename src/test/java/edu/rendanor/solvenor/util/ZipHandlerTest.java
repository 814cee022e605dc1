/*
 * Checks that constructing ZipHandler installs its resources under home/solvenor and, on a second
 * run, replaces only what is missing. It also checks that ZipHandler.zip stores a file under its
 * bare name.
 */
package edu.rendanor.solvenor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;

class ZipHandlerTest extends TempHome {

	@Test
	void installsTheResourcesIntoAnEmptyHome() throws Exception {
		// An empty home gets the full set of resources.
		new ZipHandler();

		Path solvenor = home.toPath().resolve("solvenor");
		Path model = solvenor.resolve("resources/wsj3t0-18-left3words/train-wsj-0-18.holder");
		assertTrue(Files.size(model) > 0);
		// the lemma list, read from where it was installed
		assertEquals("child", new Lemmatizer(solvenor.toString()).lemmatize("children"));
		// the tagger loads the model from the path the program uses
		new MaxentTagger(model.toString());

		// an incomplete folder gets only what it lacks
		Path lemmas = solvenor.resolve("resources/irregular_lemmas.txt");
		Files.delete(lemmas);
		// The model's modification time is recorded so the second run can be shown to leave
		// existing files untouched.
		long modelTime = Files.getLastModifiedTime(model).toMillis();
		new ZipHandler();
		assertTrue(Files.exists(lemmas));
		assertEquals(modelTime, Files.getLastModifiedTime(model).toMillis());
	}

	@Test
	void zipsAKmlFile() throws IOException {
		File kml = new File(home, "map.kml");
		Files.writeString(kml.toPath(), "<kml></kml>\n");
		// String.replace swaps every ".kml" in the absolute path, not only the extension.
		String kmz = kml.getAbsolutePath().replace(".kml", ".kmz");
		ZipHandler.zip(new String[] { kml.getAbsolutePath() }, kmz);

		try (ZipFile zip = new ZipFile(kmz)) {
			// The entry is looked up by file name alone, so zip stores it without its folder path.
			ZipEntry entry = zip.getEntry("map.kml");
			assertNotNull(entry);
			assertEquals("<kml></kml>\n", new String(zip.getInputStream(entry).readAllBytes()));
		}
	}
}
