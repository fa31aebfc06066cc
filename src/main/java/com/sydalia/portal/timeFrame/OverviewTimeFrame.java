/*
 * Works out the time frame an overview portlet shows, and keeps it in the portlet session, in the
 * portlet preferences and in the object it returns. A frame is either the last N minutes, hours,
 * days, weeks or months ending now ("rdLast"), or a single saved date with an offset. Each frame
 * is built twice, once at the S summary level and once at the T level. updateTimeParametersPortlet
 * and setTimeParameters both build through calculateDateFromLastXUnits or calculateTime, set the
 * radio value, units and period on both objects, and write them under a per-layout session key
 * that resetTimeParametersOnSession clears. The preferences also get a readable range string from
 * createRangeDateString, printed in the zone that getTimeZone picks.
 */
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

public class OverviewTimeFrame {
	protected static final Logger m_logger = Logger.getLogger(TimeFrame.class.getName());	
	/**
	 * These codes go into each built object's summary level; isSTS counts S as one of its codes
	 * but not T.
	 */
	public static final String T_SUMMARY_LEVEL = "T" ;
	public static final String S_SUMMARY_LEVEL = "S" ;
  
	//builds a time frame object for the given start date and offset
	private OverviewTimeFrameParametersASD calculateTime(long lngRawFromDate, long lngRawToDate, String minSummaryLevel, long offset) {
		// The result carries the from date, the offset and the given summary level; callers then
		// set the radio value, units and time period.
		OverviewTimeFrameParametersASD timeFrameObject = new OverviewTimeFrameParametersASD();
		timeFrameObject.setFPoffset(offset) ;
		timeFrameObject.setSummaryLevel(minSummaryLevel) ;
		timeFrameObject.setDate(new Date(lngRawFromDate)) ;
		return timeFrameObject;
	}

