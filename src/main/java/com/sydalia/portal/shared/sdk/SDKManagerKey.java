/*
 * Key for the static SDK object cache, made of a portlet name, a web app name and an adapter id,
 * with no setters to change them after construction.
 */
package com.sydalia.portal.shared.sdk;

public class SDKManagerKey
{
	private String portletName;
	private String webAppsName;
	private String adapterId;
	
	public SDKManagerKey(String portletName, String webAppsName, String adapterId)
	{
		this.portletName = portletName;
		this.webAppsName = webAppsName;
		this.adapterId = adapterId;
	}

	public String getPortletName()
	{
		return portletName;
	}

	public String getWebAppsName()
	{
		return webAppsName;
	}	
	
	public boolean equals(Object o)
	{
		if (o instanceof SDKManagerKey)
			if (((SDKManagerKey)o).portletName.equals(portletName))
				if (((SDKManagerKey)o).adapterId.equals(adapterId))
					if (((SDKManagerKey)o).webAppsName.equals(webAppsName))
						return true;
		return false;
	}
	
	/**
	 * Concatenating the three strings keeps the hash consistent with equals, since equal fields
	 * always give equal concatenations.
	 */
	public int hashCode()
	{
		return (portletName + webAppsName + adapterId).hashCode();
	}

	public String getAdapterId()
	{
		return adapterId;
	}

}
