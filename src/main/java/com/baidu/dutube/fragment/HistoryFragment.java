/*
 * Shows the user's stored watch history as a list and lets the user select entries and delete
 * them. onCreateView loads records with DataDao.getAllHistory into a HistoryAdapter. The fragment
 * reads and writes that adapter's public items, selectedItems and isEditMode fields directly.
 * Tapping the edit view switches edit mode and the bottom delete bar on or off. The delete button
 * opens a confirmation dialog when every row is selected and otherwise calls deleteSelected, which
 * removes records from the store and reloads the list. Event-bus handlers rebuild the list on
 * ListsChangedEvent, pass a close request on to MeFragment and place a per-item popup menu.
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

import com.baidu.dutube.adapter.HistoryAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.dialog.HistoryDeleteDialog;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.popup.VideoPlayerPopup;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.ViewUtils;
import com.duvideos.amrdiabmusic.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends BaseFragment implements
					View.OnClickListener{
	
	public static final String extra_category_id = "video_category_id";
	public static final String extra_favorite= "video_favority";
	public static final String extra_category_name = "video_category_name";
	public static final String screen_name="history_screen";
	/**
	 * Page name passed to every EventTracker call in this fragment.
	 */
	public static final String details_page = "his_details";
	private TextView editView;
	public Button deleteButton;
	Button selectAllButton;
	private RelativeLayout bottomLayout;
	private TextView titleView;
	private View mainLayout;
	/**
	 * Created in onCreateView and replaced on ListsChangedEvent; the click and button methods
	 * dereference it, so they depend on the view having been created first.
	 */
	HistoryAdapter adapter;
	private List<VideoHistory> items;
	private ListView listView;
	private String  tag = this.getClass().getSimpleName();
	private View noDataView;
	private ImageView noImage;
	private TextView noText;

	/**
	 * Dispatches by identity on the title, edit and delete views; select-all has its own listener,
	 * attached in onCreateView.
	 */
	@Override
	public void onClick(View v) {
		if(v == titleView) {
			eventBus.post(new CloseEvent());
		} else if(v == editView) {
			// Edit mode only toggles when the adapter holds rows; with an empty list a tap does
			// nothing.
			if (adapter.items.size() > 0) {
				if (adapter.isEditMode) {
					// Leaving edit mode restores the icon-only look (no text, 16dp padding on both
					// sides, clear-box drawable), redraws rows so the adapter sees isEditMode
					// false, and hides the bottom bar.
					editView.setText("");
					editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
					editView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.m_clearbox, 0, 0, 0);
					adapter.isEditMode = false;
					adapter.notifyDataSetChanged();
					bottomLayout.setVisibility(View.GONE);
					EventTracker.trackEvent(details_page, "del_done", "");
				} else {
					EventTracker.trackEvent(details_page, "del_edit", "");
					editView.setText(getResources().getString(R.string.Done));
					editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(8), 0);
					editView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);	
					
					// Entering edit mode starts from an empty selection, so updateDeleteButton
					// disables the delete button before the bar is shown.
					adapter.isEditMode = true;
					adapter.selectedItems.clear();
					updateDeleteButton();
					selectAllButton.setSelected(false);
					updateSelectAllText();
					adapter.notifyDataSetChanged();
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		}else if (v == deleteButton) {
			EventTracker.trackEvent(details_page, "delete", "");
			// Deleting every row goes through HistoryDeleteDialog, which is handed this fragment;
			// a partial selection is deleted at once.
			if(adapter.selectedItems.size() == adapter.getCount()) {
				HistoryDeleteDialog dialog = new HistoryDeleteDialog(this, R.style.MyDialog);
				dialog.show();
			} else {
				deleteSelected();
			}
		}
		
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
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be looked up before updateEmptyState and updateDeleteButton run, and the
		// adapter must exist before updateDeleteButton, which reads its selection.
		View view = inflater.inflate(R.layout.historys_video,
				container, false);
		ViewUtils.setOverScrollMode(view, View.OVER_SCROLL_ALWAYS);
		mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);
		editView = (TextView)view.findViewById(R.id.edit);
		noImage = (ImageView)view.findViewById(R.id.no_image);
		noText = (TextView)view.findViewById(R.id.no_txt);
		noDataView = view.findViewById(R.id.no_data);
		
		noImage.setImageResource(R.drawable.m_no_history);
		noText.setText(R.string.no_history);
		selectAllButton = (Button)view.findViewById(R.id.select_all_btn);
		deleteButton = (Button)view.findViewById(R.id.delete_btn);
		bottomLayout = (RelativeLayout)view.findViewById(R.id.history_bottom_layout);
		// The bottom bar starts hidden; only entering edit mode shows it.
		bottomLayout.setVisibility(View.GONE);
		listView = (ListView)view.findViewById(R.id.me_list);
		titleView = (TextView)view.findViewById(R.id.me_title);
		titleView.setText(MainApplication.context.getString(R.string.history));
		deleteButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		editView.setOnClickListener(this);
		items=DataDao.getAllHistory();
		updateEmptyState(items);
		adapter  = new HistoryAdapter(items, this);
		listView.setAdapter(adapter);
		updateDeleteButton();
		selectAllButton.setOnClickListener(new HistorySelectAllListener(this));
		return view;		
	}

	/**
	 * Shows the no-data view for a null or empty list and hides it for a list with rows.
	 */
	private void updateEmptyState(List<VideoHistory> items) {
		if(null == items || (items.size() == 0)) {
			noDataView.setVisibility(View.VISIBLE);
		}else if(null != items || (items.size() > 0)){
			noDataView.setVisibility(View.GONE);
		}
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
	}
	/**
	 * The label follows the button's selected state: the cancel text when selected, the select-all
	 * text otherwise.
	 */
	public void updateSelectAllText() {
		if (selectAllButton.isSelected()) {
			selectAllButton.setText(getResources().getString(R.string.cancel));
		} else {
			selectAllButton.setText(getResources().getString(R.string.select_all));
		}
	}
	
	/**
	 * Syncs the delete and select-all buttons to the selection count. With nothing selected the
	 * button is disabled, shows the plain label and uses color A4. Otherwise it is enabled in A3
	 * with the count appended, so 3 selected gives the delete label plus " (3)". Select-all is
	 * marked selected only when the count equals adapter.getCount(), so 5 of 5 shows cancel and 3
	 * of 5 shows select-all.
	 */
	public void updateDeleteButton() {
		int selectedCount = adapter.selectedItems.size();
		String deleteText = getString(R.string.delete);

		if (selectedCount <= 0) {
			deleteButton.setEnabled(false);
			deleteButton.setText(deleteText);
			selectAllButton.setSelected(false);
			deleteButton.setTextColor(getResources().getColor(R.color.A4));
			updateSelectAllText();
		} else {
			deleteButton.setEnabled(true);
			deleteButton.setTextColor(getResources().getColor(R.color.A3));
			deleteButton.setText(deleteText + " (" + selectedCount + ")");

				if(adapter.selectedItems.size() == adapter.getCount()) {
					selectAllButton.setSelected(true);
					updateSelectAllText();
				} else {
					selectAllButton.setSelected(false);
					updateSelectAllText();
				}

		}
	}
	/**
	 * Deletes the stored history records of the selected entries by id, then resets select-all and
	 * the delete button and reloads items from DataDao, so the list mirrors the store.
	 */
	public void deleteSelected() {
		Iterator<Map.Entry<Integer, VideoHistory>> iterator = adapter.selectedItems.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, VideoHistory> entry = iterator.next();
			Integer key = entry.getKey();
			VideoHistory value = entry.getValue();
			adapter.selectedItems.remove(key);
			DataDao.deleteHistory(value.getId());
		}
		selectAllButton.setSelected(false);
		updateSelectAllText();
		updateDeleteButton();
		adapter.items = DataDao.getAllHistory();
		adapter.notifyDataSetChanged();
		updateEmptyState(adapter.items);
		// When no rows remain, the bottom bar is hidden and the edit view gets its icon-only look
		// back.
		if((null != adapter.items )&& ((adapter.items.size() == 0) )) {
			bottomLayout.setVisibility(View.GONE);
			editView.setText("");
			editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
			editView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.m_clearbox, 0, 0, 0);
		} 
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(MeFragment.ListsChangedEvent event) {
		// Reloads history and attaches a newly built HistoryAdapter instead of reusing the old one
		// and its selection map.
		items = DataDao.getAllHistory();
		adapter = new HistoryAdapter(items, this);
		adapter.items = items; 
		if(null == adapter.items || (adapter.items.size() == 0)) {
			noDataView.setVisibility(View.VISIBLE);
		}else if(null != adapter.items || (adapter.items.size() > 0)){
			noDataView.setVisibility(View.GONE);
		}
		listView.setAdapter(adapter);
		updateEmptyState(adapter.items);
	}

	/**
	 * Turns the local close request into MeFragment events on the CacheManager bus: first a
	 * HistoryEvent flagged close, then a RefreshEvent.
	 */
	public void onEventMainThread(CloseEvent event) {
		MeFragment.HistoryEvent e = new MeFragment.HistoryEvent();
		e.close = true;
		CacheManager.getInstance().getEventBus().post(e);	
		MeFragment.RefreshEvent n = new MeFragment.RefreshEvent();
		CacheManager.getInstance().getEventBus().post(n);
	}
	
	public void onEventMainThread(ItemMenuEvent event) {
		// Places the item popup relative to the anchor's window position: 35dp below it, and
		// either 95dp to the left with TOP gravity or, when Arabic is the saved locale, shown RTL
		// 18dp to the right.
		VideoPlayerPopup popup = new VideoPlayerPopup((MainActivity)getActivity(), mainLayout, event);
		int[] location = new int[2];
		event.anchorView.getLocationInWindow(location);
		int yOffset = 35;
		int verticalSpace = 25;
		int yLocation = location[1] + DensityUtils.dpToPx(yOffset); 
		// Move the popup up when it would end too close to the bottom of the screen
		if(Math.abs(Math.abs(DeviceInfo.getScreenHeight() - yLocation) - DensityUtils.dpToPx(yOffset)) < DensityUtils.dpToPx(verticalSpace)) {
			// Example at a density where dpToPx doubles, on a 1920px screen: anchor y 1760 gives
			// yLocation 1830; |1920 - 1830| = 90, 90 - 70 = 20, which is below 50, so the popup
			// moves up 100px to 1730.
			yLocation = yLocation - DensityUtils.dpToPx(verticalSpace) * 2;
		}
		if (LocaleUtils.isArabicSaved()) {
			int xOffset = -18;
			popup.showRtl(location[0] - DensityUtils.dpToPx(xOffset),yLocation);
		} else {
			int xOffset = 95;
			popup.showWithGravity(Gravity.TOP, location[0] - DensityUtils.dpToPx(xOffset),yLocation);
		}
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
	 * Empty marker posted when the title view is tapped.
	 */
	public static class CloseEvent {
	}
	
}
