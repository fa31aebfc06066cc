/*
 * String constants naming time-frame settings: the parameter strings for general, overview and
 * hour frames, the from and to bounds, summary level and its minimum, period, unit, a local string
 * and a radio value.
 */
package com.sydalia.portal.shared.constants;

public class TimeFrameConst
{
	public static final String TIMEFRAMEPARAMETERSSTRING = "timeParametersString";
	public static final String OVERVIEWTIMEFRAMEPARAMETERSSTRING = "overviewTimeParametersString";
	public static final String HOURTIMEFRAMEPARAMETERSSTRING = "hourTimeParametersString";
	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String SUMMERYLEVEL = "summaryLevel";
	
	public static final String TIMEFRAMELOCALSTRING = "timeFrameLocalString";	
	public static final String TIMEPERIOD = "timePeriod";
	public static final String UNIT = "unit";
	
	public static final String MINSUMMERYLEVEL = "minSummaryLevel";
	
	public static final String RADIOVALUE = "radioValue";
}
