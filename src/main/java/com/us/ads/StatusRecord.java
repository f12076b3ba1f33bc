package com.us.ads;

import android.text.TextUtils;

/**
 * One search keyword from the kw config: its text (label) and the bit set of sources it belongs
 * to (1, 2, 4, 8). The rank is the source a match was made through, sent as "sesrc". Two records
 * are equal when label and flags are, so a reparse of the same config adds nothing twice.
 */
public class StatusRecord {
    private String label;
    private int flags;
    private int rank;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public boolean hasFlag1() {
        return (flags & 1) != 0;
    }

    public boolean hasFlag2() {
        return (flags & 2) != 0;
    }

    public boolean hasFlag4() {
        return (flags & 4) != 0;
    }

    public boolean hasFlag8() {
        return (flags & 8) != 0;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StatusRecord)) {
            return false;
        }
        StatusRecord other = (StatusRecord) o;
        return flags == other.flags && TextUtils.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        return 31 * (label == null ? 0 : label.hashCode()) + flags;
    }
}
