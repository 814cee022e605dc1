package edu.rendanor.solvenor.time;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A time slice: the years begin..end, both included.
 */
public class Interval implements Serializable {

	private static final long serialVersionUID = 1L;

	int begin;
	int end;

	public Interval(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	// true if the year lies in [begin, end]
	public boolean IsIncluded(int year) {
		// Both ends are included: Interval(2001, 2003) holds 2001, 2002 and 2003.
		return year >= begin && year <= end;
	}

	public String toString() {
		// A one-year slice shows only its year, e.g. "2004" rather than "2004-2004".
		if (begin == end)
			return "" + begin;
		return begin + "-" + end;
	}

	// index of the slice that holds the year, -1 if no slice holds it
	public static int getIntervalIndex(ArrayList<Interval> intervals, int year) {
		// The slices are searched in list order, so where two overlap the first one wins.
		for (int i = 0; i < intervals.size(); i++) {
			if (intervals.get(i).IsIncluded(year))
				return i;
		}
		return -1;
	}

	// one label per slice, e.g. "2001-2003"
	public static String[] getLabels(ArrayList<Interval> intervals) {
		String[] labels = new String[intervals.size()];
		for (int i = 0; i < intervals.size(); i++)
			labels[i] = intervals.get(i).toString();
		return labels;
	}
}
