/*
 * Shows the user's liked videos as a list and lets the user select entries and remove them.
 * onCreateView loads favorites with DataDao.getAllFavorites into a LikesAdapter. The fragment
 * reads and writes that adapter's public videos, selectedVideos and editMode fields directly. The
 * edit view switches edit mode and the bottom delete bar; the delete button confirms through
 * LikesDeleteDialog when every row is selected and otherwise calls deleteSelected. Bus handlers
 * refresh the list on ListsChangedEvent, forward close requests to MeFragment and position a
 * per-item popup.
 */
package com.baidu.dutube.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dutube.adapter.LikesAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.dialog.LikesDeleteDialog;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.popup.VideoPlayerPopup;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.ViewUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LikesFragment extends BaseFragment implements View.OnClickListener {
	public static final String extra_category_id = "video_category_id";
	public static final String extra_favorite= "video_favority";
	public static final String extra_category_name = "video_category_name";
	public static final String screen_name="favorite_screen";
	/**
	 * Page name passed to every EventTracker call in this fragment.
	 */
	public static final String details_page = "fav_details";
	private TextView editView;
	private Button deleteButton;
	private RelativeLayout bottomLayout;
	private TextView titleView;
	private View noDataView;
	/**
	 * Created once in onCreateView and kept afterwards; later refreshes swap its videos list
	 * instead of replacing it.
	 */
	LikesAdapter adapter;
	private ListView listView;
	private List<VideoFavorite> items;
	private ImageView noImage;
	private TextView noText;
	Button selectAllButton;
	private LinearLayout mainLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("onCreate");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.verbose("onAttach");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Logger.verbose("onDetach");
	}
	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		Logger.verbose("onCreateView");
		// Views must be found before updateEmptyState and updateDeleteButton run, and the adapter
		// must exist before updateDeleteButton reads its selection.
		View view = inflater.inflate(R.layout.historys_video,
				container, false);
		ViewUtils.setOverScrollMode(view, View.OVER_SCROLL_ALWAYS);
		mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);
		editView = (TextView)view.findViewById(R.id.edit);
		noDataView = view.findViewById(R.id.no_data);
		selectAllButton = (Button)view.findViewById(R.id.select_all_btn);
		deleteButton = (Button)view.findViewById(R.id.delete_btn);
		noImage = (ImageView)view.findViewById(R.id.no_image);
		noText = (TextView)view.findViewById(R.id.no_txt);
		noImage.setImageResource(R.drawable.no_collection);
		noText.setText(R.string.no_liked);
		bottomLayout = (RelativeLayout)view.findViewById(R.id.history_bottom_layout);
		// The bottom bar starts hidden; only entering edit mode shows it.
		bottomLayout.setVisibility(View.GONE);
		listView = (ListView)view.findViewById(R.id.me_list);
		// The list gets the always-overscroll mode too, in addition to the root view.
		ViewUtils.setOverScrollMode(listView, View.OVER_SCROLL_ALWAYS);
		titleView = (TextView)view.findViewById(R.id.me_title);
		titleView.setText(MainApplication.context.getString(R.string.liked));
		deleteButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		editView.setOnClickListener(this);
		items=DataDao.getAllFavorites();
		updateEmptyState(items);
		adapter = new LikesAdapter(items,this);	
		listView.setAdapter(adapter);	
		updateDeleteButton();
		selectAllButton.setOnClickListener(new LikesSelectAllListener(this));
		return view;
	}

	/**
	 * Shows the no-data view for a null or empty list and hides it for a list with rows.
	 */
	private void updateEmptyState(List<VideoFavorite> items) {
		if(null == items || (items.size() == 0)) {
			noDataView.setVisibility(View.VISIBLE);
		}else if(null != items || (items.size() > 0)){
			noDataView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.verbose("onDestroy");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.verbose("onDestroyView");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.verbose("onActivityCreated");
	}
	/**
	 * Dispatches by identity on the title, edit and delete views; select-all uses its own listener
	 * from onCreateView.
	 */
	@Override
	public void onClick(View v) {		
			if(v == titleView) {
				eventBus.post(new CloseEvent());
			} else if(v == editView) {
				// Edit mode only toggles when there are rows; with an empty list a tap does
				// nothing.
				if (adapter.videos.size() > 0) {
					if (adapter.editMode) {
						// Leaving edit mode restores the icon-only edit view, redraws rows with
						// editMode false and hides the delete bar.
						editView.setText("");
						editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
						editView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.m_clearbox, 0, 0, 0);
						adapter.editMode = false;
						adapter.notifyDataSetChanged();
						bottomLayout.setVisibility(View.GONE);
					EventTracker.trackEvent(details_page, "del_done", "");
					} else {
						EventTracker.trackEvent(details_page, "del_edit", "");
						editView.setText(getResources().getString(R.string.Done));
						editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(8), 0);
						editView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						// Entering edit mode clears the selection first, so updateDeleteButton
						// shows a disabled button with the plain label.
						adapter.editMode = true;
						adapter.selectedVideos.clear();
						updateDeleteButton();
						selectAllButton.setSelected(false);
						updateSelectAllText();
						adapter.notifyDataSetChanged();
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}

			}else if (v == deleteButton) {
				EventTracker.trackEvent(details_page, "delete", "");
				// Removing every favorite goes through LikesDeleteDialog, which is handed this
				// fragment; a partial selection is deleted at once.
				if(adapter.selectedVideos.size() == adapter.getCount()) {
					LikesDeleteDialog dialog = new LikesDeleteDialog(this, R.style.MyDialog);
					dialog.show();
				} else {
					deleteSelected();
				}
			}
			
	}
	
	/**
	 * Posts a FavoritesEvent flagged close and then a RefreshEvent on the CacheManager bus, in
	 * that order.
	 */
	public void onEventMainThread(CloseEvent event) {
		MeFragment.FavoritesEvent e = new MeFragment.FavoritesEvent();
		e.close = true;
		CacheManager.getInstance().getEventBus().post(e);	
		MeFragment.RefreshEvent n = new MeFragment.RefreshEvent();
		CacheManager.getInstance().getEventBus().post(n);
	}
	
	/**
	 * Unlike the history screen, there is no bottom-edge correction: the popup sits 30dp below the
	 * anchor. Example at a density where dpToPx doubles, with anchor x 400: LTR shows at x 400 -
	 * 250 = 150 with TOP gravity, and RTL shows at 400 + 36 = 436.
	 */
	public void onEventMainThread(ItemMenuEvent event) {
		VideoPlayerPopup popup = new VideoPlayerPopup((MainActivity)getActivity(), mainLayout, event);
		int[] location = new int[2];
		event.anchorView.getLocationInWindow(location);
		if (LocaleUtils.isArabicSaved()) {
			int yOffset = 30;
			int xOffset = -18;
			popup.showRtl(location[0] - DensityUtils.dpToPx(xOffset),location[1] + DensityUtils.dpToPx(yOffset)); 
		} else {
			int yOffset = 30;
			int xOffset = 125;
			popup.showWithGravity(Gravity.TOP, location[0] - DensityUtils.dpToPx(xOffset),location[1] + DensityUtils.dpToPx(yOffset)); 
		}
	}
	
	public static class CloseEvent {
	}
	
	/**
	 * Data for the item popup: anchorView fixes its position, and the whole event is handed to
	 * VideoPlayerPopup.
	 */
	public static class ItemMenuEvent {
		public String page;
		public String source;
		public VideoInfo item;
		public int position;
		public View anchorView;
		public String sourceId;
	}
	
	/**
	 * Keeps the same adapter, swaps in a freshly loaded favorites list and redraws; selectedVideos
	 * and editMode are left as they are.
	 */
	public void onEventMainThread(MeFragment.ListsChangedEvent event) {
		Logger.verbose("LikesAndHistoryEvent");
		items=DataDao.getAllFavorites();
		adapter.videos=items;
		if(null == adapter.videos || (adapter.videos.size() == 0)) {
			noDataView.setVisibility(View.VISIBLE);
		}else if(null != adapter.videos || (adapter.videos.size() > 0)){
			noDataView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		updateEmptyState(adapter.videos);
	}
	
	public void updateSelectAllText() {
		if (selectAllButton.isSelected()) {
			selectAllButton.setText(getResources().getString(R.string.cancel));
		} else {
			selectAllButton.setText(getResources().getString(R.string.select_all));
		}
	}
	
	/**
	 * Syncs the delete and select-all buttons to the selection count: with none selected the
	 * button is disabled in A4 with the plain label. Otherwise it is enabled in A3 with the count
	 * appended, e.g. " (2)". Select-all counts as selected only when every row, per
	 * adapter.getCount(), is chosen.
	 */
	public void updateDeleteButton() {
		int selectedCount = adapter.selectedVideos.size();
		String deleteText = getString(R.string.delete);

		if (selectedCount <= 0) {
			deleteButton.setEnabled(false);
			deleteButton.setText(deleteText);
			selectAllButton.setSelected(false);
			updateSelectAllText();
			deleteButton.setTextColor(getResources().getColor(R.color.A4));
		} else {
			deleteButton.setEnabled(true);
			deleteButton.setTextColor(getResources().getColor(R.color.A3));
			deleteButton.setText(deleteText + " (" + selectedCount + ")");
				if(adapter.selectedVideos.size() == adapter.getCount()) {
					selectAllButton.setSelected(true);
					updateSelectAllText();
				} else {
					selectAllButton.setSelected(false);
					updateSelectAllText();
				}

		}
	}
	/**
	 * Deletes the stored favorites of the selected entries by id, resets select-all and the delete
	 * button, then reloads videos from DataDao so the list mirrors the store.
	 */
	public void deleteSelected() {
		Iterator<Map.Entry<Integer,VideoFavorite>> iterator = adapter.selectedVideos.entrySet().iterator(); 
		while (iterator.hasNext()) { 
			Map.Entry<Integer,VideoFavorite> entry = iterator.next();
			Integer key = entry.getKey();
			VideoFavorite value = entry.getValue();
			adapter.selectedVideos.remove(key);
			DataDao.deleteFavorite(value.getId());
		}
		selectAllButton.setSelected(false);
		updateSelectAllText();
		updateDeleteButton();
		adapter.videos = DataDao.getAllFavorites();
		adapter.notifyDataSetChanged();
		updateEmptyState(adapter.videos);
		// When no favorites remain, the bar is hidden and the edit view restored; unlike the
		// history screen, this path also switches the adapter out of edit mode.
		if((null != adapter.videos )&& ((adapter.videos.size() == 0) )) {
			bottomLayout.setVisibility(View.GONE);
			adapter.editMode = false;
			editView.setText("");
			editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
			editView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.m_clearbox, 0, 0, 0);
		} 
	}
	
}
