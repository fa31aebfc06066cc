/*
 * The library's example, run as the README says: serves the stand-in adapter service on the port
 * of asd_conf's adapters.xml, logs a user in, lists environments and the tiers of one, fetches
 * alert data, processes it as an AlertsTable view and formats a few of its values.
 */
package com.sydalia.example;

import com.sydalia.portal.responseProcessors.ResponseProcessorFactory;
import com.sydalia.portal.shared.communication.AdaptersUtil;
import com.sydalia.portal.shared.communication.ApptierUtil;
import com.sydalia.portal.shared.communication.EnvContainer;
import com.sydalia.portal.shared.communication.EnvUtil;
import com.sydalia.portal.shared.communication.I3DataRetriever;
import com.sydalia.portal.shared.communication.UserLoginUtil;
import com.sydalia.portal.shared.format.Formatter;
import com.sydalia.stubs.adapter.StandInAdapterServer;

import java.net.URL;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.jdom.Document;
import org.jdom.Element;

public class PortalExample
{
	public static void main(String[] args) throws Exception
	{
		String address = AdaptersUtil.getAdapterDefaultAddress("i3v9");
		SimpleAxisServer server = StandInAdapterServer.start(new URL(address).getPort());
		// The finally block stops the server even when a call fails, which frees the port.
		try
		{
			System.out.println("Adapter service: " + address);
			System.out.println("Login user id: " + UserLoginUtil.getLoginUserId("i3Main", "i3v9"));
			EnvUtil envs = new EnvUtil("i3Main", "i3v9", "j2ee");
			for (EnvContainer env : envs.getEnvList())
				System.out.println("Environment " + env.getEnvId() + ": " + env.getEnvName() + ", proxy " + env.getProxyId());
			// Tiers are listed for the first environment only; an empty list would make get(0)
			// throw.
			String envId = envs.getEnvList().get(0).getEnvId();
			System.out.println("Tiers of environment " + envId + ": "
					+ new ApptierUtil("i3Main", "i3v9", "j2ee", envId).getComboApptierListXML(null));

			// The data source goes in as a name=value string ending in a comma.
			Element response = new I3DataRetriever("i3v9", address, "dataSource=i3Main,").getWSResponse(new Element("getAlerts"));
			// The response is detached first because JDOM will not make an element that still has
			// a parent the root of a new document.
			Document alerts = ResponseProcessorFactory.getResponseProcessor("AlertsTable", new Document((Element) response.detach()))
					.getProcessedResponse();
			Formatter formatter = new Formatter(null, "example");
			// Rows sit in the rowset child of the processed document's root. The format names
			// passed below choose how each raw value is rendered.
			for (Object o : alerts.getRootElement().getChild("rowset").getChildren("row"))
			{
				Element row = (Element) o;
				System.out.println(row.getChildText("APPTIER") + ": alert summary " + row.getChildText("SET_GENERAL_SUMMARY")
						+ ", response time " + formatter.format(row.getChildText("AVG_TT"), "duration-HH:MI:SS.T").m_strValue
						+ ", traffic " + formatter.format(row.getChildText("BYTES"), "byteFloat").m_strValue);
			}
		}
		finally
		{
			server.stop();
		}
	}
}
