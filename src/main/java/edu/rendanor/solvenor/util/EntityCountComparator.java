/*
 * Compares two EntityCount objects by getMetrics, so that sorting puts larger values first. Any
 * other argument type throws ClassCastException.
 */
package edu.rendanor.solvenor.util;

import solvenor.text.EntityCount;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that orders EntityCount objects by descending metrics.
 */
public class EntityCountComparator implements Comparator, Serializable {
	private static final long serialVersionUID = 8000L;

	public EntityCountComparator() {
	}

	public int compare(Object obj1, Object obj2) {

		if (!(obj1 instanceof EntityCount))
			throw new ClassCastException();
		if (!(obj2 instanceof EntityCount))
			throw new ClassCastException();
		EntityCount ec1 = (EntityCount) obj1;
		EntityCount ec2 = (EntityCount) obj2;

		// Metrics 5 against 3 returns -1, so 5 sorts ahead. Equal values return 0.
		if (ec1.getMetrics() < ec2.getMetrics())
			return 1;
		else if (ec1.getMetrics() == ec2.getMetrics())
			return 0;
		else
			return -1;
	}
}
