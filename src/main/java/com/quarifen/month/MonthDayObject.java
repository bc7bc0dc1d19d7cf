/*
 * A day record holding year, zero-based month, day of month and an event count. It can give its
 * local-midnight millis and compare itself with a Time or Calendar.
 */
package com.quarifen.month;

import android.text.format.Time;

import java.util.Calendar;

public class MonthDayObject {
	private int mYear; 
	private int mMonth;
	private int mDate;	
	/**
	 * Starts at 0, and setDays leaves it unchanged.
	 */
	private int mEventCount;
	
	public int getYear() {
		return mYear;
	}
	
	public int getMonth() {
		return mMonth;
	}
	
	public int getDate() {
		return mDate;
	}
	
	public int getEventCount() {
		return mEventCount;
	}
	
	public void setYear(int year) {
		this.mYear = year;
	}
	
	public void setMonth(int month) {
		this.mMonth = month;
	}
	
	public void setDate(int date) {
		this.mDate = date;
	}
	
	public void setEventCount(int count) {
		this.mEventCount = count;
	}
	
	public void setDays(int year, int month, int date) {
		this.mYear = year;
		this.mMonth = month;
		this.mDate = date;
	}
	
	public MonthDayObject(int year, int month, int date) {
		this.mYear = year;
		this.mMonth = month;
		this.mDate = date;
		this.mEventCount = 0;
	}
	
	/**
	 * mDate가 setting 된 상태에서만 사용
	 * 사용하려고 하는 지역의 timezone으로 millisecond
	 */
	public long getMillis() {
		return getMillis(Time.getCurrentTimezone());
	}
	
	/**
	 * 주어진 timezone에서 해당 날짜 0시 0분 0초를 millisecond로 변환함.
	 */
	public long getMillis(String timezone) {
		Time time = new Time(timezone);
		time.setToNow();
		// Sets hour, minute and second to zero, so the result is midnight of mDate.
		// toMillis(false) applies daylight saving for that date.
		time.set(0, 0, 0, mDate, mMonth, mYear);
		return time.toMillis(false);
	}
	
	/**
	 * A Time or Calendar matches when its year, month and day of month match. Both use zero-based
	 * months, so mMonth must be zero-based too. Any other object falls back to identity.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Time) {
			Time t = (Time) obj;
			if (t.year == this.mYear 
					&& t.month == this.mMonth 
					&& t.monthDay == this.mDate) {
				return true;
			}
		} else if (obj instanceof Calendar) {
			Calendar c = (Calendar) obj;
			if (c.get(Calendar.YEAR) == this.mYear 
					&& c.get(Calendar.MONTH) == this.mMonth 
					&& c.get(Calendar.DAY_OF_MONTH) == this.mDate) {
				return true;
			}
		}
		
		return super.equals(obj);
	}
}
