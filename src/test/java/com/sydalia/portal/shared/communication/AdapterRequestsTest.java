/*
 * Runs the data retriever, login, environment and application-tier helpers against the adapter
 * started once for the class, checking both their answers and their failure handling.
 * I3DataRetriever is built either from portlet preferences or from a name, an address and a
 * preferences string. The string produced by getURLparameters must rebuild an equivalent
 * retriever.
 */
package com.sydalia.portal.shared.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydalia.portal.TestHome;
import com.sydalia.portal.exceptions.AdapterNotFoundException;
import com.sydalia.portal.exceptions.PortletErrorException;

import java.util.List;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockPortletPreferences;

public class AdapterRequestsTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		// Runs once for the class, and every test below sends its requests to the adapter it
		// starts.
		TestHome.startAdapter();
	}

	@Test
	public void portletDataThroughItsPreferences() throws Exception
	{
		MockPortletPreferences prefs = new MockPortletPreferences();
		prefs.setValue("_wsName", "i3v9");
		prefs.setValue("dataSource", "i3Main");
		I3DataRetriever retriever = new I3DataRetriever(prefs);
		// With no address in the preferences, the retriever uses the adapter's default address.
		assertEquals(AdaptersUtil.getAdapterDefaultAddress("i3v9"), retriever.getWSAddress());
		Element rowsets = retriever.getWSResponse(new Element("getAlerts"));
		// Reads the second row of the first rowset, so the row order in the adapter's answer
		// matters.
		Element row = (Element) rowsets.getChild("rowset").getChildren("row").get(1);
		assertEquals("Order service", row.getChildText("APPTIER"));
		String url = retriever.getURLparameters();
		// The URL form is WSName, then WSAddress, then prefs, with each preference written as
		// key=value followed by a comma. The message argument shows the whole URL on failure.
		assertTrue(url, url.startsWith("WSName=i3v9&WSAddress=" + retriever.getWSAddress() + "&prefs="));
		assertTrue(url.contains("dataSource=i3Main,") && url.contains("_wsName=i3v9,"));
		assertTrue(retriever.toString().contains("key = dataSource value = i3Main\n"));

		// Seven is the length of &prefs=, so prefsString is everything after it.
		String prefsString = url.substring(url.indexOf("&prefs=") + 7);
		I3DataRetriever fromUrl = new I3DataRetriever("i3v9", retriever.getWSAddress(), prefsString);
		assertEquals("i3v9", fromUrl.getWSName());
		assertEquals(2, fromUrl.getWSResponse(new Element("getBusinessView")).getChildren("rowset").size());
		try {
			// A request name the adapter does not know comes back as PortletErrorException
			// carrying the adapter's error key.
			fromUrl.getWSResponse(new Element("getNothing"));
			fail("unknown request answered");
		} catch (PortletErrorException e) {
			assertEquals("stub.error.request", e.getMessage());
		}
		// Switching _wsName to an adapter that is not registered makes the constructor throw
		// AdapterNotFoundException with that name.
		prefs.setValue("_wsName", "i3v1");
		try {
			new I3DataRetriever(prefs);
			fail("unknown adapter found");
		} catch (AdapterNotFoundException e) {
			assertEquals("i3v1", e.getMessage());
		}
	}

	@Test
	public void loginGivesTheUserIdOfTheDataSourceAccount() throws Exception
	{
		assertEquals("42", UserLoginUtil.getLoginUserId("i3Main", "i3v9"));
		// An unknown data source gives null rather than an exception.
		assertNull(UserLoginUtil.getLoginUserId("other", "i3v9"));
		Element locked = new Element("data-source").setAttribute("name", "i3Locked");
		locked.addContent(new Element("param").setAttribute("id", "i3User").setText("admin"));
		locked.addContent(new Element("param").setAttribute("id", "i3Password").setText("old"));
		// The extra data source is added to the cached registry in place, so reload in finally is
		// needed to keep it out of other tests.
		AdaptersUtil.getSingleAdapter("i3v9").getChild("data-sources").addContent(locked);
		try {
			assertNull(UserLoginUtil.getLoginUserId("i3Locked", "i3v9"));
		} finally {
			AdaptersUtil.reload();
		}
	}

	@Test
	public void environmentsOfATechnology() throws Exception
	{
		EnvUtil envs = new EnvUtil("i3Main", "i3v9", "j2ee");
		List<EnvContainer> list = envs.getEnvList();
		assertEquals(2, list.size());
		assertEquals("Production", list.get(0).getEnvName());
		assertEquals("Staging", envs.getEnvById("2").getEnvName());
		assertNull(envs.getEnvById("3"));
		// getProxyId returns an empty string, not null, both for an unknown environment and after
		// a failed lookup.
		assertEquals("10", envs.getProxyId("1"));
		assertEquals("", envs.getProxyId("3"));
		assertEquals("Billing", new EnvUtil("i3Main", "i3v9", "dotnet").getEnvById("3").getEnvName());
		// An unknown data source leaves the environment list null.
		EnvUtil failed = new EnvUtil("other", "i3v9", "j2ee");
		assertNull(failed.getEnvList());
		assertEquals("", failed.getProxyId("1"));
	}

	@Test
	public void applicationTiersOfAnEnvironment() throws Exception
	{
		ApptierUtil tiers = new ApptierUtil("i3Main", "i3v9", "j2ee", "1");
		assertEquals(2, tiers.getApptierList().size());
		assertEquals("Order service", tiers.getApptierList().get(1).getApptierName());
		// Without a selection, the first tier's id is marked selected, and passing an id selects
		// that tier instead.
		assertEquals("<apptierComboRoot><apptier><apptierId>11</apptierId><apptier>Web tier</apptier></apptier>"
				+ "<apptier><apptierId>12</apptierId><apptier>Order service</apptier></apptier>"
				+ "<selectedApptier>11</selectedApptier></apptierComboRoot>", tiers.getComboApptierListXML(null));
		assertTrue(tiers.getComboApptierListXML("12").endsWith("<selectedApptier>12</selectedApptier></apptierComboRoot>"));
		assertEquals("31", new ApptierUtil("dbMain", "DBAdapter", "dotnet", "3").getApptierList().get(0).getApptierId());
		assertEquals(0, new ApptierUtil("i3Main", "i3v9", "dotnet", "1").getApptierList().size());
		// An unknown adapter gives an empty combo string.
		assertEquals("", new ApptierUtil("i3Main", "i3v1", "j2ee", "1").getComboApptierListXML(null));
	}
}
