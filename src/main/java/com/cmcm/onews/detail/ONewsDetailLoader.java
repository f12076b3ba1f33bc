/*
 * Loads news details for a batch of ScoreBoardScenario requests on an AsyncTask background thread.
 * doInBackground passes its params to loadDetails. For each request, loadDetails fetches offline
 * details remotely, serves a stored copy whose body is present, or falls back to a remote detail
 * request. Each per-item RemoteLoadResult is appended to one LoadResult2 and passed to
 * onItemLoaded. onLoadFinished then runs once at the end, still on the background thread. The
 * remote paths store responses through NewsDataManager and post body events through EventPoster.
 */
package com.cmcm.onews.detail;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.onews.bitmapcache.VolleyImageManager;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.request2.NewsRequest;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.util.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ONewsDetailLoader
  extends AsyncTask
{
  public ONewsDetailLoader()
  {
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + "new instance");
    }
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    // Copying into a ScoreBoardScenario array throws ArrayStoreException if any param has another
    // type. loadDetails returns null, so results reach subclasses only through the two hooks.
    return loadDetails(java.util.Arrays.copyOf(params, params.length, ScoreBoardScenario[].class));
  }
  
  private void cacheImage(String url, String contentId)
  {
    if (SdkLogger.enabled) {
      SdkLogger.logWarn(String.format("新闻id %s，图片链接 %s", new Object[] { contentId, url }));
    }
    VolleyImageManager.getInstance().prefetch(url);
  }
  
  private void cacheImages(ONewsResponse response)
  {
    if (response != null)
    {
      List<ONews> newsList = response.newsList();
      if ((newsList != null) && (!newsList.isEmpty())) {
        for (ONews news : newsList) {
          cacheImagesOf(news.images(), news.bodyimages(), news.headimage(), news.contentid());
        }
      }
    }
  }
  
  /**
   * Prefetches the head image, then only the first entry of images, then every entry of
   * bodyImages; with images '["a","b"]' only "a" is fetched. A JSON parse failure in one list is
   * caught and logged and does not stop the other list.
   */
  private void cacheImagesOf(String images, String bodyImages, String headImage, String contentId)
  {
    if (!TextUtils.isEmpty(headImage)) {
      cacheImage(headImage, contentId);
    }
    if (!TextUtils.isEmpty(images)) {
      try
      {
        JSONArray imageArray = new JSONArray(images);
        if (imageArray.length() > 0) {
          cacheImage(imageArray.get(0).toString(), contentId);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    if (!TextUtils.isEmpty(bodyImages)) {
      try
      {
        JSONArray bodyImageArray = new JSONArray(bodyImages);
        int i = 0;
        while (i < bodyImageArray.length())
        {
          cacheImage(bodyImageArray.get(i).toString(), contentId);
          i += 1;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else if (SdkLogger.enabled) {
      SdkLogger.logWarn(String.format("新闻id %s， bodyimages 没有数据", new Object[] { contentId }));
    }
  }
  
  private void recordLoadTime(long time) {}
  
  protected RemoteLoadResult loadDetails(ScoreBoardScenario... fetchers)
  {
    // Measures the whole batch, including every network call and the onLoadFinished hook.
    long startTime = System.currentTimeMillis();
    LoadResult2 loadResult = new LoadResult2();
    for (ScoreBoardScenario fetcher : fetchers)
    {
      // Offline requests always go to the network, with no stored-copy check first.
      if (fetcher.isOffline())
      {
        RemoteLoadResult result = loadRemoteOffline(fetcher);
        loadResult.appendResult(result);
        onItemLoaded(result);
      }
      else
      {
        if (SdkLogger.enabled) {
          Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " query_Specific_ONEWS");
        }
        // Only the first content id is looked up locally, so a non-offline fetcher needs at least
        // one id or get(0) throws.
        List<ONews> localNews = NewsDataManager.getInstance().getNewsByContentId(fetcher.getScenario(), fetcher.getContentIds().get(0));
        if (SdkLogger.enabled) {
          Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " query_Specific_ONEWS end");
        }
        // The stored copy is used only when the first match has a non-empty body. It is wrapped in
        // a locally built response whose header ret is 0, so no network call is made.
        if ((localNews.size() > 0) && (!TextUtils.isEmpty(localNews.get(0).body())))
        {
          ONewsResponse response = new ONewsResponse();
          response.header().ret(0);
          response.newsList(localNews);
          RemoteLoadResult result = new RemoteLoadResult();
          result.setScenario(fetcher.getScenario());
          result.response = response;
          loadResult.appendResult(result);
          onItemLoaded(result);
        }
        else
        {
          // No stored copy with a body exists, so the request goes to the network.
          RemoteLoadResult result = loadRemote(fetcher);
          loadResult.appendResult(result);
          onItemLoaded(result);
        }
      }
    }
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " netload end-> " + (System.currentTimeMillis() - startTime) + "ms");
    }
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " onLoadFinishedInBackground");
    }
    onLoadFinished(loadResult);
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " onLoadFinishedInBackground end-> " + (System.currentTimeMillis() - startTime) + "ms");
    }
    loadResult.setTime(System.currentTimeMillis() - startTime);
    return null;
  }
  
  /**
   * With no connection, returns a result marked no-network and leaves storage untouched. With at
   * least one content id, requests details, stores them asynchronously or synchronously as
   * fetcher.isAsync selects, and posts the bodies. With null or empty ids, response stays null, so
   * the result keeps the default success state and an empty list.
   */
  public RemoteLoadResult loadRemote(ScoreBoardScenario fetcher)
  {
    ONewsResponse response = null;
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " LOAD_REMOTE_DETAIL");
    }
    if (!NetworkUtils.isAnyNetworkConnected(ONewsSdk.INSTANCE.getContext())) {
      return new RemoteLoadResult().markNoNetwork();
    }
    long startTime = System.currentTimeMillis();
    List<String> contentIds = fetcher.getContentIds();
    if ((contentIds != null) && (!contentIds.isEmpty()))
    {
      response = NewsRequest.getInstance().requestNewsDetail(fetcher, false);
      if (fetcher.isAsync()) {
        NewsDataManager.getInstance().updateNewsAsync(response);
      } else {
        NewsDataManager.getInstance().updateNews(response);
      }
      EventPoster.postNewsBody(fetcher.getScenario(), response.newsList());
    }
    if (SdkLogger.enabled) {
      // Logs an empty string when no request was made.
      SdkLogger.log(response != null ? response.toString() : "");
    }
    RemoteLoadResult result = new RemoteLoadResult();
    result.setResponse(response);
    recordLoadTime(System.currentTimeMillis() - startTime);
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " LOAD_REMOTE_DETAIL end");
    }
    return result;
  }
  
  public RemoteLoadResult loadRemoteOffline(ScoreBoardScenario fetcher)
  {
    ONewsResponse response = null;
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " LOAD_REMOTE_DETAIL_OFFLINE");
    }
    if (!NetworkUtils.isAnyNetworkConnected(ONewsSdk.INSTANCE.getContext())) {
      return new RemoteLoadResult().markNoNetwork();
    }
    long startTime = System.currentTimeMillis();
    // The fetcher receives stored body-less news for its scenario and seq before its content ids
    // are read.
    fetcher.setLocalNews(NewsDataManager.getInstance().getNewsWithoutBody(fetcher.getScenario(), fetcher.getSeq()));
    List<String> contentIds = fetcher.getContentIds();
    if ((contentIds != null) && (!contentIds.isEmpty()))
    {
      // All ids go in one request, joined with commas: ["a","b"] becomes "a,b".
      response = NewsRequest.getInstance().requestDetail(TextUtils.join(",", contentIds), fetcher.getScenario());
      // With skip-update set, the response is returned but not stored, posted or image-prefetched.
      if (!fetcher.isSkipUpdate())
      {
        NewsDataManager.getInstance().updateNews(response);
        EventPoster.postNewsBody(fetcher.getScenario(), response.newsList());
        // Only this offline path prefetches images.
        cacheImages(response);
      }
    }
    if (SdkLogger.enabled) {
      SdkLogger.log(response != null ? response.toString() : "");
    }
    RemoteLoadResult result = new RemoteLoadResult();
    result.setResponse(response);
    recordLoadTime(System.currentTimeMillis() - startTime);
    if (SdkLogger.enabled) {
      Log.v("time_setp", "ONewsDetailLoader" + hashCode() + " LOAD_REMOTE_DETAIL_OFFLINE end");
    }
    return result;
  }
  
  /**
   * Called once per fetcher on the background thread, right after its result is appended;
   * subclasses can override it.
   */
  protected void onItemLoaded(RemoteLoadResult result)
  {
    if (SdkLogger.enabled) {
      SdkLogger.log(" * DONE         : " + result);
    }
  }
  
  protected void onLoadFinished(LoadResult2 loadResult)
  {
    if (SdkLogger.enabled) {
      SdkLogger.log(" * FINISCHED    : ");
    }
  }
}
