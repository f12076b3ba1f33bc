/*
 * Holds one parsed VAST ad: its text, click and tag URLs, tracking and error-report URL maps,
 * companion ads and candidate media files, plus the nested value types for those parts.
 * applyToLoader links it to an AdInfo, copying non-empty fields across and taking the loader's
 * priority when none was parsed. The readiness checks (shouldFetchWrapper, isLoaderReady,
 * shouldRefresh) consult that loader, and the first two are blocked once startLoading sets the
 * started flag. getVideoUrl picks a media file once through selectMediaFile and keeps it. isStale
 * judges freshness against a timestamp kept in AdConfig.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.cmcm.report.DimensionUtils;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.api.AdSdkManager;
import com.us.api.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class VastAd implements Serializable
{
  private static final long serialVersionUID = -5809782578272977794L;
  /**
   * Device models, compared exactly with Build.MODEL, for which selectMediaFile skips the vp8
   * lookup and goes on to mp4.
   */
  private static final String[] vp8UnsupportedModels = { "X907" };
  private List<CompanionAds> companionAds;
  private String iconUrl;
  private String mediaUrl;
  private String vastTag;
  private String tagUrl;
  private boolean wrapperType;
  private String vastAdTagUrl;
  private int wrapperFrequency;
  /**
   * Report URLs per event, created lazily by getReportEventUrls, so the field stays null, and
   * prints as null in toString, until first requested.
   */
  private Map<VastErrorReporter.TrackingEvent, List<String>> reportEventUrls;
  /**
   * Linear tracking entries per event, created lazily by getTrackingEvents.
   */
  private Map<VastErrorReporter.TrackingEvent, List<LinearTracking>> trackingEvents;
  /**
   * Set only by applyToLoader; while it is null, startLoading skips its dispatch and the readiness
   * checks return false.
   */
  private AdInfo loader;
  /**
   * Once startLoading sets this, shouldFetchWrapper and shouldRefresh return false; nothing in
   * this class resets it.
   */
  private boolean started = false;
  private String adId;
  private String adTitle;
  private String description;
  private String buttonText;
  private String clickThrough;
  private List<MediaFile> mediaFiles;
  private boolean skippable = false;
  private boolean autoPlay = false;
  private boolean looping = false;
  private boolean hasEndCard = false;
  private boolean fromCache = false;
  private long timestamp;
  private long fetchTime;
  /**
   * Zero means no priority was parsed; applyToLoader then copies the loader's priority in.
   */
  private int priority = 0;
  private String adSystem;
  private double duration = 0.0D;
  private String sourceUrl;
  private boolean fullscreen = false;
  /**
   * The choice stored by getVideoUrl; once it is set, selectMediaFile returns it unchanged.
   */
  private MediaFile selectedMediaFile;
  /**
   * aspectRatio and screenArea are written by selectMediaFile from the display: the long side over
   * the short side, and the area in density-independent pixels.
   */
  private double aspectRatio;
  private int screenArea;
  private boolean playable = false;

  public final void setDuration(String s)
  {
    // A null or non-numeric string throws inside the try and is swallowed, so duration keeps its
    // previous value (0.0 if never set).
    try
    {
      duration = Double.valueOf(s).doubleValue();
      return;
    }
    catch (Exception _ex)
    {
    }
  }

  public final double getDuration()
  {
    return duration;
  }

  public final void setAdSystem(String s)
  {
    adSystem = s;
  }

  public final String getAdSystem()
  {
    return adSystem;
  }

  public final void setSourceUrl(String s)
  {
    sourceUrl = s;
  }

  public final String getSourceUrl()
  {
    return sourceUrl;
  }

  public final void setTimestamp(long l)
  {
    timestamp = l;
  }

  public final long getTimestamp()
  {
    return timestamp;
  }

  public final void setPriority(String s)
  {
    // Parses the same way as setDuration: bad input leaves priority unchanged, so 0 still means
    // unset.
    try
    {
      priority = Integer.valueOf(s).intValue();
      return;
    }
    catch (Exception _ex)
    {
    }
  }

  public final int getPriority()
  {
    return priority;
  }

  public final void setMediaUrl(String s)
  {
    mediaUrl = s;
  }

  public final void setTagUrl(String s)
  {
    tagUrl = s;
  }

  public final Map<VastErrorReporter.TrackingEvent, List<String>> getReportEventUrls()
  {
    // Created on first use; callers add URLs into the returned map, which is the stored instance,
    // so it must not be replaced on each call.
    if (reportEventUrls == null)
      reportEventUrls = new HashMap();
    return reportEventUrls;
  }

  public final Map<VastErrorReporter.TrackingEvent, List<LinearTracking>> getTrackingEvents()
  {
    if (trackingEvents == null)
      trackingEvents = new HashMap();
    return trackingEvents;
  }

  public final String getAdTitle()
  {
    return adTitle;
  }

  public final String getDescription()
  {
    return description;
  }

  public final String getButtonText()
  {
    return buttonText;
  }

  public final void startLoading()
  {
    // Set before the dispatch, so any check made from within the dispatch already sees the ad as
    // started.
    started = true;
    if (loader != null)
      AdLoadResult.dispatch(loader.getId(), loader, null);
  }

  public final long getFetchTime()
  {
    return fetchTime;
  }

  public final void setFetchTime(long l)
  {
    fetchTime = l;
  }

  public final String getClickThrough()
  {
    return clickThrough;
  }

  public final List<MediaFile> getMediaFiles()
  {
    return mediaFiles;
  }

  public final List<CompanionAds> getCompanionAds()
  {
    return companionAds;
  }

  public final String getIconUrl()
  {
    return iconUrl;
  }

  public final boolean isWrapperType()
  {
    return wrapperType;
  }

  public final AdInfo getLoader()
  {
    return loader;
  }

  public final String getVastAdTagUrl()
  {
    return vastAdTagUrl;
  }

  public final int getWrapperFrequency()
  {
    return wrapperFrequency;
  }

  public final void setAdId(String s)
  {
    adId = s;
  }

  public final void setAdTitle(String s)
  {
    adTitle = s;
  }

  public final void setDescription(String description)
  {
    this.description = description;
  }

  public final void setButtonText(String s)
  {
    // Non-empty text is kept trimmed; null or empty text falls back to the SDK's localized default
    // string.
    if (!TextUtils.isEmpty(s))
    {
      buttonText = s.trim();
      return;
    }
    // Any failure here, such as a missing context, is logged and leaves buttonText as it was.
    try
    {
      Context context = AdSdkManager.getContext2();
      buttonText = context.getResources().getString(R.string.brand_learn_more_text);
      return;
    }
    catch (Exception e)
    {
      Log.e("stacktrace_tag", "stackerror:", e);
    }
  }

  /**
   * Requires a non-null loader; stores it and pushes only non-empty or positive values, so fields
   * the VAST lacked keep the loader's own values.
   */
  public final void applyToLoader(AdInfo loader)
  {
    this.loader = loader;
    if (!TextUtils.isEmpty(adTitle))
      loader.setTitle(adTitle);
    if (priority > 0)
      loader.setPriority(priority);
    // The reverse direction: with no parsed priority, the loader's value is copied in through
    // setPriority; a negative priority matches neither branch and stays local.
    if (priority == 0)
      setPriority(String.valueOf(loader.getPriority()));
    if (!TextUtils.isEmpty(mediaUrl))
      loader.setMediaUrl(mediaUrl);
    if (!TextUtils.isEmpty(clickThrough))
      loader.setClickThrough(clickThrough);
    // Only the first companion's first HTML resource is used; setHasHtml records whether that
    // entry is non-null.
    if ((companionAds != null) && (companionAds.size() > 0) && (companionAds.get(0).getHtmlResources() != null))
    {
      String str = companionAds.get(0).getHtmlResources().get(0);
      loader.setHasHtml(str != null);
      if (str != null)
        loader.setHtml(str);
    }
    if (!(TextUtils.isEmpty(tagUrl)))
      loader.setTagUrl(tagUrl);
  }

  public final void setClickThrough(String s)
  {
    clickThrough = s;
  }

  public final void setMediaFiles(List<MediaFile> list)
  {
    mediaFiles = list;
  }

  public final void setCompanionAds(List<CompanionAds> list)
  {
    companionAds = list;
  }

  public final void setIconUrl(String s)
  {
    iconUrl = s;
  }

  public final void setWrapperType(boolean wapper)
  {
    wrapperType = wapper;
  }

  public final void setVastAdTagUrl(String s)
  {
    vastAdTagUrl = s;
  }

  public final void setWrapperFrequency(int i)
  {
    wrapperFrequency = i;
  }

  public final String getVastTag()
  {
    return vastTag;
  }

  public final void setVastTag(String s)
  {
    vastTag = s;
  }

  /**
   * A non-null selection is stored, so later calls reuse it without re-scoring; a null result is
   * tried again on the next call.
   */
  public final String getVideoUrl(Context context)
  {
    String _mediaUrl = null;
    if (selectedMediaFile == null)
      selectedMediaFile = selectMediaFile(context);
    if (selectedMediaFile != null)
      _mediaUrl = selectedMediaFile.getVideoUrl();
    return _mediaUrl;
  }

  public final boolean isMediaSelectable()
  {
    // True only after getVideoUrl has stored a file and that file was marked validated.
    return selectedMediaFile != null ? selectedMediaFile.isValidated() : false;
  }

  public final boolean shouldFetchWrapper()
  {
    // Returns false on a missing loader or a started ad before asking the loader anything.
    boolean result = ((loader != null) && (!started)) ? (loader.should_fetch_wrapper() && loader.isAvailable()) : false;
    return result;
  }

  public final boolean shouldRefresh()
  {
    // isLoaderReady runs first and fails on a null loader, so loader.getId() is never called on
    // null; a null vastTag becomes the text null in the key.
    return !started && isLoaderReady() && !isStale(this.vastTag + this.loader.getId());
  }

  public final boolean isSkippable()
  {
    return skippable;
  }

  public final void setSkippable(boolean v)
  {
    skippable = v;
  }

  public final boolean isAutoPlay()
  {
    return autoPlay;
  }

  public final void setAutoPlay(boolean v)
  {
    autoPlay = v;
  }

  public final boolean isFullscreen()
  {
    return fullscreen;
  }

  public final void setFullscreen(boolean v)
  {
    fullscreen = v;
  }

  public final boolean isLooping()
  {
    return looping;
  }

  public final void setLooping(boolean v)
  {
    looping = v;
  }

  public final void setHasEndCard(boolean v)
  {
    hasEndCard = v;
  }

  public final boolean hasEndCard()
  {
    return hasEndCard;
  }

  public final boolean isLoaderReady()
  {
    // Unlike shouldFetchWrapper, this also requires that the loader is not expired, and it ignores
    // the started flag.
    return (this.loader != null) && (this.loader.should_fetch_wrapper()) && (!this.loader.isExpired()) && (this.loader.isAvailable());
  }

  public final void setFromCache(boolean fromCache)
  {
    this.fromCache = fromCache;
  }

  public final boolean isFromCache()
  {
    return fromCache;
  }

  public final void setPlayable(boolean v)
  {
    playable = v;
  }

  public final boolean isPlayable()
  {
    return playable;
  }

  // An entry stored more than one hour ago is stale.
  /** The background image of the ad this VAST belongs to. */
  public final String getBackgroundImageUrl()
  {
    // Whatever object the loader returns is turned into text with String.valueOf; the result is
    // null when there is no loader or no value.
    Object url = loader != null ? loader.getBackgroundImageUrl() : null;
    return url != null ? String.valueOf(url) : null;
  }

  /** Size in bytes of the cached video of the selected media file, 0 when not cached. */
  public final long getVideoSize()
  {
    // mediaUrl wins over the selected file's URL; this never triggers a selection, so before
    // getVideoUrl runs only mediaUrl is checked.
    String url = mediaUrl != null ? mediaUrl : (selectedMediaFile != null ? selectedMediaFile.getVideoUrl() : null);
    String path = url != null && com.us.imp.cache.VastVideoCache.contains(url) ? com.us.imp.cache.VastVideoCache.getCachePath(url) : null;
    java.io.File f = path != null ? new java.io.File(path) : null;
    // File.length gives 0 for a missing file, so a cache entry whose file is gone counts as not
    // cached.
    return f != null ? f.length() : 0L;
  }

  /** Key of this VAST in the caches: its tag URL, else its ad id. */
  public final String getCacheKey()
  {
    // String.valueOf turns a null adId into the text null, so the key is never null.
    return tagUrl != null ? tagUrl : String.valueOf(adId);
  }

  public final boolean isXmlCached()
  {
    // Reads the same flag as isFromCache.
    return fromCache;
  }

  public final boolean isVideoCached()
  {
    // True only when a cache entry exists and its file is non-empty.
    return getVideoSize() > 0;
  }

  /**
   * The key is hashed before the AdConfig lookup; a missing entry reads as 0, which is far more
   * than an hour in the past, so unknown keys are stale.
   */
  public static boolean isStale(String ttlKey) {
      boolean isStale = false;
      long ttl;

      ttl = 3600000;

      long currentTime = System.currentTimeMillis();
      long timeFromEncache = AdConfig.getLong(DimensionUtils.hashKey(ttlKey), 0);
      // Strictly greater: an entry stored at t is still fresh at t + 3,600,000 ms and stale at t +
      // 3,600,001.
      if (currentTime - timeFromEncache > ttl)
          isStale = true;
      return isStale;
  }

  // Prefers vp8, then mp4; otherwise picks the file whose aspect ratio and area best match the screen.
  public final MediaFile selectMediaFile(Context context)
  {
    MediaFile mediaFile = null;
    // Returns the stored choice as is, without checking the list or the screen again.
    if (selectedMediaFile != null)
      mediaFile = selectedMediaFile;
    else if ((mediaFiles == null) || (mediaFiles.isEmpty()))
      return mediaFile;
    else
    {
      // vp8 is tried only on API level 10 and above and on models outside vp8UnsupportedModels.
      if (Build.VERSION.SDK_INT >= 10)
      {
        boolean supportedModel = true;
        if ((vp8UnsupportedModels != null) && (vp8UnsupportedModels.length > 0))
        {
          int length = vp8UnsupportedModels.length;
          for (int i = 0; i < length; i++)
          {
            if (!Build.MODEL.equals(vp8UnsupportedModels[i]))
              continue;
            supportedModel = false;
            break;
          }
        }
        if (supportedModel)
        {
          // The first match by exact encode string wins, whatever its size or URL.
          mediaFile = findMediaFileByType(mediaFiles, "vp8");
          if (mediaFile != null)
            return mediaFile;
        }
      }
      mediaFile = findMediaFileByType(mediaFiles, "mp4");
      if (mediaFile != null)
        return mediaFile;

      int i = -1;
      int j = -1;
      // With a null context, aspectRatio and screenArea keep their earlier values; at their
      // initial zeros every score below is infinite, so no file is picked and null is returned.
      if (context != null)
      {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        float density = context.getResources().getDisplayMetrics().density;
        // Guards the division by density in the area below.
        if (density <= 0.0F)
          density = 1.0F;
        i = Math.max(width, height);
        j = Math.min(width, height);
        aspectRatio = ((double) i / j);
        // Example: a 1920x1080 display at density 3 gives aspectRatio 1920/1080 ≈ 1.778 and
        // screenArea 360 × 640 = 230400.
        screenArea = ((int)(j / density * (i / density)));
      }
      // mediaFile is null at this point because the mp4 search failed, so null is returned if no
      // file gets a finite score.
      MediaFile bestFile = mediaFile;
      double bestDeviation = 1.0D / 0.0D;
      Iterator iterator = mediaFiles.iterator();
      while (iterator.hasNext())
      {
        mediaFile = (MediaFile)iterator.next();
        // Files with no URL are removed from the shared mediaFiles list itself, so getMediaFiles
        // returns the shorter list afterwards.
        if (TextUtils.isEmpty(mediaFile.getVideoUrl()))
        {
          iterator.remove();
          continue;
        }
        i = mediaFile.getVideoWidth();
        j = mediaFile.getVideoHeight();
        // Files without positive dimensions are skipped but stay in the list.
        if ((i <= 0) || (j <= 0))
          continue;
        // The video's width over height is not reordered to long over short, so a portrait video
        // is compared against the long-over-short screen ratio.
        double d1 = (double) i / j / aspectRatio;
        double d2 = (double) (i * j) / screenArea;
        // A weighted log distance, 70 for shape and 30 for size. With the screen above, 640x360
        // gives d1 = 1 and d2 = 230400/230400 = 1, so its score is 0. 1280x720 gives d2 = 4 and a
        // score of 30 × ln 4 ≈ 41.6, so 640x360 wins.
        double d3 = 70.0D * Math.abs(Math.log(d1)) + 30.0D * Math.abs(Math.log(d2));
        // Strict less-than keeps the earliest file on ties.
        if (d3 < bestDeviation)
        {
          bestDeviation = d3;
          bestFile = mediaFile;
        }
      }
      mediaFile = bestFile;
    }
    return mediaFile;
  }

  private static MediaFile findMediaFileByType(List<MediaFile> files, String encode)
  {
    // A null or empty list, or an empty encode, returns null; matching is exact and case-sensitive
    // on the file's encode field.
    if ((files != null) && (!files.isEmpty()) && (!TextUtils.isEmpty(encode)))
    {
      Iterator<MediaFile> iterator = files.iterator();
      MediaFile file;
      do
      {
        if (!iterator.hasNext())
          return null;
        file = iterator.next();
      }
      while (!encode.equals(file.encode));
      return file;
    }
    return null;
  }

  @Override
  public final String toString() {
      // Shows the selected file's URL, or null, without triggering a selection, and reads
      // reportEventUrls directly, so it does not create the map.
      return "com.us.ads.VastAd{id='" + adId + '\'' + ", adTitle='" + adTitle + '\'' + ", description='" + description + '\'' + ", button='" + buttonText + '\'' + ", clickThrough='" + clickThrough + '\'' + ", mediaFile=" + mediaFiles + ", companionAds=" + companionAds + ", iconUrl='" + iconUrl + '\'' + ", vastTag='" + vastTag + '\'' + ", videoUrl='" + (selectedMediaFile == null ? "null" : selectedMediaFile.getVideoUrl()) + '\'' + ", isWapperType=" + wrapperType + ", ad=" + loader + ", vastAdTagUrl='" + vastAdTagUrl + '\'' + ", wapperFrequency=" + wrapperFrequency + ", reportEventUrls=" + reportEventUrls + '}';
  }

  /**
   * A non-static inner class: each instance is created through a VastAd instance and keeps a
   * reference to it.
   */
  public final class CompanionAds implements Serializable
  {
    private static final long serialVersionUID = -580978257827271542L;
    private int adWidth;
    private int adHeight;
    private String adId;
    private List<String> staticResources;
    private List<String> htmlResources;
    private Map<VastErrorReporter.TrackingEvent, List<String>> companionReportUrls;

    public CompanionAds()
    {
    }

    public final int getAdWidth()
    {
      return adWidth;
    }

    public final int getAdHeight()
    {
      return adHeight;
    }

    public final String getAdId()
    {
      return adId;
    }

    public final List<String> getStaticResources()
    {
      return staticResources;
    }

    public final List<String> getHtmlResources()
    {
      return htmlResources;
    }

    public final Map<VastErrorReporter.TrackingEvent, List<String>> getCompanionReportUrls()
    {
      // Created on first use, like getReportEventUrls; callers fill the returned map in place.
      if (companionReportUrls == null)
        companionReportUrls = new HashMap();
      return companionReportUrls;
    }

    public final void setAdWidth(int adWidth)
    {
      this.adWidth = adWidth;
    }

    public final void setAdHeight(int adHeight)
    {
      this.adHeight = adHeight;
    }

    public final void setAdId(String adId)
    {
      this.adId = adId;
    }

    public final void setStaticResources(List<String> list)
    {
      staticResources = list;
    }

    public final void setHtmlResources(List<String> list)
    {
      htmlResources = list;
    }

    @Override
    public final String toString()
    {
      return "CompanionAds{adWidth=" + adWidth + ", adHeight=" + adHeight + ", adId=" + adId + ", staticResourceList=" + staticResources + ", htmlResourceList=" + htmlResources + ", companionReportUrls=" + companionReportUrls + '}';
    }
  }

  public static final class LinearTracking
    implements Serializable
  {
    private static final long serialVersionUID = -5809782578272718887L;
    private String trackingUrl;
    private String event;
    /**
     * Kept as the raw string; it is not parsed here.
     */
    private String offset;
    /**
     * A one-way flag set by markTriggered; nothing in this class clears it.
     */
    private boolean triggered;

    public LinearTracking()
    {
    }

    public final String getOffset()
    {
      return offset;
    }

    public final String getTrackingUrl()
    {
      return trackingUrl;
    }

    public final void setEvent(String event)
    {
      this.event = event;
    }

    public final void setOffset(String offset)
    {
      this.offset = offset;
    }

    public final void setTrackingUrl(String trackingUrl)
    {
      this.trackingUrl = trackingUrl;
    }

    public final boolean isTriggered()
    {
      return triggered;
    }

    public final void markTriggered()
    {
      triggered = true;
    }

    @Override
    public final String toString()
    {
      return "LinearTracking{event='" + event + '\'' + ", offset='" + offset + '\'' + ", trackingUrl='" + trackingUrl + '\'' + '}';
    }
  }

  public static final class MediaFile implements Serializable
  {
    private static final long serialVersionUID = -5809782578272711995L;
    private int videoWidth;
    private int videoHeight;
    private int bitrate;
    private String id;
    private String delivery;
    private boolean scalable;
    private boolean maintainAspectRatio;
    private String videoUrl;
    private String videoType;
    /**
     * Matched exactly by findMediaFileByType against vp8 and mp4.
     */
    private String encode;
    private boolean landscape;
    /**
     * Set by markValidated and read through isMediaSelectable; nothing in this class clears it.
     */
    private boolean validated;

    public MediaFile()
    {
    }

    public final boolean isValidated()
    {
      return validated;
    }

    public final void markValidated()
    {
      validated = true;
    }

    public final int getVideoWidth()
    {
      return videoWidth;
    }

    public final int getVideoHeight()
    {
      return videoHeight;
    }

    public final String getVideoUrl()
    {
      return videoUrl;
    }

    public final void setDelivery(String delivery)
    {
      this.delivery = delivery;
    }

    public final void setVideoWidth(int videoWidth)
    {
      this.videoWidth = videoWidth;
    }

    public final void setVideoHeight(int videoHeight)
    {
      this.videoHeight = videoHeight;
    }

    public final void setBitrate(int bitrate)
    {
      this.bitrate = bitrate;
    }

    public final void setId(String id)
    {
      this.id = id;
    }

    public final void setScalable(boolean scalable)
    {
      this.scalable = scalable;
    }

    public final void setMaintainAspectRatio(boolean maintainAspectRatio)
    {
      this.maintainAspectRatio = maintainAspectRatio;
    }

    public final void setVideoUrl(String videoUrl)
    {
      this.videoUrl = videoUrl;
    }

    public final void setVideoType(String videoType)
    {
      this.videoType = videoType;
    }

    public final void setEncode(String encode)
    {
      this.encode = encode;
    }

    public final void setLandscape(boolean landscape)
    {
      this.landscape = landscape;
    }

    @Override
    public final String toString()
    {
      return "MediaFile{videoWidth=" + videoWidth + ", videoHeight=" + videoHeight + ", bitrate=" + bitrate + ", id='" + id + '\'' + ", delivery='" + delivery + '\'' + ", scalable=" + scalable + ", maintainAspectRatio=" + maintainAspectRatio + ", videoUrl='" + videoUrl + '\'' + ", videoType='" + videoType + '\'' + ", encode='" + encode + '\'' + ", isLandscape='" + landscape + '\'' + '}';
    }
  }
}
