/*
 * Orders TermByLLR objects by descending getLlr value, so a sort puts the largest ratio first;
 * equal values compare as 0, and any other object type throws ClassCastException.
 */
package solvenor.statistics.util;

import java.io.Serializable;
import java.util.Comparator;

public class TermByLLRComparator implements Comparator, Serializable {
	
	private static final long serialVersionUID = 8000L;

	@Override
	public int compare(Object o1, Object o2) {
		if (!(o1 instanceof TermByLLR))
			throw new ClassCastException();
		if (!(o2 instanceof TermByLLR))
			throw new ClassCastException();
		TermByLLR i1 = (TermByLLR) o1;
		TermByLLR i2 = (TermByLLR) o2;
		if (i1.getLlr() < i2.getLlr())
			return 1;
		else if (i1.getLlr() == i2.getLlr())
			return 0;
		else
			return -1;
	}
}
