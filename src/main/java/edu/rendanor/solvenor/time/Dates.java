/*
 * Reports the current local date and time as text, and the current year, using the default
 * Calendar.
 */
package edu.rendanor.solvenor.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The current date and time.
 */
public class Dates {

	// e.g. "2008-06-15 14:03:22"
	public String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
	}

	public int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
