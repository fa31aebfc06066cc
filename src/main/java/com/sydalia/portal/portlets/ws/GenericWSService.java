/*
 * JAX-RPC service contract that exposes an endpoint address and returns GenericWSInterface
 * proxies, either for the stored address or for a given URL.
 */
package com.sydalia.portal.portlets.ws;

import com.sydalia.portal.wsinterface.GenericWSInterface;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface GenericWSService extends Service {
    public String getGenericAddress();

    public GenericWSInterface getGenericWS() throws ServiceException;

    public GenericWSInterface getGenericWS(URL portAddress) throws ServiceException;
}
