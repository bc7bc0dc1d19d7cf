/*
 * Backs a ViewPager in which each page is one month, counted in months since January 1970. Pages
 * come from the subclass's newMonthView and are cached in mViewSet by position while the pager
 * holds them. Touches on a page go through onTouch into a GestureDetector: a tap selects a day
 * through onDayTapped and setSelectedDay, and a long press reports that day's millis to the
 * MonthSelectListener. The selected day lives in mSelectedDay, and notifyDataSetChanged pushes it
 * to every cached page.
 */
package com.quarifen.month;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public abstract class AbstractVerticalPagerAdapter extends
		SmartCalendarViewPagerAdapter implements View.OnTouchListener {

	private static final String TAG = "AbstractVerticalPagerAdapter";

	protected Context mContext;
	protected Activity mActivity;
	protected int mFirstDayOfWeek;
	/**
	 * Positions 0 to 803 map through getTime to every month from January 1970 to December 2036
	 * (803 / 12 = 66, 803 % 12 = 11).
	 */
	protected static final int MONTH_COUNT = 804;

	protected SparseArray<View> mViewSet;
	protected Time mTime;
	protected Time mSelectedDay;
	protected int mSelectedMonth = -1;

	protected GestureDetector mGestureDetector;
	protected Calendar mCalendar;
	protected MonthSelectListener mMonthSelectListener;
	protected Handler uiHandler;
	protected int mCurrentPosition = 0;
	protected View mTouchedView;
	
	/**
	 * position를 가지고 해당 포지션과 매치되는 00년 00월 시간 반환
	 * @param position
	 * @return time
	 */
	public static Time getTime(int position) {
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		time.set(1, position % 12, position / 12 + 1970);
		time.normalize(true);
		return time;
	}

	/**
	 * Time으로 부터 position을 반환
	 * @param time
	 * @return (time.year - 1970) * 12 + time.month
	 */
	public static int getPosition(Time time) {
		return (time.year - 1970) * 12 + time.month;
	}

	public AbstractVerticalPagerAdapter(Activity activity, int firstDayOfWeek,
			MonthSelectListener monthSelectListener) {
		mViewSet = new SparseArray<View>();
		mCalendar = Calendar.getInstance();
		uiHandler = new Handler();
		mTime = new Time(Time.getCurrentTimezone());
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mFirstDayOfWeek = firstDayOfWeek;
		// Calendar numbers its days from 1, so the 0-based firstDayOfWeek is shifted by one.
		mCalendar.setFirstDayOfWeek(firstDayOfWeek + 1);
		mMonthSelectListener = monthSelectListener;
		// init builds the GestureDetector from mContext, so it must run after mContext is set.
		init();
	}

	@Override
	public int getCount() {
		return MONTH_COUNT;
	}

	protected abstract View newMonthView();

	/**
	 * Reuses a cached page when one exists, but reloads it every time. Insertion at index 0 is
	 * fine because the pager finds pages through isViewFromObject, not by child order.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View page = null;
		if (mViewSet.get(position) == null) { // 새로운 페이지 생성
			page = newMonthView();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			page.setLayoutParams(params);
			page.setClickable(true);
			page.setOnTouchListener(this); 
			page.invalidate();
			if (page instanceof MonthViewInterface) {
				((MonthViewInterface) page).setMonthParams(position,
						mFirstDayOfWeek);
			}
			mViewSet.put(position, page);
		} else { // 이미 페이지를 한번 생성했던 경우
			page = mViewSet.get(position);
		}
		
		if (page instanceof MonthViewInterface) {
			loadEvents((MonthViewInterface) page, position);

		}
		((ViewPager) container).addView(page, 0);
		return page;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only cached pages are refreshed. The cast needs every page from newMonthView to
		// implement MonthViewInterface.
		for (int i = 0; i < mViewSet.size(); i++) {
			int position = mViewSet.keyAt(i);
			MonthViewInterface view = (MonthViewInterface) mViewSet
					.get(position);
			loadEvents(view, position);
			if (mSelectedDay != null) {
				view.setSelectedDay(mSelectedDay);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own key objects, because instantiateItem returns the view itself.
		if (view == object) {  
			return true;
		}
		return false;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// Dropping the cache entry makes the next instantiateItem for this position build a fresh
		// page.
		mViewSet.remove(position);
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.e("VerticalPagerAdapter", "OnTouchEvent " + event.getAction());
		// The page that a long press, reported later by the detector, falls on.
		mTouchedView = view;
		// onSingleTapUp returns true, so a tap is reported when the finger lifts. A tap that
		// misses every day returns false and leaves the event unhandled.
		if (mGestureDetector.onTouchEvent(event)
				&& view instanceof MonthViewInterface) {
			MonthViewInterface mv = (MonthViewInterface) view;
			if (mv == null || event == null
					|| mv.getDayFromLocation(event.getX(), event.getY()) == null) {
				return false;
			}
			
			// The hit result is copied, so onDayTapped can change the time of day without touching
			// the page's own object.
			Time day = new Time(mv.getDayFromLocation(event.getX(), event.getY()));
			if (day != null) {
				onDayTapped(day);
			}
			return true;
		}
		return false;
	}

	protected void init() {
		mGestureDetector = new GestureDetector(mContext,
				new CalendarGestureListener());
		mSelectedDay = new Time(Time.getCurrentTimezone());
		mSelectedDay.setToNow();
	}

	protected class CalendarGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Returning true makes the detector report the tap, and that result drives day
			// selection in onTouch.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
			super.onLongPress(e);
			// mTouchedView is the page set in onTouch just before the detector ran. The cast needs
			// that page to implement MonthViewInterface.
			Time day = ((MonthViewInterface) mTouchedView).getDayFromLocation(e.getX(), e.getY());
			if (day != null) {
				mMonthSelectListener.longClickDay(day.toMillis(false));
			}
		}

		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		
		
	}

	/**
	 * 하나의 날짜를 선택했을 경우 호출됨.
	 * @param day
	 */
	protected void onDayTapped(Time day) {
		// Only the date changes. The previous selection's hour, minute and second are kept, so the
		// listener sees the same time of day.
		day.hour = mSelectedDay.hour;
		day.minute = mSelectedDay.minute;
		day.second = mSelectedDay.second;
		setSelectedDay(day);
		notifyDataSetChanged();
	}

	@Override
	public void setSelectedDay(Time selectedTime) {
		// The value is copied into mSelectedDay rather than keeping the caller's object.
		// mSelectedMonth becomes that month's page position.
		mSelectedDay.set(selectedTime);
		mSelectedMonth = getPosition(mSelectedDay);
		mMonthSelectListener.selectDay(Time.getJulianDay(
				mSelectedDay.toMillis(false), mSelectedDay.gmtoff));
	}
	
	@Override
	public Time getSelectedDay() {
		// Returns the live field, so a caller that changes it changes the selection without
		// notifying the listener.
		return mSelectedDay;
	}
	
	/**
	 * MonthView 에 추가 작업 - day 표시
	 * 
	 * @param vmonth
	 * @param position
	 */
	protected void loadEvents(MonthViewInterface vmonth,
			int position) {
		Calendar c = Calendar.getInstance();
		Time time = getTime(position);
		CalendarUtils.getFirstJulianWeekFromJulianDay(
				time.month,
				Time.getJulianDay(time.toMillis(true), time.gmtoff), mFirstDayOfWeek);

		// c starts at day 1 of the page's month, and getActualMaximum(WEEK_OF_MONTH) gives the
		// number of week rows for that month.
		c.setTimeInMillis(time.toMillis(true));
		boolean loadNewData = false;
		// The background load starts only when loadNewData is true.
		for (int j = 0, c1 = c.getActualMaximum(Calendar.WEEK_OF_MONTH); j < c1; j++) {
		}
		if (loadNewData) {
			new LoadDataAsync().execute(position);
		} 
	}

	private class LoadDataAsync extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... args) {
			Time s = getTime(args[0]);
			Calendar c = Calendar.getInstance();

			// c takes year and month from s, so numWeeks is counted for the page's month.
			c.set(s.year, s.month, 1);
			int numWeeks = c.getActualMaximum(Calendar.WEEK_OF_MONTH);

			int julianDay = CalendarUtils.getFirstJulianWeekFromJulianDay(
					s.month,
					Time.getJulianDay(s.toMillis(true), s.gmtoff), mFirstDayOfWeek);
			int firstDay = CalendarUtils.getJulianDayFromWeeksSinceEpoch
					(julianDay, mFirstDayOfWeek);
			// s is moved to the first day of the first week row, which can fall in the previous
			// month.
			s.setJulianDay(firstDay);
			
			long startMillis = s.toMillis(true);
			// The span covers whole week rows, for example 6 rows giving 42 days after
			// startMillis.
			long endMillis = startMillis + (7 * numWeeks * DateUtils.DAY_IN_MILLIS);
			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the UI thread, and refresh also posts the repaint
			// there.
			refresh();
		}
		
	}

	public void refresh() {
		// The Handler was created in the constructor, so the repaint runs later on that thread's
		// looper and not during this call.
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}

		});
	}

	@Override
	public void reloadData() {
		refresh();
	}

	@Override
	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
		// Unlike setCurrentJulianDay, which only moves the position, this also repaints the cached
		// pages.
		notifyDataSetChanged();
	}
	

	@Override
	public void setCurrentJulianDay(int julianDay) {
		Time time = new Time(Time.getCurrentTimezone());
		time.setJulianDay(julianDay);
		mCurrentPosition = getPosition(time);

	}	

	@Override
	public int getCurrentJulianDay() {
		Time t = getTime(mCurrentPosition);
		// On the selected month, this returns the selected day. On any other month, it returns
		// that month's day 1, since getTime always uses monthDay 1.
		if (t.year == mSelectedDay.year && t.month == mSelectedDay.month) {
			return Time.getJulianDay(mSelectedDay.toMillis(true), mSelectedDay.gmtoff);
		} else {
			return Time.getJulianDay(t.toMillis(true), t.gmtoff);
		}
	}

	@Override
	public int getCurrentPosition() {
		return mCurrentPosition;
	}
	
}
