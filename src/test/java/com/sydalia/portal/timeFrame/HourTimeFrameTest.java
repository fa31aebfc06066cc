/*
 * Checks HourTimeFrame.updateTimeParametersPortlet, which builds a TimeFrameParametersASD from the
 * hourTimeParametersString preference or from the layout's session objects. It writes the frame
 * back into the preferences and, when asked, the session, and returns it at the given minimal
 * level. Without a preference the frame is the last day ending now; stored ranges keep their exact
 * bounds and offset. setTimeParameters, resetTimeParametersOnSession and the per-level time zone
 * are covered too.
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

import java.util.TimeZone;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.portlet.MockRenderRequest;

public class HourTimeFrameTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	private static TimeFrameParametersASD update(MockRenderRequest request, String minLevel, boolean useSession)
	{
		// A new HourTimeFrame, Resource and User per call, so only the request's preferences and
		// session carry state between calls.
		return new HourTimeFrame().updateTimeParametersPortlet(request, new Resource(request), new User(request), minLevel, useSession);
	}

	@Test
	public void withoutPreferenceTheLastDayEndingNow() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "GMT");
		long before = System.currentTimeMillis();
		TimeFrameParametersASD frame = update(request, "S", true);
		assertEquals("S", frame.getSummaryLevel());
		// The end lies within a minute after the call started, and the span is one day give or
		// take two hours.
		assertTrue(frame.getToDate().getTime() >= before && frame.getToDate().getTime() - before < MINUTE);
		assertEquals(DAY, frame.getToDate().getTime() - frame.getFromDate().getTime(), 2 * 60 * MINUTE);
		PortalMocks.Preferences prefs = (PortalMocks.Preferences) request.getPreferences();
		// Besides the whole string, the frame is spread over separate preferences, with from and
		// to in the JVM zone. m_stored shows the preferences were stored exactly once.
		assertEquals(frame.toString(), prefs.getValue("hourTimeParametersString", null));
		assertEquals(local(frame.getFromDate()), prefs.getValue("from", null));
		assertEquals(local(frame.getToDate()), prefs.getValue("to", null));
		assertEquals("0", prefs.getValue("offset", null));
		assertEquals("2", prefs.getValue("timePeriod", null));
		assertEquals("1", prefs.getValue("unit", null));
		assertEquals("S", prefs.getValue("summaryLevel", null));
		assertEquals("rdLast", prefs.getValue("radioValue", null));
		assertTrue(prefs.getValue("timeFrameLocalString", null).matches("[A-Z][a-z]{2} \\d+, \\d{4} \\d\\d:\\d\\d:\\d\\d to [A-Z][a-z]{2} \\d+, \\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(1, prefs.m_stored);
		// With the session in use, the S frame goes under the key ending in _S and another object
		// under the plain key; both keys end in 0 for this request.
		assertEquals(frame.toString(), request.getPortletSession().getAttribute("LIFERAY_SHARED_0_S", PortletSession.APPLICATION_SCOPE).toString());
		assertTrue(request.getPortletSession().getAttribute("LIFERAY_SHARED_0", PortletSession.APPLICATION_SCOPE) != null);
	}

	@Test
	public void storedRangeKeepsItsBoundsAndOffset() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "Asia/Tokyo");
		PortletPreferences prefs = request.getPreferences();
		// Stored rdFrom range from 10:07 to 11:00 GMT, with units 4 and an offset of one hour.
		prefs.setValue("hourTimeParametersString", new TimeFrameParametersASD("rdFrom", "4", "0", "" + gmt("2026-12-15 10:07:00"),
				"" + gmt("2026-12-15 11:00:00"), "T", "3600000").toString());
		TimeFrameParametersASD frame = update(request, "T", false);
		assertEquals(gmt("2026-12-15 10:07:00"), frame.getFromDate().getTime());
		assertEquals(gmt("2026-12-15 11:00:00"), frame.getToDate().getTime());
		assertEquals(Long.valueOf(3600000), frame.getFPoffset());
		// Units come back as 1, not the stored 4, while the offset is kept.
		assertEquals(Integer.valueOf(1), frame.getUnits());
		assertEquals("3600000", prefs.getValue("offset", null));
		// Tokyo is GMT+9, so 10:07 GMT shows as 19:07, in minutes and with the bounds left where
		// they were.
		assertEquals("Dec 15, 2026 19:07 to Dec 15, 2026 20:00", prefs.getValue("timeFrameLocalString", null));
		// Without the session nothing is written there.
		assertNull(request.getPortletSession().getAttribute("LIFERAY_SHARED_0", PortletSession.APPLICATION_SCOPE));

		prefs.setValue("hourTimeParametersString", "radioValue:rdLast;strUnits:30;strTimePeriod:0;lngFromDate:0;lngToDate:1;summaryLevel:T;offset:0;");
		frame = update(request, "T", false);
		// rdLast with 30 units and period 0 spans 30 × 60000 ms, so period 0 counts minutes.
		assertEquals(30 * MINUTE, frame.getToDate().getTime() - frame.getFromDate().getTime());
	}

	@Test
	public void sessionReuseSetTimeParametersAndReset() throws Exception
	{
		MockRenderRequest request = PortalMocks.liferayRequest(5L, "GMT");
		PortalMocks.setLayout(request, 3L);
		HourTimeFrame hour = new HourTimeFrame();
		// setTimeParameters returns the S frame, with units reset to 0 and offset 60 kept, and
		// stores it under LIFERAY_SHARED_3_S for layout 3.
		TimeFrameParametersASD range = new TimeFrameParametersASD("rdFrom", "1", "2", "1000", "2000", "T", "60");
		TimeFrameParametersASD s = hour.setTimeParameters(range, request, new Resource(request), new User(request));
		assertEquals(Integer.valueOf(0), s.getUnits());
		assertEquals(Long.valueOf(60), s.getFPoffset());
		PortletSession session = request.getPortletSession();
		assertEquals(s.toString(), session.getAttribute("LIFERAY_SHARED_3_S", PortletSession.APPLICATION_SCOPE).toString());
		// With the session in use, update returns the stored S frame instead of building one.
		assertEquals(s.toString(), update(request, "S", true).toString());
		// An empty frame is replaced by the default last-day range, which overwrites the session
		// entry.
		TimeFrameParametersASD last = hour.setTimeParameters(new TimeFrameParametersASD(), request, new Resource(request), new User(request));
		assertEquals("rdLast", last.getRadioValue());
		assertEquals(last.toString(), session.getAttribute("LIFERAY_SHARED_3_S", PortletSession.APPLICATION_SCOPE).toString());

		MockHttpSession http = new MockHttpSession();
		http.setAttribute("LIFERAY_SHARED_3", "t");
		http.setAttribute("LIFERAY_SHARED_3_S", "s");
		HourTimeFrame.resetTimeParametersOnSession(http, "3");
		assertNull(http.getAttribute("LIFERAY_SHARED_3"));
		assertNull(http.getAttribute("LIFERAY_SHARED_3_S"));

		User user = new User(PortalMocks.liferayRequest(5L, "Asia/Tokyo"));
		// G and a null level use the user's zone; W uses GMT.
		assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), hour.getTimeZone(user, "G"));
		assertEquals(TimeZone.getTimeZone("GMT"), hour.getTimeZone(user, "W"));
		assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), hour.getTimeZone(user, null));
	}
}
