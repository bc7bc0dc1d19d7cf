/*
 * Drives the example activity's month pager under Robolectric with the clock fixed at noon on
 * 2026-12-16. It checks day selection across pages, long-press toasts, page caching, position and
 * Julian day mapping, and deferred reselection after reload. The tests use touches on the drawn
 * December page and direct adapter calls.
 */
package com.quarifen.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.quarifen.month.example.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The example's pager, opened at noon on 2026-12-16: position 683, December 2026, whose page is
 * drawn at 700 x 519, a 19 px header over five rows and seven columns of 100 px.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthPagerAdapterTest {

	/**
	 * Position counts months since January 1970: (2026 - 1970) * 12 + 11 = 683.
	 */
	private static final int DECEMBER_2026 = 683;

	private ExampleActivity mActivity;
	private AbstractVerticalPagerAdapter mAdapter;
	private AbstractMonthView mPage;

	@Before
	public void openDecember2026() {
		// Time months count from zero, so 11 is December; the added 12 hours is the noon hour that
		// the selected day keeps later.
		SystemClock.setCurrentTimeMillis(millis(2026, 11, 16) + 12 * 3600 * 1000);
		mActivity = Robolectric.setupActivity(ExampleActivity.class);
		mAdapter = mActivity.mAdapter;
		mPage = (AbstractMonthView) mAdapter.mViewSet.get(DECEMBER_2026);
		// Layout and draw give the page the geometry the touch coordinates below assume.
		mPage.layout(0, 0, 700, 519);
		mPage.draw(new Canvas(Bitmap.createBitmap(700, 519, Bitmap.Config.ARGB_8888)));
	}

	private static long millis(int year, int month, int monthDay) {
		Time time = new Time(Time.getCurrentTimezone());
		time.set(monthDay, month, year);
		return time.toMillis(false);
	}

	private static int julianDay(int year, int month, int monthDay) {
		Time time = new Time(Time.getCurrentTimezone());
		time.set(monthDay, month, year);
		return Time.getJulianDay(time.toMillis(false), time.gmtoff);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		mPage.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void tapSelectsTheDayOnEveryPage() {
		// December 9: row 1, column 3.
		touch(MotionEvent.ACTION_DOWN, 350, 169);
		// y 169 minus the 19 px header is 150, row 1, and x 350 is column 3: ten cells after the
		// first, November 29, which is December 9.
		touch(MotionEvent.ACTION_UP, 350, 169);
		assertEquals("2026-12-09", mActivity.getTitle().toString());
		Time selected = mAdapter.getSelectedDay();
		assertEquals(9, selected.monthDay);
		// The selected day keeps the clock's noon, not midnight.
		assertEquals(12, selected.hour);
		// Every page held by the adapter, not only the touched one, shows the new selection.
		for (int i = 0; i < mAdapter.mViewSet.size(); i++) {
			Time shown = ((AbstractMonthView) mAdapter.mViewSet.valueAt(i)).data.mSelectedDay;
			assertEquals(11, shown.month);
			assertEquals(9, shown.monthDay);
		}
	}

	@Test
	public void longPressReportsTheDayUnderIt() {
		// Above the grid, on the day-of-week header: nothing.
		touch(MotionEvent.ACTION_DOWN, 350, 10);
		// One second of looper time passes the long-press timeout, so a toast would have shown if
		// the header point held a day.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ShadowToast.shownToastCount());

		touch(MotionEvent.ACTION_UP, 350, 10);
		touch(MotionEvent.ACTION_DOWN, 350, 169);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2026-12-09", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesAreMadeForTheirMonthAndKeptUntilDestroyed() {
		// 804 months cover 1970 through 2036, ending at position 803, December 2036.
		assertEquals(804, mAdapter.getCount());
		assertEquals(2036, AbstractVerticalPagerAdapter.getTime(mAdapter.getCount() - 1).year);
		assertEquals(11, AbstractVerticalPagerAdapter.getTime(mAdapter.getCount() - 1).month);
		assertEquals(DECEMBER_2026, mActivity.mPager.getCurrentItem());
		assertSame(mActivity.mPager, mPage.getParent());

		View page = (View) mAdapter.instantiateItem(mActivity.mPager, 700);
		assertEquals(700, ((MonthViewInterface) page).getPosition());
		mActivity.mPager.removeView(page);
		// A page removed from the pager but not destroyed is still held and handed back.
		assertSame(page, mAdapter.instantiateItem(mActivity.mPager, 700));
		mAdapter.destroyItem(mActivity.mPager, 700, page);
		assertNull(page.getParent());
		// After destroyItem the adapter no longer holds it, so a new page is made.
		assertNotSame(page, mAdapter.instantiateItem(mActivity.mPager, 700));
	}

	@Test
	public void currentJulianDayIsTheSelectedDayOnItsMonthElseTheFirst() {
		mAdapter.setCurrentJulianDay(julianDay(2027, 0, 20));
		// The adapter moves to January 2027. Its day reads as the 1st because the selection,
		// December 16, is in another month.
		assertEquals(DECEMBER_2026 + 1, mAdapter.getCurrentPosition());
		assertEquals(julianDay(2027, 0, 1), mAdapter.getCurrentJulianDay());
		mAdapter.setCurrentPosition(DECEMBER_2026);
		assertEquals(julianDay(2026, 11, 16), mAdapter.getCurrentJulianDay());
		for (int position : new int[] { 0, DECEMBER_2026, 803 }) {
			assertEquals(position, AbstractVerticalPagerAdapter.getPosition(
					AbstractVerticalPagerAdapter.getTime(position)));
		}
	}

	@Test
	public void reloadDataReappliesTheSelectionOnceItRuns() {
		mPage.clearClickedDay();
		// The cleared selection stays cleared until the main looper runs its pending work, which
		// restores December 16.
		mAdapter.reloadData();
		assertNull(mPage.data.mSelectedDay);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, mPage.data.mSelectedDay.monthDay);
	}
}
