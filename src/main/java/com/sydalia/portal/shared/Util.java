package com.sydalia.portal.shared;

import com.sydalia.portal.exceptions.DataSourceNotFoundException;
import com.sydalia.portal.portlets.ws.GenericWSService;
import com.sydalia.portal.portlets.ws.GenericWSServiceLocator;
import com.sydalia.portal.shared.communication.AdaptersUtil;
import com.sydalia.portal.shared.constants.AdaptersConst;
import com.sydalia.portal.shared.constants.CommunicationConst;
import com.sydalia.portal.wsinterface.GenericWSInterface;
import com.sydalia.portal.wsinterface.WSParameter;
import com.sydalia.portal.wsinterface.WSResponse;
import com.sydalia.shared.util.xml.XmlBuilder;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.EscapeStrategy;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This is a helper class for service dashboard web application. It provides common funtionality,
 * that can be used by all portlets in this point solution.
 */

public class Util
{ 
  /**
   * Every absolute path below is built from this property once, when the class loads, so later
   * changes to the property are not seen.
   */
  final public static String STR_ABS_SERVER_PATH = System.getProperty("catalina.home");
  
  final public static String STR_ABS_PRECISE_DATA_DIR_PATH = STR_ABS_SERVER_PATH + "/asd_conf";
  
  /** Folder path of logger resources, contain different resources files, referred only from framework */
  final public static String STR_ABS_LOGGER_RESOURCE_PATH = STR_ABS_PRECISE_DATA_DIR_PATH + "/logger";
  
  /** Folder path of shared resources, referred from framework and webapps */
  final public static String STR_ABS_RESOURCE_DIR_PATH = STR_ABS_PRECISE_DATA_DIR_PATH + "/resources";
    
  /** Folder path of adpters data resources, referred only from framework*/
  final public static String STR_ABS_ADTAPTER_DATA_DIR_PATH =  STR_ABS_PRECISE_DATA_DIR_PATH +"/adapters_data";
  
  /** File path for configuration file, this file indicate adapters that should be loaded, referred only from framework */
  final public static String STR_ABS_ADTAPTER_DATA_FILE_PATH =  STR_ABS_ADTAPTER_DATA_DIR_PATH +"/adapters.xml";
    
  /** Root folder path for web applications located in tomcat server */
  final public static String STR_WEB_APP_PATH = STR_ABS_SERVER_PATH + "/webapps";
  
  /** Root folder path of ASD web application */
  final public static String STR_ABS_ASD_WEBAPP_DIR_PATH = Util.STR_WEB_APP_PATH + "/asd";
  
  /** Sessions resources folder path*/
  final public static String STR_ABS_SESSION_DIR_PATH = STR_WEB_APP_PATH + "/framework/sessions";
  
  /** All liferay shared atribute will start with this prefix */
  public static final String STR_LIFERAY_SHARED_ATRR_PREFIX = "LIFERAY_SHARED_";
  
  /** URL of global help, this URL is used in all dashboards */ 
  private static final String GLOBAL_HELP_URL = "servicedashboard_help/wwhelp/wwhimpl/js/html/wwhelp.htm?context=i3portlet&topic=introducing_dashboard";
  
  // resource wrapper
  private static ResourceBundleWrapper loggerResource = null;
  
  private static final Logger m_loggerUtil = Logger.getLogger(Util.class.getName());
    
  /**
   * This method deletes folder and all files and folder in it.
   *
   * @param path Deleted folder path.
   * @return Is folder deleted successfully (true if it did not exist).
   */
  
  public static boolean deleteDirectory(File path)
  {
      // Children are removed first because File.delete fails on a directory that is not empty.
      // Only the result of deleting this path is returned; failures on nested entries show up only
      // as a false here.
      if( path.exists() ) {
        File[] files = path.listFiles();
        for(int i=0; i<files.length; i++) {
           if(files[i].isDirectory()) {
             deleteDirectory(files[i]);
           }
           else {
             files[i].delete();
           }
        }
        return( path.delete() );
      }
      return true;
   }
  
