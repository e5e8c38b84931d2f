/*
 * Tracks the share, then opens the share popup for the current video at the bottom of the screen.
 */
package com.baidu.dutube.fragment;

import android.view.Gravity;
import android.view.View;

import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.popup.SharePopup;

class VideoDetailShareListener implements View.OnClickListener {

  final VideoDetailFragment fragment;

  VideoDetailShareListener(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.currentVideo != null) {
      com.baidu.dutube.util.EventTracker.trackEvent(fragment.gaCategory, "share_detail",
          fragment.gaLabel);
      // The host activity must be a MainActivity, since its uiLifecycleHelper is handed to the
      // popup.
      if (fragment.activity != null) {
        MainActivity activity = (MainActivity) fragment.getActivity();

        SharePopup.createSharePopup(fragment.getActivity(),
            activity.uiLifecycleHelper, fragment.currentVideo,
            fragment.pageName)
            .showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
      }
    }
  }

}
