/*
 * Carries a description, a source tag and an optional VastFetcher payload, and is the value
 * Dispatcher2 hands to each DescriptorListener. Only the source tag and the payload have setters
 * here.
 */
package com.cmcm.ad.common.util.event;

/**
 * see：{@link DescriptorListener}
 */
import com.us.imp.VastFetcher;

public class Descriptor {

    private String from = "";
    private String desc = "";
    private VastFetcher extra = null;

    public String getDesc() {
        return this.desc;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Exact, case-sensitive comparison, so "Feed" and "feed" do not match; a null argument gives
     * false while the stored tag is non-null.
     */
    public boolean matchesFrom(String from) {
        return this.from.equals(from);
    }

    public void setExtra(VastFetcher extra) {
        this.extra = extra;
    }

    public VastFetcher getExtra() {
        return this.extra;
    }

    public String getFrom() {
        return this.from;
    }

    @Override
    public String toString() {
        Object[] args = new Object[4];
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("@");
        sb.append(hashCode());
        args[0] = sb.toString();
        args[1] = getDesc();
        args[2] = getFrom();
        args[3] = getExtra();
        // Example result: (Descriptor@12345 :desc '' :from 'x' null), where an unset extra prints
        // as null.
        return String.format("(%s :desc '%s' :from '%s' %s)", args);
    }
}
