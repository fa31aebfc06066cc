/*
 * Checked exception whose message is the message code passed in.
 */
package com.sydalia.portal.exceptions;

public class PortletErrorException extends Exception{
	public PortletErrorException(String messageCode){
		super(messageCode);
	}
}
