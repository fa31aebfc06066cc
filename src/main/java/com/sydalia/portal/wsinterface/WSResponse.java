/*
 * Result bean returned by every service call. Both fields stay null until set, and toString prints
 * them as they are, nulls included. For example, a success with no text prints errorCode=0
 * response=null.
 */
package com.sydalia.portal.wsinterface;

import java.io.Serializable;

/**
 * Answer of an adapter web service: an error code, "0" on success, and the response text. Axis
 * maps it as a bean, so it keeps a no-arg constructor and setters.
 */
public class WSResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_errorCode;
	private String m_response;

	public WSResponse()
	{
	}

	public WSResponse(String errorCode, String response)
	{
		m_errorCode = errorCode;
		m_response = response;
	}

	public String getErrorCode()
	{
		return m_errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		m_errorCode = errorCode;
	}

	public String getResponse()
	{
		return m_response;
	}

	public void setResponse(String response)
	{
		m_response = response;
	}

	public String toString()
	{
		return "errorCode=" + m_errorCode + " response=" + m_response;
	}
}
