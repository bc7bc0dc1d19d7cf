/*
 * A View that shows one month. Its constructor creates an AbstractMonthData with default colors,
 * sizes and drawables, and setMonthParams fills the day grid for a month position. Positions count
 * months from January 1970, and getPosition reverses the mapping used by init. onDraw recomputes
 * the cell sizes from the current view size before painting the header and grid. Selection changes
 * are stored on the shared data object and call invalidate to redraw.
 */
package com.quarifen.month;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.View;

import java.util.Calendar;

public abstract class AbstractMonthView extends View implements MonthViewInterface {
	protected Context mContext;
	protected Resources mResource;
	/**
	 * 달력을 보여주기 위한 Calendar 값
	 */
	protected Calendar mCalendar;
	
	/**
	 * month 정보
	 */
	protected AbstractMonthData data;
	
	public AbstractMonthView(Context context)
	{
		super(context);
		mContext = context;
		mResource = mContext.getResources();
		
		// initData must run first, because initItems configures the data object it creates.
		// Subclasses can override either one.
		initData();
		initItems();
	}

	@Override
	public void setMonthParams(int position, int FirstDayOfWeek)
	{
		init(position, FirstDayOfWeek);
	}
	
	protected void initData()
	{
		data = new AbstractMonthData(mContext, new Rect(), new RectF(), new Paint(), new TextPaint());
	}
	
