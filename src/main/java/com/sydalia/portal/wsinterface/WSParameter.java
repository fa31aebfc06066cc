/*
 * Plain key/value holder, sent as an array with sdsGetData. With the no-arg constructor both
 * fields stay null until set.
 */
package com.sydalia.portal.wsinterface;

import java.io.Serializable;

/**
 * One key and value sent with a web service request. Axis maps it as a bean, so it keeps a
 * no-arg constructor and setters.
 */
public class WSParameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_key;
	private String m_value;

	public WSParameter()
	{
	}

	public WSParameter(String key, String value)
	{
		m_key = key;
		m_value = value;
	}

	public String getKey()
	{
		return m_key;
	}

	public void setKey(String key)
	{
		m_key = key;
	}

	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}
}
