/*
 * Remembers recently seen cells under a key packed from two 16-bit identifiers, so a new fix can
 * tell how long the current cell has been seen with unchanged signal. updateAndGetInterval checks
 * and stores one cell. updateCache replaces the map with a whole scan at most once a minute,
 * carrying old timestamps onto matching cells. reset empties the map and lifts that throttle.
 */
package com.brivono;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基站信息缓存，用于存储基站扫描结果，并提供当前基站与上一次定位时基站扫描的时间间隔
 *
 */
public final class CellInfoCache {
  //gsm cdma & lte & wcdma
  private HashMap<Long, CellInfo2> cache = new HashMap<Long, CellInfo2>();
  private long lastClearTime = 0l;
  
  // 将两个16位标识组合为缓存键
  private static long buildKey(int lac, int cid) {
    // Only the low 16 bits of each argument survive, and the first is shifted into the upper word:
    // lac 0x1234 and cid 0x5678 give 0x0000123400005678.
    return ((lac & 0XFFFFL) << 32) | ((long)cid & 0xFFFFL);
  }
  
  /**
   * @return 上次定位（包含当前基站）到本次定位（当前基站）的时间间隔（秒），不包含当前基站返回0
   */
  public final long updateAndGetInterval(CellInfo2 info) {
    long ret = 0;
    if(info == null || !info.valid) {
      return ret;
    }
    HashMap<Long, CellInfo2> map = this.cache;
    long key = 0L;
    // CDMA keys on nid and bid; an unknown type keeps key 0.
    switch (info.radioType) {
    case 1: //NETWORK_TYPE_GSM
      key = buildKey(info.lac, info.cid);
      break;
    case 2: //NETWORK_TYPE_CDMA
      key = buildKey(info.nid, info.bid);
      break;
    case 3: //NETWORK_TYPE_LTE
    case 4: //NETWORK_TYPE_WCDMA
      key = buildKey(info.lac, info.cid);
      break;
    }
    final CellInfo2 existCellInfo = map.get(key);
    // A new key or a changed signal restarts the clock and returns 0. Otherwise the old stamp
    // carries over and whole seconds since it are returned, e.g. stored at 10000 ms and checked at
    // 25500 ms gives 15.
    if (existCellInfo == null) {
      info.timestamp = CoreUtil.currentTime();
      map.put(key, info);
    } else if (existCellInfo.signal != info.signal) {
      info.timestamp = CoreUtil.currentTime();
      map.put(key, info);
    } else {
      info.timestamp = existCellInfo.timestamp;
      map.put(key, info);
      ret = (CoreUtil.currentTime() - existCellInfo.timestamp) / 1000;
    }
    return ret;
  }

  public final void reset() {
    cache.clear();
    lastClearTime = 0;
  }

  public final void updateCache(ArrayList<? extends CellInfo2> cells) {
    if(cells == null) {
      return;
    }
    long now = CoreUtil.currentTime();
    // Runs on the first call or after reset; otherwise skips any scan less than 60000 ms after the
    // last rebuild.
    if(lastClearTime > 0 && now - lastClearTime < 60000L) {
      return;
    }
    HashMap<Long, CellInfo2> map = cache;
    CellInfo2 info;
    long key = 0;
    for (int i = 0, size = cells.size(); i < size; i++) {
      info = cells.get(i);
      if(!info.valid) {
        continue;
      }
      switch (info.radioType) {
      case 1: //NETWORK_TYPE_GSM
        key = buildKey(info.lac, info.cid);
        break;
      case 2: //NETWORK_TYPE_CDMA
        key = buildKey(info.nid, info.bid);
        break;
      case 3: //NETWORK_TYPE_LTE
      case 4: //NETWORK_TYPE_WCDMA
        key = buildKey(info.lac, info.cid);
        break;
      default:
        key = 0L;
        break;
      }
      // A cell already cached keeps its old timestamp only when its signal is unchanged; a new key
      // keeps whatever timestamp it carried.
      CellInfo2 info2 = map.get(key);
      if (info2 != null) {
        if (info2.signal == info.signal) {
          info.timestamp = info2.timestamp;
        } else {
          info.timestamp = now;
        }
      }
    }
    // The rebuild drops cells missing from this scan; on a repeated key the later cell wins.
    map.clear();
    for (int i = 0, size = cells.size(); i < size; i++) {
      info = cells.get(i);
      if(!info.valid) {
        continue;
      }
      switch (info.radioType) {
      case 1: //NETWORK_TYPE_GSM
        key = buildKey(info.lac, info.cid);
        break;
      case 2: //NETWORK_TYPE_CDMA
        key = buildKey(info.nid, info.bid);
        break;
      case 3: //NETWORK_TYPE_LTE
      case 4: //NETWORK_TYPE_WCDMA
        key = buildKey(info.lac, info.cid);
        break;
      default:
        key = 0L;
        break;
      }
      map.put(key, info);
    }
    lastClearTime = now;
  }
}
