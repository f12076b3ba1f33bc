/*
 * Tracks one named device identifier and its change history. Subclasses supply the raw value
 * through try_, and do__5 normalizes it. byte_, reached through do__2, stores a new value in a
 * profile object with a timestamp and an incremented count. It also appends a change record to a
 * history capped at 10 entries. do__6 restores the profile and matching history entries from a
 * saved container, and for_ is true when no profile exists or its count is at most 20.
 */
package com.umeng.deviceid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class c_2 {

    private final String for_;
    private final int do__2 = 10;
    private final int if__2 = 20;
    private com.umeng.a.g.e.d new_;
    private List<com.umeng.a.g.e.c_2> int_;

    public c_2(String key) {
        this.for_ = key;

    }

    public boolean do__2() {
        return byte_();
    }

    public String if__2() {
        return this.for_;
    }

    public boolean for_() {
        // True when no profile exists or char_, which byte_ reads as the previous count, is at
        // most 20: a count of 20 gives true, 21 gives false.
        return new_ == null || new_.char_() <= if__2;
    }

    // Stores a newly fetched id and records the change, keeping at most do__2 entries
    private boolean byte_() {
        boolean changed = false;
        com.umeng.a.g.e.d old = this.new_;
        String oldValue = old == null ? null : old.for_();
        int count = old == null ? 0 : old.char_();
        String newValue = try_();
        newValue = do__5(newValue);
        // A null, blank, "0" or "unknown" value, or one equal to the stored value, returns false
        // and leaves the profile and history untouched.
        if (newValue == null || newValue.equals(oldValue)) {
            return false;
        }
        // Reusing the existing profile lets the count continue, so a stored count of 3 becomes 4.
        com.umeng.a.g.e.d current = old == null ? new com.umeng.a.g.e.d() : old;
        current.do__4(newValue);
        current.do__6(System.currentTimeMillis());
        current.do__7(++count);

        com.umeng.a.g.e.c_2 change = new com.umeng.a.g.e.c_2();
        change.do__4(this.for_);
        change.for__2(newValue);
        change.if__4(oldValue);
        change.do__6(current.try__2());
        if (this.int_ == null) {
            this.int_ = new ArrayList<com.umeng.a.g.e.c_2>(2);
        }
        this.int_.add(change);
        // Adding an 11th entry evicts the oldest at index 0, keeping at most 10.
        if (this.int_.size() > do__2) {
            this.int_.remove(0);
        }
        this.new_ = current;
        changed = true;
        return changed;
    }

    public abstract String try_();

    public com.umeng.a.g.e.d int_() {
        return this.new_;
    }

    public void do__3(com.umeng.a.g.e.d profile) {
        this.new_ = profile;
    }

    public List<com.umeng.a.g.e.c_2> new_() {
        return this.int_;
    }

    public void do__4(List<com.umeng.a.g.e.c_2> history) {
        this.int_ = history;
    }

    public String do__5(String id) {
        if (id == null) {
            return null;
        }

        String res = id.trim();
        // Locale.US keeps the "unknown" match stable across device locales; for example, "  0 "
        // trims to "0" and yields null.
        if (res.length() == 0 || "0".equals(res) || "unknown".equals(res.toLowerCase(Locale.US))) {
            res = null;
        }
        return res;
    }

    public void do__6(com.umeng.a.g.e.e old) {
        // The profile is looked up by this tracker's key, and a missing key leaves it null.
        this.new_ = (com.umeng.a.g.e.d) old.int_().get(this.for_);

        List<com.umeng.a.g.e.c_2> oldHistory = old.char_();
        if (oldHistory != null && oldHistory.size() > 0) {
            if (this.int_ == null) {
                this.int_ = new ArrayList<com.umeng.a.g.e.c_2>();
            }
            for (com.umeng.a.g.e.c_2 p : oldHistory) {
                // Only entries whose do__2 field equals this key are appended to any existing
                // history, with no size cap applied here.
                if (this.for_.equals(p.do__2)) {
                    this.int_.add(p);
                }
            }
        }
    }

}
