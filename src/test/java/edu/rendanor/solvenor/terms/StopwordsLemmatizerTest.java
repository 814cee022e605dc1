package edu.rendanor.solvenor.terms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.text.Utility;

class StopwordsLemmatizerTest {

	@Test
	void englishStopwordsLeaveTermCounts(@TempDir Path dir) {
		Utility utility = new Utility(dir.toString());
		// "which" and "their" are English stop words. "(network)" counts as "network", which gives
		// the count of 2.
		Map<String, Integer> counts = utility.countTerms(new String[] { "which", "network", "their", "(network)" }, true);
		assertEquals(1, counts.size());
		assertEquals(2, counts.get("network"));
	}

	@Test
	void usersExtraList(@TempDir Path dir) throws IOException {
		// Without stopwords_plus.txt the extra list is empty.
		assertFalse(new Stopwords(dir.toString()).contains("black hole")); // no stopwords_plus.txt

		// Entries match lower-cased ("Black Hole" is found as "black hole"). The "#" line and the
		// blank line are not entries.
		Files.writeString(dir.resolve("stopwords_plus.txt"), "# phrases to leave out\nBlack Hole\n  \nsolar wind\n");
		Stopwords plus = new Stopwords(dir.toString());
		assertTrue(plus.contains("black hole"));
		assertTrue(plus.contains("solar wind"));
		assertFalse(plus.contains("# phrases to leave out"));
		// the extra list holds only the user's entries
		assertFalse(plus.contains("the"));
	}

	@Test
	void irregularFormsFromTheInstalledList(@TempDir Path dir) throws IOException {
		Path resources = Files.createDirectories(dir.resolve("resources"));
		// Lemmatizer reads resources/irregular_lemmas.txt under the folder it is given. The first
		// "#" line is a header, not a form.
		Files.writeString(resources.resolve("irregular_lemmas.txt"), "# form lemma\nanalyses analysis\nspecies species\n");
		Lemmatizer lemmatizer = new Lemmatizer(dir.toString());

		assertTrue(lemmatizer.contains("analyses"));
		assertEquals("analysis", lemmatizer.lemmatize("analyses"));
		// listed as its own lemma: the plural rule is not applied
		assertFalse(lemmatizer.contains("species"));
		// regular forms by rule
		assertEquals("study", lemmatizer.lemmatize("studies"));
		assertEquals("class", lemmatizer.lemmatize("classes"));
		assertEquals("network", lemmatizer.lemmatize("networks"));
		// contains is false for a word that is already a lemma. It is true only for a form that
		// changes.
		assertFalse(lemmatizer.contains("analysis"));
		// a phrase is not a single word; its last word is lemmatized on its own
		assertFalse(lemmatizer.contains("citation networks"));

		// without the list only the rules apply
		Lemmatizer rulesOnly = new Lemmatizer(dir.resolve("none").toString());
		// This folder has no list, so "analyses" goes through the plural rules only.
		assertNotEquals("analysis", rulesOnly.lemmatize("analyses"));
	}
}
