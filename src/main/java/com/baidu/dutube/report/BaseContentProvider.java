package com.baidu.dutube.report;

import com.baidu.dutube.analytics.Analytics;

// the server log reporter under another name: see Analytics
public class BaseContentProvider extends Analytics {
}
