/*
 * Builds MockRenderRequests for portlet tests. request sets the portal info string, context name,
 * English locale and counting preferences. liferayRequest adds a mocked user under the USER
 * attribute, and setLayout adds a mocked layout under LAYOUT. Tests call request or liferayRequest
 * first and then setLayout on the result.
 */
package com.sydalia.portal;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.liferay.portal.model.Layout;

import java.util.Locale;
import java.util.TimeZone;

import org.springframework.mock.web.portlet.MockPortalContext;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockRenderRequest;

/**
 * Render requests as the Liferay portal hands them to a portlet: spring-test's portlet mocks, with
 * Liferay's own objects played by Mockito.
 */
public class PortalMocks
{
	public static final String LIFERAY_6_2 = "Liferay Portal 6.2 CE (Newton / Build 6205 / January 6, 2016)";

	/** Preferences that count their store() calls. */
	public static class Preferences extends MockPortletPreferences
	{
		public int m_stored = 0;

		/**
		 * Overrides the mock's store, so a test reads m_stored to check how many times the
		 * preferences were saved.
		 */
		public void store()
		{
			m_stored++;
		}
	}

	public static MockRenderRequest request(final String portalInfo, String context)
	{
		// Only getPortalInfo is overridden, so code that recognizes the portal from this string
		// sees the given text.
		MockPortalContext portal = new MockPortalContext() {
			public String getPortalInfo() { return portalInfo; }
		};
		MockPortletContext portlet = new MockPortletContext();
		portlet.setPortletContextName(context);
		MockRenderRequest request = new MockRenderRequest(portal, portlet);
		request.addPreferredLocale(Locale.ENGLISH);
		// Tests can cast getPreferences() back to Preferences to read the store count.
		request.setPreferences(new Preferences());
		return request;
	}

	/** A Liferay request whose user has the given id and time zone. */
	public static MockRenderRequest liferayRequest(long userId, String timeZone)
	{
		// Always a 6.2 request in the reports context.
		MockRenderRequest request = request(LIFERAY_6_2, "reports");
		com.liferay.portal.model.User user = mock(com.liferay.portal.model.User.class);
		// Only getUserId and getTimeZone are stubbed; other User methods return Mockito's
		// defaults, such as null or 0.
		when(user.getUserId()).thenReturn(userId);
		when(user.getTimeZone()).thenReturn(TimeZone.getTimeZone(timeZone));
		request.setAttribute("USER", user);
		return request;
	}

	public static void setLayout(MockRenderRequest request, long layoutId)
	{
		Layout layout = mock(Layout.class);
		when(layout.getLayoutId()).thenReturn(layoutId);
		request.setAttribute("LAYOUT", layout);
	}
}
