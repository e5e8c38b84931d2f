package com.baidu.dutube.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.util.FormatUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing at most three video items.
 */
public class MeListAdapter extends BaseAdapter {
	/** Items data source. */
	public List<VideoHistory> items = new ArrayList<VideoHistory>();
	/** The context of the adapter */
	private Activity activity;
	/** The image loader of the adapter */
	private ImageLoader imageLoader;

	/**
	 * Constructor of the adapter.
	 * 
	 * @param videos
	 *            Items data source, ignored when null or empty
	 * @param activity
	 *            Context of the adapter
	 */
	public MeListAdapter(List<VideoHistory> videos, Activity activity) {
		// Null or empty input keeps the empty default list, so items is never null and getCount
		// cannot fail on it.
		if (videos != null && videos.size() > 0)
			this.items = videos;
		this.activity = activity;
		CacheManager cacheManager = CacheManager.getInstance();
		imageLoader = cacheManager.getImageLoader();
	}

	@Override
	public int getCount() {
		// Shows at most three rows: five items give 3, and two items give 2.
		return items.size() <= 3 ? items.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Returns the data at designated position of the adapter.
	 * 
	 * @param position
	 *            Position of the data
	 * @return The data at designated position
	 */
	public VideoHistory getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// New rows store their holder in the tag; recycled rows reuse it instead of looking the
		// views up again.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.fragment_me_item, null);
			holder.thumbnail = (NetworkImageView) convertView
					.findViewById(R.id.mBg);
			holder.timeView = (TextView) convertView.findViewById(R.id.mTime);
			holder.titleView = (TextView) convertView.findViewById(R.id.mTitle);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		VideoHistory data = getItemAt(position);
		// The default image is set on every bind because a recycled row may hold another item, and
		// only non-empty URLs are loaded.
		holder.thumbnail.setDefaultImageResId(R.drawable.small_video_default);
		if (!TextUtils.isEmpty(data.orginalBigUrl))
			holder.thumbnail.setImageUrl(data.orginalBigUrl, imageLoader);

		holder.timeView.setText(FormatUtils.formatDuration(data.vtime));
		holder.titleView.setText(data.title);
		return convertView;
	}

}
