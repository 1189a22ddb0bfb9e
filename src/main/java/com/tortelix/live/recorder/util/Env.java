/*
 * Picks server base addresses from a static environment mode and lets a Java system property
 * override all of them. The mode is a mutable public static, so each call sees the value assigned
 * last. The property is read again on every call, so setting it takes effect without a restart.
 */
package com.tortelix.live.recorder.util;

public class Env {
    /**
     * Defaults to TEST; every mode except ONLINE resolves to the same development host.
     */
    public static EnvMode envMode = EnvMode.TEST;

    /**
     * When this Java system property names a server (e.g. http://127.0.0.1:8188), the API, video
     * and upload addresses all point at it instead of the written ones.
     */
    public static final String LOCAL_SERVER_PROPERTY = "recorder.server";

    public static String getNodeApiServerPrefix() {
        String localServer = System.getProperty(LOCAL_SERVER_PROPERTY);
        // The property value is returned unchanged, with no suffix, unlike the video and upload
        // addresses, which append a path to it.
        if (localServer != null) {
            return localServer;
        }
        switch (envMode) {
            case DEV:
                return "http://dev2.api-server.example:8188";
            case INT:
                return "http://dev2.api-server.example:8188";
            case TEST:
                return "http://dev2.api-server.example:8188";
            case PRE:
                return "http://dev2.api-server.example:8188";
            case ONLINE:
                return "http://prd2.api-server.example:8188";
            default:
                return "http://dev2.api-server.example:8188";
        }
    }

    public static String getVideoServerPreFix() {
        String localServer = System.getProperty(LOCAL_SERVER_PROPERTY);
        if (localServer != null) {
            // Both branches end in a slash, unlike the API prefix, which has none.
            return localServer + "/video/";
        }
        return "http://video.cloud.example/";
    }

    /**
     * The video upload address, or null to keep the upload SDK's own zone lookup.
     */
    public static String getUploadServerPrefix() {
        String localServer = System.getProperty(LOCAL_SERVER_PROPERTY);
        return localServer == null ? null : localServer + "/qiniu";
    }

    public static enum EnvMode {
        DEV, INT, TEST, PRE, ONLINE;
    }
}
