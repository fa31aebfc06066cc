package com.sydalia.portal.timeFrame;

import com.liferay.portal.model.Layout;
import com.sydalia.portal.shared.Resource;
import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.constants.TimeFrameConst;
import com.sydalia.portal.shared.general.User;
import com.sydalia.ux.timeFrame.SummaryLevels;
import com.sydalia.ux.timeFrame.service.TimeFrameService;
import com.sydalia.ux.timeFrame.service.TimeFrameServiceResponse;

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

/** this class holds all the TimeFrame functionality. It allow to save to session, preferences, convert from string and object */
public class TimeFrame {
	protected static final Logger m_logger = Logger.getLogger(TimeFrame.class.getName());
	public static final String T_SUMMARY_LEVEL = "T";
	public static final String S_SUMMARY_LEVEL = "S";
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~
	private TimeFrameParametersASD calculateTime(long lngRawFromDate, long lngRawToDate, String minSummaryLevel){
		// The service may adjust both bounds and the summary level. The returned object carries
		// only those three values, so callers set the radio value, units and time period
		// afterwards.
		TimeFrameService timeFrameService = new TimeFrameService();
		TimeFrameServiceResponse timeFrameServiceResponse = 
				timeFrameService.getTimeFrame(lngRawFromDate ,lngRawToDate, "", "", minSummaryLevel, true , 0L);
		
		TimeFrameParametersASD timeFrameObject = new TimeFrameParametersASD();
		
		//Set the time frame object with the data from the results of calculation
		timeFrameObject.setSummaryLevel(timeFrameServiceResponse.getSummaryLevel());
		timeFrameObject.setFromDate(new Date(timeFrameServiceResponse.getFromTime() ));
		timeFrameObject.setToDate(new Date(timeFrameServiceResponse.getToTime() ));
		
		return timeFrameObject;
	}
	
	private String[] arrStrMonth={"month.jan","month.feb","month.mar","month.apr","month.may","month.jun",
			 "month.jul","month.aug","month.sep","month.oct","month.nov","month.dec"};
	
