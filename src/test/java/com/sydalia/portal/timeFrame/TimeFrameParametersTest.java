/*
 * Checks the text form shared by TimeFrameParametersASD and OverviewTimeFrameParametersASD.
 * toString writes key:value pairs in a fixed order, each ended by a semicolon, and the string
 * constructor reads them back. isEmpty stays true until the radio value, units, time period and
 * the dates all parse.
 */
package com.sydalia.portal.timeFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class TimeFrameParametersTest
{
	@Test
	public void timeFrameStringBothWays()
	{
		TimeFrameParametersASD params = new TimeFrameParametersASD("rdFrom", "3", "1", "1000", "2000", "T", "60000");
		String text = "radioValue:rdFrom;strUnits:3;strTimePeriod:1;lngFromDate:1000;lngToDate:2000;summaryLevel:T;offset:60000;";
		assertEquals(text, params.toString());
		// Parsing turns units and period into Integer, the dates into Date and the offset into
		// Long.
		TimeFrameParametersASD parsed = new TimeFrameParametersASD(text);
		assertEquals("rdFrom", parsed.getRadioValue());
		assertEquals(Integer.valueOf(3), parsed.getUnits());
		assertEquals(Integer.valueOf(1), parsed.getTimePeriod());
		assertEquals(new Date(1000), parsed.getFromDate());
		assertEquals(new Date(2000), parsed.getToDate());
		assertEquals("T", parsed.getSummaryLevel());
		assertEquals(Long.valueOf(60000), parsed.getFPoffset());
		assertEquals(text, parsed.toString());
		// The six-argument constructor takes no offset and writes offset 0.
		assertEquals("radioValue:rdLast;strUnits:1;strTimePeriod:2;lngFromDate:5;lngToDate:6;summaryLevel:S;offset:0;",
				new TimeFrameParametersASD("rdLast", "1", "2", "5", "6", "S").toString());
		// an empty value leaves its field unset
		TimeFrameParametersASD noLevel = new TimeFrameParametersASD("radioValue:rdLast;strUnits:1;strTimePeriod:2;lngFromDate:5;lngToDate:6;summaryLevel:;offset:0;");
		assertEquals(Integer.valueOf(2), noLevel.getTimePeriod());
		assertNull(noLevel.getSummaryLevel());
	}

	@Test
	public void timeFrameIsEmptyUntilItsFiveValuesAreSet()
	{
		assertTrue(new TimeFrameParametersASD().isEmpty());
		// Units that are not a number, or missing because of an unknown key, leave the frame
		// empty.
		assertTrue(new TimeFrameParametersASD("radioValue:rdLast;strUnits:x;strTimePeriod:2;lngFromDate:1;lngToDate:2;").isEmpty());
		assertTrue(new TimeFrameParametersASD("radioValue:rdLast;unknown:1;strTimePeriod:2;lngFromDate:1;lngToDate:2;").isEmpty());
		assertFalse(new TimeFrameParametersASD("radioValue:rdLast;strUnits:1;strTimePeriod:2;lngFromDate:1;lngToDate:2;").isEmpty());
	}

	@Test
	public void overviewStringBothWays()
	{
		OverviewTimeFrameParametersASD params = new OverviewTimeFrameParametersASD("rdFrom", "2", "4", "1000", "H", "30");
		String text = "radioValue:rdFrom;strUnits:2;strTimePeriod:4;date:1000;summaryLevel:H;offset:30;";
		assertEquals(text, params.toString());
		// Keys may come in any order, and the last pair needs no closing semicolon.
		OverviewTimeFrameParametersASD parsed = new OverviewTimeFrameParametersASD("offset:30;date:1000;summaryLevel:H;strTimePeriod:4;strUnits:2;radioValue:rdFrom");
		assertEquals(text, parsed.toString());
		assertEquals(new Date(1000), parsed.getDate());
		assertFalse(parsed.isEmpty());
		assertTrue(new OverviewTimeFrameParametersASD().isEmpty());
		// Without a date an overview frame is still empty.
		assertTrue(new OverviewTimeFrameParametersASD("radioValue:rdLast;strUnits:1;strTimePeriod:2;").isEmpty());
	}
}
