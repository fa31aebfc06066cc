package com.sydalia.portal.exceptions;

/**
 * The given description becomes the exception message unchanged.
 */
public class I3ServerResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new I3 server response exception.
	 * 
	 * @param strDescription the str description
	 */
	public I3ServerResponseException(String strDescription){
		super(strDescription);
	}

}
