package edu.rendanor.solvenor.terms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lemmas of single English words. Irregular forms come from the list irregular_lemmas.txt that
 * ZipHandler installs in dir/resources, as "form lemma" lines ('#' starts a comment); a form listed
 * as its own lemma is kept as it is (e.g. "species"). Regular plurals and third-person forms are
 * reduced by rule: studies -> study, classes -> class, matches -> match, networks -> network.
 */
public class Lemmatizer {
	Map<String, String> irregular = new HashMap<String, String>();

	/**
	 * @param dir the program's folder under the user's home, e.g. ~/solvenor
	 */
	public Lemmatizer(String dir) {
		File f = new File(dir + File.separator + "resources" + File.separator + "irregular_lemmas.txt");
		if (!f.exists()) {
			System.err.println("Lemmatizer: " + f.getAbsolutePath() + " is not found");
			return;
		}
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String s;
			while ((s = br.readLine()) != null) {
				// Only a '#' in the first column marks a comment. Lines without exactly two fields
				// are skipped.
				if (s.startsWith("#")) continue;
				String[] pair = s.trim().split("\\s+");
				// Both sides are lowercased; a repeated form keeps the last lemma.
				if (pair.length == 2) irregular.put(pair[0].toLowerCase(), pair[1].toLowerCase());
			}
			br.close();
		} catch (IOException e) {
			System.err.println("Lemmatizer: " + e.getMessage());
		}
	}

	/**
	 * @return true when word is a single word whose lemma differs from it
	 */
	public boolean contains(String word) {
		// Case-sensitive against the word as given, so "Studies" counts as having a lemma.
		return !lemmatize(word).equals(word);
	}

	/**
	 * @return the lemma of the word, or the word itself when it has no other lemma
	 */
	public String lemmatize(String word) {
		String w = word.toLowerCase();
		// Words with anything but letters (hyphens, digits, spaces) come back unchanged.
		if (w.length() == 0 || !w.matches("[a-z]+")) return word;
		// Checked before the length rule, so listed forms of three letters or fewer are still
		// mapped.
		if (irregular.containsKey(w)) return irregular.get(w);
		// Short words such as "gas" or "bus" are left alone.
		if (w.length() <= 3) return word;
		// Needs more than four letters: "studies" -> "study", while "ties" falls through to "tie".
		if (w.endsWith("ies") && w.length() > 4)
			return w.substring(0, w.length() - 3) + "y";
		// Must come before the plain -s rule: "classes" -> "class", not "classe"; "boxes" ->
		// "box".
		if (w.endsWith("sses") || w.endsWith("xes") || w.endsWith("ches") || w.endsWith("shes"))
			return w.substring(0, w.length() - 2);
		// Keeps "class", "status" and "analysis". Rule results are lowercase; unchanged words keep
		// their case.
		if (w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us") && !w.endsWith("is"))
			return w.substring(0, w.length() - 1);
		return word;
	}
}
