/*
 * Builds a holder of one I3 data source's settings from a data-source XML element and an adapter
 * name. The constructor sets name from the element's name attribute, path from the adapter's
 * default address, wsName from the adapter name and group from the group child's text, then
 * server, port, user and password from param children matched by id.
 */
package com.sydalia.portal.shared.communication;

import com.sydalia.portal.exceptions.AdapterNotFoundException;
import com.sydalia.portal.shared.constants.AdaptersConst;
import com.sydalia.portal.shared.constants.CommunicationConst;

import java.util.List;

import org.jdom.Element;

public class I3DataSource
{
	private String wsName;
	private String name;
	private String path;
	private String group;
	private String i3server;
	private String i3port;
	private String i3user;
	private String i3password;
	
	public I3DataSource(Element dataSource,String adapterName) throws AdapterNotFoundException
	{
		setName(dataSource.getAttributeValue(AdaptersConst.NAME));
		// The adapter address lookup may throw AdapterNotFoundException, in which case no object
		// is built.
		setPath(AdaptersUtil.getAdapterDefaultAddress(adapterName));
		
		setWsName(adapterName);

		setGroup(dataSource.getChildText("group"));
		// Every param child must carry an id attribute; ids that match none of the four constants
		// are ignored, a repeated id keeps its last value, and a setting with no param stays null.
		List<Element> data = dataSource.getChildren(AdaptersConst.PARAM);
		for(int i = 0; i <data.size(); i++)
		{
			Element temp = data.get(i);
			String id =  temp.getAttributeValue("id");
			if(id.equals(CommunicationConst.I3SERVER))
			{
				setI3server(temp.getText());
			}
			if(id.equals(CommunicationConst.I3PORT))
			{
				setI3port(temp.getText());
			}
			if(id.equals(CommunicationConst.I3USER))
			{
				setI3user(temp.getText());
			}
			if(id.equals(CommunicationConst.I3PASSWORD))
			{
				setI3password(temp.getText());
			}
		}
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
	public String getI3server()
	{
		return i3server;
	}
	public String getI3port()
	{
		return i3port;
	}
	public String getI3user()
	{
		return i3user;
	}
	public String getI3password()
	{
		return i3password;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public void setGroup(String group)
	{
		this.group = group;
	}
	public void setI3server(String i3server)
	{
		this.i3server = i3server;
	}
	public void setI3port(String i3port)
	{
		this.i3port = i3port;
	}
	public void setI3user(String i3user)
	{
		this.i3user = i3user;
	}
	public void setI3password(String i3password)
	{
		this.i3password = i3password;
	}

	public String getWsName()
	{
		return wsName;
	}

	public void setWsName(String wsName)
	{
		this.wsName = wsName;
	}
}
