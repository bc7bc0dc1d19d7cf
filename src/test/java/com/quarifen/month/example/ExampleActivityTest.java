package com.quarifen.month.example;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.LocalDate;

/**
 * Starts the example under Robolectric, on the machine's own date.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

	@Test
	public void opensOnTheCurrentMonth() {
		// Robolectric's clock starts in 1970; it is moved to the wall clock first.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		LocalDate today = LocalDate.now();
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
		System.out.println("Example opened on " + activity.getTitle());
		assertEquals((today.getYear() - 1970) * 12 + today.getMonthValue() - 1,
				activity.mPager.getCurrentItem());
		assertEquals(today.toString(), activity.getTitle().toString());
	}
}
