package com.sydalia.portal.shared.general;

import com.liferay.portal.service.UserGroupLocalServiceUtil;
import com.sydalia.portal.shared.Util;

import java.io.Serializable;
import java.util.List;
import java.util.TimeZone;

import javax.portlet.RenderRequest;

/**
 * 	Class that will contain all user related variables and flags
 */
public class User implements Serializable
{
	private static final long serialVersionUID = 43L;

	/**
	 * Null outside Liferay 4.2+ or when the request carries no USER attribute; the getters below
	 * then fall back to defaults.
	 */
	private com.liferay.portal.model.User _user = null;
	
	public User(RenderRequest renderRequest)
	{
		if (Util.runningInLiferay42Plus(renderRequest))
			_user = (com.liferay.portal.model.User) renderRequest.getAttribute( "USER" );
	}
	
	/**
	 * 	Return the liferay userId if user is authenticated
	 */
	public long getUserId()
	{
		// 0 stands for no authenticated user.
		return (_user != null ? _user.getUserId() : 0L);
	}
	
	/**
	 * 	Return the user pre-defined time zone or the machine's default
	 */
	public TimeZone getTimeZone()
	{
		return (_user != null ? _user.getTimeZone() : TimeZone.getDefault());
	}
	
	/**
	 * 	Get a list of the user groups, or null if they can't be retrieved
	 */
	public List getGroupList()
	{
		List lstGroups = null; 

		try
		{
			// Without a user, or on any service failure, the result is null, which callers must
			// handle.
			lstGroups = UserGroupLocalServiceUtil.getUserUserGroups(_user.getUserId());
		}
		catch (Exception expSys) { lstGroups = null; }
		
		return lstGroups;
	}
	
	/**
	 * 	@TODO have in mind the actual windows size and the logo width
	 * 	If any portlet is maximized the maximum width that portlet can use
	 */
	public int getPortletMaximizedWidth()
	{
		// Rounds 921.6 to 922.
		return (int) Math.round(921.6);
	}

}
