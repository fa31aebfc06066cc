/*
 * Holds single-character codes for each summary level, from time slice up to month, plus one int
 * constant.
 */
package com.sydalia.portal.timeFrame;

public class SummaryLevel
{
	public final static char TIMESLICE = 'T';
	public final static char HOUR = 'H';
	public final static char HOURGROUP = 'G';
	public final static char DAY = 'D';
	public final static char WEEK = 'W';
	public final static char MONTH = 'M';
	public final static int TIMESLICE_MIN_NUM = 15; 
}
