/*
 * Shows the topic list and its section grid. onActivityCreated sets up the list, adapter and
 * search title, subscribes to EventRouter and, when online, calls loadTopics, which asks
 * EventRouter for topics. Grid sections come back through onGridLoaded. The topic list arrives as
 * a TopicListResult on the main thread, which either fills the adapter or shows the error view
 * with its reload button when nothing is loaded. Connection events reload an empty list or report
 * the lost network.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.dutube.adapter.FoundVideoAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.PlaylistData;
import com.baidu.dutube.api.request.TopicApi.TopicListResult;
import com.baidu.dutube.api.request.TopicApi.TopicListRequest;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.List;

public class VideoTopicFragment extends BaseFragment implements View.OnClickListener,
		EventRouter.DataCallback {
	public static final String TOPIC_SCREEN_KEY = "topic_screen";

	private ListView listView;

	FoundVideoAdapter adapter;

	private DutubeCustomTitle titleBar;

	private View errorView;

	private ProgressBar progressBar;

	/**
	 * Start time of the last topics request, used for the first-page load-time report; it is 0
	 * until loadTopics runs.
	 */
	private long loadStartTime;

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
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.setVisibility(findView(R.id.topic_root), View.VISIBLE);
		progressBar = (ProgressBar) findView(R.id.topic_video_progressbar);

		listView = (ListView) findView(R.id.found_listview);
		listView.setOnItemClickListener(new VideoTopicItemClickListener(this));
		adapter = new FoundVideoAdapter();
		listView.setAdapter(adapter);

		titleBar = (DutubeCustomTitle) findView(R.id.topic_title);
		titleBar.setSearchClickListener(this);
		// When offline at creation, nothing is requested and no error is shown. The load starts on
		// a later connection event with state 0 or a reload click.
		EventRouter.INSTANCE.subscribe();

		if (DeviceInfo.isNetworkAvailable(context)) {
			loadTopics();
		}
	}

	private void loadTopics() {
		// The spinner appears only over an empty adapter, so reloading keeps existing topics
		// visible without it.
		if (adapter != null && adapter.getCount() == 0) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		loadStartTime = System.currentTimeMillis();
		hideNetworkError();
		EventRouter.INSTANCE.requestTopics();
	}

	private void showNetworkError() {
		// The error view is looked up on every call, which also sets the field that
		// hideNetworkError relies on. The reload listener is reattached each time.
		errorView = findView(R.id.found_video_stub_net_error);
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		View reloadButton = findView(R.id.found_reload);
		if (reloadButton != null) {
			reloadButton.setOnClickListener(this);
		}
	}

	/**
	 * Does nothing until showNetworkError has found the error view at least once.
	 */
	private void hideNetworkError() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.found_video, container, false);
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
	public void onItemsLoaded(EventRouter.DataResult result, List<VideoInfo> videos) {
	}

	@Override
	public void onItemLoaded(VideoInfo item) {
	}

	@Override
	public void onGridLoaded(PlayTag[][] data) {
		// Sections go into the same adapter that holds the list entries, and the adapter is then
		// redrawn.
		if (adapter != null) {
			adapter.setSections(data);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPositionChanged(int position) {
	}

	@Override
	public void onClick(View v) {
		// The search icon is matched by view id. Clicking it posts a
		// MainActivity.SearchToggleEvent with open set to true.
		if (v.getId() == titleBar.getSearchIcon().getId()) {
			MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
			event.open = true;
			CacheManager.getInstance().getEventBus().post(event);
		} else if (v.getId() == R.id.found_reload) {
			loadTopics();
		}
	}

	public void onEventMainThread(ConnectionChangeReceiver.ConnectionEvent event) {
		String lang = LocaleUtils.getLanguage();
		// Events are ignored while no language is saved. State 0 hides the error and reloads only
		// an empty list. State 1 shows the error only when nothing is loaded, but always shows the
		// toast.
		if (!TextUtils.isEmpty(lang)) {
			if (event.state == 0) {
				hideNetworkError();
				if (adapter != null && adapter.getCount() > 0) {
				} else {
					loadTopics();
				}
			} else if (event.state == 1) {
				if (adapter == null || adapter.getCount() == 0) {
					showNetworkError();
				}
				Toast.makeText(context, R.string.current_network_unavailable,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onEventMainThread(TopicListResult event) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (event.succeeded) {
			PlaylistData result = (PlaylistData) event.payload;
			TopicListRequest request = (TopicListRequest) event.event;
			// Load time is reported only for first-page requests, measured from the last
			// loadTopics call.
			if (loadStartTime > 0 && request.firstPage) {
				Analytics.reportPageStay("topic_load", System.currentTimeMillis()
						- loadStartTime);
			}
			// Non-empty entries make the list visible and replace the adapter's list data.
			if (result.entries != null && result.entries.size() > 0) {
				hideNetworkError();
				if (adapter != null) {
					if (listView != null) {
						listView.setVisibility(View.VISIBLE);
					}
					adapter.setListData(result.entries);
				}
			} else {
				// An empty successful result over an empty list shows the error only when the
				// device is offline. When online, the list is left as it is, with the spinner
				// already hidden.
				if (adapter == null || adapter.getCount() <= 0) {
					if (!DeviceInfo.isNetworkAvailable(context)) {
						showNetworkError();
					}
				}
			}
		} else {
			// A failed request keeps existing topics and shows the error only when nothing is
			// loaded.
			if (adapter == null || adapter.getCount() <= 0) {
				showNetworkError();
			}
		}
	}

	/**
	 * Empties the adapter's list data with a zero-capacity list and hides the list view.
	 */
	public void clearTopics() {
		ArrayList empty = new ArrayList(0);
		if (adapter != null) {
			adapter.setListData(empty);
		}
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}

}
