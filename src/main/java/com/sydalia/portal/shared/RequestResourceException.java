/*
 * Checked exception for failures to find request resources, optionally wrapping the cause.
 */
package com.sydalia.portal.shared;

public class RequestResourceException extends Exception {

	public RequestResourceException(String message, Throwable e) {
		super(message, e);
	}

	public RequestResourceException(String message) {
		super(message);
	}
}
