/*
 * Wraps android.util.Log behind one fixed tag and an isEnabled gate. Since isEnabled returns
 * false, every logging method returns at once without building a stack trace or writing anything.
 */
package com.baidu.dutube.util;

import android.util.Log;

/**
 * @brief 记录日志信息
 */
public class Logger {
    // tag for debug info
    static String tag = "jdoe";


    // logging is disabled
    public static boolean isEnabled() {
        return false;
    }

    /**
     * The private constructor blocks instantiation from other classes.
     */
    private Logger() {}

    private static String buildMessage(String message) {
        // Returns the message text unchanged; a null message becomes the string "null" through
        // StringBuffer.append.
        StringBuffer buffer = new StringBuffer();
        buffer.append(message);
        return buffer.toString();
    }

    /**
     * Caller details from the latest enabled log call, held in shared static fields, so concurrent
     * calls overwrite one another.
     */
    static String fileName;
    static String methodName;
    static int lineNumber;

    private static void recordCallerInfo(StackTraceElement[] data) {
        // In a trace built inside a logging method, element 0 is that method and element 1 is the
        // code that called it.
        fileName = data[1].getFileName();
        methodName = data[1].getMethodName();
        lineNumber = data[1].getLineNumber();
    }

    public static void error(String message) {
        if (isEnabled()) {
            // Record caller information
            recordCallerInfo(new Throwable().getStackTrace());

            Log.e(tag, buildMessage(message));
        }
    }

    public static void info(String message) {
        if (isEnabled()) {
            // Record caller information
            recordCallerInfo(new Throwable().getStackTrace());

            Log.i(tag, buildMessage(message));
        }
    }

    public static void debug(String message) {
        if (isEnabled()) {
            // Record caller information
            recordCallerInfo(new Throwable().getStackTrace());

            Log.d(tag, buildMessage(message));
        }
    }

    public static void verbose(String message) {
        if (isEnabled()) {
            // Record caller information
            recordCallerInfo(new Throwable().getStackTrace());

            Log.v(tag, buildMessage(message));
        }
    }

    public static void warn(String message) {
        if (isEnabled()) {
            // Record caller information
            recordCallerInfo(new Throwable().getStackTrace());

            Log.w(tag, buildMessage(message));
        }
    }

    public static void wtf(String message) {
        if (isEnabled()) {
            // Record caller information
            recordCallerInfo(new Throwable().getStackTrace());

            Log.wtf(tag, buildMessage(message));
        }
    }
}
