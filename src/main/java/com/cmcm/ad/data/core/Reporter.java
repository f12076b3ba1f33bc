/*
 * Stats sink with one method per shape of record: a key plus text, ids, a channel, a count or a
 * status code.
 */
package com.cmcm.ad.data.core;

public interface Reporter {
    void recordText(String key, String event);

    void recordDetail(String key, String event, String adId);

    void recordPair(String key, String adId);

    void recordTriple(String key, String adId, String channel);

    void recordCount(String key, int count);

    void recordStatus(String key, int status, String adId);


}
