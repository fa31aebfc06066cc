/*
 * Subtype of PortletErrorException, so any handler catching that type also catches this one.
 */
package com.sydalia.portal.exceptions;

public class PortletWarningException extends PortletErrorException{
	public PortletWarningException(String messageCode){
		super(messageCode);
	}
}
