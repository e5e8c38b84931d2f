/*
 * Dropdown menu for the main screen offering account, settings, language and app-rating entries.
 * The constructor marks the optional anchor icon as selected and onDismiss clears it again, so the
 * icon reflects whether the menu is open. buildMenu inflates the menu, routes every direct child's
 * clicks to onClick, and hides the rating entry outside the "gp" channel. onClick records each
 * choice with both trackers, then either posts an event on the shared bus or opens the rating
 * flow, and finally calls onDismiss.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.AppUpdater;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.BasePopup;
import com.duvideos.amrdiabmusic.R;

public class MorePopup extends BasePopup implements View.OnClickListener {

    public int position;
    View anchor;
    String label;
    final String source;
    final String title;
    final Activity activity;
    /**
     * Optional; when the caller passes no icon it stays null and its selection is never toggled.
     */
    private ImageView icon;

    /**
     * Only the anchor is handed to the base popup; the other Args fields are copied into this
     * instance.
     */
    public MorePopup(Args args) {
        super(args.anchor);
        this.source = args.source;
        this.title = args.title;
        this.activity = args.activity;
        this.icon = args.icon;
        if (this.icon != null) {
            this.icon.setSelected(true);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (this.icon != null) {
            this.icon.setSelected(false);
        }
    }

    @Override
    protected void buildMenu() {
        LayoutInflater inflater = (LayoutInflater)host.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.dutube_main_more_layout, null);
        // Forces left-to-right layout for the menu regardless of the device's locale direction.
        ViewUtils.applyLayoutDirection(view, View.LAYOUT_DIRECTION_LTR);
        int len = view.getChildCount();
        // Only direct children of the inflated root are wired, so a clickable view nested deeper
        // would not reach onClick.
        for (int i = 0; i < len; i++) {
            view.getChildAt(i).setOnClickListener(this);
        }
        TextView ratePop = (TextView)view.findViewById(R.id.main_rateapp_pop_icon);
        // 只在GP市场出现好评率
        String channel = host.getContext().getResources().getString(R.string.channel);
        if ("gp".equals(channel)) {
            ratePop.setVisibility(View.VISIBLE);
        } else {
            ratePop.setVisibility(View.GONE);
        }
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_pop_icon:
                EventTracker.trackEvent("click_details", "account", null);
                Analytics.reportEvent("app", "account");
                MainActivity.TabSwitchEvent myTabEvent = new MainActivity.TabSwitchEvent();
                myTabEvent.tab = 2;
                // Switching tabs is left to whoever subscribes to TabSwitchEvent on the shared
                // bus.
                CacheManager.getInstance().getEventBus().post(myTabEvent);
                break;
            case R.id.main_setting_pop_icon:
                EventTracker.trackEvent("click_details", "click_settings", null);
                Analytics.reportEvent("app", "click_settings");
                SettingEvent settingEvent = new SettingEvent();
                CacheManager.getInstance().getEventBus().post(settingEvent);
                break;
            case R.id.main_language_pop_icon:
                EventTracker.trackEvent("click_details", "click_change_language", null);
                Analytics.reportEvent("app", "selectlanguage");
                LanguageEvent languageEvent = new LanguageEvent();
                CacheManager.getInstance().getEventBus().post(languageEvent);
                break;
            case R.id.main_rateapp_pop_icon:
                EventTracker.trackEvent("click_details", "click_rate", null);
                Analytics.reportEvent("app", "rate");
                AppUpdater.ShareTool.rateApp();
                break;
            default:
                break;
        }
        // Reached after every click, including unknown IDs, so onDismiss runs and the icon is
        // deselected each time.
        onDismiss();
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    /**
     * Empty marker event; subscribers react to its type alone.
     */
    public static class LanguageEvent {

    }

    public static class SettingEvent {

    }

    /**
     * Parameter holder for the constructor; icon may be null.
     */
    public static class Args {
        public View anchor;
        public String source;
        public String title;
        public Activity activity;
        public ImageView icon;
    }

}
