/*
 * Registers itself on an EventBus at construction and holds the bus only through a WeakReference,
 * so subclass handlers must cope with getBus returning null. setBus moves the registration from
 * the old bus to a new one. postEvent reposts results only when the original request was marked
 * successful.
 */
package com.baidu.dutube.event;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class BaseSubscriber {
    private WeakReference<EventBus> busRef;

    public BaseSubscriber(EventBus eventBus) {
        if (eventBus == null)
            throw new IllegalArgumentException("Argument cannot be null");
        this.busRef = new WeakReference<EventBus>(eventBus);
        eventBus.register(this);
    }

    public EventBus getBus() {
        return this.busRef.get();
    }

    public void setBus(EventBus eventBus) {
        if (eventBus == null)
            throw new IllegalArgumentException("Argument cannot be null");
        EventBus oldBus = getBus();
        if (oldBus != null)
            oldBus.unregister(this);
        eventBus.register(this);
        this.busRef = new WeakReference<EventBus>(eventBus);
    }

    public void postEvent(RequestEvent requestEvent) {
        // The gate reads the wrapped request's success flag, not the result's succeeded flag, so a
        // failed result from a successful request is still posted.
        if (requestEvent.event.success) {
            EventBus bus = getBus();
            if (bus != null)
                bus.post(requestEvent);
        }
    }

    public static class SubscriberExtra extends BaseEvent {
        public Object extra;

        public SubscriberExtra(Object source, boolean success, Object extra) {
            super(source, success);
            this.extra = extra;
        }
    }
}
