/*
 * Carries only RefreshEvent, an empty nested class with no fields.
 */
package com.baidu.dutube.adapter;

public class HomeAdapter {

    public static class RefreshEvent {
    }
}
