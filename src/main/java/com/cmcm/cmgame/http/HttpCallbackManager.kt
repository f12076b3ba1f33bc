/*
 * Keeps a process-wide registry of HttpCallback lists keyed by an arbitrary host object; register
 * appends to that host's list and unregister releases and removes a matching callback. Both
 * methods lock the same map, so concurrent calls are serialized.
 */
package com.cmcm.cmgame.http

import com.cmcm.cmgame.httpcallback.HttpCallback

object HttpCallbackManager {

    /**
     * Each host maps to its callbacks in registration order; the same callback may appear more
     * than once, since register never checks for duplicates.
     */
    private val hostsMap: HashMap<Any, ArrayList<HttpCallback>> = HashMap()

    fun register(
            host: Any,
            httpCallback: HttpCallback) {
        synchronized(hostsMap) {
            if (hostsMap.containsKey(host)) {
                val arrayList = hostsMap[host]
                arrayList?.add(httpCallback)
            } else {
                val arrayList: ArrayList<HttpCallback> = ArrayList()
                arrayList.add(httpCallback)
                hostsMap[host] = arrayList
            }
        }
    }

    fun unregister(
            host: Any,
            targetCallback: HttpCallback
    ) {
        synchronized(hostsMap) {
            if (hostsMap.containsKey(host)) {
                if ((hostsMap[host]?.size ?: 0) > 0) {
                    // Only the first equal entry is released and removed, so a callback registered
                    // twice needs two unregister calls.
                    hostsMap[host]!!.firstOrNull { it == targetCallback }
                            ?.also {
                                it.release()
                                hostsMap[host]?.remove(it)
                            }
                }
                // Dropping the emptied list keeps the map from holding host keys with no callbacks
                // left.
                if (hostsMap[host]?.size == 0) {
                    hostsMap.remove(host)
                }
            }
        }
    }

    class NaturalLife
}
