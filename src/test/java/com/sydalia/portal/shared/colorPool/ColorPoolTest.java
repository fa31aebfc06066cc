/*
 * Tests ColorPool, which maps string keys to colours. Fixed palette keys return set colours, and
 * any other key is given a colour on first use and keeps it afterwards. Field elements pick their
 * colour from a color attribute, then an id attribute, then their element name.
 */
package com.sydalia.portal.shared.colorPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;

import org.jdom.Element;
import org.junit.Test;

public class ColorPoolTest
{
	@Test
	public void namedKeysGiveTheirPaletteColours()
	{
		assertEquals(new Color(0x07, 0x16, 0x85), ColorPool.getColorByKey("color0"));
		assertEquals(new Color(0xdb, 0x06, 0x01), ColorPool.getColorByKey("color37"));
		assertEquals("#00BBE9", ColorPool.getColorByKeyEncodeRGB("color1200"));
		assertEquals("#A8A8A8", ColorPool.getColorByKeyEncodeRGB("color1210"));
	}

	@Test
	public void newKeysKeepTheColourTheyGet()
	{
		Color cpu = ColorPool.getColorByKey("test.cpu");
		String mem = ColorPool.getColorByKeyEncodeRGB("test.mem");
		// Two new keys get different colours. Repeated lookups of either return the first colour
		// again, whether asked for as a Color or as #RRGGBB text.
		assertNotEquals(ColorPool.encodeRGB(cpu), mem);
		assertEquals(cpu, ColorPool.getColorByKey("test.cpu"));
		assertEquals(mem, ColorPool.getColorByKeyEncodeRGB("test.mem"));
		assertEquals(mem, ColorPool.encodeRGB(ColorPool.getColorByKey("test.mem")));
	}

	@Test
	public void fieldColourFromColourIdOrName()
	{
		Element field = new Element("field");
		field.setAttribute("color", "#FF8000");
		assertEquals(new Color(0xFF, 0x80, 0), ColorPool.getFieldColorByXmlElement(field));
		// A short code is read as a number, so #FF yields pure blue with red and green at zero.
		field.setAttribute("color", "#FF");
		assertEquals(new Color(0, 0, 0xFF), ColorPool.getFieldColorByXmlElement(field));
		// A color attribute that is not a # code is treated as a palette key.
		field.setAttribute("color", "color1");
		assertEquals(new Color(0x49, 0xbf, 0xb5), ColorPool.getFieldColorByXmlElement(field));
		field.removeAttribute("color");
		// Without a color attribute the id attribute is the key, and with neither the element name
		// is used.
		field.setAttribute("id", "test.id");
		assertEquals(ColorPool.getColorByKey("test.id"), ColorPool.getFieldColorByXmlElement(field));
		Element named = new Element("test.name");
		assertEquals(ColorPool.getColorByKey("test.name"), ColorPool.getFieldColorByXmlElement(named));
	}

	@Test
	public void encodeRGB()
	{
		assertEquals("#FF8000", ColorPool.encodeRGB(new Color(255, 128, 0)));
		// A null colour must throw IllegalArgumentException, and reaching the end fails the test.
		try {
			ColorPool.encodeRGB(null);
		} catch (IllegalArgumentException e) {
			return;
		}
		throw new AssertionError("null colour accepted");
	}
}
