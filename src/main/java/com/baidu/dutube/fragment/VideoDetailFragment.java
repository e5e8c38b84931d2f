/*
 * Plays a requested video and keeps its page in step with the event bus. A QueryParams is stored
 * until the views exist; then playVideoInPage fills the header from the stored like and favorite
 * records, starts the web player with the video id, posts a history save, empties the related list
 * and expands the page. Related results, favorite results, fullscreen changes and comment closing
 * arrive as onEventMainThread methods, which BaseFragment's bus registration makes active.
 * transitionTo cancels any running animation and animates the player translation, panel alpha and
 * 16:9 width together, while handler message 0 is removed or queued around expanding and leaving
 * fullscreen.
 */
package com.baidu.dutube.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.adapter.FeedAdapter;
import com.baidu.dutube.api.request.VerticalRequestHandler.VerticalRequestEvent;
import com.baidu.dutube.api.request.VerticalRequestHandler.VerticalResponseEvent;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.dao.PraiseDao;
import com.baidu.dutube.data.dao.PraiseRecord;
import com.baidu.dutube.data.model.Tag;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.SearchResult;
import com.baidu.dutube.event.QueryParams;
import com.baidu.dutube.event.subscriber.LibrarySubscriber;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.DensityUtils;
import com.duvideos.amrdiabmusic.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;


/**
 * The video page: the web player over the title, the actions and the related
 * videos. It is closed (2), expanded (3) or minimized to a small player at the
 * bottom (4); a vertical drag on the page moves between 3 and 4.
 */
