/*
 * Toggles select-all for the history list. The selected state flips, the adapter's selection map
 * is emptied, and when turning on, every item is added to it under its position. The delete
 * button, select-all label and list rows are then refreshed.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.util.EventTracker;

class HistorySelectAllListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistorySelectAllListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean selected = fragment.selectAllButton.isSelected();
        fragment.selectAllButton.setSelected(!selected);
        fragment.adapter.selectedItems.clear();
        if (!selected) {
            EventTracker.trackEvent("his_details", "select_all", "");
            for (int i = 0; i < fragment.adapter.items.size(); i++) {
                VideoHistory item = fragment.adapter.items.get(i);
                // Keys are row positions, so three items give keys 0, 1 and 2.
                fragment.adapter.selectedItems.put(i, item);
            }
        }
        fragment.updateDeleteButton();
        fragment.updateSelectAllText();
        fragment.adapter.notifyDataSetChanged();
    }
}
