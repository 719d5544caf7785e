package com.fenlaza.jts.config;

/**
 * Addresses of the update server. The base is the system property "jts.update.server", by
 * default a server on this machine; tests may set the fields to another address.
 */
public class Urls {
    /**
     * Read once when the class loads; setting the property later leaves the URLs unchanged.
     */
    private static final String server = System.getProperty("jts.update.server", "http://localhost:8080/");

    /** Takes a POST of packageName and answers {"flag":1,"appsVersion":{...}}. */
    public static String checkVersionUrl = server + "checkVersion";

    /** The apk's file name is appended to it. */
    public static String apkDownloadUrl = server + "apk/";
}
