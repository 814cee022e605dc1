package edu.rendanor.solvenor.util;

import java.util.Comparator;

/**
 * Orders strings holding integers by their numeric value: "2" before "10".
 */
public class IntAsStringComparator implements Comparator<String> {

	public int compare(String a, String b) {
		// Surrounding spaces are ignored. A string that is not an integer throws
		// NumberFormatException.
		return Integer.compare(Integer.parseInt(a.trim()), Integer.parseInt(b.trim()));
	}
}
