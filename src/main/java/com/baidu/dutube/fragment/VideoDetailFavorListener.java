/*
 * Toggles the favourite state of the current video, using the favour button's selected flag as the
 * current state. Either branch reports analytics, plays the select or deselect animation and
 * builds one request event. The event is posted on the shared bus only if one was built. A
 * selected button produces a UrlRequestEvent with the video's URL; an unselected one produces a
 * FavoriteRequestEvent carrying a VideoFavorite of the video.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.event.BaseEvent;
import com.baidu.dutube.event.subscriber.LibrarySubscriber;
import com.baidu.dutube.event.subscriber.LibrarySubscriber.UrlRequestEvent;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.ViewEffects;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class VideoDetailFavorListener implements View.OnClickListener {

  final VideoDetailFragment fragment;

  VideoDetailFavorListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    BaseEvent event = null;
    EventBus bus = CacheManager.getInstance().getEventBus();
    // This listener never calls setSelected itself; it only reads the flag to choose between
    // removing and adding.
    if (fragment.viewHolder != null && fragment.viewHolder.favorButton.isSelected()) {
      if (fragment.currentVideo != null) {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("url", fragment.currentVideo.url);
        Analytics.reportEventWithParams(fragment.pageName, "unfavor", params);
        com.baidu.dutube.util.EventTracker.trackEvent(fragment.gaCategory, "favorite_detail_cancel",
            fragment.gaLabel);
        event =
            new UrlRequestEvent(fragment.viewHolder.favorButton,
                true, fragment.currentVideo.url);
        ViewEffects.animateDeselect(fragment.getActivity(), fragment.viewHolder.favorButton);
      }
    } else {
      if (fragment.currentVideo != null) {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("url", fragment.currentVideo.url);
        Analytics.reportEventWithParams(fragment.pageName, "favor", params);
        com.baidu.dutube.util.EventTracker.trackEvent(fragment.gaCategory, "favorite_detail",
            fragment.gaLabel);
        if (fragment.viewHolder != null && fragment.viewHolder.favorButton != null) {
          event =
              new LibrarySubscriber.FavoriteRequestEvent(fragment.viewHolder.favorButton,
                  true, new VideoFavorite(fragment.currentVideo));
          ViewEffects.animateSelect(fragment.getActivity(), fragment.viewHolder.favorButton);
        }
      }
    }

    // event stays null when there is no current video, or when adding without a view holder or
    // button, so nothing is posted.
    if (event != null) {
      bus.post(event);
    }
  }
}
