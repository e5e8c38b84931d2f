/*
 * Binds a flat list of PlayTag topics to identical rows, each showing a screen-wide thumbnail, a
 * cover image over it and the topic name. setListData replaces the held list and redraws. getView
 * then reads that same list by position and reuses inflated rows through a holder kept in the view
 * tag. setSections is a no-op here, so this adapter shows only what setListData supplies.
 */
package com.baidu.dutube.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.DeviceInfo;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

/**
 * Simple found tab video list.
 * All looks the same in the ListView. 
 */
public class FoundVideoAdapter extends ContentAdapter {
    /**
     * These three are taken from application singletons when the adapter is created. The screen
     * width is read once and sizes every row built afterwards.
     */
    private LayoutInflater inflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());
    private ImageLoader imageLoader = CacheManager.getInstance().getImageLoader();
    private int itemWidth = DeviceInfo.getScreenWidth();
    /**
     * Null until setListData runs; getCount treats null as an empty list.
     */
    private List<PlayTag> items;

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // A position at or past the end yields null instead of throwing, but the list itself must
        // already be set.
        if(position < items.size())
            item = items.get(position);
        return item;
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FoundViewHolder holder;
        // Sizing happens only when a row is first inflated; recycled rows keep the sizes set then.
        if (view == null) {
            view = inflater.inflate(R.layout.found_video_item, parent, false);
            holder = new FoundViewHolder();
            holder.thumbnail = (NetworkImageView) view.findViewById(R.id.found_player);
            holder.title = (TextView) view.findViewById(R.id.found_video_title);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            params.width = itemWidth;
            // The height is 35/72 of the width, e.g. 720 px wide gives (int)(720 * 35 / 72) = 350
            // px.
            params.height = (int)(itemWidth * 35f / 72f);
            ImageView coverImage = (ImageView) view.findViewById(R.id.found_cover);
            RelativeLayout.LayoutParams coverImageparams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            coverImageparams.width = itemWidth;
            // The cover takes the thumbnail's exact size so it lies over it.
            coverImageparams.height = params.height;
            coverImage.setLayoutParams(coverImageparams);
            holder.thumbnail.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (FoundViewHolder) view.getTag();
        }
        // load data
        holder.thumbnail.setDefaultImageResId(R.drawable.topic_video_default);
        PlayTag tag = items.get(position);
        if (tag != null) {
            if (!TextUtils.isEmpty(tag.thumb)) {
                holder.thumbnail.setImageUrl(tag.thumb, imageLoader);
            } else {
                // With a null URL the image view clears what a recycled row still shows and falls
                // back to the placeholder.
                holder.thumbnail.setImageUrl(null, imageLoader);
            }
            // A null tag skips all binding, so the recycled row keeps its earlier image and title.
            holder.title.setText(tag.name);
        }
        return view;
    }

    @Override
    public void setSections(PlayTag[][] sections) {
    }

    @Override
    public void setListData(List<?> list) {
        // Unchecked cast: callers must pass a list of PlayTag.
        this.items = (List<PlayTag>) list;
        notifyDataSetChanged();
    }

    private class FoundViewHolder {
        public NetworkImageView thumbnail;
        public TextView title;
    }
}