public class VideoDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Length in ms of every state transition.
	 */
	private static final int ANIMATION_DURATION = 300;

	/**
	 * Static, so every instance shares it; resetSuggestionFloor sets it back to 0.
	 */
	static int suggestionFloor = 0;

	ViewHolder viewHolder;

	/**
	 * transitionTo, isExpanded and onBackKey read it; it starts closed.
	 */
	int viewState = 2;

	int panelWidth;

	/** Width of the minimized player. */
	int miniPlayerWidth;

	/**
	 * playVideoInPage sets it to true for each video it starts.
	 */
	boolean newVideoPending;

	long lastLoadTimeMillis;

	/**
	 * Compared by reference with the video of a VerticalResponseEvent, so responses for an earlier
	 * video are dropped.
	 */
	VideoInfo currentVideo;

	/**
	 * Kept so onActivityCreated can play a request that arrived before the views existed.
	 */
	QueryParams currentRequest;

	String pageName;

	String gaCategory;

	String gaLabel;

	/**
	 * Both sources are passed to the FeedAdapter once, in initViews; a later change to
	 * suggestionSource does not reach an adapter that already exists.
	 */
	String suggestionSource = "recommend";

	String detailsSource = "recommend_details";

	private FeedAdapter suggestionAdapter;

	private CommentAndTagFragment commentFragment;

	private AnimatorSet transition;

	/**
	 * Message 0 on this handler is removed on every transition and queued again after
	 * MainActivity.defaultDelay when expanding or leaving fullscreen.
	 */
	private final VideoDetailHandler handler = new VideoDetailHandler(this);

	/**
	 * Filled once in initViews; until then viewHolder is null, and the methods that touch views
	 * check for that first.
	 */
	static class ViewHolder {
		View playerContainer;
		View contentView;
		View playerCover;
		View panelView;
		TextView titleView;
		ListView suggestionList;
		TextView descriptionView;
		TextView likeButton;
		TextView favorButton;
		View shareButton;
		View commentButton;
		ViewGroup tagsLayout;
		View progressBar;
		View errorView;
		WebPlayerFragment player;
	}

	public static void resetSuggestionFloor() {
		suggestionFloor = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_video_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here because findView goes through getView(), which exists only
		// after onCreateView returns.
		initViews();
		if (currentRequest != null) {
			// Plays a request that applyRequest stored before the views were ready.
			playVideoInPage(currentRequest.video, currentRequest.name,
					currentRequest.url);
		}
	}

	private void initViews() {
		ViewHolder holder = new ViewHolder();
		holder.playerContainer = findView(R.id.detail_player_container);
		holder.contentView = findView(R.id.detail_content);
		holder.playerCover = findView(R.id.detail_player_cover);
		holder.panelView = findView(R.id.detail_panel);
		holder.titleView = (TextView) findView(R.id.detail_title);
		holder.suggestionList = (ListView) findView(R.id.detail_suggestion_list);
		holder.progressBar = findView(R.id.detail_progress);
		holder.errorView = findView(R.id.detail_error);

		// The list is passed as parent only for layout params; addHeaderView attaches the header
		// below.
		View header = LayoutInflater.from(context).inflate(
				R.layout.video_detail_header, holder.suggestionList, false);
		holder.descriptionView = (TextView) header.findViewById(R.id.detail_description);
		holder.likeButton = (TextView) header.findViewById(R.id.detail_like);
		holder.favorButton = (TextView) header.findViewById(R.id.detail_favor);
		holder.shareButton = header.findViewById(R.id.detail_share);
		holder.commentButton = header.findViewById(R.id.detail_comment);
		holder.tagsLayout = (ViewGroup) header.findViewById(R.id.detail_tags);
		viewHolder = holder;

		// The mini player is half the screen width, e.g. 540 px on a 1080 px screen.
		miniPlayerWidth = getResources().getDisplayMetrics().widthPixels / 2;
		layoutContent(false);

		suggestionAdapter = new FeedAdapter(activity, true, suggestionSource,
				detailsSource);
		// The header is added before setAdapter, which older list views require; isSelectable
		// false keeps taps on it from reaching the item listener, though item positions still
		// count it.
		holder.suggestionList.addHeaderView(header, null, false);
		holder.suggestionList.setAdapter(suggestionAdapter);
		holder.suggestionList.setOnItemClickListener(new VideoDetailRecommendClickListener(this));

		holder.likeButton.setOnClickListener(new VideoDetailLikeListener(this));
		holder.favorButton.setOnClickListener(new VideoDetailFavorListener(this));
		holder.shareButton.setOnClickListener(new VideoDetailShareListener(this));
		holder.commentButton.setOnClickListener(this);
		holder.playerCover.setOnClickListener(this);
		findView(R.id.detail_retry).setOnClickListener(new VideoDetailRetryListener(this));
		// A vertical drag on the player area moves the page between expanded and minimized.
		holder.playerContainer.setOnTouchListener(new VideoDetailSwipeListener(this));

		// r7 has no child fragment manager: the player goes into the activity's
		holder.player = new WebPlayerFragment();
		getFragmentManager().beginTransaction()
				.add(R.id.detail_web_player, holder.player)
				.commitAllowingStateLoss();
	}

	/** Keeps the request; the page plays it when its views are ready. */
	public void applyRequest(QueryParams params) {
		currentRequest = params;
		// The request's title becomes gaLabel.
		gaLabel = params.title;
		// search marks the videos it opens with loading
		suggestionSource = params.loading ? "recommend_se" : "recommend";
	}

	public void onRequest(QueryParams params) {
		applyRequest(params);
		// Before initViews the request is only stored, and onActivityCreated plays it later.
		if (viewHolder != null) {
			playVideoInPage(params.video, params.name, params.url);
		}
	}

	/** YouTube's own player is not part of the app: videos play in the web player. */
	boolean shouldUseYoutube() {
		return false;
	}

	void playVideoByPlayer(VideoInfo video, String page, String category) {
		playVideoInPage(video, page, category);
	}

	void playVideoInPage(VideoInfo video, String page, String category) {
		// Without views the call is dropped; onRequest still has the request stored for
		// onActivityCreated.
		if (video == null || viewHolder == null) {
			return;
		}
		pageName = page;
		gaCategory = category;
		currentVideo = video;
		newVideoPending = true;
		bindHeader(video);
		// The player was added with an asynchronous commit, so this forces it to attach before
		// play() is called on it.
		getFragmentManager().executePendingTransactions();
		// extractVideoId prefers the url's v= parameter and falls back to urlId.
		viewHolder.player.play(null, video.extractVideoId());
		// The history save goes over the bus as a VideoHistory copy, which also carries the
		// category, source type and ad style as columns.
		eventBus.post(new LibrarySubscriber.HistoryRequestEvent(this, true,
				new VideoHistory(video)));
		// An open comment page switches to the new video.
		if (commentFragment != null) {
			commentFragment.setVideo(video);
		}
		loadSuggestions();
		// Expands even from the minimized state; that branch also queues handler message 0.
		transitionTo(3);
	}

	private void bindHeader(VideoInfo video) {
		viewHolder.titleView.setText(video.title);
		viewHolder.descriptionView.setText(video.description);

		// For example, 12 likes on the video and a stored count of 15 show 15 with the button
		// selected; with no record and 0 likes, the label is empty.
		PraiseRecord praise = PraiseDao.get(PraiseDao.getUrlMd5(video));
		int likes = praise != null ? Math.max(video.likes, praise.priaseCount)
				: video.likes;
		viewHolder.likeButton.setSelected(praise != null);
		viewHolder.likeButton.setText(likes > 0 ? String.valueOf(likes) : "");
		viewHolder.favorButton.setSelected(DataDao.isFavorite(video.url));

		// The previous video's tags are removed first; each tag view carries its Tag, so onClick's
		// default branch opens that tag's page.
		viewHolder.tagsLayout.removeAllViews();
		if (video.tags != null) {
			// 8 dp of padding on every side.
			int padding = DensityUtils.dipToPx(context, 8);
			for (Tag tag : video.tags) {
				TextView tagView = new TextView(context);
				tagView.setText(tag.name);
				tagView.setPadding(padding, padding, padding, padding);
				tagView.setTag(tag);
				tagView.setOnClickListener(this);
				viewHolder.tagsLayout.addView(tagView);
			}
		}
	}

	/** Empties the related list and shows it loading; the request is posted when the page is expanded. */
	void loadSuggestions() {
		if (viewHolder == null) {
			return;
		}
		viewHolder.errorView.setVisibility(View.GONE);
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		// A null array plus a notify shows an empty list until a response event fills it.
		suggestionAdapter.videoArray = null;
		suggestionAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(VerticalResponseEvent event) {
		// Responses for a video that has since been replaced, or from another kind of request, are
		// ignored.
		if (viewHolder == null || !(event.event instanceof VerticalRequestEvent)
				|| ((VerticalRequestEvent) event.event).video != currentVideo) {
			return;
		}
		viewHolder.progressBar.setVisibility(View.GONE);
		// A failed request, a payload of another type, null results or an empty array all show the
		// error view.
		SearchResult result = event.succeeded && event.payload instanceof SearchResult
				? (SearchResult) event.payload : null;
		if (result == null || result.results == null || result.results.length == 0) {
			viewHolder.errorView.setVisibility(View.VISIBLE);
			return;
		}
		viewHolder.errorView.setVisibility(View.GONE);
		suggestionAdapter.setArrayData(result.results);
	}

	/** The favorite button shows what was stored (VideoDetailFavorListener posts it as the source). */
	public void onEventMainThread(LibrarySubscriber.FavoriteResultEvent event) {
		// Only events from requests that carry this page's favorite button as source are matched;
		// success selects the button.
		if (viewHolder != null && event.event.source == viewHolder.favorButton) {
			viewHolder.favorButton.setSelected(event.succeeded);
		}
	}

	public void onEventMainThread(LibrarySubscriber.UrlResultEvent event) {
		if (viewHolder != null && event.event.source == viewHolder.favorButton) {
			// Here success clears the selection and failure sets it.
			viewHolder.favorButton.setSelected(!event.succeeded);
		}
	}

	/** Runs the page to closed (2), expanded (3) or minimized (4). */
	void transitionTo(int state) {
		if (viewHolder == null) {
			return;
		}
		if (transition != null) {
			// Each animator below has only an end value, so after a cancel the next one starts
			// from wherever the views stopped.
			transition.cancel();
		}
		// Drops message 0 queued by an earlier expand; only the expand branch queues it again.
		handler.removeMessages(0);
		View container = viewHolder.playerContainer;
		float translation = 0;
		float alpha = 1;
		int width = getResources().getDisplayMetrics().widthPixels;
		EmptyAnimatorListener listener;
		if (state == 4) {
			// Moves the player down so that a 16:9 mini player sits at the bottom, e.g. a 1600 px
			// container with a 540 px mini width gives 1600 - 303.75 = 1296.25.
			translation = container.getHeight() - miniPlayerWidth * 9f / 16;
			alpha = 0;
			width = miniPlayerWidth;
			listener = new VideoDetailAnimEndListener(this);
			// Minimizing asks the activity to lock portrait.
			eventBus.post(newOrientationEvent(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		} else if (state == 2) {
			// Closing slides the player fully down, keeps the content view at its current width
			// and clears the player.
			translation = container.getHeight();
			alpha = 0;
			width = viewHolder.contentView.getWidth();
			listener = new VideoDetailExpandAnimListener(this, true);
			viewHolder.player.clear();
		} else {
			// Opening from closed first puts the player just below the bottom, so it slides up.
			if (viewState == 2) {
				ViewHelper.setTranslationY(container, container.getHeight());
			}
			listener = new VideoDetailCollapseAnimListener(this);
			handler.sendEmptyMessageDelayed(0, MainActivity.defaultDelay);
		}
		// The cover shows only when minimized, and a tap on it expands the page.
		viewHolder.playerCover.setVisibility(state == 4 ? View.VISIBLE : View.GONE);

		transition = new AnimatorSet();
		transition.playTogether(
				ObjectAnimator.ofFloat(container, "translationY", translation),
				ObjectAnimator.ofFloat(viewHolder.panelView, "alpha", alpha),
				ValueAnimator.ofObject(new WidthAnimationEvaluator(viewHolder.contentView), width));
		transition.addListener(listener);
		transition.setDuration(ANIMATION_DURATION).start();
	}

	private static MainActivity.OrientationEvent newOrientationEvent(int orientation) {
		MainActivity.OrientationEvent event = new MainActivity.OrientationEvent();
		event.orientation = orientation;
		return event;
	}

	/**
	 * Whether the page is open and expanded: only then does turning the phone
	 * enter or leave fullscreen.
	 */
	public boolean isExpanded() {
		return !isHidden() && viewState == 3;
	}

	public void setFullscreen(boolean fullscreen) {
		// The static flag is set even before the views exist, so onBackKey still sees it.
		WebPlayerFragment.isFullScreen = fullscreen;
		if (viewHolder == null) {
			return;
		}
		viewHolder.panelView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		layoutContent(fullscreen);
		viewHolder.player.noticeJS(fullscreen);
	}

	private void layoutContent(boolean fullscreen) {
		ViewGroup.LayoutParams params = viewHolder.contentView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The normal height is 16:9 of the screen width, e.g. 1080 px wide gives 607 px after
		// integer division.
		params.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT
				: getResources().getDisplayMetrics().widthPixels * 9 / 16;
		viewHolder.contentView.requestLayout();
	}

	boolean isAutoRotateEnabled() {
		return ((MainActivity) activity).isAutoRotateEnabled();
	}

	/** The player page's own fullscreen button, or back inside it. */
	public void onEventMainThread(WebPlayerFragment.ScreenChangeEvent event) {
		setFullscreen(event.fullScreen);
		// Entering fullscreen asks for landscape following the sensor; leaving asks for portrait.
		eventBus.post(newOrientationEvent(event.fullScreen
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		if (!event.fullScreen) {
			handler.sendEmptyMessageDelayed(0, MainActivity.defaultDelay);
		}
	}

	/** Back leaves fullscreen, else closes the page; true when it was used. */
	public boolean onBackKey(int keyCode) {
		// Other keys are not handled and return false.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (WebPlayerFragment.isFullScreen) {
			setFullscreen(false);
			handler.sendEmptyMessageDelayed(0, MainActivity.defaultDelay);
			return true;
		}
		// When the page is closed, back is left to the activity.
		if (viewState == 2) {
			return false;
		}
		transitionTo(2);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Tag views are given no id, so they reach the default branch.
		switch (v.getId()) {
		case R.id.detail_player_cover:
			transitionTo(3);
			break;
		case R.id.detail_comment:
			if (currentVideo != null) {
				showCommentFragment(new CommentAndTagFragment(currentVideo,
						pageName, gaCategory));
			}
			break;
		default:
			if (v.getTag() instanceof Tag) {
				showCommentFragment(new CommentAndTagFragment((Tag) v.getTag()));
			}
			break;
		}
	}

	private void showCommentFragment(CommentAndTagFragment fragment) {
		// Only one comment page is kept: the old one is removed before the new one is added.
		removeCommentFragment();
		commentFragment = fragment;
		getFragmentManager().beginTransaction()
				.add(R.id.detail_comment_container, fragment)
				.commitAllowingStateLoss();
	}

	private void removeCommentFragment() {
		if (commentFragment != null) {
			getFragmentManager().beginTransaction().remove(commentFragment)
					.commitAllowingStateLoss();
			commentFragment = null;
		}
	}

	public void onEventMainThread(CommentAndTagFragment.CloseEvent event) {
		removeCommentFragment();
	}

	/**
	 * A no-op base, so the state listeners override only the callbacks they need.
	 */
	static class EmptyAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

	/** Sets the width of a 16:9 view; a missing start value is the view's width now. */
	static class WidthAnimationEvaluator implements TypeEvaluator<Integer> {

		private final View view;
		private final int startWidth;

		WidthAnimationEvaluator(View view) {
			this.view = view;
			// Read once when the animator is built; it is the start whenever the animator supplies
			// none.
			this.startWidth = view.getWidth();
		}

		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			int start = startValue != null ? startValue : startWidth;
			// Linear: start 1080, end 540 and fraction 0.5 give 810 wide and 455 high (7290 / 16
			// truncated).
			int width = (int) (start + (endValue - start) * fraction);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = width;
			params.height = width * 9 / 16;
			view.requestLayout();
			return width;
		}
	}
}
