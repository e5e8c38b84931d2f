/*
 * Shows the video list for one topic tag and pages through it. A caller sets the PlayTag category,
 * and optionally a push id, before onActivityCreated; initViews then builds the adapter, titles
 * the screen and calls loadCategory. loadCategory posts a TopicVideoRequest on the shared event
 * bus when the network is up, or shows the error view otherwise. The matching TopicVideoResult
 * arrives in onEventMainThread, which fills or merges the adapter's array and drives the
 * pull-to-refresh list. Pull gestures increment page and request more, and row taps post
 * QueryParams for playback.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.Tag;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.VideoListResult;
import com.baidu.dutube.event.QueryParams;
import com.baidu.dutube.api.request.TopicApi.TopicVideoRequest;
import com.baidu.dutube.api.request.TopicApi.TopicVideoResult;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.PullRefreshListView;
import com.duvideos.amrdiabmusic.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class VideoTopicDetailFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		EventRouter.DataCallback, PullRefreshListView.OnRefreshListener {

	public static final String CATEGORY_ID_KEY = "video_category_id";
	private int categoryId;
	public static final String CATEGORY_NAME_KEY = "video_category_name";
	public static final String FAVORITY_KEY = "video_favority";

	public static class NavigateEvent {
		public PlayTag category;
		public Tag topic;
		public boolean back;
		public String source;
		public boolean fromPush;
		public String pushId;
	}

	private VideoListAdapter adapter;

	private TextView titleName;

	private TextView titleRightName;

	private ImageView titleIcon;

	private boolean favorite;

	private PullRefreshListView listView;

	private PlayTag category;

	private Tag topic;

	/**
	 * Page number sent with every request. It starts at 0, is incremented before each pull refresh
	 * or load-more, and is never reset.
	 */
	private int page = 0;

	private View errorView;

	private View reloadButton;

	/**
	 * Start time of the last load begun by loadCategory while online, used for the load-time
	 * report; it stays 0 until then.
	 */
	private long loadStartTime;

	private ProgressBar progressBar;

	public static class FavoriteEvent {
		public String tag;
		public String title;
		public boolean favorite;
	}

	public static class VideoListEvent {
		public List<VideoFavorite> favorites;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		EventRouter.INSTANCE.unsubscribe(categoryId);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favority_video, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Views are looked up here because the layout only exists after onCreateView. The list stays
	 * hidden behind the progress bar until the first result arrives.
	 */
	private void initViews() {
		ViewUtils.setVisibility(findView(R.id.topic_detail_root), View.VISIBLE);
		titleName = (TextView) findView(R.id.favorite_title_name);

		progressBar = (ProgressBar) findView(R.id.topic_detail_video_progressbar);
		progressBar.setVisibility(View.VISIBLE);

		titleRightName = (TextView) findView(R.id.favorite_title_right_name);

		listView = (PullRefreshListView) findView(R.id.favorite_video_list);
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnabled(true);
		listView.setPullRefreshEnabled(true);
		listView.setOnRefreshListener(this);

		titleName.setOnClickListener(this);

		// When no category was set, nothing is requested, so the spinner keeps showing and the
		// list stays hidden.
		if (category != null) {
			adapter = new VideoListAdapter(category, String.valueOf(category.tagId));

			listView.setAdapter(adapter);

			if (category != null) {
				// In the Arabic locale the name goes into the right-hand title view instead of the
				// left one.
				if (LocaleUtils.isArabicSaved()) {
					titleRightName.setText(category.name);
				} else {
					titleName.setText(category.name);
				}

				// tagId is kept in a field because reloads, reconnects and paging requests all
				// reuse it.
				tagId = category.tagId;
				loadCategory(category.tagId);
				// The visit report carries push_id, which is null unless setPushId was called
				// before this point.
				HashMap<String, String> params = new HashMap<String, String>(3);
				params.put("push_id", pushId);
				Analytics.reportEventWithParams(String.valueOf(category.tagId),
						"visit", params);
			} else {
				EventRouter.INSTANCE.requestFavorites();
			}
		}

	}

	private String tagId;

	private void loadCategory(String tagId) {
		// When offline, no request is sent and the error view with its reload button is shown
		// instead; loadStartTime keeps its old value.
		if (DeviceInfo.isNetworkAvailable(context)) {
			loadStartTime = System.currentTimeMillis();
			requestVideos(tagId);
		} else {
			showNetworkError();
		}
	}

	private void requestVideos(String tagId) {
		hideNetworkError();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// firstPage is always true here, so an initial load or reload is merged like a refresh.
		CacheManager.getInstance().getEventBus()
				.post(new TopicVideoRequest(page, tagId, true));
	}

	/**
	 * Uses the current page and the saved tagId. Pull gestures call this after page has been
	 * incremented.
	 */
	private void requestPage(boolean firstPage) {
		CacheManager.getInstance().getEventBus()
				.post(new TopicVideoRequest(page, tagId, firstPage));
	}

	private void showNetworkError() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// The error view and reload button are looked up once and cached, and the click listener
		// is attached only on that first lookup.
		if (errorView == null) {
			errorView = findView(R.id.topic_detail_network_error);
		}
		errorView.setVisibility(View.VISIBLE);
		if (reloadButton == null) {
			reloadButton = findView(R.id.found_topic_detail_reload);
			reloadButton.setOnClickListener(this);
		}
	}

	private void hideNetworkError() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called before onActivityCreated to drive the initial load. onItemClick also reads it
	 * for every tap.
	 */
	public void setCategory(PlayTag category) {
		this.category = category;
	}

	private String pushId;

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setTopic(Tag topic) {
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		// The reload button retries with the saved tagId. Every other click, which here is the
		// title, posts a NavigateEvent with back set.
		if (v.getId() == R.id.found_topic_detail_reload) {
			loadCategory(tagId);
		} else {
			NavigateEvent event = new NavigateEvent();
			event.back = true;
			CacheManager.getInstance().getEventBus().post(event);
		}
	}

	public void onEventMainThread(ConnectionChangeReceiver.ConnectionEvent event) {
		String lang = LocaleUtils.getLanguage();
		// Events are ignored while no language is saved. State 0 loads only when the adapter is
		// still empty, keeping existing rows. State 1 shows the error view and a toast even if
		// rows are loaded.
		if (!TextUtils.isEmpty(lang)) {
			if (event.state == 0) {
				if (adapter != null && adapter.getCount() > 0) {

				} else {
					loadCategory(tagId);
				}
			} else if (event.state == 1) {
				showNetworkError();
				Toast.makeText(context, R.string.current_network_unavailable,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemsLoaded(EventRouter.DataResult result, List<VideoInfo> videos) {
	}

	@Override
	public void onItemLoaded(VideoInfo item) {
	}

	@Override
	public void onGridLoaded(PlayTag[][] data) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CacheManager cacheManager = CacheManager.getInstance();
		EventBus eventBus = cacheManager.getEventBus();
		// the list has a header row, so shift the position to the data index
		position = position - 1;
		// Both list data and array data are checked, and a QueryParams is posted for each one that
		// is non-null. The title joins tag and name, so tagId "7" with name "News" gives "7_News".
		// A non-empty push id goes into label.
		if (null != adapter && null != adapter.listData) {
			VideoInfo item = adapter.listData.get(position);
			QueryParams params = new QueryParams(item);
			params.name = String.valueOf(category.tagId);
			params.url = "topic_details";

			params.title = String.valueOf(category.tagId) + "_" + category.name;

			params.page = position;

			if (!TextUtils.isEmpty(pushId)) {
				params.label = pushId;
			}

			eventBus.post(params);
		}
		if (null != adapter && null != adapter.arrayData) {
			VideoInfo item = adapter.arrayData[position];
			QueryParams params = new QueryParams(item);
			params.name = String.valueOf(category.tagId);
			params.url = "topic_details";

			params.title = String.valueOf(category.tagId) + "_" + category.name;

			params.page = position;
			if (!TextUtils.isEmpty(pushId)) {
				params.label = pushId;
			}

			eventBus.post(params);
		}
	}

	public void onEventMainThread(TopicVideoResult event) {
		// Every result, successful or not, hides the spinner and reveals the list.
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (event.succeeded) {
			hideNetworkError();
			EventTracker.trackScreen("topic_detail");

			hideNetworkError();
			VideoListResult r = (VideoListResult) event.payload;
			VideoInfo[] originalVideos = null;
			if (adapter != null) {
				originalVideos = adapter.getArrayData();
			}
			// Merge case: with 20 videos shown and 10 arriving, a 30-slot array is built. A
			// first-page request puts the new ones at 0 to 9 and the old ones at 10 to 29. A
			// load-more keeps the old ones at 0 to 19 and appends the new ones at 20 to 29.
			if (null != originalVideos && null != r.videos
					&& r.videos.length > 0) {
				listView.onRefreshComplete();
				listView.onLoadComplete();
				VideoInfo[] mergedVideos = new VideoInfo[originalVideos.length
						+ r.videos.length];
				TopicVideoRequest request = (TopicVideoRequest) event.event;
				if (request.isFirstPage()) {
					System.arraycopy(r.videos, 0, mergedVideos, 0,
							r.videos.length);
					System.arraycopy(originalVideos, 0, mergedVideos,
							r.videos.length, originalVideos.length);
				} else {
					System.arraycopy(originalVideos, 0, mergedVideos, 0,
							originalVideos.length);
					System.arraycopy(r.videos, 0, mergedVideos,
							originalVideos.length, r.videos.length);
				}
				adapter.setArrayData(mergedVideos);
				listView.notifyDataChanged();
			} else if (null != r.videos && r.videos.length > 0) {
				adapter.setArrayData(r.videos);
				listView.notifyDataChanged();
			} else {
				// An empty response ends both pull gestures and disables them, so no further pages
				// can be pulled.
				listView.onRefreshComplete();
				listView.onLoadComplete();
				listView.setPullLoadEnabled(false);
				listView.setPullRefreshEnabled(false);
			}
			// The stay time is measured from loadStartTime, which only loadCategory sets, so
			// reports for pulled pages count from that earlier load.
			if (loadStartTime > 0) {
				Analytics.reportPageStay("detail_topic_load",
						System.currentTimeMillis() - loadStartTime);
			}
		} else {
			// A failed request shows the error view only when no rows are loaded; either way both
			// pull gestures are switched off.
			if (adapter.getCount() == 0) {
				showNetworkError();
			} else {
				hideNetworkError();
			}
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setPullLoadEnabled(false);
			listView.setPullRefreshEnabled(false);
		}
	}

	@Override
	public void onPositionChanged(int position) {
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more both advance page. They differ only in firstPage, which decides
		// whether new rows go before or after the existing ones in the merge.
		page++;
		requestPage(true);
	}

	@Override
	public void onLoadMore() {
		page++;
		requestPage(false);
	}

}
