/*
 * Defines the known display formats as FormatType constants and, at class load, indexes them by
 * reflection into a map from format name to unit. getUnitForFormat and isFormatExist both answer
 * from that map, so a constant counts only if the static block saw it.
 */
package com.sydalia.portal.shared.format;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FormatTypes 
{
	/**
	 * Each constant's first argument is its format name and its key in the lookup map; the second
	 * is its unit.
	 */
	public static final FormatType STRING = new FormatType("string","string");
	public static final FormatType NUMBER = new FormatType("number","number");
	public static final FormatType NUMBER_FLOAT = new FormatType("numberFloat","number");
	public static final FormatType NUMBER_FLOAT_4_DIGITS = new FormatType("numberFloat4Digits","number");
	public static final FormatType REAL_NUMBER = new FormatType("realNumber", "number");
	public static final FormatType REAL_NUMBER_FLOAT = new FormatType("realNumberFloat", "number");	
	public static final FormatType PERCENTAGE = new FormatType("percentage","percentage");
	public static final FormatType PERCENTAGE_FLOAT = new FormatType("percentageFloat","percentage");		
	public static final FormatType DECODE = new FormatType("decode","string");
	public static final FormatType DECODE_TILDA = new FormatType("decodeTilda","string");
	
	//Byte
	public static final FormatType BYTE = new FormatType("byte","byte");
	public static final FormatType MEGA_BYTE = new FormatType("mbyte","byte");
	
	public static final FormatType BYTE_FLOAT = new FormatType("byteFloat","byte");
	public static final FormatType MEGA_BYTE_FLOAT = new FormatType("mByteFloat","byte");
	public static final FormatType BYTE_FLOAT_1_DIGIT = new FormatType("byteFloat1Digit","byte");
	
	//Time & Duration
	public static final FormatType DATE = new FormatType("date","time");
	public static final FormatType DATE_SECONDS = new FormatType("dateSeconds","time");
	public static final FormatType TIME = new FormatType("time", "time");
	public static final FormatType LOCAL_DATE_TIME = new FormatType("localDateTime","time");
	public static final FormatType DURATION_1 = new FormatType("duration-HH:MI:SS","duration");
	public static final FormatType DURATION_2 = new FormatType("duration-HH:MI:SS.T","duration");
	public static final FormatType DURATION_3 = new FormatType("duration-HH:MI:SS.TTT","duration");
	public static final FormatType AVERAGE_DURATION_1 = new FormatType("avgDuration-HH:MI:SS","seconds");
	public static final FormatType AVERAGE_DURATION_2 = new FormatType("avgDuration-HH:MI:SS.T","seconds");
	public static final FormatType AVERAGE_DURATION_3 = new FormatType("avgDuration-HH:MI:SS.TTT","seconds");
	public static final FormatType CHECKBOX = new FormatType("checkbox","string");
	public static final FormatType ICON = new FormatType("icon","string");
	
	
	public static final FormatType HTML = new FormatType("html","string");
	public static final FormatType stringHTMLLink = new FormatType("link","string");
	
	/**
	 * Format name to unit, filled once by the static block below and only read afterwards.
	 */
	private static HashMap _hashUnit;
	
	/**
	 * Static initialisers run in text order, so this block must stay after every constant: one
	 * declared below it would still be null here, fail on getFormat and be left out of the map.
	 */
	static
	{
		_hashUnit = new HashMap();
		Field[] fields = FormatTypes.class.getDeclaredFields();
		FormatType ft = null;
    	for (int i = 0 ; i < fields.length ; i++)
    	{
    		try
			{
    			// Static fields are read with a null target; _hashUnit itself fails the cast and
    			// is skipped. getDeclaredFields has no fixed order, so if two constants share a
    			// format name, either unit may end up stored.
    			ft = (FormatType)fields[i].get(null);
				_hashUnit.put(ft.getFormat(),ft.getUnit());    			
			}
    		catch (Exception e)
			{
    			// fields that are not FormatType constants are skipped
			}
    	}
	}
	
	/**
	 * Falls back to the format name itself when it is unknown: "mbyte" gives "byte", while "foo"
	 * or null gives back "foo" or null.
	 */
	public static String getUnitForFormat(String format)
	{
		String unit = (String)_hashUnit.get(format);
		return unit == null?format:unit;
	}
	
	/**
	 * True only for a non-empty format in the map that is not icon, checkbox, decode or
	 * decodeTilda: "html" gives true, "icon" or "foo" gives false.
	 */
	public static boolean isFormatExist(String format)
	{		
		if ((format != null) && (!"".equals(format)) && (_hashUnit.get(format)!=null))
		{
			if ((!format.equals(FormatTypes.ICON.getFormat())) &&
				(!format.equals(FormatTypes.CHECKBOX.getFormat())) &&
				(!format.equals(FormatTypes.DECODE.getFormat())) &&
				(!format.equals(FormatTypes.DECODE_TILDA.getFormat())))
				return true;
		}
		return false;		
	}
}
