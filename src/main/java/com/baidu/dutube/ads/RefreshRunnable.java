package com.baidu.dutube.ads;

/**
 * Refreshes the ad slot that was last handed out by the manager.
 */
class RefreshRunnable implements Runnable {

    RefreshRunnable(AdManager manager) {
        this.manager = manager;
    }

    final AdManager manager;

    @Override
    public void run() {
        manager.refreshSlot(manager.currentSlot);
    }
}
