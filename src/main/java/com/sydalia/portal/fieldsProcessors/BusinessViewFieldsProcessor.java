package com.sydalia.portal.fieldsProcessors;

import java.util.List;

import javax.portlet.PortletPreferences;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Business view chart should have an additional field "baseline",
 * based on a specific sla column that the server returns in the response.
 */
public class BusinessViewFieldsProcessor extends FieldsProcessor {
	
	/**
	 * According to the sla value,a field color attribute will be set
	 */
	private String m_color;
	/**
	 * The sla type will be used in order to know which color is in the set                                                                                                                                 
	 */
	private String m_type;
	/**
	 * The sla value is another column from the response
	 */
	private String m_slaValue;
	
	

	/**
	 * requests the sla field, figures out the type :
	 * type 0 will be colored green.
	 * type 1 will be colored yellow.
	 * type 2 will be colored red.
	 */
	@Override
	protected void processFields() {
		// Order matters: the type needs the parsed SLA value, and the color needs the type before
		// the baseline field is built.
		parseSlaValue();
		// An empty SLA value, when there is no SLA rowset or row, yields type "0".
		m_type = getSlaAlertType(m_slaValue,m_portletPreferences);
		setSlaColor();
		Element baselineField = createBaselineField();
		appendBaselineField(baselineField);
		
	}
	
	public BusinessViewFieldsProcessor(Document docFields, Document docResponse ,PortletPreferences pf){
		super(docFields,docResponse,pf);
	}

	/**
	 * The baseline is a line series, shown by default and formatted as a duration.
	 */
	private Element createBaselineField(){
		Element field = new Element("field");
		field.setAttribute(new Attribute("id", "BASELINE"));
		field.setAttribute(new Attribute("caption", "Baseline"));
		field.setAttribute(new Attribute("is-default","true"));
		field.setAttribute(new Attribute("format","avgDuration-HH:MI:SS.TTT"));
		field.setAttribute(new Attribute("color", m_color));
		field.setAttribute(new Attribute("type", "line"));
		return field;
	}
	
	private void parseSlaValue(){
		Element rowset = null;
		String slaValue = "";
		Element root = m_response.getRootElement();
		// If several rowsets with id "SLA" have rows, the last one wins.
		List<Element> rowsetsList = root.getChildren("rowset");
		for(int i=0; i< rowsetsList.size(); i++){
			rowset = rowsetsList.get(i);
			if(rowset.getAttributeValue("id").equals("SLA")){
				List<Element> lxeRows = rowset.getChildren("row");
				if(lxeRows != null && lxeRows.size() != 0){
					// Only the AVG_TT child of the first row is read.
					Element xeSLA = lxeRows.get(0);
					xeSLA = xeSLA.getChild("AVG_TT");	
					slaValue = xeSLA.getText();
					slaValue = appendLeadingZero(slaValue);
				}			
			}
		}
		m_slaValue = slaValue;
	}
	
	/**
	 * Example: ".5" becomes "0.5"; any other value is returned unchanged.
	 */
	private String appendLeadingZero(String slaValue){
		if(slaValue != null){
			if(slaValue.startsWith(".")){
				slaValue = "0" + slaValue;
			}
		}
		return slaValue;
	}
	
	private void appendBaselineField(Element baselineField){
		Element root = m_fields.getRootElement();
		root.addContent(baselineField);
	}
	
	private String getSlaAlertType(String slaValue,PortletPreferences portletPreferences){
		double dblSLA = 0;
		double breach = 0;
		double nearBreach = 0;
		try{
			// With both thresholds at their default of 0, any non-negative SLA gives "2". An
			// unparseable preference or SLA gives "0".
			breach = Double.parseDouble(portletPreferences.getValue("SLA_Breach","0"));
			nearBreach =Double.parseDouble(portletPreferences.getValue("SLA_near_breach","0"));
			dblSLA = Double.parseDouble(slaValue);
		}catch(NumberFormatException nfe){
			return "0";
		}
		// Breach is checked first. Example: breach 5 and near breach 3 give "2" for 6, "1" for 4
		// and "0" for 2.
		if (dblSLA >= breach){
			return "2";
		}else if (dblSLA >= nearBreach){
			return "1";
		}
		return "0";
	}
	
	/**
	 * Sets the baseline color from the sla type.
	 */
	private void setSlaColor(){
		if(m_type == "0"){
			m_color = "0x008000";
		}else if(m_type == "1"){
			m_color = "0xFFFF00";
		}else if(m_type == "2"){
			m_color = "0xFF0000";
		}
	}

	/**
	 * @return the m_type
	 */
	public String getType() {
		return m_type;
	}

	/**
	 * @return the m_color
	 */
	public String getColor() {
		return m_color;
	}

	/**
	 * @return the m_slaValue
	 */
	public String getSlaValue() {
		return m_slaValue;
	}
		
}
