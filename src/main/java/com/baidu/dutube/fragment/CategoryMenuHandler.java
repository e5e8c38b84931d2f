/*
 * Runs delayed category-menu messages on the thread whose looper it was built on. A message that
 * carries an object is cast to a CategoryMenuEvent and posted on the shared event bus. A message
 * without one passes its what value as a category index to showCategoryAt.
 */
package com.baidu.dutube.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.bus.CacheManager;

class CategoryMenuHandler extends Handler {
    final CategoryMenuManager menu;

    CategoryMenuHandler(CategoryMenuManager menu) {
        this.menu = menu;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj != null) {
            CategoryMenuManager.CategoryMenuEvent event = (CategoryMenuManager.CategoryMenuEvent) msg.obj;
            CacheManager.getInstance().getEventBus().post(event);
        } else {
            menu.viewHandler.showCategoryAt(msg.what);
        }
    }
}
