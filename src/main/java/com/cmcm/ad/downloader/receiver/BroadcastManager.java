/*
 * Routes system and in-process broadcasts to CMBaseReceiver instances through one shared receiver.
 * Callers add a receiver with a filter. addFilter indexes that filter under each of its actions in
 * actionReceivers. For registerReceiver it also folds new actions into one of three system filters
 * (plain, package-scheme, file-scheme) and re-registers. When a broadcast arrives, the shared
 * receiver's onPreReceive calls enqueueMatches, which queues the matching records and posts
 * MSG_UPDATE to the main-looper handler; deliverPending then drains the queue and calls each
 * record's onReceive. All map and queue state is guarded by the receiverFilters monitor.
 */
package com.cmcm.ad.downloader.receiver;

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

/**
 * Receives system broadcasts through one registered receiver and hands them,
 * matched per action and filter, to the CMBaseReceivers added here.
 * Matching broadcasts are queued and delivered on the main looper.
 */
public class BroadcastManager {
    private static final String TAG = "CmBroadcastManager";
    /**
     * Turns on the verbose matching trace in enqueueMatches for every incoming broadcast.
     */
    private static final boolean debug = true;

    private static final Object LOCK = new Object();
    private static BroadcastManager instance;
    /**
     * Lazily creates the single instance under LOCK; it keeps the application context, so any
     * context passed by later callers is ignored.
     */
    public static BroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * The one receiver actually registered with the system; its onPreReceive runs synchronously
     * inside onReceive, so matching and queueing happen before CMBaseReceiver posts its background
     * dispatch.
     */
    private CMBaseReceiver receiver = new CMBaseReceiver() {
        @Override
        public void onPreReceive(Context context, Intent intent) {
            super.onPreReceive(context, intent);
            // add pending
            enqueueMatches(intent);
        }
    };

    /**
     * Three system filters are needed because a filter with a data scheme only matches intents
     * whose data uses that scheme, while a filter with no scheme does not match intents carrying a
     * data URI; package broadcasts carry package: URIs and media broadcasts file: URIs, and each
     * action is placed in only one of these filters.
     */
    private IntentFilter normalFilter = new IntentFilter();
    private IntentFilter packageFilter = new IntentFilter();      // only android.intent.action.PACKAGE_ actions
    private IntentFilter fileFilter = new IntentFilter();         // only android.intent.action.MEDIA_ actions


    /**
     * True when at least one of the three system registrations succeeded; decides whether a
     * re-registration first unregisters.
     */
    private boolean registered = false;

    /**
     * Every filter added per receiver, kept so unregisterReceiver can find which actions to clean
     * up; this map is also the lock for all state below.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiverFilters =
            new HashMap<BroadcastReceiver, ArrayList<IntentFilter>>();
    /**
     * Action-to-records index used for matching; one ReceiverRecord is shared by every action list
     * of the filter it was created for.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> actionReceivers =
            new HashMap<String, ArrayList<ReceiverRecord>>();
    /**
     * Broadcasts matched but not yet delivered; filled by enqueueMatches and drained by
     * deliverPending.
     */
    private final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<PendingBroadcast>();

    private final Handler handler;
    private final Context appContext;

    static final int MSG_UPDATE = 1;

    private BroadcastManager(Context context) {
        appContext = context;
        // Bound to the main looper, so queued broadcasts reach receivers on the main thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE:
                        deliverPending();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        // MAX_VALUE priority puts the shared receiver first for ordered broadcasts.
        normalFilter.setPriority(Integer.MAX_VALUE);
        packageFilter.setPriority(Integer.MAX_VALUE);
        packageFilter.addDataScheme("package");
        fileFilter.setPriority(Integer.MAX_VALUE);
        fileFilter.addDataScheme("file");
    }

