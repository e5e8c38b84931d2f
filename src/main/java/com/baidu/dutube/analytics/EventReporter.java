package com.baidu.dutube.analytics;

// the server log reporter under another name: see Analytics
public class EventReporter extends Analytics {
}
