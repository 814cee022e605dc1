package edu.rendanor.solvenor.graph;

import java.util.Objects;

/**
 * A link between two keys found in a time slice, with its weight.
 */
public class TimedLink {

	int periodID;	// index of the time slice
	String k1;
	String k2;
	float w;

	public TimedLink(int periodID, String k1, String k2, float w) {
		this.periodID = periodID;
		this.k1 = k1;
		this.k2 = k2;
		this.w = w;
	}

	public String getK1() {
		return k1;
	}

	public String getK2() {
		return k2;
	}

	public int getPeriodID() {
		return periodID;
	}

	public float getW() {
		return w;
	}

	public boolean equals(Object o) {
		if (!(o instanceof TimedLink))
			return false;
		TimedLink l = (TimedLink) o;
		return periodID == l.periodID && k1.equals(l.k1) && k2.equals(l.k2) && w == l.w;
	}

	public int hashCode() {
		return Objects.hash(periodID, k1, k2, w);
	}
}
