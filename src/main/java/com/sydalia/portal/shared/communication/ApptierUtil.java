/*
 * Fetches the apptiers of one environment through an adapter's web service and renders them as XML
 * for a selection combo. The constructor runs the request at once and keeps the result, so
 * getComboApptierListXML works on that snapshot. The request map joins fixed entries, the
 * adapter's address and the data source's params, and the body is read from the getEnvList.xml
 * resource.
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

public class ApptierUtil {

	private static final Logger m_logger = Logger.getLogger( ApptierUtil.class.getName() );
	
	private List<ApptierContainer> apptierList;
	
	public List<ApptierContainer> getApptierList() {
		return apptierList;
	}
	
	/**
	 * The resource URL's file part is URL-decoded, e.g. %20 back to a space, before it is read as
	 * a file path.
	 */
	private static String getApptierRequest() throws UnsupportedEncodingException{
			URL reqURL = Util.getResourceURLFromClassLoader("getEnvList.xml");
			return Util.getStringFromElement(Util.getXmlElementFromFile(URLDecoder.decode(reqURL.getFile(), "UTF-8")));
	}
	
	public ApptierUtil(String dataSourceName, String adapterName, String tech, String envId) throws Exception{
		this.apptierList = getApptierList(dataSourceName, adapterName, tech, envId);
	}
	
	public List<ApptierContainer> getApptierList(String dataSourceName, String adapterName, String tech,String envId){
		try{
		// Data-source params are merged last, so one with the same key replaces a fixed entry such
		// as requestId.
		Map map = new HashMap();
		map.put(CommunicationConst.ENVIRONMENTID,new String[]{envId});
		map.put("requestId", new String[] {"apptier"});
		map.put(CommunicationConst.TECH, new String[] {tech});
		
		map.put(CommunicationConst.WSNAME, new String[] {adapterName});
		String adapterAddress = AdaptersUtil.getAdapterDefaultAddress(adapterName);
		map.put(CommunicationConst.WSADDRESS, new String[] {adapterAddress});
			
		Map<String, String[]> dataSourceParams =  AdaptersUtil.getDataSourceParameters(adapterName, dataSourceName);
		map.putAll(dataSourceParams);
		
		WSResponse res = Util.getDataFromWS(adapterName, adapterAddress, map, getApptierRequest());
		List<ApptierContainer> ans = new ArrayList<ApptierContainer>();
		// The reply must be XML whose root has row children; a row missing APPTIER_ID or
		// APPTIER_NAME gives a null field.
		Element rows = Util.getElementFromString(res.getResponse());
		List<Element> rowList = rows.getChildren("row");
		for(int i=0;i<rowList.size();++i){
			ans.add(new ApptierContainer(rowList.get(i).getChildText("APPTIER_ID"),rowList.get(i).getChildText("APPTIER_NAME")));
		}
		return ans;
		}catch(Exception e){
			m_logger.error("Failed to get the apptier list", e);
			return null;
		}
		
	}
	
	public String getComboApptierListXML(String selectedApptierId){
		
		if(apptierList == null)
			return "";
		
		Element root = new Element("apptierComboRoot");
		
		for(int i = 0; i < apptierList.size(); i++){
			root.addContent(createApptierListVar(apptierList.get(i)));
		}
		
		// With no selection the first apptier is chosen; an empty list throws
		// IndexOutOfBoundsException here.
		if(selectedApptierId == null || "".equals(selectedApptierId)){
			selectedApptierId = apptierList.get(0).getApptierId();
		}
		
		root.addContent(new Element("selectedApptier").setText(selectedApptierId));
		
		return Util.getStringFromElement(root);
	}
	
	/**
	 * Builds an apptier element holding apptierId and a nested apptier element with the name.
	 */
	private Element createApptierListVar(ApptierContainer apptierContainer){
			
		
		Element root = new Element("apptier");
		root.addContent(new Element("apptierId").setText(apptierContainer.getApptierId()));
		root.addContent(new Element("apptier").setText(apptierContainer.getApptierName()));
		return root;
	}
}
