package com.sydalia.portal.timeFrame;

import java.io.Serializable;
import java.util.Date;

/** Holds the time frame parameters and converts them to and from their string form. */
public class TimeFrameParametersASD implements Serializable {
	private static final long serialVersionUID = 3514846059713181817L;

	// variables
	private Date m_fromDate = null;
	private Date m_toDate = null;
	private String m_summaryLevel = null;
	private String m_radioValue =null;
	private Integer m_units = null;
	private Integer m_timePeriod = null;
	/**
	 * Defaults to 0 when no offset is supplied.
	 */
	private long fp_offset;

	//enum
	public static enum Params{radioValue,strUnits,strTimePeriod,lngFromDate,lngToDate,summaryLevel,offset}
	
	// constructor
	public TimeFrameParametersASD(){}
	public TimeFrameParametersASD(String timeParametersString){
		
		// The input is ';'-separated name:value pairs whose names match Params, the same form
		// toString() writes. The trailing ';' produces no extra segment because split drops
		// trailing empty strings. An empty value, which toString writes for a null field, leaves
		// that field null.
		String[] arrParameters = timeParametersString.split(";");
		for(int i=0;i<arrParameters.length;i++){
			String[] arrValues = arrParameters[i].split(":", -1);
			
			if(arrValues[1].length() != 0)
				this.setParameters(arrValues[0],arrValues[1]);
			
		}
	} 
	
	/**
	 * Numeric arguments are parsed here, and an unparsable value throws NumberFormatException to
	 * the caller.
	 */
	public TimeFrameParametersASD( String radioValue, String units, String timePeriod, String fromDate, String toDate, String summaryLevel) {
		
		this.setRadioValue(radioValue);
		this.setUnits(Integer.valueOf(units));
		this.setTimePeriod(Integer.valueOf(timePeriod));
		this.setFromDate(new Date(Long.valueOf(fromDate)));
		this.setToDate(new Date(Long.valueOf(toDate)));
		this.setSummaryLevel(summaryLevel);	
	}
	
		public TimeFrameParametersASD( String radioValue, String unit, String timePeriod, String fromDate, String toDate, String summaryLevel,String offset) {
		
		this.setRadioValue(radioValue);
		this.setUnits(Integer.valueOf(unit));
		this.setTimePeriod(Integer.valueOf(timePeriod));
		this.setFromDate(new Date(Long.valueOf(fromDate)));
		this.setToDate(new Date(Long.valueOf(toDate)));
		this.setSummaryLevel(summaryLevel);
		this.setFPoffset(Long.valueOf(offset));
	}
	
	private void setParameters(String paramName, String value){
		try{					
			// An unknown name or unparsable number throws inside this try. The error is printed,
			// that pair is skipped, and the field keeps its previous value.
			TimeFrameParametersASD.Params param = TimeFrameParametersASD.Params.valueOf(paramName);
			switch(param){
				case radioValue : 
					this.setRadioValue(value);
					break;
				case strUnits : 
					this.setUnits(Integer.valueOf(value));
					break;
				case strTimePeriod : 
					this.setTimePeriod(Integer.valueOf(value));
					break;
				case lngFromDate : 
					this.setFromDate(new Date(Long.valueOf(value)));
					break;
				case lngToDate : 	
					this.setToDate(new Date(Long.valueOf(value)));
					break;
				case summaryLevel :
					this.setSummaryLevel(value);
					break;
				case offset:
					this.setFPoffset(Long.valueOf(value));
					break;
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//set/get methods
	public Date getFromDate() {
		return m_fromDate;
	}
	
	public void setFromDate(Date fromDate) {
		m_fromDate = fromDate;
	}
	
	public Date getToDate() {
		return m_toDate;
	}
	
	public void setToDate(Date toDate) {
		m_toDate = toDate;
	}
	
	public void setFPoffset(Long offset) {
		fp_offset = offset;
	}
	
	public String getSummaryLevel() {
		return m_summaryLevel;
	}
	
	public void setSummaryLevel(String summaryLevel) {
		m_summaryLevel = summaryLevel;
	}
	
	public String getRadioValue() {
		return m_radioValue;
	}
	
	public void setRadioValue(String radioValue) {
		m_radioValue = radioValue;
	}

	public Integer getUnits() {
		return m_units;
	}
	
	public Long getFPoffset() {
		return fp_offset;
	}
	
	public void setUnits(int units) {
		m_units = units;
	}
	
	public Integer getTimePeriod() {
		return m_timePeriod;
	}
	
	public void setTimePeriod(int timePeriod) {
		m_timePeriod  = timePeriod;
	}
	
	/**
	 * Keys must stay equal to the Params names so the string constructor can parse the result
	 * back. For example:
	 * "radioValue:rdLast;strUnits:1;strTimePeriod:2;lngFromDate:<ms>;lngToDate:<ms>;summaryLevel:T;offset:0;".
	 * A null field is written with an empty value.
	 */
	public String toString(){ 
		return "radioValue"+':'+(m_radioValue == null ? "" : m_radioValue)+';'
				+"strUnits"+':'+(m_units == null ? "" : m_units)+';'
				+"strTimePeriod"+':'+(m_timePeriod == null ? "" : m_timePeriod)+';'
				+"lngFromDate"+':'+(m_fromDate == null ? "" : m_fromDate.getTime())+';'
				+"lngToDate"+':'+(m_toDate == null ? "" : m_toDate.getTime())+';'
				+"summaryLevel"+':'+(m_summaryLevel == null ? "" : m_summaryLevel)+';'
				+"offset"+':'+fp_offset+';';
	}
	
	/**
	 * Summary level and offset are not checked, so an object can be non-empty without them.
	 */
	public Boolean isEmpty(){
		 if( (m_radioValue!= null) && (m_units!= null) && (m_timePeriod!= null) &&
			 (m_fromDate!= null) && (m_toDate!= null) ){
	         return false;
	      }
		 return true;
	}
}
