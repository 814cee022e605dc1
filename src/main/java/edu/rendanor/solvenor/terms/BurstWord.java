package edu.rendanor.solvenor.terms;

import java.io.Serializable;

/**
 * A detected burst of a term or reference: its span in years, the first and last year of the
 * burst, and its weight (strength).
 */
public class BurstWord implements Serializable {

	/**
	 * Fixed so BurstWord objects serialized earlier stay readable after recompiling.
	 */
	private static final long serialVersionUID = 8000L;

	public String word;
	public int span;
	/**
	 * Calendar years; span is end - begin + 1 as Burst writes it.
	 */
	public int begin;
	public int end;
	public float weight;

	public BurstWord(String word, int span, int begin, int end, float weight) {
		this.word = word;
		this.span = span;
		this.begin = begin;
		this.end = end;
		this.weight = weight;
	}
}
