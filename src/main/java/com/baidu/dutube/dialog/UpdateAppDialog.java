/*
 * Offers an app update. The host passes the update details in a params map, and the description is
 * shown in a scrolling text view. Cancel closes the dialog. Confirm stores the update URL on the
 * shared AppUpdater.INSTANCE, starts it and reports an "app"/"update" analytics event, leaving the
 * dialog open.
 */
package com.baidu.dutube.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.data.response.AppVersionInfo;
import com.baidu.dutube.util.AppUpdater;
import com.duvideos.amrdiabmusic.R;

import java.util.HashMap;

/**
 * Update App Dialog.
 *
 */
public class UpdateAppDialog extends Dialog implements
    android.view.View.OnClickListener {

    Activity activity;
    AppVersionInfo updateManager;
    private TextView cancelButton;
    private TextView confirmButton;

    private TextView descriptionView;

    private String updateUrl;
    private String updateVersion;
    private String updateDescription;
    private String versionNo;

    private HashMap<String, Object> params;

    public UpdateAppDialog(Activity activity,
            HashMap<String, Object> params, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.updata_app_dialog);
        this.descriptionView = (TextView) this.findViewById(R.id.update_des);
        this.cancelButton = (TextView) this.findViewById(R.id.cancel);
        this.confirmButton = (TextView) this.findViewById(R.id.queding);
        // The scrolling movement method lets a long description scroll inside its TextView rather
        // than growing the dialog.
        this.descriptionView.setMovementMethod(ScrollingMovementMethod
                .getInstance());
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        // With a null map the fields stay null and the description stays empty; a value that is
        // not a String makes these casts throw ClassCastException.
        if (params != null) {
            updateUrl = (String) params.get("updateUrl");
            updateVersion = (String) params.get("updateVersion");
            updateDescription = (String) params.get("updateDescription");
            versionNo = (String) params.get("version_no");
            descriptionView.setText(updateDescription);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (this.isShowing()) {
                dismiss();
            }
        } else if (v == confirmButton) {
            // The URL is written to the shared AppUpdater.INSTANCE before start() is called; if
            // params was null, it is set to null here.
            AppUpdater.INSTANCE.updateUrl = updateUrl;
            AppUpdater.INSTANCE.start();
            Analytics.reportEvent("app", "update");
        }
    }
}
