/*
 * Checks OverviewTimeFrame, which keeps one date rather than a range in an
 * OverviewTimeFrameParametersASD. The frame is stored in the overviewTimeParametersString
 * preference and under the session key LIFERAY_SHARED_<layout>O. Without a preference the date is
 * one day before now; a stored rdFrom date and offset are kept, while an rdLast setting counts
 * back from now. setTimeParameters, resetTimeParametersOnSession and the per-level time zone are
 * covered too.
 */
package com.sydalia.portal.timeFrame;

import static com.sydalia.portal.timeFrame.TimeFrameTest.DAY;
import static com.sydalia.portal.timeFrame.TimeFrameTest.MINUTE;
import static com.sydalia.portal.timeFrame.TimeFrameTest.gmt;
import static com.sydalia.portal.timeFrame.TimeFrameTest.local;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.PortalMocks;
import com.sydalia.portal.TestHome;
import com.sydalia.portal.shared.Resource;
import com.sydalia.portal.shared.general.User;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.portlet.MockRenderRequest;

public class OverviewTimeFrameTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	private static OverviewTimeFrameParametersASD update(MockRenderRequest request, boolean useSession)
	{
		// The minimal level is always T here.
		return new OverviewTimeFrame().updateTimeParametersPortlet(request, new Resource(request), new User(request), "T", useSession);
	}

	@Test
	public void withoutPreferenceTheDayBefore() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "GMT");
		long before = System.currentTimeMillis();
		OverviewTimeFrameParametersASD frame = update(request, true);
		// One day back, give or take two hours.
		assertEquals(DAY, before - frame.getDate().getTime(), 2 * 60 * MINUTE);
		assertEquals("T", frame.getSummaryLevel());
		PortalMocks.Preferences prefs = (PortalMocks.Preferences) request.getPreferences();
		assertEquals(frame.toString(), prefs.getValue("overviewTimeParametersString", null));
		assertEquals(local(frame.getDate()), prefs.getValue("date", null));
		assertEquals("0", prefs.getValue("offset", null));
		assertEquals("2", prefs.getValue("timePeriod", null));
		assertEquals("1", prefs.getValue("unit", null));
		assertEquals("rdLast", prefs.getValue("radioValue", null));
		// The shown range is read back in GMT and must span one day within a minute.
		String[] shown = prefs.getValue("timeFrameLocalString", null).split(" to ");
		SimpleDateFormat minutes = new SimpleDateFormat("MMM d, yyyy HH:mm", Locale.ENGLISH);
		minutes.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertEquals(DAY, minutes.parse(shown[1]).getTime() - minutes.parse(shown[0]).getTime(), MINUTE);
		assertEquals(1, prefs.m_stored);
		assertEquals(frame.toString(), request.getPortletSession().getAttribute("LIFERAY_SHARED_0O", PortletSession.APPLICATION_SCOPE).toString());
	}

	@Test
	public void storedDateAndOffsetStay() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "Asia/Tokyo");
		PortletPreferences prefs = request.getPreferences();
		// rdFrom at 23:30 GMT with a half-hour offset.
		prefs.setValue("overviewTimeParametersString", "radioValue:rdFrom;strUnits:1;strTimePeriod:2;date:" + gmt("2026-12-14 23:30:00")
				+ ";summaryLevel:T;offset:1800000;");
		OverviewTimeFrameParametersASD frame = update(request, false);
		assertEquals(gmt("2026-12-14 23:30:00"), frame.getDate().getTime());
		assertEquals("1800000", prefs.getValue("offset", null));
		// A single date shows as the same moment twice: 23:30 GMT plus 9 hours is 08:30 the next
		// day in Tokyo.
		assertEquals("Dec 15, 2026 08:30 to Dec 15, 2026 08:30", prefs.getValue("timeFrameLocalString", null));
		prefs.setValue("overviewTimeParametersString", "radioValue:rdLast;strUnits:2;strTimePeriod:3;date:0;summaryLevel:T;offset:0;");
		long before = System.currentTimeMillis();
		// rdLast with 2 units of period 3 goes 14 days back, so period 3 counts weeks: 2 × 7 = 14.
		assertEquals(14 * DAY, before - update(request, false).getDate().getTime(), 2 * 60 * MINUTE);
	}

	@Test
	public void sessionReuseSetTimeParametersAndReset() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "GMT");
		PortalMocks.setLayout(request, 9L);
		OverviewTimeFrame overview = new OverviewTimeFrame();
		// The rdFrom date 5000 is kept, and the time period comes back 0 instead of 2.
		OverviewTimeFrameParametersASD s = overview.setTimeParameters(new OverviewTimeFrameParametersASD("rdFrom", "1", "2", "5000", "T", "7"),
				request, new Resource(request), new User(request));
		assertEquals(5000, s.getDate().getTime());
		assertEquals(Integer.valueOf(0), s.getTimePeriod());
		// S and T share the session key, and T is written last
		String t = s.toString().replace("summaryLevel:S", "summaryLevel:T");
		assertEquals(t, request.getPortletSession().getAttribute("LIFERAY_SHARED_9O", PortletSession.APPLICATION_SCOPE).toString());
		// With the session in use, update returns the T object stored there.
		assertEquals(t, update(request, true).toString());
		OverviewTimeFrameParametersASD last = overview.setTimeParameters(new OverviewTimeFrameParametersASD(), request, new Resource(request), new User(request));
		// A default frame moves the date to around now, well after 5000 ms.
		assertTrue(last.getDate().getTime() > 5000);

		MockHttpSession http = new MockHttpSession();
		http.setAttribute("LIFERAY_SHARED_9", "t");
		http.setAttribute("LIFERAY_SHARED_9O", "o");
		// Both the plain and the O key of layout 9 are removed.
		OverviewTimeFrame.resetTimeParametersOnSession(http, "9");
		assertNull(http.getAttribute("LIFERAY_SHARED_9"));
		assertNull(http.getAttribute("LIFERAY_SHARED_9O"));

		User user = new User(PortalMocks.liferayRequest(5L, "Asia/Tokyo"));
		// X and an unknown level use the user's zone; D uses GMT.
		assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), overview.getTimeZone(user, "X"));
		assertEquals(TimeZone.getTimeZone("GMT"), overview.getTimeZone(user, "D"));
		assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), overview.getTimeZone(user, "unknown"));
	}
}
