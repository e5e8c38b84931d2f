/*
 * Binds favorite videos into history_list_item rows, each in one of two modes: normal, where a row
 * tap goes to FavorClickListener, or edit, where a row tap toggles selection through
 * SelectClickListener. Selection lives in selectedVideos, keyed by row position.
 * SelectClickListener writes it, and every bind reads it back to set the checkbox. After changing
 * editMode or the map, rows only redraw on notifyDataSetChanged.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.util.FormatUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LikesAdapter extends BaseAdapter {
    private static final long CACHE_DURATION = 12 * 60 * 60 * 1000L;
    public LayoutInflater inflater;
    public List<VideoFavorite> videos;
    private boolean loading = false;
    private boolean hasMore = false;
    public boolean editMode = false;
    public boolean allSelected = false;
    /**
     * Keys are list positions, not videos, so removing an item moves later videos under keys that
     * were chosen for other rows.
     */
    public ConcurrentHashMap<Integer, VideoFavorite> selectedVideos = new ConcurrentHashMap<Integer, VideoFavorite>();
    private ImageLoader imageLoader;
    private long createdAt;
    /**
     * SelectClickListener reads this to refresh the delete button after each toggle.
     */
    LikesFragment fragment;

    /**
     * A null or empty list is replaced with a new empty ArrayList. A non-empty list is kept by
     * reference, so the caller's later changes show after notifyDataSetChanged. The fragment must
     * be attached, because its activity supplies the inflater.
     */
    public LikesAdapter(List<VideoFavorite> videos, LikesFragment fragment) {
        this.videos = new ArrayList<VideoFavorite>();
        if (videos != null && videos.size() > 0) {
            this.videos = videos;
        }
        this.fragment = fragment;
        inflater = fragment.getActivity().getLayoutInflater();
        imageLoader = CacheManager.getInstance().getImageLoader();
        createdAt = System.currentTimeMillis();
    }

    public int getCount() {
        return videos.size();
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
        HistoryItemHolder holder;

        // Views are recycled: a new view caches its child lookups in a HistoryItemHolder tag, and
        // a reused view reads that tag. Every field below is therefore reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_list_item, null);
            holder = new HistoryItemHolder();
            convertView.findViewById(R.id.history_root);
            holder.thumbnail = (NetworkImageView) convertView
                    .findViewById(R.id.thumbnail);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.viewsView = (TextView) convertView.findViewById(R.id.views);
            holder.categoryView = (TextView) convertView.findViewById(R.id.categ);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.more);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
            holder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.categ_layout);
            convertView.setTag(holder);
        } else {
            holder = (HistoryItemHolder) convertView.getTag();
        }

        VideoFavorite video = videos.get(position);
        holder.categoryView.setVisibility(View.GONE);
        holder.categoryLayout.setVisibility(View.GONE);
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        holder.moreButton.setVisibility(View.GONE);
        // A fresh listener is attached on each bind because a recycled view now shows a different
        // video and position.
        holder.moreButton.setOnClickListener(new LikesItemClickListener(this, video, position));
        // Restores the checkbox from the shared map, so a recycled row never shows another row's
        // selection.
        holder.checkBox.setSelected(selectedVideos.containsKey(position));
        if (editMode) {
            convertView.setOnClickListener(new SelectClickListener(this, holder, position, video));
        } else {
            convertView.setOnClickListener(new FavorClickListener(this, position));
        }

        // An empty URL still calls setImageUrl with null, so the recycled view drops the previous
        // row's image.
        if (!TextUtils.isEmpty(video.orginalBigUrl)) {
            holder.thumbnail.setImageUrl(video.orginalBigUrl, imageLoader);
        } else {
            holder.thumbnail.setImageUrl(null, imageLoader);
        }
        holder.timeView.setText(FormatUtils.formatDuration(video.vtime));
        holder.titleView.setText(video.title);
        holder.viewsView.setText(FormatUtils.formatCount(video.vcount));
        // The count is hidden when FormatUtils treats it as zero. Otherwise it is made visible
        // again, since an earlier bind may have hidden it.
        if (FormatUtils.isZeroCount(video.vcount)) {
            holder.viewsView.setVisibility(View.GONE);
        } else {
            holder.viewsView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
