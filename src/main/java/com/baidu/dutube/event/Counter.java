/*
 * Mutable int holder that starts at zero; callers update its public field directly.
 */
package com.baidu.dutube.event;

public class Counter {
    public int count = 0;
    public Counter() {
    }
}
