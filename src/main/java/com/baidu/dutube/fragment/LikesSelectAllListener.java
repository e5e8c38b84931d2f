/*
 * Toggles select-all for the liked-videos list. The selected state flips, the adapter's selection
 * map is emptied, and when turning on, every video is added to it under its position. The delete
 * button, select-all label and list rows are then refreshed.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.util.EventTracker;

class LikesSelectAllListener implements View.OnClickListener {
    final LikesFragment fragment;

    LikesSelectAllListener(LikesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean selected = fragment.selectAllButton.isSelected();
        fragment.selectAllButton.setSelected(!selected);
        fragment.adapter.selectedVideos.clear();
        if (!selected) {
            EventTracker.trackEvent("fav_details", "select_all", "");
            for (int i = 0; i < fragment.adapter.videos.size(); i++) {
                VideoFavorite item = fragment.adapter.videos.get(i);
                // Keys are row positions, so three videos give keys 0, 1 and 2.
                fragment.adapter.selectedVideos.put(i, item);
            }
        }
        fragment.updateDeleteButton();
        fragment.updateSelectAllText();
        fragment.adapter.notifyDataSetChanged();
    }
}
