/*
 * Hosts the library's month pager, opened on today's month with Sunday-first weeks, and acts as
 * the pager's listener. A selected Julian day becomes the title, and a long-pressed time appears
 * in a toast, both as year-month-day. The nested adapter and view fill in the library's abstract
 * classes with the page type and an event reset.
 */
package com.quarifen.month.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.Toast;

import com.quarifen.month.AbstractMonthView;
import com.quarifen.month.AbstractVerticalPagerAdapter;
import com.quarifen.month.MonthDayObject;
import com.quarifen.month.MonthSelectListener;

/**
 * An app's part: subclasses the library's view and adapter, hosts the month pager on the current
 * month, and shows the selected day as the title and a long-pressed day in a toast.
 */
public class ExampleActivity extends Activity implements MonthSelectListener {

	public ViewPager mPager;
	public AbstractVerticalPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new MonthPagerAdapter(this, Time.SUNDAY, this);
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		int julianDay = Time.getJulianDay(today.toMillis(false), today.gmtoff);
		// Set before the pager gets the adapter, so getCurrentPosition below already names today's
		// month, and the title shows today before any tap.
		mAdapter.setCurrentJulianDay(julianDay);
		selectDay(julianDay);
		mPager = new ViewPager(this);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mAdapter.getCurrentPosition());
		setContentView(mPager);
	}

	@Override
	public void selectDay(int julianDay) {
		Time day = new Time(Time.getCurrentTimezone());
		day.setJulianDay(julianDay);
		setTitle(day.format("%Y-%m-%d"));
	}

	@Override
	public void longClickDay(long timeInMillis) {
		Time day = new Time(Time.getCurrentTimezone());
		day.set(timeInMillis);
		Toast.makeText(this, day.format("%Y-%m-%d"), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Its only addition is newMonthView, which makes each page as a MonthView on the activity.
	 */
	public static class MonthPagerAdapter extends AbstractVerticalPagerAdapter {

		public MonthPagerAdapter(Activity activity, int firstDayOfWeek,
				MonthSelectListener monthSelectListener) {
			super(activity, firstDayOfWeek, monthSelectListener);
		}

		@Override
		protected View newMonthView() {
			return new MonthView(mActivity);
		}
	}

	public static class MonthView extends AbstractMonthView {

		public MonthView(Context context) {
			super(context);
		}

		/**
		 * Zeroes each cell's event count, then invalidates so the page redraws without them.
		 */
		@Override
		public void setEventClear() {
			for (MonthDayObject day : data.mDays) {
				day.setEventCount(0);
			}
			invalidate();
		}
	}
}
