/*
 * Shows topic albums as grid rows, one row for each inner array of the two-dimensional PlayTag
 * array given to setSections. A row whose first tag has cols "2" uses a two-cell layout, and every
 * other row uses a three-cell layout. getView fills each cell with a thumbnail and title and
 * attaches a listener that posts a navigation event for that cell's tag. setSections only stores
 * the array, so the caller must redraw the list afterwards.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.widget.DutubePlayAlumView;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

/**
 * Grid topic adapter
 */
public class TopicGridAdapter extends ContentAdapter {
    /**
     * These values also act as recycler type indices and must stay below the 2 returned by
     * getViewTypeCount; getItemViewType returns only the first two.
     */
    public static final int VIEW_TYPE_TWO = 0;
    public static final int VIEW_TYPE_THREE = 1;
    public static final int VIEW_TYPE_ALT = 2;
    
    private Context context = MainApplication.getInstance().getApplicationContext();
    private LayoutInflater inflater  = LayoutInflater.from(context);
    private ImageLoader imageLoader = CacheManager.getInstance().getImageLoader();
    // data
    private PlayTag [][] topicGrid;
    private List<?> items;

    public int getCount() {
        // One list row for each inner array of the grid.
        return topicGrid != null ? topicGrid.length : 0;
    }

    /**
     * Adapter required but unused.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Adapter required but unused.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        TopicViewHolder holder;
        // The type picks the layout to inflate, and the list hands back only recycled views of the
        // same type.
        int type = getItemViewType(position);
        if (view == null) {
            switch (type) {
            case VIEW_TYPE_TWO:
                view = inflater.inflate(R.layout.play_list_item, parent, false);
                holder = new TopicViewHolder();
                holder.first = (DutubePlayAlumView) view.findViewById(R.id.first_alum);
                holder.second = (DutubePlayAlumView) view.findViewById(R.id.two_alum);
                break;
            case VIEW_TYPE_THREE:
                view = inflater.inflate(R.layout.play_list_item2, parent, false);
                holder = new TopicViewHolder();
                holder.first = (DutubePlayAlumView) view.findViewById(R.id.first_alum);
                holder.second = (DutubePlayAlumView) view.findViewById(R.id.two_alum);
                holder.third = (DutubePlayAlumView) view.findViewById(R.id.three_alum);
                break;
            case VIEW_TYPE_ALT:
                holder = null;
                break;
            default:
                holder = null;
                break;
            }
            if (view != null) {
                // The holder is tagged only when a view was inflated.
                view.setTag(holder);
            }
        } else {
            holder = (TopicViewHolder) view.getTag();
        }
        // load data
        PlayTag [] list = topicGrid[position];
        // In a two-tag row, a tag at index 1 whose cols is "2" takes the first cell and list[0]
        // takes the second; otherwise the two stay in order. Rows with fewer than two tags bind
        // nothing.
        if (list.length == 2) {
            int index = 1;
            int indextwo = 0;
            if (list[1] == null || !"2".equalsIgnoreCase(list[1].cols)) {
                index = 0;
                indextwo = 1;
            }
            if (list[index] != null) {
                if (!TextUtils.isEmpty(list[index].thumb)) {
                    holder.first.setImageUrl(list[index].thumb, imageLoader);
                }
                holder.first.setTitle(list[index].name);
                // The listener carries the chosen index, so each cell opens the tag it shows, even
                // after a swap.
                holder.first.setOnClickListener(new TopicItemClickListener(this, list, index));
            }
            if (list[indextwo] != null) {
                if (!TextUtils.isEmpty(list[indextwo].thumb)) {
                    holder.second.setImageUrl(list[indextwo].thumb, imageLoader);
                }
                holder.second.setTitle(list[indextwo].name);
                holder.second.setOnClickListener(new TopicItemClickListener(this, list, indextwo));
            }
        }else if (list.length >= 3) {
            if (list[0] != null) {
                if (!TextUtils.isEmpty(list[0].thumb)) {
                    holder.first.setImageUrl(list[0].thumb, imageLoader);
                }
                holder.first.setTitle(list[0].name);
                holder.first.setOnClickListener(new TopicFirstClickListener(this, list));
            }
            if (list[1] != null) {
                if (!TextUtils.isEmpty(list[1].thumb)) {
                    holder.second.setImageUrl(list[1].thumb, imageLoader);
                }
                holder.second.setTitle(list[1].name);
                holder.second.setOnClickListener(new TopicSecondClickListener(this, list));
            }
            // A row of three or more tags whose first tag has cols "2" is bound to the two-cell
            // layout, which has no third cell, so the third tag is skipped.
            if (holder.third != null && list[2] != null) {
                if (!TextUtils.isEmpty(list[2].thumb)) {
                    holder.third.setImageUrl(list[2].thumb, imageLoader);
                }
                holder.third.setTitle(list[2].name);
                holder.third.setOnClickListener(new TopicThirdClickListener(this, list));
            }
        }
        return view;
    }

    private class TopicViewHolder {
        public DutubePlayAlumView first;
        public DutubePlayAlumView second;
        public DutubePlayAlumView third; // only set for three-column rows
    }

    @Override
    public int getItemViewType(int position) {
        // With no grid set, the three-cell type is the default.
        int result = VIEW_TYPE_THREE;
        if (topicGrid != null) {
            PlayTag [] tags = topicGrid[position];
            // Reads tags[0] of the row, so every row needs a non-null first tag; the comparison
            // ignores case.
            if ("2".equalsIgnoreCase(tags[0].cols)) {
                result = VIEW_TYPE_TWO;
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void setSections(PlayTag[][] sections) {
        // Stores the reference without redrawing.
        this.topicGrid = sections;
    }

    @Override
    public void setListData(List<?> list) {
        this.items = list;
    }
}
