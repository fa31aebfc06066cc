package com.sydalia.portal.shared.communication;

import com.sydalia.portal.exceptions.DataSourceNotFoundException;
import com.sydalia.portal.exceptions.PortletErrorException;

import org.jdom.Element;

/**
 * In I3DataRetriever, getWSResponse throws PortletErrorException when the service reports an error
 * code other than "0".
 */
public interface I3DataRetrieverAPI
{
	/********************************************************/
	/*	Get from I3 specific WS the wsResponse with corresponding param
	/* Parameters:
	/* 	Element request  - request for specific web service
	/* Return Value is Element with the wsResponse from I3 
	/********************************************************/
	Element getWSResponse(Element request) throws PortletErrorException, DataSourceNotFoundException;
	
	String toString();
	/**
	 * Name and address the requests are sent to.
	 */
	String getWSName();
	String getWSAddress();
	/********************************************************/
	/*	Get URL parameters of specific portlet
	/* Parameters:
	/* 	N/A
	/* Return Value is String with URL parameters 
	/********************************************************/
	String getURLparameters();
}
