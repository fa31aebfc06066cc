/*
 * Immutable result of TimeFrameService.getTimeFrame. It holds the level as its constant name, for
 * example "H", and the bounds in milliseconds, aligned or not.
 */
package com.sydalia.ux.timeFrame.service;

/**
 * The bounds and summary level chosen by TimeFrameService.
 */
public class TimeFrameServiceResponse
{
	private String m_summaryLevel;
	private long m_fromTime;
	private long m_toTime;

	public TimeFrameServiceResponse(String summaryLevel, long fromTime, long toTime)
	{
		m_summaryLevel = summaryLevel;
		m_fromTime = fromTime;
		m_toTime = toTime;
	}

	public String getSummaryLevel()
	{
		return m_summaryLevel;
	}

	public long getFromTime()
	{
		return m_fromTime;
	}

	public long getToTime()
	{
		return m_toTime;
	}
}
