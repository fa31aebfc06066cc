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
	 * @param strDescription the str description
	 */
	public ValidationException(String strDescription)
	{
		super(strDescription);
	}

}
