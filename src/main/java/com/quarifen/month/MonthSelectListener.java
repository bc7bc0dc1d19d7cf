/*
 * Receives the adapter's day-selection events: a Julian day for taps, local millis for long
 * presses.
 */
package com.quarifen.month;

public interface MonthSelectListener {

	public void selectDay(int julianDay);
	
	public void longClickDay(long timeInMillis);
	
}
