/*
 * Adds a SET_GENERAL_SUMMARY child to every row of the first rowset under the response root,
 * holding the highest of seven alert levels read from that row. The base constructor runs
 * processResponse, so the document is already changed once the object is built. For each row,
 * getMaxAlertForApptier finds the maximum and addApptierSummaryFieldElement appends it as text.
 */
package com.sydalia.portal.responseProcessors;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class AlertsResponseProcessor extends ResponseProcessor {
	
	/*Keys' strings */
	private static final String SUMMARY_FIELD_NAME = "SET_GENERAL_SUMMARY";
	
	/**
	 * Starting value for the maximum, so a row whose alerts are all below -5 still gets -5.
	 */
	private static final int LOWEST_ALERT_LEVEL = -5;
	
	protected List<Element> m_lxeRows;
	
	/**
	 * Each row must hold one child with integer text for each of these keys, and the summary is
	 * the maximum over them.
	 */
	private static String [] m_arrAlertsKeys = new String [] {
		  "SET_STATUS_SUMMARY"
		, "SET_PERFORMANCE_SUMMARY"
		, "SET_LOAD_SUMMARY"
		, "SET_SERVICE_SUMMARY"
		, "SET_PERF_TRENDING_SUMMARY"
		, "SET_LOAD_TRENDING_SUMMARY"
		, "SET_CUSTOMIZED_SUMMARY"
	};
	
	public AlertsResponseProcessor(Document response) {
		super(response);
	}

	@Override
	protected void processResponse() {
		addSummaryColumnForEachApptier();
	}

	private void addSummaryColumnForEachApptier() {
		Element rowsets = m_response.getRootElement();
		Element rowset = rowsets.getChild("rowset");
		List<Element> rowsList = rowset.getChildren("row");
		for(int iRow = 0; iRow < rowsList.size(); iRow++) {
			Element row = rowsList.get(iRow);			
			addApptierSummaryField(row);
		}
	}

	private void addApptierSummaryField(Element xeAppRow) {
		int intMaxAlert = getMaxAlertForApptier(xeAppRow);
		addApptierSummaryFieldElement(xeAppRow, intMaxAlert);
	}

	private void addApptierSummaryFieldElement(Element xeAppRow, int intMaxAlert) {
		String strMaxAlert = Integer.toString(intMaxAlert);
		Element xeGeneralSummary = new Element(SUMMARY_FIELD_NAME);
		xeGeneralSummary.setText(strMaxAlert);
		xeAppRow.addContent(xeGeneralSummary);
	}

	private int getMaxAlertForApptier(Element xeAppRow) {
		int intAppMaxAlert = LOWEST_ALERT_LEVEL;
		for(int i = 0; i < m_arrAlertsKeys.length; i++) {
			Element xeAlert = xeAppRow.getChild(m_arrAlertsKeys[i]);
			String strAlert = xeAlert.getText();
			// Example: values 0, 2, -1, 3, 0, 1, 0 give a summary of 3.
			int intAlert = new Integer(strAlert);			
			intAppMaxAlert = Math.max(intAppMaxAlert, intAlert);
		}
		return intAppMaxAlert;
	}
}
