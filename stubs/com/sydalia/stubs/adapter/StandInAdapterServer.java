/*
 * Starts the stand-in adapter web service (StandInAdapterWS) in-process with Axis's
 * SimpleAxisServer on a loopback address, serving /axis/services/I3PortalWS. For the tests and the
 * example only; an adapter's real service runs in its own web application.
 */
package com.sydalia.stubs.adapter;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class StandInAdapterServer
{
	private static final String NS = "http://webservice.sydalia.com";
	private static final String WSDD =
		"<deployment xmlns='http://xml.apache.org/axis/wsdd/' xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'"
		+ " xmlns:ns='" + NS + "' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
		+ "<service name='I3PortalWS' provider='java:RPC' style='rpc' use='encoded'>"
		+ "<namespace>" + NS + "</namespace>"
		+ "<parameter name='className' value='" + StandInAdapterWS.class.getName() + "'/>"
		+ "<parameter name='allowedMethods' value='sdsGetData sdsGetAdapterProperties'/>"
		+ "<operation name='sdsGetData' qname='ns:sdsGetData' returnQName='sdsGetDataReturn' returnType='ns:WSResponse'>"
		+ "<parameter name='sdsName' type='xsd:string'/>"
		+ "<parameter name='parameters' type='ns:ArrayOfWSParameter'/></operation>"
		+ "<operation name='sdsGetAdapterProperties' qname='ns:sdsGetAdapterProperties'"
		+ " returnQName='sdsGetAdapterPropertiesReturn' returnType='ns:WSResponse'/>"
		+ "<beanMapping qname='ns:WSResponse' languageSpecificType='java:com.sydalia.portal.wsinterface.WSResponse'/>"
		+ "<beanMapping qname='ns:WSParameter' languageSpecificType='java:com.sydalia.portal.wsinterface.WSParameter'/>"
		+ "<typeMapping qname='ns:ArrayOfWSParameter' type='java:com.sydalia.portal.wsinterface.WSParameter[]'"
		+ " serializer='org.apache.axis.encoding.ser.ArraySerializerFactory'"
		+ " deserializer='org.apache.axis.encoding.ser.ArrayDeserializerFactory'"
		+ " encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/>"
		+ "</service></deployment>";

	/** Serves the stand-in on the given loopback port, 0 for any free one. */
	public static SimpleAxisServer start(int port) throws Exception
	{
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new XMLStringProvider(WSDD));
		server.setServerSocket(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		server.start(true);
		return server;
	}
}
