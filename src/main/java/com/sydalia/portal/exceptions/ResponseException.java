package com.sydalia.portal.exceptions;

/**
 * The Class ResponseException.
 */
public class ResponseException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new response exception.
	 * 
	 * @param strDescription the str description
	 */
	public ResponseException(String strDescription){
		// The description is passed unchanged as the exception message.
		super(strDescription);
	}
}
