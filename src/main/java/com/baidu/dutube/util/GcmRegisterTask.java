/*
 * Runnable that performs the blocking GCM registration when started on its own thread.
 */
package com.baidu.dutube.util;

class GcmRegisterTask implements Runnable {
    @Override
    public void run() {
        GcmUtils.registerWithGcm();
    }
}