	private TimeFrameParametersASD calculateDateFromLastXUnits(int units, int timePeriod, String minSummaryLevel){
		Date toDate = new Date();
		Date fromDate = new Date(toDate.getTime());
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(fromDate);
		
		//Time period: 0 minutes, 1 hours, 2 days, 3 weeks, 4 months
		switch(timePeriod)
		{
		case 0:
		  cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - units);
		  break;
		case 1:	
		  cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) -units );
		  break;
		case 2:
		  cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - units);
		  break;
		case 3:	
		  cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - (units * 7) );
		  break;
		case 4:
		  cal.set(Calendar.MONTH, (cal.get(Calendar.MONTH) - units));
		  break;
		}
		long lngFromDate = cal.getTimeInMillis();
		cal.setTime(toDate);
		// The to time is always the current time passed in as toDate; only the from time is
		// shifted.
		long lngToDate = cal.getTimeInMillis();
		
		return calculateTime(lngFromDate, lngToDate, minSummaryLevel);
	}
	
	private String createRangeDateString(Date fromDate, Date toDate, Resource res, User usr, String summaryLevel){
		Calendar cal = new GregorianCalendar(getTimeZone(usr, summaryLevel));

		cal.setTimeInMillis(fromDate.getTime());
		// The month name comes from the resource key for Calendar.MONTH (0–11). The format is
		// "<month> d, yyyy HH:mm", with ":ss" appended for second-based levels. Both ends are
		// rendered in the zone chosen by getTimeZone.
		String strFrom =  res.get(arrStrMonth[cal.get(Calendar.MONTH)]) + " " + cal.get(Calendar.DAY_OF_MONTH) +", "+cal.get(Calendar.YEAR)+" "+_format2Places(cal.get(Calendar.HOUR_OF_DAY))+":"+_format2Places(cal.get(Calendar.MINUTE));
		if(isSTS(summaryLevel)){
			strFrom+=":"+_format2Places(cal.get(Calendar.SECOND));
		}
		cal.setTimeInMillis(toDate.getTime());
		String strTo =  res.get(arrStrMonth[cal.get(Calendar.MONTH)]) + " " + cal.get(Calendar.DAY_OF_MONTH) +", "+cal.get(Calendar.YEAR)+" "+_format2Places(cal.get(Calendar.HOUR_OF_DAY))+":"+_format2Places(cal.get(Calendar.MINUTE));
		if(isSTS(summaryLevel)){
			strTo+=":"+_format2Places(cal.get(Calendar.SECOND));
		}
		return (strFrom+" "+res.get("timeFrame.to")+" "+strTo);
	}
	
	private boolean isSTS(String summaryLevel){
		// A null level, which the preference save allows, is not STS.
		if(summaryLevel != null && (summaryLevel.equals(TimeFrame.S_SUMMARY_LEVEL) || summaryLevel.equals("U") || summaryLevel.equals("V") || summaryLevel.equals("X"))){
			return true;
		}
		return false;
	}
	
	private String _format2Places(int intValue){
		String tmpInt=(new Integer(intValue)).toString();
		
		// Pads calendar fields to two digits, so 7 becomes "07" and 12 stays "12".
		return (intValue>9)?tmpInt:"0"+tmpInt;		
	}
	
	/*
	 * clear the shared time frame parameters of the given layout from the session
	 */
	public static void resetTimeParametersOnSession(HttpSession session, String layoutId){
		// Failures while clearing are logged and not rethrown.
		try{
			_setLiferaySessionTimeFrameParamsWithNull(session, layoutId);
		}catch(Exception e){
			m_logger.error(e.toString(), e);
		}
	}
	
	public TimeFrameParametersASD updateTimeParametersPortlet(PortletRequest req, Resource res, User usr, String minSummaryLevel, boolean updateOrGetSessionParameters){
		try{
			Boolean isCalculated = false;
			TimeFrameParametersASD timeFrameObjectS = null;
			TimeFrameParametersASD timeFrameObjectT = null;

			//Get the preferences
			PortletPreferences pref = req.getPreferences();

			//Local parameters we need from request
			int units = 1;
			int timePeriod = 2;
			long lngFromDate = 0;
			long lngToDate = 0;
			String rdValue =  "rdLast";

			String timeParametersString = pref.getValue(TimeFrameConst.TIMEFRAMEPARAMETERSSTRING, "");

			//Get the date container object from session
			timeFrameObjectS = _getLiferaySessionTimeFrameParams(req,S_SUMMARY_LEVEL);
			timeFrameObjectT = _getLiferaySessionTimeFrameParams(req,T_SUMMARY_LEVEL);

			//If the session holds no parameters, or they should not be used, we calculate new ones
			if( timeFrameObjectS == null || timeFrameObjectT == null || !updateOrGetSessionParameters){

				//Check if the preference contains the dates
				if(timeParametersString.length() !=0 ){
					isCalculated = true;
					timeFrameObjectS = new TimeFrameParametersASD(timeParametersString);
					timeFrameObjectT = new TimeFrameParametersASD(timeParametersString);
					
					rdValue = timeFrameObjectT.getRadioValue();
					if(rdValue.equals("rdLast")){
						//User selected to work with the last x units, so we calculate the dates
						units = timeFrameObjectT.getUnits();
						timePeriod = timeFrameObjectT.getTimePeriod();
						timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod, S_SUMMARY_LEVEL);
						timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod, T_SUMMARY_LEVEL);						
					}else {
						//User selected to work with the range of dates, so we take the from and the to date that save on the object
						isCalculated = true;
						lngFromDate = timeFrameObjectT.getFromDate().getTime();
						lngToDate = timeFrameObjectT.getToDate().getTime();
						timeFrameObjectT = calculateTime(lngFromDate, lngToDate, T_SUMMARY_LEVEL);
						lngFromDate = timeFrameObjectS.getFromDate().getTime();
						lngToDate = timeFrameObjectS.getToDate().getTime();
						timeFrameObjectS = calculateTime(lngFromDate, lngToDate, S_SUMMARY_LEVEL);
					}
					
				}else{
					// With no stored preference string, the default is the last 1 day (timePeriod
					// 2).
					isCalculated = true;
					//Last x units
					units = 1;
					timePeriod = 2;
					
					timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod, T_SUMMARY_LEVEL);
					timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod, S_SUMMARY_LEVEL);						
				}
			}

			//Check if we need to save to session or not
			if(isCalculated){
				//Set other parameters
				timeFrameObjectS.setRadioValue(rdValue);
				timeFrameObjectS.setUnits(units);
				timeFrameObjectS.setTimePeriod(timePeriod);
				timeFrameObjectT.setRadioValue(rdValue);
				timeFrameObjectT.setUnits(units);
				timeFrameObjectT.setTimePeriod(timePeriod);

				if(updateOrGetSessionParameters){
					//Save the parameters to session
					_setLiferaySessionTimeFrameParams(req, timeFrameObjectS, S_SUMMARY_LEVEL);
					_setLiferaySessionTimeFrameParams(req, timeFrameObjectT, T_SUMMARY_LEVEL);
				}
			}

			//Save the parameters to portlet preference
			saveTimeFrameParametersToPref(pref, timeFrameObjectS, timeFrameObjectT, minSummaryLevel, res, usr);

			//return the object matching the minimal summary level
			if(!isSTS(minSummaryLevel)){
				return timeFrameObjectT;
			}
			return timeFrameObjectS;
		}catch (Exception e){
			m_logger.error(e.toString(), e);
			return null;
		}
	}
	
	private void saveTimeFrameParametersToPref(PortletPreferences pref,
			TimeFrameParametersASD timeFrameObjectS,
			TimeFrameParametersASD timeFrameObjectT, String minSummaryLevel,
			Resource res, User usr) throws Exception{
		TimeFrameParametersASD timeFrameObject = null;
		// A null or non-S minimal level persists the T object.
		if(minSummaryLevel==null || !minSummaryLevel.equals(TimeFrame.S_SUMMARY_LEVEL)){
			timeFrameObject = timeFrameObjectT;
		}else{
			timeFrameObject = timeFrameObjectS;
		}
		// These strings are a readable copy only. The string constructor reads the dates back from
		// timeParametersString, which holds them as epoch milliseconds.
		SimpleDateFormat sDFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String from = sDFormat.format(timeFrameObject.getFromDate());
		String to = sDFormat.format(timeFrameObject.getToDate());
		
		pref.setValue(TimeFrameConst.TIMEFRAMEPARAMETERSSTRING, timeFrameObject.toString());
		pref.setValue(TimeFrameConst.FROM, from);
		pref.setValue(TimeFrameConst.TO, to);

		pref.setValue(TimeFrameConst.TIMEPERIOD, String.valueOf(timeFrameObject.getTimePeriod()));
		pref.setValue(TimeFrameConst.UNIT, String.valueOf(timeFrameObject.getUnits()));
		pref.setValue(TimeFrameConst.SUMMERYLEVEL, timeFrameObject.getSummaryLevel());
		pref.setValue(TimeFrameConst.RADIOVALUE, timeFrameObject.getRadioValue());
		
		pref.setValue(TimeFrameConst.TIMEFRAMELOCALSTRING, 
				this.createRangeDateString(timeFrameObject.getFromDate(), timeFrameObject.getToDate(), res, usr, timeFrameObject.getSummaryLevel()));

		//this method is storing preferences, no need for apply
		pref.store();
	}
	
	public TimeFrameParametersASD setTimeParameters(TimeFrameParametersASD timeFrameObject, PortletRequest req, Resource res, User usr){
		TimeFrameParametersASD timeFrameObjectS = new TimeFrameParametersASD();
		TimeFrameParametersASD timeFrameObjectT = new TimeFrameParametersASD();

		int units = 0;
		int timePeriod = 0;
		long lngFromDate = 0;
		long lngToDate = 0;
		String rdValue =  "rdLast";

		// An empty input falls back to the last 1 day. Unlike updateTimeParametersPortlet, this
		// only writes the session and not the preferences.
		if(!timeFrameObject.isEmpty()){
			//Get the radio value to determine what type of call return
			rdValue = timeFrameObject.getRadioValue();

			if(rdValue.equals("rdLast")){
				//User selected to work with the last x units, so we calculate the dates
				units = timeFrameObject.getUnits();
				timePeriod = timeFrameObject.getTimePeriod();
				timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod, T_SUMMARY_LEVEL);
				timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod, S_SUMMARY_LEVEL);
			}else {
				//User selected to work with the range of dates, so we take the from and the to date that save on the object
				lngFromDate = timeFrameObject.getFromDate().getTime();
				lngToDate = timeFrameObject.getToDate().getTime();
				timeFrameObjectT = calculateTime(lngFromDate, lngToDate, T_SUMMARY_LEVEL);
				lngFromDate = timeFrameObject.getFromDate().getTime();
				lngToDate = timeFrameObject.getToDate().getTime();
				timeFrameObjectS = calculateTime(lngFromDate, lngToDate, S_SUMMARY_LEVEL);
			}
		}else{
			//Last x units
			units = 1;
			timePeriod = 2;
			
			timeFrameObjectT = calculateDateFromLastXUnits(units, timePeriod, T_SUMMARY_LEVEL);
			timeFrameObjectS = calculateDateFromLastXUnits(units, timePeriod, S_SUMMARY_LEVEL);	
		}

		//Set other parameters
		timeFrameObjectS.setRadioValue(rdValue);
		timeFrameObjectS.setUnits(units);
		timeFrameObjectS.setTimePeriod(timePeriod);

		//Save the parameters to session for the current portlet
		_setLiferaySessionTimeFrameParams(req, timeFrameObjectS, S_SUMMARY_LEVEL);

		//Set other parameters
		timeFrameObjectT.setRadioValue(rdValue);
		timeFrameObjectT.setUnits(units);
		timeFrameObjectT.setTimePeriod(timePeriod);

		//Save the parameters to session for the current portlet
		_setLiferaySessionTimeFrameParams(req, timeFrameObjectT, T_SUMMARY_LEVEL);

		// Always returns the S-level object.
		return timeFrameObjectS;
	}

	//Function to get the key that stores the time parameters to the session
	private String _getLayoutKey(PortletRequest portletRequest)
	{
		Layout portletLayout = (Layout)portletRequest.getAttribute("LAYOUT");
		// When the request has no layout, the key falls back to layout id 0.
		long layoutID = (portletLayout!= null)? portletLayout.getLayoutId() : 0;
		
		return Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutID;
	}
	
	private TimeFrameParametersASD _getLiferaySessionTimeFrameParams(PortletRequest portletRequest, String summaryLevel)
	{
		String keySuffix = "";
		if(summaryLevel.equals(S_SUMMARY_LEVEL)) 
			keySuffix = "_S";
		
		PortletSession ps = portletRequest.getPortletSession();
		TimeFrameParametersASD timeFrameObject = null;
		
		// The stored object is read back by re-parsing its toString() form, so the caller gets a
		// fresh copy and not the session instance.
		Object o = ps.getAttribute(_getLayoutKey(portletRequest) + keySuffix, PortletSession.APPLICATION_SCOPE);
		if(o != null){
			timeFrameObject = new  TimeFrameParametersASD(o.toString());
		}
		
		return timeFrameObject;
	}
	
	private void _setLiferaySessionTimeFrameParams(PortletRequest portletRequest, TimeFrameParametersASD timeFrameObject, String summaryLevel)
	{
		String keySuffix = "";
		if(summaryLevel.equals(S_SUMMARY_LEVEL)) 
			keySuffix = "_S";
		
		PortletSession ps = portletRequest.getPortletSession();
		// Application-scope portlet session attributes share names with the HttpSession. That is
		// why resetTimeParametersOnSession can clear these keys by name:
		// "LIFERAY_SHARED_<layoutId>" for T and the same key with "_S" for S.
		ps.setAttribute(_getLayoutKey(portletRequest) + keySuffix, timeFrameObject, PortletSession.APPLICATION_SCOPE);
	}

	/*
	 * set the session to null for the LIFERAY time frame
	 */
	private static void _setLiferaySessionTimeFrameParamsWithNull(HttpSession session, String layoutId){
		session.setAttribute(Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutId, null);
		session.setAttribute(Util.STR_LIFERAY_SHARED_ATRR_PREFIX + layoutId + "_S", null);
	}
	
	public TimeZone getTimeZone(User usr,  String _summaryLevel){
		try{
			// valueOf throws for a null or unknown name, and the catch then falls back to the
			// user's zone.
			SummaryLevels.SummaryLevel summaryLevel = SummaryLevels.SummaryLevel.valueOf(_summaryLevel);
			
			if(SummaryLevels.isSTS(summaryLevel) || 
					summaryLevel == SummaryLevels.SummaryLevel.T || 
					summaryLevel == SummaryLevels.SummaryLevel.H || 
					summaryLevel == SummaryLevels.SummaryLevel.G){
				
				return usr.getTimeZone();
			}else{
				// Coarser summary levels are shown in GMT rather than the user's zone.
				return TimeZone.getTimeZone("GMT");
			}
		}catch(Exception e){
			return usr.getTimeZone();
		}
	}
}
