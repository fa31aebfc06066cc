package com.sydalia.portal.exceptions;

/**
 * Checked exception whose message is the description passed in.
 */
public class ValidationException extends Exception
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new validation exception.
	 * 
	 * @param strDesctiption the str desctiption
	 */
	public ValidationException(String strDesctiption)
	{
		super(strDesctiption);
	}

}