  /**
   * This is a wrapper method, returns WAR name, that contain application logic of certain portal.
   * In our cases this method is used to recognize name of web service project and also name of portal project
   * @param classObject - class that should be inspected.
   * @return name of web application.
   */
  public static String getWarName(Class<?> classObject) {
        // For a location such as "/srv/webapps/foo/WEB-INF/lib/bar.jar" this returns "bar". Every
        // ".jar" in the last segment is removed, not only the suffix.
        URL url = classObject.getProtectionDomain().getCodeSource().getLocation();
        
        String[] arrFile = url.getFile().split("/");
        String strJarName = arrFile[arrFile.length -1];
        
        return strJarName.replace(".jar", "");
  }
  
  /**
   * This is a wrapper method, returns name of folder that is the root folder of WEB application,
   * i.e. the folder that contains WEB-INF.
   * @param classObj - class that should be inspected.
   * @return name of web application directory.
   */
  public static String getDirName(Class<?> classObj) {
      int i = 0;
      // Precondition: the code source path has a "WEB-INF" segment that is not the first one. For
      // "/srv/webapps/foo/WEB-INF/lib/bar.jar" the result is "foo". With no such segment, the loop
      // runs past the end of the array and throws ArrayIndexOutOfBoundsException.
      URL url = classObj.getProtectionDomain().getCodeSource().getLocation();
      String[] arrFile = url.getFile().split("/");
    	  
      while(!arrFile[i].equals("WEB-INF")) {
  		i ++;
  	  }
      return arrFile[i-1];
  }
  
  /**
  * This static class represents escape strategy used when writing XML.
  * It escapes the registered sign and the characters &lt; = &amp; " '.
  */
  public static class EnhancedEscapeStrategy implements EscapeStrategy 
  { 
    public boolean shouldEscape(char ch) 
    { 
        // '=' and the registered sign are escaped as well as the usual markup characters. Escaping
        // both quote kinds lets getStringFromElement rewrite the attribute delimiters safely.
        if  ( 
                 (ch == '\u00ae') // registered sign
                       | (ch == '<') 
                       | (ch == '=') 
                       | (ch == '&') 
                       | (ch == '\"') 
                       | (ch == '\'') 
            ) 
        { 
            return(true); 
        } 
        else 
        { 
            return(false); 
        } 
     } 

   } 
     
  
  /**
   * This method creates XML dom element, using file path.
   *
   * @param strPath - Path to file, that will be loaded as XML.
   * @return org.jdom.Element instance, that represents loaded XML dom object.
   */
  public static Element getXmlElementFromFile(String strPath) 
  {
    try
    {
    	XmlBuilder xb = new XmlBuilder (new File(strPath));
    	return xb.getDocument().getRootElement();
    }
    catch (Throwable e)
    {
    	// Any failure, including a missing file, is logged at debug level only, and the caller
    	// gets null.
    	m_loggerUtil.debug (getLoggerMessages("errorLoadXmlFile", new Object[] {strPath}), e); 
    }  
    return null;
  }

  
  /**
   * This method creates String object, representing XML elemnent node.
   *
   * @param elxRoot - Root dom element.
   * @return Xml string.
   */
  public static String getStringFromElement(Element elxRoot) 
  {
    try {
           Format format = Format.getCompactFormat();
           // support HTML escape (s)
           format.setEscapeStrategy(new EnhancedEscapeStrategy()); 
           XMLOutputter outputter = new XMLOutputter(format);
           // The escape strategy turns quotes inside text and attribute values into character
           // references, so the only literal double quotes left are attribute delimiters. Swapping
           // them to single quotes gives the form that getAttributeFromStrXml splits on.
           return outputter.outputString(elxRoot).replaceAll("\"","'");
         } catch (Exception e) 
	 {
	 }
    
    return "";      
    
  }
  
  /**
   * This method creates XML dom element, using string parameter.
   *
   * @param strXml - XML string, that should be parsed.
   * @return org.jdom.Element instance, that represents loaded XML dom object.
   */
  
