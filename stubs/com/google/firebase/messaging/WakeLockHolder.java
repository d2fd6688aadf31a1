// Stand-in for Firebase Messaging's wakeful-intent helper: keeps the device awake while a message intent is handled.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import java.util.HashMap;
import java.util.Map;

public final class WakeLockHolder {
    static final String EXTRA_ID = "com.google.firebase.messaging.wakeful_id";
    private static final Map<Integer, PowerManager.WakeLock> locks = new HashMap<>();
    private static int nextId;
    private static final Object lock = new Object();

    private WakeLockHolder() {}

    public static void acquireWakeLock(Context context, Intent intent) {
        synchronized (lock) {
            int id = ++nextId;
            PowerManager.WakeLock w = context.getSystemService(PowerManager.class).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "messaging:wakeful");
            w.setReferenceCounted(false);
            locks.put(id, w);
            intent.putExtra(EXTRA_ID, id);
            // Acquired with no timeout, so only completeWakefulIntent releases it, unlike Firebase
            // Messaging, whose holder acquires with a timeout.
            w.acquire();
        }
    }

    public static void completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (id == 0) {
            return;
        }
        intent.removeExtra(EXTRA_ID);
        PowerManager.WakeLock w;
        synchronized (lock) {
            w = locks.remove(id);
        }
        if (w != null && w.isHeld()) {
            w.release();
        }
    }
}
