/*
 * Holds one phrase's occurrences, split by mode, and turns lists of terms into co-occurrence
 * matrices. addOccurrence records a paragraph id in that mode's set; freq then counts distinct
 * paragraphs, while total counts every call. compute_occurrence scores two terms by the cosine
 * overlap of their paragraph sets. The matrix and tensor builders put freq on the diagonal and
 * that score off it.
 */
package edu.rendanor.solvenor.terms;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class Term implements Comparable<Term> {
	String id;
	String term;
	int[] freq;
	int total;
	Set<String>[] occurrence_set; //ids of paragraphs that contain this term, per mode
	int modes;

	public Term(String id, String term, int modes) {
		this.id = id;
		this.term = term;
		total = 0;
		freq = new int[modes];
		occurrence_set = new Set[modes];
		for (int i = 0; i < modes; i++)
		{
			freq[i] = 0;
			occurrence_set[i] = new HashSet();
		}
	}

	/**
	 * A larger total sorts first, so Collections.sort yields descending order of total.
	 */
	public int compareTo(Term t) {
		if (t.total < total)
			return (-1);
		else if (t.total == total)
			return (0);
		else
			return (1);
	}

	public void addOccurrence(String pid, int mode) {
		occurrence_set[mode].add(pid);
		// Example: two calls with pid "5" in mode 0 leave freq[0] at 1 but total at 2.
		freq[mode] = occurrence_set[mode].size();
		total++;
	}

	public boolean IsOccurred(String pid, int mode)
	{
		return occurrence_set[mode].contains(pid);	
	}
	
	public String getID() {
		return id;
	}

	public String getTerm() {
		return term;
	}

	public int getFreq(int mode) {
		return freq[mode];
	}

	public Set<String> getOccurrenceSet(int mode) {
		return occurrence_set[mode];
	}

	// normalized co-occurrence of two terms in the given mode
	public static float compute_occurrence(Term t1, Term t2, int mode) {
		Set<String> s1 = t1.getOccurrenceSet(mode);
		Set<String> s2 = t2.getOccurrenceSet(mode);
		
		float z1 = s1.size();
		float z2 = s2.size();
		
		if(z1 == 0 || z2 == 0) return 0;
		
		// The copy keeps retainAll from altering t1's own set. Example: {1,2,3} and {2,3,4,5}
		// share 2, giving 2/sqrt(12), about 0.577.
		Set<String> common = new HashSet<String>(s1);
		common.retainAll(s2); // intersection
		
		//cosine: |s1 and s2| / sqrt(|s1| * |s2|)
		float cc = (float)(common.size()/Math.sqrt(z1*z2));
		if(cc >1) System.err.println("Term(67): z1=" + z1 + "\t" + "z2=" + z2 + "\t" + "s1=" + common.size());
		return cc;
	}

	public static float[][] make_occurrence_matrix(Vector<Term> ts, int mode) {
		int n = ts.size();
		if (n == 0)
			return (float[][]) null;
		float mat[][] = new float[n][n];
		for (int i = 0; i < n; i++) {
			Term t = ts.elementAt(i);
			// Rows are indexed by term ID, not list position, so the IDs must be integers from 0
			// to n-1 or the array access fails.
			int I = Integer.parseInt(t.getID());
			// the total number of descriptions
			// that include this term
			mat[I][I] = t.getFreq(mode);
			for (int j = i + 1; j < n; j++) {
				Term tj = ts.elementAt(j);
				int J = Integer.parseInt(tj.getID());
				mat[I][J] = compute_occurrence(t, tj, mode);
				mat[J][I] = mat[I][J]; // symmetric
			}
		}
		return mat;
	}
	
	public static float[][][] make_occurrence_tensor(Vector<Term> tss) {
		// The mode count comes from Paragraph.modes, so setModes must hold the same count the
		// terms were built with.
		int modes = Paragraph.modes;
		int n = tss.size();
		if (n == 0)
			return (float[][][]) null;
		float tensor[][][] = new float[n][n][modes];
		for (int m = 0; m < modes; m++)
		{
			for (int i = 0; i < n; i++) {
				Term t = tss.elementAt(i);
				int I = Integer.parseInt(t.getID());
				// the total number of descriptions
				// that include this term
				tensor[I][I][m] = t.getFreq(m);
				for (int j = i + 1; j < n; j++) {
					Term tj = tss.elementAt(j);
					int J = Integer.parseInt(tj.getID());
					tensor[I][J][m] = compute_occurrence(t, tj, m);
					tensor[J][I][m] = tensor[I][J][m]; // symmetric
				}
			}
		}
		return tensor;
	}
	
}
