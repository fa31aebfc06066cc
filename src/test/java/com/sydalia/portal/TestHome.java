package com.sydalia.portal;

import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.communication.AdaptersUtil;
import com.sydalia.stubs.adapter.StandInAdapterServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.jdom.Document;
import org.jdom.Element;

/**
 * The catalina.home that surefire points Util at, under target/: filled once with a copy of the
 * shipped asd_conf folder.
 */
public class TestHome
{
	public static final String HOME = System.getProperty("catalina.home");
	private static boolean s_ready = false;
	private static SimpleAxisServer s_server = null;

	public static synchronized void setUp() throws IOException
	{
		if (s_ready)
			return;
		Path source = Paths.get(System.getProperty("basedir"), "asd_conf");
		Path target = Paths.get(HOME, "asd_conf");
		try (Stream<Path> paths = Files.walk(source))
		{
			// Files.walk lists a folder before its contents, so each directory exists before the
			// files inside it are copied. The source root itself maps to the target root.
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				Path copy = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(copy);
				else
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Set only after the whole copy succeeds, so a copy that failed part way is retried on the
		// next call.
		s_ready = true;
	}

	/**
	 * Serves the stand-in adapter service once on a free loopback port and points the adapters of
	 * the copied adapters.xml at it.
	 */
	public static synchronized void startAdapter() throws Exception
	{
		// The configuration copy must exist before its adapters.xml can be rewritten.
		setUp();
		if (s_server != null)
			return;
		// Port 0 lets the system pick a free port.
		s_server = StandInAdapterServer.start(0);
		Path adapters = Paths.get(HOME, "asd_conf/adapters_data/adapters.xml");
		String xml = new String(Files.readAllBytes(adapters), "UTF-8");
		// Only the copy under catalina.home changes. Every address in it that uses localhost:18080
		// now points at the running server.
		xml = xml.replace("localhost:18080", "localhost:" + s_server.getServerSocket().getLocalPort());
		Files.write(adapters, xml.getBytes("UTF-8"));
		// Reloading makes AdaptersUtil read the rewritten addresses rather than any it read
		// earlier.
		AdaptersUtil.reload();
	}

	/** A document whose root is the parsed XML string. */
	public static Document doc(String xml)
	{
		// The parsed root is detached because JDOM does not let an element that still has a parent
		// become the root of a document.
		return new Document((Element) Util.getElementFromString(xml).detach());
	}

	/** Writes a file below catalina.home, creating its folders. */
	public static File write(String relativePath, String content) throws IOException
	{
		File file = new File(HOME, relativePath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}
}
