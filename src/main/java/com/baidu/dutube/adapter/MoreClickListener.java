/*
 * Handles a tap on a history row's more button. It posts an ItemMenuEvent on the shared EventBus
 * carrying the tapped view as the anchor, the history item and its position. The event also
 * carries fixed source "history" and page "his_details" for whoever subscribes.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.fragment.HistoryFragment;

class MoreClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;

    private final VideoHistory item;

    private final int position;

    MoreClickListener(HistoryAdapter adapter, VideoHistory item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        HistoryFragment.ItemMenuEvent event = new HistoryFragment.ItemMenuEvent();
        // The tapped button itself is sent, so a subscriber can place a menu next to it.
        event.anchorView = view;
        event.item = item;
        event.position = position;
        event.source = "history";
        event.page = "his_details";
        CacheManager.getInstance().getEventBus().post(event);
    }
}
