/*
 * Per-video overflow menu offering share and add or remove favorite. Three constructors take the
 * same values from an adapter click or from a likes or history menu event, and they mark the
 * favorite button as selected when the video is already stored as a favorite. The button's
 * selected state is the toggle's only state: onClick flips it, adds or removes the video through
 * EventRouter, and reports the change to analytics. Every click then posts a lists-changed event
 * on the shared bus and calls onDismiss.
 */
package com.baidu.dutube.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.widget.BasePopup;
import com.duvideos.amrdiabmusic.R;

import java.util.HashMap;

public class VideoPlayerPopup extends BasePopup implements View.OnClickListener {

    public int position;
    View anchor;
    String source;
    final String page;
    final String listName;
    final MainActivity activity;
    final VideoInfo video;
    /**
     * Set only in buildMenu; the constructors dereference it, so buildMenu must already have run
     * by then.
     */
    private TextView favoriteButton;

    public VideoPlayerPopup(MainActivity activity, View anchor, VideoListAdapter.VideoClickInfo info) {
        super(anchor);
        this.video = info.item;
        this.activity = activity;
        this.anchor = anchor;
        this.source = info.source;
        this.position = info.position;
        this.page = info.page;
        this.listName = info.sourceId;
        this.favoriteButton.setSelected(DataDao.isFavorite(video.url));
    }

    public VideoPlayerPopup(MainActivity activity, View anchor, LikesFragment.ItemMenuEvent event) {
        super(anchor);
        this.video = event.item;
        this.activity = activity;
        this.anchor = anchor;
        this.source = event.source;
        this.position = event.position;
        this.page = event.page;
        this.listName = event.sourceId;
        this.favoriteButton.setSelected(DataDao.isFavorite(video.url));
    }

    public VideoPlayerPopup(MainActivity activity, View anchor, HistoryFragment.ItemMenuEvent event) {
        super(anchor);
        this.video = event.item;
        this.activity = activity;
        this.anchor = anchor;
        this.source = event.source;
        this.position = event.position;
        this.page = event.page;
        this.listName = event.sourceId;
        this.favoriteButton.setSelected(DataDao.isFavorite(video.url));
    }

    @Override
    protected void buildMenu() {
        LayoutInflater inflater = (LayoutInflater)host.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.video_player_pop, null);
        int len = view.getChildCount();
        for (int i = 0; i < len; i++) {
            view.getChildAt(i).setOnClickListener(this);
        }
        setContentView(view);
        this.favoriteButton = (TextView)view.findViewById(R.id.pop_collection);
    }

    /**
     * 点分享或收藏
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_share_app:
                EventTracker.trackEvent(page, "share_list", listName);
                // Opens a new share popup at the bottom of the anchor's root window; this popup's
                // source becomes the static source label its listeners report.
                SharePopup.createSharePopup(activity, activity.uiLifecycleHelper, video, source).showAtLocation(
                        anchor.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.pop_collection:
                // Selected means the video is currently a favorite, so a tap removes it; for
                // example, at position 3 the unfavor event carries the video url and pos "3".
                if (favoriteButton.isSelected()) {
                    favoriteButton.setSelected(false);
                    EventRouter.remove(video);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", video.url);
                    map.put("pos", String.valueOf(position));
                    Analytics.reportEventWithParams(source, "unfavor", map);
                    EventTracker.trackEvent(page, "favorite_list_cancel", listName);
                } else {
                    // Mirrors the removal path, except that here the analytics event goes out
                    // before EventRouter.add.
                    favoriteButton.setSelected(true);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", video.url);
                    map.put("pos", String.valueOf(position));
                    Analytics.reportEventWithParams(source, "favor", map);
                    EventRouter.add(video);
                    EventTracker.trackEvent(page, "favorite_list", listName);
                }
                // RefreshEvent is posted only for favorite changes, not for share or unknown
                // clicks.
                CacheManager.getInstance().getEventBus().post(new MeFragment.RefreshEvent());
                break;
            default:
                break;
        }
        // Posted after every click, share included, with enabled set to true.
        MeFragment.ListsChangedEvent changedEvent = new MeFragment.ListsChangedEvent();
        changedEvent.enabled = true;
        CacheManager.getInstance().getEventBus().post(changedEvent);
        // Dismissal comes last, after any share popup has been shown and the bus events posted.
        onDismiss();
    }

}
