// Stand-in for RongCloud IMKit io.rong.imkit.RongContext (not served; a messaging service): the application context kept by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import de.greenrobot.event.EventBus;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final EventBus eventBus = new EventBus();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    /** Null until RongIM.init. */
    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
