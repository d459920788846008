/*
 * Checks that formatTimeUnit turns milliseconds into mm:ss with no hour field, so 3725000 ms gives
 * 62:05.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoViewActivityTest {

	@Test
	public void formatTimeUnitKeepsCountingMinutesPastAnHour() {
		assertEquals("02:05", VideoViewActivity.formatTimeUnit(125000));
		assertEquals("62:05", VideoViewActivity.formatTimeUnit(3725000));
	}
}
