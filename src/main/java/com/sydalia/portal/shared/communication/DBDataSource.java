/*
 * Reads one data-source element into plain fields: its name attribute, its group child, and the
 * param children keyed by their id attribute. The address is not taken from the element but from
 * the DBAdapter's default address in the adapters configuration. The fields are set once in the
 * constructor and only read afterwards through the getters.
 */
package com.sydalia.portal.shared.communication;

import com.sydalia.portal.exceptions.AdapterNotFoundException;
import com.sydalia.portal.shared.constants.AdaptersConst;
import com.sydalia.portal.shared.constants.CommunicationConst;

import java.util.List;

import org.jdom.Element;

/**
 * Holds one data source of the DBAdapter, read from a data-source element, together with the
 * default address of that adapter.
 */
public class DBDataSource
{
	private String wsName;
	private String name;
	private String path;
	private String group;
	private String driverName;
	private String connectionString;
	private String user;
	private String password;
	private String useWinAuthentication;

	public DBDataSource(Element dataSource) throws AdapterNotFoundException
	{
		// A missing name attribute or group child leaves the matching field null.
		name = dataSource.getAttributeValue(AdaptersConst.NAME);
		path = AdaptersUtil.getAdapterDefaultAddress(AdaptersConst.DBADAPTER);
		wsName = AdaptersConst.DBADAPTER;
		group = dataSource.getChildText("group");
		List<Element> data = dataSource.getChildren(AdaptersConst.PARAM);
		// Each param is checked against every known id, and params with other ids are ignored.
		// When an id repeats, the last param in document order wins, because each match overwrites
		// the field.
		for (Element temp : data)
		{
			String id = temp.getAttributeValue("id");
			if (id.equals(CommunicationConst.DRIVERNAME))
			{
				driverName = temp.getText();
			}
			if (id.equals(CommunicationConst.CONNECTIONSTRING))
			{
				connectionString = temp.getText();
			}
			if (id.equals(CommunicationConst.USER))
			{
				user = temp.getText();
			}
			if (id.equals(CommunicationConst.PASSWORD))
			{
				password = temp.getText();
			}
			if (id.equals(CommunicationConst.USE_WIN_AUTHENTICATION))
			{
				useWinAuthentication = temp.getText();
			}
		}
	}

	public String getWsName()
	{
		return wsName;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public String getGroup()
	{
		return group;
	}

	public String getDriverName()
	{
		return driverName;
	}

	public String getConnectionString()
	{
		return connectionString;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	public String getUseWinAuthentication()
	{
		return useWinAuthentication;
	}
}
