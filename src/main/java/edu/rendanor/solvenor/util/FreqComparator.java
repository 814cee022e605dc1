package edu.rendanor.solvenor.util;

import solvenor.text.EntityCount;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that orders EntityCount objects by descending term frequency.
 */
public class FreqComparator implements Comparator, Serializable {
	private static final long serialVersionUID = 8000L;

	public FreqComparator() {
	}

	/**
	 * Method for comparing two EntityCount objects. Higher term frequencies
	 * sort first.
	 */
	public int compare(Object obj1, Object obj2) {

		if (!(obj1 instanceof EntityCount))
			throw new ClassCastException();
		if (!(obj2 instanceof EntityCount))
			throw new ClassCastException();
		EntityCount ec1 = (EntityCount) obj1;
		EntityCount ec2 = (EntityCount) obj2;

		if (ec1.getTF() < ec2.getTF())
			return 1;
		else if (ec1.getTF() == ec2.getTF())
			return 0;
		else
			return -1;
	}
}
