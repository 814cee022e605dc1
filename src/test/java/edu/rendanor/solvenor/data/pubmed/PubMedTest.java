package edu.rendanor.solvenor.data.pubmed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import edu.rendanor.solvenor.graph.Node;

class PubMedTest {

	@Test
	void aNewSearchIsNotCompletedByAnEarlierOne() {
		// as the PubMed touch-up of a visualization makes one search per run
		PubMed first = new PubMed(new Vector<Node>());
		first.run();
		assertTrue(first.isCompleted());
		assertFalse(new PubMed(new Vector<Node>()).isCompleted());
	}
}
