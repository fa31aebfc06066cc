package com.sydalia.portal.shared;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.portlet.PortletConfig;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.log4j.Logger;

/*****************************************
The class contains the methods to display string resources 
returned by the language bundle.
	
Portlets use Resource to get the internationalized strings
from the language resources Language_[two letters language code].properties.

For client side code javascript, the class allows creating a special js object 'res'
whose method 'get' returns the resource strings in a client side code.
IMPORTANT: the language resource keys which are to be used on client side,
should be specified in the JSP which uses them on client side.

*****************************************/
public class Resource implements Serializable {

    private static final long serialVersionUID = 42L;
    private static final Logger m_loggerResource = Logger.getLogger(Resource.class.getName());
    // Not serializable: a deserialized Resource has no bundle, and get returns the keys.
    private transient ResourceBundleWrapper m_bundle = null;

    public Resource(RenderRequest renderRequest) {
        try {
            // The file name follows the locale language, e.g. "en" gives Language_en.properties.
            String strFileName = "Language_" + renderRequest.getLocale().getLanguage() + ".properties";
            File fileBundle = new File(Util.STR_ABS_RESOURCE_DIR_PATH + "/" + strFileName);
            // A missing file is caught inside ResourceBundleWrapper, so m_bundle is still set but
            // finds no keys.
            m_bundle = new ResourceBundleWrapper(fileBundle);
        } catch (Exception e) {
            m_loggerResource.debug("resource bundle not found", e);
        }
    }

    public Resource(String fileName) {
        try {
            File fileBundle = new File(Util.getFilePath(fileName));
            m_bundle = new ResourceBundleWrapper(fileBundle);
        } catch (Exception e) {
            m_loggerResource.debug("resource bundle not found", e);
        }
    }

    /**
     * On failure m_bundle stays null. exists then returns false, and get returns the key itself.
     */
    public Resource(RenderRequest renderRequest, PortletConfig portletConfig) {
        try {
            m_bundle = new ResourceBundleWrapper(portletConfig.getResourceBundle(renderRequest.getLocale()));
        } catch (Exception e) {
            m_loggerResource.debug("resource bundle not found", e);
        }
    }

    /**
	 * This static method should be called by portlets which need to
	 * use a client side script.
	 * It creates the javascript object 'res' and fills it with strings
	 * specified by the param arrKeys, getting them from the portlet's
	 * resource bundle for the request locale.
	 *
	 * @param renderRequest
	 * @param renderResponse
	 * @param portletConfig
	 * @param arrKeys
	 * @return if the object is successfully created - returns a Resource object,
	 * 			otherwise 'null'
	 */
    public static Resource createClientResource(RenderRequest renderRequest, RenderResponse renderResponse,
            PortletConfig portletConfig, String[] arrKeys) {
        // A failed bundle still yields a Resource, whose values fall back to the keys themselves.
        Resource res = new Resource(renderRequest, portletConfig);
        StringBuffer sbScript = new StringBuffer("\n\n<script language=\"JavaScript\">\n");
        sbScript.append("var res = new Object();\n");
        sbScript.append("res.get = function(str){return this[str];};\n\n");
        for (int iK = 0; iK < arrKeys.length; iK++) {
            // Both key and value are escaped because each lands in a single-quoted JavaScript
            // literal.
            sbScript.append("res['" + escapeJs(arrKeys[iK]) + "'] = '" + escapeJs(res.get(arrKeys[iK])) + "';\n");
        }
        sbScript.append("</script>\n\n");
        try {
            renderResponse.getWriter().write(sbScript.toString());
        } catch (IOException ioE) {
            // null is returned only when writing the script fails.
            return null;
        }
        return res;
    }

    /**
     * Escapes a value for use inside a single-quoted javascript string in a script block.
     */
    private static String escapeJs(String str) {
        if (str == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again. "</" is split so a value cannot close the script element.
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
                .replace("</", "<\\/");
    }

    public boolean exists(String strResKey) {
        return m_bundle != null && m_bundle.exists(strResKey);
    }

    /**
     * @param strResKey
     * @return resource value if exists, the key itself otherwise
     */
    public String get(String strResKey) {
        // Checked first so a missing key returns the key rather than the wrapper's RNF text.
        if (exists(strResKey)) {
            return m_bundle.getMessage(strResKey);
        }
        return strResKey;
    }

    /**
     * @param strResKey
     * @return resource value if exists, the key itself otherwise.
     * This method is better to use than Resource.get(String strResKey)
     * when the message formatting is needed. For instance the output strResKey
     * could be like "This is an example for {0}"
     */
    public String get(String strResKey, Object[] msgParams) {
        // A missing key is returned unformatted, so placeholders like {0} stay as written.
        if (exists(strResKey)) {
            return m_bundle.getMessage(strResKey, msgParams);
        }
        return strResKey;
    }

}