    /**
     * Pairs one filter with its receiver; delivered is a scratch flag set while enqueueMatches
     * builds a match list and cleared before it queues, so it is false between calls.
     */
    private static class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean delivered;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }

        @Override
        public String toString() {
            return "Receiver{" + receiver
                    + " filter=" + filter
                    + "}";
        }
    }

    /**
     * One queued intent plus the records that matched it at enqueue time; registrations made
     * afterwards do not change this list.
     */
    private static class PendingBroadcast {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        PendingBroadcast(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    /**
     * Routes the filter internally and also makes the system deliver its actions to the shared
     * receiver.
     */
    public void registerReceiver(CMBaseReceiver receiver, IntentFilter filter) {
        // add filter to actionReceivers...
        addFilter(receiver, filter, true);
    }

    /**
     * Routes the filter internally only; its actions arrive just when another registration put
     * them into a system filter, or through dispatchBroadcast.
     */
    public void addReceiver(CMBaseReceiver receiver, IntentFilter filter) {
        // add filter to actionReceivers...
        addFilter(receiver, filter, false);
    }


    /**
     * Appends the filter to the receiver's list and adds one shared record to each action's list.
     * With sysReceiver set, it also puts each action not yet in any system filter into the filter
     * chosen by its prefix. Re-registration happens only if some action was new, so a second
     * receiver for an already registered action costs no system call. Adding the same receiver and
     * filter twice stores two records, so that receiver is called twice per matching broadcast.
     */
    private void addFilter(CMBaseReceiver receiver, IntentFilter filter, boolean sysReceiver){
        boolean noRegisterFiltering = false;
        synchronized (receiverFilters) {
            ReceiverRecord record = new ReceiverRecord(filter, receiver);

            ArrayList<IntentFilter> arrayList = receiverFilters.get(receiver);
            if (arrayList == null) {
                arrayList = new ArrayList<IntentFilter>(1);
                receiverFilters.put(receiver, arrayList);
            }
            arrayList.add(filter);
            //add to actionReceivers
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> arrayList2 = actionReceivers.get(action);
                if (arrayList2 == null) {
                    arrayList2 = new ArrayList<ReceiverRecord>(1);
                    actionReceivers.put(action, arrayList2);
                }
                arrayList2.add(record);

                // add actions not yet in any system filter, then re-register
                if(sysReceiver) {
                    // Example: android.intent.action.PACKAGE_ADDED has the PACKAGE_ prefix and
                    // goes to packageFilter, while a custom action goes to normalFilter.
                    if(!normalFilter.hasAction(action)
                            && !packageFilter.hasAction(action)
                            && !fileFilter.hasAction(action)) {
                        if(isPackageAction(action)) {
                            packageFilter.addAction(action);
                        }else if(isMediaAction(action)){
                            fileFilter.addAction(action);
                        } else {
                            normalFilter.addAction(action);
                        }

                        noRegisterFiltering = true;
                    }
                }
            }

            if(sysReceiver) {
                if (noRegisterFiltering) {
                    registerSystemReceivers();
                }
            }
        }
    }

    /**
     * The same receiver object is registered once per filter, and unregistering it from the
     * context drops all those registrations together, which is why the full set is registered
     * again after any change; each filter is tried on its own so one failure does not stop the
     * others.
     */
    private void registerSystemReceivers() {
        // drop the previous registration, then register with the current filters
        if(registered) {
            try {
                // A failure here is ignored so the new registrations still proceed.
                appContext.unregisterReceiver(receiver);
            } catch (Exception e) {}
        }
        registered = false;
        try {
            appContext.registerReceiver(receiver, normalFilter);
            registered = true;
        } catch (Exception e) {
            Log.w(TAG, "registerReceiver failed for normal filter", e);
        }
        try {
            appContext.registerReceiver(receiver, fileFilter);
            registered = true;
        } catch (Exception e) {
            Log.w(TAG, "registerReceiver failed for file filter", e);
        }
        try {
            appContext.registerReceiver(receiver, packageFilter);
            registered = true;
        } catch (Exception e) {
            Log.w(TAG, "registerReceiver failed for package filter", e);
        }
    }

    /**
     * Plain prefix checks; an action can match at most one of the two prefixes.
     */
    private static boolean isPackageAction(String action) {
        return action.startsWith("android.intent.action.PACKAGE_");
    }

    private static boolean isMediaAction(String action) {
        return action.startsWith("android.intent.action.MEDIA_");
    }

    /**
     * Removes every record of the receiver, compared by identity, from each action its filters
     * named. An action whose list becomes empty is dropped from actionReceivers and from the
     * system filter holding it, and the system registration is refreshed only if some filter
     * changed. An unknown receiver returns with no change. Example: with two receivers on
     * PACKAGE_ADDED, removing one leaves the list non-empty, so packageFilter and the registration
     * stay as they are.
     */
    public void unregisterReceiver(CMBaseReceiver receiver) {
        boolean normalRefiltering = false;
        boolean packageRefiltering = false;
        boolean fileRefiltering = false;
        HashSet<String> filteringActionSet = new HashSet<String>();
        synchronized (receiverFilters) {
            // remove receiver in actionReceivers
            ArrayList<IntentFilter> arrayList = receiverFilters.remove(receiver);
            if (arrayList == null) {
                return;
            }
            for (int i = 0; i < arrayList.size(); i++) {
                IntentFilter filter = arrayList.get(i);
                for (int j = 0; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    ArrayList<ReceiverRecord> arrayList2 = actionReceivers.get(action);
                    if (arrayList2 != null) {
                        // k-- keeps the index on the element that shifted into the removed slot.
                        for (int k = 0; k < arrayList2.size(); k++) {
                            if (arrayList2.get(k).receiver == receiver) {
                                arrayList2.remove(k);
                                k--;
                            }
                        }
                        if(arrayList2.size() <= 0) {
                            actionReceivers.remove(action);
                            filteringActionSet.add(action);

                            // else-if suffices because addFilter puts each action in only one
                            // system filter; actions added through addReceiver may be in none and
                            // then cause no re-registration.
                            if(normalFilter.hasAction(action)) {
                                normalRefiltering = true;
                            } else if(packageFilter.hasAction(action)) {
                                packageRefiltering = true;
                            } else if(fileFilter.hasAction(action)) {
                                fileRefiltering = true;
                            }
                        }
                    }
                }
            }

            if(normalRefiltering) {
                // removeActions returns a filter without data schemes, so the package and file
                // filters get their scheme added back below.
                normalFilter = removeActions(normalFilter, filteringActionSet);
            }
            if(packageRefiltering) {
                packageFilter = removeActions(packageFilter, filteringActionSet);
                packageFilter.addDataScheme("package");
            }
            if(fileRefiltering) {
                fileFilter = removeActions(fileFilter, filteringActionSet);
                fileFilter.addDataScheme("file");
            }

            if(normalRefiltering || packageRefiltering || fileRefiltering) {
                registerSystemReceivers();
            }
        }
    }

    /**
     * Builds a fresh MAX_VALUE-priority filter holding the actions not in the set, or all of them
     * when the set is null; only actions and priority are copied.
     */
    private IntentFilter removeActions(IntentFilter filter, HashSet<String> actions) {
        IntentFilter newFilter = new IntentFilter();
        int actionNum = filter.countActions();
        newFilter.setPriority(Integer.MAX_VALUE);

        for(int i = 0; i < actionNum; i++) {
            String action = filter.getAction(i);
            if(actions == null || !actions.contains(action)) {
                newFilter.addAction(action);
            }
        }
        return newFilter;
    }

    /**
     * Goes out through the system, so in-process receivers see it only if its action is in a
     * registered system filter; dispatchBroadcast delivers directly instead.
     */
    public void sendBroadcast(Intent intent){
        appContext.sendBroadcast(intent);
    }

    /**
     * Looks up the records under the intent's action, runs each record's full filter match against
     * type, scheme, data and categories, and queues one PendingBroadcast holding all matches. It
     * returns true only when at least one record matched. An action with no records, or with no
     * matching filter, queues nothing.
     */
    public boolean enqueueMatches(Intent intent) {
        synchronized (receiverFilters) {
            final String action = intent.getAction();

            // Uses the intent's explicit type, or asks the content resolver for the type of a
            // content URI, so type-based filters can match.
            final String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            final Uri data = intent.getData();
            final String scheme = intent.getScheme();
            final Set<String> categories = intent.getCategories();

            if (debug) {
                Log.v(TAG, "Resolving type " + type + " scheme " + scheme
                        + " of intent " + intent);
            }

            ArrayList<ReceiverRecord> arrayListReceivers = actionReceivers.get(intent.getAction());
            if (arrayListReceivers != null) {
                if (debug) {
                    Log.v(TAG, "Action list: " + arrayListReceivers);
                }
                ArrayList<ReceiverRecord> arrayListNeedReceivers = null;
                for (int i = 0; i < arrayListReceivers.size(); i++) {
                    ReceiverRecord receiver = arrayListReceivers.get(i);
                    if (debug) {
                        Log.v(TAG, "Matching against filter " + receiver.filter);
                    }

                    if (receiver.delivered) {
                        if (debug) {
                            Log.v(TAG, "  Filter's target already added");
                        }
                        continue;
                    }

                    // match returns a negative NO_MATCH_ code on failure and a non-negative
                    // category-plus-adjustment value on success; the last argument is only a log
                    // tag.
                    int match = receiver.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                    if (match >= 0) {
                        if (debug) {
                            Log.v(TAG, "  Filter matched!  match=0x" + Integer.toHexString(match));
                        }
                        if (arrayListNeedReceivers == null) {
                            arrayListNeedReceivers = new ArrayList<ReceiverRecord>();
                        }
                        arrayListNeedReceivers.add(receiver);
                        receiver.delivered = true;
                    } else {
                        if (debug) {
                            String reason = "unknown reason";
                            switch (match) {
                                case IntentFilter.NO_MATCH_TYPE:
                                    reason = "type";
                                    break;
                                case IntentFilter.NO_MATCH_DATA:
                                    reason = "data";
                                    break;
                                case IntentFilter.NO_MATCH_ACTION:
                                    reason = "action";
                                    break;
                                case IntentFilter.NO_MATCH_CATEGORY:
                                    reason = "category";
                                    break;
                            }
                            Log.v(TAG, "  Filter did not match: " + reason);
                        }
                    }
                }

                // Flags are cleared before queueing so the next broadcast starts with every record
                // unmarked.
                if (arrayListNeedReceivers != null) {
                    for (int i = 0; i < arrayListNeedReceivers.size(); i++) {
                        arrayListNeedReceivers.get(i).delivered = false;
                    }

                    pendingBroadcasts.add(new PendingBroadcast(intent, arrayListNeedReceivers));

                    // Coalesces wakeups: one pending MSG_UPDATE drains every queued broadcast.
                    if (!handler.hasMessages(MSG_UPDATE)) {
                        handler.sendEmptyMessage(MSG_UPDATE);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delivers on the caller's thread instead of waiting for the handler; it also drains
     * broadcasts already queued, so the later MSG_UPDATE finds an empty queue and returns.
     */
    public void dispatchBroadcast(Intent intent) {
        if (enqueueMatches(intent)) {
            deliverPending();
        }
    }

    /**
     * Loops because receivers may enqueue further broadcasts while being called; those are picked
     * up in the next round.
     */
    private void deliverPending() {
        // drain the queue under the lock, then deliver outside it
        while (true) {
            final PendingBroadcast[] pendings;
            synchronized (receiverFilters) {
                final int pendingsSize = pendingBroadcasts.size();
                if (pendingsSize <= 0) {
                    return;
                }
                pendings = new PendingBroadcast[pendingsSize];
                pendingBroadcasts.toArray(pendings);
                pendingBroadcasts.clear();
            }
            for (int i = 0; i < pendings.length; i++) {
                PendingBroadcast pending = pendings[i];
                for (int i2 = 0; i2 < pending.receivers.size(); i2++) {
                    // For a CMBaseReceiver this runs onPreReceive here and posts dispatchReceive
                    // to the background thread.
                    pending.receivers.get(i2).receiver.onReceive(appContext, pending.intent);
                }
            }
        }
    }
}
