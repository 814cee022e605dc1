package solvenor.statistics.util;

import java.io.Serializable;

/**
 * A candidate label term with its score (log-likelihood ratio, or mutual information) and the
 * p-level of the score. Two are equal when their terms are.
 */
public class TermByLLR implements Serializable {

	private static final long serialVersionUID = 8000L;

	float llr;
	float p;
	String term;

	public TermByLLR(float llr, float p, String term) {
		this.llr = llr;
		this.p = p;
		this.term = term;
	}

	public float getLlr() {
		return llr;
	}

	public float getP() {
		return p;
	}

	public String getTerm() {
		return term;
	}

	/**
	 * Score and p-level play no part, so a set keeps one entry per term. A null term equals
	 * nothing, not even itself, and its hash is 0.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof TermByLLR && term != null && term.equals(((TermByLLR) o).term);
	}

	@Override
	public int hashCode() {
		return term == null ? 0 : term.hashCode();
	}
}
