package com.baidu.dutube.widget.indicator;

/**
 * Listener for a tap on a tab: the same as widget.IndicatorContainer.PageSelectListener.
 */
public interface IndicatorContainer extends com.baidu.dutube.widget.IndicatorContainer.PageSelectListener {
}
