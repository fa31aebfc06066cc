package com.sydalia.portal.shared;

import java.net.URL;

public class RequestsResource {

    /**
     * The name is used as a classpath resource path. A missing resource gives null, not an
     * exception; only failures during lookup are wrapped.
     */
    public URL getRequest(String requestName) throws RequestResourceException {
        try {
            String filePath = requestName;
            return this.getClass().getClassLoader().getResource(filePath);
        } catch (Exception e) {
            throw new RequestResourceException("Unable to read data from the request file", e);
        }
    }
}
