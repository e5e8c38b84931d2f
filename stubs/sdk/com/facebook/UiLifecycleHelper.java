// Stand-in for Facebook SDK 3.x's UiLifecycleHelper (com.facebook): made with the activity and told of
// its lifecycle and of the pending share dialog call; with no Facebook session to drive, it does nothing.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    public UiLifecycleHelper(Activity activity) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
