package com.baidu.dutube.config;

public class AppConfig {
    // Distribution channel, sent to the server as "tn"; "mb" turns on the Baidu statistics.
    public static final String CHANNEL = "gp";
}
