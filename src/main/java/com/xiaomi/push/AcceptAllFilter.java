/*
 * A TopicFilter that admits every name, ignoring both its argument and the stored HostManager.
 */
package com.xiaomi.push;

class AcceptAllFilter implements TopicFilter {
    final HostManager owner;

    AcceptAllFilter(HostManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(String name) {
        return true;
    }
}
