/*
 * Covers the static helpers in Util: reading, writing and logging XML with JDOM, building error
 * elements and escaping text, and turning parameter maps into strings and WSParameter arrays. It
 * also covers colour, time-zone and help-link helpers, portal build detection, class and file path
 * lookups, session folders, logger messages and number checks. Most tests work on files under
 * TestHome.HOME and assert both the normal result and the null or empty value given for bad input.
 */
package com.sydalia.portal.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.TestHome;
import com.sydalia.portal.wsinterface.WSParameter;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.portlet.PortalContext;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockPortalContext;
import org.springframework.mock.web.portlet.MockRenderRequest;

public class UtilTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	@Test
	public void xmlFilesAndStrings() throws Exception
	{
		// TestHome.write returns the File it wrote, so its path feeds the reader directly.
		File file = TestHome.write("xml/a.xml", "<a id=\"7\" name=\"x\"><b>t</b></a>");
		Element root = Util.getXmlElementFromFile(file.getPath());
		assertEquals("t", root.getChildText("b"));
		// A missing file and malformed XML both give null instead of an exception.
		assertNull(Util.getXmlElementFromFile(TestHome.HOME + "/xml/missing.xml"));
		assertNull(Util.getXmlElementFromFile(TestHome.write("xml/broken.xml", "<a>").getPath()));
		String str = Util.getStringFromElement(root);
		// The serializer puts single quotes around attribute values. getAttributeFromStrXml reads
		// that form and returns an empty string when the attribute is absent.
		assertEquals("<a id='7' name='x'><b>t</b></a>", str);
		assertEquals("x", Util.getAttributeFromStrXml(str, "name"));
		assertEquals("", Util.getAttributeFromStrXml(str, "missing"));
		// Text content has = and double quotes written as hex character references, so a=b "c"
		// becomes a&#x3d;b &#x22;c&#x22;.
		assertEquals("<v>a&#x3d;b &#x22;c&#x22;</v>", Util.getStringFromElement(new Element("v").setText("a=b \"c\"")));
		assertNull(Util.getElementFromString(null));
		assertNull(Util.getElementFromString("<a>"));
		Util.writeXMLToFile(root, TestHome.HOME + "/xml/copy.xml");
		assertEquals("x", Util.getXmlElementFromFile(TestHome.HOME + "/xml/copy.xml").getAttributeValue("name"));
		// Writing into a folder that does not exist must surface as UncheckedIOException, and any
		// other outcome fails the test.
		try {
			Util.writeXMLToFile(root, TestHome.HOME + "/xml/no/such/folder/copy.xml");
			throw new AssertionError("failed write not reported");
		} catch (java.io.UncheckedIOException e) {
		}
	}

	@Test
	public void externalEntitiesOfFilesAreNotRead() throws Exception
	{
		File secret = TestHome.write("xml/secret.txt", "secret");
		// The document declares a SYSTEM entity that points at a file URI in the test home and
		// uses it as the root's text.
		String xml = "<!DOCTYPE a [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]><a>&e;</a>";
		Element fromFile = Util.getXmlElementFromFile(TestHome.write("xml/entity.xml", xml).getPath());
		// The test passes on either a null result or an element whose text lacks the file's
		// content.
		assertFalse(fromFile != null && fromFile.getText().contains("secret"));
	}

	@Test
	public void errorElementsAndEscaping()
	{
		Element error = Util.createErrorElement("E1", "failed");
		assertEquals("E1", error.getChildText("code"));
		assertEquals("failed", error.getChildText("message"));
		assertEquals("", Util.createErrorElement(null, "m").getChildText("code"));
		// A message with a raw < gives null. The escaped form yields an element whose message text
		// reads back unescaped as a<b.
		assertNull(Util.createErrorElement("E2", "a<b"));
		assertEquals("a<b", Util.createErrorElement("E2", Util.getXmlValidDataString("a<b")).getChildText("message"));
		// All five XML-special characters become entities, the apostrophe as the numeric &#39;.
		assertEquals("a&lt;b&amp;c&quot;&#39;&gt;", Util.getXmlValidDataString("a<b&c\"'>"));
	}

	@Test
	public void xmlToLogAndClipboard() throws Exception
	{
		final List<String> logged = new ArrayList<String>();
		// Messages are captured by adding an appender to the logger named after Util and setting
		// that logger to DEBUG.
		Logger logger = Logger.getLogger(Util.class.getName());
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) { logged.add(String.valueOf(event.getMessage())); }
			public void close() {}
			public boolean requiresLayout() { return false; }
		};
		logger.addAppender(appender);
		logger.setLevel(Level.DEBUG);
		try {
			Util.printXmlElementToLog(Util.getElementFromString("<a><b>1</b></a>"));
			Util.printXmlElementToLog("<c><d>2</d></c>");
		} finally {
			logger.removeAppender(appender);
			// A null level makes the logger inherit its level again, undoing the DEBUG set above
			// for the tests that follow.
			logger.setLevel(null);
		}
		// The first message holds the element pretty-printed with two-space indents and CRLF line
		// ends. The second comes from the String overload.
		assertTrue(logged.get(0).contains("<a>\r\n  <b>1</b>\r\n</a>"));
		assertTrue(logged.get(1).contains("<d>2</d>"));

		Util.copyXmlElement(Util.getElementFromString("<a><b>1</b></a>"));
		// This reads the system clipboard through AWT, so the test cannot run in a headless
		// environment.
		String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(clip.contains("<a>\r\n  <b>1</b>\r\n</a>"));
		Util.setClipboard("plain");
		assertEquals("plain", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void mapsToStringsAndParameters()
	{
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		map.put("a", new String[] {"1", "ignored"});
		map.put("b", new String[] {"2"});
		// Only the first value of each array is written, each pair followed by two spaces, in the
		// map's insertion order.
		assertEquals("a=1  b=2  ", Util.mapToString(map));
		map.put("c", null);
		WSParameter[] params = Util.getParameterArrayFromMap(map);
		assertEquals(3, params.length);
		assertEquals("a", params[0].getKey());
		assertEquals("1", params[0].getValue());
		assertEquals("2", params[1].getValue());
		// A null value array gives a null slot rather than a parameter, while the array length
		// still counts every key.
		assertNull(params[2]);
	}

	@Test
	public void coloursTimeZoneAndHelp()
	{
		assertEquals(new Color(255, 128, 0), Util.htmlColorToJColor("#FF8000"));
		// A null argument falls back to the default time zone's offset at the current moment.
		assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()), Util.getTimeZoneOffset(null));
		assertEquals("/help/en/servicedashboard_help/wwhelp/wwhimpl/js/html/wwhelp.htm?context=i3portlet&topic=introducing_dashboard",
				Util.getURLGlobalHelp(null));
	}

	/**
	 * Builds a render request whose portal context reports the given info string.
	 */
	private static MockRenderRequest portal(final String info)
	{
		PortalContext context = new MockPortalContext() {
			public String getPortalInfo() { return info; }
		};
		return new MockRenderRequest(context, null);
	}

	@Test
	public void liferayVersionFromThePortalInfo()
	{
		assertTrue(Util.runningInLiferay42Plus(portal("Liferay Portal 6.2 CE (Newton / Build 6205 / January 6, 2016)")));
		assertTrue(Util.runningInLiferay42Plus(portal("Liferay Portal/Build 3500")));
		// The build threshold lies between 3499 and 3500. A request with the mock's default portal
		// info gives false.
		assertFalse(Util.runningInLiferay42Plus(portal("Liferay Portal/Build 3499")));
		assertFalse(Util.runningInLiferay42Plus(new MockRenderRequest()));
	}

	@Test
	public void pathsAndWebappNames() throws Exception
	{
		File file = TestHome.write("paths/my file.txt", "x");
		assertEquals(file.getPath(), Util.getFilePath(file.getPath()));
		// A relative name that is not an existing file is resolved on the class path, here to the
		// copy under test-classes.
		assertTrue(Util.getFilePath("log4j.properties").endsWith("test-classes/log4j.properties"));
		assertTrue(Util.getFilePath("log4j.properties", getClass().getClassLoader()).startsWith("/"));
		// A path found nowhere comes back unchanged.
		assertEquals("no/such/file", Util.getFilePath("no/such/file"));
		// For a class loaded from a jar, the war name is the jar's base name without the .jar
		// suffix.
		assertEquals("log4j-1.2.17", Util.getWarName(Logger.class));
		assertNotNull(Util.getResourceURLFromClassLoader("log4j.properties"));
		assertNull(Util.getResourceURLFromClassLoader("no-such-resource.xml"));

		// A class copied under webapps/my app/WEB-INF/classes and loaded from there shows how both
		// names come from its location. The dir name is the folder above WEB-INF, URL-encoded, and
		// the war name is the last folder of the class path.
		File classes = new File(TestHome.HOME, "webapps/my app/WEB-INF/classes");
		File classFile = new File(classes, "com/sydalia/portal/TestHome.class");
		classFile.getParentFile().mkdirs();
		Files.copy(new File(TestHome.class.getResource("TestHome.class").toURI()).toPath(), classFile.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// A null parent keeps the loader from delegating to the application class path, so the
		// class really comes from the copied file.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, null)) {
			Class<?> webappClass = loader.loadClass("com.sydalia.portal.TestHome");
			assertEquals("my%20app", Util.getDirName(webappClass));
			assertEquals("classes", Util.getWarName(webappClass));
		}
	}

	@Test
	public void sessionFoldersAndDirectories() throws Exception
	{
		new File(TestHome.HOME, "webapps/framework").mkdirs();
		Util.createSessionFolder("s1");
		File session = new File(Util.STR_ABS_SESSION_DIR_PATH, "s1");
		assertTrue(session.isDirectory());
		new File(session, "sub").mkdirs();
		Files.write(new File(session, "sub/f.txt").toPath(), "x".getBytes());
		// Resetting keeps the session folder but empties it, nested folders included.
		Util.resetSessionFolder("s1");
		assertTrue(session.isDirectory());
		assertArrayEquals(new String[0], session.list());
		Util.deleteSessionFolder("s1");
		assertFalse(session.exists());
		// Deleting a folder that is already gone still reports true.
		assertTrue(Util.deleteDirectory(session));
	}

	@Test
	public void loggerMessagesAndNumbers()
	{
		// The message is built from the key with the arguments filled in order.
		assertEquals("Failed to send the sdsGetData request to the web service at http://h",
				Util.getLoggerMessages("errorSendWS", new Object[] {"sdsGetData", "http://h"}));
		assertEquals("The web service call failed", Util.getLoggerMessages("ws.error.RemoteException"));
		assertEquals("RNF(no.such.key)", Util.getLoggerMessages("no.such.key"));
		// Scientific notation is accepted. A comma decimal must throw NumberFormatException, and
		// the return on that exception is how the test passes.
		Util.checkNumberFormat("1.5e3");
		try {
			Util.checkNumberFormat("1,5");
		} catch (NumberFormatException e) {
			return;
		}
		throw new AssertionError("1,5 accepted");
	}
}
