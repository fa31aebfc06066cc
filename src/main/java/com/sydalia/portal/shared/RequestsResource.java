/*
 * Looks up a named request file on the classpath through this class's loader. A missing resource
 * returns null, while an exception during the lookup is wrapped in RequestResourceException.
 */
package com.sydalia.portal.shared;

import java.net.URL;

public class RequestsResource {

    public URL getRequest(String requestName) throws RequestResourceException {
        try {
            return this.getClass().getClassLoader().getResource(requestName);
        } catch (Exception e) {
            throw new RequestResourceException("Unable to read data from the request file", e);
        }
    }
}
