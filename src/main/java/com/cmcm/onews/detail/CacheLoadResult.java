/*
 * Builds a load result for news read from cache, optionally topped with one sticky item whose
 * stick expiry has not passed. merge fills the inherited list in place and leaves fromCache false;
 * the flag changes only through setFromCache.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONews;

import java.util.ArrayList;
import java.util.List;

public class CacheLoadResult
  extends LoadResult
{
  private boolean fromCache = false;
  
  /**
   * Items match by contentid equality, so separate objects with the same id count as one; each
   * call scans the whole list.
   */
  private static boolean containsNews(List<ONews> newsList, ONews news)
  {
    for (ONews item : newsList) {
      if (item.contentid().equals(news.contentid())) {
        return true;
      }
    }
    return false;
  }
  
  public static CacheLoadResult merge(List<ONews> newsList, List<ONews> stickNewsList)
  {
    CacheLoadResult cacheLoadResult = new CacheLoadResult();
    // getNewsList returns the live list field, so addAll fills this result directly.
    cacheLoadResult.getNewsList().addAll(mergeNews(newsList, stickNewsList));
    return cacheLoadResult;
  }
  
  // Puts the first still-sticky item of stickNewsList in front of newsList,
  // unless newsList already contains it.
  private static List<ONews> mergeNews(List<ONews> newsList, List<ONews> stickNewsList)
  {
    List<ONews> merged = new ArrayList<ONews>();
    if (stickNewsList != null) {
      for (int i = 0; i < stickNewsList.size(); i++)
      {
        ONews news = stickNewsList.get(i);
        // stickttl is compared with the current time in whole seconds, so ttl 1700 at now 1699.9s
        // still counts as sticky. A sticky item already in newsList ends the search without adding
        // anything; expired items are skipped. newsList must be non-null here and at the final
        // addAll.
        if (containsNews(newsList, news) && System.currentTimeMillis() / 1000L <= news.stickttl()) {
          break;
        }
        if (System.currentTimeMillis() / 1000L <= news.stickttl())
        {
          merged.add(news);
          break;
        }
      }
    }
    merged.addAll(newsList);
    return merged;
  }
  
  public boolean isFromCache()
  {
    return this.fromCache;
  }
  
  public void setFromCache(boolean fromCache)
  {
    this.fromCache = fromCache;
  }
  
  @Override
  public String toString()
  {
    String str = String.format("[查询结果|缓存] : %d \n", new Object[] { Integer.valueOf(getNewsCount()) });
    return "" + str;
  }
}
