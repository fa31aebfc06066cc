/*
 * Client side of the adapter web service. Each public operation asks createCall for a new Axis
 * Call, which is configured from the state cached on the Stub base class: endpoint, credentials,
 * timeout, port name and properties. The operation then adds its own parameters and hands the call
 * to invoke. Because every call is rebuilt, settings changed on the stub between calls apply to
 * the next call. The three QNames bind WSResponse, WSParameter and its array to names on the wire,
 * so the service must use the same names in the same namespace.
 */
package com.sydalia.portal.portlets.ws;

import com.sydalia.portal.wsinterface.GenericWSInterface;
import com.sydalia.portal.wsinterface.WSParameter;
import com.sydalia.portal.wsinterface.WSResponse;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Axis client stub of an adapter web service: RPC/encoded SOAP 1.1 calls to sdsGetData and
 * sdsGetAdapterProperties in the service namespace.
 */
public class GenericWSSoapBindingStub extends Stub implements GenericWSInterface
{
	public static final String NAMESPACE = "http://webservice.sydalia.com";
	public static final QName WSRESPONSE_QNAME = new QName(NAMESPACE, "WSResponse");
	public static final QName WSPARAMETER_QNAME = new QName(NAMESPACE, "WSParameter");
	public static final QName WSPARAMETER_ARRAY_QNAME = new QName(NAMESPACE, "ArrayOfWSParameter");

	/**
	 * A null service gets a new Axis Service, so the stub can be built from an endpoint alone. The
	 * URL becomes the cached endpoint that later calls target unless it is changed.
	 */
	public GenericWSSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
	{
		super.service = (service != null) ? service : new org.apache.axis.client.Service();
		super.cachedEndpoint = endpointURL;
	}

	/**
	 * Builds a call with the endpoint, port name, timeout and properties cached on this stub and
	 * the bean and array mappings of the request and response types.
	 */
	private Call createCall(String operation) throws RemoteException
	{
		Call call;
		try
		{
			call = super._createCall();
		}
		catch (Exception e)
		{
			throw new AxisFault("Failure trying to get the Call object", e);
		}
		if (super.maintainSessionSet)
		{
			call.setMaintainSession(super.maintainSession);
		}
		if (super.cachedUsername != null)
		{
			call.setUsername(super.cachedUsername);
		}
		if (super.cachedPassword != null)
		{
			call.setPassword(super.cachedPassword);
		}
		if (super.cachedEndpoint != null)
		{
			call.setTargetEndpointAddress(super.cachedEndpoint);
		}
		if (super.cachedTimeout != null)
		{
			call.setTimeout(super.cachedTimeout);
		}
		if (super.cachedPortName != null)
		{
			call.setPortName(super.cachedPortName);
		}
		// Every property set on the stub is copied onto each new call, so a property set between
		// two calls reaches the second one.
		Enumeration keys = super.cachedProperties.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			call.setProperty(key, super.cachedProperties.get(key));
		}
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		// Without these mappings Axis would have no serializer for WSParameter or its array, and
		// no deserializer for the WSResponse return type.
		call.registerTypeMapping(WSResponse.class, WSRESPONSE_QNAME, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
		call.registerTypeMapping(WSParameter.class, WSPARAMETER_QNAME, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
		call.registerTypeMapping(WSParameter[].class, WSPARAMETER_ARRAY_QNAME, ArraySerializerFactory.class, ArrayDeserializerFactory.class, false);
		call.setOperationStyle(Style.RPC);
		call.setOperationUse(Use.ENCODED);
		// SOAPAction is sent, but with an empty URI.
		call.setUseSOAPAction(true);
		call.setSOAPActionURI("");
		call.setOperationName(new QName(NAMESPACE, operation));
		call.setReturnType(WSRESPONSE_QNAME, WSResponse.class);
		// Headers and attachments set on the stub are added last, once the call is otherwise fully
		// configured.
		setRequestHeaders(call);
		setAttachments(call);
		return call;
	}

	private WSResponse invoke(Call call, Object[] args) throws RemoteException
	{
		// A RemoteException handed back as the result is thrown instead of being cast to
		// WSResponse. Reply attachments are collected only when no exception came back.
		Object resp = call.invoke(args);
		if (resp instanceof RemoteException)
		{
			throw (RemoteException) resp;
		}
		extractAttachments(call);
		return (WSResponse) resp;
	}

	public WSResponse sdsGetData(String sdsName, WSParameter[] parameters) throws RemoteException
	{
		Call call = createCall("sdsGetData");
		// Both parameters are unqualified, and the array goes out typed as ArrayOfWSParameter.
		call.addParameter(new QName("", "sdsName"), XMLType.XSD_STRING, String.class, ParameterMode.IN);
		call.addParameter(new QName("", "parameters"), WSPARAMETER_ARRAY_QNAME, WSParameter[].class, ParameterMode.IN);
		return invoke(call, new Object[] {sdsName, parameters});
	}

	public WSResponse sdsGetAdapterProperties() throws RemoteException
	{
		// The operation takes no arguments, so it is called with no parameters and an empty
		// argument array.
		return invoke(createCall("sdsGetAdapterProperties"), new Object[] {});
	}
}
