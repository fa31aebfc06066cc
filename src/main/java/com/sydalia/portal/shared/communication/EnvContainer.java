/*
 * Holds one environment's id, name and proxy id, set once by the constructor; EnvUtil builds one
 * per row of the web-service reply.
 */
package com.sydalia.portal.shared.communication;

public class EnvContainer{
	private String envId;
	private String envName;
	private String proxyId;
	
	public EnvContainer(String envId, String envName, String proxyId) {
		this.envId = envId;
		this.envName = envName;
		this.proxyId = proxyId;
	}
	
	public String getEnvId() {
		return envId;
	}
	
	public String getEnvName(){
		return envName;
	}
	
	public String getProxyId(){
		return proxyId;
	}
}
