package com.baidu.dutube.ads;

/**
 * Refreshes the ad slot that the manager had last handed out when this was made.
 */
class RefreshRunnable implements Runnable {

    RefreshRunnable(AdManager manager) {
        this.manager = manager;
        // Captured now, so later obtainAd calls do not change which slot this refreshes.
        this.slot = manager.currentSlot;
    }

    final AdManager manager;
    final int slot;

    @Override
    public void run() {
        manager.refreshSlot(slot);
    }
}
