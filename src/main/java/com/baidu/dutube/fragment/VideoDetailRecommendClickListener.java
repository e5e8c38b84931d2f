/*
 * Plays a video tapped in the recommendation list. It first reports play time for the video still
 * playing. It then reads the tapped item, records click positions for one source, and bumps the
 * shared floor counter and the current request's page. The new video is played through the player
 * path or in page, and the click is reported with its position, URL, floor and type.
 */
package com.baidu.dutube.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.ClickTracker;

import java.util.HashMap;

class VideoDetailRecommendClickListener implements AdapterView.OnItemClickListener {

  final VideoDetailFragment fragment;

  VideoDetailRecommendClickListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is ignored, so the first row never starts playback.
    if (position == 0) {
      return;
    }
    try {
      if (fragment.viewHolder != null && fragment.viewHolder.player != null
          && fragment.viewHolder.player.isPlaying()) {
        if (fragment.currentVideo != null) {
          HashMap<String, String> params = new HashMap<String, String>(4);
          params.put("url", fragment.currentVideo.url);
          params.put("urlid", fragment.currentVideo.urlId);
          params.put("playtime", String.valueOf(fragment.viewHolder.player.getPlayTime()));
          Analytics.reportEventWithParams(fragment.pageName, "playend", params);
        }
      }

      VideoInfo clickVideo = null;
      if (fragment.viewHolder != null) {
        // A failed lookup leaves clickVideo null, and the URL, type and clickplay reports are then
        // skipped.
        try {
          clickVideo =
              (VideoInfo) fragment.viewHolder.suggestionList.getAdapter().getItem(position);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if ("recommend_se".equals(fragment.suggestionSource)) {
        ClickTracker.instance.trackRecommendPosition(position);
        ClickTracker.instance.reportRecommendClicks();
      }

      // suggestionFloor is static, so the count is shared by all detail fragments and grows by one
      // per tap.
      VideoDetailFragment.suggestionFloor++;
      if (fragment.currentRequest != null) {
        // page grows by the tapped position, e.g. page 2 and a tap on row 3 give 5.
        fragment.currentRequest.page += position;
      }

      if (fragment.shouldUseYoutube()) {
        fragment.playVideoByPlayer(clickVideo, "playview", fragment.detailsSource);
      } else {
        fragment.playVideoInPage(clickVideo, "playview", fragment.detailsSource);
      }

      HashMap<String, String> params = new HashMap<String, String>(6);
      params.put("pos", String.valueOf(position));
      if (clickVideo != null) {
        params.put("url", clickVideo.url);
        params.put("urlid", clickVideo.urlId);
      }
      params.put("floor", String.valueOf(VideoDetailFragment.suggestionFloor));
      if (clickVideo != null) {
        String from = clickVideo.from;
        if (!TextUtils.isEmpty(from)) {
          // type is 1 for recom and 2 for rand, and is left out for any other or empty origin.
          if ("recom".equals(from)) {
            params.put("type", "1");
          } else if ("rand".equals(from)) {
            params.put("type", "2");
          }
        }
        // Only items with sourceType 0 send the clickplay reports.
        if (clickVideo.sourceType == 0) {
          Analytics.reportEventWithParams(fragment.suggestionSource, "clickplay", params);
          com.baidu.dutube.util.EventTracker.trackEvent(fragment.detailsSource, "clickplay", "");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
