package com.cm.base.infoc.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程共用的 Map
 */
public class InfocMap<K, V> extends ConcurrentHashMap<K, V> {
}
