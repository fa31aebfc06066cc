package com.sydalia.portal.timeFrame;

import com.liferay.portal.model.Layout;
import com.sydalia.portal.shared.Resource;
import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.constants.TimeFrameConst;
import com.sydalia.portal.shared.general.User;
import com.sydalia.ux.timeFrame.SummaryLevels;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class HourTimeFrame {

    /**
     * Log output goes to the category named after TimeFrame, not HourTimeFrame, so logging
     * settings for TimeFrame also govern this class.
     */
    protected final static Logger m_logger = Logger.getLogger(TimeFrame.class.getName());

    public final static String T_SUMMARY_LEVEL = "T";
    public final static String S_SUMMARY_LEVEL = "S";

	/**
	 * 
	 * builds a time frame object from the given raw from/to dates and offset.
	 * the summary level of the result is the given minimal summary level.
	 * 
	 */
	
	private TimeFrameParametersASD calculateTime(long lngRawFromDate, long lngRawToDate, String minSummaryLevel, long offset) {
        TimeFrameParametersASD timeFrameObject = new TimeFrameParametersASD();
        timeFrameObject.setFPoffset(offset);
        timeFrameObject.setSummaryLevel(minSummaryLevel);
        timeFrameObject.setFromDate(new Date(lngRawFromDate));
        timeFrameObject.setToDate(new Date(lngRawToDate));
        return timeFrameObject;
    }	

	
	// resource keys of the month names
	private String[] arrStrMonth = { "month.jan",
									 "month.feb",
									 "month.mar",
									 "month.apr",
									 "month.may",
									 "month.jun",
									 "month.jul",
									 "month.aug",
									 "month.sep",
									 "month.oct",
									 "month.nov",
									 "month.dec" };
	
	/**
	 * method take time frame period minutes or hours or days or weeks or months
	 * and the number of units (ie the number of minutes/hours.etc)
	 * 
	 * and return the from date and to date, ending now
	 */
	private TimeFrameParametersASD calculateDateFromLastXUnits(int units,int timePeriod, String minSummaryLevel)

	{
		// get the to date
		Date toDate = new Date();
		Date fromDate = new Date(toDate.getTime());

		//get the from date.		
		Calendar cal = new GregorianCalendar();
		cal.setTime(fromDate);

		//timePeriods are minutes(zero)
		//hours(1)
		//days(2)
		//weeks(3)
		//months(4)
		//calculate the date time based on timpPeriod		
		switch (timePeriod) {
			case 0:
				// Subtracting from a single field relies on the lenient GregorianCalendar to roll
				// over. For example, minute 5 minus 10 gives -5, which becomes minute 55 of the
				// previous hour. A timePeriod outside 0 to 4 leaves from equal to to.
				cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE) - units);
				break;		
			case 1:
				cal.set(Calendar.HOUR_OF_DAY,cal.get(Calendar.HOUR_OF_DAY) - units);
				break;
			case 2:
				cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH) - units);
				break;
			case 3:
				cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH) - (units*7));
				break;
			case 4:
				cal.set(Calendar.MONTH,cal.get(Calendar.MONTH) - units);
				break;
		}
				
		long lngFromDate = cal.getTimeInMillis();
		
		// The to time is the same instant as toDate; going through the calendar does not change
		// it.
		cal.setTime(toDate);

		long lngToDate = cal.getTimeInMillis();
		
		
		return calculateTime(lngFromDate, lngToDate, minSummaryLevel, 0);
	}
	
	/**
	 * 
	 * a value for display dates.
	 * 
	 * @param fromDate
	 * @param toDate
	 * @param res
	 * @return
	 */
	private String createRangeDateString(Date fromDate, Date toDate, Resource res, User usr,String summaryLevel){
		Calendar cal = new GregorianCalendar(getTimeZone(usr,summaryLevel));
		cal.setTimeInMillis(fromDate.getTime());
		// The month index from Calendar (0 to 11) selects the resource key from arrStrMonth. Hour
		// and minute are zero-padded, and seconds are added only for STS levels.
		String strFrom = res.get(arrStrMonth[cal.get(Calendar.MONTH)]) + " " +     
		cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR) + " "
		 + _format2Places(cal.get(Calendar.HOUR_OF_DAY))+":"+ _format2Places(cal.get(Calendar.MINUTE));
		 if (isSTS(summaryLevel)) {
			strFrom +=":"+  _format2Places(cal.get(Calendar.SECOND));
		}
		cal.setTimeInMillis(toDate.getTime());
		String strTo = res.get(arrStrMonth[cal.get(Calendar.MONTH)]) + " " +     
		cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR) + " "
		 + _format2Places(cal.get(Calendar.HOUR_OF_DAY))+":"+ _format2Places(cal.get(Calendar.MINUTE));
		 if (isSTS(summaryLevel)) {
			strTo +=":"+  _format2Places(cal.get(Calendar.SECOND));
		}
		return strFrom + " " + res.get("timeFrame.to") + " "             
		+ strTo;
	}
	
	private boolean isSTS(String summaryLevel)
	{
		// Only S, U, V and X are treated as STS; a null summaryLevel is not.
		if(summaryLevel == null || !summaryLevel.equals(S_SUMMARY_LEVEL) && !summaryLevel.equals("U") && !summaryLevel.equals("V") && !summaryLevel.equals("X"))
			return false;		
		return true;
	}

	private String _format2Places(int intValue){
		String tmpInt = new Integer(intValue).toString();
		// Pads only single-digit non-negative values: 9 becomes "09" and 12 stays "12".
		return intValue>9?tmpInt:"0"+tmpInt;
	}

	/**
	 * Clears both the T key and the S key built by _getLayoutKey. The "LIFERAY_SHARED_" prefix and
	 * the "_S" suffix must stay in step with that method.
	 */
	public static void resetTimeParametersOnSession(HttpSession session, String layoutId) {
		try {
			_setLiferaySessionTimeFrameParamsWithNull(session, layoutId);		
		} catch (Exception e) {
			m_logger.error(e.toString(),e);
		}
	}

	/**
	 * 
	 * method to get the timeframe parameters when the page loads or the 
	 * portlet call this method.
	 * 
	 * @param req - the PortletRequest- renderRequest or ActionRequest
	 * @param res - the Resource used for the displayed date strings
	 * @param usr - the User - usually call to the <code>getUser()</code> method 
	 * @param minSummaryLevel - the minSummaryLevel 
	 * @param updateOrGetSessionParameters - if set to true - use the session values when present and store
	 * newly calculated values in the session - else always recalculate from the preferences
	 * 
	 * @return the calculated TimeFrameParametersASD or NULL in failure
	 */
	@SuppressWarnings("deprecation")
	public TimeFrameParametersASD updateTimeParametersPortlet (PortletRequest req, 
			Resource res, User usr, String minSummaryLevel, boolean updateOrGetSessionParameters){
		try {
			Boolean isCalculated = false;
			TimeFrameParametersASD timeFrameObjectS = null;
			TimeFrameParametersASD timeFrameObjectT = null;
			PortletPreferences pref = req.getPreferences();
			int units = 1;
			int timePeriod = 2;
			long lngFromDate = 0;
			long lngToDate = 0;
			String rdValue = "rdLast"; 
			long offset = 0;
			
			//get hourTimeParametersString from portlet preferences.
			String hourTimeParametersString = pref.getValue(TimeFrameConst.HOURTIMEFRAMEPARAMETERSSTRING, "");
			
			//get time Frame Parameters form session.
			timeFrameObjectS = _getLiferaySessionTimeFrameParams (req, S_SUMMARY_LEVEL);
			timeFrameObjectT = _getLiferaySessionTimeFrameParams(req, T_SUMMARY_LEVEL);
			
			// if somethimg is null --> we need to calculate for the first time the "from to" according to previos session or preferencese value.
			// if update is false --> we need to calculate the "from to" according to the preferencese value.
			if ( timeFrameObjectS == null || timeFrameObjectT == null || !updateOrGetSessionParameters ) {
			
				
				//if empty - that means the first time the program called - set the default 
				//
				if(hourTimeParametersString.length()!=0) {
					//call the constructor with the string from preferences
					isCalculated = true;
					timeFrameObjectS = new TimeFrameParametersASD(hourTimeParametersString);
					timeFrameObjectT = new TimeFrameParametersASD(hourTimeParametersString);
					rdValue	 = timeFrameObjectT.getRadioValue();
					if(rdValue.equals("rdLast")) {
						units = timeFrameObjectT.getUnits();
						timePeriod = timeFrameObjectT.getTimePeriod();
						// In rdLast mode the objects parsed from the preferences are replaced by a
						// window that ends now. Only their units and time period are kept.
						timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod,S_SUMMARY_LEVEL);
						timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod,T_SUMMARY_LEVEL);
						}
					else {//rfFrom
						isCalculated = true;
						// In range mode, units and timePeriod keep their defaults of 1 and 2, and
						// those values are written onto both objects below.
						lngFromDate = timeFrameObjectT.getFromDate().getTime();			
						lngToDate 	= timeFrameObjectT.getToDate().getTime();
						offset		= timeFrameObjectT.getFPoffset();
						timeFrameObjectT = calculateTime(lngFromDate, lngToDate,T_SUMMARY_LEVEL , offset);
						
						lngFromDate = timeFrameObjectS.getFromDate().getTime();			
						lngToDate 	= timeFrameObjectS.getToDate().getTime();
						timeFrameObjectS = calculateTime(lngFromDate, lngToDate,S_SUMMARY_LEVEL , offset);
					}
				} else { //default values
					isCalculated = true;
					units = 1;
					timePeriod = 2;
					timeFrameObjectT = calculateDateFromLastXUnits (units, timePeriod,T_SUMMARY_LEVEL);					
					timeFrameObjectS = calculateDateFromLastXUnits (units, timePeriod,S_SUMMARY_LEVEL);
				}
			}
			
			//save after calculation to the session
			if (isCalculated) {
				// When both session objects already existed and updateOrGetSessionParameters was
				// true, nothing is recalculated, so an rdLast window keeps the end time it had
				// when it was stored instead of ending now.
				timeFrameObjectS.setRadioValue(rdValue);				
				timeFrameObjectS.setUnits(units);
				timeFrameObjectS.setTimePeriod(timePeriod);

				timeFrameObjectT.setRadioValue(rdValue);				
				timeFrameObjectT.setUnits(units);
				timeFrameObjectT.setTimePeriod(timePeriod);
				
				if (updateOrGetSessionParameters) {				
					_setLiferaySessionTimeFrameParams(req, timeFrameObjectS, S_SUMMARY_LEVEL);
					_setLiferaySessionTimeFrameParams(req,timeFrameObjectT, T_SUMMARY_LEVEL);
				}					
			}
				
			//update the preferences 
			saveTimeFrameParametersToPref( pref, timeFrameObjectS,timeFrameObjectT, minSummaryLevel, res, usr);
			// A null minSummaryLevel returns the T object, as the preference save keeps T for it.
			if(isSTS(minSummaryLevel))
				return timeFrameObjectS;				
			return timeFrameObjectT;
				
		} catch (Exception e) {
			m_logger.error(e.toString(),e);
		}
		return null;
	}
	
	/**
	 * Exceptions, including any from pref.store(), propagate to updateTimeParametersPortlet, which
	 * then returns null.
	 */
	private void saveTimeFrameParametersToPref(PortletPreferences pref,	TimeFrameParametersASD timeFrameObjectS, TimeFrameParametersASD timeFrameObjectT, String minSummaryLevel, Resource res, User usr) throws Exception{
		
		TimeFrameParametersASD timeFrameObject = null;
		// Only exactly "S" selects the S object. U, V and X count as STS in isSTS but save the T
		// object here.
		if (minSummaryLevel != null && minSummaryLevel.equals(S_SUMMARY_LEVEL)) {
			timeFrameObject = timeFrameObjectS;
		} else {
			timeFrameObject = timeFrameObjectT;
		}		
		
		// "from" and "to" are formatted in the JVM default time zone, while timeFrameLocalString
		// uses the zone from getTimeZone.
		SimpleDateFormat sDFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String from  = sDFormat.format(timeFrameObject.getFromDate());
		String to = sDFormat.format(timeFrameObject.getToDate());
		Long offset = timeFrameObject.getFPoffset();
		pref.setValue(TimeFrameConst.HOURTIMEFRAMEPARAMETERSSTRING, timeFrameObject.toString());
		
		pref.setValue(TimeFrameConst.FROM, from);	
		pref.setValue(TimeFrameConst.TO, to);
		pref.setValue("offset", offset.toString());
		
		pref.setValue(TimeFrameConst.TIMEPERIOD, String.valueOf(timeFrameObject.getTimePeriod()));			
		pref.setValue(TimeFrameConst.UNIT, String.valueOf(timeFrameObject.getUnits()));			
		pref.setValue(TimeFrameConst.SUMMERYLEVEL, timeFrameObject.getSummaryLevel());
		pref.setValue(TimeFrameConst.RADIOVALUE, timeFrameObject.getRadioValue());
		pref.setValue(TimeFrameConst.TIMEFRAMELOCALSTRING, createRangeDateString(timeFrameObject.getFromDate(),timeFrameObject.getToDate(),res, usr, timeFrameObject.getSummaryLevel()));
		//store
		pref.store();	
	}	
	
	/**
	 * this method checks if the <code>timeFrameObject</code> is empty - if so - it
	 * uses the default of the last 1 day (units = 1, timePeriod = days, rdLast).
	 * otherwise it calculates the from & to dates from the given object.
	 * the calculated S and T objects are stored in the session.
	 * 
	 * @param timeFrameObject
	 * @param req
	 * @param res
	 * @param usr
	 * @return the calculated S object
	 */
	public TimeFrameParametersASD setTimeParameters (TimeFrameParametersASD timeFrameObject, PortletRequest req, Resource res, User usr){ 
		TimeFrameParametersASD timeFrameObjectS = new TimeFrameParametersASD();
		TimeFrameParametersASD timeFrameObjectT = new TimeFrameParametersASD();
		int units = 0;
		int timePeriod = 0;
		long lngFromDate = 0;
		long lngToDate = 0;
		
		/* 
		 * check if hour object isEmpty
		 * 
		 */
		String rdValue = "rdLast"; 
		// timeFrameObject must not be null. An empty object falls back to the last 1 day.
		if(!timeFrameObject.isEmpty()){
			 rdValue = timeFrameObject.getRadioValue(); 

			if (rdValue.equals("rdLast")) {
				units = timeFrameObject.getUnits();
				timePeriod = timeFrameObject.getTimePeriod();
				
				timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod,T_SUMMARY_LEVEL);
				timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod,S_SUMMARY_LEVEL);				
				
			} else {
				// For a range, units and timePeriod stay 0, and that 0 is stored on both objects.
				lngFromDate = timeFrameObject.getFromDate().getTime();			
				lngToDate 	= timeFrameObject.getToDate().getTime();
				long offset = timeFrameObject.getFPoffset();

				timeFrameObjectT = calculateTime(lngFromDate, lngToDate,T_SUMMARY_LEVEL , offset);
				
				//in TimeRange - there is no difference between T & S
				lngFromDate = timeFrameObject.getFromDate().getTime();			
				lngToDate 	= timeFrameObject.getToDate().getTime();
				
				timeFrameObjectS = calculateTime(lngFromDate, lngToDate,S_SUMMARY_LEVEL , offset);				
			}
		} else {
			units = 1;
			timePeriod = 2;
			timeFrameObjectT= calculateDateFromLastXUnits (units, timePeriod,T_SUMMARY_LEVEL);
			timeFrameObjectS= calculateDateFromLastXUnits(units, timePeriod,S_SUMMARY_LEVEL);
		}
		
		timeFrameObjectS.setRadioValue(rdValue);				
		timeFrameObjectS.setUnits(units);
		timeFrameObjectS.setTimePeriod(timePeriod);				

		// Both objects are always written to the session, even when they come from the default.
		_setLiferaySessionTimeFrameParams(req, timeFrameObjectS, S_SUMMARY_LEVEL);		
		
		timeFrameObjectT.setRadioValue(rdValue);				
		timeFrameObjectT.setUnits(units);
		timeFrameObjectT.setTimePeriod(timePeriod);				
		_setLiferaySessionTimeFrameParams(req, timeFrameObjectT, T_SUMMARY_LEVEL);		
		
		return timeFrameObjectS;
	}


	private  String _getLayoutKey(PortletRequest portletRequest) {
		Layout portletLayout = (Layout) portletRequest.getAttribute("LAYOUT");
		// Requests without a LAYOUT attribute all share the key "LIFERAY_SHARED_0".
		long layoutID = (portletLayout != null) ? portletLayout.getLayoutId() : 0;
		
		return Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutID;
	}	
	
	
	private  TimeFrameParametersASD _getLiferaySessionTimeFrameParams (PortletRequest portletRequest, String summaryLevel) {	
		
		String keySuffix = "";
		// Any level other than "S" maps to the unsuffixed key, so it reads and writes the T entry.
		if(summaryLevel.equals(S_SUMMARY_LEVEL)){
			keySuffix = "_"+S_SUMMARY_LEVEL;
		}
		PortletSession ps = portletRequest.getPortletSession();
		TimeFrameParametersASD timeFrameObject = null;
		Object o = ps.getAttribute(_getLayoutKey(portletRequest)+ keySuffix, PortletSession.APPLICATION_SCOPE);	  	
		if (o!= null) {
			// The stored attribute is a TimeFrameParametersASD, so its toString() output must be
			// parseable by the string constructor for this round trip to work.
			timeFrameObject = new TimeFrameParametersASD(o.toString());
		}
		return timeFrameObject;
	}		
	
	private  void _setLiferaySessionTimeFrameParams (PortletRequest portletRequest, TimeFrameParametersASD timeFrameObject, String summaryLevel) {
		String keySuffix = "";
		if(summaryLevel.equals(S_SUMMARY_LEVEL)){
			keySuffix = "_"+S_SUMMARY_LEVEL;
		}
	
		PortletSession ps = portletRequest.getPortletSession();
		ps.setAttribute(_getLayoutKey(portletRequest) + keySuffix, timeFrameObject, PortletSession.APPLICATION_SCOPE);
	}
	
	private  static void _setLiferaySessionTimeFrameParamsWithNull (HttpSession session, String layoutId) {
		session.setAttribute(Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutId, null);
		session.setAttribute(Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutId + "_"+S_SUMMARY_LEVEL, null);
	}
	

	/**
	 * get the TimeZone for the time frame
	 * 
	 * if its STS or T or H or G - return the time zone of the user
	 * otherwise return GMT
	 * if the summary level is unknown - return the time zone of the user
	 * 
	 * @param usr
	 * @param _summaryLevel
	 * @return
	 */
	public TimeZone getTimeZone(User usr, String _summaryLevel) {
		try {
			// valueOf throws on a null or unknown name, and the catch then falls back to the
			// user's time zone.
			SummaryLevels.SummaryLevel summaryLevel = SummaryLevels.SummaryLevel.valueOf(_summaryLevel);
			if( SummaryLevels.isSTS(summaryLevel) || summaryLevel == SummaryLevels.SummaryLevel.T ||
					summaryLevel == SummaryLevels.SummaryLevel.H ||  summaryLevel == SummaryLevels.SummaryLevel.G )
				return usr.getTimeZone();
			return TimeZone.getTimeZone("GMT");
		}
		catch ( Exception e ) {
			return usr.getTimeZone();
		}
	}


}
