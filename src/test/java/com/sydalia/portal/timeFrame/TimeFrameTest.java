/*
 * Checks TimeFrame.updateTimeParametersPortlet. It reads timeParametersString from the
 * preferences, or reuses the layout's session objects, and moves the bounds onto whole slices of
 * the summary level. It then writes the result back into the preferences and, when asked, the
 * session, and returns the frame for the requested minimal level. setTimeParameters,
 * resetTimeParametersOnSession and the time zone per summary level are covered too. The constants
 * and the gmt and local helpers are imported by the hour and overview tests.
 */
package com.sydalia.portal.timeFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.PortalMocks;
import com.sydalia.portal.TestHome;
import com.sydalia.portal.shared.Resource;
import com.sydalia.portal.shared.general.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.portlet.MockRenderRequest;

public class TimeFrameTest
{
	/**
	 * Durations in milliseconds; DAY is 24 × 60 × 60000 = 86400000.
	 */
	static final long MINUTE = 60000L;
	static final long DAY = 24 * 60 * MINUTE;
	static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");

	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	/**
	 * Reads wall-clock text as GMT, so a given string maps to the same instant whatever the JVM
	 * zone.
	 */
	static long gmt(String date) throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.parse(date).getTime();
	}

	/**
	 * Formats in the JVM default zone, the form the from and to preferences hold.
	 */
	static String local(Date date)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private static TimeFrameParametersASD update(MockRenderRequest request, String minLevel, boolean useSession)
	{
		return new TimeFrame().updateTimeParametersPortlet(request, new Resource(request), new User(request), minLevel, useSession);
	}

	@Test
	public void withoutPreferenceTheLastDayOnWholeTimeslices() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "Asia/Tokyo");
		long before = System.currentTimeMillis();
		TimeFrameParametersASD frame = update(request, "T", true);
		long from = frame.getFromDate().getTime(), to = frame.getToDate().getTime();
		assertEquals("T", frame.getSummaryLevel());
		// At level T both bounds are whole 15-minute slices. The end is now rounded up by at most
		// one slice, and the span runs from one day to one day plus a slice.
		assertEquals(0, from % (15 * MINUTE));
		assertEquals(0, to % (15 * MINUTE));
		assertTrue(to >= before && to - before <= 15 * MINUTE);
		assertTrue(to - from >= DAY && to - from <= DAY + 15 * MINUTE);

		PortalMocks.Preferences prefs = (PortalMocks.Preferences) request.getPreferences();
		assertEquals(frame.toString(), prefs.getValue("timeParametersString", null));
		assertEquals("radioValue:rdLast;strUnits:1;strTimePeriod:2;lngFromDate:" + from + ";lngToDate:" + to + ";summaryLevel:T;offset:0;",
				prefs.getValue("timeParametersString", null));
		assertEquals(local(frame.getFromDate()), prefs.getValue("from", null));
		assertEquals(local(frame.getToDate()), prefs.getValue("to", null));
		assertEquals("2", prefs.getValue("timePeriod", null));
		assertEquals("1", prefs.getValue("unit", null));
		assertEquals("T", prefs.getValue("summaryLevel", null));
		assertEquals("rdLast", prefs.getValue("radioValue", null));
		// The shown range uses the user's zone, English month names and minutes.
		SimpleDateFormat shown = new SimpleDateFormat("MMM d, yyyy HH:mm", java.util.Locale.ENGLISH);
		shown.setTimeZone(TOKYO);
		assertEquals(shown.format(frame.getFromDate()) + " to " + shown.format(frame.getToDate()), prefs.getValue("timeFrameLocalString", null));
		assertEquals(1, prefs.m_stored);

		PortletSession session = request.getPortletSession();
		assertEquals(frame.toString(), session.getAttribute("LIFERAY_SHARED_0", PortletSession.APPLICATION_SCOPE).toString());
		// The session holds the T frame under the plain key and an S frame under the _S key, whose
		// end is a whole second no later than the T end.
		TimeFrameParametersASD s = (TimeFrameParametersASD) session.getAttribute("LIFERAY_SHARED_0_S", PortletSession.APPLICATION_SCOPE);
		assertEquals("S", s.getSummaryLevel());
		assertTrue(s.getToDate().getTime() % 1000 == 0 && s.getToDate().getTime() <= to);
	}

	@Test
	public void storedLastUnitsEndNowAndStoredRangesStay() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "Asia/Tokyo");
		PortletPreferences prefs = request.getPreferences();
		// rdLast with 2 units of period 1 spans 2 × 3600000 ms, so period 1 counts hours, and the
		// frame ends now.
		prefs.setValue("timeParametersString", "radioValue:rdLast;strUnits:2;strTimePeriod:1;lngFromDate:0;lngToDate:1;summaryLevel:T;offset:0;");
		long before = System.currentTimeMillis();
		TimeFrameParametersASD frame = update(request, "S", false);
		// The returned level follows the minimal level S, not the stored T.
		assertEquals("S", frame.getSummaryLevel());
		assertTrue(frame.getToDate().getTime() >= before - 1000);
		assertEquals(2 * 60 * MINUTE, frame.getToDate().getTime() - frame.getFromDate().getTime(), 1000);
		assertEquals(Integer.valueOf(2), frame.getUnits());
		assertEquals(Integer.valueOf(1), frame.getTimePeriod());
		// Without the session nothing is stored there.
		assertNull(request.getPortletSession().getAttribute("LIFERAY_SHARED_0", PortletSession.APPLICATION_SCOPE));

		// rdFrom from 16:45 GMT to 17:00 the next day, just over 24 hours, stored at level T.
		prefs.setValue("timeParametersString", new TimeFrameParametersASD("rdFrom", "1", "2", "" + gmt("2026-12-14 16:45:00"),
				"" + gmt("2026-12-15 17:00:00"), "T").toString());
		frame = update(request, "T", false);
		// For this span the level is raised to H and the start moves down to the whole hour 16:00,
		// while 17:00 already lies on one.
		assertEquals("H", frame.getSummaryLevel());
		assertEquals(gmt("2026-12-14 16:00:00"), frame.getFromDate().getTime());
		assertEquals(gmt("2026-12-15 17:00:00"), frame.getToDate().getTime());
		assertEquals("rdFrom", prefs.getValue("radioValue", null));
		// In Tokyo, GMT+9, 16:00 and 17:00 GMT show as 01:00 and 02:00 the next day.
		assertEquals("Dec 15, 2026 01:00 to Dec 16, 2026 02:00", prefs.getValue("timeFrameLocalString", null));
	}

	@Test
	public void sessionObjectsOfTheLayoutAreReusedWhenAsked() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "GMT");
		PortalMocks.setLayout(request, 7L);
		TimeFrameParametersASD first = update(request, "T", true);
		// Layout 7 names the session key.
		assertEquals(first.toString(), request.getPortletSession().getAttribute("LIFERAY_SHARED_7", PortletSession.APPLICATION_SCOPE).toString());
		String range = "radioValue:rdFrom;strUnits:1;strTimePeriod:2;lngFromDate:" + gmt("2026-12-15 10:00:00")
				+ ";lngToDate:" + gmt("2026-12-15 12:00:00") + ";summaryLevel:T;offset:0;";
		request.getPreferences().setValue("timeParametersString", range);
		// With the session in use, the stored objects win over the range just put in the
		// preferences.
		assertEquals(first.toString(), update(request, "T", true).toString());
		// the reused objects were written back to the preferences
		assertEquals(first.toString(), request.getPreferences().getValue("timeParametersString", null));
		request.getPreferences().setValue("timeParametersString", range);
		// Without the session the preference range is used, and the GMT user sees 10:00 as it is.
		TimeFrameParametersASD fromPrefs = update(request, "T", false);
		assertEquals(gmt("2026-12-15 10:00:00"), fromPrefs.getFromDate().getTime());
		assertEquals("Dec 15, 2026 10:00 to Dec 15, 2026 12:00", request.getPreferences().getValue("timeFrameLocalString", null));
		// a null minimal level saves and returns the T object
		assertEquals(first.toString(), update(request, null, true).toString());
	}

	@Test
	public void setTimeParametersFillsTheSession() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "GMT");
		TimeFrame timeFrame = new TimeFrame();
		// An empty frame gets the default last day, and the S frame is the one returned and stored
		// under _S.
		TimeFrameParametersASD last = timeFrame.setTimeParameters(new TimeFrameParametersASD(), request, new Resource(request), new User(request));
		assertEquals("rdLast", last.getRadioValue());
		assertEquals(DAY, last.getToDate().getTime() - last.getFromDate().getTime(), 2000);
		assertEquals(last.toString(), request.getPortletSession().getAttribute("LIFERAY_SHARED_0_S", PortletSession.APPLICATION_SCOPE).toString());
		// An S range starting at 10:00:07 keeps its seconds, while the T object written under the
		// plain key starts on the slice at 10:00:00.
		TimeFrameParametersASD range = new TimeFrameParametersASD("rdFrom", "0", "0", "" + gmt("2026-12-15 10:00:07"), "" + gmt("2026-12-15 11:00:00"), "S");
		TimeFrameParametersASD s = timeFrame.setTimeParameters(range, request, new Resource(request), new User(request));
		assertEquals(gmt("2026-12-15 10:00:07"), s.getFromDate().getTime());
		TimeFrameParametersASD t = (TimeFrameParametersASD) request.getPortletSession().getAttribute("LIFERAY_SHARED_0", PortletSession.APPLICATION_SCOPE);
		assertEquals(gmt("2026-12-15 10:00:00"), t.getFromDate().getTime());
		assertEquals("T", t.getSummaryLevel());
	}

	@Test
	public void resetClearsBothSessionKeys()
	{
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("LIFERAY_SHARED_7", "t");
		session.setAttribute("LIFERAY_SHARED_7_S", "s");
		session.setAttribute("LIFERAY_SHARED_8", "other");
		// Only the two keys of layout 7 go; layout 8 keeps its entry.
		TimeFrame.resetTimeParametersOnSession(session, "7");
		assertNull(session.getAttribute("LIFERAY_SHARED_7"));
		assertNull(session.getAttribute("LIFERAY_SHARED_7_S"));
		assertEquals("other", session.getAttribute("LIFERAY_SHARED_8"));
	}

	@Test
	public void timeZoneOfASummaryLevel()
	{
		User user = new User(PortalMocks.liferayRequest(5L, "Asia/Tokyo"));
		TimeFrame timeFrame = new TimeFrame();
		// Every level but D, W and M uses the user's zone; those three use GMT.
		for (String level : new String[] {"S", "U", "V", "X", "T", "H", "G", "Q"})
			assertEquals(level, TOKYO, timeFrame.getTimeZone(user, level));
		for (String level : new String[] {"D", "W", "M"})
			assertEquals(level, TimeZone.getTimeZone("GMT"), timeFrame.getTimeZone(user, level));
	}
}
