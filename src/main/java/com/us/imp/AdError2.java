/*
 * Holds a label, a rank and a bit set of flags, with one test for each of the four lowest bits;
 * equality and hashing use only flags and label.
 */
package com.us.imp;

public final class AdError2 {

    private String label;
    private int    rank;
    /**
     * Bit set read by the hasFlag methods; bits above 8 have no test but still count in equals.
     */
    private int    flags;

    public final boolean hasFlag1 () {
        return (flags & 1) != 0;
    }

    public final boolean hasFlag2 () {
        return (flags & 2) != 0;
    }

    public final boolean hasFlag4 () {
        return (flags & 4) != 0;
    }

    public final boolean hasFlag8 () {
        return (flags & 8) != 0;
    }

    public final String getLabel () {
        return this.label;
    }

    public final void setLabel (String label) {
        this.label = label;
    }

    public final int getFlags () {
        return this.flags;
    }

    public final void setFlags (int flags) {
        this.flags = flags;
    }

    public final int getRank () {
        return this.rank;
    }

    public final void setRank (int rank) {
        this.rank = rank;
    }

    @Override
    public final boolean equals (Object obj) {
        if ( this == obj )
            return true;

        if ( obj == null || getClass() != obj.getClass() )
            return false;

        AdError2 adUnitEntry = ( AdError2 ) obj;

        // Rank is never compared, so two entries differing only in rank are equal.
        if ( adUnitEntry.flags != flags ) return false;

        // Labels are equal when both are null or both hold the same text.
        return label == null ? adUnitEntry.label == null : label.equals(adUnitEntry.label);
    }

    @Override
    public final int hashCode () {
        // Multiplying gives 0 whenever flags is 0 or label is null, e.g. flags 0 with label "x"
        // hashes to 0.
        return flags * ( label == null ? 0 : label.hashCode() );
    }
}
