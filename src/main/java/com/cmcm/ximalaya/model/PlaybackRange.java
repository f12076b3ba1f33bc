/*
 * Mutable pair of long values, start and end, with plain getters and setters and no check on their
 * order.
 */
package com.cmcm.ximalaya.model;

public class PlaybackRange
{
    private long start;
    private long end;

    public long getStart()
    {
        return start;
    }

    public long getEnd()
    {
        return end;
    }

    public void setStart(long start)
    {
        this.start = start;
    }

    public void setEnd(long end)
    {
        this.end = end;
    }
}
