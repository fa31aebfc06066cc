/*
 * Stand-in for an adapter web service. The adapter services are other programs, not part of this
 * library; this small replacement answers sdsGetData from the data file adapter-data.xml beside
 * it, so that the library's client can be run against a real SOAP service. sdsGetAdapterProperties
 * is the library's own GenericWS code.
 */
package com.sydalia.stubs.adapter;

import com.sydalia.portal.wsinterface.GenericWS;
import com.sydalia.portal.wsinterface.WSParameter;
import com.sydalia.portal.wsinterface.WSResponse;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class StandInAdapterWS extends GenericWS
{
	public static final String OK = "0";
	public static final String ERROR_CREDENTIALS = "stub.error.credentials";
	public static final String ERROR_LOGIN = "stub.error.login";
	public static final String ERROR_REQUEST = "stub.error.request";

	private static Element s_data = null;

	private static synchronized Element getData() throws Exception
	{
		if (s_data == null)
			s_data = new SAXBuilder().build(StandInAdapterWS.class.getResource("/adapter-data.xml")).getRootElement();
		return s_data;
	}

	/**
	 * Answers "0" and the requested rows, or an error code: for credentials that match no
	 * account, for a failed login, and for a request it does not know.
	 */
	public WSResponse sdsGetData(String request, WSParameter[] parameters)
	{
		try
		{
			Map<String, String> params = new HashMap<String, String>();
			if (parameters != null)
				for (WSParameter parameter : parameters)
					if (parameter != null)
						params.put(parameter.getKey(), parameter.getValue());
			Element data = getData();
			boolean i3 = params.containsKey("i3User");
			if (findAccount(data, params.get(i3 ? "i3User" : "user"), params.get(i3 ? "i3Password" : "password")) == null)
				return new WSResponse(ERROR_CREDENTIALS, null);

			Element req = new SAXBuilder().build(new StringReader(request)).getRootElement();
			Element result = new Element("rowset");
			if ("login".equals(req.getName()))
			{
				Element account = findAccount(data, req.getChildText("userName"), req.getChildText("password"));
				if (account == null)
					return new WSResponse(ERROR_LOGIN, null);
				result.addContent(row("USER_ID", account.getAttributeValue("userId")));
			}
			else if ("getEnvList".equals(req.getName()) && "env".equals(params.get("requestId")))
			{
				for (Element env : children(data.getChild("environments"), "env"))
					if (env.getAttributeValue("tech").equals(params.get("tech")))
						result.addContent(row("ENV_ID", env.getAttributeValue("id"), "ENV_NAME", env.getAttributeValue("name"),
								"PROXY_ID", env.getAttributeValue("proxyId")));
			}
			else if ("getEnvList".equals(req.getName()) && "apptier".equals(params.get("requestId")))
			{
				for (Element tier : children(data.getChild("apptiers"), "apptier"))
					if (tier.getAttributeValue("tech").equals(params.get("tech")) && tier.getAttributeValue("envId").equals(params.get("envId")))
						result.addContent(row("APPTIER_ID", tier.getAttributeValue("id"), "APPTIER_NAME", tier.getAttributeValue("name")));
			}
			else
			{
				result = null;
				for (Element stored : children(data, "stored"))
					if (stored.getAttributeValue("request").equals(req.getName()))
					{
						result = new Element("rowsets");
						for (Element rowset : children(stored, "rowset"))
							result.addContent((Element) rowset.clone());
					}
				if (result == null)
					return new WSResponse(ERROR_REQUEST, null);
			}
			return new WSResponse(OK, new XMLOutputter().outputString(result));
		}
		catch (Exception e)
		{
			m_logger.debug(e.toString(), e);
			return new WSResponse(ERROR_REQUEST, null);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Element> children(Element parent, String name)
	{
		return parent.getChildren(name);
	}

	private static Element findAccount(Element data, String user, String password)
	{
		for (Element account : children(data.getChild("accounts"), "account"))
			if (account.getAttributeValue("user").equals(user) && account.getAttributeValue("password").equals(password))
				return account;
		return null;
	}

	/** A row of the given column names and values, in turn. */
	private static Element row(String... columns)
	{
		Element row = new Element("row");
		for (int i = 0; i < columns.length; i += 2)
			row.addContent(new Element(columns[i]).setText(columns[i + 1]));
		return row;
	}
}
