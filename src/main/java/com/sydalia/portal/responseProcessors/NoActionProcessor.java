/*
 * Leaves the response unchanged, and the factory returns it for any type it does not recognize.
 */
package com.sydalia.portal.responseProcessors;

import org.jdom.Document;

public class NoActionProcessor extends ResponseProcessor {
	
	public NoActionProcessor(Document response) {
		super(response);
	}

	@Override
	protected void processResponse() {
		//do nothing
	}	
}
