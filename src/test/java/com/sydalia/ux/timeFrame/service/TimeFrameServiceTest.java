/*
 * Checks how TimeFrameService picks a summary level for a time range and snaps the range to that
 * level's grid, using GMT timestamps and a one-line rendering of the answer.
 */
package com.sydalia.ux.timeFrame.service;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

public class TimeFrameServiceTest
{
	private static long gmt(String date) throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parsing in GMT keeps the expected strings valid whatever the default time zone of the
		// test machine.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.parse(date).getTime();
	}

	private static String frame(String from, String to, String minLevel, boolean align, long offset) throws Exception
	{
		TimeFrameServiceResponse res = new TimeFrameService().getTimeFrame(gmt(from), gmt(to), "", "", minLevel, align, offset);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return res.getSummaryLevel() + " " + format.format(res.getFromTime()) + " " + format.format(res.getToTime());
	}

	@Test
	public void levelFollowsTheSpanButNeverBelowTheMinimum() throws Exception
	{
		assertEquals("S 2026-12-14 16:40:07 2026-12-15 16:40:07", frame("2026-12-14 16:40:07", "2026-12-15 16:40:07", "S", true, 0));
		// With minimum T, a one-day span snaps outward to a 15-minute grid: 16:40:07 goes down to
		// 16:30:00 and up to 16:45:00.
		assertEquals("T 2026-12-14 16:30:00 2026-12-15 16:45:00", frame("2026-12-14 16:40:07", "2026-12-15 16:40:07", "T", true, 0));
		assertEquals("H 2026-12-08 16:00:00 2026-12-15 17:00:00", frame("2026-12-08 16:40:07", "2026-12-15 16:40:07", "T", true, 0));
		assertEquals("D 2026-11-14 00:00:00 2026-12-16 00:00:00", frame("2026-11-14 16:40:07", "2026-12-15 16:40:07", "S", true, 0));
		assertEquals("W 2025-12-11 00:00:00 2026-12-17 00:00:00", frame("2025-12-15 16:40:07", "2026-12-15 16:40:07", "T", true, 0));
		assertEquals("M 2024-01-01 00:00:00 2026-01-01 00:00:00", frame("2024-01-15 00:00:00", "2025-12-15 16:40:07", "T", true, 0));
		assertEquals("M 2026-12-01 00:00:00 2026-12-01 00:00:00", frame("2026-12-01 00:00:00", "2026-12-01 00:00:00", "M", true, 0));
		// With alignment off, the times come back unchanged, while the level is still held at the
		// requested D.
		assertEquals("D 2026-12-14 16:40:07 2026-12-15 16:40:07", frame("2026-12-14 16:40:07", "2026-12-15 16:40:07", "D", false, 0));
	}

	@Test
	public void gridIsShiftedByTheOffset() throws Exception
	{
		// A five-minute offset puts the 15-minute grid at :05, :20, :35 and :50, so 16:40:07 snaps
		// to 16:35:00 and 16:50:00.
		assertEquals("T 2026-12-14 16:35:00 2026-12-15 16:50:00", frame("2026-12-14 16:40:07", "2026-12-15 16:40:07", "T", true, 5 * 60000L));
		// A two-day span gives level H, and the -30 minute offset puts the hour grid at half past,
		// so 16:00:00 snaps down to 15:30:00 and up to 16:30:00.
		assertEquals("H 2026-12-14 15:30:00 2026-12-16 16:30:00", frame("2026-12-14 16:00:00", "2026-12-16 16:00:00", "T", true, -30 * 60000L));
	}
}
