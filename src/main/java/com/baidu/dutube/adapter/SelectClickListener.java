/*
 * Toggles one row's selection in LikesAdapter's edit mode. It flips the checkbox and adds or
 * removes the video in selectedVideos under the row position. It then asks the fragment to update
 * its delete button and rebinds the list, so every row re-reads its selection from the map.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.VideoFavorite;

class SelectClickListener implements View.OnClickListener {
    final LikesAdapter owner;
    private final HistoryItemHolder holder;
    private final int position;
    private final VideoFavorite video;

    SelectClickListener(LikesAdapter likesAdapter, HistoryItemHolder holder, int position, VideoFavorite video) {
        this.owner = likesAdapter;
        this.holder = holder;
        this.position = position;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        boolean selected = holder.checkBox.isSelected();
        holder.checkBox.setSelected(!selected);
        if (!selected) {
            owner.selectedVideos.put(position, video);
        } else {
            owner.selectedVideos.remove(position);
        }

        owner.fragment.updateDeleteButton();
        owner.notifyDataSetChanged();
    }
}
