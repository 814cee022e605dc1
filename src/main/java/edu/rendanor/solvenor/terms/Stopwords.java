package edu.rendanor.solvenor.terms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

/**
 * A stop-word list. Stopwords() is the English list shipped with the program (stopwords.txt
 * beside this class); Stopwords(dir) is the user's extra list, stopwords_plus.txt in dir, which
 * may hold whole phrases. Lines starting with '#' are comments; entries are lowercased.
 */
public class Stopwords {
	Set<String> words = new HashSet<String>();

	public Stopwords() {
		// Resolved relative to this class's package.
		InputStream in = Stopwords.class.getResourceAsStream("stopwords.txt");
		if (in == null) {
			System.err.println("Stopwords: stopwords.txt is not found");
			return;
		}
		load(new InputStreamReader(in));
	}

	/**
	 * @param dir the folder of stopwords_plus.txt; a missing file gives an empty list
	 */
	public Stopwords(String dir) {
		File f = new File(dir + File.separator + "stopwords_plus.txt");
		// A missing file is not reported; the list just stays empty.
		if (!f.exists()) return;
		try {
			load(new FileReader(f));
		} catch (IOException e) {
			System.err.println("Stopwords: " + e.getMessage());
		}
	}

	private void load(Reader reader) {
		try {
			BufferedReader br = new BufferedReader(reader);
			String s;
			while ((s = br.readLine()) != null) {
				// The '#' test runs before trimming, so an indented '#' line is a stop word.
				if (s.startsWith("#")) continue;
				// Stored lowercased. A phrase must match whole, inner spacing included.
				s = s.trim().toLowerCase();
				if (s.length() > 0) words.add(s);
			}
			br.close();
		} catch (IOException e) {
			System.err.println("Stopwords: " + e.getMessage());
		}
	}

	public boolean contains(String word) {
		// Case-insensitive lookup of the whole string.
		return words.contains(word.toLowerCase());
	}
}
