package com.sydalia.portal.fieldsProcessors;

import javax.portlet.PortletPreferences;

import org.jdom.Document;

public class FieldsProcessorFactory {

	/**
	 * getFieldsProcessor return the relevant fields processor for the request.
	 * 
	 * @param type the view type
	 * @param docFields the fields document, may be null
	 * @param docResponse the response document
	 * @param pf the portlet preferences
	 * 
	 * @return the fields processor
	 */
	public static FieldsProcessor getFieldsProcessor(String type
													, Document docFields
													, Document docResponse
													,PortletPreferences pf){
		// in case fields Document not led back with the activity, we create the fields accorted the recieved response.
		if (docFields == null){
			// A null fields document always goes to FieldsCreator, whatever the type.
			return new FieldsCreator(type, docFields, docResponse ,pf);
		}else if("BussinessView".equals(type)){
			// The type is compared case-sensitively with "BussinessView"; a null type falls
			// through.
			return new BusinessViewFieldsProcessor(docFields,docResponse,pf);
		}
		// Every other type keeps the fields document unchanged.
		return new NoActionFieldsProcessor(docFields,docResponse,pf);
	}
	
}
