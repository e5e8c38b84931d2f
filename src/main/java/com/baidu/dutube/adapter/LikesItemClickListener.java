/*
 * Forwards a tap on a row's more button as a LikesFragment.ItemMenuEvent on the shared EventBus.
 * The event holds the tapped view as the menu anchor, plus the favorite and its row position.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.bus.CacheManager;

class LikesItemClickListener implements View.OnClickListener {
    final LikesAdapter owner;
    private final VideoFavorite video;
    private final int position;

    LikesItemClickListener(LikesAdapter likesAdapter, VideoFavorite video, int position) {
        owner = likesAdapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LikesFragment.ItemMenuEvent item = new LikesFragment.ItemMenuEvent();
        item.anchorView = v;
        item.item = video;
        item.position = position;
        CacheManager.getInstance().getEventBus().post(item);
    }
}
