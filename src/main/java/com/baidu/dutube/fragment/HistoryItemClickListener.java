/*
 * Turns a tap on a history row into a navigation request. The VideoHistory at the tapped position
 * of the fragment's history adapter is wrapped in QueryParams with name "history" and url
 * "his_details", then posted on the shared event bus.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.event.QueryParams;

import de.greenrobot.event.EventBus;

class HistoryItemClickListener implements
    AdapterView.OnItemClickListener {
    final MeFragment fragment;

    HistoryItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CacheManager cacheManager = CacheManager.getInstance();
        EventBus eventBus = cacheManager.getEventBus();
        VideoHistory item = fragment.historyAdapter.items
            .get(position);
        QueryParams params = new QueryParams(item);
        params.name = "history";
        params.url = "his_details";
        // page is also the index into items, so the tapped row maps straight to its entry with no
        // header offset.
        params.page = position;
        eventBus.post(params);
    }
}
