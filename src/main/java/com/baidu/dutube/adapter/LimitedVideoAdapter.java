/*
 * Shows only the first three favorite videos as fragment_me_item rows, each with thumbnail,
 * duration and title. Any further entries stay in the list but are never displayed. Views are
 * recycled through an ItemViewHolder kept as the view tag. Thumbnails load through the shared
 * Volley ImageLoader from CacheManager.
 */
package com.baidu.dutube.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.util.FormatUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.List;

public class LimitedVideoAdapter extends BaseAdapter {
    public List<VideoFavorite> videos;
    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * Null or empty input becomes a new empty list; otherwise the caller's list is kept by
     * reference.
     */
    public LimitedVideoAdapter(List<VideoFavorite> videos, Activity activity) {
        this.videos = new ArrayList<VideoFavorite>();
        if (videos != null && videos.size() > 0) {
            this.videos = videos;
        }
        this.activity = activity;
        imageLoader = CacheManager.getInstance().getImageLoader();
    }

    /**
     * Caps the row count at three: 5 videos give 3 rows, 2 give 2, and an empty list gives 0.
     */
    public int getCount() {
        return videos.size() <= 3 ? videos.size() : 3;
    }

    public Object getItem(int position) {
        return getVideo(position);
    }

    public VideoFavorite getVideo(int i) {
        return videos.get(i);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;

        // Child lookups happen once per new view; reused views take the cached holder.
        if (convertView == null) {
            holder = new ItemViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.fragment_me_item, null);
            holder.thumbnail = (NetworkImageView) convertView
                    .findViewById(R.id.mBg);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.mTime);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.mTitle);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        VideoFavorite video = getVideo(position);
        if (video != null) {
            // The placeholder is set on every bind, so rows without a thumbnail URL, or still
            // loading one, show small_video_default.
            holder.thumbnail.setDefaultImageResId(R.drawable.small_video_default);
            if (!TextUtils.isEmpty(video.orginalBigUrl)) {
                holder.thumbnail.setImageUrl(video.orginalBigUrl, imageLoader);
            }
            holder.timeView.setText(FormatUtils.formatDuration(video.vtime));
            holder.titleView.setText(video.title);
        }

        return convertView;
    }
}
