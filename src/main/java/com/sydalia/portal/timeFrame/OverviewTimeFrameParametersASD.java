/*
 * Holds one time frame as radio value, units, period, summary level, start date and offset, and
 * converts it to and from a "name:value;" string. toString writes all six Params names in a fixed
 * order and the string constructor parses them back. That round trip is how the object is kept in
 * preferences and copied out of the session.
 */
package com.sydalia.portal.timeFrame;

import java.io.Serializable;
import java.util.Date;

public class OverviewTimeFrameParametersASD implements Serializable {
	private static final long serialVersionUID = 3514846059713181817L;
	private Date m_date = null;
	private String m_summaryLevel = null;
	private String m_radioValue = null;
	private Integer m_units = null;
	private Integer m_timePeriod = null;
    private long fp_offset = 0;
	/**
	 * The constant names are the keys in the serialized string, so renaming one makes stored
	 * strings that use the old name fail to set that field.
	 */
	public enum Params {
		radioValue,
		strUnits,
		strTimePeriod,
		summaryLevel,
		date,
		offset
	}

	public OverviewTimeFrameParametersASD() {
		
	}
	

	/**
	 * Pairs may come in any order. A pair without ":" throws ArrayIndexOutOfBoundsException, so an
	 * empty string throws too. A value that contains ":" is cut at it. An empty value, which
	 * toString writes for a null field, leaves that field null.
	 */
	public OverviewTimeFrameParametersASD(String overviewTimeParametersString) {
		// Because split without a limit drops trailing empty strings, the trailing ";" from
		// toString yields no extra pair.
		String[] arrParameters = overviewTimeParametersString.split(";");
		for (int i = 0 ; i < arrParameters.length; i++) {
			// Limit -1 keeps an empty value, so "strUnits:" gives a name and "" and the field is
			// skipped.
			String[] arrValues = arrParameters[i].split(":", -1);
			if (arrValues[1].length() != 0)
			    setParameters(arrValues[0], arrValues[1]); 	
		}
	}
	
	/**
	 * Unlike the string constructor, every numeric argument must parse. A null or non-numeric
	 * units, period, date or offset throws NumberFormatException, and date is read as epoch
	 * millis.
	 */
	public OverviewTimeFrameParametersASD(String radioValue, String units, String timePeriod, 
			                              String date, String summaryLevel, String offset) {
		setRadioValue(radioValue);
		setUnits(Integer.valueOf(units));
		setTimePeriod(Integer.valueOf(timePeriod));
		setDate(new Date(Long.valueOf(date)));
		setSummaryLevel(summaryLevel);
		setFPoffset(Long.valueOf(offset));
	}


	/**
	 * An unknown name (from valueOf) or a bad number is printed and ignored, which leaves that
	 * field at its current value.
	 */
	private void setParameters(String paramName, String value) {
		try {
		OverviewTimeFrameParametersASD.Params param = Params.valueOf(paramName);
			switch(param){
			case radioValue:
				setRadioValue(value);
				break;
			case strUnits:
				setUnits(Integer.valueOf(value));
				break;
			case strTimePeriod:
				setTimePeriod(Integer.valueOf(value));
				break;
			case summaryLevel:
				setSummaryLevel(value);
				break;
			case date:
				setDate(new Date(Long.valueOf(value)));
				break;
			case offset:
				setFPoffset(Long.valueOf(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDate(Date date) {
		m_date = date;
	}

	public Date getDate() {
		return m_date;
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
        m_radioValue=radioValue;
    }

	/**
	 * The argument is unboxed, so null throws NullPointerException.
	 */
	public void setFPoffset(Long offset){
		this.fp_offset = offset;
	}
	
	/**
	 * Stays null until set, and unboxing a null into an int throws NullPointerException.
	 */
	public Integer getUnits() {
		return m_units;
	}

	public void setUnits(int units) {
		m_units=units;
	}
	
	public Integer getTimePeriod() {
		return m_timePeriod;
	}

	public void setTimePeriod(int timePeriod) {
		m_timePeriod=timePeriod;
	}


	public Long getFPoffset() {
		return this.fp_offset;
	}


	/**
	 * A null field is written with an empty value. Example output:
	 * radioValue:rdLast;strUnits:1;strTimePeriod:2;date:<millis>;summaryLevel:T;offset:0;
	 */
	public String toString(){
		return new StringBuilder().
					append(Params.radioValue).append(":").append(m_radioValue == null ? "" : m_radioValue).append(";")
					.append(Params.strUnits).append(":").append(m_units == null ? "" : m_units).append(";")
					.append(Params.strTimePeriod).append(":").append(m_timePeriod == null ? "" : m_timePeriod).append(";")
					.append(Params.date).append(":").append(m_date == null ? "" : m_date.getTime()).append(";")
					.append(Params.summaryLevel).append(":").append(m_summaryLevel == null ? "" : m_summaryLevel).append(";")
					.append(Params.offset).append(":").append(fp_offset).append(";").toString();
	}


	/**
	 * Summary level and offset are not checked; offset is a primitive and always has a value.
	 */
	public Boolean isEmpty() {
		if ((m_radioValue == null) || (m_units == null) || (m_timePeriod == null) || ( m_date == null))	
			return true;
		return false;
	}
}
