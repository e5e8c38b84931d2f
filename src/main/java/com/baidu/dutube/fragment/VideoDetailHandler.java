/*
 * Handler that, on any message, sets the activity to full-sensor orientation. It does so only when
 * auto rotate is enabled, the view state is not 2 and the fragment is attached.
 */
package com.baidu.dutube.fragment;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.util.DataUtils;

class VideoDetailHandler extends Handler {

  final VideoDetailFragment fragment;

  VideoDetailHandler(VideoDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    // Every message is handled the same way; what, arg1 and obj are not read.
    if (fragment.isAutoRotateEnabled() && fragment.viewState != 2
        && fragment.isAdded()) {
      if (fragment.isAutoRotateEnabled()) {
        DataUtils.setOrientation(fragment.activity, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
      } else {
        DataUtils.setOrientation(fragment.activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
  }
}
