/*
 * Builds Theme and User objects from mocked render requests and checks what they read from them.
 * themed adds a mocked ThemeDisplay under THEME_DISPLAY that carries the given theme id and a
 * mocked color scheme. The class setup creates an images folder for classic, so the image path
 * depends both on that folder and on the portal info string.
 */
package com.sydalia.portal.shared.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.ColorScheme;
import com.liferay.portal.model.UserGroup;
import com.liferay.portal.service.UserGroupLocalService;
import com.liferay.portal.theme.ThemeDisplay;
import com.sydalia.portal.PortalMocks;
import com.sydalia.portal.TestHome;

import java.awt.Color;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockRenderRequest;

public class ThemeAndUserTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
		new File(TestHome.HOME, "webapps/reports/images/classic").mkdirs();
	}

	private static MockRenderRequest themed(String portalInfo, String themeId)
	{
		MockRenderRequest request = PortalMocks.request(portalInfo, "reports");
		ThemeDisplay display = mock(ThemeDisplay.class);
		com.liferay.portal.model.Theme theme = mock(com.liferay.portal.model.Theme.class);
		when(theme.getThemeId()).thenReturn(themeId);
		when(display.getTheme()).thenReturn(theme);
		when(display.getColorScheme()).thenReturn(mock(ColorScheme.class));
		request.setAttribute("THEME_DISPLAY", display);
		return request;
	}

	@Test
	public void themeImagesComeFromTheThemeFolderWhenItExists()
	{
		assertEquals("/reports/images/classic/", new Theme(themed(PortalMocks.LIFERAY_6_2, "classic")).getImagesPath());
		// No folder is made for ocean, and the older 4.1 build falls back to default even though
		// the classic folder exists.
		assertEquals("/reports/images/default/", new Theme(themed(PortalMocks.LIFERAY_6_2, "ocean")).getImagesPath());
		assertEquals("/reports/images/default/", new Theme(themed("Liferay Portal 4.1 / Build 3400", "classic")).getImagesPath());
		// Outside Liferay the theme also falls back to black on white and a resolution of 1150.
		Theme outside = new Theme(themed("Other Portal/1.0", "classic"));
		assertEquals("/reports/images/default/", outside.getImagesPath());
		assertEquals(Color.BLACK, outside.getPortletFg());
		assertEquals(Color.WHITE, outside.getPortletBg());
		assertEquals(1150, outside.getResolution());
	}

	@Test
	public void liferayUserWithGroups() throws Exception
	{
		User user = new User(PortalMocks.liferayRequest(5L, "Asia/Tokyo"));
		assertEquals(5L, user.getUserId());
		assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), user.getTimeZone());
		assertEquals(922, user.getPortletMaximizedWidth());
		// Groups come from UserGroupLocalService found through PortalBeanLocatorUtil, so the
		// mocked locator must be set before getGroupList is called.
		UserGroupLocalService service = mock(UserGroupLocalService.class);
		List<UserGroup> groups = Collections.singletonList(mock(UserGroup.class));
		when(service.getUserUserGroups(5L)).thenReturn(groups);
		// A SystemException from the service makes getGroupList return null instead of throwing,
		// and a request from a non-Liferay server gets null as well.
		when(service.getUserUserGroups(6L)).thenThrow(new SystemException("down"));
		BeanLocator portalBeans = mock(BeanLocator.class);
		when(portalBeans.locate(UserGroupLocalService.class.getName())).thenReturn(service);
		PortalBeanLocatorUtil.setBeanLocator(portalBeans);
		assertSame(groups, user.getGroupList());
		assertNull(new User(PortalMocks.liferayRequest(6L, "GMT")).getGroupList());
		assertNull(new User(PortalMocks.request("Apache Tomcat/8", "reports")).getGroupList());
	}

	@Test
	public void userOutsideLiferay()
	{
		MockRenderRequest request = PortalMocks.request("Other Portal/1.0", "reports");
		// Outside Liferay the USER attribute is not used: the id stays 0 and the zone is the JVM
		// default.
		request.setAttribute("USER", mock(com.liferay.portal.model.User.class));
		User user = new User(request);
		assertEquals(0L, user.getUserId());
		assertEquals(TimeZone.getDefault(), user.getTimeZone());
	}
}
