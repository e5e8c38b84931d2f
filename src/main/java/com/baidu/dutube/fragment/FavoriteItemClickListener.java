/*
 * Turns a tap on a favorites row into a navigation request. The video at the tapped position in
 * the fragment's likes adapter is wrapped in QueryParams with name "favor" and url "fav_details".
 * It is then posted on the shared event bus for whichever subscriber opens the details.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.event.QueryParams;

import de.greenrobot.event.EventBus;

class FavoriteItemClickListener implements
    AdapterView.OnItemClickListener {
    final MeFragment fragment;

    FavoriteItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CacheManager cacheManager = CacheManager.getInstance();
        EventBus eventBus = cacheManager.getEventBus();
        QueryParams params = new QueryParams(fragment.likesAdapter.videos
            .get(position));
        params.name = "favor";
        params.url = "fav_details";
        // page carries the same row index used to pick the video, so the third row sends 2.
        params.page = position;
        eventBus.post(params);
    }
}
