/*
 * Builds list rows for a feed of videos, ads and banners, keeping items either in videoList or
 * videoArray, with the list consulted first whenever it is non-null. Each item's sourceType picks
 * the row: 0 a video card, 1 an ad row whose layout also depends on dataType and compactMode, 2 a
 * full-width banner. Items arrive through setListData, setArrayData, or loadData, a callback for
 * adapters that three constructors register with EventRouter under a category id. Before storing,
 * loadData and setArrayData fill ad items from AdManager and drop those left without an ad, and
 * loadData also inserts or refreshes a banner row from BannerPrefs.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.ads.AdFlags;
import com.baidu.dutube.ads.AdManager;
import com.baidu.dutube.ads.BannerPrefs;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.DutubePlayerView;
import com.duapps.ad.c;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the item data source.
 */
public class FeedAdapter extends ContentAdapter implements View.OnClickListener,
        com.baidu.dutube.util.EventRouter.LoadListener {

    /** Context used to get system services. */
    private final Context context;
    /** Inflater used to create views. */
    private LayoutInflater inflater;
    /** Image loader used to load photos. */
    private ImageLoader imageLoader;
    /** The category that this adapter is built for. */
    Category channel;
    /** Video items when the data is given as a list. */
    public List<VideoInfo> videoList;
    /** Video items when the data is given as an array. */
    public VideoInfo[] videoArray;
    /** Id of the category that this adapter is registered for. */
    int categoryId = -1;
    /** Favor states by video id. */
    private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    /** The width used to rearrange the layout. */
    private int thumbWidth;
    /** Position given to the search constructor. */
    public int position;
    /** Whether the adapter was created with the application context. */
    boolean embedded;
    /** The topic of the page. */
    PlayTag topic;
    /** Name of the list that this adapter is used for. */
    String listType;
    /** Tag of the source that the adapter is used for. */
    String sourceTag;
    /** Whether the compact item layouts are used. */
    boolean compactMode = false;
    /** Whether the keyword is for searches. */
    private boolean fromSearch = false;
    /** The keyword that this adapter is used for. */
    private String keyword;

    /**
     * Constructs an adapter for the given category.
     * 
     * @param c
     *            Context used to get system services
     * @param channel
     *            Channel info of the data
     */
    public FeedAdapter(Context c, Category channel) {
        context = c;
        inflater = LayoutInflater.from(c);
        imageLoader = CacheManager.getInstance().getImageLoader();
        int channelId = channel.idNumber;
        // Registers for load callbacks keyed by the channel id; categoryId keeps that id, and
        // stays -1 in the constructors that skip registration.
        EventRouter.register(channelId, this);
        categoryId = channelId;
        this.channel = channel;
        // Screen width in pixels; getView sizes players and banners to this width with a 16:9
        // height.
        thumbWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Constructs an adapter for the given category.
     * 
     * @param c
     *            Context used to get system services
     * @param channel
     *            Channel info of the data
     * @param compact
     *            whether the compact item layouts are used
     */
    public FeedAdapter(Context c, Category channel, boolean compact) {
        context = c;
        inflater = LayoutInflater.from(c);
        imageLoader = CacheManager.getInstance().getImageLoader();
        int channelId = channel.idNumber;
        EventRouter.register(channelId, this);
        categoryId = channelId;
        this.channel = channel;
        // Same as the two-argument constructor except compactMode, which selects the
        // small-thumbnail layouts in getView.
        compactMode = compact;
        thumbWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Constructs an adapter that is not registered for a category.
     * 
     * @param c
     *            Context used to get system services
     * @param compact
     *            whether the compact item layouts are used
     * @param type
     *            name of the list
     * @param sourceTag
     *            source tag of the page
     */
    public FeedAdapter(Context c, boolean compact, String type, String sourceTag) {
        // Skips EventRouter registration, leaving channel null and categoryId at -1.
        context = c;
        inflater = LayoutInflater.from(c);
        imageLoader = CacheManager.getInstance().getImageLoader();
        compactMode = compact;
        thumbWidth = DeviceInfo.getScreenWidth();
        this.listType = type;
        this.sourceTag = sourceTag;
    }

    /**
     * Constructs an adapter for the given category using the application
     * context.
     * 
     * @param channel
     *            Channel info of the data
     */
    public FeedAdapter(Category channel, String type, String sourceTag) {
        // Uses the application context instead of a passed one and records that in embedded; the
        // channel is still registered like the other category constructors.
        context = MainApplication.getInstance().getApplicationContext();
        this.listType = type;
        this.sourceTag = sourceTag;
        embedded = true;
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();
        int channelId = channel.idNumber;
        EventRouter.register(channelId, this);
        categoryId = channelId;
        this.channel = channel;
        thumbWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Constructs an adapter to be used for a topic.
     * 
     * @param topic
     *            Video tag of the page
     */
    public FeedAdapter(PlayTag topic, String sourceTag) {
        context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();
        // Topic adapters always use the compact layouts and register no channel.
        compactMode = true;
        thumbWidth = DeviceInfo.getScreenWidth();
        this.sourceTag = sourceTag;
        this.topic = topic;
    }

    /**
     * Constructs an adapter to be used for search results.
     * 
     * @param fromSearch
     *            whether the keyword is used for search.
     * @param keyword
     *            search keyword
     * @param position
     *            position given by the caller
     */
    public FeedAdapter(boolean fromSearch, String keyword, int position) {
        context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        imageLoader = CacheManager.getInstance().getImageLoader();
        // Search adapters also force compact layouts and set listType to search whatever the
        // caller passes.
        compactMode = true;
        thumbWidth = DeviceInfo.getScreenWidth();
        this.fromSearch = fromSearch;
        this.listType = "search";
        this.position = position;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // The list wins when both forms are set; with neither, the adapter is empty.
        if (videoList != null) {
            return videoList.size();
        }
        if (videoArray != null) {
            return videoArray.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // May return null for an out-of-range position, since getVideoAt does the bounds check.
        return getVideoAt(position);
    }

    /**
     * Gets the video at the given position.
     * 
     * @param position
     *            Position of the data item in the adapter
     * @return The video of the item, or null if there is none
     */
    public VideoInfo getVideoAt(int position) {
        // If the list is non-null but too short for this position, the array is still tried before
        // null is returned.
        if (videoList != null && position >= 0 && position < videoList.size()) {
            return videoList.get(position);
        }
        if (videoArray != null && position >= 0 && position < videoArray.length) {
            return videoArray[position];
        }
        return null;
    }

    /**
     * Returns only the array form; items set as a list are not reflected here.
     */
    public VideoInfo[] getVideoArray() {
        return videoArray;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Five view types are declared while getView builds rows only for types 0, 1 and 2; any
        // sourceType must stay below five for ListView recycling.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (videoList != null) {
            // Unlike getVideoAt there is no bounds check here, so an out-of-range position throws;
            // this value also decides which recycled view getView receives.
            return videoList.get(position).sourceType;
        } else if (videoArray != null) {
            return videoArray[position].sourceType;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoViewHolder videoHolder = null;
        AdViewHolder adHolder = null;
        BannerViewHolder bannerHolder = null;
        // The type is read once and drives all three switches below: inflate, reuse, then bind.
        final int sourceType = getItemViewType(position);
        if (convertView == null) {
            switch (sourceType) {
                case 0:
                    videoHolder = new VideoViewHolder();
                    int resourceId = -1;
                    // Compact rows use the small-thumbnail layout; otherwise a player-backed card
                    // is inflated.
                    if (compactMode) {
                        resourceId = R.layout.video_item_2;
                    } else {
                        resourceId = R.layout.video_item;
                    }
                    convertView = inflater.inflate(resourceId, parent, false);
                    if (compactMode) {
                        videoHolder.thumbnail = (NetworkImageView) convertView
                                .findViewById(R.id.thumbnail);
                        videoHolder.dot = (ImageView) convertView.findViewById(R.id.dot);
                    } else {
                        videoHolder.player = (DutubePlayerView) convertView.findViewById(R.id.player);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoHolder.player
                                .getLayoutParams();
                        layoutParams.width = thumbWidth;// 固定，屏幕宽度
                        // The height is 9/16 of the width, truncated to int: a 1080-pixel screen
                        // gives 1080 * 9 / 16 = 607.5, stored as 607.
                        layoutParams.height = (int) (thumbWidth * 9.f / 16.f);// 固定
                        videoHolder.player.setLayoutParams(layoutParams);
                        videoHolder.dot = (ImageView) convertView.findViewById(R.id.dot);
                        videoHolder.titleSecondary = (TextView) convertView
                                .findViewById(R.id.video_titel_2);
                    }
                    videoHolder.titleView = (TextView) convertView.findViewById(R.id.video_titel);
                    videoHolder.labelView = (TextView) convertView.findViewById(R.id.video_lable);
                    videoHolder.playCount = (TextView) convertView.findViewById(R.id.play_count);
                    videoHolder.timeView = (TextView) convertView.findViewById(R.id.time);
                    // The holder is stored on the view so a recycled video row can skip the view
                    // lookups.
                    convertView.setTag(videoHolder);
                    break;
                case 1:
                    adHolder = new AdViewHolder();
                    // getVideoAt must return an item here, as dataType is read without a null
                    // check; the compact case ignores adType.
                    int adType = getVideoAt(position).dataType;
                    if (compactMode) {
                        convertView = inflater.inflate(R.layout.video_ad_item3s, parent, false);
                        adHolder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    } else if (adType == 1) {
                        convertView = inflater.inflate(R.layout.video_ad_item1, parent, false);
                        adHolder.poster = (DutubePlayerView) convertView.findViewById(R.id.poster);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    } else if (adType == 2) {
                        convertView = inflater.inflate(R.layout.video_ad_item2, parent, false);
                        adHolder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    } else if (adType == 3) {
                        convertView = inflater.inflate(R.layout.video_ad_item3, parent, false);
                        adHolder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    }
                    break;
                case 2:
                    bannerHolder = new BannerViewHolder();
                    convertView = inflater.inflate(R.layout.banner_item, parent, false);
                    bannerHolder.poster = (DutubePlayerView) convertView
                            .findViewById(R.id.banner_poster);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerHolder.poster
                            .getLayoutParams();
                    layoutParams.width = thumbWidth;// 固定，屏幕宽度
                    // Banner posters get the same screen-width, 16:9 sizing as video players.
                    layoutParams.height = (int) (thumbWidth * 9.f / 16.f);// 固定
                    bannerHolder.poster.setLayoutParams(layoutParams);
                    convertView.setTag(bannerHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (sourceType) {
                case 0:
                    // The cast holds because ListView only hands back a view built for the same
                    // view type.
                    videoHolder = (VideoViewHolder) convertView.getTag();
                    break;
                case 1:
                    // Ad rows store no tag, so they are re-inflated with a new holder even when a
                    // recycled view is supplied.
                    adHolder = new AdViewHolder();
                    int adType = getVideoAt(position).dataType;
                    if (compactMode) {
                        convertView = inflater.inflate(R.layout.video_ad_item3s, parent, false);
                        adHolder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    } else if (adType == 1) {
                        convertView = inflater.inflate(R.layout.video_ad_item1, parent, false);
                        adHolder.poster = (DutubePlayerView) convertView.findViewById(R.id.poster);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    } else if (adType == 2) {
                        convertView = inflater.inflate(R.layout.video_ad_item2, parent, false);
                        adHolder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    } else if (adType == 3) {
                        convertView = inflater.inflate(R.layout.video_ad_item3, parent, false);
                        adHolder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
                        adHolder.title = (TextView) convertView.findViewById(R.id.title);
                        adHolder.desc = (TextView) convertView.findViewById(R.id.desp);
                        adHolder.actionButton = (Button) convertView.findViewById(R.id.bt);
                    }
                    break;
                case 2:
                    bannerHolder = (BannerViewHolder)convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (sourceType) {
            case 0:
                // The item is read again without a bounds check; video stays null only when both
                // containers are null.
                VideoInfo video = null;
                if (videoList != null) {
                    video = videoList.get(position);
                } else if (videoArray != null) {
                    video = videoArray[position];
                }
                if (video != null) {
                    // Full cards bind the large image and a click listener on the player; compact
                    // rows bind only the small thumbnail and get no card click here.
                    if (videoHolder != null && videoHolder.player != null
                            && !TextUtils.isEmpty(video.orginalBigUrl)) {
                        videoHolder.player.setImageUrl(video.orginalBigUrl, imageLoader);
                        videoHolder.player.setOnClickListener(new VideoCardClickListener(this,
                                video, position));
                    } else if (videoHolder != null && videoHolder.thumbnail != null
                            && !TextUtils.isEmpty(video.smallThumbnail)) {
                        videoHolder.thumbnail.setImageUrl(video.smallThumbnail, imageLoader);
                    }
                }
                // In compact mode the holder and thumbnail must exist, since they are dereferenced
                // without the null checks used elsewhere.
                if (compactMode) {
                    videoHolder.thumbnail.setDefaultImageResId(R.drawable.small_video_default);
                } else if (videoHolder != null && videoHolder.player != null) {
                    videoHolder.player.setDefaultImageResId(R.drawable.video_default_background);
                }
                if (videoHolder != null && videoHolder.timeView != null && video != null) {
                    videoHolder.timeView.setText(FormatUtils.formatDuration(video.vtime));
                }
                // The dot listener is attached even when video is null, receiving that null
                // together with the position.
                if (videoHolder != null && videoHolder.dot != null) {
                    videoHolder.dot.setOnClickListener(new VideoCardDotListener(this, video,
                            position));
                }
                if (videoHolder != null && video != null) {
                    // 播放量为零且无分类时隐藏播放量
                    if (FormatUtils.isZeroCount(video.vcount) && video.classifyId < 0) {
                        // With no count and no category the title moves: compact rows show it in
                        // titleView, full cards show it in titleSecondary and hide titleView.
                        videoHolder.playCount.setVisibility(View.GONE);
                        if (compactMode) {
                            videoHolder.titleView.setVisibility(View.VISIBLE);
                            videoHolder.titleView.setText(video.title);
                        } else {
                            if (videoHolder.titleSecondary != null) {
                                videoHolder.titleSecondary.setVisibility(View.VISIBLE);
                                videoHolder.titleSecondary.setText(video.title);
                            }
                            videoHolder.titleView.setVisibility(View.GONE);
                        }
                    } else {
                        // Otherwise the main title and the formatted view count are shown and the
                        // secondary title is hidden.
                        if (videoHolder.titleView != null) {
                            videoHolder.titleView.setVisibility(View.VISIBLE);
                            videoHolder.titleView.setText(video.title);
                        }
                        if (videoHolder.titleSecondary != null) {
                            videoHolder.titleSecondary.setVisibility(View.GONE);
                        }
                        if (videoHolder.playCount != null) {
                            videoHolder.playCount.setVisibility(View.VISIBLE);
                            videoHolder.playCount.setText(context.getString(R.string.views,
                                    FormatUtils.formatCount(video.vcount)));
                        }
                    }
                }

                // 设置标签点击
                if (video != null && videoHolder != null) {
                    // A non-negative classifyId looks up a category; when found, its label
                    // replaces the play count and gets a VideoClassifyClickListener for that
                    // category, and when missing the play count is shown again.
                    if (video.classifyId >= 0) {
                        if (videoHolder.labelView != null) {
                            Category cate = CategoryDao.getCategory(video.classifyId);
                            if (cate != null) {
                                videoHolder.labelView.setVisibility(View.VISIBLE);
                                videoHolder.playCount.setVisibility(View.GONE);
                                videoHolder.labelView.setText(cate.label);
                                videoHolder.labelView
                                        .setOnClickListener(new VideoClassifyClickListener(this,
                                                cate));
                            } else {
                                videoHolder.labelView.setVisibility(View.GONE);
                                videoHolder.playCount.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (videoHolder.labelView != null) {
                                videoHolder.labelView.setVisibility(View.GONE);
                            }
                            videoHolder.playCount.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A negative classifyId only hides the label, leaving play-count
                        // visibility as set above.
                        if (videoHolder.labelView != null) {
                            videoHolder.labelView.setVisibility(View.GONE);
                        }
                    }
                }

                break;
            case 1:
                // The item must exist at this position; adType repeats the layout choice made at
                // inflate time so binding targets the views that were actually inflated.
                video = getVideoAt(position);
                int adType = video.dataType;
                c adInfo = video.adInfo;
                // Image URLs come from i() for icon layouts and from j() for the poster layout,
                // each bound only when non-empty.
                if (adInfo != null) {
                    if (compactMode) {
                        if (!TextUtils.isEmpty(adInfo.i())) {
                            adHolder.icon.setImageUrl(adInfo.i(), imageLoader);
                        }
                    } else if (adType == 1) {
                        if (adHolder.poster != null && !TextUtils.isEmpty(adInfo.j())) {
                            adHolder.poster.setImageUrl(adInfo.j(), imageLoader);
                        }
                    } else {
                        if (!TextUtils.isEmpty(adInfo.i())) {
                            adHolder.icon.setImageUrl(adInfo.i(), imageLoader);
                        }
                    }
                    adHolder.actionButton.setText(adInfo.l());
                    adHolder.actionButton.setVisibility(View.VISIBLE);
                    adHolder.title.setText(adInfo.g());
                    adHolder.desc.setText(adInfo.h());
                    // The row view is passed to adInfo.a only after every field has been bound.
                    adInfo.a(convertView);
                } else {
                    // Without an ad object every ad view in the row is hidden, choosing poster or
                    // icon by the same compact and adType split.
                    if (compactMode) {
                        adHolder.icon.setVisibility(View.GONE);
                    } else {
                        if (adType == 1) {
                            adHolder.poster.setVisibility(View.GONE);
                        } else {
                            adHolder.icon.setVisibility(View.GONE);
                        }
                    }
                    adHolder.actionButton.setVisibility(View.GONE);
                    adHolder.title.setVisibility(View.GONE);
                    adHolder.desc.setVisibility(View.GONE);
                }
                break;
            case 2:
                // getVideoAt is assumed non-null; when the banner or its image URL is missing
                // nothing is bound, leaving the poster as inflated or recycled.
                AdBanner banner = getVideoAt(position).adSlot;
                if (banner != null && !TextUtils.isEmpty(banner.imageUrl)) {
                    if (bannerHolder.poster != null) {
                        bannerHolder.poster.setImageUrl(banner.imageUrl, imageLoader);
                        bannerHolder.poster.setOnClickListener(new BannerClickListener(this, banner));
                    }
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the child views of a video row; compact rows fill thumbnail, full cards fill player
     * and titleSecondary.
     */
    private class VideoViewHolder {
        public TextView titleView;
        public TextView titleSecondary;
        public TextView titleCompact;
        public TextView labelView;
        public ImageView dot;
        public TextView playCount;
        public TextView timeView;
        public View divider;
        public NetworkImageView thumbnail;
        public DutubePlayerView player;
    }

    /**
     * Holds an ad row's views; poster is set only for the dataType 1 layout, icon for the others.
     */
    private class AdViewHolder {
        public DutubePlayerView poster;
        public NetworkImageView icon;
        public TextView title;
        public TextView desc;
        public Button actionButton;
    }

    /**
     * Holds the poster view of a banner row.
     */
    private class BannerViewHolder {
        public DutubePlayerView poster;
    }

    @Override
    public void setListData(List<?> data) {
        // The cast is unchecked, so callers must pass VideoInfo items; unlike loadData this path
        // attaches no ads or banner.
        videoList = (List<VideoInfo>) data;
        notifyDataSetChanged();
        AdFlags.setClickTracking(true);
    }

    @Override
    public void setSections(PlayTag[][] sections) {

    }

    @Override
    public void setArrayData(VideoInfo[] data) {
        // Ads are filled and empty ad items dropped before the array is stored, so the refresh
        // that follows sees the filtered data.
        filterAndStoreVideos(data);
        AdFlags.setVideoTracking(true);
        notifyDataSetChanged();
    }

    @Override
    public void loadData(List<VideoInfo> data, com.baidu.dutube.util.EventRouter.DataResult result) {
        // The list is kept by reference, and attachAds and insertAdBanner then edit it in place,
        // so the list passed in changes as well.
        super.loadData(data, result);
        videoList = data;
        attachAds(videoList, result);
        insertAdBanner(videoList);
        AdFlags.setClickTracking(true);
    }

    /**
     * Fills each ad item (sourceType 1) from AdManager, using its dataType as the slot. On refresh
     * a newly obtained ad replaces the old one; otherwise an existing ad is kept and only empty
     * items are filled. An item with neither a new nor an old ad is removed.
     */
    private void attachAds(List<VideoInfo> videoList, com.baidu.dutube.util.EventRouter.DataResult result) {
        if (videoList == null || videoList.size() <= 0) {
            return;
        }
        int total = videoList.size();
        for (int i = 0; i < total; i++) {
            VideoInfo videoInfo = videoList.get(i);
            int slot = videoInfo.dataType;
            boolean isAd = videoInfo.sourceType == 1;
            if (isAd) {
                c ad = AdManager.getInstance(MainApplication.getInstance().getApplicationContext()).obtainAd(
                        slot);
                if (ad != null) {
                    if (result.refresh) {
                        videoInfo.adInfo = ad;
                    } else {
                        if (videoInfo.adInfo == null) {
                            videoInfo.adInfo = ad;
                        }
                    }
                } else {
                    if (ad == null && videoInfo.adInfo == null) {
                        videoList.remove(i);
                        // Stepping i and total back keeps the loop on the element that slid into
                        // the removed index: for [video, ad, video] with the ad dropped at i = 1,
                        // the next pass reads the second video at i = 1 with total 2.
                        i--;
                        total--;
                    }
                }
            }
        }
    }

    /**
     * Existing banner rows (sourceType 2) get the stored banner reloaded; a new banner row is
     * added only when none exists and BannerPrefs reports it shown.
     */
    private void insertAdBanner(List<VideoInfo> videoList) {
        boolean newestAdIncluded = false;
        if (videoList != null) {
            int total = videoList.size();

            for (int i = 0; i < total; i++) {
                VideoInfo videoInfo = videoList.get(i);
                int type = videoInfo.sourceType;
                if (type == 2) {
                    newestAdIncluded = true;
                    videoInfo.adSlot = BannerPrefs.loadBanner();
                }
            }
        }
        if (!newestAdIncluded && BannerPrefs.isShown()) {
            VideoInfo adInfo = new VideoInfo();
            adInfo.sourceType = 2;
            int ad_position = BannerPrefs.getPosition();
            adInfo.adSlot = BannerPrefs.loadBanner();
            // The row goes in at index ad_position - 1, making it row ad_position counting from
            // one: with ad_position 3 and ten items it lands at index 2. Lists no longer than
            // ad_position get no banner.
            if (videoList != null && videoList.size() > ad_position) {
                videoList.add(ad_position - 1, adInfo);
            }
            // The shown flag is cleared even when the list was too short to take the banner.
            BannerPrefs.setShown(false);
        }

    }

    /**
     * Null or empty input is stored unchanged, with no ad lookups.
     */
    private void filterAndStoreVideos(VideoInfo[] videos) {
        if (videos == null || videos.length <= 0) {
            videoArray = videos;
            return;
        }
        // The array is copied into a list so ad items can be removed during the scan.
        List<VideoInfo> tmpList = new ArrayList<VideoInfo>();
        for (int i = 0; i < videos.length; i++) {
            tmpList.add(videos[i]);
        }
        int total = tmpList.size();
        for (int i = 0; i < total; i++) {
            VideoInfo videoInfo = tmpList.get(i);
            // Slots here are fixed instead of taken from dataType: 4 for dataType 3, 5 for
            // anything else.
            int slot = 5;
            if (videoInfo.dataType == 3) {
                slot = 4;
            }
            boolean isAd = videoInfo.sourceType == 1;
            if (isAd) {
                c ad = AdManager.getInstance(MainApplication.getInstance().getApplicationContext()).obtainAd(
                        slot);
                if (ad != null) {
                    // Any obtained ad overwrites the old one; this path has no refresh flag.
                    videoInfo.adInfo = ad;
                } else {
                    if (ad == null && videoInfo.adInfo == null) {
                        // Same step-back as in attachAds, so the element shifted into index i is
                        // still checked.
                        tmpList.remove(i);
                        i--;
                        total--;
                    }
                }
            }
        }
        // The remaining items are copied into a new array, whose length can be shorter than the
        // input.
        videoArray = new VideoInfo[tmpList.size()];
        for (int i = 0; i < tmpList.size(); i++) {
            VideoInfo videoInfo = tmpList.get(i);
            videoArray[i] = videoInfo;
        }
    }

    @Override
    public void onFavorChanged(String id, boolean fav, VideoFavorite video) {
        // States are keyed by video id, so a later change for the same id overwrites the earlier
        // one before the list is redrawn.
        checkedStates.put(id, fav);
        notifyDataSetChanged();
    }

}
