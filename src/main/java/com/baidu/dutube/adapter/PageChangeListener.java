/*
 * An empty public interface that declares no methods.
 */
package com.baidu.dutube.adapter;

public interface PageChangeListener {
}
