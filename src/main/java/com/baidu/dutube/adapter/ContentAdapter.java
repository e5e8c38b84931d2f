/*
 * Base for list adapters fed by a list, an array, tag sections or routed load results; subclasses
 * must handle lists and sections, while array and load input default to no-ops.
 */
package com.baidu.dutube.adapter;

import android.widget.BaseAdapter;

import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.EventRouter;

import java.util.List;

public abstract class ContentAdapter extends BaseAdapter {

    public abstract void setListData(List<?> list);

    public void setArrayData(VideoInfo[] results){}

    public abstract void setSections(PlayTag[][] playTags);

    public void loadData(List<VideoInfo> list, EventRouter.DataResult result){}
}
