/*
 * Reads the average from the SLA rowset, copies it as a BASELINE element into every row of each
 * CHART rowset, then moves the SLA rowset to the end of the root. The base constructor runs the
 * three steps in this order, and addBaselineData needs m_slaValue, which parseSlaValue must set
 * first. With no SLA rowset, or only SLA rowsets without rows, every BASELINE element is empty.
 */
package com.sydalia.portal.responseProcessors;

import com.sydalia.portal.shared.Util;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class BusinessViewResponseProcessor extends ResponseProcessor {

	private String m_slaValue; 
	
	public BusinessViewResponseProcessor(Document response) {
		super(response);
	}

	@Override
	protected void processResponse() {
		parseSlaValue();
		addBaselineData();
		assertRowsetsOrder();
	}

	private void parseSlaValue() {
		Element rowset = null;
		String slaValue = "";
		Element root = m_response.getRootElement();
		List<Element> rowsetsList = root.getChildren("rowset");
		for(int i = 0; i < rowsetsList.size(); i++) {
			rowset = rowsetsList.get(i);
			// The loop does not stop at a match, so when several SLA rowsets have rows, the last
			// one's AVG_TT wins.
			if(rowset.getAttributeValue("id").equals("SLA")) {				
				List<Element> lxeRows = rowset.getChildren("row");
				if(lxeRows == null || lxeRows.size() == 0) {
					continue;
				}
				Element xeSLA = lxeRows.get(0);			
				xeSLA = xeSLA.getChild("AVG_TT");
				slaValue = xeSLA.getText(); 
			}
		}
		m_slaValue = slaValue;
	}

	private void addBaselineData() {
		Element rowset = null;
		Element root = m_response.getRootElement();
		List<Element> rowsetsList = root.getChildren("rowset");
		for(int i = 0; i < rowsetsList.size(); i++) {
			rowset = rowsetsList.get(i);
			if(rowset.getAttributeValue("id").equals("CHART")) {
				List<Element> rowsList = rowset.getChildren("row");
				// Built once per CHART rowset and detached from the document it was parsed into.
				// Each row gets its own clone, because a JDOM element can have only one parent.
				Element dataItem = (Element)Util.getElementFromString("<BASELINE>" + m_slaValue + "</BASELINE>").detach();
				for(int j = 0; j < rowsList.size(); j++) {
					rowsList.get(j).addContent((Element)dataItem.clone());
				}
			}
		}
	}

	/*The SLA rowset should be the last rowset in the children list of the root*/
	private void assertRowsetsOrder() {
		Element rowset = null;
		Element slaRowsetCopy = null;
		Element root = m_response.getRootElement();
		List<Element> rowsetsList = root.getChildren("rowset");
		for(int i = 0; i < rowsetsList.size(); i++) {
			rowset = rowsetsList.get(i);
			if(rowset.getAttributeValue("id").equals("SLA")) {
				 // Only the first SLA rowset is moved, and the break leaves rowset pointing at it
				 // for the removal below.
				 slaRowsetCopy = (Element)rowset.clone();
				 break;
			}
		}
		// no SLA rowset: nothing to move
		if(slaRowsetCopy == null) {
			return;
		}
		// Removing the original and then appending the clone puts it after all the other children.
		root.removeContent(rowset); 
		root.addContent(slaRowsetCopy);
	}
}
