/*
 * Exercises the FileIO helpers against real files in a folder of the test home. It covers
 * whole-file write, read and copy, token extraction between delimiters in files and strings,
 * in-place token replacement, and the command-line entry point.
 */
package com.sydalia.portal.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sydalia.portal.TestHome;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class FileIOTest
{
	private static final String DIR = TestHome.HOME + "/fileio/";

	@Test
	public void writeReadAndCopy() throws Exception
	{
		// The folder must exist before the first write. mkdirs simply returns false when it is
		// already there.
		new File(DIR).mkdirs();
		FileIO.write(DIR + "a.txt", "line one\nline two");
		assertEquals("line one\nline two", FileIO.read(DIR + "a.txt"));
		FileIO.copy(DIR + "a.txt", DIR + "b.txt");
		assertEquals("line one\nline two", FileIO.read(DIR + "b.txt"));
		// Writing again replaces the content rather than appending to it.
		FileIO.write(DIR + "a.txt", "x");
		assertEquals("x", FileIO.read(DIR + "a.txt"));
		// tryCopy with a missing source must neither throw nor create the target.
		FileIO.tryCopy(DIR + "missing.txt", DIR + "c.txt");
		assertFalse(new File(DIR + "c.txt").exists());
	}

	@Test
	public void fileTokens() throws Exception
	{
		new File(DIR).mkdirs();
		String page = "<meta http-equiv=\"refresh\" content=\"5;url=a.html\"> k=[abc]; again [abc] caf\u00e9";
		FileIO.write(DIR + "page.html", page);
		assertEquals("5;url=a.html", FileIO.extractFileToken(DIR + "page.html", "content=\"", "\""));
		// Only the first match is returned, with both delimiters kept. A start delimiter that is
		// absent gives an empty string.
		assertEquals("[abc]", FileIO.getStringToken(page, "[", "]"));
		assertEquals("", FileIO.getStringToken(page, "{", "}"));
		FileIO.replaceFileToken(DIR + "page.html", "[", "]", "[x]");
		assertEquals("<meta http-equiv=\"refresh\" content=\"5;url=a.html\"> k=[x]; again [x] caf\u00e9", FileIO.read(DIR + "page.html"));
		File file = new File(DIR + "page.html");
		// When no token is found, replaceFileToken must leave the file unwritten, which the
		// unchanged modification time of 1000 ms shows.
		file.setLastModified(1000L);
		FileIO.replaceFileToken(DIR + "page.html", "{", "}", "[y]");
		assertEquals(1000L, file.lastModified());
		assertEquals("", FileIO.extractFileToken(DIR + "page.html", "<none>", "\""));
	}

	@Test
	public void mainPrintsNothingWithoutItsFile()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// With no arguments main should print nothing. System.out is captured here and
			// restored in finally, so a failure cannot leave it redirected.
			FileIO.main(new String[] {});
		} finally {
			System.setOut(out);
		}
		assertEquals("", printed.toString());
	}
}