  public static Element getElementFromString(String strXml) 
  {
	 
		try
	    {
			// A null string gives null without logging. A parse failure is logged as a warning and
			// also gives null.
			if (strXml == null)
			{
				return null;
			}
	    	SAXBuilder builder = new SAXBuilder();
	    	// do not resolve external entities
	    	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    	Document doc = builder.build(new StringReader(strXml)); 
	    	return doc.getRootElement();
	    }
	    catch (Exception e)
	    {
	    	m_loggerUtil.warn (getLoggerMessages("errorLoadXmlString", new Object[] {strXml}), e);  
	    }  
	            
	   return null;
      
  }
    
  
  /**
   * This method retrieves attribute value of xml string (represent XML node)
   * @param strXml - xml string.
   * @param attributeName - name of attribute.
   * @return value of given attribute.
   */
  public static String getAttributeFromStrXml(String strXml, String attributeName) {
	  try {
		  // The name must follow white space and come before '=', so an element name or a longer
		  // attribute name does not match. For "<a id='7' name='x'/>" and "name", s[1] is "'x'/>",
		  // and the text between its first two single quotes is "x". A missing attribute ends in the
		  // catch and returns "".
		  String[] s = strXml.split("\\s" + Pattern.quote(attributeName) + "\\s*=");
		  return s[1].split("'")[1];
	  }
	  catch (Exception e) {}
	  return "";
  }

  /**
   * This method prints XML node element to log file.
   *
   * @param xml - XML element instance.
   */
  
  public static void printXmlElementToLog(Element xml)
  {
    try
    {
      Format format = Format.getPrettyFormat();
      XMLOutputter outputter = new XMLOutputter(format);
      m_loggerUtil.debug(outputter.outputString(xml)); 
    }
    catch (Exception ex) 
    {
      m_loggerUtil.debug("Failed to pring XML element to log", ex);
    }
  } 
  /**
   * This method copies XML node element to clipboard.
   *
   * @param xml - XML element instance.
   */
  
  public static void copyXmlElement(Element xml)
  {
    try
    {
      Format format = Format.getPrettyFormat();
      XMLOutputter outputter = new XMLOutputter(format);
      String strXml = outputter.outputString(xml);
      setClipboard(strXml);
    }
    catch (Exception ex) 
    {
      m_loggerUtil.debug("Failed to copy XML element to clipboard", ex);
    }
  } 
  
  /**
   * This method set Clipboard to given Strng
   * @param str - string for setup clipboard
   */
  public static void setClipboard(String str) {
      StringSelection ss = new StringSelection(str);
      Toolkit tkDef = Toolkit.getDefaultToolkit();
      Clipboard clipSys = tkDef.getSystemClipboard();
      clipSys.setContents(ss, null);
  }
    
  
  /**
   * This method prints XML node element to log file. Pritty way
   *
   * @param strXml - XML sting.
   */
  
  public static void printXmlElementToLog(String strXml)
  {
    try
    {
      SAXBuilder builder = new SAXBuilder();
      // do not resolve external entities
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document doc = builder.build(new StringReader(strXml)); 
      Element element = doc.getRootElement();
      
      printXmlElementToLog(element);
    }
    catch (Exception ex) 
    {
      m_loggerUtil.debug("Failed to pring XML element to log: " + strXml, ex);
    }
  } 
   
