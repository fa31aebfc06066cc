/*
 * Holds one apptier's id and name, set once by the constructor; ApptierUtil builds one per reply
 * row.
 */
package com.sydalia.portal.shared.communication;

public class ApptierContainer {
	
	private String apptierId;
	private String apptierName;
	
	public ApptierContainer(String apptierId, String apptierName){
		this.apptierId = apptierId;
		this.apptierName = apptierName;
	}
	
	public String getApptierId() {
		return apptierId;
	}
	
	public String getApptierName() {
		return apptierName;
	}
}
