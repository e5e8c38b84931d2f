/*
 * Opens a topic's detail view when a topic is tapped. The tapped item's PlayTag goes into a
 * NavigateEvent marked as coming from the tag list. The event is reported to analytics and
 * tracking, then posted on the shared bus.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.fragment.VideoTopicDetailFragment.NavigateEvent;
import com.baidu.dutube.analytics.Analytics;

import java.util.HashMap;

class VideoTopicItemClickListener implements AdapterView.OnItemClickListener {

  final VideoTopicFragment fragment;

  VideoTopicItemClickListener(VideoTopicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    NavigateEvent event = new NavigateEvent();
    // The position indexes the adapter directly, with no header offset.
    event.category = (PlayTag) fragment.adapter.getItem(position);

    HashMap<String, String> property = new HashMap<String, String>(3);
    property.put("tag", event.category.tagId);
    Analytics.reportEventWithParams("taglist", "labelclick",
        property);
    event.source = "taglist";
    com.baidu.dutube.util.EventTracker
    .trackEvent("topic_details", "visit", event.category.tagId + "_"
        + event.category.name);
    CacheManager.getInstance().getEventBus().post(event);
  }
}
