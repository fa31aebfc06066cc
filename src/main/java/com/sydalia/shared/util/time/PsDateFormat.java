/*
 * One static parser that turns a GMT text timestamp into a java.sql.Timestamp.
 */
package com.sydalia.shared.util.time;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Date parsing shared by the portal and its adapters.
 */
public class PsDateFormat
{
	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" as a GMT time.
	 */
	public static Timestamp parseGMT(String strDate) throws ParseException
	{
		// A formatter is built on every call because SimpleDateFormat holds parsing state and is
		// not meant to be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The zone must be set before parsing; otherwise the text would be read in the JVM's
		// default zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return new Timestamp(sdf.parse(strDate).getTime());
	}
}
