package com.sydalia.portal.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ResourceBundleWrapper {

	private static final Logger m_loggerResourceBundleWrapper = Logger.getLogger(ResourceBundleWrapper.class.getName());
	private ResourceBundle _resBundle = null;
        
	public ResourceBundleWrapper(File fileBundle) {
		buildPropertyResourceBundle(fileBundle);
	}
	
	public ResourceBundleWrapper(ResourceBundle fileBundle) {
		_resBundle = fileBundle;
	}

	/**
	 * On any failure _resBundle stays null, and the error is only logged at debug level.
	 */
	public void buildPropertyResourceBundle(File fileBundle) {
		try (InputStream isBundle = new FileInputStream(fileBundle)) {
			_resBundle = new PropertyResourceBundle(isBundle);
		} catch (Exception e) {
			m_loggerResourceBundleWrapper.debug("resource bundle not found", e);
		}
	}
	
	/**
	 * @param strResKey
	 * @return true exists, false otherwise
	 */
	public boolean exists(String strResKey) {
		// Also covers a null bundle: the NullPointerException is caught and reported as a missing
		// key.
		try {
			_resBundle.getString(strResKey);
			return true;
		} catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * @param strResKey
	 * @return resource value if exists, and Resource Not Found (RNF) plus the key itself otherwise. 
	 */
	public String getMessage(String strResKey) {
		try {
			// A missing key, or no bundle loaded, yields "RNF(key)".
			return _resBundle.getString(strResKey);
		} catch(Exception ex) {
			return "RNF(" + strResKey + ")";
		}
	}
	
	/**
	 * @param msgId
	 * @param msgParams
	 * @return formatted resource value if exists, Resource Not Found (RNF) plus the key otherwise.
	 * This method is better to use than  getMessage(String strResKey) 
	 * when the message formatting is needed. For instance the output
	 * could be like "This is an example for {0}"
	 */
	public String getMessage(String msgId, Object[] msgParams) {
		// A missing key formats the "RNF(key)" text instead. Single quotes in the pattern follow
		// MessageFormat quoting rules.
		return MessageFormat.format(getMessage(msgId), msgParams);
	}
	
}
