package com.quarifen.month;

import android.text.format.Time;

/**
 * Week numbers counted from the epoch, with weeks that start on firstDayOfWeek (0 = Sunday, as in
 * Time).
 */
public class CalendarUtils {

	/**
	 * The week since the epoch that holds julianDay. The month is not needed to find it.
	 */
	public static int getFirstJulianWeekFromJulianDay(int month, int julianDay, int firstDayOfWeek) {
		return Time.getWeeksSinceEpochFromJulianDay(julianDay, firstDayOfWeek);
	}

	/**
	 * The Julian day of the first day of that week; the inverse of getFirstJulianWeekFromJulianDay.
	 */
	public static int getJulianDayFromWeeksSinceEpoch(int week, int firstDayOfWeek) {
		// Week 0 starts on the last firstDayOfWeek on or before the epoch, a Thursday.
		int diff = Time.THURSDAY - firstDayOfWeek;
		if (diff < 0) {
			diff += 7;
		}
		return Time.EPOCH_JULIAN_DAY - diff + week * 7;
	}
}
