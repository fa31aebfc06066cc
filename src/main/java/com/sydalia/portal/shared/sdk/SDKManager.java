package com.sydalia.portal.shared.sdk;

import com.sydalia.portal.shared.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class SDKManager
{
	protected static final Logger m_loggerSDKManager = Logger.getLogger(SDKManager.class.getName());
	
	/**
	 * One static cache shared by all callers, keyed by portlet name, context path and SDK version.
	 * getSDKObject is synchronized, since requests load and refresh it at the same time.
	 */
	private static Map<SDKManagerKey, SDKObject> SDKMap = new HashMap<SDKManagerKey, SDKObject>();

	public SDKManager()
	{
	}

	public static synchronized SDKObject getSDKObject(String portletName, String portletContextPath ,String SDK_version)
	{
		
		SDKManagerKey key = new SDKManagerKey(portletName, portletContextPath, SDK_version);

		// Resolves to {STR_WEB_APP_PATH}/{context}/sdk/{version}/{portlet}.xml; its modification
		// time decides whether the cache entry is still valid.
		File SDKFile = new File(Util.STR_WEB_APP_PATH + File.separatorChar + portletContextPath + "/sdk" + "/" + SDK_version +  "/" + portletName + ".xml");
		
		SDKObject object = SDKMap.get(key);
		
		/*-- Reuse the cached object while the SDK file is unchanged --*/
		if (object != null && SDKFile.lastModified() == object.getFileLastChange())
			return object;
		else {
			Element elementInit = Util.getXmlElementFromFile(Util.STR_WEB_APP_PATH + File.separatorChar + portletContextPath + "/sdk" + "/" + SDK_version +  "/" + portletName + ".xml");
			if (elementInit != null){
				object = new SDKObject(elementInit);
				object.setFileLastChange(SDKFile.lastModified());
				SDKMap.put(key, object);
				return object;
			} else
            {
                m_loggerSDKManager.error(Util.getLoggerMessages("edit.error.no.sdk"));
                // On a failed parse the previous cache entry stays in the map and null is
                // returned.
                return null;
            }
		}
	}
}
