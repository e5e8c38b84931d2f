/*
 * Shows either the comments on one video or the videos under one tag in a pull-to-refresh list.
 * Which one is chosen by the constructor or by setVideo. Load requests are posted on
 * CacheManager's event bus, and results come back through the onEventMainThread handlers. The page
 * counter, the loading flag and hasMore are shared by these methods and pace the paging: a pull
 * from the end asks for the next page only when no load is pending and more pages remain. A
 * first-page result builds a new adapter, and later pages append to it. onDestroyView resets
 * paging, drops the adapters and posts CancelEvents, and the close button posts CloseEvent.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.dutube.adapter.FeedAdapter;
import com.baidu.dutube.adapter.VideoCommentAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Tag;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.CommentResult;
import com.baidu.dutube.data.response.VideoListResult;
import com.baidu.dutube.api.request.ApiRequestHandler.CancelEvent;
import com.baidu.dutube.api.request.CommentApi.VideoCommentResult;
import com.baidu.dutube.api.request.CommentApi.VideoCommentRequest;
import com.baidu.dutube.api.request.VideoListRequester.TagVideoListRequest;
import com.baidu.dutube.api.request.VideoListRequester.TagVideoListResult;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.ToastUtil;
import com.baidu.dutube.util.EventRouter.DataResult;
import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshBase;
import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshListView;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAndTagFragment extends BaseFragment implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	public static final int MODE_COMMENT = 0;
	public static final int MODE_TAG = 1;

	/**
	 * The item count sent with requests after the first page. First-page requests use constructors
	 * that take no size.
	 */
	public static final int PAGE_SIZE = 10;
	private TextView titleView;
	private ImageView cancelButton;
	private PullToRefreshListView listView;
	private ProgressBar progressBar;
	private View errorLayout;
	private Button reloadButton;
	private VideoCommentAdapter commentAdapter;
	private FeedAdapter tagAdapter;
	private List<VideoInfo> items;

	/**
	 * Selects which load method refreshView calls and which title it shows.
	 */
	private int mode = MODE_COMMENT; // comment is default
	private int page = 0;
	private boolean hasMore = true;
	private VideoInfo currentVideo = null;
	private Tag currentTag = null;
	/**
	 * Set when a request is posted and cleared by either result handler. While it is true, load
	 * calls are dropped, so a pull during a pending load sends nothing.
	 */
	private boolean loading = false;

	private String sourceId;
	private String sourceName;

	public CommentAndTagFragment() {
		super();
	}

	public CommentAndTagFragment(Tag tag) {
		super();
		mode = MODE_TAG;
		this.currentTag = tag;
		this.currentVideo = null;
	}

	/**
	 * Null source strings become empty strings before they are passed to FeedAdapter.
	 */
	public CommentAndTagFragment(VideoInfo video, String source, String sourceName) {
		super();
		mode = MODE_COMMENT;
		this.currentVideo = video;
		this.currentTag = null;
		this.sourceId = source != null ? source : "";
		this.sourceName = sourceName != null ? sourceName : "";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views are assigned in onCreateView, which runs before this method.
		reloadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Without a network, only the error layout is shown, and its reload button retries through
		// refreshView.
		if (DeviceInfo.isNetworkAvailable(MainApplication.getInstance()
				.getApplicationContext())) {
			refreshView();
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Ignores null and a video with the same extractVideoId, so repeated calls keep the current
	 * page. A new video resets page to 0, so its first result replaces the adapter. refreshView
	 * touches views, so this needs onCreateView to have run.
	 */
	public void setVideo(VideoInfo v) {
		if (v != null && (currentVideo == null || !currentVideo.extractVideoId()
				.equals(v.extractVideoId()))) {
			mode = MODE_COMMENT;
			this.currentVideo = v;
			this.currentTag = null;
			page = 0;

			refreshView();
		}
	}

	/**
	 * Hides the list and shows the spinner until a result handler runs. PULL_FROM_END makes a pull
	 * at the bottom call onRefresh.
	 */
	private void refreshView() {

		errorLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		if (mode == MODE_COMMENT) {
			if (currentVideo != null) {

				titleView.setText(R.string.video_comment_title);
				loadCommentList();
			}
		} else {
			if (currentTag != null) {
				titleView.setText(currentTag.name);
				loadTagVideos();
			}
		}
	}

	/**
	 * Page 0 sends the short request. Later pages also pass the tag id parsed as an Integer, so
	 * tagId must be numeric text or Integer.valueOf throws NumberFormatException.
	 */
	private void loadTagVideos() {
		if (!loading) {
			if (currentTag != null) {
				// The DataResult travels with the request and comes back as result.event.source.
				// Its firstPage flag tells the handler whether to replace the list or append to
				// it.
				DataResult source = new DataResult();
				source.language = LocaleUtils.getLanguage();

				TagVideoListRequest request;
				if (page == 0) {
					source.firstPage = true;
					request = new TagVideoListRequest(
							source,currentTag.tagId);
				} else {
					source.firstPage = false;
					request = new TagVideoListRequest(source,Integer.valueOf(currentTag.tagId),
							currentTag.tagId, page, PAGE_SIZE, true);
				}
				CacheManager.getInstance().getEventBus().post(request);
				loading = true;
			}
		}

	}

	private void loadCommentList() {
		if (!loading) {
			if (currentVideo != null) {
				DataResult source = new DataResult();
				source.language = LocaleUtils.getLanguage();

				VideoCommentRequest request;
				String videoId = currentVideo.extractVideoId();
				if (page == 0) {
					source.firstPage = true;
					request = new VideoCommentRequest(source,
							videoId);
				} else {
					source.firstPage = false;
					request = new VideoCommentRequest(
							source,currentVideo.extractVideoId(),
							videoId, page, PAGE_SIZE, true);
				}
				CacheManager.getInstance().getEventBus().post(request);
				loading = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_tag_fragment, null);
		titleView = (TextView) view.findViewById(R.id.comment_tag_title);
		cancelButton = (ImageView) view.findViewById(R.id.comment_tag_cancel);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.comment_tag_list);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
		errorLayout = view.findViewById(R.id.error_layout);
		reloadButton = (Button) errorLayout.findViewById(R.id.reload);
		return view;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			// The kind of load is chosen by currentTag, not by mode; the constructors and setVideo
			// always set the two together.
			if (currentTag != null) {
				loadTagVideos();
			} else {
				loadCommentList();
			}
		} else {
			listView.onRefreshComplete();
			ToastUtil.getInstance().show(context, "End List");
		}

	}
	
	public void onEventMainThread(TagVideoListResult result) {
		// Results can arrive after the fragment is detached; returning early avoids touching views
		// then.
		if (!isAdded()) {
			return;
		}
		loading = false;
		progressBar.setVisibility(View.GONE);
		if (result != null && result.event != null && result.succeeded
				&& result.payload != null) {
			listView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			if (result.event.source != null) {
				DataResult dataResult = (DataResult) result.event.source;
				// The first page was not started by a pull, so only later pages end a refresh
				// indicator.
				if (!dataResult.firstPage) {
					listView.onRefreshComplete();
				}
				if (result.payload instanceof VideoListResult) {
					VideoListResult videoResult = (VideoListResult) result.payload;
					// end == 1 marks the last page. The next pull then shows the toast instead of
					// loading.
					if (videoResult.end == 1) {
						hasMore = false;
					}
					synchronized (this) {
						if (videoResult.videos != null
								&& videoResult.videos.length > 0) {
							// The first page replaces items and creates a new adapter. Later pages
							// append to the same items list and hand the whole list to the adapter
							// again.
							if (dataResult.firstPage) {
								items = new ArrayList<VideoInfo>();
								items.addAll(Arrays.asList(videoResult.videos));
								tagAdapter = new FeedAdapter(activity, true, sourceId, sourceName);
								tagAdapter.setListData(items);
								listView.setAdapter(tagAdapter);
								tagAdapter.loadData(items, dataResult);
							} else {
								if (tagAdapter != null) {
									items.addAll(Arrays.asList(videoResult.videos));
									tagAdapter.loadData(items, dataResult);
									tagAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
				// The page advances on every successful result that has a source, even one with no
				// videos. For example, after the first result page goes from 0 to 1, and the next
				// pull requests page 1.
				page++;

			}

		} else {
			// With no adapter there is nothing to show, so the error layout with reload appears.
			// Otherwise the existing list stays and a toast reports the error.
			if (tagAdapter == null) {
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				listView.onRefreshComplete();
				ToastUtil.getInstance().show(context,
						R.string.net_error_message);
			}

		}
	}

	public void onEventMainThread(VideoCommentResult result) {
		if (!isAdded()) {
			return;
		}
		loading = false;
		progressBar.setVisibility(View.GONE);
		if (result != null && result.event != null && result.succeeded
				&& result.payload != null) {
			errorLayout.setVisibility(View.GONE);
			if (result.event.source != null) {
				DataResult dataResult = (DataResult) result.event.source;
				if (!dataResult.firstPage) {
					listView.onRefreshComplete();
				}
				// Here the page advances before the payload type is checked, so a result that is
				// not a CommentResult still moves it forward.
				page++;
				if (result.payload instanceof CommentResult) {
					CommentResult commentResult = (CommentResult) result.payload;
					if (commentResult.end == 1) {
						// Unlike tag mode, reaching the end turns pulling off completely.
						listView.setMode(PullToRefreshBase.Mode.DISABLED);
						hasMore = false;
					}
					synchronized (this) {

						if (commentResult.comments != null
								&& commentResult.comments.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							if (dataResult.firstPage) {
								commentAdapter = new VideoCommentAdapter(
										commentResult.comments, context);
								listView.setAdapter(commentAdapter);
							} else {
								if (commentAdapter != null) {
									commentAdapter
											.addComments(commentResult.comments);
								}
							}
						} else {
							// An empty first page shows the error layout; an empty later page only
							// shows a toast.
							if (dataResult.firstPage) {
								errorLayout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							} else {
								ToastUtil.getInstance().show(context,
										R.string.str_no_comment_tips);
							}

						}
					}

				} else {
					ToastUtil.getInstance().show(context,
							R.string.net_error_message);
				}

			}

		} else {
			if (commentAdapter == null) {
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			} else {
				listView.onRefreshComplete();
				ToastUtil.getInstance().show(context,
						R.string.net_error_message);
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paging and the loading flag are reset so a recreated view starts again from the first
		// page.
		page = 0;
		if (listView != null) {
			listView.setAdapter(null);
		}
		commentAdapter = null;
		tagAdapter = null;
		loading = false;
		// The cancel events carry the same ids the requests were built with: the video id, or the
		// tag id.
		if (currentVideo != null) {
			CancelEvent cancelEvent = new CancelEvent(
					currentVideo.extractVideoId());
			CacheManager.getInstance().getEventBus().post(cancelEvent);
		}
		if (currentTag != null) {
			CancelEvent cancelEvent = new CancelEvent(currentTag.tagId);
			CacheManager.getInstance().getEventBus().post(cancelEvent);
		}
		if (items != null) {
			items.clear();
			items = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_tag_cancel:
			// The page is reset before closing; the actual closing is left to whoever subscribes
			// to CloseEvent.
			page = 0;
			CommentAndTagFragment.CloseEvent closeEvent = new CommentAndTagFragment.CloseEvent();
			CacheManager.getInstance().getEventBus().post(closeEvent);
			break;
		case R.id.reload:
			refreshView();
			break;
		default:
			break;
		}
	}

	public void onEvent(CommentAndTagFragment event) {

	}

	/**
	 * A marker event with no fields, posted when the cancel button is clicked.
	 */
	public static class CloseEvent {

	}
}
