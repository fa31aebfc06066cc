/*
 * Remote contract for fetching named data with parameters and reading adapter properties, each
 * answered as a WSResponse.
 */
package com.sydalia.portal.wsinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface GenericWSInterface extends Remote {
	public WSResponse sdsGetData(String sdsName, WSParameter[] parameters) throws RemoteException;
	/**
	 * GenericWS returns code "0" with the properties file's space-joined tokens, or an error key
	 * with null.
	 */
	public WSResponse sdsGetAdapterProperties() throws RemoteException;
}
