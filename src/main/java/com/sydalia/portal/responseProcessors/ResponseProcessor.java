package com.sydalia.portal.responseProcessors;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

/*This abstract class was created to work with the ResponseProcessorFactory:
 * Each portlet can send its own specific response processor. This in order to
 * avaoid the increasing number of conditions in the portlets code.*/


public abstract class ResponseProcessor {

	protected Document m_response;
	
	public ResponseProcessor(Document response) {
		m_response = response;
		// Processing runs here, so the document is already processed when the constructor returns.
		// Subclass fields are not yet initialized at this point.
		processResponse();
	}

	public Document getProcessedResponse() {
		// This is the same document passed in, modified in place.
		return m_response;
	}
	
	public String getProcessedResponseString() {
		XMLOutputter outputter = new XMLOutputter();
		return (outputter.outputString(m_response));
	}
	
	abstract protected void processResponse();
}
