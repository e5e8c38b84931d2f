/*
 * Toggles one history row's selection in edit mode. It flips the row's check box and adds or
 * removes the item in the adapter's selectedItems, keyed by list position. It then has the
 * fragment refresh its delete button and redraws the list.
 */
package com.baidu.dutube.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;

    private final HistoryItemHolder holder;

    private final int position;

    private final com.baidu.dutube.data.model.VideoHistory item;

    CheckClickListener(HistoryAdapter adapter, HistoryItemHolder holder, int position,
            com.baidu.dutube.data.model.VideoHistory item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The check box's own selected flag decides the toggle, and getView resets it from
        // selectedItems on every bind, so the two stay in step.
        boolean isSelected = holder.checkBox.isSelected();
        holder.checkBox.setSelected(!isSelected);
        if (!isSelected) {
            adapter.selectedItems.put(position, item);
        } else {
            adapter.selectedItems.remove(position);
        }
        adapter.fragment.updateDeleteButton();
        adapter.notifyDataSetChanged();
    }
}
