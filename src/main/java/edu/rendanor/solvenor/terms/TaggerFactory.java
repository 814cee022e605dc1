package edu.rendanor.solvenor.terms;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;

/**
 * Hands out the part-of-speech tagger, loaded once from the model that ZipHandler installs under
 * ~/solvenor/resources.
 */
public class TaggerFactory {
	static MaxentTagger tagger = null;

	/**
	 * @return the tagger, or null when the model is missing or cannot be read
	 */
	public static synchronized MaxentTagger getMaxentTagger() {
		if (tagger == null) {
			String model = System.getProperty("user.home") + File.separator + "solvenor" + File.separator
					+ "resources" + File.separator + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
			try {
				tagger = new MaxentTagger(model);
			} catch (Exception e) {
				System.err.println("TaggerFactory: " + e.getMessage());
			}
		}
		return tagger;
	}
}
