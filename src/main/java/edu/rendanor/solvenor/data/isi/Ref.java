/*
 * Wraps one reference text with an object ID and pulls a year and a first-author name out of that
 * text. The static helpers turn an array of Refs into an array of years via getYear and pass it to
 * Average for a mean or a median. The half-life methods take the difference between a publication
 * year and that median. print joins the entries with a newline and three spaces.
 */
package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.time.Dates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data Structure to hold Reference record
 * 
 */

public class Ref {
	private String ref_obj_id;
	private String ref_text;

	public void setRefObjID(String id) {
		this.ref_obj_id = id;
	}

	public void setRefText(String t) {
		this.ref_text = t;
	}

	/*----------------------------------- get functions -----------------------------------*/

	public String getRefObjID() {
		return ref_obj_id;
	}

	public String getRefText() {
		return ref_text;
	}

	/**
	 * extract four digits representing a year from a reference
	 * 
	 * @return int
	 */
	public int getYear() {
		int y = 0;
		if (ref_text == null || ref_text.length() < 4) {
			return 0;
		}
		String ptn = "\\d\\d\\d\\d";
		Pattern p = Pattern.compile(ptn);
		Matcher m = p.matcher(ref_text);
		// Only the first four-digit run counts: in "RREPORT2220, July 1990" that run is 2220,
		// which then fails the range check, so the method returns 0.
		if (m != null && m.find()) {
			String matched_year = m.group(0);
			y = Integer.parseInt(matched_year.substring(0, 4));
		}

		// The year from Dates sets the window; a text with no four-digit run keeps y at 0 and so
		// also returns 0.
		Dates d = new Dates();
		int dyear = d.getYear();

		// only years within the last hundred years count
		if (y <= (dyear - 100) || y > dyear) {
			return 0;
		}

		return y;
	}

	public static double getCitingHalfLife(Ref[] references, int PY) {
		double citingHalfLife = 0.0;
		if (references != null) {
			double m = getMedian(references);
			// For example, PY 1991 and a median of 1985 give 6.0; a null array gives 0.0 without
			// getMedian being called.
			citingHalfLife = PY - m;
		}
		return citingHalfLife;
	}

	public static double getCitedByHalfLife(Ref[] references, int PY) {
		double citedByHalfLife = 0.0;
		if (references != null) {
			double m = getMedian(references);
			// Uses the same median subtracted the other way round: a median of 1995 and PY 1991
			// give 4.0.
			citedByHalfLife = m - PY;
		}
		return citedByHalfLife;
	}

	private static double[] getDoubleArray(Ref[] references) {
		double[] a = null;
		if (references != null) {
			a = new double[references.length];
			for (int i = 0; i < references.length; i++) {
				Ref r = references[i];
				// Null entries keep the array's default of 0.0, as do texts that getYear rejects,
				// so both still count in the mean and the median.
				if (r != null) {
					a[i] = (double) r.getYear();
				}
			}
		}
		return a;
	}

	public static double getMedian(Ref[] references) {
		double[] a = getDoubleArray(references);
		return Average.median(a);
	}

	public static double getMean(Ref[] references) {
		double[] a = getDoubleArray(references);
		return Average.mean(a);
	}

	/**
	 * Needs ref_text to be set. Takes the text before the first period and joins its first two
	 * comma-separated words: "Taylor, E. Components..." gives "Taylor E", while "A. Smith, ..."
	 * gives just "A".
	 */
	public String getFirstAuthor() {
		String authorName = "";
		String[] sentences = this.ref_text.split("\\.");
		if (sentences != null) {
			String firstsentence = sentences[0];
			String[] words = firstsentence.split("[\\,\\.]");
			if (words != null) {
				if (words.length >= 2) {
					authorName = words[0].trim() + " " + words[1].trim();
				} else {
					authorName = words[0];
				}

				return authorName;
			}
		}
		return null;
	}

	public static String print(Ref[] references) {
		String s = "";
		if (references != null) {
			for (int i = 0; i < references.length; i++) {
				Ref r = references[i];

				String author = r.getFirstAuthor();
				if (author != null) {
					s = s + author + ", ";

					s = s + references[i].getYear() + ", ";
				}

				String refObjID = references[i].getRefObjID();

				// The ID "000000" prints the raw text with its commas turned into spaces; any
				// other ID is printed in place of the text, and a null ID throws.
				if (refObjID.equals("000000")) {
					s = s + r.getRefText().replaceAll("\\,", " ");
				} else {
					s = s + refObjID;
				}

				if (i < references.length - 1) {
					s = s + "\n   ";
				}

			}
		}

		return s;
	}

	public static void main(String[] args) {
		int n = 3;
		Ref[] references = new Ref[n];

		String[] t = new String[n];
		t[0] = "A. Smith, B. Jones, and C. Brown. Patterns of Contact and Communication in Scientific Research Collaboration. In Proceedings of the Conference on Computer-Supported Cooperative Work, pages 1-12, Portland, Oregon, Sept. 1988. ACM.";
		t[1] = "D. Miller. Personal communication RREPORT2220, July 1990.";
		t[2] = "Taylor, E. Components of the composing process. College Composition and Communication, 28 (1977), 166-169.";

		String i = "";
		Ref t_ref = new Ref();
		t_ref.getYear();

		for (int k = 0; k < n; k++) {
			references[k] = new Ref();
			references[k].setRefObjID(i);
			references[k].setRefText(t[k]);
			int y = references[k].getYear();
		}

		String s = "\nmean:\t\t" + Ref.getMean(references) + "\n" + "median:\t\t"
				+ Ref.getMedian(references) + "\n" + "half_life:\t"
				+ Ref.getCitingHalfLife(references, 1991);
		
		System.err.println(s);
	}
}
