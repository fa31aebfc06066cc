/*
 * Checks that SDKManager.getSDKObject loads webapps/<webapp>/sdk/<version>/<name>.xml into an
 * SDKObject. It reuses that object while the file's last-modified time is unchanged. The SDK
 * constant sets every attribute and child list the getters expose, and a later bare definition
 * shows their defaults.
 */
package com.sydalia.portal.shared.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sydalia.portal.TestHome;

import java.io.File;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class SDKManagerTest
{
	/**
	 * getWsName returns adapterName, and the rowSetIndex attribute of adapter-param is read by
	 * getRowSetIndex.
	 */
	private static final String SDK = "<portlet adapterName='i3v9' minSummaryLevel='S' portletTitleForInternalUse='Load'>"
			+ "<adapter-param rowSetIndex='1'>getLoad</adapter-param>"
			+ "<renderers><renderer id='r'/></renderers>"
			+ "<fields><field id='CPU'/><field id='MEM'/></fields>"
			+ "<groups><group id='g'/></groups>"
			+ "<table-stack-bar-groups><group id='t'/></table-stack-bar-groups>"
			+ "<dynamic-objects><object id='d'/></dynamic-objects></portlet>";

	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	@Test
	public void definitionIsReadAndCachedByFileDate() throws Exception
	{
		File file = TestHome.write("webapps/reports/sdk/v1/load.xml", SDK);
		// A fixed modification time gives the cache a known date, which getFileLastChange returns.
		file.setLastModified(1000000L);
		SDKObject sdk = SDKManager.getSDKObject("load", "reports", "v1");
		assertEquals("i3v9", sdk.getWsName());
		assertEquals("S", sdk.getMinSummaryLevel());
		assertEquals("Load", sdk.getPortletTitleForInternalUse());
		assertEquals("getLoad", sdk.getAdapterParam());
		assertEquals(1, sdk.getRowSetIndex());
		assertEquals("r", sdk.getRenderers().getChild("renderer").getAttributeValue("id"));
		assertEquals(2, sdk.getFields().size());
		assertEquals("g", sdk.getGroups().get(0).getAttributeValue("id"));
		assertEquals("t", sdk.getTable_stack_bar_groups().get(0).getAttributeValue("id"));
		assertEquals("d", sdk.getDynamicObjects().get(0).getAttributeValue("id"));
		assertEquals(1000000L, sdk.getFileLastChange());
		// getters hand out copies
		sdk.getFields().get(0).setAttribute("id", "changed");
		assertEquals("CPU", sdk.getFields().get(0).getAttributeValue("id"));
		// Same instance while the date is unchanged.
		assertSame(sdk, SDKManager.getSDKObject("load", "reports", "v1"));

		TestHome.write("webapps/reports/sdk/v1/load.xml", "<portlet><adapter-param>other</adapter-param></portlet>");
		// A new date forces a reload: missing attributes fall back to T, 0 and an empty field
		// list, and getInitXML holds the root portlet element.
		file.setLastModified(2000000L);
		SDKObject changed = SDKManager.getSDKObject("load", "reports", "v1");
		assertNotSame(sdk, changed);
		assertEquals("other", changed.getAdapterParam());
		assertEquals("T", changed.getMinSummaryLevel());
		assertEquals(0, changed.getRowSetIndex());
		assertEquals(0, changed.getFields().size());
		assertEquals("portlet", ((Element) changed.getInitXML()).getName());
	}

	@Test
	public void missingDefinitionGivesNull()
	{
		// No file for the name gives null rather than an exception.
		assertNull(SDKManager.getSDKObject("none", "reports", "v1"));
	}
}
