/*
 * Posts a favor request for one list row: on click it looks up that row's video in the adapter and
 * sends a QueryParams named "favor" on the shared event bus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.event.QueryParams;

import de.greenrobot.event.EventBus;

/**
 * Click listener that posts a favor event for an item.
 */
class FavorClickListener implements View.OnClickListener {
	final LikesAdapter adapter;

	private final int position;

	FavorClickListener(LikesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View btn) {
		VideoFavorite video = adapter.getVideo(position);
		CacheManager cacheManager = CacheManager.getInstance();
		EventBus bus = cacheManager.getEventBus();
		QueryParams params = new QueryParams(video);
		params.name = "favor";
		// The page field carries the row position rather than a page number.
		params.page = position;
		params.url = "fav_details";
		bus.post(params);
	}
}
