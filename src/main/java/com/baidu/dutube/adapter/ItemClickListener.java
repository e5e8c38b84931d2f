/*
 * Opens a history entry when its row is tapped. It posts a QueryParams built from the item on the
 * shared EventBus, tagged name "history", url "his_details" and the row position as page.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.event.QueryParams;

import de.greenrobot.event.EventBus;

class ItemClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;

    private final int position;

    ItemClickListener(HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The item is read by position when the row is tapped, not when the view was bound.
        VideoHistory item = adapter.getItemAt(position);
        EventBus eventBus = CacheManager.getInstance().getEventBus();
        QueryParams params = new QueryParams(item);
        params.name = "history";
        params.url = "his_details";
        params.page = position;
        eventBus.post(params);
    }
}
