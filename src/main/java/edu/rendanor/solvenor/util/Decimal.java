package edu.rendanor.solvenor.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A number formatted for display with at most two decimals, e.g. 3.14159 gives "3.14".
 */
public class Decimal {

	public String formatted;

	public Decimal(double d) {
		// Locale.US keeps "." as the separator. Trailing zeros are dropped, so 2.50 gives "2.5".
		formatted = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(d);
	}
}
