/*
 * Drives Formatter.format, which takes a raw string and a format name and returns a result. In
 * that result, m_strValue is the shown text and m_bIsNA marks a value that could not be shown.
 * Before each test a fresh temporary home gets an image map and a decode table, so icon and decode
 * cases resolve against the entries written there. The format helper keeps only the text, and
 * tests that need the flag call format directly.
 */
package com.sydalia.portal.shared.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.TestHome;
import com.sydalia.portal.shared.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;

public class FormatterTest
{
	private Formatter m_formatter;

	@Before
	public void setUp() throws Exception
	{
		TestHome.setUp();
		// The icon format turns the key up into this file name, and the decode entry holds one
		// !~host!~ variable.
		TestHome.write("webapps/reports/images/images.properties", "up=arrow_up.png\n");
		TestHome.write("decode.properties", "state.1=Running !~host!~\n");
		m_formatter = new Formatter(new Resource(TestHome.HOME + "/decode.properties"), "reports");
	}

	private String format(String value, String format)
	{
		return m_formatter.format(value, format).m_strValue;
	}

	@Test(timeout = 5000)
	public void stringsReplaceTheirVariablesWithTheirNames()
	{
		assertEquals("axb", format("a!~x!~b", "string"));
		assertEquals("a-b.c and d", format("!~a-b.c!~ and !~d!~", "string"));
		// A marked span containing a space is not treated as a variable and keeps its markers.
		assertEquals("a!~x y!~", format("a!~x y!~", "string"));
		assertEquals("plain", format("plain", "html"));
	}

	@Test
	public void numbersPercentagesAndBytes()
	{
		assertEquals("999", format("999", "number"));
		// Values of a thousand or more are shown in thousands: 1234567 / 1000 = 1234.567, rounded
		// to 1235 K.
		assertEquals("1235 K", format("1234567", "number"));
		assertEquals("3.14", format("3.14159", "numberFloat"));
		assertEquals("3.1416", format("3.14159", "numberFloat4Digits"));
		assertEquals("7", format("7.2", "realNumber"));
		assertEquals("2.50", format("2.5", "realNumberFloat"));
		assertEquals("12345678", format("12345678", "realNumber"));
		assertEquals("0.0001", format("0.0001", "numberFloat4Digits"));
		// A comma is accepted as the decimal separator, so 12,5 reads as 12.5.
		assertEquals("12.50", format("12,5", "numberFloat"));
		assertEquals("42%", format("42", "percentage"));
		assertEquals("42.50%", format("42.5", "percentageFloat"));
		assertEquals("512", format("512", "byte"));
		// 1536 bytes are 1536 / 1024 = 1.5 KB, rounded to 2 KB without a digit, while mbyte takes
		// its input as megabytes already.
		assertEquals("2 KB", format("1536", "byte"));
		assertEquals("1.5 KB", format("1536", "byteFloat1Digit"));
		assertEquals("3 MB", format("3", "mbyte"));
	}

	@Test
	public void durations()
	{
		// 3725.5 s is 1 h 2 min 5.5 s, which duration rounds to 06 with padded hours. The
		// avgDuration form leaves the hour unpadded, and 90000 s, that is 25 hours, switches to a
		// days and hours form.
		assertEquals("01:02:06", format("3725.5", "duration-HH:MI:SS"));
		assertEquals("00:00:05.5", format("5.5", "duration-HH:MI:SS.T"));
		assertEquals("1:02:05", format("3725", "avgDuration-HH:MI:SS"));
		assertEquals("5.5", format("5.5", "avgDuration-HH:MI:SS.T"));
		assertEquals("1d,1h", format("90000", "duration-HH:MI:SS"));
		// seconds rounding up to a minute carry into the minutes
		assertEquals("01:01:00", format("3659.7", "duration-HH:MI:SS"));
		assertEquals("00:00:12.5", format("12,5", "duration-HH:MI:SS.T"));
	}

