/*
 * Tests AdaptersUtil, which holds the adapter registry as a cached JDOM tree and answers lookups
 * of adapters, default addresses, data sources and their parameters from it. The registry is read
 * once and reused until reload. Tests that change it, or that need a fresh copy, call reload so
 * other tests see the file contents again. Database data sources are read through a separate
 * instance method and are left out of the all-adapters list.
 */
package com.sydalia.portal.shared.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.TestHome;
import com.sydalia.portal.exceptions.AdapterNotFoundException;
import com.sydalia.portal.exceptions.DataSourceNotFoundException;

import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdaptersUtilTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
		// reload drops any registry cached by earlier test classes, so these tests read the test
		// home's file.
		AdaptersUtil.reload();
	}

	@Test
	public void registryIsCachedUntilReloaded()
	{
		Element adapters = AdaptersUtil.getAdaptersXML();
		assertEquals("adapters", adapters.getName());
		// Repeated calls return the same element until reload builds a new one.
		assertSame(adapters, AdaptersUtil.getAdaptersXML());
		AdaptersUtil.reload();
		assertNotSame(adapters, AdaptersUtil.getAdaptersXML());
		// The registry holds two adapters, a count the later lookups depend on.
		assertEquals(2, AdaptersUtil.getAdaptersList().size());
	}

	@Test
	public void adaptersAndTheirAddresses() throws Exception
	{
		assertEquals("i3v9", AdaptersUtil.getSingleAdapter("i3v9").getName());
		assertTrue(AdaptersUtil.getAdapterDefaultAddress("i3v9").matches("http://localhost:\\d+/axis/services/I3PortalWS"));
		// A known adapter without params gives an empty list, while an unknown one gives null.
		assertTrue(AdaptersUtil.getAdapterParamList("i3v9").isEmpty());
		assertNull(AdaptersUtil.getAdapterParamList("i3v1"));
		// An address lookup for an unknown adapter throws AdapterNotFoundException carrying the
		// name.
		try {
			AdaptersUtil.getAdapterDefaultAddress("i3v1");
		} catch (AdapterNotFoundException e) {
			assertEquals("i3v1", e.getMessage());
			return;
		}
		throw new AssertionError("unknown adapter found");
	}

	@Test
	public void dataSourcesOfOneAdapter() throws Exception
	{
		List<Element> elements = AdaptersUtil.getDataSourcesForAdapter("i3v9");
		assertEquals(1, elements.size());
		assertEquals(0, AdaptersUtil.getDataSourceIndex(elements, "i3Main"));
		assertEquals(-1, AdaptersUtil.getDataSourceIndex(elements, "other"));
		// For an unknown adapter the element lookup gives an empty list, but the object lookup
		// gives null.
		assertTrue(AdaptersUtil.getDataSourcesForAdapter("i3v1").isEmpty());
		assertNull(AdaptersUtil.getDataSourcesObjectsForAdapter("i3v1"));
		I3DataSource source = AdaptersUtil.getDataSourcesObjectsForAdapter("i3v9").get(0);
		assertEquals("i3Main", source.getName());
		assertEquals("production", source.getGroup());
		assertEquals("localhost", source.getI3server());
		assertEquals("5000", source.getI3port());
		assertEquals("admin", source.getI3user());
		assertEquals("secret", source.getI3password());
		assertEquals("i3v9", source.getWsName());
		// A data source's path is its adapter's default address.
		assertEquals(AdaptersUtil.getAdapterDefaultAddress("i3v9"), source.getPath());
		assertEquals("i3Main", AdaptersUtil.getFirstDataSourcesForAdapter("i3v9").getName());
		assertNull(AdaptersUtil.getFirstDataSourcesForAdapter("i3v1"));
		assertEquals("i3Main", AdaptersUtil.getDataSourceObject("i3v9", "i3Main").getName());
		Element dataSource = AdaptersUtil.getDataSource("i3v9", "i3Main");
		assertEquals("5000", AdaptersUtil.getParameterValueByID(dataSource, "i3Port"));
		// An absent parameter id gives an empty string.
		assertEquals("", AdaptersUtil.getParameterValueByID(dataSource, "none"));
		assertEquals(4, AdaptersUtil.getParamsList(dataSource).size());
		// getDataSource returns null for an unknown name, whereas getDataSourceObject throws
		// DataSourceNotFoundException.
		assertNull(AdaptersUtil.getDataSource("i3v9", "other"));
		try {
			AdaptersUtil.getDataSourceObject("i3v9", "other");
		} catch (DataSourceNotFoundException e) {
			return;
		}
		throw new AssertionError("unknown data source found");
	}

	@Test
	public void dataSourcesOfAllAdaptersLeaveOutTheDatabase()
	{
		// Null and all both mean every adapter. In each case only the single i3v9 data source is
		// counted, because DBAdapter sources are excluded.
		assertEquals(1, AdaptersUtil.getDataSourcesForAllAdapters(null).size());
		assertEquals(1, AdaptersUtil.getDataSourcesForAllAdapters(new String[] {"all"}).size());
		assertEquals(1, AdaptersUtil.getDataSourcesForAllAdapters(new String[] {"i3v9", "i3v1", "DBAdapter"}).size());
		// An unknown adapter name contributes nothing.
		assertEquals(0, AdaptersUtil.getDataSourcesForAllAdapters(new String[] {"i3v8"}).size());
	}

	@Test
	public void databaseDataSources() throws Exception
	{
		// Unlike the other lookups, this one is an instance method.
		List<DBDataSource> sources = new AdaptersUtil().getDataSourcesObjectsForDBAdapter();
		assertEquals(1, sources.size());
		DBDataSource source = sources.get(0);
		assertEquals("dbMain", source.getName());
		assertEquals("reports", source.getGroup());
		assertEquals("DBAdapter", source.getWsName());
		assertEquals(AdaptersUtil.getAdapterDefaultAddress("DBAdapter"), source.getPath());
		assertEquals("org.postgresql.Driver", source.getDriverName());
		assertEquals("jdbc:postgresql://localhost/reports", source.getConnectionString());
		assertEquals("report", source.getUser());
		assertEquals("reportpw", source.getPassword());
		assertEquals("false", source.getUseWinAuthentication());
	}

	@Test
	public void dataSourceParameters() throws Exception
	{
		// Each value is a String array. The map has six keys, among them dataSource, which carries
		// the data source's name.
		Map<String, String[]> params = AdaptersUtil.getDataSourceParameters("DBAdapter", "dbMain");
		assertEquals("report", params.get("user")[0]);
		assertEquals("dbMain", params.get("dataSource")[0]);
		assertEquals(6, params.size());
		try {
			AdaptersUtil.getDataSourceParameters("DBAdapter", "other");
		} catch (DataSourceNotFoundException e) {
			assertEquals("other", e.getMessage());
			return;
		}
		throw new AssertionError("unknown data source found");
	}

	@Test
	public void savedRegistryReadsBack()
	{
		// The cached registry is cloned, so adding a data source here does not change it.
		Element adapters = (Element) AdaptersUtil.getAdaptersXML().clone();
		adapters.getChild("i3v9").getChild("data-sources").addContent(new Element("data-source").setAttribute("name", "i3Second"));
		String path = TestHome.HOME + "/saved-adapters.xml";
		// Reading the saved path back shows two data sources, while lookups through the cache
		// still see one.
		AdaptersUtil.saveAdaptersXML(adapters, path);
		try {
			assertEquals(2, AdaptersUtil.getAdaptersXML(path).getChild("i3v9").getChild("data-sources").getChildren().size());
			// the registry of this server stays cached
			assertEquals(1, AdaptersUtil.getDataSourcesForAdapter("i3v9").size());
		} finally {
			// reload in finally makes later tests start from the file even if an assertion here
			// fails.
			AdaptersUtil.reload();
		}
	}
}
