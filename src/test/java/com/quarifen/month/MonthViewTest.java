package com.quarifen.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.format.Time;

import com.quarifen.month.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthViewTest {

	private static AbstractMonthView monthView(int year, int month, int firstDayOfWeek) {
		AbstractMonthView view = new ExampleActivity.MonthView(RuntimeEnvironment.getApplication());
		view.setMonthParams((year - 1970) * 12 + month, firstDayOfWeek);
		return view;
	}

	/** December 2026 on a 700 x 519 view: a 19 px header, then five rows and seven columns of 100 px. */
	private static AbstractMonthView drawnDecember2026(Bitmap bitmap) {
		Time noon = new Time(Time.getCurrentTimezone());
		noon.set(0, 0, 12, 16, 11, 2026);
		SystemClock.setCurrentTimeMillis(noon.toMillis(false));
		AbstractMonthView view = monthView(2026, 11, Time.SUNDAY);
		view.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
		view.draw(new Canvas(bitmap));
		return view;
	}

	private static boolean only(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				if (bitmap.getPixel(x, y) != color) {
					return false;
				}
			}
		}
		return true;
	}

	private static void assertGrid(AbstractMonthView view, int weeks, int year, int month, int date) {
		assertEquals(weeks, view.data.mWeekOfMonth);
		assertEquals(weeks * 7, view.data.mDays.length);
		Calendar expected = Calendar.getInstance();
		expected.set(year, month, date);
		for (MonthDayObject day : view.data.mDays) {
			assertEquals(expected.get(Calendar.YEAR), day.getYear());
			assertEquals(expected.get(Calendar.MONTH), day.getMonth());
			assertEquals(expected.get(Calendar.DAY_OF_MONTH), day.getDate());
			expected.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Test
	public void gridFillsWholeWeeksFromTheNeighbouringMonths() {
		// August 2026 starts on a Saturday: six Sunday-first weeks, July 26 to September 5.
		assertGrid(monthView(2026, 7, Time.SUNDAY), 6, 2026, 6, 26);
		// December 2026 starts on a Tuesday: five Monday-first weeks, November 30 to January 3.
		assertGrid(monthView(2026, 11, Time.MONDAY), 5, 2026, 10, 30);
		// February 2026 starts on a Sunday and has 28 days: exactly four weeks of its own.
		assertGrid(monthView(2026, 1, Time.SUNDAY), 4, 2026, 1, 1);
	}

	@Test
	public void drawsHeaderNeighbourMonthsTodayAndSelection() {
		Bitmap bitmap = Bitmap.createBitmap(700, 519, Bitmap.Config.ARGB_8888);
		AbstractMonthView view = drawnDecember2026(bitmap);
		// The first cell's number, 29, stands in its cell below the header, not in the header.
		assertTrue(only(bitmap, Color.LTGRAY, 0, 0, 20, 19));
		assertFalse(only(bitmap, Color.WHITE, 0, 19, 20, 50));
		// November 29, the first cell, and January 2, the last.
		assertEquals(Color.WHITE, bitmap.getPixel(90, 110));
		assertEquals(Color.WHITE, bitmap.getPixel(690, 510));
		// Today, December 16, in row 2 and column 3; December 17 beside it keeps no background.
		assertEquals(Color.RED, bitmap.getPixel(390, 310));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(490, 310));

		view.data.mMonthSelectBackground = new ColorDrawable(Color.BLUE);
		Time selected = new Time(Time.getCurrentTimezone());
		selected.set(1, 0, 2027);
		view.setSelectedDay(selected);
		view.draw(new Canvas(bitmap));
		// January 1, a next-month cell: the highlight is drawn over its background.
		assertEquals(Color.BLUE, bitmap.getPixel(590, 510));

		view.clearClickedDay();
		view.draw(new Canvas(bitmap));
		assertEquals(Color.WHITE, bitmap.getPixel(590, 510));
	}

	@Test
	public void dayFromLocationFindsTheCellUnderThePoint() {
		AbstractMonthView view = drawnDecember2026(Bitmap.createBitmap(700, 519, Bitmap.Config.ARGB_8888));
		Time day = view.getDayFromLocation(350, 269);
		assertEquals(2026, day.year);
		assertEquals(11, day.month);
		assertEquals(16, day.monthDay);
		assertEquals(10, view.getDayFromLocation(0, 19).month);
		assertNull(view.getDayFromLocation(350, 10));
		assertNull(view.getDayFromLocation(-1, 100));
		assertNull(view.getDayFromLocation(701, 100));
		assertNull(view.getDayFromLocation(350, 520));
	}
}
