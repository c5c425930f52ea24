// Stands in for the support library's LocalBroadcastManager (shrunk name c_2): in-process broadcasts on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class c_2 {
    final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    private final ArrayList<IntentFilter> filters = new ArrayList<>();

    c_2(Context app) {
        this.app = app;
    }

    /** getInstance. */
    public static c_2 a(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    /** sendBroadcast: false when no receiver matches. */
    public synchronized boolean a(final Intent intent) {
        final ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        for (int i = 0; i < receivers.size(); i++) {
            if (filters.get(i).match(app.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0
                    && !targets.contains(receivers.get(i))) {
                targets.add(receivers.get(i));
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(app, intent);
                }
            }
        });
        return true;
    }
}
