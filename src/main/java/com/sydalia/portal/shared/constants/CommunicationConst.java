/*
 * Key names shared by the communication code: map and preference keys for the web-service name and
 * address, data-source parameter ids, and further keys for environments, tiers and the login user
 * id.
 */
package com.sydalia.portal.shared.constants;

public class CommunicationConst
{
	/**
	 * Used both as the portlet preference holding the adapter name and as a request-map key
	 * alongside WSADDRESS in UserLoginUtil.
	 */
	public static final String WSNAME = "_wsName";
	public static final String WSADDRESS = "_wsAddress";
	/**
	 * These values are also the param ids of a data source in the adapters XML.
	 */
	public static final String I3PORT = "i3Port";
	public static final String I3SERVER = "i3Server";
	public static final String I3USER = "i3User";
	public static final String I3PASSWORD = "i3Password";
	public static final String DRIVERNAME = "driverName";
	public static final String CONNECTIONSTRING = "connectionString";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String USE_WIN_AUTHENTICATION = "use_win_authentication";		

	public static final String ADAPTERPARAM = "adapterParam";
	public static final String DATASOURCE = "dataSource";
	public static final String DATASOURCENAME = "dataSourceName";
	
	public static final String ENVIRONMENT = "envName";
	public static final String ENVIRONMENTID = "envId";
	public static final String APPTIER = "apptier";
	public static final String APPTIERID = "apptierId";
	public static final String PROXYID = "proxyId";
	public static final String TECH = "tech";
	
	public static final String LOGINUSERID = "loginUserId";
	
}
