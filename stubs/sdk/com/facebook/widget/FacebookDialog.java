// Stand-in for Facebook SDK 3.x's FacebookDialog (com.facebook.widget): ShareDialogBuilder(Activity)
// .setLink/.setName/.setPicture(String).build(); present() starts the Facebook app
// (com.facebook.katana) from the activity with an explicit-package ACTION_SEND whose EXTRA_TEXT is
// the link (EXTRA_SUBJECT the name, extra "picture" the picture URL) and returns the PendingCall.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;

public class FacebookDialog {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private final Intent intent;

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Starts the activity without asking for a result, unlike the real present(), which uses
     * startActivityForResult.
     */
    public PendingCall present() {
        activity.startActivity(intent);
        return new PendingCall();
    }

    public static class PendingCall {
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private String link;
        private String name;
        private String picture;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public FacebookDialog build() {
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, link)
                    .putExtra(Intent.EXTRA_SUBJECT, name)
                    .putExtra("picture", picture);
            return new FacebookDialog(activity, send);
        }
    }
}
