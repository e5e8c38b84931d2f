package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.util.Analytics;

class LikesSelectAllListener implements View.OnClickListener {
    final LikesFragment fragment;

    LikesSelectAllListener(LikesFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onClick(View v) {
        boolean selected = fragment.selectAllButton.isSelected();
        fragment.selectAllButton.setSelected(!selected);
        fragment.adapter.selectedItems.clear();
        if (!selected) {
            Analytics.trackEvent("fav_details", "select_all", "");
            for (int i = 0; i < fragment.adapter.items.size(); i++) {
                VideoFavorite item = fragment.adapter.items.get(i);
                fragment.adapter.selectedItems.put(i, item);
            }
        }
        fragment.updateDeleteButton();
        fragment.updateSelectAllText();
        fragment.adapter.notifyDataSetChanged();
    }
}
