/*
 * Tests noun-phrase extraction on text tagged by the MaxentTagger that TaggerFactory provides. The
 * tagger is cleared before each test, and each test makes it available again by constructing
 * ZipHandler in the temporary home. One test checks phrases taken from tagged sentences; the other
 * checks that Terms leaves out phrases on the user's list or starting with a stop word.
 */
package edu.rendanor.solvenor.terms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import edu.rendanor.solvenor.util.ZipHandler;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;

class TermsTest extends TempHome {

	@BeforeEach
	void noTagger() {
		// The tagger is held in a static field shared by all tests, so it is cleared to make each
		// test start without a model.
		TaggerFactory.tagger = null;
	}

	@Test
	void nounPhrasesFromTaggedSentences() throws Exception {
		assertNull(TaggerFactory.getMaxentTagger()); // no model installed yet
		new ZipHandler();
		// In a fresh home the factory gives null; after new ZipHandler() it returns a tagger.
		assertNotNull(TaggerFactory.getMaxentTagger());

		Vector<String> tagged = Terms.getTaggedSentences(
				"Social inertia in collaboration networks. Simulation time shows significant differences");
		// Two input sentences give two tagged strings.
		assertEquals(2, tagged.size());
		Vector<String> phrases = new Vector<String>();
		for (String sentence : tagged)
			phrases.addAll(Terms.extractTaggedPhrases(sentence, "NN([SP]?)", 2, 4));

		// a sentence-final noun group, with the plural reduced
		assertTrue(phrases.contains("collaboration network"), phrases.toString());
		// words that hold "im" or "cant" inside them are kept
		assertTrue(phrases.contains("simulation time"), phrases.toString());
		// "differences" comes back reduced to "difference".
		assertTrue(phrases.contains("significant difference"), phrases.toString());
	}

	@Test
	void phrasesLeftOutByStopwords() throws Exception {
		new ZipHandler();
		TaggerFactory.getMaxentTagger();

		Terms terms = new Terms(2, 4, "NN([SP]?)");
		// Phrases in this set are left out of the counts.
		Set<String> plus = new HashSet<String>(Set.of("large citation networks"));
		// Of the three sentences only the first adds a phrase. Here the map keeps the plural form
		// "citation networks", counted once.
		for (String sentence : new String[] { "Citation networks grow", "Large citation networks of journals",
				"Such networks" })
			terms.extractPhrases(MaxentTagger.tagString(sentence), plus, null);
		// "large citation networks" is on the user's list, and "such" is a stop word
		assertEquals(Map.of("citation networks", 1), terms.getMap());
	}
}