	/**
	 * Resource keys for month names, indexed by Calendar.MONTH, which runs from 0 for January to
	 * 11, so the array needs twelve entries in calendar order.
	 */
	private String[] arrStrMonth = {"month.jan", "month.feb", "month.mar", "month.apr", "month.may", "month.jun", "month.jul", 
			  "month.aug", "month.sep", "month.oct", "month.nov", "month.dec"} ;
	
	
	/**
	 * Moves a lenient GregorianCalendar back from now by the given number of units; a field set
	 * out of range rolls into the next larger field. For example, on the 3rd of a month, days with
	 * units 5 sets day -2, which resolves to five days earlier in the previous month. A timePeriod
	 * outside 0 to 4 changes nothing, so the frame starts now.
	 */
	private OverviewTimeFrameParametersASD calculateDateFromLastXUnits(int units, int timePeriod, String minSummaryLevel)
	{
		Date toDate = new Date();
		Date fromDate = new Date(toDate.getTime());
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(fromDate);
		
		switch(timePeriod)
		{
			case 0: // minutes
				cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - units);
				break;
			case 1: // hours
				cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) - units);
				break;
			case 2: // days
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - units);
				break;
			case 3: // weeks
				// Weeks are counted as 7 * units days, so units 2 moves the start back 14 days.
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 7 * (units));
				break;
			case 4: // months
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - units);	
		}	
		// The start millis are read before cal is reset to toDate, because the reset would
		// overwrite them.
		long lngFromDate = cal.getTimeInMillis();
		cal.setTime(toDate);
		long lngToDate = cal.getTimeInMillis();
		
		// A last-x-units frame always gets offset 0.
		return calculateTime(lngFromDate, lngToDate, minSummaryLevel,0);
	}
  
	/**
	 * Prints both ends as "<month> <day>, <year> HH:mm", adds ":ss" when the level passes isSTS,
	 * and joins them with the "timeFrame.to" resource text. Day and year are not padded but hours
	 * and minutes are, so 9:05 prints as "09:05". The calendar uses the zone chosen by getTimeZone
	 * for this summary level.
	 */
	private String createRangeDateString(Date fromDate, Date toDate, Resource res, User usr, String summaryLevel) {
		Calendar cal = new GregorianCalendar(getTimeZone(usr, summaryLevel));
		cal.setTimeInMillis(fromDate.getTime());
		
		String strFrom = res.get(arrStrMonth[cal.get(Calendar.MONTH)]) + " " +
						 cal.get(Calendar.DAY_OF_MONTH) + ", " +
						 cal.get(Calendar.YEAR) + " " + 
						 _format2Places(cal.get(Calendar.HOUR_OF_DAY)) + ":" +
						 _format2Places(cal.get(Calendar.MINUTE));

		if (isSTS(summaryLevel))
			strFrom = strFrom + ":" + 
					  _format2Places(cal.get(Calendar.SECOND)); 

		cal.setTimeInMillis(toDate.getTime());
		
		String strTo = res.get(arrStrMonth[cal.get(Calendar.MONTH)]) + " " +
					   cal.get(Calendar.DAY_OF_MONTH) + ", " +
					   cal.get(Calendar.YEAR) + " " + 
					   _format2Places(cal.get(Calendar.HOUR_OF_DAY)) + ":" +
					   _format2Places(cal.get(Calendar.MINUTE)); 

		if (isSTS(summaryLevel))
			strTo = strTo + ":" + 
					_format2Places(cal.get(Calendar.SECOND)); 

		return  strFrom + " " + 
				res.get("timeFrame.to") + " " +
				strTo ;
	}
	
	/**
	 * A null summaryLevel is not STS.
	 */
	private boolean isSTS(String summaryLevel) {
		// Only S, U, V and X count; T and any other code do not.
		if (summaryLevel != null && (summaryLevel.equals(S_SUMMARY_LEVEL) ||
			summaryLevel.equals("U") ||
			summaryLevel.equals("V") ||
			summaryLevel.equals("X"))) {
			
			return true;	
		}
		else
			return false;	
	}
	
	private String _format2Places(int intValue)
	{
		// Pads to two digits, so 7 gives "07" and 12 stays "12"; the callers only pass Calendar
		// fields, which are never negative.
		String tmpInt = new Integer(intValue).toString();
		return (intValue > 9) ? tmpInt : "0" + tmpInt;
	}
	
	//sets the values of the parameters to null
	public static void resetTimeParametersOnSession(HttpSession session,String layoutId )
	{
		try
		{
			// Any exception, for example from an invalidated session, is logged and not passed to
			// the caller.
			_setLiferaySessionTimeFrameParamsWithNull(session, layoutId);
		}
		catch (Exception e) {
			m_logger.error(e.toString(),e);
		}
	}
	
	//returns the current timeFrameObject, if there is no data about timeFrame it is created
	public OverviewTimeFrameParametersASD updateTimeParametersPortlet(PortletRequest req, Resource res, User usr, String minSummaryLevel, boolean updateOrGetSessionParameters){
		// Session objects are reused only when both exist and updateOrGetSessionParameters is
		// true. Otherwise they are rebuilt from the preferences string, or default to the last 1
		// day. Any exception returns null.
		try{
			// Set on every path that rebuilds the objects. It stays false only when both session
			// objects are reused, and in that case nothing is written back to the session.
			Boolean isCalculated = false;
			OverviewTimeFrameParametersASD timeFrameObjectS = null ;
			OverviewTimeFrameParametersASD timeFrameObjectT = null ;
			PortletPreferences pref = req.getPreferences();
			// Defaults 1 and 2 mean the last one day. The dated branch never reads units or
			// period, so these defaults are also what it stores on the objects.
			int units = 1;
			int timePeriod = 2;
			long lngFromDate = 0l;
			long lngToDate = 0l;
			long offset = 0;
			String rdValue = "rdLast";
			
	        String overviewTimeParametersString= pref.getValue(TimeFrameConst.OVERVIEWTIMEFRAMEPARAMETERSSTRING,""); 
			// Both reads use the same layout key, so S and T are parsed from the same stored
			// object.
			timeFrameObjectS = _getLiferaySessionTimeFrameParams(req, S_SUMMARY_LEVEL);
			timeFrameObjectT = _getLiferaySessionTimeFrameParams(req, T_SUMMARY_LEVEL) ;
	        
	        if (timeFrameObjectS == null || timeFrameObjectT == null ||	!updateOrGetSessionParameters ) { 
	        	if (overviewTimeParametersString.length() != 0)
	        	{
	        		isCalculated = true; 
	        		timeFrameObjectS= new OverviewTimeFrameParametersASD(overviewTimeParametersString);
	        		timeFrameObjectT= new OverviewTimeFrameParametersASD(overviewTimeParametersString);
	        		// A stored string with no radio value leaves rdValue null; equals then throws,
	        		// and the method returns null.
	        		rdValue = timeFrameObjectT.getRadioValue() ;
	        		if (rdValue.equals("rdLast")) {
						units = timeFrameObjectT.getUnits() ;
						timePeriod = timeFrameObjectT.getTimePeriod() ;
						// A stored rdLast frame is recalculated so that it ends now, not at the
						// time it was saved.
						timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod , S_SUMMARY_LEVEL);
						timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod, T_SUMMARY_LEVEL);
	        		}
	        		else {
	        			isCalculated = true;
	        			offset = timeFrameObjectT.getFPoffset(); 
	        			// Both ends use the saved date; calculateTime only keeps the from value.
	        			lngFromDate = timeFrameObjectT.getDate().getTime() ;
	        			lngToDate = timeFrameObjectT.getDate().getTime();
	        			timeFrameObjectT = calculateTime(lngFromDate,lngToDate,T_SUMMARY_LEVEL,offset);
	        			
	        			lngFromDate = timeFrameObjectS.getDate().getTime() ;
	        			lngToDate = timeFrameObjectS.getDate().getTime();
	        			timeFrameObjectS = calculateTime(lngFromDate,lngToDate,S_SUMMARY_LEVEL,offset);
	        		}
	        	}
	        	else{
	        		isCalculated = true;
	        		units = 1 ;
	        		timePeriod = 2;
	        		timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod ,T_SUMMARY_LEVEL);
					timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod , S_SUMMARY_LEVEL);
	        	}

	        }
	        if (isCalculated){
	        	timeFrameObjectS.setRadioValue(rdValue);
				timeFrameObjectS.setUnits(units) ;
				timeFrameObjectS.setTimePeriod(timePeriod) ;
				
				timeFrameObjectT.setRadioValue(rdValue);
				timeFrameObjectT.setUnits(units);
				timeFrameObjectT.setTimePeriod(timePeriod) ;
				  		
				if (updateOrGetSessionParameters){
					_setLiferaySessionTimeFrameParams(req, timeFrameObjectS, S_SUMMARY_LEVEL);
					_setLiferaySessionTimeFrameParams(req, timeFrameObjectT, T_SUMMARY_LEVEL);
				}
			}
	        // Runs on every path, including when the session objects are reused, so the
	        // preferences are rewritten and stored on each call.
	        saveTimeFrameParametersToPref(pref , timeFrameObjectS, timeFrameObjectT, minSummaryLevel, res, usr);
	        // Returns S for S, U, V and X; for any other level, null included, it returns T.
	        if (isSTS(minSummaryLevel))
				return timeFrameObjectS;
			else
				return timeFrameObjectT;
		
	} catch (Exception e) {
		m_logger.error(e.toString(),e);
		return null;
	}
 }
	//save timeFrame parameters
	private void saveTimeFrameParametersToPref(PortletPreferences pref, OverviewTimeFrameParametersASD timeFrameObjectS,
			OverviewTimeFrameParametersASD timeFrameObjectT, String minSummaryLevel, Resource res, User usr) throws Exception {
		OverviewTimeFrameParametersASD timeFrameObject = null;
		// Only "S" picks the S object here, while the caller's return uses isSTS. So for U, V or X
		// the stored object is T while the returned one is S.
		if (minSummaryLevel != null && minSummaryLevel.equals(S_SUMMARY_LEVEL))
			timeFrameObject = timeFrameObjectS;
		else
			timeFrameObject = timeFrameObjectT;
		
		// SimpleDateFormat uses the JVM default time zone, not the zone from getTimeZone that the
		// range string uses.
		SimpleDateFormat sDFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long offset = timeFrameObject.getFPoffset();		
		String date = sDFormat.format(timeFrameObject.getDate());

		// The whole object in serialized form; updateTimeParametersPortlet reads it back with the
		// string constructor on a later call.
		pref.setValue(TimeFrameConst.OVERVIEWTIMEFRAMEPARAMETERSSTRING, timeFrameObject.toString());
		
		pref.setValue("date", date);
		pref.setValue("offset", offset.toString());
		pref.setValue(TimeFrameConst.TIMEPERIOD, String.valueOf(timeFrameObject.getTimePeriod())) ;
		pref.setValue(TimeFrameConst.UNIT, String.valueOf(timeFrameObject.getUnits())) ;
		pref.setValue(TimeFrameConst.SUMMERYLEVEL, timeFrameObject.getSummaryLevel());
		pref.setValue(TimeFrameConst.RADIOVALUE, timeFrameObject.getRadioValue());
		// A last-x-units frame ends now; a frame set from a date starts and ends on that date.
		Date toDate = "rdLast".equals(timeFrameObject.getRadioValue()) ? new Date() : timeFrameObject.getDate();
		pref.setValue(TimeFrameConst.TIMEFRAMELOCALSTRING, createRangeDateString(timeFrameObject.getDate(), toDate, 
										       res, usr, timeFrameObject.getSummaryLevel()));
		
		// store persists all the setValue calls above at once. Its exceptions reach
		// updateTimeParametersPortlet, which logs them and returns null.
		pref.store();
	}

	//set time parameters in time frame object  
	public OverviewTimeFrameParametersASD setTimeParameters(OverviewTimeFrameParametersASD timeFrameObject, PortletRequest req,
															Resource res, User usr){
		// Rebuilds the frame from the given object. If isEmpty reports a missing field, it falls
		// back to the last one day.
		OverviewTimeFrameParametersASD timeFrameObjectS = new OverviewTimeFrameParametersASD();
		OverviewTimeFrameParametersASD timeFrameObjectT = new OverviewTimeFrameParametersASD();
		
		int units = 0;
		int timePeriod = 0;
		long lngDate = 0l;
		
		String rdValue = "rdLast";
		
		if (!timeFrameObject.isEmpty()){
			rdValue = timeFrameObject.getRadioValue();
			if (rdValue.equals("rdLast")){
				units = timeFrameObject.getUnits();
				timePeriod = timeFrameObject.getTimePeriod();
				timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod, T_SUMMARY_LEVEL);
				timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod, S_SUMMARY_LEVEL);
			}
			else {
				// The saved date serves as both ends; the offset is carried over unchanged to both
				// objects.
				lngDate = timeFrameObject.getDate().getTime();
				long offset = timeFrameObject.getFPoffset();
				timeFrameObjectT = calculateTime(lngDate,lngDate,T_SUMMARY_LEVEL, offset);
				lngDate = timeFrameObject.getDate().getTime();
				timeFrameObjectS = calculateTime(lngDate,lngDate,S_SUMMARY_LEVEL, offset);
			}
		}
		else {
			units = 1;
			timePeriod = 2;
			timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod, T_SUMMARY_LEVEL);
			timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod, S_SUMMARY_LEVEL);
		}
		
		timeFrameObjectS.setRadioValue(rdValue);
		timeFrameObjectS.setUnits(units) ;
		timeFrameObjectS.setTimePeriod(timePeriod) ;
		// S is written first, then T under the same key, so the session ends up holding the T
		// object while the S object is returned.
		_setLiferaySessionTimeFrameParams(req, timeFrameObjectS, S_SUMMARY_LEVEL);
		  		
		timeFrameObjectT.setRadioValue(rdValue);
		timeFrameObjectT.setUnits(units);
		timeFrameObjectT.setTimePeriod(timePeriod) ;
		_setLiferaySessionTimeFrameParams(req, timeFrameObjectT, T_SUMMARY_LEVEL);
		
		return timeFrameObjectS;
    }

	//session key for the current layout
	private String _getLayoutKey(PortletRequest portletRequest) {
		// The layout comes from the request attribute "LAYOUT". Without it the id is 0, so all
		// such requests share one key.
		Layout portletLayout =
			(Layout)portletRequest.getAttribute(
				"LAYOUT");
		
		long layoutID = portletLayout == null? 0 : portletLayout.getLayoutId();
		return Util.STR_LIFERAY_SHARED_ATRR_PREFIX + (layoutID);
	}

	//read timeFrame data from session to timeFrameObject
	private OverviewTimeFrameParametersASD _getLiferaySessionTimeFrameParams(
			PortletRequest portletRequest, String summaryLevel) {
		// The key is the layout key plus "O"; summaryLevel does not take part in it.
		String keySuffix = "O";
		
		PortletSession ps = portletRequest.getPortletSession();
		OverviewTimeFrameParametersASD timeFrameObject = null;
		Object o = ps.getAttribute(_getLayoutKey(portletRequest) + keySuffix, PortletSession.APPLICATION_SCOPE);
		if (o != null){
			// The object is rebuilt from its toString text, so the caller gets a new object, and
			// changes to it reach the session only when written back.
			timeFrameObject = new OverviewTimeFrameParametersASD(o.toString());
		}
		return timeFrameObject;
	}

	//save timeFrame data to session from timeFrameObject
	private void _setLiferaySessionTimeFrameParams(
			PortletRequest portletRequest,
			OverviewTimeFrameParametersASD timeFrameObject, String summaryLevel) {
		String keySuffix = "O";

		PortletSession ps = portletRequest.getPortletSession();
		ps.setAttribute(_getLayoutKey(portletRequest)  + keySuffix, timeFrameObject, PortletSession.APPLICATION_SCOPE);

		
	}

	//sets keys to null 
	private static void _setLiferaySessionTimeFrameParamsWithNull(
			HttpSession session,String layoutId) {
	
		// Clears both the bare prefix key and the "O" key. Portlet APPLICATION_SCOPE attributes
		// share the HttpSession namespace, so this clears what _setLiferaySessionTimeFrameParams
		// wrote when layoutId matches the layout id text.
		session.setAttribute(Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutId, null);
		session.setAttribute(Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutId + "O", null);
		
	}

	//time zone for the user and summary level
	public TimeZone getTimeZone(User usr, String _summaryLevel) {
		try {
			// valueOf throws on a null or unknown name, and the catch then falls back to the
			// user's zone.
			SummaryLevels.SummaryLevel summaryLevel = SummaryLevels.SummaryLevel.valueOf(_summaryLevel);

			// STS levels and T, H and G use the user's zone; any other enum constant gets GMT.
			if (SummaryLevels.isSTS(summaryLevel) || summaryLevel == SummaryLevels.SummaryLevel.T ||
					summaryLevel == SummaryLevels.SummaryLevel.H || summaryLevel == SummaryLevels.SummaryLevel.G) {
				return usr.getTimeZone();
			}
			else {
				return TimeZone.getTimeZone("GMT");
			}														
		}
		catch (Exception e) {
			return usr.getTimeZone();
		}
	}
}
