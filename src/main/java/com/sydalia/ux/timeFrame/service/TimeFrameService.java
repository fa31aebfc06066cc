/*
 * getTimeFrame is the single entry point. It derives a level from the span length and raises it to
 * the caller's minimum, comparing levels by the declaration order of SummaryLevels.SummaryLevel.
 * It can then snap both bounds with align. align uses a fixed-length unit from getUnit for every
 * level except M, whose months are computed on a GMT calendar.
 */
package com.sydalia.ux.timeFrame.service;

import com.sydalia.portal.timeFrame.SummaryLevel;
import com.sydalia.ux.timeFrame.SummaryLevels;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chooses the summary level for a time span and moves its bounds to whole units of that level.
 */
public class TimeFrameService
{
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * The level follows the span: up to a day minSummaryLevel, up to 7 days H, up to 31 days D,
	 * up to 366 days W, longer M, but never finer than minSummaryLevel. When bAlign is set, from
	 * moves down and to moves up to whole units of that level, on a GMT grid shifted by offset
	 * milliseconds.
	 */
	public TimeFrameServiceResponse getTimeFrame(long fromTime, long toTime, String strFrom, String strTo,
			String minSummaryLevel, boolean bAlign, long offset)
	{
		// valueOf throws IllegalArgumentException for a code that is not a constant name, and
		// NullPointerException for null.
		SummaryLevels.SummaryLevel minLevel = SummaryLevels.SummaryLevel.valueOf(minSummaryLevel);
		long span = toTime - fromTime;
		SummaryLevels.SummaryLevel level;
		// A zero or negative span also takes this branch. Example: a 2-day span with minimum T
		// gives H and stays H. A 40-day span with minimum M first gives W, which the check below
		// raises to M.
		if (span <= DAY) {
			level = minLevel;
		} else if (span <= 7 * DAY) {
			level = SummaryLevels.SummaryLevel.H;
		} else if (span <= 31 * DAY) {
			level = SummaryLevels.SummaryLevel.D;
		} else if (span <= 366 * DAY) {
			level = SummaryLevels.SummaryLevel.W;
		} else {
			level = SummaryLevels.SummaryLevel.M;
		}
		if (level.compareTo(minLevel) < 0) {
			level = minLevel;
		}
		if (bAlign) {
			// from is rounded down and to is rounded up, so the aligned range always covers the
			// requested one.
			fromTime = align(fromTime, level, offset, false);
			toTime = align(toTime, level, offset, true);
		}
		return new TimeFrameServiceResponse(level.name(), fromTime, toTime);
	}

	private long align(long time, SummaryLevels.SummaryLevel level, long offset, boolean bUp)
	{
		// Subtracting offset before rounding and adding it back afterwards moves the boundaries to
		// multiples of the unit plus offset.
		long shifted = time - offset;
		if (level == SummaryLevels.SummaryLevel.M) {
			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			cal.setTimeInMillis(shifted);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// A time already at midnight on the first of a month is not moved to the next month.
			if (bUp && cal.getTimeInMillis() < shifted) {
				cal.add(Calendar.MONTH, 1);
			}
			return cal.getTimeInMillis() + offset;
		}
		long unit = getUnit(level);
		// floorDiv rounds toward negative infinity, so times before zero also round down. Example
		// with HOUR and offset 0: 5,400,000 aligns down to 3,600,000 and up to 7,200,000, while
		// 3,600,000 stays put either way. Week units are multiples of seven days counted from time
		// zero.
		long aligned = Math.floorDiv(shifted, unit) * unit;
		if (bUp && aligned < shifted) {
			aligned += unit;
		}
		return aligned + offset;
	}

	private long getUnit(SummaryLevels.SummaryLevel level)
	{
		switch (level) {
			case T:
				return SummaryLevel.TIMESLICE_MIN_NUM * MINUTE;
			case H:
			case G:
				return HOUR;
			case D:
				return DAY;
			case W:
				return 7 * DAY;
			// Reached by S, U, V and X, which align to whole seconds. M never gets here because
			// align handles it before asking for a unit.
			default:
				return SECOND;
		}
	}
}
