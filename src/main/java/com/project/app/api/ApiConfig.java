/*
 * Builds the server addresses that requests use: a root from a system property, a base path under
 * that root, and fixed endpoint URLs made by adding a suffix to the base.
 */
package com.project.app.api;

import java.io.Serializable;

public class ApiConfig implements Serializable {
    /** The server's root address; the system property qhj.server points the app at another server. */
    public static String serverRoot = System.getProperty("qhj.server", "http://203.0.113.10/");
    public static String baseUrl = serverRoot + "super_sdk/";
    /**
     * These constants are computed once when the class loads, so a later change to serverRoot or
     * baseUrl does not reach them.
     */
    public static final String endpointJ0004 = baseUrl + "j-0004";
    public static final String endpointJ0006 = baseUrl + "j-0006";
    public static final String endpointJ0008 = baseUrl + "j-0008";
    public static final String endpointG0011 = baseUrl + "g-0011";

    public static final String endpointB0025 = baseUrl + "b-0025";
    public static final String endpointB0024 = baseUrl + "b-0024";

}
