package edu.rendanor.solvenor.terms;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders BurstWord objects by descending weight, so the strongest bursts come first.
 */
public class BurstWordComparatorByWeight implements Comparator, Serializable {

	private static final long serialVersionUID = 8000L;

	public int compare(Object n1, Object n2) {   //descending burst weight
		// Only BurstWord objects compare; anything else throws.
		if (!(n1 instanceof BurstWord)) throw new ClassCastException();
		if (!(n2 instanceof BurstWord)) throw new ClassCastException();

		BurstWord v1 = (BurstWord) n1;
		BurstWord v2 = (BurstWord) n2;
		// Equal weights return 0, so a stable sort keeps their input order.
		if (v1.weight < v2.weight) return 1;
		else if (v1.weight == v2.weight) return 0;
		else return -1;
	}
}
