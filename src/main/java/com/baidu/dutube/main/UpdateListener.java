package com.baidu.dutube.main;

// Callback handed to DelayedMessenger (channel "mb" only).
class UpdateListener {
    final MainActivity owner;

    UpdateListener(MainActivity owner) {
        this.owner = owner;
    }
}
