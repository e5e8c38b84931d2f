/*
 * Shows the viewing history as list rows, each with a thumbnail, duration, title and view count.
 * Section headers are worked out from each item's current_time against the adapter's creation
 * time. Edit mode swaps the more button for a check box and moves row taps from ItemClickListener
 * to CheckClickListener. CheckClickListener writes into selectedItems and calls back into the
 * fragment.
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
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.FormatUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryAdapter extends BaseAdapter {

    /**
     * 12 × 3600 × 1000 = 43,200,000 ms, which still fits in an int before it is widened to long.
     */
    private static final long HALF_DAY_MILLIS = 12 * 3600 * 1000;

    public List<VideoHistory> items = new ArrayList<VideoHistory>();

    /**
     * Both are reset to -1 on every notifyDataSetChanged.
     */
    private int anchorPosition = -1;

    private int selectedPosition = -1;

    public LayoutInflater inflater;

    private ImageLoader imageLoader;

    /**
     * Fixed reference time for the header split, so a row's header does not change while this
     * adapter lives.
     */
    private long createTime;

    public boolean isEditMode = false;

    public boolean hasMore = false;

    /**
     * Maps list position to the selected item. Positions, not items, are the keys, so the map
     * stays valid only while the list order is unchanged.
     */
    public ConcurrentHashMap<Integer, VideoHistory> selectedItems = new ConcurrentHashMap<Integer, VideoHistory>();

    HistoryFragment fragment;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public HistoryAdapter(List<VideoHistory> result, HistoryFragment fragment) {
        // A null or empty result keeps the new empty list, so getCount never sees null. A
        // non-empty result is held by reference.
        if (result != null && result.size() > 0) {
            this.items = result;
        }
        this.fragment = fragment;
        // The fragment must already be attached to its activity, because its inflater is taken
        // here.
        inflater = fragment.getActivity().getLayoutInflater();
        imageLoader = CacheManager.getInstance().getImageLoader();
        createTime = System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public VideoHistory getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        HistoryItemHolder holder;
        if (view != null) {
            holder = (HistoryItemHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.history_list_item, null);
            holder = new HistoryItemHolder();
            holder.thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.viewsView = (TextView) view.findViewById(R.id.views);
            holder.categoryView = (TextView) view.findViewById(R.id.categ);
            holder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
            holder.moreButton = (ImageView) view.findViewById(R.id.more);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.item);
            holder.categoryLayout = (LinearLayout) view.findViewById(R.id.categ_layout);
            view.setTag(holder);
        }
        final VideoHistory item = items.get(position);
        // Headers are hidden first because a recycled row may still show the header from an
        // earlier row.
        holder.categoryView.setVisibility(View.GONE);
        holder.categoryLayout.setVisibility(View.GONE);
        // Row 0 always gets a header: "today" if it is at most 12 hours older than createTime,
        // otherwise "earlier".
        if (position == 0 && createTime - item.current_time <= HALF_DAY_MILLIS) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryLayout.setVisibility(View.VISIBLE);
            holder.categoryView.setText(MainApplication.context.getString(R.string.today_h));
        }
        if (position == 0 && createTime - item.current_time > HALF_DAY_MILLIS) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryLayout.setVisibility(View.VISIBLE);
            holder.categoryView.setText(MainApplication.context.getString(R.string.earlier));
        }
        // A later row gets the "earlier" header only where the list crosses the 12-hour line.
        // Example: row 2 is 5 hours old and row 3 is 20 hours old, so row 3 shows "earlier". Row
        // 4, also old, shows no header.
        if (position > 0 && createTime - item.current_time > HALF_DAY_MILLIS
                && createTime - getItemAt(position - 1).current_time <= HALF_DAY_MILLIS) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryLayout.setVisibility(View.VISIBLE);
            holder.categoryView.setText(MainApplication.context.getString(R.string.earlier));
        }

        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        // The more listener is attached even in edit mode, where the button is hidden.
        holder.moreButton.setOnClickListener(new MoreClickListener(this, item, position));

        // The check box is restored from selectedItems because the recycled view may have held
        // another position.
        holder.checkBox.setSelected(selectedItems.containsKey(position));
        if (isEditMode) {
            view.setOnClickListener(new CheckClickListener(this, holder, position, item));
        } else {
            view.setOnClickListener(new ItemClickListener(this, position));
        }

        // A null URL clears the image left by the row's earlier item.
        if (!TextUtils.isEmpty(item.orginalBigUrl)) {
            holder.thumbnail.setImageUrl(item.orginalBigUrl, imageLoader);
        } else {
            holder.thumbnail.setImageUrl(null, imageLoader);
        }
        holder.timeView.setText(FormatUtils.formatDuration(item.vtime));
        holder.titleView.setText(item.title);
        holder.viewsView.setText(FormatUtils.formatCount(item.vcount));
        // The view count is hidden when FormatUtils treats it as zero.
        if (FormatUtils.isZeroCount(item.vcount)) {
            holder.viewsView.setVisibility(View.GONE);
        } else {
            holder.viewsView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the position markers before the list redraws, so no stale marker points at a
        // changed row.
        anchorPosition = -1;
        selectedPosition = -1;
        super.notifyDataSetChanged();
    }

}