  /**
   * This method converts key-value map, that contains string parameters, into string.
   *
   * @param map - Map object that will be transformed to string.
   * @return String representing parameters in key-value fashion.
   */
  public static String mapToString(Map map) {
        StringBuffer retStr = new StringBuffer();
        // Every value must be a String[]; only its first element is printed. Each pair is followed
        // by two spaces, e.g. "a=1  b=2  ".
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = ((String[])map.get(key))[0];            
            retStr.append(key + "=" + value + "  ");
        } 
        return retStr.toString();
  }
  
  /**
   * This method converts key-value Map object, that contains string parameters to WSParameter array.
   * This function is used in process of preparing parameters for web service calls.
   *
   * @param map - Map used for transform. Keys - parameter key, values (String[]) - parameters.
   * @return WsParameter array.
   */

    public static WSParameter[] getParameterArrayFromMap(Map map)
    {
        WSParameter[] arr;
        // The array is sized before null values are skipped, so its length is always map.size().
        arr = new WSParameter[map.size()];

        Set set = map.keySet();
        Iterator iter = set.iterator();
        int i=0;

        while (iter.hasNext())
        {
            String key = (String) iter.next();
            Object o = map.get(key);
            if (o != null)
            {
                // Only the first element of each String[] value is sent.
                String value = ((String[]) map.get(key))[0];
                WSParameter p = new WSParameter(key, value);

                arr[i] = p;
                i++;
            }
        }

          return arr;
    }
   
     
  /**
   * This method sends request to web service and retrieves data, based on input parameters
   * @param wsName web service name.
   * @param wsAddress endpoint web service url.
   * @param mapPF additional parameters, put in Map. Keys - parameters keys, values are all string - parameter values.
   * @param mainParam main parameter, that is passed to web service.
   * @return data, that are retrieved from web service.
   */
   
  public static WSResponse getDataFromWS(String wsName, String wsAddress, Map mapPF, String mainParam) 
        throws DataSourceNotFoundException
  {
    // The caller's map is copied, so the data source parameters added below never change mapPF.
    Map map = new HashMap();
    map.putAll(mapPF);
    //here checking datasource in map parameters
    updateMapWithDataSourceParameters(wsName, map);
         
    WSResponse resData = null;
    URL endpoint = null;
      
    try {
       endpoint =  new URL(wsAddress); 
     } catch (MalformedURLException e) {
            m_loggerUtil.warn (getLoggerMessages("errorCommunicateWS", new Object[] {wsAddress}), e);
            return new WSResponse(getLoggerMessages("ws.error.MalformedURLException") , null);
     }  
     
    GenericWSInterface portal = null;    
    
     try{
        GenericWSService service = new GenericWSServiceLocator(wsAddress, wsName);
        portal = service.getGenericWS(endpoint);
     } catch (ServiceException e) {
            m_loggerUtil.warn (getLoggerMessages("errorCommunicateWS", new Object[] {wsAddress}), e);
            resData = new WSResponse(getLoggerMessages("ws.error.ServiceException") , null);
     }
     // If the locator failed, resData already holds the ServiceException response and the call
     // stops here.
     if (portal == null)
     {
          return resData;
     }
     
     WSParameter[] parsArr = getParameterArrayFromMap(map);
     
     try 
     {            
          // hide credentials in the log
          Map logMap = new HashMap(map);
          if (logMap.containsKey(CommunicationConst.PASSWORD))
               logMap.put(CommunicationConst.PASSWORD, new String[] {"****"});
          if (logMap.containsKey(CommunicationConst.I3PASSWORD))
               logMap.put(CommunicationConst.I3PASSWORD, new String[] {"****"});
          m_loggerUtil.debug("Sending request to web service " + wsAddress + "\nFirst parameter: " + mainParam + "\nSecond parameter: " + mapToString(logMap));
     }
     catch ( Exception ex )
     {
          // A value that is not a String[] makes mapToString throw; only the log line is lost, and
          // the call still goes ahead.
          m_loggerUtil.debug( ex.getMessage(), ex );
     }
   
     try
     {
        resData = portal.sdsGetData(mainParam, parsArr);
     }     
     catch (RemoteException e) {
            m_loggerUtil.warn (getLoggerMessages("errorSendWS", new Object[] {"sdsGetData", wsAddress}), e);
            resData = new WSResponse(getLoggerMessages("ws.error.RemoteException") , null);
     }    
     m_loggerUtil.debug("sdsGetData - " + resData.toString());
     
     return resData;
  }  
  
    /**
     * Adds the connection parameters of the data source named in the map to the map.
     * @param adapterName for switch-case into inner method AdaptersUtil.getDataSourceParameters()
     * @param map request parameters, updated in place
     */
    private static void updateMapWithDataSourceParameters(String adapterName, Map<String, String[]> map)
       throws DataSourceNotFoundException
    {
        // Values are String[] and only the first element names the data source. A missing, empty
        // or "" name leaves the map unchanged.
        String[] datasourceNameArray = map.get(CommunicationConst.DATASOURCE);
        if (datasourceNameArray == null || datasourceNameArray.length == 0)
        {
            //means this type of dashboard are not use dataset parameters.
            return;
        }
    
        String datasourceName = datasourceNameArray[0];
        if  ( ( datasourceName != null ) && ( !datasourceName.equals( "" )  )){
            
            Map<String, String[]> params = AdaptersUtil.getDataSourceParameters(adapterName, datasourceName);
            if ( params != null )                
            {
                // Adapter names are compared case-sensitively. "DBAdapter" gets database
                // connection keys; every other adapter gets the i3 keys.
                if ( adapterName.equals(AdaptersConst.DBADAPTER) )
                {                    
                    map.put(CommunicationConst.DRIVERNAME, params.get(CommunicationConst.DRIVERNAME));
                    map.put(CommunicationConst.CONNECTIONSTRING, params.get(CommunicationConst.CONNECTIONSTRING));
                    map.put(CommunicationConst.USER, params.get(CommunicationConst.USER));
                    map.put(CommunicationConst.PASSWORD, params.get(CommunicationConst.PASSWORD));
                    // When the data source does not define use_win_authentication, the request
                    // still carries it, set to "false".
                    String[] defaultUseWinAuthentication = {"false"};
                    if ( params.get(CommunicationConst.USE_WIN_AUTHENTICATION) !=null )
                        defaultUseWinAuthentication =  params.get(CommunicationConst.USE_WIN_AUTHENTICATION);
                    map.put(CommunicationConst.USE_WIN_AUTHENTICATION, defaultUseWinAuthentication );
                }
                else
                {
                    map.put(CommunicationConst.I3PASSWORD, params.get(CommunicationConst.I3PASSWORD));
                    map.put(CommunicationConst.I3PORT, params.get(CommunicationConst.I3PORT));
                    map.put(CommunicationConst.I3SERVER, params.get(CommunicationConst.I3SERVER));
                    map.put(CommunicationConst.I3USER, params.get(CommunicationConst.I3USER));
                }
                    
            }
        }
    }
    
  
   /**
    * This method sends request to web service and retrieves all properties of adapter, that contain web service.
    *
    * @param wsName web service name.
    * @param wsAddress endpoint web service url.
    * @see WSResponse, AdapterProperty.
    * @return WSResponse instance, containing data with wrapped adapterProperty objects in it.
    */

    public static WSResponse getAdapterPropertiesFromWS(String wsName, String wsAddress) {
        URL endpoint = null;
      
        // A malformed address returns an error response at once, without building a locator.
        try {
           endpoint =  new URL(wsAddress); 
        }   
        catch (MalformedURLException e) {
             m_loggerUtil.warn (getLoggerMessages("errorCommunicateWS", new Object[] {wsAddress}), e);
             return new WSResponse(getLoggerMessages("ws.error.MalformedURLException"), null);    
        }
             
            GenericWSInterface portal = null;
        try{
            GenericWSService service = new GenericWSServiceLocator(wsAddress, wsName);
            portal = service.getGenericWS(endpoint);
   	}
        catch (ServiceException e) {
	        m_loggerUtil.warn (getLoggerMessages("errorCommunicateWS", new Object[] {wsAddress}), e);
	        return new WSResponse(getLoggerMessages("ws.error.ServiceException"), null);    
	}
     
        WSResponse resData;     
        try {            
             m_loggerUtil.debug("Sending sdsGetAdapterProperties request to web service " + wsAddress );
             resData = portal.sdsGetAdapterProperties();
        } catch (RemoteException e) {
    	    m_loggerUtil.warn (getLoggerMessages("errorSendWS", new Object[] {"sdsGetAdapterProperties", wsAddress}), e);
            resData = new WSResponse(getLoggerMessages("ws.error.RemoteException"), null);     
        }    
        
        m_loggerUtil.debug("sdsGetAdapterProperties - " + resData.toString());                       
     
        return resData;
    }
     
    /**
     * This method converts html color code into java Color class.
     * @param strHColor color code in html.
     * @return java.awt.Color object, representing html color.
     */
    public static Color htmlColorToJColor(String strHColor) {
          // The first character is dropped whatever it is, so the input must be "#" plus hex
          // digits. "#FF8000" gives 0xFF8000, which is Color(255, 128, 0). Color(int) ignores any
          // bits above the low 24, so alpha is always 255.
          strHColor = strHColor.substring(1);
          int intColorVal = Integer.parseInt(strHColor, 16);

          return new Color(intColorVal);
    }
    
    /**
     * This function returns the current offset of the server default time zone.
     */
    public static int getTimeZoneOffset(RenderRequest renderRequest) {
    	  TimeZone tz = TimeZone.getDefault();
          // The offset is in milliseconds and includes daylight saving in effect now. UTC+2 gives
          // 7200000.
          return tz.getOffset(new Date().getTime());
    }  
    
    
    /**
     * This function is used to retrieve URL of global help resource.
     */
    public static String getURLGlobalHelp(RenderRequest renderRequest) 
    {            
        return "/help/en/" + GLOBAL_HELP_URL;
    }
    
    /**
     * This method checks whether or not portal info is from liferey run 4.2+
     * @param portletRequest
     * @return true if the portal is Liferay with build number 3500 or higher
     */
    public static boolean runningInLiferay42Plus (PortletRequest portletRequest)
    {
    	String strPortalInfo = portletRequest.getPortalContext().getPortalInfo();
    	// The && short-circuits, so build parsing only runs on portal info that contains
    	// "Liferay".
    	return (strPortalInfo.indexOf("Liferay") > -1 && getBuildNumber(strPortalInfo) >= 3500);   	
    }
    
    /**
     * This method returns liferay build number.
     * @param strPortalInfo
     * @return build number parsed from the portal info
     */
    private static int getBuildNumber (String strPortalInfo)
    {
    	// The build number is taken from the text after the first '/', with "Build" and spaces
    	// removed. "X/Build 3500" gives 3500. Any other trailing text throws
    	// NumberFormatException.
    	String strBuild = strPortalInfo.split("/")[1];
    	strBuild = strBuild.replace("Build", "");
    	strBuild = strBuild.replace(" ", "");
    	return Integer.parseInt(strBuild);
    }
    
    
    /**
     * Write xml element to xml file
     * @param xmlElement 
     * @param fileName 
     * @throws UncheckedIOException when the file cannot be written
     */
    public static void writeXMLToFile(Element xmlElement, String fileName)
    {
    	FileWriter fw = null;
    	
    	try 
    	{
    		if ((fileName != null) && (xmlElement != null))
    		{
    			XMLOutputter xmlOutput = new XMLOutputter();    		
    			fw = new FileWriter(fileName);
    			xmlOutput.output(xmlElement, fw);
    		}
    	}
    	catch (IOException ex) {
    		throw new UncheckedIOException(ex);
    	}
    	finally
    	{
    		if (fw != null)
    		{
    			try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		} 
    	}	
    }
   
    
    /**
     * This method retrieve resources based on resource key
     * @param strResKey
     * @param webappRes
     * @param sharedRes
     * @return resource from webappRes if it exists there, otherwise from sharedRes
     */
    public static String getAnyResource (String strResKey, Resource webappRes, Resource sharedRes)
    {                
        // A key in webappRes takes precedence over the same key in sharedRes.
        if (webappRes.exists(strResKey))
        {                                     
            return webappRes.get(strResKey);
        }
        else
        {
                
                return sharedRes.get(strResKey);
        }
    	
    }
    
    /**
     * This method finds file in application folders.
     * First look for file system path, then search from the context class loader and the system class loader.
     * @param s file name
     * @return path for file name
     */
    public static String  getFilePath(String s) {
		return getFilePath(s, null);
	}

    
	/**
	 * This method finds file in application folders.
	 * First look for file system path then for class loader (in case liferay), and then search from the context class loader.
	 * @param s file name
	 * @param loader optional - (maybe null) class loader for the search
	 * @return path for file name
	 */
	public static String  getFilePath(String s, ClassLoader loader) {
		
		URL url;
		// The lookup order is the file system, then the given loader, then the thread context
		// loader, then the system loader. If all fail, the name is returned unchanged.
		File f = new File(s);
		if (f.exists())
			return s;
		// In case of liferay call
		if(loader!=null){
			 url = loader.getResource(s);
			 if(url!=null)
					return decodedFileName(url, s);
		}
		// In request case
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		 url = contextLoader.getResource(s);
		if(url!=null)
			return decodedFileName(url, s);
		
		
		 url = ClassLoader.getSystemResource(s);
		if(url!=null)
			return decodedFileName(url, s);
		
		
		return s;
	}
    
    private static String decodedFileName(URL url, String s)  {
    	try {
			// URL file parts are percent-encoded, so "%20" becomes a space. URLDecoder also turns
			// '+' into a space.
			return URLDecoder.decode(url.getFile(),Charset.forName("UTF-8").name());
		} catch (UnsupportedEncodingException e) {
			return s;
		}
    }
   /**
    * This method finds loggerMessages.properties file absolute path. 
    * @return absolute path of loggerMessages.properties
    */
    public static String  getLoggerMessagesFile() 
    {
        return STR_ABS_LOGGER_RESOURCE_PATH +  "/loggerMessages.properties";
    }
    
    /**
     * This method get key value from loggerMessages.properties file.
     * @param key properties name
     * @return value message
     */
    public static String  getLoggerMessages(String key) 
    {
    	return getLoggerMessages(key, null);
    }
    
    /**
     * This method get key value from loggerMessages.properties file, and filled placeholders.
     * @param key properties name
     * @return value message
     */
    public static String  getLoggerMessages(String key, Object[] args) 
    {
        // The bundle is created on first use and then reused for all later messages.
        if ( loggerResource == null )
                loggerResource = new ResourceBundleWrapper(new File(getLoggerMessagesFile()));
        return loggerResource.getMessage(key, args);
    }
       
    /**
     * This method create error document per error code and error message.
     * @param code
     * @param message
     * @return error element, or null if it could not be parsed
     */
    public static Element createErrorElement (String code, String message)
    {
    	// A null code becomes an empty element. A null message is appended as the text "null".
    	if (code == null)
    	{
    		code = "";
    	}
    	StringBuilder error = new StringBuilder();
        error.append("<error>");
        error.append("<code>"); 
        error.append(code);
        error.append("</code>");        
        error.append("<message>");
        // The message is inserted as raw markup. Text containing '<' or '&' must go through
        // getXmlValidDataString first, or parsing fails and null is returned.
        error.append(message);
        error.append("</message>");        
        error.append("</error>");
    	
        return getElementFromString(error.toString());
    }
    
    /**
     * This function converts invalid XML chars:
     * & -> &amp; < -> &lt; > -> &gt;, " -> &quot; ' -> &#39;
     * @param text
     * @return escaped text
     */
    public static String getXmlValidDataString(String text)
    {
    	// '&' must be replaced first; otherwise the '&' in the entities added below would be
    	// escaped again. "a<b&c" becomes "a&lt;b&amp;c".
    	text = text.replaceAll("&", "&amp;");
    	text = text.replaceAll("<", "&lt;");
    	text = text.replaceAll(">", "&gt;");
    	text = text.replaceAll("\"", "&quot;");
    	text = text.replaceAll("'", "&#39;");
    	return text;
    }
    
    /**
     * This method retrieves resources from current class loader.
     * @param resourceName
     * @return resource URL, or null if it was not found
     */
    public static URL getResourceURLFromClassLoader(String resourceName)
    {
		RequestsResource r = new RequestsResource();
		try {
			return r.getRequest(resourceName);
		} catch (RequestResourceException e) {
			m_loggerUtil.error(getLoggerMessages("error.resource.not.found.classloader"), e);
			return null;
		}
    }
    
    /**
     * Create session folder
     * @param strSessionID
     */
    public static void createSessionFolder(String strSessionID)
    {
    	    	
    	//create sessions folder (one time) if not exists.
    	File fileSessions = new File(STR_ABS_SESSION_DIR_PATH);
    	// mkdir creates only the last level, so the framework folder under webapps must already
    	// exist.
    	if (!fileSessions.exists())
    	{
    		fileSessions.mkdir();
    	}
    	
    	//in case that folder of sessions created then create folder by sessionID
    	if (fileSessions.exists()) 
    	{
    		String strSessionFolder = STR_ABS_SESSION_DIR_PATH + File.separator + strSessionID;
    		File folderSession = new File(strSessionFolder);
    		// Logs whether the session folder was created now; false when it already exists.
    		m_loggerUtil.debug(folderSession.mkdirs());
    		
    	}	    	    
    }
    
    /**
     * Delete session folder
     * @param strSessionID
     */
    public static void deleteSessionFolder(String strSessionID)
    {
		String strSessionFolder = STR_ABS_SESSION_DIR_PATH + File.separator + strSessionID;
		File folderSession = new File(strSessionFolder);		
		//clear files and delete folder
		deleteDirectory(folderSession);		
    }
    
    /**
     * This method reste session folders, that means it does delete folder and create it again.
     * @param strSessionID
     * @throws Exception
     */
    public static void resetSessionFolder(String strSessionID) throws Exception
    {
    	// Delete runs before create, so the session folder always ends up empty.
    	deleteSessionFolder(strSessionID);
    	createSessionFolder(strSessionID);
    }
    
    public static void checkNumberFormat(String val) {
        // Throws NumberFormatException for text that is not a number, and NullPointerException for
        // null.
        Double.valueOf(val);
    }

}
