/*
 * Holds one parsed video ad and exposes it through AdItem. Many interface methods here return
 * fields that differently named setters fill, so callers must pair getters and setters by the
 * code, not by their names. Nested types carry companion ads, media file renditions and linear
 * tracking entries. Media selection prefers a vp8 file on supported devices, then an mp4 file, and
 * otherwise scores the rest against the screen's aspect ratio and density-independent area;
 * getButtonText caches the choice. Tracking URL maps are created on first access.
 */
package com.cmcm.ad.data.vast;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.cmcm.ad.data.vast.VastTracker.VastEvent;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.item.AdItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoAdInfo implements AdItem, Serializable {

  public static final long ONE_HOUR_MS = 3600000L;
  public static final String CODEC_VP8 = "vp8";
  public static final String CODEC_MP4 = "mp4";
  private static final long serialVersionUID = -5809782578272977796L;
  /**
   * Build.MODEL values for which vp8 is never tried and isRestricted returns true.
   */
  private static final String[] UNSUPPORTED_MODELS = {"X907"};
  /**
   * Weights used in computeMediaScore: each unit of absolute log mismatch counts 70 for aspect
   * ratio and 30 for area.
   */
  private static final double ASPECT_WEIGHT = 70;
  private static final double AREA_WEIGHT = 30;

  /**
   * This is an inner class, so each instance holds its enclosing VideoAdInfo, is built through an
   * outer instance, and drags that instance along when serialized.
   */
  public class CompanionAd implements Serializable {
    private static final long serialVersionUID = -580978257827271544L;

    /**
     * findCompanionAd only selects companions with this resource type; the default 0 never
     * matches.
     */
    public final static int RESOURCE_TYPE_STATIC = 1;

    private int adWidth;
    private int adHeight;
    private List<String> staticResourceList;
    private Map<VastEvent, List<String>> companionReportUrls;
    private int resourceType;

    public int getAdWidth() {
      return adWidth;
    }

    public int getAdHeight() {
      return adHeight;
    }

    public List<String> getStaticResourceList() {
      return staticResourceList;
    }

    /**
     * Created on first access and kept, so entries added through the returned map persist.
     */
    public Map<VastEvent, List<String>> getCompanionReportUrls() {
      if (this.companionReportUrls == null) {
        this.companionReportUrls = new HashMap<VastEvent, List<String>>();
      }
      return this.companionReportUrls;
    }

    public void setAdWidth(int adWidth) {
      this.adWidth = adWidth;
    }

    public void setAdHeight(int adHeight) {
      this.adHeight = adHeight;
    }

    public void setStaticResourceList(List<String> staticResourceList) {
      this.staticResourceList = staticResourceList;
    }

    @Override
    public String toString() {
      return "CompanionAds{" + "adWidth=" + adWidth + ", adHeight=" + adHeight
          + ", staticResourceList=" + staticResourceList + ", companionReportUrls="
          + companionReportUrls + '}';
    }

    public int getResourceType() {
      return resourceType;
    }

    public void setResourceType(int resourceType) {
      this.resourceType = resourceType;
    }
  }

  /**
   * One rendition of the video. findMediaFileByType matches its encode field against vp8 or mp4
   * case-sensitively.
   */
  public static class MediaFile implements Serializable {
    private static final long serialVersionUID = -5809782578272711997L;

    private int videoWidth;
    private int videoHeight;
    private int bitrate;
    private String mediaId;
    private String delivery;
    private boolean scalable;
    private boolean maintainAspectRatio;
    private String videoUrl;
    private String videoType;
    private String encode;

    public String getDelivery() {
      return delivery;
    }

    public int getVideoWidth() {
      return videoWidth;
    }

    public int getBitrate() {
      return bitrate;
    }

    public String getMediaId() {
      return mediaId;
    }

    public boolean isScalable() {
      return scalable;
    }

    public boolean isMaintainAspectRatio() {
      return maintainAspectRatio;
    }

    public String getVideoUrl() {
      return videoUrl;
    }

    public String getVideoType() {
      return videoType;
    }

    public void setDelivery(String delivery) {
      this.delivery = delivery;
    }

    public void setVideoWidth(int videoWidth) {
      this.videoWidth = videoWidth;
    }

    public void setScalable(boolean scalable) {
      this.scalable = scalable;
    }

    public void setVideoHeight(int videoHeight) {
      this.videoHeight = videoHeight;
    }

    public void setBitrate(int bitrate) {
      this.bitrate = bitrate;
    }

    public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
    }

    public void setMediaId(String mediaId) {
      this.mediaId = mediaId;
    }

    public void setMaintainAspectRatio(boolean maintainAspectRatio) {
      this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setVideoType(String videoType) {
      this.videoType = videoType;
    }

    public String getEncode() {
      return encode;
    }

    public void setEncode(String encode) {
      this.encode = encode;
    }

    public int getVideoHeight() {
      return videoHeight;
    }

    @Override
    public String toString() {
      return "MediaFile{" + "videoWidth=" + videoWidth + ", videoHeight=" + videoHeight
          + ", bitrate=" + bitrate + ", id='" + mediaId + '\'' + ", delivery='" + delivery + '\''
          + ", scalable=" + scalable + ", maintainAspectRatio=" + maintainAspectRatio
          + ", videoUrl='" + videoUrl + '\'' + ", videoType='" + videoType + '\'' + ", encode='"
          + encode + '\'' + '}';
    }
  }

  /**
   * Keeps offset and event as raw strings. toString leaves out repeatable.
   */
  public static class LinearTracking implements Serializable {
    private static final long serialVersionUID = -5809782578272718887L;
    private String offset;
    private boolean repeatable;
    private String event;
    private String trackingUrl;

    public String getEvent() {
      return event;
    }

    public String getOffset() {
      return offset;
    }

    public String getTrackingUrl() {
      return trackingUrl;
    }

    public void setEvent(String event) {
      this.event = event;
    }

    public void setOffset(String offset) {
      this.offset = offset;
    }

    public void setTrackingUrl(String url) {
      this.trackingUrl = url;
    }

    public boolean isRepeatable() {
      return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
      this.repeatable = repeatable;
    }

    @Override
    public String toString() {
      return "LinearTracking{" +
          "event='" + event + '\'' +
          ", offset='" + offset + '\'' +
          ", trackingUrl='" + trackingUrl + '\'' +
          '}';
    }
  }

  private String adId;
  /**
   * 点击按钮title.
   */
  private String ctaText = "查看详情";
  /**
   * Read by isEnabled and written by setClickable, not setClickable2.
   */
  private boolean enabled = false;
  private String adSource;
  private String description;
  private int minBitrate;
  private int priority;
  private int maxWidth;
  private boolean endCardEnabled;
  private boolean scalable = false;
  private boolean maintainAspectRatio = false;
  private boolean fullscreen = false;
  private boolean interactive = false;
  private String apiFramework;
  private boolean clickable = false;
  private boolean autoPlay = true;
  private boolean replayable = false;
  private boolean muteOnStart = false;
  private boolean muted;
  private String vastTag;
  private String clickTrackingUrl;
  private boolean skippable;
  /**
   * Stays 0.0 until setScalingFactor gets parseable text.
   */
  private double scalingFactor = 0.0;
  private String defaultUrl;
  private String adUrl;
  private int duration;
  private String landingUrl;
  private String skipOffset;
  /**
   * Built during field initialization, before any setter runs, so the tracker sees this ad while
   * its fields still hold defaults.
   */
  private VastTracker trackingEvents = new VastTracker(this);
  private List<MediaFile> mediaFiles;
  private List<CompanionAd> companionAds;
  /**
   * Filled only by getButtonText; chooseMediaFile returns its pick without storing it.
   */
  private MediaFile selectedMediaFile;
  private CompanionAd selectedCompanionAd;
  private Map<VastEvent, List<String>> trackingUrls;
  private Map<VastEvent, List<LinearTracking>> linearTrackings;
  /**
   * Set by computeScreenMetrics just before scoring; both stay 0 when the context is null.
   */
  private double screenAspectRatio;
  private int screenArea;

  /**
   * Unparseable text keeps the previous value. Null makes Double.valueOf throw
   * NullPointerException, which this catch also absorbs.
   */
  public void setScalingFactor(String ratingsStr) {
    try {
      scalingFactor = Double.valueOf(ratingsStr);
    } catch (Exception e) {
      // do nothing
    }
  }

  public void setVastTag(String vasttag) {
    this.vastTag = vasttag;
  }

  /**
   * Integer.valueOf takes only whole numbers, so "3.0" or null leaves priority unchanged. getSize
   * reads the value back.
   */
  public void setPriority(String adSort) {
    try {
      priority = Integer.valueOf(adSort);
    } catch (Exception e) {
      // do nothing
    }
  }

  public void setDefaultUrl(String defaultUrl) {
    this.defaultUrl = defaultUrl;
  }

  /**
   * This pair reads and writes clickable. setClickable writes enabled instead.
   */
  public void setClickable2(boolean clickable) {
    this.clickable = clickable;
  }

  public boolean isClickable2() {
    return this.clickable;
  }

  public VastTracker getTrackingEvents() {
    return trackingEvents;
  }

  /**
   * Returns the selected companion ad; if none is selected yet, selects the last one with a
   * static resource.
   *
   * @return the selected companion ad, or null
   */
  public CompanionAd findCompanionAd() {
    // A null result is not cached, so with no static companion every call scans again. A found
    // companion stays selected even if setCompanionAds later replaces the list.
    if (selectedCompanionAd != null) {
      return selectedCompanionAd;
    }
    if (companionAds == null || companionAds.size() == 0) {
      return selectedCompanionAd;
    }

    for (int i = 0; i < companionAds.size(); i++) {
      CompanionAd companionAd = companionAds.get(i);
      // The loop does not break, so the last static companion wins. Types [1, 0, 1] select index
      // 2.
      if (companionAd != null && companionAd.getResourceType() ==
          CompanionAd.RESOURCE_TYPE_STATIC) {
        selectedCompanionAd = companionAd;
      }
    }

    return selectedCompanionAd;
  }

  public Map<VastEvent, List<String>> getTrackingUrls() {
    if (trackingUrls == null) {
      // Kept after first creation so that additions through the returned map persist;
      // getLinearTrackings works the same way.
      trackingUrls = new HashMap<VastEvent, List<String>>();
    }
    return trackingUrls;
  }

  public Map<VastEvent, List<LinearTracking>> getLinearTrackings() {
    if (linearTrackings == null) {
      linearTrackings = new HashMap<VastEvent, List<LinearTracking>>();
    }
    return linearTrackings;
  }

  @Override
  public String getAdId() {
    return adId;
  }

  /**
   * Returns what setAdSource stored.
   */
  @Override
  public String getDownloadUrl() {
    return adSource;
  }

  /**
   * Returns what setApiFramework stored.
   */
  @Override
  public String getPackageName() {
    return apiFramework;
  }

  @Override
  public String getCreativeId() {
    // Returns the call-to-action text, which keeps its default unless setCtaText receives
    // non-empty text.
    return ctaText;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setClickable(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * getCount and getPriority return what setPosition and setIndex stored, kept in minBitrate and
   * maxWidth.
   */
  @Override
  public int getCount() {
    return minBitrate;
  }

  @Override
  public void setPosition(int position) {
    minBitrate = position;
  }

  @Override
  public int getPriority() {
    return maxWidth;
  }

  @Override
  public void setIndex(int index) {
    maxWidth = index;
  }

  @Override
  public boolean isClickable() {
    // isClickable and setAutoPlay share endCardEnabled. isDeclareVisible and setDeclareVisible
    // share autoPlay, which starts true.
    return endCardEnabled;
  }

  @Override
  public void setAutoPlay(boolean autoPlay) {
    endCardEnabled = autoPlay;
  }

  @Override
  public boolean isDeclareVisible() {
    return autoPlay;
  }

  @Override
  public void setDeclareVisible(boolean declareVisible) {
    this.autoPlay = declareVisible;
  }

  @Override
  public String getIconUrl() {
    // setDescription writes adUrl, so description is filled only below. It caches the first static
    // image of the selected companion: with no description and images [u1, u2], the first call
    // stores u1 and later calls return it at once.
    if (!TextUtils.isEmpty(description)) {
      return description;
    }
    if (companionAds == null || companionAds.size() == 0) {
      return null;
    }
    CompanionAd companionAd = findCompanionAd();
    if (companionAd == null) {
      return description;
    }
    List<String> staticUrls = companionAd.getStaticResourceList();
    if (staticUrls != null && staticUrls.size() != 0) {
      description = staticUrls.get(0);
      return description;
    }

    return null;
  }

  @Override
  public String getLandingUrl() {
    return null;
  }

  @Override
  public String getDescription() {
    // Returns adUrl, the field setDescription writes; getVendor returns the same field.
    return adUrl;
  }

  public List<CompanionAd> getCompanionAds() {
    return companionAds;
  }

  public List<MediaFile> getMediaFiles() {
    return mediaFiles;
  }

  @Override
  public String getSubtitle() {
    // getSubtitle returns clickTrackingUrl, isLoaded returns skippable, getTitle returns
    // skipOffset and getAdTypeCode returns duration.
    return clickTrackingUrl;
  }

  @Override
  public boolean isLoaded() {
    return skippable;
  }

  @Override
  public NativeAd getAdInfo() {
    // Returns null, and setAdInfo discards its argument, so no NativeAd is attached.
    return null;
  }

  @Override
  public String getTitle() {
    return skipOffset;
  }

  @Override
  public int getAdTypeCode() {
    return duration;
  }

  @Override
  public void setAdInfo(NativeAd nativeAd) {
  }

  public void setAdId2(String adId) {
    this.adId = adId;
  }

  public void setAdSource(String adSource) {
    this.adSource = adSource;
  }

  public void setApiFramework(String apiFramework) {
    this.apiFramework = apiFramework;
  }

  public void setCtaText(String ctaText) {
    if (!TextUtils.isEmpty(ctaText)) {
      this.ctaText = ctaText;
    } else {
      this.ctaText = "查看详情";
    }
  }

  public void setDescription(String description) {
    this.adUrl = description;
  }

  public void setMediaFiles(List<MediaFile> mediaFiles) {
    this.mediaFiles = mediaFiles;
  }

  public void setCompanionAds(List<CompanionAd> companionAds) {
    this.companionAds = companionAds;
  }

  public void setClickTrackingUrl(String clickTrackingUrl) {
    this.clickTrackingUrl = clickTrackingUrl;
  }

  public void setSkippable(boolean skippable) {
    this.skippable = skippable;
  }

  public void setSkipOffset(String skipOffset) {
    this.skipOffset = skipOffset;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  @Override
  public boolean isCached() {
    // True once at least one media file has been set; it does not check whether anything was
    // downloaded.
    return mediaFiles != null && !mediaFiles.isEmpty();
  }

  @Override
  public String getImageUrl() {
    // getImageUrl and setAdId share landingUrl. The adId field that getAdId reads is set by
    // setAdId2.
    return landingUrl;
  }

  @Override
  public void setAdId(String adId) {
    this.landingUrl = adId;
  }

  @Override
  public String getButtonText(Context context) {
    // Chooses once and caches the file. When no file fits, chooseMediaFile runs again on every
    // call.
    if (selectedMediaFile == null) {
      selectedMediaFile = chooseMediaFile(context);
    }
    return selectedMediaFile == null ? null : selectedMediaFile.getVideoUrl();
  }

  @Override
  public boolean isInstalled() {
    // Each AdItem flag from here to isAutoPlay reads the field of the setter beside it:
    // isInstalled scalable, isTesting maintainAspectRatio, isVisible fullscreen, isExpired
    // interactive, isReady replayable, isAutoPlay muteOnStart.
    return scalable;
  }

  public void setScalable(boolean scalable) {
    this.scalable = scalable;
  }

  @Override
  public boolean isTesting() {
    return maintainAspectRatio;
  }

  public void setMaintainAspectRatio(boolean maintainAspectRatio) {
    this.maintainAspectRatio = maintainAspectRatio;
  }

  @Override
  public boolean isVisible() {
    return fullscreen;
  }

  public void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
  }

  @Override
  public boolean isExpired() {
    return interactive;
  }

  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }

  public void setReplayable(boolean replayable) {
    this.replayable = replayable;
  }

  @Override
  public boolean isReady() {
    return replayable;
  }

  public void setMuteOnStart(boolean muteOnStart) {
    this.muteOnStart = muteOnStart;
  }

  @Override
  public boolean isAutoPlay() {
    return muteOnStart;
  }

  private boolean isSupportedModel() {
    if (UNSUPPORTED_MODELS != null && UNSUPPORTED_MODELS.length > 0) {
      for (String unsupportedModel : UNSUPPORTED_MODELS) {
        // Exact, case-sensitive comparison with each listed model.
        if (Build.MODEL.equals(unsupportedModel)) {
          return false;
        }
      }
    }
    return true;
  }

  public MediaFile chooseMediaFile(Context context) {
    // Only getButtonText stores a choice, so direct calls before that pick again each time.
    if (selectedMediaFile != null) {
      return selectedMediaFile;
    }

    List<MediaFile> mediaFileList = getMediaFiles();
    if (mediaFileList == null || mediaFileList.isEmpty()) {
      return null;
    }

    // vp8 is tried only on API 10 and up and on models not listed; the first file whose encode is
    // vp8 is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && isSupportedModel()) {
      MediaFile mediaFile = findMediaFileByType(mediaFileList, CODEC_VP8);
      if (mediaFile != null) {
        return mediaFile;
      }
    }

    // With no vp8 pick, the first mp4 file is used. Size scoring runs only when neither codec
    // appears.
    MediaFile mediaFile = findMediaFileByType(mediaFileList, CODEC_MP4);
    if (mediaFile != null) {
      return mediaFile;
    }

    // choose by screen size
    double minScore = Double.POSITIVE_INFINITY;

    // With a null context both metrics stay 0, every score becomes infinite, and no file is picked
    // by size.
    computeScreenMetrics(context);

    // Choose the one with most similar screen aspect ratio and area
    Iterator<MediaFile> iterator = mediaFileList.iterator();
    while (iterator.hasNext()) {
      MediaFile media = iterator.next();
      if (TextUtils.isEmpty(media.getVideoUrl())) {
        // Removes the entry from the list this ad holds, so the removal is permanent and requires
        // a mutable list. Files with a non-positive width or height stay in the list but are never
        // picked.
        iterator.remove();
        continue;
      }

      int videoWidth = media.getVideoWidth();
      int videoHeight = media.getVideoHeight();
      if (videoWidth > 0 && videoHeight > 0) {
        double score = computeMediaScore(videoWidth, videoHeight);
        // Strict less-than keeps the earlier file when scores tie.
        if (score < minScore) {
          minScore = score;
          mediaFile = media;
        }
      }
    }

    return mediaFile;
  }

  private MediaFile findMediaFileByType(List<MediaFile> mediaFileList, String codec) {
    if (mediaFileList == null || mediaFileList.isEmpty() || TextUtils.isEmpty(codec)) {
      return null;
    }

    for (MediaFile mediaFile : mediaFileList) {
      if (codec.equals(mediaFile.getEncode())) {
        return mediaFile;
      }
    }

    return null;
  }

  private void computeScreenMetrics(Context context) {
    if (context == null) {
      return;
    }

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    int screenWidth = display.getWidth();
    int screenHeight = display.getHeight();
    float density = context.getResources().getDisplayMetrics().density;
    // A zero or negative density is replaced by 1 so that the area division stays finite.
    if (density <= 0) {
      density = 1;
    }

    // Taking the longer side as width makes portrait and landscape give the same ratio. For
    // example, 1080x1920 px at density 3 gives a ratio of 1.778 and an area of 640*360 = 230400 dp
    // squared.
    int width = Math.max(screenWidth, screenHeight);
    int height = Math.min(screenWidth, screenHeight);

    screenAspectRatio = width * 1.0 / height;
    // The cast truncates any fractional dp area.
    screenArea = (int) ((width / density) * (height / density));
  }

  private double computeMediaScore(int videoWidth, int videoHeight) {
    // Video sides are not reoriented, so a portrait 360x640 file scores about 80.5 on aspect alone
    // against a 1.778 screen.
    double aspectRatio = videoWidth * 1.0 / videoHeight;

    double areaWeight = ((double) (videoWidth * videoHeight)) / screenArea;
    double aspectWeight = (aspectRatio / screenAspectRatio);

    // Absolute logs make a file twice as large and one half as large score alike, and a perfect
    // match scores 0. Against ratio 1.778 and area 230400, 640x360 scores 0, while 1280x720 has
    // area weight 4 and scores 30*ln 4, about 41.6.
    double score = ASPECT_WEIGHT * Math.abs(Math.log(aspectWeight)) +
        AREA_WEIGHT * Math.abs(Math.log(areaWeight));

    return score;
  }

  @Override
  public boolean isRewarded() {
    // isRewarded and setRewarded share muted with isMuted and setMuted.
    return muted;
  }

  @Override
  public void setRewarded(boolean rewarded) {
    muted = rewarded;
  }

  @Override
  public String getVendor() {
    // Same field as getDescription.
    return adUrl;
  }

  @Override
  public String getPublisher() {
    // Returns what setDefaultUrl stored.
    return defaultUrl;
  }

  @Override
  public int getSize() {
    return priority;
  }

  @Override
  public Object invoke(Object... objects) {
    // Returns null and ignores its arguments.
    return null;
  }

  @Override
  public String getCategory() {
    // Returns vastTag, the same field getRatingCount reads.
    return vastTag;
  }

  @Override
  public double getRating() {
    // Same value as getScalingFactor.
    return scalingFactor;
  }

  // Playback state of the video, kept on the ad so a re-shown view resumes where it stopped.
  private int currentPosition;
  /**
   * These playback fields are unchecked and separate from duration, which getAdTypeCode returns.
   */
  private int totalDuration;
  private boolean finished;

  /** The value setPosition stores. */
  public int getAdPosition() {
    return minBitrate;
  }

  /** The value setIndex stores. */
  public int getTrackingIndex() {
    return maxWidth;
  }

  public int getAdType() {
    // Returns the duration that setDuration stored.
    return getAdTypeCode();
  }

  /** The companion ad's static images, or null without a companion. */
  public List<String> getImageList() {
    // Goes through findCompanionAd, so calling this may select and cache a companion.
    CompanionAd companion = findCompanionAd();
    return companion == null ? null : companion.getStaticResourceList();
  }

  public String getCoverImageUrl() {
    List<String> images = getImageList();
    // With no companion images, the getIconUrl fallback can only return the cached description
    // text, or else null or empty.
    return images != null && !images.isEmpty() ? images.get(0) : getIconUrl();
  }

  public double getScalingFactor() {
    return scalingFactor;
  }

  /** The rating count text that setVastTag stores. */
  public String getRatingCount() {
    return vastTag;
  }

  public String getCtaText() {
    return ctaText;
  }

  public String getApiFramework() {
    return apiFramework;
  }

  public String getDescriptionText() {
    return description;
  }

  /** URL of the media file chosen for this device. */
  public String getVideoUrl(Context context) {
    // Shares the cache of getButtonText, so the first successful call fixes the URL for this ad.
    return getButtonText(context);
  }

  /** The asset URI the tracking URLs get for {ASSETURI}; "" when no media file fits. */
  public String getAssetUri(Context context) {
    String url = getVideoUrl(context);
    return url == null ? "" : url;
  }

  /** Devices the player does not support get no progress trackers. */
  public boolean isRestricted() {
    // True exactly when Build.MODEL appears in UNSUPPORTED_MODELS.
    return !isSupportedModel();
  }

  public boolean isMuted() {
    return muted;
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  public void setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;
  }

  public int getTotalDuration() {
    return totalDuration;
  }

  public void setTotalDuration(int totalDuration) {
    this.totalDuration = totalDuration;
  }

  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }
}
