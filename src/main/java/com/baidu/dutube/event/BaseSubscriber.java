package com.baidu.dutube.event;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class BaseSubscriber {
    private WeakReference<EventBus> busRef;

    public BaseSubscriber(EventBus paramEventBus) {
        if (paramEventBus == null)
            throw new IllegalArgumentException("Argument cannot be null");
        this.busRef = new WeakReference<EventBus>(paramEventBus);
        paramEventBus.register(this);
    }

    public EventBus getBus() {
        return this.busRef.get();
    }

    public void setBus(EventBus paramEventBus) {
        if (paramEventBus == null)
            throw new IllegalArgumentException("Argument cannot be null");
        EventBus localEventBus = getBus();
        if (localEventBus != null)
            localEventBus.unregister(this);
        paramEventBus.register(this);
        this.busRef = new WeakReference<EventBus>(paramEventBus);
    }

    public void postEvent(RequestEvent requestEvent) {
        if (requestEvent.event.success) {
            EventBus localEventBus = getBus();
            if (localEventBus != null)
                localEventBus.post(requestEvent);
        }
    }

    public static class SubscriberExtra extends BaseEvent {
        public Object extra;

        public SubscriberExtra(Object source, boolean success, Object object) {
            super(source, success);
            this.extra = object;
        }
    }
}
