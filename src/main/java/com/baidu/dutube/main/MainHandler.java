/*
 * Bound to the looper of the thread that builds it. It reposts the object of each message onto the
 * shared event bus, so bus subscribers receive it.
 */
package com.baidu.dutube.main;

import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.bus.CacheManager;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with a null obj are dropped, since there is nothing to post.
        if (msg.obj != null) {
            CacheManager.getInstance().getEventBus().post(msg.obj);
        }
    }
}
