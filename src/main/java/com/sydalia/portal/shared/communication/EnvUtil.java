/*
 * Fetches the environments for a technology through an adapter's web service, keeps them, and
 * answers lookups by id on that list. The request is built like ApptierUtil's but has no
 * environment id, uses requestId env, and sends the same getEnvList.xml body.
 */
package com.sydalia.portal.shared.communication;

import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.constants.CommunicationConst;
import com.sydalia.portal.wsinterface.WSResponse;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class EnvUtil{
	
	private final Logger m_logger = Logger.getLogger( EnvUtil.class.getName() );
	
	private List<EnvContainer> envList;
	
	private EnvContainer selectedEnv = null;
	
	public List<EnvContainer> getEnvList(){
		return envList;
	}
	
	/**
	 * Returns the first environment with that id, or null when none matches or the fetch failed.
	 */
	public EnvContainer getEnvById(String id){
		if(envList != null){
			for(EnvContainer env : envList){
				if(id.equals(env.getEnvId()))
					return env;
			}
		}
		return null;
	}
	
	private static String getEnvRequest() throws UnsupportedEncodingException{
			URL reqURL = Util.getResourceURLFromClassLoader("getEnvList.xml");
			return Util.getStringFromElement(Util.getXmlElementFromFile(URLDecoder.decode(reqURL.getFile(), "UTF-8")));
	}
	
	public EnvUtil(String dataSourceName, String adapterName, String tech) throws Exception{
		this.envList = getEnvList(dataSourceName, adapterName, tech);
	}
	
	public List<EnvContainer> getEnvList(String dataSourceName, String adapterName, String tech){
		try{
		// Data-source params are merged after the fixed entries and can replace them.
		Map map = new HashMap();
		map.put("requestId", new String[] {"env"});
		map.put(CommunicationConst.TECH, new String[] {tech});
		map.put(CommunicationConst.WSNAME, new String[] {adapterName});
		String adapterAddress = AdaptersUtil.getAdapterDefaultAddress(adapterName);
		map.put(CommunicationConst.WSADDRESS, new String[] {adapterAddress});
			
		Map<String, String[]> dataSourceParams =  AdaptersUtil.getDataSourceParameters(adapterName, dataSourceName);
		map.putAll(dataSourceParams);
		
		WSResponse res = Util.getDataFromWS(adapterName, adapterAddress, map, getEnvRequest());
		List<EnvContainer> ans = new ArrayList<EnvContainer>();
		// Each row child gives ENV_ID, ENV_NAME and PROXY_ID, and a missing child yields null.
		Element rows = Util.getElementFromString(res.getResponse());
		List<Element> rowList = rows.getChildren("row");
		for(int i=0;i<rowList.size();++i){
			ans.add(new EnvContainer(rowList.get(i).getChildText("ENV_ID"),rowList.get(i).getChildText("ENV_NAME"),rowList.get(i).getChildText("PROXY_ID")));
		}
		return ans;
		}catch(Exception e){
			return null;
		}
		
	}
	
	public String getProxyId(String envId){
		if(envList == null)
			return "";
		
		String proxyId = "";
		// The scan runs to the end, so with duplicate ids the last match's proxy id wins; an
		// unmatched id returns an empty string.
		for(int i=0;i<envList.size();++i){
			if(envId.equals(envList.get(i).getEnvId())){
				proxyId = envList.get(i).getProxyId();
			}
		}
		
		return proxyId;
	}
}