	@Test
	public void datesInTheUserZone()
	{
		m_formatter.setTimeZone(TimeZone.getDefault());
		assertEquals("Dec 15, 2026 10:30", format("2026-12-15 10:30:00", "date"));
		assertEquals("Dec 15, 2026 10:30:05", format("2026-12-15 10:30:05", "dateSeconds"));
		assertEquals("10:30:05", format("2026-12-15 10:30:05", "time"));
		assertEquals("Dec 15, 2026 10:30", format("2026-12-15 10:30:00", "localDateTime"));
	}

	@Test
	public void datesOfConcurrentRequests() throws Exception
	{
		// Each of four threads builds its own formatter and formats its own date 2000 times,
		// returning changed on any differing result. Formatting state crossing between instances
		// would therefore show up as a wrong or changed date.
		ExecutorService requests = Executors.newFixedThreadPool(4);
		List<Future<String>> shown = new ArrayList<Future<String>>();
		for (int day = 10; day < 14; day++) {
			final String date = "2026-12-" + day + " 10:30:00";
			shown.add(requests.submit(() -> {
				Formatter formatter = new Formatter(new Resource(TestHome.HOME + "/decode.properties"), "reports");
				formatter.setTimeZone(TimeZone.getDefault());
				String first = formatter.format(date, "dateSeconds").m_strValue;
				for (int i = 0; i < 2000; i++)
					if (!first.equals(formatter.format(date, "dateSeconds").m_strValue))
						return "changed";
				return first;
			}));
		}
		for (int day = 10; day < 14; day++)
			assertEquals("Dec " + day + ", 2026 10:30:00", shown.get(day - 10).get());
		requests.shutdown();
	}

	@Test
	public void notAvailableValues()
	{
		assertTrue(m_formatter.format("N/A", "string").m_bIsNA);
		assertFalse(m_formatter.format("", "string").m_bIsNA);
		assertTrue(m_formatter.format("", "number").m_bIsNA);
		// Text that does not parse as a date, and a date as early as 1960, are both flagged.
		assertTrue(m_formatter.format("yesterday", "date").m_bIsNA);
		assertTrue(m_formatter.format("1960-01-01 00:00:00", "date").m_bIsNA);
		assertEquals("N/A", format("N/A", "byte"));
	}

	@Test
	public void decodeIconCheckboxLinkAndOthers()
	{
		// With this flag set, decode renders the variable in the looked-up entry as its bare name,
		// and decodeTilda returns an unknown key as it is.
		m_formatter.mblnStringForDecode = true;
		assertEquals("Running host", format("state.1", "decode"));
		assertEquals("unknown.key", format("unknown.key", "decodeTilda"));
		assertEquals("arrow_up.png", format("up", "icon"));
		assertTrue(m_formatter.format("down", "icon").m_bIsNA);
		assertEquals("<input type='checkbox' checked='checked'/>", format("true", "checkbox"));
		assertEquals("<input type='checkbox'/>", format("0", "checkbox"));
		// Link takes the text of a link span or link element and the href of an anchor, and flags
		// other markup. An unknown format gives empty text, and a null format returns the value
		// unchanged.
		assertEquals("Go", format("<span class=\"link\">Go</span>", "link"));
		assertEquals("Go", format("<link id=\"1\">Go</link>", "link"));
		assertEquals("http://x", format("<a href=\"http://x\">t</a>", "link"));
		assertTrue(m_formatter.format("<b>x</b>", "link").m_bIsNA);
		assertEquals("", format("1", "noSuchFormat"));
		assertEquals("raw", format("raw", null));
	}

	@Test
	public void isLong()
	{
		// Only plain digits pass, the empty string included; a sign, a dot or null fail.
		assertTrue(Formatter.isLong("123"));
		assertTrue(Formatter.isLong(""));
		assertFalse(Formatter.isLong("-1"));
		assertFalse(Formatter.isLong("1.5"));
		assertFalse(Formatter.isLong(null));
	}
}
