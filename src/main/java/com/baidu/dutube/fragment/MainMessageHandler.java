/*
 * Runs a two-step cycle for UpdateEvent messages while the owner is not loading. A visible event
 * shows the update toast, is marked hidden and is re-sent 1.5 seconds later, using its categoryId
 * as the message code. The hidden event is then posted on the shared event bus.
 */
package com.baidu.dutube.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.bus.CacheManager;

class MainMessageHandler extends Handler {
    final MainViewHandler owner;
    MainMessageHandler(MainViewHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!owner.loading && msg.obj != null
            && msg.obj instanceof MainViewHandler.UpdateEvent) {
            MainViewHandler.UpdateEvent event = ((MainViewHandler.UpdateEvent) msg.obj);
            if (event.visible) {
                owner.showUpdateToast(event);
                event.visible = false;
                // The same event object is re-sent, so its second delivery takes the bus branch.
                Message newMsg = owner.handler.obtainMessage(event.categoryId, event);
                owner.handler.sendMessageDelayed(newMsg,
                        1500L);
            } else {
                CacheManager.getInstance().getEventBus().post(event);
            }
        }
    }
}
