package com.sydalia.portal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The catalina.home that surefire points Util at, under target/: filled once with a copy of the
 * shipped asd_conf folder.
 */
public class TestHome
{
	public static final String HOME = System.getProperty("catalina.home");
	private static boolean s_ready = false;

	public static synchronized void setUp() throws IOException
	{
		if (s_ready)
			return;
		Path source = Paths.get("asd_conf");
		Path target = Paths.get(HOME, "asd_conf");
		try (Stream<Path> paths = Files.walk(source))
		{
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				Path copy = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(copy);
				else
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		s_ready = true;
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
