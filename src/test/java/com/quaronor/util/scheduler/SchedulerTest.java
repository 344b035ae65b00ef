/*
 * Tests when a Schedule is due and how rolling moves its time for daily, monthly and half-minute
 * frequencies. Also checks that the Scheduler singleton runs a registered task again after it
 * rolls.
 */
package com.quaronor.util.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SchedulerTest {

	/**
	 * Parses in the default time zone, so expected and starting dates are read the same way.
	 */
	static Date at(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}

	@Test
	public void dueTaskRunsAndRunsAgainAfterItsFrequency() throws Exception {
		// A count of 2 needs one run when due and one more after a one-second roll. await gives up
		// after five seconds.
		CountDownLatch runs = new CountDownLatch(2);
		Schedule schedule = new Schedule(new Date(), Schedule.EVERY_SECOND, "test");
		schedule.addTask(runs::countDown);
		Scheduler.getInstance().registerSchedule(schedule);
		assertTrue(runs.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void scheduleRollsByItsFrequency() throws Exception {
		Schedule daily = new Schedule(at("2001-01-31 09:00:00"), Schedule.DAILY, "daily");
		assertTrue(daily.isDue());
		daily.rollTask();
		assertEquals(at("2001-02-01 09:00:00"), daily.getScheduledTime());
		// January 31 plus a month is expected to land on February 28, since 2001 is not a leap
		// year, instead of spilling into March.
		Schedule monthly = new Schedule(at("2001-01-31 09:00:00"), Schedule.MONTHLY, "monthly");
		monthly.rollTask();
		assertEquals(at("2001-02-28 09:00:00"), monthly.getScheduledTime());
		Schedule halfMinute = new Schedule(at("2001-01-31 09:00:00"), Schedule.EVERY_HALF_MINUTE, "half");
		halfMinute.rollTask();
		assertEquals(at("2001-01-31 09:00:30"), halfMinute.getScheduledTime());
		// A time one minute ahead is not yet due.
		assertFalse(new Schedule(new Date(System.currentTimeMillis() + 60000), Schedule.HOURLY, "later").isDue());
	}
}
