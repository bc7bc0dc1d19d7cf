/*
 * Contract for a month page: the adapter sets its position, pushes the selection and turns touch
 * points into days.
 */
package com.quarifen.month;

import android.text.format.Time;

public interface MonthViewInterface {
	
	// MonthView 설정
	public void setMonthParams(int page, int firstDayOfWeek);

	
	public void setEventClear();
	
	public void setSelectedDay(Time time);
	
	/**
	 * Returns null when the point falls on no day, and callers check for that.
	 */
	public Time getDayFromLocation(float x, float y); 
	
	public int getPosition();
	
	public long getTimeInMillis();
	
	public void clearClickedDay();
}
