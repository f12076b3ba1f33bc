/*
 * Named fan-out dispatcher that hands each Descriptor to every registered listener in the order
 * they were added. Listeners live in a ConcurrentLinkedQueue, so adds and removes may run while a
 * dispatch is iterating, and the weakly consistent iterator may or may not see them.
 */
package com.cmcm.ad.common.util.event;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Dispatcher2 {
    public static final String DEFAULT = "lg://default";
    public static final String PREFIX = "lg://";
    public static final String WILDCARD = "lg://*";

    private String name = "";

    private volatile boolean disabled = false;
    private ConcurrentLinkedQueue<DescriptorListener> listeners = new ConcurrentLinkedQueue<>();

    public Dispatcher2(String name) {
        this.name = name;
    }

    public void dispatch(Descriptor descriptor) {
        if (!isDisabled() && !this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                // An exception from one listener is printed and swallowed, so the listeners after
                // it still receive the descriptor.
                try {
                    ((DescriptorListener) it.next()).onDescriptor(descriptor);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void addListener(DescriptorListener listener) {
        // Skips a listener already present by equals(), so adding the same one twice does not lead
        // to double delivery.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DescriptorListener listener) {
        // Removes at most one matching entry; a listener that was never added is simply ignored.
        if (this.listeners.remove(listener)) {
        }
    }

    public String getName() {
        return this.name;
    }
}
