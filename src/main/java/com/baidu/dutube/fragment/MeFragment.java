/*
 * Builds the personal-center screen, which shows two grids: watch history and favorite videos.
 * Both lists are read from DataDao, and each section is hidden when its list is empty.
 * onCreateView inflates the layout, and onActivityCreated then looks up the views and loads the
 * lists before it builds the adapters from them. Clicks either report analytics and post an event
 * to the shared event bus, or open the rating or settings flows. A RefreshEvent reloads both lists
 * and pushes them into the existing adapters.
 */
package com.baidu.dutube.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dutube.adapter.LimitedVideoAdapter;
import com.baidu.dutube.adapter.MeListAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.SettingActivity;
import com.baidu.dutube.util.AppUpdater;
import com.baidu.dutube.util.EventRouter.DataCallback;
import com.baidu.dutube.util.EventRouter.DataResult;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.PullRefreshListView;
import com.duvideos.amrdiabmusic.R;

import java.util.List;
import java.util.Locale;

/**
 * 个人中心界面
 */
public class MeFragment extends BaseFragment
		implements
			android.view.View.OnClickListener,
			DataCallback {

	public static final String SCREEN_NAME = "mine_screen";
	private ImageButton searchButton;
	// 观看历史视频列表
	private GridView historyList;
	private RelativeLayout historyLayout;
	// 收藏视频列表
	private GridView likesList;
	private RelativeLayout likesLayout;
	// 主界面
	private ViewGroup mainLayout;
	// 观看历史视频标题
	private TextView historyText;
	// 收藏视频标题
	private TextView favoritesText;
	// 评分文字
	private TextView scoreText;
	// 设置文字
	private TextView settingsText;

	private PullRefreshListView refreshListView;
	
	public MeFragment() {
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
		super.onDetach();
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Forces the root to left-to-right, so the Arabic branch below mirrors the row drawables
		// by hand instead of relying on layout direction.
		ViewUtils.applyLayoutDirection(findView(R.id.mine_fragment_root), View.LAYOUT_DIRECTION_LTR);

		mainLayout = (ViewGroup) findView(R.id.main_layout);
		
		findView(R.id.account_back).setOnClickListener(this);
		findView(R.id.individual)
				.setBackgroundColor(Color.TRANSPARENT);

		historyText = (TextView)findView(R.id.txt_history);
		historyList = (GridView)findView(R.id.history_list);
		favoritesText = (TextView)findView(R.id.txt_favorites);
		likesList = (GridView)findView(R.id.likes_list);
		scoreText = (TextView)findView(R.id.txt_score);
		settingsText = (TextView)findView(R.id.txt_version);
		historyLayout = (RelativeLayout)findView(R.id.history_layout);
		likesLayout = (RelativeLayout)findView(R.id.likes_layout);

		historyText.setText(getString(R.string.viewed));
		favoritesText.setText(getString(R.string.liked));
		scoreText.setText(getString(R.string.score));
		settingsText.setText(getString(R.string.settings));
		historyText.setOnClickListener(this);
		favoritesText.setOnClickListener(this);
		scoreText.setOnClickListener(this);
		settingsText.setOnClickListener(this);

		searchButton = (ImageButton)findView(R.id.me_search);
		searchButton.setOnClickListener(this);

		// The drawable arguments are left, top, right, bottom. For "ar" the forword_fan arrow goes
		// on the left and the icon on the right; for every other language the icon is on the left
		// and forword is on the right.
		String lang = LocaleUtils.getLanguage();
		if (lang.equals("ar")) {
			historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forword_fan, 
					0, R.drawable.view_history, 0);
			favoritesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forword_fan, 
					0, R.drawable.collection_normal, 0);
			scoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forword_fan, 
					0, R.drawable.comment, 0);
			settingsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forword_fan,
					0, R.drawable.settings, 0);
		} else {
			historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.view_history, 
					0, R.drawable.forword, 0);
			favoritesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_normal, 
					0, R.drawable.forword, 0);
			scoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment, 
					0, R.drawable.forword, 0);
			settingsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.settings,
					0, R.drawable.forword, 0);
		}

		// Must run before the adapters are built, because it fills historyItems and likedItems,
		// which the adapters receive. Called earlier than this, the views it checks would still be
		// null.
		updateLayoutVisibility();
		likesAdapter = new LimitedVideoAdapter(likedItems, getActivity());
		likesList.setAdapter(likesAdapter);
		likesList.setOnItemClickListener(new FavoriteItemClickListener(this));

		historyAdapter = new MeListAdapter(historyItems, getActivity());
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
	}


	private List<VideoHistory> historyItems;
	MeListAdapter historyAdapter;

	private List<VideoFavorite> likedItems;
	LimitedVideoAdapter likesAdapter;

	/**
	 * Replaces both list fields with fresh DataDao reads on every call. A section is GONE when its
	 * list is null or has size 0, and VISIBLE otherwise. A layout that is still null is skipped
	 * rather than dereferenced.
	 */
	private void updateLayoutVisibility() {
		historyItems = DataDao.getAllHistory();
		likedItems = DataDao.getAllFavorites();

		if (historyLayout != null) {
			if (historyItems == null || historyItems.size() == 0) {
				historyLayout.setVisibility(View.GONE);
			} else {
				historyLayout.setVisibility(View.VISIBLE);
			}
		}
		if (likesLayout != null) {
			if (likedItems == null || likedItems.size() == 0) {
				likesLayout.setVisibility(View.GONE);
			} else {
				likesLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("onResume");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container, false);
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
	public void onClick(View view) {
		// Views are matched by reference against the stored fields. Only account_back, which has
		// no field, is matched by id.
		if (view == historyText) { // 观看历史
			com.baidu.dutube.analytics.Analytics.reportEvent("mine", "enter_his");
			com.baidu.dutube.util.EventTracker.trackScreen("history_screen");

			// This fragment only posts the event; the history screen is shown by whatever
			// subscribes to HistoryEvent on the bus.
			HistoryEvent evt = new HistoryEvent();
			CacheManager.getInstance().getEventBus().post(evt);
			
			com.baidu.dutube.util.EventTracker.trackEvent(
					"his_details", "visit", "");
		} else if (view == favoritesText) {
			com.baidu.dutube.analytics.Analytics.reportEvent("mine", "enter_fav");
			com.baidu.dutube.util.EventTracker.trackScreen("favorite_screen");
			com.baidu.dutube.util.EventTracker.trackEvent(
					"fav_details", "visit", "");

			// Posted with close left at its default of false.
			FavoritesEvent evt = new FavoritesEvent();
			CacheManager.getInstance().getEventBus().post(evt);
		} else if (view == scoreText) { // 评分

			AppUpdater.ShareTool.rateApp();

			com.baidu.dutube.util.EventTracker.trackEvent(
					"click_details", "click_rate", "");

			com.baidu.dutube.util.EventTracker.trackScreen(
					"rate_screen");
			com.baidu.dutube.analytics.Analytics.reportEvent("app", "rate");
		} else if (view == settingsText) { // 设置
			com.baidu.dutube.analytics.Analytics.reportEvent("mine", "enter_setting");
			com.baidu.dutube.util.EventTracker.trackScreen("settings_screen");
			com.baidu.dutube.util.EventTracker.trackEvent(
					"click_details", "click_settings", "");
			
			// A click can arrive after the fragment has been detached, when getActivity() returns
			// null; the settings screen is started only while the fragment is still added and has
			// an activity.
			FragmentActivity activity = getActivity();
			if (isAdded() && activity != null) {
				getActivity().startActivity(new Intent(activity,
						SettingActivity.class));
			}

		} else if(view == searchButton) {
			MainActivity.SearchToggleEvent evt = new MainActivity.SearchToggleEvent();
			// true asks the subscriber to show the search UI rather than hide it.
			evt.open = true;
			CacheManager.getInstance().getEventBus().post(evt);
			
		} else if (view.getId() == R.id.account_back) {
			// 回到首页
			MainActivity.TabSwitchEvent evt = new MainActivity.TabSwitchEvent();
			// Tab index 0 is posted through the inherited eventBus field rather than through
			// CacheManager.
			evt.tab = 0;
			eventBus.post(evt);
		} 
	}

	/**
	 * Bus message handled elsewhere; the close field is never set in this file.
	 */
	public static class FavoritesEvent {
		public boolean close;
	}

	/**
	 * Order matters here: updateLayoutVisibility replaces the list fields first, and
	 * refreshAdapters then copies those new lists into the adapters.
	 */
	public void onEventMainThread(RefreshEvent evt) {
		updateLayoutVisibility();
		refreshAdapters();
	}

	/**
	 * Writes the lists straight into the adapters' public fields and then notifies them, so both
	 * grids redraw from the latest DataDao data. This requires onActivityCreated to have created
	 * both adapters first.
	 */
	private void refreshAdapters() {
		likesAdapter.videos = likedItems;
		historyAdapter.items = historyItems;

		likesAdapter.notifyDataSetChanged();
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * Posting this event makes onEventMainThread reload both sections.
	 */
	public static class RefreshEvent {
		public boolean enabled;
	}

	public static class HistoryEvent {
		public boolean close;
	}

	public static class ListsChangedEvent {
		public boolean enabled;
	}

	/**
	 * Part of DataCallback; this screen takes no grid data, so the body is empty.
	 */
	@Override
	public void onGridLoaded(PlayTag[][] list) {
		
	}

	public void onEventMainThread(MeFragment evt) {

	}
	
	/**
	 * Part of DataCallback; the lists come from DataDao instead, so the body is empty.
	 */
	@Override
	public void onItemsLoaded(DataResult result, List<VideoInfo> items) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the language held by LocaleUtils after the system configuration changes.
		LocaleUtils.applyLocale(LocaleUtils.getLanguage());
	}

	/**
	 * Sets the configuration locale to the LocaleUtils language and pushes it into the activity's
	 * resources using the current display metrics. It needs an attached activity, because
	 * getActivity() is dereferenced directly.
	 */
	private void applyLocale() {
		Resources resources = getActivity().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = new Locale(LocaleUtils.getLanguage());
		resources.updateConfiguration(config, dm);
	}

	/**
	 * DataCallback position notification; the body is empty.
	 */
	@Override
	public void onPositionChanged(int position) {
		
	}

	/**
	 * DataCallback single-item notification; the body is empty.
	 */
	@Override
	public void onItemLoaded(VideoInfo info) {
		
	}
}
