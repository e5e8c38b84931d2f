/*
 * Shows the settings screen. Its language and update rows open a dialog or post a version request
 * on the bus, and the push checkbox writes its state straight to ChannelInfo. The activity stays
 * registered on the bus from onCreate to onDestroy so the version answer can reach
 * onEventMainThread, which compares the server's version number with the installed version code.
 */
package com.baidu.dutube.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.dutube.api.request.AppApi;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.response.AppVersionInfo;
import com.baidu.dutube.dialog.LanguageDialog;
import com.baidu.dutube.dialog.UpdateAppDialog;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ChannelInfo;
import com.duvideos.amrdiabmusic.R;

import java.util.HashMap;

/**
 * Settings: language, push messages on or off, and checking for a new version.
 */
public class SettingActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_language).setOnClickListener(this);
        findViewById(R.id.setting_update).setOnClickListener(this);
        CheckBox pushBox = (CheckBox) findViewById(R.id.setting_push);
        // The stored state is set before the listener is attached, so this initial setChecked does
        // not write the preference back.
        pushBox.setChecked(ChannelInfo.isPushEnabled());
        pushBox.setOnCheckedChangeListener(this);
        // Registration is required for the AppVersionResponse handler below, and onDestroy undoes
        // it so a finished activity gets no more answers.
        CacheManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        CacheManager.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_language:
                new LanguageDialog(this, null, R.style.MyDialog).show();
                break;
            case R.id.setting_update:
                // The answer comes back asynchronously as an AppVersionResponse.
                CacheManager.getInstance().getEventBus().post(new AppApi.AppVersionRequest(null, this));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ChannelInfo.setPushEnabled(isChecked);
    }

    /**
     * Failed answers are ignored. versionNo must be a decimal integer string, because parseInt
     * throws otherwise. For example, versionNo "35" with installed version code 34 opens the
     * dialog, while "34" opens nothing.
     */
    public void onEventMainThread(AppApi.AppVersionResponse response) {
        if (!response.succeeded) {
            return;
        }
        AppVersionInfo version = (AppVersionInfo) response.payload;
        if (version.versionNo != null && Integer.parseInt(version.versionNo) > AppInfo.getVersionCode()) {
            // The dialog receives the update data as a map under these four keys.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("updateUrl", version.downloadUrl);
            params.put("updateVersion", version.version);
            params.put("updateDescription", version.description);
            params.put("version_no", version.versionNo);
            new UpdateAppDialog(this, params, R.style.MyDialog).show();
        }
    }
}
