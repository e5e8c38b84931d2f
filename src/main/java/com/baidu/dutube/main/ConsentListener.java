package com.baidu.dutube.main;

// Callback handed to Baidu's update SDK (channel "mb" only).
class ConsentListener {
    /**
     * The activity this callback reports to.
     */
    final MainActivity owner;

    ConsentListener(MainActivity owner) {
        this.owner = owner;
    }
}
