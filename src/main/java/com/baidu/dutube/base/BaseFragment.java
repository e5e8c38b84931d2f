/*
 * Gives subclasses the shared event bus, the host activity and the same object as a Context. The
 * fragment is registered on the bus in onCreate and unregistered in onDestroy, so a subclass's
 * event methods receive posts only in that span.
 */
package com.baidu.dutube.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.dutube.bus.CacheManager;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {

    protected EventBus eventBus = CacheManager.getInstance().getEventBus();
    protected Context context;
    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    protected View findView(int id) {
        // Works only once onCreateView has returned a view; before that getView() is null.
        return getView().findViewById(id);
    }
}
