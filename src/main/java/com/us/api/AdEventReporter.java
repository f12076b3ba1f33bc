/*
 * Defines the contract for reporting ad events. The constant keys name entries in the
 * String-to-String property map. All but one of the report methods take an AdEvent plus that map,
 * while reportError also carries an action and an int error code.
 */
package com.us.api;

import com.us.api.AdConstants.AdEvent;

import java.util.Map;

public interface AdEventReporter {

    /**
     * Keys for entries in the property maps passed to the report methods; fields of an interface
     * are implicitly public static final, so the final modifier adds nothing.
     */
    final String KEY_AD_INDEX = "ad_index";
    final String KEY_ERROR_MESSAGE = "error_message";
    final String KEY_ERROR_CODE = "errorcode";
    final String KEY_XML_CACHED = "xml_cached";
    final String KEY_VIDEO_CACHED = "video_cached";
    final String KEY_VIDEO_URL = "video_url";
    final String KEY_SMALL_VIEW = "small_view";
    final String KEY_FROM_VAST_VIEW = "from_vast_view";
    final String KEY_POS_ID = "posid";
    final String KEY_LOAD_TIME = "loadTime";
    final String KEY_VIDEO_LENGTH = "video_length";
    final String KEY_AD_TYPE_NAME = "adTypeName";
    final String KEY_AD_LOAD_TIMES = "ad_load_times";
    final String KEY_VAST_WRAPPER_NUM = "vast_wrapper_num";
    final String KEY_IS_PRELOAD = "is_preload";



    public void reportAdType(AdEvent record, Map<String,String> properties);
    public void reportErrorCode(AdEvent record,Map<String,String> properties);
    public void reportErrorMessage(AdEvent record,Map<String,String> properties);
    public void reportXmlCached(AdEvent record,Map<String,String> properties);
    public void reportVideoCached(AdEvent record,Map<String,String> properties);
    public void reportVideoUrl(AdEvent record,Map<String,String> properties);
    public void reportSmallView(AdEvent record,Map<String,String> properties);
    public void reportVideoLength(AdEvent record,Map<String,String> properties);
    public void reportVastWrapper(AdEvent record,Map<String,String> properties);

    public void reportLoadTime(AdEvent record,Map<String,String> properties);
    public void reportLoadStart(AdEvent record,Map<String,String> properties);
    public void reportLoadSuccess(AdEvent record,Map<String,String> properties);
    /**
     * Takes the action and the error code as separate int arguments in addition to the property
     * map.
     */
    public void reportError(AdEvent record,int action,int errorCode, Map<String,String>properties);
    /**
     * Unlike the other methods, this takes the placement id and raw byte codes instead of an
     * AdEvent and property map.
     */
    public void reportEvent(String posId,byte action,byte event,String arg,int errorCode,byte adType);
    


}
