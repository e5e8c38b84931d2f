/*
 * Shows a three-tab bottom bar and keeps its selected tab in step with the main screen. A tab
 * click, or a Counter event on the main thread, marks one tab selected through selectTab and posts
 * a MainActivity.TabSwitchEvent with that tab index on eventBus; clicks also log a tracking event.
 * The layout direction follows the saved Arabic locale. A focus dot on the second tab shows only
 * while that locale is saved and ChannelInfo still asks for it. Views are looked up in
 * onActivityCreated, so selectTab and updateFocusDot need it to have run first.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.event.Counter;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.ChannelInfo;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.ViewUtils;
import com.duvideos.amrdiabmusic.R;

public class BottomBarFragment extends BaseFragment implements View.OnClickListener{

	private ImageView mainTab;
	private ImageView founderTab;
	private ImageView founderFocus;
	private ImageView mineTab;
	private View rootView;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bottom_bar, container, false);
	}

	public void onEventMainThread(String str){
		
	}
	
	/**
	 * The count is used as the tab index without checking it. Any value other than 0 or 1 selects
	 * the third tab in selectTab, so a count of 5 highlights the third tab while the posted event
	 * still carries 5.
	 */
	public void onEventMainThread(Counter cont){
    	MainActivity.TabSwitchEvent switchEvent = new MainActivity.TabSwitchEvent();
    	switchEvent.tab = cont.count;
    	selectTab(cont.count);
    	eventBus.post(switchEvent);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// rootView stays null until this point, which makes refresh do nothing before the view
		// exists.
		rootView = findView(R.id.bottom_fragment_root);
		ViewUtils.applyLayoutDirection(rootView, LocaleUtils.isArabicSaved()? 
				View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		
		mainTab = (ImageView) findView(R.id.main_tab);
		findView(R.id.bottom_home).setOnClickListener(this);

		founderFocus = (ImageView) findView(R.id.founder_focus);
		// founderFocus must be assigned first, because updateFocusDot dereferences it.
		updateFocusDot();
		
		founderTab = (ImageView) findView(R.id.founder_tab);
		findView(R.id.bottom_found).setOnClickListener(this);
		
		mineTab = (ImageView) findView(R.id.mine_tab);
		findView(R.id.bottom_mine).setOnClickListener(this);
		// Starts on the first tab, so the home screen is reported to analytics each time the view
		// is created.
		selectTab(0);
	}
   private void updateFocusDot(){
	   
      if(LocaleUtils.isArabicSaved()
	        && ChannelInfo.isFounderFocusNeeded()){
	   
	   	  founderFocus.setVisibility(View.VISIBLE); 
	   	  
      }else
    	  founderFocus.setVisibility(View.GONE);  
  }
   
   /**
    * Reapplies the layout direction and the dot rule after the saved locale changes. Calls made
    * before onActivityCreated are ignored through the rootView check.
    */
   public void refresh(){
	   if(null != rootView){
		   ViewUtils.applyLayoutDirection(rootView, LocaleUtils.isArabicSaved()? 
					View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		   updateFocusDot();
		   rootView.requestLayout();
	   }   
   }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each case selects the tab locally before posting, so the bar updates whether or not a
		// subscriber handles the event.
		case R.id.bottom_home:
	    	MainActivity.TabSwitchEvent homeSwitchEvent = new MainActivity.TabSwitchEvent();
	    	homeSwitchEvent.tab = 0;
	    	selectTab(0);
	    	eventBus.post(homeSwitchEvent);
			EventTracker.trackEvent("click_details", "home_bar", "");
			break;

		case R.id.bottom_found:
		    MainActivity.TabSwitchEvent flSwitchEvent = new MainActivity.TabSwitchEvent();
		    flSwitchEvent.tab = 1;
		    selectTab(1);
		    eventBus.post(flSwitchEvent);
			EventTracker.trackEvent("click_details", "topic_bar", "");
			break;
		case R.id.bottom_mine:
	    	MainActivity.TabSwitchEvent mineSwitchEvent = new MainActivity.TabSwitchEvent();
	    	mineSwitchEvent.tab = 2;
	    	selectTab(2);
	    	eventBus.post(mineSwitchEvent);
			EventTracker.trackEvent("click_details", "mine_bar", "");
			break;
			default:
				break;
				
		}
	}
	
	/**
	 * Exactly one of the three images is selected: 0 picks the first, 1 the second, and any other
	 * value the third. Analytics is reported on every call, including a repeat of the tab already
	 * shown.
	 */
	private void selectTab(int tab){
	    if (tab == 0) {
            mainTab.setSelected(true);
            founderTab.setSelected(false);
            mineTab.setSelected(false);
			Analytics.reportEvent("app", "home");
			EventTracker.trackScreen("home_screen");
        }else if (tab == 1) {
			mainTab.setSelected(false);
			founderTab.setSelected(true);
			mineTab.setSelected(false);
	        // Under the Arabic locale, visiting this tab clears the flag that updateFocusDot
	        // checks and also hides the dot immediately.
	        if (LocaleUtils.isArabicSaved()) {
	        	ChannelInfo.setFounderFocusNeeded(false);
	        	founderFocus.setVisibility(View.GONE);
	        }
			Analytics.reportEvent("taglist", "visit");
			EventTracker.trackScreen("topic_screen");
        } else{
			mainTab.setSelected(false);
			founderTab.setSelected(false);
			mineTab.setSelected(true);
			Analytics.reportEvent("app", "mine");
			EventTracker.trackScreen("mine_screen");
        }
	}
	
}
