/*
 * Holds the sizes, colors, drawables and the day grid for one month, and paints them onto a
 * Canvas. The owner calls setInit, setColor, setSize and setDrawable, then fills mDays. It must
 * call setViewSize before drawBackground and drawMonth, because both read the cell sizes that
 * setViewSize derives. One shared Rect is reused as the bounds of every drawable, so each step
 * sets it just before drawing. drawMonth walks the weeks and, for each one, paints cell
 * backgrounds and day numbers, then the selected cell on top. getDayFromLocation maps a touch
 * point back to a day using the same cell geometry.
 */
package com.quarifen.month;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AbstractMonthData {
	protected Rect mRect;
	protected RectF mRectF;
	protected Paint mPaint;
	protected TextPaint mTextPaint;
	protected Context mContext;
	protected Resources mResource;

	protected int mColorSunday;
	protected int mColorSaturday;
	protected int mColorSundayDayOfWeek;
	protected int mColorSaturdayDayOfWeek;
	protected int mColorDayOfWeek;
	protected int monthTextColor;
	protected int monthOtherTextColor;

	protected int mDayOfWeekSize;
	protected int mDayOfWeekHeight;
	protected int mTextSize;
	protected int mItemHeight;
	protected float mItemPaddingVertical;
	protected float mItemPaddingHorizontal;
	protected int mBottomHeight;

	protected Drawable mMonthBackground;
	protected Drawable mMonthOtherBackground;
	protected Drawable mMonthTodayBackground;
	private Drawable mDayOfWeekBackground;
	protected Drawable mMonthSelectBackground;
	private Drawable mBottomBackground;

	/**
	 * Cells are stored in row-major order at index week * 7 + column, so a 5-week month uses
	 * indexes 0 to 34.
	 */
	public MonthDayObject mDays[];
	public int mMonthWidth;
	public int mMonthHeight;
	public float mDateWidth;
	public float mDateHeight;
	public Time mSelectedDay;

	// 이번 달의 주 개수
	public int mWeekOfMonth;
	// 주에서 처음 시작하는 요일
	public int mFirstDayOfWeek;


	public AbstractMonthData(Context mContext, Rect mRect, RectF mRectF, Paint mPaint, TextPaint mTextPaint)
	{
		this.mContext = mContext;
		this.mResource = mContext.getResources();
		this.mRect = mRect;
		this.mRectF = mRectF;
		this.mPaint = mPaint;
		this.mTextPaint = mTextPaint;
	}
	
	public void setInit(int mWeekOfMonth, int mFirstDayOfWeek)
	{
		// 주 개수와 첫 번째 주
		this.mWeekOfMonth = mWeekOfMonth;
		this.mFirstDayOfWeek = mFirstDayOfWeek;
		// Allocates empty slots only. Every slot must hold a MonthDayObject before drawMonth or
		// getDayFromLocation reads it.
		this.mDays = new MonthDayObject[mWeekOfMonth * 7];
	}
	
	public void setColor(int mColorSunday, int mColorSaturday, int mColorSundayForDayOfWeek, int mColorSaturdayForDayOfWeek,
						int mColorDayOfWeek, int monthTextColor, int monthOtherTextColor)
	{
		this.mColorSunday = mColorSunday;
		this.mColorSaturday = mColorSaturday;
		this.mColorSaturdayDayOfWeek = mColorSaturdayForDayOfWeek;
		this.mColorSundayDayOfWeek = mColorSundayForDayOfWeek;
		this.mColorDayOfWeek = mColorDayOfWeek;
		this.monthTextColor = monthTextColor;
		this.monthOtherTextColor = monthOtherTextColor;
	}
	
	/**
	 * 사이즈 설정
	 * @param mDayOfWeekSize		요일 글자 크기
	 * @param mDayOfWeekHeight		요일 영역 높이
	 * @param mTextSize the size of big text.
	 * @param mItemHeight the height of big text.
	 * @param mItemPaddingVertical the vertical padding of big text.
	 * @param mItemPaddingHorizontal the horizontal padding of big text.
	 * @param mBottomHeight the height of bottom.
	 */
	public void setSize(int mDayOfWeekSize, int mDayOfWeekHeight, int mTextSize, int mItemHeight, float mItemPaddingVertical, float mItemPaddingHorizontal, int mBottomHeight)
	{
		this.mDayOfWeekSize = mDayOfWeekSize;
		this.mDayOfWeekHeight = mDayOfWeekHeight;
		this.mTextSize = mTextSize;
		this.mItemHeight = mItemHeight;
		this.mItemPaddingVertical = mItemPaddingVertical;
		this.mItemPaddingHorizontal = mItemPaddingHorizontal;
		this.mBottomHeight = mBottomHeight;
	}
	
	/**
	 * Adds to the current values instead of replacing them. The int field takes the truncated sum,
	 * so a text size of 10 plus 1.7 becomes 11, and a second add of 1.7 makes it 12.
	 */
	public void addSize(float mTextSize, float mItemHeight)
	{
		this.mTextSize += mTextSize;
		this.mItemHeight += mItemHeight;
	}
	
	public void setViewSize(int width, int height, int mWeekOfMonth)
	{
		this.mMonthWidth = width;
		// The grid height excludes the weekday header and the bottom strip. A 400-pixel view with
		// a 50-pixel header and no bottom leaves 350 pixels.
		this.mMonthHeight = height - mDayOfWeekHeight - mBottomHeight;
		// The integer division runs before the float store, so a 500-pixel width gives 71-pixel
		// cells. Zero weeks in the next line's division throws ArithmeticException.
		this.mDateWidth = mMonthWidth / 7;
		this.mDateHeight = mMonthHeight / mWeekOfMonth;
	}
	
	public void setDrawable(
			Drawable mMonthBackground, 
			Drawable mMonthOtherBackground, 
			Drawable mMonthTodayBackground, 
			Drawable mDayOfWeekBackground, 
			Drawable mMonthSelectBackground,
			Drawable mBottomBackground)
	{
		this.mMonthBackground = mMonthBackground;
		this.mMonthOtherBackground = mMonthOtherBackground;
		this.mMonthTodayBackground = mMonthTodayBackground;
		this.mDayOfWeekBackground = mDayOfWeekBackground;
		this.mBottomBackground = mBottomBackground;
		
		// A null select drawable keeps the previous one. The code falls back to a transparent
		// drawable only if none was set, so drawSelectedCell always has something to draw.
		if (mMonthSelectBackground != null ) this.mMonthSelectBackground = mMonthSelectBackground;
		else if (this.mMonthSelectBackground == null) this.mMonthSelectBackground = new ColorDrawable(Color.TRANSPARENT);
	}
	
    /**
     * Pattern E formats a short weekday name in the default locale, and the static instance is
     * shared by every instance.
     */
    @SuppressLint("SimpleDateFormat")
	private final static DateFormat FORMAT_DAY_OF_WEEK = new SimpleDateFormat("E");
	
    // 배경 그리기
	protected void drawBackground(Canvas canvas)
	{
		// 요일 배경
		if (mDayOfWeekBackground != null)
		{
			mRect.set(0, 0, mMonthWidth, mDayOfWeekHeight);
			mDayOfWeekBackground.setBounds(mRect);
			mDayOfWeekBackground.draw(canvas);
		}
		
		if (mBottomBackground != null)
		{
			// The bottom strip starts right below the grid, so it depends on mMonthHeight from
			// setViewSize.
			mRect.set(0, mDayOfWeekHeight + mMonthHeight, mMonthWidth, mDayOfWeekHeight + mMonthHeight + mBottomHeight);
			mBottomBackground.setBounds(mRect);
			mBottomBackground.draw(canvas);
		}
		
		Calendar mCalendar = Calendar.getInstance();
		// Moves the calendar within its current week to the first-column weekday, so the loop
		// labels columns from left to right in Calendar's Sunday = 1 numbering.
		mCalendar.set(Calendar.DAY_OF_WEEK, mFirstDayOfWeek);
		Date mDate = new Date();
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextSize(mDayOfWeekSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		for (int i=0;i<7;i++) {
			mDate.setTime(mCalendar.getTimeInMillis());
			if (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) mTextPaint.setColor(mColorSundayDayOfWeek);
			else if (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) mTextPaint.setColor(mColorSaturdayDayOfWeek);
			else mTextPaint.setColor(mColorDayOfWeek);
			// Each label is centred in its column, and the baseline y equals the text size so it
			// sits just below the header's top edge.
			canvas.drawText(FORMAT_DAY_OF_WEEK.format(mDate) , mDateWidth * i + mDateWidth / 2, mDayOfWeekSize, mTextPaint);
			mCalendar.add(Calendar.DATE, 1);
		}
	}
	
	void drawMonth(Canvas canvas)
	{
		Time mMonthFirstDay  = null;
        // Searches for the first cell whose date is 1, which is the first day of the shown month.
        // It resets the event count of each cell it visits up to and including that one.
        for (int i=0, count = mDays.length;i<count;i++) {
        	mDays[i].setEventCount(0);
        	if (mMonthFirstDay == null && mDays[i].getDate() == 1) {
        		mMonthFirstDay = new Time(Time.getCurrentTimezone());
        		mMonthFirstDay.set(mDays[i].getMillis());
        		break;
        	}
        }
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mTextSize);
		mPaint.setAntiAlias(true);
		
		int mEndWeekly = 0;
		for (int i=0;i<mWeekOfMonth;i++)
		{
			int mStartWeekly = mDayOfWeekHeight + (int)(mDateHeight * i);
			// The last row ends at the grid bottom rather than at a truncated multiple, so
			// rounding leaves no gap above the bottom strip.
			if ( i == mWeekOfMonth - 1 ) mEndWeekly = mDayOfWeekHeight + mMonthHeight;
			else mEndWeekly = mDayOfWeekHeight + (int)(mDateHeight * (i + 1));
			
			Log.d("TAG", "week : #" + i + "/" + mStartWeekly);
			drawWeekNums(canvas, mMonthFirstDay, mStartWeekly, mEndWeekly, i);
			// The selection is drawn after the week's cells, so it lies over their backgrounds and
			// numbers.
			drawSelectedCell(canvas, mStartWeekly, mEndWeekly, i);
		}
	}
	
	/**
	 * 주 날짜 표시
	 * 
	 * @param canvas
	 * @param monthFirstDay
	 * @param start
	 * @param end
	 * @param week
	 */
	protected void drawWeekNums(Canvas canvas, Time monthFirstDay, int start, int end, int week) {
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		
		Time mTime = new Time(Time.getCurrentTimezone());
		for (int i=0;i<7;i++) {
			int x_end = 0;
			// The last column stretches to the full width. With 71-pixel cells in a 500-pixel
			// view, column 6 spans 426 to 500.
			if ( i != 6 ) x_end = (int)(mDateWidth * (i + 1));
			else x_end = mMonthWidth;
			// mRect is left holding this cell's bounds, because drawCell reads it instead of
			// taking bounds as a parameter.
			mRect.set((int)(mDateWidth * i), start, x_end, end);
			mTime.set(mDays[week * 7 + i].getMillis());
			// The Julian day uses the first-of-month's GMT offset, and drawCell turns it back into
			// millis to test for today.
			int julianDay = Time.getJulianDay(mDays[week * 7 + i].getMillis(), monthFirstDay.gmtoff);
			drawCell(canvas, monthFirstDay.month, julianDay, week, i);
			drawWeekNumberAndTextInSameLine(canvas, monthFirstDay.month, start, mTime.weekDay, julianDay, week, i);
		}
	}
	
	/**
	 * 날짜 및 배경 표시
	 * @param canvas
	 * @param julianDay
	 */
	protected void drawCell(Canvas canvas, int currentMonth, int julianDay, int weeks, int days) {
		// draw a different color to represent months that aren't this month
		Log.d("TAG", "DrawCell " + currentMonth + ", " + mDays[weeks* 7 + days].getMonth());
		// Only months are compared, not years. Cells from the previous or next month get the
		// other-month background.
		if (currentMonth != mDays[weeks * 7 + days].getMonth()) {
			mMonthOtherBackground.setBounds(mRect);
			mMonthOtherBackground.draw(canvas);
		}
		else
		{
			mMonthBackground.setBounds(mRect);
			mMonthBackground.draw(canvas);
		}
		
		// 오늘인 경우
		Time mTime = new Time(Time.getCurrentTimezone());
		mTime.setJulianDay(julianDay);
		// Today's highlight is drawn over whichever month background was just painted.
		if (DateUtils.isToday(mTime.toMillis(false))) {
			mMonthTodayBackground.setBounds(mRect);
			mMonthTodayBackground.draw(canvas);
		}
	}
	
	/**
	 * 선택된 날짜 배경 표시
	 * @param canvas
	 */
	protected void drawSelectedCell(Canvas canvas, int start, int end, int week)
	{
		for (int i=0;i<7;i++) {
			// Each cell is checked against the selected time through MonthDayObject.equals, and a
			// null selection draws nothing.
			if ( mSelectedDay != null && mDays[week * 7 + i].equals(mSelectedDay))
			{
				int x_end = 0;
				if ( i != 6 ) x_end = (int)(mDateWidth * (i + 1));
				else x_end = mMonthWidth;
				
				// The highlight is widened by mItemPaddingHorizontal on both sides. With padding
				// 1, a cell from 71 to 142 is drawn from 70 to 143.
				mRect.set((int)(mDateWidth * i - mItemPaddingHorizontal), start, (int)(x_end + mItemPaddingHorizontal), end);
				mMonthSelectBackground.setBounds(mRect);
				mMonthSelectBackground.draw(canvas);
			}
		}
	}
	
    /**
     * 칸의 위쪽에 날짜 숫자를 요일 색으로 표시
     * 
     * @param canvas
     * @param currentMonth
     * @param julianDay
     */
    protected void drawWeekNumberAndTextInSameLine(Canvas canvas, int currentMonth, int start, int dayOfWeek, int julianDay, int weeks, int days) {
        int textColor;
        // Day numbers take the weekend colors on Sunday and Saturday, and monthTextColor
        // otherwise.
        if ( dayOfWeek == Time.SUNDAY ) textColor = mColorSunday;
        else if ( dayOfWeek == Time.SATURDAY ) textColor = mColorSaturday;
        else textColor = monthTextColor;
        
		String input = String.valueOf(mDays[weeks * 7 + days].getDate()) + " ";
        mTextPaint.setColor(textColor);
		// The text is left-aligned at the cell's left edge, with its baseline mTextSize minus
		// mItemPaddingVertical below the row top. A text size of 11, padding of -15 and row top of
		// 50 put it at 76.
		canvas.drawText(input, mDateWidth * days, mTextSize - mItemPaddingVertical + start, mTextPaint);
    }
    
    /**
     * 액션 수행시 날짜 확인
     * @param x
     * @param y
     * @return
     */
	public Time getDayFromLocation(float x, float y) {
		float _DayHeight = mDateHeight * mWeekOfMonth;
		y = y - mDayOfWeekHeight;
		// Touches on the header, the bottom strip, or outside the width return null.
		if (x < 0 || x >= mMonthWidth || y < 0 || y >= _DayHeight) {
			return null;
		}
		
		// Scales x into columns 0 to 6 and y into rows. x = 250 on a 500-wide view gives column 3.
		// y = 150 in a 350-high, 5-week grid gives row 2, so the cell index is 17.
		int _dayXPosition = (int) ((x * 7) / mMonthWidth );
		int _dayYPosition = (int) ((y * mWeekOfMonth) / _DayHeight );
		
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		time.set(mDays[_dayXPosition + _dayYPosition * 7].getMillis());
		return time;
	}
}
