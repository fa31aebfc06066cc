/*
 * Picks the processor by an exact, case-sensitive type string, and a null or unknown type gets
 * NoActionProcessor. Each processor has already changed the document when it is returned.
 */
package com.sydalia.portal.responseProcessors;

import org.jdom.Document;

public class ResponseProcessorFactory {

	public static ResponseProcessor getResponseProcessor(String type, 
													Document response) {

		if("AlertsTable".equals(type)) {
			return new AlertsResponseProcessor(response);
		}
		if("BussinessView".equals(type)) {
			return new BusinessViewResponseProcessor(response);
		}
		//If no processor found, this one is returned:
		return new NoActionProcessor(response);
	}
}
