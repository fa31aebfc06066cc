/*
 * Checked exception that carries the given adapter name as its message.
 */
package com.sydalia.portal.exceptions;

public class AdapterNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public AdapterNotFoundException(String adapterName) {
		super(adapterName);
	}
}
