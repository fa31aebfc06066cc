/*
 * Sends an XML request to a named web service at a given address and returns the reply as an
 * element, passing a map of portlet preference values with each call. Either constructor sets the
 * name, address and map once, from portlet preferences plus an adapter lookup or from plain
 * strings, and the other methods read them. getURLparameters writes the three values as text whose
 * prefs part is in the comma form the second constructor parses back.
 */
package com.sydalia.portal.shared.communication;

import com.sydalia.portal.exceptions.AdapterNotFoundException;
import com.sydalia.portal.exceptions.DataSourceNotFoundException;
import com.sydalia.portal.exceptions.PortletErrorException;
import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.constants.CommunicationConst;
import com.sydalia.portal.wsinterface.WSResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.portlet.PortletPreferences;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class I3DataRetriever implements I3DataRetrieverAPI
{
	private String 					m_wsName;
	private String					m_wsAddress;
	/**
	 * Preference name to value array; toString and getURLparameters write only the first element
	 * of each array.
	 */
	@SuppressWarnings("unchecked")
	private Map						m_prefsParams = new HashMap();
	
	//Constructor 1
	/********************************************************/
	/*	Constructs the controller object for I3 data retrieve
	/* Parameters:
	/* 	PortletPreferences prefsParams  - preferences  of specific portlet
	/********************************************************/
    public I3DataRetriever(PortletPreferences prefsParams) throws AdapterNotFoundException
    {
		// A missing name preference yields null, which is then handed to the address lookup.
		m_wsName  = prefsParams.getValue(CommunicationConst.WSNAME,null);
		m_wsAddress  = AdaptersUtil.getAdapterDefaultAddress(m_wsName);
		m_prefsParams = prefsParams.getMap();
	}
	
	//Constructor 2
	/********************************************************/
	/*	Constructs the controller object for I3 data retrieve
	/* Parameters:
	/* 	String wsName  - name  of web service (internal use)
	/*	String wsAddress - address of web service
	/*	String prefsParams - preferences  of specific portlet
	/********************************************************/
    public I3DataRetriever (String wsName, String wsAddress, String prefsParams)
    {
    	m_wsName  = wsName;
    	m_wsAddress = wsAddress;
		m_prefsParams = getPrefsParamsFromString(prefsParams);
    }
    
    @SuppressWarnings("unchecked")
	private Map getPrefsParamsFromString(String prefsParams)
    {
    	Map res = new HashMap();
    	while (prefsParams.length() > 0)
    	{
    		String workingParam = prefsParams.substring(0,prefsParams.indexOf(","));
    		String key = workingParam.substring(0,workingParam.indexOf("="));
    		String val = workingParam.substring(workingParam.indexOf("=")+1);
    		if (val == null)
    		{
    			res.put(key,new String[]{""});
    		}
    		else
    		{
    			res.put(key,new String[]{val});
    		}
    		// Drops the entry just read and its comma, so the loop ends once the trailing comma is
    		// consumed.
    		prefsParams = prefsParams.substring(prefsParams.indexOf(",")+1); 
    	}
    	
    	return res;	
    }
	
	/********************************************************/
	/*	Get from I3 specific WS the wsResponse with corresponding param
	/* Parameters:
	/* 	Element request  - request for specific web service
	/* Return Value is Element with the wsResponse from I3 
	/********************************************************/
	public Element getWSResponse(Element request) throws PortletErrorException, DataSourceNotFoundException
	{
		Format format = Format.getCompactFormat();
		XMLOutputter outputter = new XMLOutputter(format);
		
		String requestString = outputter.outputString(request);
		WSResponse resData = Util.getDataFromWS(m_wsName,m_wsAddress, m_prefsParams,requestString);
		// Any code other than "0", including a null one, is raised as an error carrying that code.
		if (!"0".equals(resData.getErrorCode()))
		{
			throw new PortletErrorException(resData.getErrorCode());
		}
		return Util.getElementFromString(resData.getResponse());
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("m_wsName = " + m_wsName);
		sb.append("\n");
		sb.append("m_wsAddress = " + m_wsAddress);
		sb.append("\n");
		Iterator it = m_prefsParams.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			Object key = entry.getKey();
			String[] value = (String[])entry.getValue();
			sb.append("key = " + key);
			sb.append(" value = " + value[0]);
			sb.append("\n");
		}
		return sb.toString();
	}
	
	public String getURLparameters()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("WSName=" + m_wsName);
		sb.append("&");
		sb.append("WSAddress=" + m_wsAddress);
		sb.append("&");
		sb.append("prefs=");

		Iterator it = m_prefsParams.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();

			Object key = entry.getKey();
			String[] value;
			if(entry.getValue() != null)
			{
				value = (String[])entry.getValue();				
			}
			else
			{
				value = new String[]{""};
			}
			// A null value is written as an empty string, so a map {a:["1"], b:null} gives
			// "prefs=a=1,b=," in the map's own iteration order.
			sb.append(key + "=" + value[0]);
			sb.append(",");
		}

		return sb.toString();
	}

	public String getWSAddress()
	{
		return m_wsAddress;
	}

	public String getWSName()
	{
		return m_wsName;
	}
}
