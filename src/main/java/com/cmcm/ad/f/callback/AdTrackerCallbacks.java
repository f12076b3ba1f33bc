/*
 * Listener contract of tracking hooks keyed by a type string. Most hooks take only the type,
 * paired hooks add a subtype, and timed hooks add an integer time usage.
 */
package com.cmcm.ad.f.callback;

public interface AdTrackerCallbacks {
    void onDoubleTap(String type);
    void onInt(String type);
    void onChar(String type);
    void onLong(String type);
    void onFor(String type);
    void onThis(String type);
    void onGoto(String type);
    void onByte(String type);
    void onCase(String type);
    void onElse(String type);
    void onConst(String type);
    void onVoid(String type);
    void onNew(String type);
    void onTry(String type);
    /**
     * Timed hooks, this one together with onTimedEvent and onForTimed, carry the usage as an int
     * beside the type and subtype.
     */
    void onIfTimed(String type, String subType, int timeUsage);
    void onForPair(String type, String subType);
    void onIfPair(String type, String subType);
    void onIfEnd(String type);
    void onTimedEvent(String type, String subType, int timeUsage);
    void onPairEvent(String type, String subType);
    void onBreak(String type);
    void onClass(String type);
    void onCatch(String type);
    void onForTimed(String type, String subType, int timeUsage);
}
