/*
 * Applies a full-screen change reported by the web player's script interface. When run, it first
 * sets the static WebPlayerFragment.isFullScreen flag and then posts a ScreenChangeEvent with the
 * same value on the shared event bus, so subscribers that read the flag see the new value.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.bus.CacheManager;

class ScreenChangeRunnable implements Runnable {

    final WebPlayerFragment.WebPlayerJavaScriptInterface owner;
    private final boolean fullScreen;

    ScreenChangeRunnable(WebPlayerFragment.WebPlayerJavaScriptInterface owner, boolean fullScreen) {
        this.owner = owner;
        this.fullScreen = fullScreen;
    }

    @Override
    public void run() {
        WebPlayerFragment.isFullScreen = fullScreen;
        WebPlayerFragment.ScreenChangeEvent event = new WebPlayerFragment.ScreenChangeEvent();
        event.fullScreen = fullScreen;
        CacheManager.getInstance().getEventBus().post(event);
    }
}
