/*
 * Immutable pair of a format name and the unit that format belongs to.
 */
package com.sydalia.portal.shared.format;

public class FormatType {
	private String _format;
	private String _unit;
	
	public FormatType(String format, String unit)
	{
		_format = format;
		_unit = unit;
	}
	
	public String getFormat()
	{
		return _format;
	}
	
	public String getUnit()
	{
		return _unit;
	}
}
