/*
 * Checks two static lookups of FormatTypes: the unit a format name maps to, and whether a name
 * counts as a display format. An unknown name comes back as its own unit and null stays null.
 * Icon, checkbox, decode and decodeTilda are refused, just like unknown, empty or null names.
 */
package com.sydalia.portal.shared.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatTypesTest
{
	@Test
	public void unitsOfKnownAndUnknownFormats()
	{
		assertEquals("byte", FormatTypes.getUnitForFormat("mbyte"));
		assertEquals("seconds", FormatTypes.getUnitForFormat("avgDuration-HH:MI:SS"));
		assertEquals("string", FormatTypes.getUnitForFormat("link"));
		assertEquals("foo", FormatTypes.getUnitForFormat("foo"));
		assertNull(FormatTypes.getUnitForFormat(null));
	}

	@Test
	public void formatExistsOnlyForDisplayFormats()
	{
		assertTrue(FormatTypes.isFormatExist("number"));
		assertTrue(FormatTypes.isFormatExist("date"));
		assertFalse(FormatTypes.isFormatExist("icon"));
		assertFalse(FormatTypes.isFormatExist("checkbox"));
		assertFalse(FormatTypes.isFormatExist("decode"));
		assertFalse(FormatTypes.isFormatExist("decodeTilda"));
		assertFalse(FormatTypes.isFormatExist("foo"));
		assertFalse(FormatTypes.isFormatExist(""));
		assertFalse(FormatTypes.isFormatExist(null));
	}
}
