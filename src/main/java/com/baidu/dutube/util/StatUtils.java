package com.baidu.dutube.util;

// the event tracker under another name: see Analytics
public class StatUtils extends Analytics {
}
