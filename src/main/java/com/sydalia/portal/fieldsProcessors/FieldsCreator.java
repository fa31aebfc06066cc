package com.sydalia.portal.fieldsProcessors;

import java.util.List;

import javax.portlet.PortletPreferences;

import org.jdom.Document;
import org.jdom.Element;

/**
 * In case no fields request returns, we create the xml using the fields
 * keys as captions.
 */
public class FieldsCreator extends FieldsProcessor {

	
	protected boolean m_isMultiGroup = true;
	
	/**
	 * A null type keeps the multi-group default. This runs from the super constructor, before the
	 * field initializer, so the default is set here.
	 */
	private void setIsMultiGroup(){
		m_isMultiGroup = true;
		if(m_type != null){
			if("MultipleLine".equals(m_type) || "Overlay".equals(m_type)){
				m_isMultiGroup = false;
			}else{
				m_isMultiGroup = true;
			}	
		}		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param type the view type
	 * @param docFields the doc fields
	 * @param docResponse the doc response
	 * @param pf the pf
	 */
	public FieldsCreator(String type ,Document docFields, Document docResponse,PortletPreferences pf){
		super(docFields, docResponse,pf,type);
	}
	

	@Override
	protected void processFields() {
		// Must run first, because setFieldAttributes reads m_isMultiGroup.
		setIsMultiGroup();
		createFieldsFromResponseData();		
	}
	
	
	private void createFieldsFromResponseData(){
		Element rowsets = null;
		Element rowset = null;
		Element firstRow = null;
		// Only the first rowset and its first row are used. With no rowset or no rows, nothing is
		// added.
		rowsets = m_response.getRootElement();
		rowset = rowsets.getChild("rowset");
		if(rowset != null){
			List<Element> rowList = rowset.getChildren("row");
			if(rowList != null){
				if(rowList.size() > 0){
					firstRow = rowList.get(0);
					if(firstRow != null){
						createFieldsFromRow(firstRow);
					}
				}
			}
		}
	}
	

	/**
	 * Creates a field for each child of the given row and adds them to the fields document.
	 * @param firstRow the first row of the response.
	 */
	private void createFieldsFromRow(Element firstRow){
		// If m_fields has no root yet, this element becomes its root.
		Element fields = new Element("fields");
		List<Element> rowFields = firstRow.getChildren() ;		
		for( int i =0 ; i<rowFields.size() ; i++ ){
			Element field = new Element("field");
			Element rowField = rowFields.get(i);
			setFieldAttributes(i,field,rowField);
			fields.addContent(field);
		}
		m_fields.addContent(fields);
	}
	
	/**
	 * Sets the attributes of the attribute which is about to be added to the fileds, according to the document element.
	 * @param index current index of the field in the row.
	 * @param field the attribute to be populated.
	 * @param rowField the current attribute from the response .
	 */

	private void setFieldAttributes(int index, Element field, Element rowField){
		String name = rowField.getName();
		field.setAttribute("id",name);
		field.setAttribute("caption",name);
		field.setAttribute("is-default","true");
		// The width comes from the columnWidth preference, with a default of "95".
		field.setAttribute("width", m_portletPreferences.getValue("columnWidth","95"));
		field.setAttribute("format", "string");
		// Example: row children A, B and C make A the x-axis. B and C go to Group1 and Group2, or
		// both to Group1 when not multi-group.
		if (index == 0){
			field.setAttribute("is-x-axis", "true");
		}else{
			if(!m_isMultiGroup){
				field.setAttribute("chart-group","Group1");
			}else{
				field.setAttribute("chart-group","Group"+index);
			}
		}
	}
	
}
