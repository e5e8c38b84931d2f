// Stand-in for Facebook SDK 3.x's UiLifecycleHelper (com.facebook): made with the activity, told of
// its lifecycle, and keeps the pending share dialog call until the activity's result arrives.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pendingCall = null;
    }

    public void onDestroy() {
        pendingCall = null;
    }
}
