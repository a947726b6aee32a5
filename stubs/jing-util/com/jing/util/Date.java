// Stand-in for com.jing.util.Date (the com.jing.util library): the current time as text, shown
// as a list's last refresh time.
package com.jing.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Date {
	private final java.util.Date date = new java.util.Date();

	/** Date and time, e.g. 2015-03-08 14:05:09. */
	public String toLongDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
