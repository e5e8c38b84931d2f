/*
 * Shows the videos of one category that is set before the view is ready. setCategory must run
 * before onActivityCreated, which hands the category to a DutubeCategoryPage, starts its load,
 * reports a visit and wires the back view. With no category, or when back is tapped, it posts a
 * CategoryEvent with visible false on the shared event bus so a subscriber can hide this screen.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.duvideos.amrdiabmusic.R;

public class VideoClassifyFragment extends BaseFragment implements
		View.OnClickListener {

	private DutubeCategoryPage categoryPage;
	private Category category;

	public static final String CATEGORY_TAG = "Category_tag";

	public static final String TAG_DETAILS = "Tag_details";

	/**
	 * Bus message that this fragment only ever posts with visible false and category left null.
	 */
	public static class CategoryEvent {
		public Category category;
		public boolean visible;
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

	public void setCategory(Category category) {
		ConditionalLog.verbose("fan", "VideoClassifyFragment.setCategory = "
				+ category);
		this.category = category;
	}

	public void onEventMainThread(VideoClassifyFragment setting) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.setVisibility(findView(R.id.video_classify_root), View.VISIBLE);
		categoryPage = (DutubeCategoryPage) findView(R.id.video_category);
		if (category != null) {
			categoryPage.setCategory(category);
			categoryPage.setCategoryTag(TAG_DETAILS);
			categoryPage.loadData(false);
			categoryPage.refreshIfNeeded();

			if (category != null) {
				// The analytics event id is 30000 plus the category's idNumber, so idNumber 12
				// reports id 30012. The tracker label joins the id and label, as in "12_" followed
				// by the label.
				Analytics.reportEventById((30000 + category.idNumber), "visit");
				EventTracker.trackEvent(TAG_DETAILS, "visit",
						String.valueOf(category.idNumber) + "_" + category.label);
			}

			TextView titleRightName = (TextView) findView(R.id.favorite_title_right_name);
			titleRightName.setText(category.label);

			findView(R.id.video_classify_back).setOnClickListener(this);
		} else {
			// Without a category nothing loads and no click listener is attached, so the screen
			// asks to be hidden at once.
			CategoryEvent event = new CategoryEvent();
			event.visible = false;
			CacheManager.getInstance().getEventBus().post(event);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.video_classify, container, false);
	}

	@Override
	public void onClick(View v) {
		// The back view is the only view given this listener here, and every click on it asks for
		// the screen to be hidden.
		CategoryEvent event = new CategoryEvent();
		event.visible = false;
		CacheManager.getInstance().getEventBus().post(event);
	}
}
