/*
 * Fans broadcasts out to CMBaseReceiver subscribers through one shared system receiver.
 * Registration records each receiver's filters, plus one entry per action for each receiver and
 * filter pair. Actions meant for the system are added to one of three top-priority filters, and
 * the shared receiver is registered again with all three. An arriving broadcast passes through the
 * shared receiver's onPreReceive to matchIntent, which queues the matching entries and posts a
 * message to a main-looper handler. flushPendingBroadcasts then calls each matched receiver's
 * onReceive. The receiverFilters map doubles as the lock for all of this shared state.
 */
package com.cmcm.ad.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BroadcastManager {
    /**
     * The only message the handler acts on: drain pendingBroadcasts. matchIntent keeps at most one
     * such message waiting.
     */
    static final int MSG_EXEC_PENDING = 1;
    private static final String TAG = "CmBroadcastManager";
    private static final boolean DEBUG = true;
    private final Context context;
    private final Handler handler;
    /**
     * Does its matching in onPreReceive, on the thread that delivers the system broadcast. Its
     * inherited onReceive then posts the default onDelayedReceive, which does nothing.
     */
    private CMBaseReceiver receiver = new CMBaseReceiver() {
        @Override
        public void onPreReceive(Context context, Intent intent) {
            super.onPreReceive(context, intent);
            matchIntent(intent);
        }
    };
    /**
     * Package actions need the "package" scheme and media actions the "file" scheme. A filter
     * listing a scheme only matches intents whose data has that scheme, and a filter listing none
     * does not match intents that carry a data URI.
     */
    private IntentFilter actionFilter = new IntentFilter();
    private IntentFilter packageFilter = new IntentFilter();
    private IntentFilter fileFilter = new IntentFilter();
    /**
     * True once any of the three system registrations succeeded; it tells registerSystemReceivers
     * to unregister the shared receiver first.
     */
    private boolean registered = false;
    /**
     * Per receiver, every filter it was registered with; registering the same filter twice keeps
     * both copies.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiverFilters
            = new HashMap<>();
    /**
     * Action to entries. The one ReceiverEntry created per addReceiver call is shared by all
     * actions of that filter.
     */
    private final HashMap<String, ArrayList<ReceiverEntry>> actionReceivers = new HashMap<>();
    /**
     * Broadcasts matched but not yet delivered; filled by matchIntent and drained by
     * flushPendingBroadcasts, both under the receiverFilters lock.
     */
    private final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();
    private BroadcastManager(Context context) {
        this.context = context;
        // Bound to the main looper, so queued broadcasts are delivered on the main thread
        // whichever thread matched them.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EXEC_PENDING:
                        flushPendingBroadcasts();
                        break;
                    default:
                        super.handleMessage(msg);
                }

            }
        };
        // The package and file filters get their schemes here, and again whenever
        // unregisterReceiver rebuilds them.
        actionFilter.setPriority(Integer.MAX_VALUE);
        packageFilter.setPriority(Integer.MAX_VALUE);
        packageFilter.addDataScheme("package");
        fileFilter.setPriority(Integer.MAX_VALUE);
        fileFilter.addDataScheme("file");
    }

    private static BroadcastManager sInstance;
    private static final Object sLock = new Object();

    /**
     * Lazily creates the singleton with the application context; any context passed by later
     * callers is ignored.
     */
    public static BroadcastManager getInstance(Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new BroadcastManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * Subscribes and also extends the system filters so the shared receiver hears these actions.
     */
    public void registerReceiver(CMBaseReceiver receiver, IntentFilter filter) {
        addReceiver(receiver, filter, true);
    }

    /**
     * Records the subscription only. Such a receiver is reached through dispatchIntent or
     * matchIntent, or when another receiver has put the same action into a system filter.
     */
    public void registerInternalReceiver(CMBaseReceiver receiver, IntentFilter filter) {
        addReceiver(receiver, filter, false);
    }

    /**
     * Example: a filter holding android.intent.action.PACKAGE_ADDED and a custom action yields one
     * entry listed under both actions. With registerSystem, the first action goes to packageFilter
     * and the second to actionFilter, and the shared receiver is registered again once at the end,
     * not once per action.
     */
    private void addReceiver(CMBaseReceiver receiver, IntentFilter filter, boolean registerSystem) {
        boolean recordedRegistration = false;
        synchronized (receiverFilters) {
            ReceiverEntry entry = new ReceiverEntry(filter, receiver);
            ArrayList<IntentFilter> filters = receiverFilters.get(receiver);
            if (filters == null) {
                filters = new ArrayList<IntentFilter>(1);
                receiverFilters.put(receiver, filters);
            }
            filters.add(filter);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverEntry> entries = actionReceivers.get(action);
                if (entries == null) {
                    entries = new ArrayList<ReceiverEntry>(1);
                    actionReceivers.put(action, entries);
                }
                entries.add(entry);
                // only actions not yet in any system filter need a new registration
                if (registerSystem && !actionFilter.hasAction(action) && !packageFilter.hasAction(action)
                        && !fileFilter.hasAction(action)) {
                    // Routing is by prefix only, and the check above keeps each action in at most
                    // one of the three filters.
                    if (isPackageAction(action)) {
                        packageFilter.addAction(action);
                    } else if (isMediaAction(action)) {
                        fileFilter.addAction(action);
                    } else {
                        actionFilter.addAction(action);
                    }
                    recordedRegistration = true;
                }
            }
            // Nothing is registered again when every action was already present in a system
            // filter.
            if (registerSystem && recordedRegistration) {
                registerSystemReceivers();
            }
        }
    }

    private void registerSystemReceivers() {
        // Each registerReceiver call adds a filter to the same receiver object, and
        // unregisterReceiver removes all of them. That is why all three filters are registered
        // again. Failures are logged, and registered is true only if a registration succeeded.
        boolean ok = false;
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        try {
            context.registerReceiver(receiver, actionFilter);
            ok = true;
        } catch (Exception e) {
            Log.e(TAG, "registerReceiver failed for action filter", e);
        }
        try {
            context.registerReceiver(receiver, fileFilter);
            ok = true;
        } catch (Exception e) {
            Log.e(TAG, "registerReceiver failed for file filter", e);
        }
        try {
            context.registerReceiver(receiver, packageFilter);
            ok = true;
        } catch (Exception e) {
            Log.e(TAG, "registerReceiver failed for package filter", e);
        }
        registered = ok;
    }

    private static boolean isPackageAction(String action) {
        return action.startsWith("android.intent.action.PACKAGE_");
    }

    private static boolean isMediaAction(String action) {
        return action.startsWith("android.intent.action.MEDIA_");
    }

    /**
     * Drops every entry of this receiver under all its filters; an unknown receiver returns at
     * once. An action whose list becomes empty is removed from the map. If a system filter held
     * it, that filter is rebuilt without it and the shared receiver is registered again.
     */
    public void unregisterReceiver(CMBaseReceiver receiver) {
        boolean needUnregisterAction = false;
        boolean needUnregisterPackage = false;
        boolean needUnregisterFile = false;
        final HashSet<String> unregisteredActions = new HashSet<String>();
        synchronized (receiverFilters) {
            ArrayList<IntentFilter> filters = receiverFilters.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = 0; i < filters.size(); i++) {
                IntentFilter filter = filters.get(i);
                for (int j = 0; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    ArrayList<ReceiverEntry> receivers = actionReceivers.get(action);
                    if (receivers != null) {
                        // The k-- after a removal checks again the element that shifted into index
                        // k; without it, adjacent entries for the same receiver would be skipped.
                        for (int k = 0; k < receivers.size(); k++) {
                            if (receivers.get(k).receiver == receiver) {
                                receivers.remove(k);
                                k--;
                            }
                        }
                        // Actions still used by other receivers stay in the system filters.
                        if (receivers.size() <= 0) {
                            actionReceivers.remove(action);
                            unregisteredActions.add(action);
                            if (actionFilter.hasAction(action)) {
                                needUnregisterAction = true;
                            } else if (packageFilter.hasAction(action)) {
                                needUnregisterPackage = true;
                            } else if (fileFilter.hasAction(action)) {
                                needUnregisterFile = true;
                            }
                        }
                    }
                }
            }
            boolean registerChanged = false;
            if (needUnregisterAction) {
                registerChanged = true;
                actionFilter = removeActions(actionFilter, unregisteredActions);
            }
            if (needUnregisterPackage) {
                registerChanged = true;
                packageFilter = removeActions(packageFilter, unregisteredActions);
                // removeActions does not copy data schemes, so the rebuilt package and file
                // filters get theirs back here.
                packageFilter.addDataScheme("package");
            }
            if (needUnregisterFile) {
                registerChanged = true;
                fileFilter = removeActions(fileFilter, unregisteredActions);
                fileFilter.addDataScheme("file");
            }
            if (registerChanged) {
                registerSystemReceivers();
            }

        }
    }

    /**
     * Builds a new top-priority filter holding the actions not in the set; a null set keeps every
     * action.
     */
    private IntentFilter removeActions(IntentFilter filter, HashSet<String> actionsToRemove) {
        IntentFilter newFilter = new IntentFilter();
        final int count = filter.countActions();
        newFilter.setPriority(Integer.MAX_VALUE);
        for (int i = 0; i < count; i++) {
            String action = filter.getAction(i);
            if ((actionsToRemove == null) || (!actionsToRemove.contains(action))) {
                newFilter.addAction(action);
            }
        }
        return newFilter;
    }

    /**
     * Sends system-wide through the context; the broadcast comes back here only for actions a
     * system filter holds.
     */
    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Returns true when at least one entry matched and a PendingBroadcast was queued; delivery
     * happens later on the handler unless the caller flushes. Matching uses each entry's own
     * filter, not the system filters, so data, type and categories are checked against what the
     * subscriber asked for.
     */
    public boolean matchIntent(Intent intent) {
        synchronized (receiverFilters) {
            final String action = intent.getAction();
            // The MIME type is resolved through the content resolver so that filters listing types
            // can match.
            final String type = intent.resolveTypeIfNeeded(context.getContentResolver());
            final Uri data = intent.getData();
            final String scheme = intent.getScheme();
            final Set<String> categories = intent.getCategories();

            if (DEBUG)
                Log.v(TAG, "Resolving type " + type + " scheme " + scheme + " of intent " + intent);

            // Only entries registered for the exact action are tried; no entries means false.
            ArrayList<ReceiverEntry> entries = actionReceivers.get(intent.getAction());
            if (entries != null) {
                if (DEBUG) Log.v(TAG, "Action list: " + entries);

                ArrayList<ReceiverEntry> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverEntry receiver = entries.get(i);
                    if (DEBUG)
                        Log.v(TAG, "Matching against filter " + receiver.filter);

                    // queued marks entries already taken in this pass; it is cleared again before
                    // the pass returns, so the next call starts with no marks.
                    if (receiver.queued) {
                        if (DEBUG) Log.v(TAG, "  Filter's target already added");
                        continue;
                    }
                    int match = receiver.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                    // match returns a negative NO_MATCH_ code on failure and a non-negative value
                    // on success.
                    if (match >= 0) {
                        if (DEBUG)
                            Log.v(TAG, "  Filter matched!  match=0x" + Integer.toHexString(match));
                        if (receivers == null) {
                            receivers = new ArrayList<ReceiverEntry>();
                        }
                        receivers.add(receiver);
                        receiver.queued = true;
                    } else {
                        if (DEBUG) {
                            String reason;
                            switch (match) {
                                case IntentFilter.NO_MATCH_ACTION:
                                    reason = "action";
                                    break;
                                case IntentFilter.NO_MATCH_CATEGORY:
                                    reason = "category";
                                    break;
                                case IntentFilter.NO_MATCH_DATA:
                                    reason = "data";
                                    break;
                                case IntentFilter.NO_MATCH_TYPE:
                                    reason = "type";
                                    break;
                                default:
                                    reason = "unknown reason";
                                    break;
                            }
                            Log.v(TAG, "  Filter did not match: " + reason);
                        }
                    }
                }
                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).queued = false;
                    }
                    pendingBroadcasts.add(new PendingBroadcast(intent, receivers));
                    // A single waiting drain message is enough, because one drain delivers every
                    // queued broadcast.
                    if (!handler.hasMessages(MSG_EXEC_PENDING)) {
                        handler.sendEmptyMessage(MSG_EXEC_PENDING);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Delivers at once on the caller's thread; the handler message posted by matchIntent later
     * finds the list empty and returns.
     */
    public void dispatchIntent(Intent intent) {
        if (matchIntent(intent)) {
            flushPendingBroadcasts();
        }
    }

    /**
     * Each round copies and clears the list under the lock, then delivers outside it so no
     * receiver runs while the lock is held. The loop repeats until a round finds nothing, so
     * broadcasts queued during delivery are delivered too.
     */
    private void flushPendingBroadcasts() {
        while (true) {
            PendingBroadcast[] pendings;
            synchronized (receiverFilters) {
                final int N = pendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                pendings = new PendingBroadcast[N];
                pendingBroadcasts.toArray(pendings);
                pendingBroadcasts.clear();
            }
            for (int b = 0; b < pendings.length; b++) {
                PendingBroadcast broadcast = pendings[b];
                for (int i = 0; i < broadcast.receivers.size(); i++) {
                    broadcast.receivers.get(i).receiver.onReceive(context, broadcast.intent);
                }
            }
        }
    }

    private static class PendingBroadcast {
        final Intent intent;
        final ArrayList<ReceiverEntry> receivers;

        PendingBroadcast(Intent intent, ArrayList<ReceiverEntry> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    /**
     * Pairs a filter with its receiver. One instance can sit in several action lists, and they all
     * share its queued flag.
     */
    private static class ReceiverEntry {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean queued;

        ReceiverEntry(IntentFilter _filter, BroadcastReceiver _receiver) {
            filter = _filter;
            receiver = _receiver;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append("Receiver{");
            builder.append(receiver);
            builder.append(" filter=");
            builder.append(filter);
            builder.append("}");
            return builder.toString();
        }
    }
}
