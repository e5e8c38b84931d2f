/*
 * Toggles the like on the current video, taking the like button's selected flag as the current
 * state and its text as the shown count. Either way the new count is stored on the video, in the
 * session, in history and in favourites. A like request, a refresh event and a video update event
 * are then posted on the shared bus. Unliking deletes the praise record for the URL hash; liking
 * saves one marked as the user's own.
 */
package com.baidu.dutube.fragment;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.dao.PraiseDao;
import com.baidu.dutube.data.dao.PraiseRecord;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.api.request.VideoLikeApi.VideoLikeRequest;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.SessionManager;
import com.baidu.dutube.util.ViewEffects;

import de.greenrobot.event.EventBus;

class VideoDetailLikeListener implements View.OnClickListener {

  final VideoDetailFragment fragment;

  VideoDetailLikeListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.currentVideo != null) {
      // md5Url keys the session count and the praise record, while urlId identifies the video in
      // the like request.
      String md5Url = PraiseDao.getUrlMd5(fragment.currentVideo);
      String urlId = fragment.currentVideo.urlId;

      if (fragment.viewHolder != null && fragment.viewHolder.likeButton != null) {
        if (fragment.viewHolder.likeButton.isSelected()) {
          com.baidu.dutube.util.EventTracker.trackEvent(fragment.gaCategory, "unlike",
              fragment.gaLabel);
          CharSequence likeText = fragment.viewHolder.likeButton.getText();
          // An empty label counts as 1 when unliking, so the count drops to 0 and the label stays
          // blank.
          String likeStr = "1";
          if (!TextUtils.isEmpty(likeText)) {
            likeStr = likeText.toString();
          }

          // If the label is not a number, the parse throws before the decrement, so likeCount
          // stays 0.
          int likeCount = 0;
          try {
            if (!TextUtils.isEmpty(likeStr)) {
              likeCount = Integer.parseInt(likeStr);
            }
            likeCount--;
          } catch (NumberFormatException e) {
          }

          // A count of zero or below shows an empty label rather than a number.
          if (likeCount <= 0) {
            fragment.viewHolder.likeButton.setText("");
          } else {
            fragment.viewHolder.likeButton.setText(String.valueOf(likeCount));
          }
          fragment.currentVideo.likes = likeCount;
          SessionManager.instance.setLikes(md5Url, likeCount);
          PraiseDao.delete(md5Url);
          DataDao.updateHistory(new VideoHistory(fragment.currentVideo));
          DataDao.updateFavorite(new VideoFavorite(fragment.currentVideo));

          ViewEffects.animateDeselect(fragment.getActivity(), fragment.viewHolder.likeButton);
          fragment.viewHolder.likeButton.setSelected(false);
          // The request sends action 1 for unlike and 0 for like.
          VideoLikeRequest likeRequest = new VideoLikeRequest(urlId, 1);
          EventBus bus = CacheManager.getInstance().getEventBus();
          bus.post(likeRequest);
          bus.post(new MeFragment.RefreshEvent());
          bus.post(new EventRouter.VideoUpdateEvent(fragment.currentVideo));
        } else {
          com.baidu.dutube.util.EventTracker.trackEvent(fragment.gaCategory, "like",
              fragment.gaLabel);
          ViewEffects.animateSelect(fragment.getActivity(), fragment.viewHolder.likeButton);
          fragment.viewHolder.likeButton.setSelected(true);
          CharSequence likeText = fragment.viewHolder.likeButton.getText();
          // An empty label counts as 0 here, so a first like shows 1, and a label of 5 becomes 6.
          String likeStr = "0";
          if (!TextUtils.isEmpty(likeText)) {
            likeStr = likeText.toString();
          }

          // A label that is not a number leaves likeCount at 0, so the label is cleared even
          // though the button is now selected.
          int likeCount = 0;
          try {
            if (!TextUtils.isEmpty(likeStr)) {
              likeCount = Integer.parseInt(likeStr);
            }
            likeCount++;
          } catch (NumberFormatException e) {
          }
          fragment.currentVideo.likes = likeCount;

          if (likeCount > 0) {
            fragment.viewHolder.likeButton.setText(String.valueOf(likeCount));
          } else {
            fragment.viewHolder.likeButton.setText("");
          }
          PraiseRecord praiseInfo = new PraiseRecord();
          praiseInfo.urlId = md5Url;
          // The praise record stores the new count and marks the like as the user's own.
          praiseInfo.priaseCount = fragment.currentVideo.likes;
          praiseInfo.selfPriase = true;

          SessionManager.instance.setLikes(md5Url, likeCount);
          PraiseDao.save(praiseInfo);
          DataDao.updateHistory(new VideoHistory(fragment.currentVideo));
          DataDao.updateFavorite(new VideoFavorite(fragment.currentVideo));
          VideoLikeRequest likeRequest = new VideoLikeRequest(urlId, 0);
          EventBus bus = CacheManager.getInstance().getEventBus();
          bus.post(likeRequest);
          bus.post(new MeFragment.RefreshEvent());
          bus.post(new EventRouter.VideoUpdateEvent(fragment.currentVideo));
        }
      }
    }
  }

}
