/*
 * Logs in to an adapter's web service with a data source's stored user and password and returns
 * the user id found in the reply, or null when any step fails. The request text comes from a
 * login.xml resource on the class path with its placeholders replaced.
 */
package com.sydalia.portal.shared.communication;

import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.constants.CommunicationConst;
import com.sydalia.portal.wsinterface.WSResponse;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UserLoginUtil
{
	public static String getLoginUserId(String dataSourceName,String adapterName)
	{
		String loginUserId = null;
		try
		{
			Map map = new HashMap();
			map.put(CommunicationConst.WSNAME,new String[]{adapterName});
			String adapterAddress = AdaptersUtil.getAdapterDefaultAddress(adapterName);
			map.put(CommunicationConst.WSADDRESS, new String[]{adapterAddress});
			Map<String,String[]> dataSourceParams = AdaptersUtil.getDataSourceParameters(adapterName,dataSourceName);
			// Added last, so data-source parameters with the same keys override the name and
			// address entries.
			map.putAll(dataSourceParams);
			I3DataSource dataSource = AdaptersUtil.getDataSourceObject(adapterName,dataSourceName);			
			WSResponse res = Util.getDataFromWS(adapterName,adapterAddress, map,getLoginRequest(dataSource.getI3user(),dataSource.getI3password()));
			
			// Takes the text between the first USER_ID tags: a reply containing
			// "<USER_ID>42</USER_ID>" gives "42"; with no tag the index fails and null is
			// returned.
			loginUserId =  res.getResponse().split("<USER_ID>")[1].split("</USER_ID>")[0];				
		}
		catch(Exception e)
		{
			return null;			
		}
		
		return loginUserId;		
	}
	private static String getLoginRequest(String userName,String password) throws UnsupportedEncodingException
	{
		URL reqURL =  Util.getResourceURLFromClassLoader("login.xml");
		String req = Util.getStringFromElement(Util.getXmlElementFromFile(URLDecoder.decode(reqURL.getPath(), "UTF-8")));
		// literal replacement, so '$' or '\' in the credentials are kept as they are
		req = req.replace("!~userName!~", userName);
		req = req.replace("!~password!~", password);
		return req;
	}
}
