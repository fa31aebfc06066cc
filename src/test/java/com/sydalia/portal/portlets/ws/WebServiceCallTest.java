package com.sydalia.portal.portlets.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydalia.portal.TestHome;
import com.sydalia.portal.exceptions.DataSourceNotFoundException;
import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.communication.AdaptersUtil;
import com.sydalia.portal.wsinterface.GenericWS;
import com.sydalia.portal.wsinterface.GenericWSInterface;
import com.sydalia.portal.wsinterface.WSParameter;
import com.sydalia.portal.wsinterface.WSResponse;

import com.sydalia.stubs.adapter.StandInAdapterWS;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebServiceCallTest
{
	private static String s_address;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Must run before the address is read; otherwise the address would still hold the port
		// from the shipped configuration.
		TestHome.startAdapter();
		s_address = AdaptersUtil.getAdapterDefaultAddress("i3v9");
	}

	private static Map<String, String[]> dataSource(String name)
	{
		// Shaped like portlet request parameters: each name maps to an array of values.
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put("dataSource", new String[] {name});
		return map;
	}

	@Test
	public void dataComesBackForTheDataSourceCredentials() throws Exception
	{
		Map<String, String[]> map = dataSource("i3Main");
		// The test sends only the data source name. The expected success shows that the user and
		// password come from the configuration for that source.
		WSResponse res = Util.getDataFromWS("i3v9", s_address, map, "<getAlerts/>");
		assertEquals("0", res.getErrorCode());
		assertTrue(res.getResponse().startsWith("<rowsets><rowset id=\"ALERTS\">"));
		assertTrue(res.getResponse().contains("<APPTIER>Order service</APPTIER>"));
		// The map still has its single entry, so the credential lookup does not write into the
		// caller's map.
		assertEquals(1, map.size());
		// The DBAdapter goes through the same path with its own address and the dbMain data
		// source.
		res = Util.getDataFromWS("DBAdapter", AdaptersUtil.getAdapterDefaultAddress("DBAdapter"), dataSource("dbMain"), "<getBusinessView/>");
		assertEquals("0", res.getErrorCode());
		assertTrue(res.getResponse().contains("<row><AVG_TT>4.5</AVG_TT></row>"));
	}

	@Test
	public void serviceErrorsReachTheCaller() throws Exception
	{
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put("i3User", new String[] {"admin"});
		map.put("i3Password", new String[] {"wrong"});
		assertEquals("stub.error.credentials", Util.getDataFromWS("i3v9", s_address, map, "<getAlerts/>").getErrorCode());
		WSResponse res = Util.getDataFromWS("i3v9", s_address, dataSource("i3Main"), "<noSuchRequest/>");
		assertEquals("stub.error.request", res.getErrorCode());
		// For an unknown request the response text is null, not empty.
		assertNull(res.getResponse());
		try {
			Util.getDataFromWS("i3v9", s_address, dataSource("other"), "<getAlerts/>");
			fail("unknown data source sent");
		} catch (DataSourceNotFoundException e) {
			// The exception message is the unknown data source name.
			assertEquals("other", e.getMessage());
		}
	}

	@Test
	public void unreachableOrMalformedAddresses() throws Exception
	{
		int closedPort;
		// Binding port 0 and closing the socket yields a loopback port that nothing listens on, so
		// the connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		String closed = "http://localhost:" + closedPort + "/axis/services/I3PortalWS";
		assertEquals("The web service call failed", Util.getDataFromWS("i3v9", closed, dataSource("i3Main"), "<getAlerts/>").getErrorCode());
		assertEquals("The web service call failed", Util.getAdapterPropertiesFromWS("i3v9", closed).getErrorCode());
		// Through Util, an address with no scheme comes back as an error code instead of an
		// exception.
		assertEquals("The web service address is malformed", Util.getDataFromWS("i3v9", "localhost:1/x", dataSource("i3Main"), "<getAlerts/>").getErrorCode());
		assertEquals("The web service address is malformed", Util.getAdapterPropertiesFromWS("i3v9", "localhost:1/x").getErrorCode());
		try {
			new GenericWSServiceLocator("localhost:1/x", "i3v9").getGenericWS();
			fail("malformed address accepted");
		} catch (ServiceException e) {
			// The locator itself throws, with the MalformedURLException as the linked cause.
			assertTrue(e.getLinkedCause() instanceof java.net.MalformedURLException);
		}
	}

	@Test
	public void adapterPropertiesFromTheServiceWebapp() throws Exception
	{
		// the stand-in runs from target/test-classes, so its web application is named test-classes
		TestHome.write("webapps/test-classes/WEB-INF/test-classes.xml", "<adapter>\n  <version>9.1</version>\n</adapter>\n");
		WSResponse res = Util.getAdapterPropertiesFromWS("i3v9", s_address);
		assertEquals("0", res.getErrorCode());
		// Each line of the file is expected back trimmed and preceded by one space, so the three
		// written lines join into this one string.
		assertEquals(" <adapter> <version>9.1</version> </adapter>", res.getResponse());
		new java.io.File(TestHome.HOME, "webapps/test-classes/WEB-INF/test-classes.xml").delete();
		res = Util.getAdapterPropertiesFromWS("i3v9", s_address);
		// Once the file is gone, the error code ends with the name of the exception type.
		assertEquals("ws.error.sdsGetAdapterProperties.FileNotFoundException", res.getErrorCode());
	}

	@Test
	public void adapterPropertiesOfAServiceDeployedInItsWebapp() throws Exception
	{
		final String name = StandInAdapterWS.class.getName();
		File classes = new File(TestHome.HOME, "webapps/adapter/WEB-INF/classes");
		File classFile = new File(classes, name.replace('.', '/') + ".class");
		classFile.getParentFile().mkdirs();
		Files.copy(StandInAdapterWS.class.getResourceAsStream("StandInAdapterWS.class"), classFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		TestHome.write("webapps/adapter/WEB-INF/adapter.xml", "<adapter/>");
		// the service class is loaded from the web application's classes folder
		try (URLClassLoader webapp = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader()) {
			protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
				// Only the service class is defined by this loader; every other class, GenericWS
				// included, comes from the parent. So the cast below works, while the service
				// class is located in the adapter web application.
				return name.equals(className) ? findClass(className) : super.loadClass(className, resolve);
			}
		}) {
			GenericWS service = (GenericWS) webapp.loadClass(name).newInstance();
			// The expected text is the adapter.xml written above, so the properties come from the
			// web application the class was loaded from.
			assertEquals(" <adapter/>", service.sdsGetAdapterProperties().getResponse());
		}
	}

	@Test
	public void locatorHandsOutStubsForTheGenericInterface() throws Exception
	{
		// The constructor address is unreachable; setEndpointAddress below redirects the locator.
		GenericWSServiceLocator locator = new GenericWSServiceLocator("http://localhost:1/none", "i3v9");
		assertEquals(new QName("http://webservice.sydalia.com", "I3PortalWSService"), locator.getServiceName());
		Iterator ports = locator.getPorts();
		assertEquals(new QName("http://webservice.sydalia.com", "I3PortalWS"), ports.next());
		assertTrue(!ports.hasNext());
		// A port name of any value replaces the generic address.
		locator.setEndpointAddress(new QName("any"), s_address);
		assertEquals(s_address, locator.getGenericAddress());
		GenericWSInterface port = (GenericWSInterface) locator.getPort(GenericWSInterface.class);
		// Without a port name, the stub's port is named after the adapter given to the locator.
		assertEquals("i3v9", ((Stub) port).getPortName().getLocalPart());
		// The trailing null element is sent along, and the call is still expected to answer.
		WSParameter[] params = {new WSParameter("i3User", "jdoe"), new WSParameter("i3Password", "jdoe-pw"), null};
		WSResponse res = port.sdsGetData("<login><userName>jdoe</userName><password>jdoe-pw</password></login>", params);
		assertEquals("<rowset><row><USER_ID>1001</USER_ID></row></rowset>", res.getResponse());
		// When a QName is given, that name becomes the stub's port name.
		Stub named = (Stub) locator.getPort(new QName("other"), GenericWSInterface.class);
		assertEquals("other", named.getPortName().getLocalPart());
		GenericWSInterface i3 = (GenericWSInterface) locator.getPort(new QName("I3PortalWS"), GenericWSInterface.class);
		assertEquals("0", i3.sdsGetData("<getAlerts/>", params).getErrorCode());
		try {
			locator.getPort(Runnable.class);
			fail("stub for another interface");
		} catch (ServiceException e) {
			// Asking for a stub of any other interface fails, and the message names that
			// interface.
			assertTrue(e.getMessage().contains("java.lang.Runnable"));
		}
	}

	@Test
	public void stubTimeoutAndPropertiesApplyToItsCalls() throws Exception
	{
		GenericWSSoapBindingStub stub = new GenericWSSoapBindingStub(new URL(s_address), null);
		// The endpoint property is switched to a closed port after construction. The refused
		// connection shows that each call takes the current endpoint, not the URL given to the
		// constructor.
		stub._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, "http://localhost:1/none");
		// The timeout bounds the call in case the port does not refuse at once.
		stub.setTimeout(5000);
		try {
			stub.sdsGetAdapterProperties();
			fail("call went to the old endpoint");
		} catch (RemoteException e) {
			assertTrue(e.toString(), e.toString().contains("Connection refused"));
		}
	}
}
