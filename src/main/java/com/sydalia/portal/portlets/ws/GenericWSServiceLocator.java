/*
 * Axis client service that builds GenericWSSoapBindingStub proxies for GenericWSInterface. Each
 * stub request reads two fields: the endpoint address becomes the stub URL and the WSDD service
 * name becomes its port name. The address field starts empty, so callers set it through the
 * two-string constructor or a setter before asking for a stub. The JAX-RPC getPort lookups lead to
 * the same stub creation, and getPorts reports one port under the service namespace.
 */
package com.sydalia.portal.portlets.ws;

import com.sydalia.portal.wsinterface.GenericWSInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class GenericWSServiceLocator extends Service implements GenericWSService {

	private static final long serialVersionUID = 1L;

	/**
	 * Stores both values later read by getGenericWS, address as the endpoint and ws as the port
	 * name.
	 */
	public GenericWSServiceLocator(String address,String ws) {
		setGenericWSEndpointAddress(address);
		setGenericWSWSDDServiceName(ws);
	}


    /**
     * Only config reaches the Axis superclass, and address and ws are not stored, so the endpoint
     * stays empty until a setter is called.
     */
    public GenericWSServiceLocator(String address,String ws,EngineConfiguration config) {
        super(config);
    }

    public GenericWSServiceLocator(String address,String ws,String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for GenericWS
    private String genericWS_address = "";

    @Override
    public String getGenericAddress() {
        return genericWS_address;
    }

    private String genericWSWSDDServiceName = "";

    public String getGenericWSWSDDServiceName() {
        return genericWSWSDDServiceName;
    }

    public void setGenericWSWSDDServiceName(String name) {
        this.genericWSWSDDServiceName = name;
    }

    @Override
    public GenericWSInterface getGenericWS() throws ServiceException {
       URL endpoint;
        try {
            // An empty or malformed address fails here and reaches the caller as ServiceException.
            endpoint = new URL(genericWS_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getGenericWS(endpoint);
    }

    @Override
    public GenericWSInterface getGenericWS(URL portAddress) throws ServiceException {
        try {
        	// A new stub is built on every call and tied to this service.
        	GenericWSSoapBindingStub _stub = new GenericWSSoapBindingStub(portAddress, this);
            _stub.setPortName(getGenericWSWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            // An AxisFault gives null rather than an exception, so callers must check the result.
            return null;
        }
    }

    public void setGenericWSEndpointAddress(String address) {
        genericWS_address = address;
    }


    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            if (GenericWSInterface.class.isAssignableFrom(serviceEndpointInterface)) {
            	GenericWSSoapBindingStub _stub = new GenericWSSoapBindingStub(new URL(genericWS_address), this);
                _stub.setPortName(getGenericWSWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            // Any failure, including a malformed address, is rethrown as ServiceException.
            throw new ServiceException(t);
        }
        // Reached only when the class is not assignable to GenericWSInterface.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // This local part goes to getGenericWS, which keeps the WSDD name as the port name; any
        // other name gets a stub whose port name is the given QName.
        if ("I3PortalWS".equals(inputPortName)) {
            return getGenericWS();
        }
        else  {
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        return new QName("http://webservice.sydalia.com", "I3PortalWSService");
    }

    private HashSet ports = null;

    public Iterator getPorts() {
        // The set is built lazily on the first call and reused afterwards.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://webservice.sydalia.com", "I3PortalWS"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address; the port name is ignored.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        setGenericWSEndpointAddress(address);
    }


    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        setEndpointAddress(portName.getLocalPart(), address);
    }
    
    
}
