/*
 * Unit tests fixing how Utilities formats milliseconds as a clock string and converts between
 * position and percent in whole seconds.
 */
package com.MelveRel.KidsSong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
	private final Utilities utils = new Utilities();

	@Test
	public void timerShowsHoursOnlyWhenThereAreAnyAndPadsSeconds() {
		assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
		assertEquals("1:05", utils.milliSecondsToTimer(65000));
		assertEquals("0:00", utils.milliSecondsToTimer(999));
	}

	@Test
	public void percentageAndTimerCountWholeSeconds() {
		// 61999 ms counts as 61 of 120 seconds, so 50 percent.
		assertEquals(50, utils.getProgressPercentage(61999, 120000));
		assertEquals(100, utils.getProgressPercentage(120000, 120000));
		// Half of 125 whole seconds is 62.5, expected as 62000 ms.
		assertEquals(62000, utils.progressToTimer(50, 125500));
	}
}
