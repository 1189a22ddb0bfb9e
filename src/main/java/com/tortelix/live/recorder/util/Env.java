package com.tortelix.live.recorder.util;

public class Env {
    public static EnvMode envMode = EnvMode.TEST;

    public static String getNodeApiServerPrefix() {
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
        return "http://video.cloud.example/";
    }

    public static enum EnvMode {
        DEV, INT, TEST, PRE, ONLINE;
    }
}
