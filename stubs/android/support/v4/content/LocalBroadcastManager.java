/*
 * Stand-in for the support library's LocalBroadcastManager, which no registry reached here
 * serves: broadcasts inside this process, delivered at once, on the sender's thread, to each
 * receiver whose filter matches.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context context;
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private final ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null)
            instance = new LocalBroadcastManager(context.getApplicationContext());
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    /**
     * Returns nothing in this stub, unlike the support library, whose sendBroadcast returns
     * whether any receiver matched and delivers later on the main thread.
     */
    public void sendBroadcast(Intent intent) {
        ArrayList<BroadcastReceiver> matching = new ArrayList<BroadcastReceiver>();
        synchronized (this) {
            for (int i = 0; i < filters.size(); i++)
                if (filters.get(i).match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0)
                    matching.add(receivers.get(i));
        }
        for (BroadcastReceiver receiver : matching)
            receiver.onReceive(context, intent);
    }
}
