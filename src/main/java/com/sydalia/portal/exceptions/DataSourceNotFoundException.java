/*
 * Checked exception that carries the given data source name as its message.
 */
package com.sydalia.portal.exceptions;

public class DataSourceNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public DataSourceNotFoundException(String datasourceName) {
		super(datasourceName);
	}
}
