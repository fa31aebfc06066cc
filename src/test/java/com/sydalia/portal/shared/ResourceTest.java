/*
 * Tests Resource lookups from three sources: the shared language file chosen by the request
 * locale, a properties file given by path, and a portlet config bundle. It also covers the
 * webapp-first fallback of Util.getAnyResource and the script written by createClientResource. A
 * missing key comes back as the key itself from Resource and as RNF(key) from
 * ResourceBundleWrapper.
 */
package com.sydalia.portal.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.TestHome;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

public class ResourceTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	/**
	 * Builds an English portlet bundle from in-memory properties text. The title value holds a
	 * quote and a tag so that escaping in the client script can be checked, and month.jan reads
	 * January, unlike the shared file's Jan.
	 */
	private static MockPortletConfig config() throws Exception
	{
		MockPortletConfig config = new MockPortletConfig();
		config.setResourceBundle(Locale.ENGLISH, new PropertyResourceBundle(new ByteArrayInputStream(
				"title=It's <b>\ngreeting=Hello {0}\nmonth.jan=January\n".getBytes("ISO-8859-1"))));
		return config;
	}

	@Test
	public void sharedLanguageFileFollowsTheRequestLocale()
	{
		MockRenderRequest request = new MockRenderRequest();
		request.addPreferredLocale(Locale.ENGLISH);
		Resource res = new Resource(request);
		assertTrue(res.exists("month.jan"));
		assertEquals("Jan", res.get("month.jan"));
		assertEquals("to", res.get("timeFrame.to"));
		request = new MockRenderRequest();
		// The French lookup finds no entry, so exists is false and get falls back to returning the
		// key.
		request.addPreferredLocale(Locale.FRENCH);
		Resource missing = new Resource(request);
		assertFalse(missing.exists("month.jan"));
		assertEquals("month.jan", missing.get("month.jan"));
	}

	@Test
	public void fileAndPortletBundles() throws Exception
	{
		TestHome.write("res/extra.properties", "greeting=Hi {0}\n");
		Resource file = new Resource(TestHome.HOME + "/res/extra.properties");
		assertEquals("Hi Ann", file.get("greeting", new Object[] {"Ann"}));
		// A missing key passed with arguments comes back unformatted, with its {0} kept.
		assertEquals("missing {0}", file.get("missing {0}", new Object[] {"Ann"}));
		MockRenderRequest request = new MockRenderRequest();
		request.addPreferredLocale(Locale.ENGLISH);
		Resource portlet = new Resource(request, config());
		assertEquals("Hello Bob", portlet.get("greeting", new Object[] {"Bob"}));
		// A config without a bundle makes exists return false rather than throw.
		assertFalse(new Resource(request, new MockPortletConfig()).exists("greeting"));
	}

	@Test
	public void webappResourceWinsOverShared() throws Exception
	{
		MockRenderRequest request = new MockRenderRequest();
		request.addPreferredLocale(Locale.ENGLISH);
		Resource webapp = new Resource(request, config());
		Resource shared = new Resource(request);
		// The webapp resource is asked first, so its January wins. timeFrame.to exists only in the
		// shared file and is taken from there.
		assertEquals("January", Util.getAnyResource("month.jan", webapp, shared));
		assertEquals("to", Util.getAnyResource("timeFrame.to", webapp, shared));
	}

	@Test
	public void clientResourceWritesAnEscapedScript() throws Exception
	{
		MockRenderRequest request = new MockRenderRequest();
		request.addPreferredLocale(Locale.ENGLISH);
		MockRenderResponse response = new MockRenderResponse();
		// The listed keys are written into a script. The key none has no entry and is written as
		// its own name. The single quote in title is escaped with a backslash, and the tag is left
		// as is.
		Resource res = Resource.createClientResource(request, response, config(), new String[] {"title", "none"});
		assertEquals("Hello {0}", res.get("greeting"));
		String script = response.getContentAsString();
		assertTrue(script.contains("var res = new Object();"));
		assertTrue(script.contains("res['title'] = 'It\\'s <b>';"));
		assertTrue(script.contains("res['none'] = 'none';"));
	}

	@Test
	public void bundleWrapperReportsMissingKeys()
	{
		// Reads the shared English language file straight from the test home.
		ResourceBundleWrapper wrapper = new ResourceBundleWrapper(new File(TestHome.HOME, "asd_conf/resources/Language_en.properties"));
		assertEquals("Dec", wrapper.getMessage("month.dec"));
		assertEquals("RNF(nope)", wrapper.getMessage("nope"));
		// A file that does not exist gives a wrapper with no entries instead of an error.
		ResourceBundleWrapper none = new ResourceBundleWrapper(new File(TestHome.HOME, "no.properties"));
		assertFalse(none.exists("month.dec"));
		assertEquals("RNF(month.dec)", none.getMessage("month.dec", new Object[] {}));
	}
}
