/*
 * Orders String values by the number Double.parseDouble reads from them; any pair that is not two
 * Strings compares as equal.
 */
package edu.rendanor.solvenor.data.isi;

import java.util.Comparator;

public class DoubleComparator implements Comparator {
	/** Comparator interface requires defining compare method. */
	@Override
	public int compare(Object a, Object b) {

		if (a instanceof String && b instanceof String) {
			double da = Double.parseDouble((String) a);
			double db = Double.parseDouble((String) b);

			return Double.compare(da, db);
		} else {
			return 0;
		}
	}

}
