/*
 * Process-wide event bus. Any thread may call post, and the event is delivered on the main looper
 * to every listener registered when the posted task runs, in registration order.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the service's events to the listeners on the main thread.
 */
public class ServiceHub {
    private static final ServiceHub instance = new ServiceHub();
    /**
     * Copy-on-write, so a listener can register or unregister from inside onEvent without breaking
     * the loop. Such a change takes effect from the next event, and a listener added twice
     * receives each event twice.
     */
    private final List<ServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ServiceHub getInstance() {
        return instance;
    }

    public void register(ServiceListener listener) {
        listeners.add(listener);
    }

    public void unregister(ServiceListener listener) {
        listeners.remove(listener);
    }

    public void post(final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ServiceListener listener : listeners) {
                    listener.onEvent(data);
                }
            }
        });
    }
}
