/*
 * Base for tab adapters: a subclass provides the count and the tab views, and this class keeps the
 * change callbacks and runs each one on notifyDataSetChanged.
 */
package com.baidu.dutube.widget.tab;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.widget.IndicatorContainer;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Adapter of the tab views shown by an indicator.
 */
public abstract class TabViewAdapter implements IndicatorContainer.IndicatorAdapter {
	/**
	 * A LinkedHashSet keeps a callback registered twice only once and runs the callbacks in the
	 * order they were registered.
	 */
	private final Set<IndicatorContainer.PageChangeCallback> listeners = new LinkedHashSet<IndicatorContainer.PageChangeCallback>();

	public abstract int getItemCount();

	@Override
	public abstract View getTabView(int position, View convertView, ViewGroup container);

	@Override
	public int getCount() {
		return getItemCount();
	}

	@Override
	public void registerListener(IndicatorContainer.PageChangeCallback callback) {
		listeners.add(callback);
	}

	@Override
	public void unregisterListener(IndicatorContainer.PageChangeCallback callback) {
		listeners.remove(callback);
	}

	@Override
	public void notifyDataSetChanged() {
		for (IndicatorContainer.PageChangeCallback callback : listeners) {
			callback.onChange();
		}
	}
}
