/*
 * Fields processor whose processing step does nothing, so getProcessedFields returns the given
 * fields document, or a new empty one when none was given.
 */
package com.sydalia.portal.fieldsProcessors;

import javax.portlet.PortletPreferences;

import org.jdom.Document;

public class NoActionFieldsProcessor extends FieldsProcessor{

	public NoActionFieldsProcessor(Document docFields, Document docResponse,PortletPreferences pf) {
		super(docFields, docResponse, pf);
	}
	
	@Override
	protected void processFields(){}

}