	protected void initItems()
	{
		float scale = getResources().getDisplayMetrics().density;
		data.setColor(
				Color.RED, 
				Color.BLACK, 
				Color.RED, 
				Color.BLACK, 
				Color.BLACK, 
				Color.BLACK, 
				Color.GRAY);
		
		data.setSize(
				(int)(13 * scale),	// 요일 글자 크기
				(int)(19 * scale),	// 요일 영역 높이
				(int)(11 * scale), 	// 글자 크기
				(int)(15 * scale), 	// 글자 영역 높이
				-(int)(15 * scale),	// 세로 여백은 그리는 부분에서 -를 해주기 때문에
				1,					// 가로 여백
				0);					// 하단 영역 높이
		
		data.setDrawable(
				new ColorDrawable(Color.TRANSPARENT), 	// 이번 달 배경
				new ColorDrawable(Color.WHITE), 	// 다른 달 배경
				new ColorDrawable(Color.RED), 	// 오늘 배경
				new ColorDrawable(Color.LTGRAY),	// 요일 영역 배경
				new ColorDrawable(Color.TRANSPARENT), 	// 선택된 날짜 배경
				new ColorDrawable(Color.TRANSPARENT)	// 하단 영역
				);
	}
    protected void setWeekOfMonth(int FirstDayOfWeek)
    {
		// The row count is Calendar's actual maximum week of month, which depends on the first day
		// of week that init sets just before. The same +1 offset keeps data.mFirstDayOfWeek equal
		// to that Calendar setting.
		data.setInit(mCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH), FirstDayOfWeek + 1);
    }
    
	private void init(int position, int FirstDayOfWeek) {
		mCalendar = Calendar.getInstance();
		// position / 12 : 1970년부터의 연도, position % 12 : 월
		mCalendar.set(1970 + position / 12, position % 12, 1);
		// This must come before setWeekOfMonth, because the week count depends on the first day of
		// week.
		mCalendar.setFirstDayOfWeek(FirstDayOfWeek + 1);
		setWeekOfMonth(FirstDayOfWeek);
		// The view starts with today selected.
		data.mSelectedDay = new Time(Time.getCurrentTimezone());
		data.mSelectedDay.setToNow();

		Time mNow = new Time(Time.getCurrentTimezone());
		mNow.setToNow();
		
		Calendar mCalendar_Next = Calendar.getInstance();
		Calendar mCalendar_Pre = Calendar.getInstance();
		
		int cur_date = 1;
		int day_of_week = mCalendar.get(Calendar.DAY_OF_WEEK);
		int lastDayOfMonth = mCalendar.getActualMaximum(Calendar.DATE);
		// mCalendar_Next then walks forward one day per cell from the first day of the shown
		// month.
		mCalendar_Next.setTimeInMillis(mCalendar.getTimeInMillis());
		
		SparseArray<Long> mWeekData = new SparseArray<Long>();
		for ( int w=0; w<data.mWeekOfMonth; w++ )
		{
			if ( w == 0 && day_of_week != data.mFirstDayOfWeek )
			{
				// 첫 주의 앞부분은 이전 달 날짜로 채운다
				mCalendar_Pre.setTimeInMillis(mCalendar.getTimeInMillis());
				mCalendar_Pre.add(Calendar.MONTH, -1);
				int maxDay = mCalendar_Pre.getActualMaximum(Calendar.DAY_OF_MONTH);
				// There are (7 + day_of_week - firstDay) % 7 leading days. A month starting on
				// Wednesday (4) with Sunday (1) first gives 3, so after a 30-day month the row
				// starts at day 28.
				cur_date = maxDay - ( 7 + day_of_week - data.mFirstDayOfWeek ) % 7 + 1;
				
				int mColumn = 0;
				data.mPaint.setColor(Color.LTGRAY);
				mCalendar_Pre.set(Calendar.DAY_OF_MONTH, cur_date);
				mWeekData.put(w, mCalendar_Pre.getTimeInMillis());
				// Fills columns from that start date through the previous month's last day.
				for ( int k = cur_date; k <= maxDay; k++, cur_date++ )
				{
					data.mDays[w * 7 + mColumn] = new MonthDayObject(mCalendar_Pre.get(Calendar.YEAR), mCalendar_Pre.get(Calendar.MONTH), mCalendar_Pre.get(Calendar.DAY_OF_MONTH));
					mCalendar_Pre.add(Calendar.DAY_OF_MONTH, 1);
					mColumn++;
				}
				
				cur_date = 1;
				mCalendar_Next.set(Calendar.DAY_OF_MONTH, cur_date);
				// Fills the rest of row 0 with days 1 onward of the shown month, leaving
				// mCalendar_Next on the first day of row 1.
				for ( int k = mColumn; k < 7; k++, cur_date++ )
				{
					data.mDays[w * 7 + mColumn] = new MonthDayObject(mCalendar_Next.get(Calendar.YEAR), mCalendar_Next.get(Calendar.MONTH), mCalendar_Next.get(Calendar.DAY_OF_MONTH));
					mCalendar_Next.add(Calendar.DAY_OF_MONTH, 1);
					mColumn++;
				}
			}
			else
			{
				mWeekData.put(w, mCalendar_Next.getTimeInMillis());
				for ( int k = 0; k < 7; k++, cur_date++ )
				{
					// Past the last day, the remaining columns of this row take the next month's
					// days from 1 on, and the row stops.
					if ( cur_date > lastDayOfMonth )
					{
						// 이번 달이 끝나면 나머지는 다음 달 날짜로 채운다
					    cur_date = 1;
						mCalendar_Pre.setTimeInMillis(mCalendar.getTimeInMillis());
						mCalendar_Pre.add(Calendar.MONTH, 1);
						mCalendar_Pre.set(Calendar.DAY_OF_MONTH, 1);
						for ( int c = k; c < 7; c++, cur_date++ )
						{
							data.mDays[w * 7 + c] = new MonthDayObject(mCalendar_Pre.get(Calendar.YEAR), mCalendar_Pre.get(Calendar.MONTH), mCalendar_Pre.get(Calendar.DAY_OF_MONTH));
							mCalendar_Pre.add(Calendar.DAY_OF_MONTH, 1);
						}
						break;
					}
					
					data.mDays[w * 7 + k] = new MonthDayObject(mCalendar_Next.get(Calendar.YEAR), mCalendar_Next.get(Calendar.MONTH), mCalendar_Next.get(Calendar.DAY_OF_MONTH));
					mCalendar_Next.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Cell sizes follow the current view size on every draw, so a resize needs no other call.
		data.setViewSize(getWidth(), getHeight(), data.mWeekOfMonth);

		data.drawBackground(canvas);
		data.drawMonth(canvas);
	}
	
	@Override
	public void setSelectedDay(Time time)
	{
		// Copies the given Time, so later changes by the caller do not move the selection.
		data.mSelectedDay = new Time(time);
		invalidate();
	}

	@Override
	public Time getDayFromLocation(float x, float y) {
		return data.getDayFromLocation(x, y);
	}
	@Override
	public int getPosition() {
		// This reverses init's mapping: (year - 1970) * 12 + zero-based month.
		return ((mCalendar.get(Calendar.YEAR) - 1970) * 12) + mCalendar.get(Calendar.MONTH);
	}
	@Override
	public long getTimeInMillis() {
		return mCalendar.getTimeInMillis();
	}
	@Override
	public void clearClickedDay() {
		// A null selection makes drawSelectedCell draw no highlight.
		data.mSelectedDay = null;
		invalidate();
	}
}
