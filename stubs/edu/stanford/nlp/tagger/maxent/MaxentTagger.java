// Stand-in for the Stanford part-of-speech tagger's old static API (edu.stanford.nlp.tagger.maxent.MaxentTagger); it hands on to the served Apache OpenNLP tagger.
package edu.stanford.nlp.tagger.maxent;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTagFormat;
import opennlp.tools.postag.POSTaggerME;

/**
 * The tagger state is global, as in the old API: the constructor loads the model named by its
 * path, and the static tagString tags with the model loaded last.
 *
 * The OpenNLP English model tags with universal tags, which its Penn mapping turns into coarse
 * Penn tags (every noun NN, every verb VB, auxiliaries MD). The verb and noun forms that the
 * callers' patterns ask for (VBP, VBZ, VBD, VBN, VBG, NNS, MD, TO) are told apart here by the word's
 * ending and the word before it.
 */
public class MaxentTagger {

	private static POSTaggerME tagger = null;

	// a word with inner hyphens, apostrophes or dots, or any other single non-space character
	private static final Pattern TOKEN = Pattern.compile("\\w+(?:[-'.]\\w+)*|[^\\s\\w]");

	private static final Set<String> MODALS = Set.of("can", "could", "may", "might", "must", "shall", "should",
			"will", "would", "ought");

	private static final Map<String, String> AUXILIARIES = Map.ofEntries(Map.entry("be", "VB"),
			Map.entry("am", "VBP"), Map.entry("is", "VBZ"), Map.entry("are", "VBP"), Map.entry("was", "VBD"),
			Map.entry("were", "VBD"), Map.entry("been", "VBN"), Map.entry("being", "VBG"), Map.entry("have", "VBP"),
			Map.entry("has", "VBZ"), Map.entry("had", "VBD"), Map.entry("having", "VBG"), Map.entry("do", "VBP"),
			Map.entry("does", "VBZ"), Map.entry("did", "VBD"));

	/**
	 * Loads the model from the file; a missing or unreadable file throws.
	 */
	public MaxentTagger(String modelFile) throws Exception {
		POSModel model;
		try (InputStream in = new FileInputStream(modelFile)) {
			model = new POSModel(in);
		}
		synchronized (MaxentTagger.class) {
			tagger = new POSTaggerME(model, POSTagFormat.PENN);
		}
	}

	/**
	 * Tags the text as "word/TAG word/TAG ... " with Penn Treebank tags, each token followed by a
	 * space, so a pattern that wants whitespace after a word also finds the last one.
	 */
	public static synchronized String tagString(String text) throws Exception {
		if (tagger == null)
			throw new Exception("MaxentTagger: no model loaded");
		List<String> tokens = new ArrayList<String>();
		Matcher m = TOKEN.matcher(text);
		while (m.find())
			tokens.add(m.group());
		String[] words = tokens.toArray(new String[0]);
		String[] tags = tagger.tag(words);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.length; i++) {
			if (i > 0)
				tags[i] = refine(words[i], tags[i], words[i - 1], tags[i - 1]);
			else
				tags[i] = refine(words[i], tags[i], "", "");
			sb.append(words[i]).append('/').append(tags[i]).append(' ');
		}
		return sb.toString();
	}

	private static String refine(String word, String tag, String prevWord, String prevTag) {
		String w = word.toLowerCase();
		String prev = prevWord.toLowerCase();
		// Verb forms, TO and NNS come from word endings here, not from the model as in Stanford's
		// tagger.
		if (tag.equals("VB") || tag.equals("MD")) {
			if (MODALS.contains(w))
				return "MD";
			if (prevTag.equals("MD") || prev.equals("to") || prev.equals("do") || prev.equals("does")
					|| prev.equals("did"))
				return "VB";
			if (AUXILIARIES.containsKey(w))
				return AUXILIARIES.get(w);
			if (w.endsWith("ing"))
				return "VBG";
			if (AUXILIARIES.containsKey(prev))
				return "VBN"; // after a form of be or have
			if (w.endsWith("ed"))
				return "VBD";
			if (w.endsWith("s") && !w.endsWith("ss"))
				return "VBZ";
			return "VBP";
		}
		if (tag.equals("RP") && w.equals("to"))
			return "TO";
		if (tag.equals("NN") && w.length() > 3 && w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us")
				&& !w.endsWith("is"))
			return "NNS";
		return tag;
	}
}
