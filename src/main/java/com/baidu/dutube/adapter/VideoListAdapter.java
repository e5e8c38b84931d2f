/*
 * Binds VideoInfo rows for channel, topic, search and plain lists in one of two layouts: a compact
 * row with a small thumbnail, or a full-width player sized to 16:9 of the screen width. Data comes
 * from either a list or an array, and a non-null list always wins in getCount, getItem and
 * getView. Channel adapters register with EventRouter under their category id and receive list
 * data through loadData. Taps on players and dots become bus events through VideoItemClickListener
 * and VideoDotClickListener, which read the package-private source, page, channel, tag and compact
 * fields.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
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
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.DutubePlayerView;
import com.duvideos.amrdiabmusic.R;

import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends ContentAdapter implements View.OnClickListener, EventRouter.LoadListener {

    private final Context context;

    private LayoutInflater inflater;

    /**
     * When non-null, takes precedence over arrayData in counting, item lookup and binding.
     */
    public List<VideoInfo> listData;
    public VideoInfo[] arrayData;

    /**
     * Stays -1 for the constructors that take no category.
     */
    private int categoryId = -1;

    /**
     * Holds the favorite state per video id, as reported to onFavorChanged.
     */
    private HashMap<String, Boolean> checkedMap;

    /**
     * Screen width from DeviceInfo, read once at construction and used as the full-size player's
     * width.
     */
    private int thumbWidth;

    private ImageLoader imageLoader;

    /**
     * Chooses video_item_2 with a thumbnail over video_item with a player; the topic and search
     * constructors force it on.
     */
    boolean compact = false;

    /* package */Category channel;
    /**
     * source and page are copied into click events and analytics; the search constructor fixes
     * them to "search" and "search_details".
     */
    String source;
    String page;
    /**
     * Set only by the topic constructor; its id and name take precedence over the channel in a dot
     * click's sourceId.
     */
    PlayTag tag;

    public int kind;

    private String keyword;

    private boolean hideDetail = false;

    /**
     * True only for the (Category, source, page) constructor; it gates dot-click analytics.
     */
    boolean searching = false;

    /**
     * Channel constructor with the full-size layout. The category must be non-null because its id
     * is read, and registering under that id routes loads for it to loadData.
     */
    public VideoListAdapter(final Context context, Category category) {
        checkedMap = new HashMap<String, Boolean>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();

        int categoryId = category.idNumber;

        EventRouter.register(categoryId, this);
        this.categoryId = categoryId;

        channel = category;

        thumbWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Same as the channel constructor, except that the layout follows the compact argument.
     */
    public VideoListAdapter(final Context context, Category category, boolean compact) {
        checkedMap = new HashMap<String, Boolean>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();
        int categoryId = category.idNumber;
        EventRouter.register(categoryId, this);
        this.categoryId = categoryId;

        channel = category;
        this.compact = compact;

        thumbWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Plain list constructor with no category, so there is no EventRouter registration and
     * categoryId stays -1; data has to be pushed through setListData or setArrayData.
     */
    public VideoListAdapter(Context context, boolean compact, String source, String page) {
        checkedMap = new HashMap<String, Boolean>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();
        this.compact = compact;

        thumbWidth = DeviceInfo.getScreenWidth();
        this.source = source;
        this.page = page;
    }

    /**
     * Uses the application context, registers for the category like the channel constructor, and
     * turns on searching.
     */
    public VideoListAdapter(Category category, String source, String page) {
        context = MainApplication.getInstance().getApplicationContext();
        this.source = source;
        this.page = page;
        searching = true;

        checkedMap = new HashMap<String, Boolean>();
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();

        int categoryId = category.idNumber;
        EventRouter.register(categoryId, this);
        this.categoryId = categoryId;

        channel = category;

        thumbWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Topic constructor: compact layout, page fixed to topic_details, and no EventRouter
     * registration.
     */
    public VideoListAdapter(PlayTag tag, String source) {
        context = MainApplication.getInstance().getApplicationContext();
        checkedMap = new HashMap<String, Boolean>();
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();
        compact = true;

        thumbWidth = DeviceInfo.getScreenWidth();

        page = "topic_details";
        this.tag = tag;
        this.source = source;
    }

    /**
     * Search constructor: compact, with no channel or tag, so dot clicks from these rows carry no
     * sourceId.
     */
    public VideoListAdapter(boolean hideDetail, String keyword, int kind) {
        context = MainApplication.getInstance().getApplicationContext();
        checkedMap = new HashMap<String, Boolean>();
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();
        compact = true;

        thumbWidth = DeviceInfo.getScreenWidth();

        this.hideDetail = hideDetail;
        source = "search";
        page = "search_details";
        this.kind = kind;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // For example, a null list with an array of 4 gives 4, and both null give 0.
        return null != listData ? listData.size() : (null != arrayData ? arrayData.length : 0);
    }

    @Override
    public Object getItem(int location) {
        // Positions are not range-checked here, so an out-of-range position throws from the list
        // or the array.
        return null != listData ? listData.get(location) : (null != arrayData ? arrayData[location] : null);
    }

    public VideoInfo[] getArrayData() {
        return arrayData;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The layout is picked only when a row is first inflated; reused rows keep the holder
            // built for this adapter's compact setting.
            int resourceId = compact ? R.layout.video_item_2 : R.layout.video_item;
            convertView = inflater.inflate(resourceId, parent, false);
            VideoViewHolder holder = new VideoViewHolder();
            if (compact) {
                holder.thumbView = (NetworkImageView) convertView
                        .findViewById(R.id.thumbnail);
                holder.dotView = (ImageView) convertView
                        .findViewById(R.id.dot);
            } else {
                holder.player = (DutubePlayerView) convertView.findViewById(R.id.player);
                // Assumes the player sits in a RelativeLayout. The height is 9/16 of the width, so
                // a width of 1080 gives 607 after truncating 607.5.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.player.getLayoutParams();
                params.width = thumbWidth;
                params.height = (int) (thumbWidth * 9.0f / 16.0f);
                holder.player.setLayoutParams(params);
                holder.dotView = (ImageView) convertView
                        .findViewById(R.id.dot);
                holder.secondTitle = (TextView) convertView
                        .findViewById(R.id.video_titel_2);
            }
            holder.title = (TextView) convertView
                    .findViewById(R.id.video_titel);

            holder.playCountView = (TextView) convertView
                    .findViewById(R.id.play_count);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.time);
            convertView.setTag(holder);
        }

        VideoViewHolder holder = (VideoViewHolder) convertView.getTag();

        VideoInfo item = null;

        // Uses the same list-over-array precedence as getCount.
        if (null != listData) item = listData.get(position);
        else if (null != arrayData) item = arrayData[position];

        if (item != null) {
            // A non-null player means a full-size row, and only those rows get a
            // VideoItemClickListener.
            if (null != holder.player) {
                // A missing URL is passed as null, so a recycled row does not keep the previous
                // video's image.
                if (!TextUtils.isEmpty(item.orginalBigUrl))
                    holder.player.setImageUrl(item.orginalBigUrl, imageLoader);
                else
                    holder.player.setImageUrl(null, imageLoader);
                holder.player.setOnClickListener(new VideoItemClickListener(this, item, position));
            } else {
                if (!TextUtils.isEmpty(item.smallThumbnail)) {
                    holder.thumbView.setImageUrl(item.smallThumbnail, imageLoader);
                } else {
                    holder.thumbView.setImageUrl(null, imageLoader);
                }
            }
        }

        if (compact) {
            holder.thumbView.setDefaultImageResId(R.drawable.small_video_default);
        } else if (null != holder.player) {
            holder.player.setDefaultImageResId(R.drawable.video_default_background);
        }

        if (item != null) {
            String time = FormatUtils.formatDuration(item.vtime);
            holder.timeView.setText(time);
        }

        // Attached even when the item is null.
        if (holder.dotView != null)
            holder.dotView.setOnClickListener(new VideoDotClickListener(this, item, position));

        if (item != null) {
            // A zero view count hides the count. Compact rows keep the main title, while full rows
            // move the title into secondTitle and hide the main one.
            if (FormatUtils.isZeroCount(item.vcount)) {
                holder.playCountView.setVisibility(View.GONE);
                if (compact) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(item.title);
                } else {
                    if (holder.secondTitle != null) {
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        holder.secondTitle.setText(item.title);
                    }
                    holder.title.setVisibility(View.GONE);
                }
            } else {
                // Every visibility is set explicitly to undo whatever the zero-count branch did to
                // a recycled row.
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(item.title);
                if (holder.secondTitle != null) {
                    holder.secondTitle.setVisibility(View.GONE);
                }
                holder.playCountView.setVisibility(View.VISIBLE);
                holder.playCountView.setText(context.getString(R.string.views,
                        FormatUtils.formatCount(item.vcount)));
            }
        }
        return convertView;
    }

    @Override
    public void setListData(List<?> listData) {
        // The cast is unchecked, so callers must pass VideoInfo elements, or getView fails with a
        // ClassCastException when it reads them.
        this.listData = (List<VideoInfo>)listData;
        this.notifyDataSetChanged();
    }

    @Override
    public void setArrayData(VideoInfo[] arrayData) {
        this.arrayData = arrayData;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setSections(PlayTag[][] tagArrays) {
    }

    /**
     * Part of EventRouter.LoadListener; records the new state and then redraws the rows.
     */
    @Override
    public void onFavorChanged(String id, boolean checked, VideoFavorite favorite) {
        checkedMap.put(id, checked);
        this.notifyDataSetChanged();
    }

    /**
     * Payload posted by both dot listeners; page and sourceId describe where the tap came from.
     */
    public static class VideoClickInfo {
        public View view;
        public VideoInfo item;
        public String source;
        public int position;
        public boolean compact;
        public String page;
        public String sourceId;
    }

    /**
     * Empty event type that carries no data.
     */
    public static class DismissEvent {
    }

    /**
     * Cached child views of one row; fields for the layout not in use stay null, which getView
     * checks for the player, secondTitle and dotView.
     */
    private class VideoViewHolder {
        public NetworkImageView thumbView;

        public DutubePlayerView player;

        public TextView title;

        public TextView unusedView;

        public TextView secondTitle;

        public ImageView dotView;

        public TextView playCountView;

        public View dotContainer;

        public TextView timeView;
    }

    @Override
    public void loadData(List<VideoInfo> list, EventRouter.DataResult result) {
        // Replaces listData with the routed list, which from then on takes precedence over any
        // array data.
        super.loadData(list, result);
        this.listData = list;
        notifyDataSetChanged();
    }
}
