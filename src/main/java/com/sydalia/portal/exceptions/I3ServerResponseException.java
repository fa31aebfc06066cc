package com.sydalia.portal.exceptions;

/**
 * The given description becomes the exception message unchanged.
 */
public class I3ServerResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new I3 server response exception.
	 * 
	 * @param strDesctiption the str desctiption
	 */
	public I3ServerResponseException(String strDesctiption){
		super(strDesctiption);
	}

}
