/*
 * A CacheRecorder that defers to a parent record. Its topic list merges the parent chain with the
 * record registered under the same topic in HostManager.records. Pushes are forwarded to the
 * parent.
 */
package com.xiaomi.push;

import java.util.ArrayList;

class TopicAlias extends CacheRecorder {
    final HostManager registry;
    final CacheRecorder parent;
    CacheRecorder parentLink;

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    TopicAlias(HostManager host, String topic, CacheRecorder parent2) {
        super(topic);
        this.registry = host;
        this.parent = parent2;
        this.parentLink = this.parent;
        this.topic = this.topic;
        if (this.parent != null) {
            this.retry = this.parent.retry;
        }
    }

    @Override
    public synchronized ArrayList<String> collectTopics(boolean includeSelf) {
        ArrayList<String> arrayList;
        arrayList = new ArrayList<>();
        if (this.parentLink != null) {
            arrayList.addAll(this.parentLink.collectTopics(true));
        }
        // Lock the shared records map so the lookup and its collectTopics call see one consistent
        // entry.
        synchronized (HostManager.records) {
            CacheRecorder place = HostManager.records.get(this.topic);
            if (place != null) {
                for (String item : place.collectTopics(true)) {
                    // Skip duplicates, so a topic found in both sources keeps its parent-chain
                    // position.
                    if (arrayList.indexOf(item) == -1) {
                        arrayList.add(item);
                    }
                }
                // Move this topic to the end, so [a, t, b] becomes [a, b, t].
                arrayList.remove(this.topic);
                arrayList.add(this.topic);
            }
        }
        return arrayList;
    }

    @Override
    public synchronized void dispatch(String topic, HostRecord push) {
        // With no parent link, the push is silently dropped.
        if (this.parentLink != null) {
            this.parentLink.dispatch(topic, push);
        }
    }
}
