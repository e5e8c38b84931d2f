/*
 * Mutable bundle of query settings; pageSize starts at 1 and loading at false.
 */
package com.baidu.dutube.event;

import com.baidu.dutube.data.model.VideoInfo;

public class QueryParams
{
  public final VideoInfo video;
  public int categoryId;
  public int count;
  public boolean isDefault;
  public boolean isFirst;
  public boolean isHot;
  public String label;
  public boolean loading = false;
  public String name;
  public int page;
  public int pageSize = 1;
  public String tag;
  public String title;
  public String url;

  /**
   * This form has no video and marks the query as first. The video form leaves isFirst false.
   */
  public QueryParams() {
    this.video = null;
    this.isFirst = true;
  }

  public QueryParams(VideoInfo video) {
    this.video = video;
  }
}
