package com.sydalia.portal.fieldsProcessors;

import javax.portlet.PortletPreferences;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

/**
 * This class is orgenized as an interface.
 * Its purpose is to process the fields which received from the response document.
 */
public abstract class FieldsProcessor {
	
	/**
	 * Set only by the four-argument constructor with a non-null type; otherwise it stays null.
	 */
	protected String m_type;
	protected Document m_fields;
	protected Document m_response;
	protected PortletPreferences m_portletPreferences;
	
	public FieldsProcessor(Document docFields, Document docResponse ,PortletPreferences pf){
		// A null fields document is replaced by an empty Document, so getProcessedFields never
		// returns null.
		if (docFields != null){
			m_fields = docFields;    	
		}else{
			//Create a default empty fields document.
			m_fields = new Document();
		}
		m_response = docResponse;
		m_portletPreferences = pf;	
		// Called from the constructor, so subclass field initializers and constructor bodies have
		// not yet run when processFields executes.
		processFields();
	}
	
	public FieldsProcessor(Document docFields, Document docResponse ,PortletPreferences pf,String type){
		if (docFields != null){
			m_fields = docFields;    	
		}else{
			//Create a default empty fields document.
			m_fields = new Document();
		}
		m_response = docResponse;
		m_portletPreferences = pf;
		if(type != null){
			m_type = type;
		}
		processFields();
	}
	/**
	 * Return the processed fields in the right format
	 * @return the processed fields document
	 */
	public  Document getProcessedFields(){
		return m_fields;
	}
	
	/**
	 * Serializes the fields document with XMLOutputter's default format.
	 */
	public String getProcessedFieldsString(){
		XMLOutputter outputter = new XMLOutputter();
		return outputter.outputString(m_fields);
	}
	
	/**
	 * According to the fields is needed to process the fields with the relevant atributes.
	 */
	abstract protected void processFields();
}
