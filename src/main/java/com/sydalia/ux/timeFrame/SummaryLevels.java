/*
 * Summary level codes, plus a test for the levels that lie below a timeslice.
 */
package com.sydalia.ux.timeFrame;

/**
 * Summary level codes, finest first: S, U, V and X lie below a timeslice and are shown with
 * seconds, T is a timeslice, then hour, hour group, day, week and month.
 */
public class SummaryLevels
{
	/**
	 * Declaration order is the order compareTo uses. TimeFrameService relies on it to keep the
	 * chosen level no finer than a minimum, so reordering these constants changes its results.
	 */
	public enum SummaryLevel { S, U, V, X, T, H, G, D, W, M }

	public static boolean isSTS(SummaryLevel summaryLevel)
	{
		return summaryLevel == SummaryLevel.S || summaryLevel == SummaryLevel.U
				|| summaryLevel == SummaryLevel.V || summaryLevel == SummaryLevel.X;
	}
}
