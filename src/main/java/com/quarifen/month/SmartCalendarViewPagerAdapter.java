/*
 * Adds calendar navigation to PagerAdapter: the selected day and the current page can be set by
 * position or Julian day, and data can be reloaded.
 */
package com.quarifen.month;

import android.support.v4.view.PagerAdapter;
import android.text.format.Time;

abstract class SmartCalendarViewPagerAdapter extends PagerAdapter {

	public abstract void setSelectedDay(Time selectedTime);

	public abstract Time getSelectedDay();

	public abstract void setCurrentPosition(int currentPosition);

	public abstract void setCurrentJulianDay(int julianDay);

	public abstract int getCurrentJulianDay();

	public abstract int getCurrentPosition();

	public abstract void reloadData();	
	
}
