/*
 * Reads and writes the adapter definitions file and answers lookups on it. The root's children are
 * adapters named by type. Each adapter holds an AdaptersConst.DATASOURCES element whose
 * data-source children carry a name attribute and param children keyed by id, plus an optional
 * adapter-parameters element. getAdaptersXML keeps the parsed root in a static cache and re-reads
 * it when the file's last-modified time changes, and every lookup starts there. Helpers return raw
 * JDOM elements or wrap them as I3DataSource and DBDataSource objects.
 */
package com.sydalia.portal.shared.communication;

import com.sydalia.portal.exceptions.AdapterNotFoundException;
import com.sydalia.portal.exceptions.DataSourceNotFoundException;
import com.sydalia.portal.shared.Util;
import com.sydalia.portal.shared.constants.AdaptersConst;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class AdaptersUtil {
	public static final String DATA_SOURCE_PARAMETER = "dataSource";
	
	/**
	 * The file's last-modified time when it was last parsed; 0 until the first read.
	 */
	public static long lastModified = 0;
	/**
	 * A null value makes the next getAdaptersXML parse the file again; reload only sets this.
	 */
	private static Element m_adaptersXML = null;
	
	
	private static final Logger m_loggerAdaptersUtil =
		  Logger.getLogger(AdaptersUtil.class.getName());

	public static void reload(){
		m_adaptersXML = null;
	}
	
	public static Element getAdaptersXML(){

		File adaptersXMLFile = new File(Util.STR_ABS_ADTAPTER_DATA_FILE_PATH);
		// Re-reads when nothing is cached or the file's timestamp has changed. This method is not
		// synchronized, so concurrent callers may each parse the file. The timestamp is taken
		// before parsing, so a save during the parse is read again on the next call.
		if(m_adaptersXML == null || lastModified != adaptersXMLFile.lastModified()){
			lastModified = adaptersXMLFile.lastModified();
			m_adaptersXML = Util.getXmlElementFromFile(Util.STR_ABS_ADTAPTER_DATA_FILE_PATH);
		}
		return m_adaptersXML;
	}

	public static Element getAdaptersXML(String adapterPath){
		
		// Not cached: the shared cache keeps the adapters file of this server.
		return Util.getXmlElementFromFile(adapterPath);
	}

	/**
	 * JDOM returns the children as a live list, so changes to it alter the cached document.
	 */
	public static List<Element> getAdaptersList(){
		return getAdaptersXML().getChildren();
	}
	
    /**
     * getChild returns the first child with that element name, so adapter types are matched by
     * element name.
     */
    public static Element getSingleAdapter(String strAdapter) throws AdapterNotFoundException {
        Element elAdapter = getAdaptersXML().getChild(strAdapter);
        
        if (elAdapter == null) {
        	m_loggerAdaptersUtil.debug("The adapter type (" + strAdapter + ") does not exist in the adapters.xml file");
        	throw new AdapterNotFoundException(strAdapter);
        }

        return elAdapter;
    }
    
    /**
     * A null array, or one whose first entry is "all", selects every adapter. Otherwise each named
     * adapter that is found is kept, unknown names are skipped and a repeated name adds its
     * adapter twice. An empty array throws ArrayIndexOutOfBoundsException, and the DB adapter is
     * always left out.
     */
    public static List<I3DataSource> getDataSourcesForAllAdapters(String[] precise_support_adapters){
    	
    	List<I3DataSource> ans = new ArrayList<I3DataSource>();
    	Element adaptersXML = getAdaptersXML();
    	List<Element> adapters = new ArrayList<Element>();
    	if(precise_support_adapters == null || precise_support_adapters[0].equals("all")){
    		adapters = adaptersXML.getChildren();    		
    	}else{
        	for(String version : precise_support_adapters){
        		Element adapterElement = adaptersXML.getChild(version);
        		if(adapterElement != null){
        			adapters.add(adapterElement);
        		}
        	}
    	}
    	for(Element adapter : adapters){
    		if(!AdaptersConst.DBADAPTER.equals(adapter.getName()))
    		ans.addAll(getDataSourcesObjectsForAdapter(adapter.getName()));
    	}
    	return ans;
    }
    
    /**
     * Returns null when the adapter is unknown, has no data sources, or its first one cannot be
     * wrapped.
     */
    public static I3DataSource getFirstDataSourcesForAdapter(String strAdapter){
    	List<Element> l = getDataSourcesForAdapter(strAdapter);
    	if(l.size()>0){
    		try{
    			return new I3DataSource(l.get(0),strAdapter);
    		}catch(AdapterNotFoundException e){
    			return null;
    		}
    	}
    	return null;
    }

    /**
     * An unknown adapter yields an empty list here, whereas getDataSourcesObjectsForAdapter
     * returns null for it.
     */
    public static List<Element> getDataSourcesForAdapter(String strAdapter){
    	Element elAdapter = null;
    	
	   	try{
			elAdapter = getSingleAdapter(strAdapter);
		}
		catch(AdapterNotFoundException e){
			return new ArrayList<Element>();
		}

    	Element elDataSources = elAdapter.getChild(AdaptersConst.DATASOURCES);
        return elDataSources.getChildren(AdaptersConst.DATASOURCE);
    }

    /*returns a list of I3DataSource objects, one per data-source element of the adapter*/
    public static List<I3DataSource> getDataSourcesObjectsForAdapter(String strAdapter){
    	// A data source whose constructor throws AdapterNotFoundException is skipped, so this list
    	// can be shorter than the element list.
    	List<I3DataSource> ans = new ArrayList<I3DataSource>();
    	Element elAdapter = null;
	   	try{
			elAdapter = getSingleAdapter(strAdapter);
		}
		catch(AdapterNotFoundException e){
			return null;
		}
    	Element elDataSources = elAdapter.getChild(AdaptersConst.DATASOURCES);
        List<Element> datasourceList = elDataSources.getChildren(AdaptersConst.DATASOURCE);
        for(Element datasource : datasourceList){
        	try{
        		ans.add(new I3DataSource(datasource,strAdapter));
        	}catch(AdapterNotFoundException e){
        		continue;
        	}
        }
        return ans;
    }
    
    /**
     * An instance method, unlike its neighbours, that mirrors getDataSourcesObjectsForAdapter for
     * the DB adapter and builds DBDataSource objects.
     */
    public List<DBDataSource> getDataSourcesObjectsForDBAdapter (){
    	List<DBDataSource> ans = new ArrayList<DBDataSource>();
    	Element elAdapter = null;
	   	try{
			elAdapter = getSingleAdapter(AdaptersConst.DBADAPTER);
		}
		catch(AdapterNotFoundException e){
			return null;
		}
    	Element elDataSources = elAdapter.getChild(AdaptersConst.DATASOURCES);
        List<Element> datasourceList = elDataSources.getChildren(AdaptersConst.DATASOURCE);
        for(Element datasource : datasourceList){
        	try{
        		ans.add(new DBDataSource(datasource));
        	}catch(AdapterNotFoundException e){
        		continue;
        	}
        }
        return ans;
    }

    /**
     * Returns the first data source whose name attribute equals strName, or null, including when
     * the adapter is unknown.
     */
    public static Element getDataSource(String strAdapter, String strName){
    	List<Element> lstDC = getDataSourcesForAdapter(strAdapter);

    	for(int i = 0; i < lstDC.size(); i++){
    		Element elDataSource = lstDC.get(i);
    		if(elDataSource.getAttributeValue(AdaptersConst.NAME).equals(strName)){
    			return elDataSource;
    		}
    	}
    	return null;
    }
    
    /**
     * If wrapping a match fails, the scan goes on, so a later entry with the same name can still
     * be returned; the exception comes only when no match can be wrapped.
     */
    public static I3DataSource getDataSourceObject(String strAdapter, String strName) throws DataSourceNotFoundException{
    	List<Element> lstDC = getDataSourcesForAdapter(strAdapter);

    	for(int i = 0; i < lstDC.size(); i++){
    		Element elDataSource = lstDC.get(i);
    		if(elDataSource.getAttributeValue(AdaptersConst.NAME).equals(strName)){
    			try{
    				return new I3DataSource(elDataSource,strAdapter);
    			}catch(AdapterNotFoundException e){
    				continue;
    			}
    		}
    	}
    	throw new DataSourceNotFoundException(strName);
    }

    /**
     * Gives the index of the first element named strName, or -1.
     */
    public static int getDataSourceIndex(List lstDC, String strName){
    	for(int i = 0; i < lstDC.size(); i++){
    		Element elDataSource = (Element)lstDC.get(i);
    		if(elDataSource.getAttributeValue(AdaptersConst.NAME).equals(strName)){
    			return lstDC.indexOf(elDataSource);
    		}
    	}
    	return -1;
    }

    /**
     * Gives the first param whose id attribute equals strParamID, or null.
     */
    public static Element getParamElementByID(Element elDataSource, String strParamID){
    	List<Element> lstParams = elDataSource.getChildren(AdaptersConst.PARAM);
    	Element elParam = null;

    	for(int i = 0; i < lstParams.size(); i++){
    		elParam = lstParams.get(i);
    		if(elParam.getAttributeValue("id").equals(strParamID)){
    			 return elParam;
    		}
    	}
    	return null;
    }

    public static List<Element> getParamsList(Element elDataSource){
    	return elDataSource.getChildren(AdaptersConst.PARAM);
    }

    /**
     * getValue is the element's text content; a missing param gives an empty string, not null.
     */
    public static String getParameterValueByID(Element elDataSource, String strParamID){
    	Element parameter = getParamElementByID(elDataSource, strParamID);
    	return parameter != null ? parameter.getValue() : "";
    }

    /**
     * Returns null when the adapter is unknown or has no adapter-parameters element.
     */
    public static List getAdapterParamList(String strAdapter){
  		Element elAdapter = null;
		Element elParameters = null;

		try{
  			elAdapter = getSingleAdapter(strAdapter);
  		}
  		catch(AdapterNotFoundException e){
  			return null;
  		}

	   	elParameters = elAdapter.getChild(AdaptersConst.ADAPTERPARAMETERS);
		return elParameters != null ? elParameters.getChildren(AdaptersConst.PARAM) : null;
    }

    /**
     * Gives an empty string when there is no adapter-parameters element, and null from
     * getChildText when that element lacks the path child; an unknown adapter throws.
     */
    public static String getAdapterDefaultAddress(String strAdapter) throws AdapterNotFoundException{
    	String url = "";
    	Element elAdapter = getSingleAdapter(strAdapter);
       	Element elParameters = elAdapter.getChild(AdaptersConst.ADAPTERPARAMETERS);
    	if(elParameters != null){
           	url = elParameters.getChildText(AdaptersConst.PATH);
        }
       	return url;
    }

    /* This function allows us to save any changes made by the user
       to the content of adapters.xml file (It's a local file).
       A failed write throws IllegalStateException. */
    public static void saveAdaptersXML(Element adaptersXML) {

    	try {
    		// The cache is left as is; the next getAdaptersXML reloads once the file's
    		// last-modified time differs from the stored one.
    		Util.writeXMLToFile(adaptersXML, Util.STR_ABS_ADTAPTER_DATA_FILE_PATH);
    	}
    	catch (Exception e) {
    		m_loggerAdaptersUtil.error("Failed to save changes to adapters.xml file", e);
    		throw new IllegalStateException("Failed to save changes to adapters.xml file", e);
    	}
    }


    public static void saveAdaptersXML(Element adaptersXML, String adaptersXMLPath) {

    	try {
    		// Writing to another path leaves the cached document and its timestamp untouched.
    		Util.writeXMLToFile(adaptersXML, adaptersXMLPath);
    	}
    	catch (Exception e) {
    		m_loggerAdaptersUtil.error("Failed to save changes to adapters.xml file", e);
    		throw new IllegalStateException("Failed to save changes to adapters.xml file", e);
    	}
    }

    /**
     * Each param becomes its id mapped to a one-element array of its text, and a repeated id keeps
     * the last value. The dataSource entry is put last, so it replaces any param whose id is
     * dataSource.
     */
    public static Map<String, String[]> getDataSourceParameters(String adapterName, String dataSourceName) throws DataSourceNotFoundException{

    	Map<String, String[]> parametersMap = new HashMap<String, String[]>();
    	Element dataSource = getDataSource(adapterName, dataSourceName);
    	if(dataSource != null){
    		for(Object parameterObject : dataSource.getChildren(AdaptersConst.PARAM)){
    			Element parameter = (Element)parameterObject;
    			parametersMap.put(parameter.getAttributeValue("id"), new String[] {parameter.getValue()});
    		}
    		parametersMap.put(DATA_SOURCE_PARAMETER, new String[]{dataSourceName});
    	} else {
    		throw new DataSourceNotFoundException(dataSourceName);
    	}
    	
    	return parametersMap;
    }
    
}
