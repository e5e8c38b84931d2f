/*
 * Binds VideoInfo items to video rows, each showing a 16:9 thumbnail, a duration, a title, and
 * either a view count or a category label. The list can be passed to the constructor, replaced
 * through setListData or loadData, or extended through appendVideos, and each of these redraws.
 * getView reuses rows through a holder in the view tag and attaches new click listeners on every
 * bind. A thumbnail tap posts a play query that reads pageName and sourceName from this adapter.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.DutubePlayerView;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

/**
 * 播放列表
 *
 */
public class MovieListAdapter extends ContentAdapter implements View.OnClickListener,
    EventRouter.LoadListener {
  private Context context;

  private LayoutInflater inflater;
  private int itemWidth;
  private ImageLoader imageLoader;
  /**
   * Null means empty for getCount and getVideo.
   */
  public List<VideoInfo> videos = null;

  public Object getItem(int position) {
    
	  return getVideo(position);
	 
  }

  /**
   * Package-visible so MovieItemClickListener can copy them into its query event.
   */
  String pageName = "play_details";
  String sourceName = "play_details";

  public MovieListAdapter(Context context, List<VideoInfo> videos) {
    this.context = context;
    this.videos = videos;
    inflater = LayoutInflater.from(context);
    itemWidth = DeviceInfo.getScreenWidth();
    imageLoader = CacheManager.getInstance().getImageLoader();
  }

  @Override
  public int getCount() {
    return videos != null ? videos.size() : 0;
  }

  public VideoInfo getVideo(int position) {
    // Returns null only when no list is set; an out-of-range position still throws from List.get.
    return videos != null ? videos.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }
  
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    
	  VideoViewHolder holder;
    // Sizing happens only when a row is first inflated; recycled rows keep it.
    if (view == null) {
      holder = new VideoViewHolder();
      view = inflater.inflate(R.layout.video_item, parent, false);
      holder.player = (DutubePlayerView) view.findViewById(R.id.player);
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.player.getLayoutParams();
      params.width = itemWidth;
      // 9/16 of the width, e.g. 1080 px gives (int)(1080 * 9 / 16) = 607 px.
      params.height = (int) (itemWidth * 9f / 16f);
      holder.player.setLayoutParams(params);
      holder.dot = (ImageView) view.findViewById(R.id.dot);
      holder.secondTitle = (TextView) view.findViewById(R.id.video_titel_2);
      holder.title = (TextView) view.findViewById(R.id.video_titel);
      holder.label = (TextView) view.findViewById(R.id.video_lable);
      holder.playCount = (TextView) view.findViewById(R.id.play_count);
      holder.time = (TextView) view.findViewById(R.id.time);
      view.setTag(holder);
    } else {
      holder = (VideoViewHolder) view.getTag();
    }
    VideoInfo video = getVideo(position);
    if (video != null) {
      // The play listener is attached only when the big image URL is non-empty, and it captures
      // this row's video and position.
      if (holder != null && holder.player != null && !TextUtils.isEmpty(video.orginalBigUrl)) {
        holder.player.setImageUrl(video.orginalBigUrl,
            imageLoader);
        holder.player.setOnClickListener(new MovieItemClickListener(this, video, position));
      } else if (holder != null && holder.coverImage != null
          && !TextUtils.isEmpty(video.smallThumbnail)) {
        holder.coverImage.setImageUrl(video.smallThumbnail,
            imageLoader);
      }
    }
    if (holder != null && holder.player != null) {
      // The placeholder is set on every bind, so it shows while the URL loads.
      holder.player.setDefaultImageResId(R.drawable.video_default_background);
    }
    if (holder != null && holder.time != null && video != null) {
      holder.time.setText(FormatUtils.formatDuration(video.vtime));
    }
    if (holder != null && holder.dot != null) {
      // The dot's listener is replaced on every bind, so it refers to the current row and not the
      // one the view last showed.
      holder.dot.setOnClickListener(new VideoClickListener(this, video, position));
    }
    //决定显示文字的样式，它的显示逻辑决定于是否有vcount属性和classifyId
    if (holder != null && video != null) {
      // When isZeroCount reports true and classifyId is negative (e.g. classifyId -1), the row
      // hides the count and shows the title in the alternate text view. Any other pairing shows
      // the main title with the formatted count.
      if ((FormatUtils.isZeroCount(video.vcount)) && (video.classifyId < 0)) {
        holder.playCount.setVisibility(View.GONE);
        if(holder.secondTitle != null) {
          holder.secondTitle.setVisibility(View.VISIBLE);
          holder.secondTitle.setText(video.title);
        }
        holder.title.setVisibility(View.GONE);
      } else {
        if(holder.title != null) {
          holder.title.setVisibility(View.VISIBLE);
          holder.title.setText(video.title);
        }
        if(holder.secondTitle != null) {
          holder.secondTitle.setVisibility(View.GONE);
        }
        if (holder.playCount != null) {
          holder.playCount.setVisibility(View.VISIBLE);
          holder.playCount.setText(context.getString(R.string.views,
              FormatUtils.formatCount(video.vcount)));
        }
      }
    }
    if (video != null && holder != null) {
      // A non-negative classifyId looks up its Category. If it is found, a clickable label
      // replaces the count; if not, the label is hidden and the count comes back.
      if (video.classifyId >= 0) {
        if(holder.label != null) {
          Category c = CategoryDao.getCategory(video.classifyId);
          if (c != null) {
            holder.label.setVisibility(View.VISIBLE);
            holder.playCount.setVisibility(View.GONE);
            holder.label.setText(c.label);
            holder.label.setOnClickListener(new ClassifyClickListener(this, c));
          } else {
            holder.label.setVisibility(View.GONE);
            holder.playCount.setVisibility(View.VISIBLE);
          }
        } else {
          if(holder.label != null) {
            holder.label.setVisibility(View.GONE);
          }
          holder.playCount.setVisibility(View.VISIBLE);
        }
      } else {
        if(holder.label != null) {
          holder.label.setVisibility(View.GONE);
        }
      }
    }
    return view;
  }

  @Override
  public void onClick(View v) {}

  @Override
  public void onFavorChanged(String videoId, boolean isFavorite, VideoFavorite vf) {}

  @Override
  public void loadData(List<VideoInfo> data, EventRouter.DataResult result) {
    // The superclass handles the result first; then the new list replaces the held one and the
    // rows redraw.
    super.loadData(data, result);
    this.videos = data;
    notifyDataSetChanged();
  }

  @Override
  public void setSections(PlayTag[][] sections) {}

  @Override
  public void setListData(List<?> list) {
    // Unchecked cast: callers must pass a list of VideoInfo.
    this.videos = (List<VideoInfo>) list;
    notifyDataSetChanged();
  }

  private class VideoViewHolder {
    public DutubePlayerView player;
    public NetworkImageView coverImage;
    public ImageView dot;
    public TextView title;
    public TextView secondTitle;
    public TextView time;
    public TextView label;
    public TextView playCount;
  }

  public void appendVideos(List<VideoInfo> moreVideos) {
    if (moreVideos != null) {
      // Adds to the held list in place, so that list must be set and mutable. A null argument
      // still triggers a redraw.
      videos.addAll(moreVideos);
    }
    notifyDataSetChanged();
  }
}
