/*
 * Singleton BaseRequest2 that sends to the SDK's report host with POST in both regions. Its
 * parameter map layers the shared common parameters, then the caller's key-value parameters, then
 * one JSONArray per named list of JsonSource objects.
 */
package com.cmcm.onews.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.onews.sdk.ONewsSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PackRequest extends BaseRequest2 {
    private static final HttpMethod DOMESTIC_METHOD = HttpMethod.POST;
    private static final HttpMethod OVERSEAS_METHOD = HttpMethod.POST;

    public static final String PACK_KEY = "upack";
    public static final String DATA_KEY = "data";

    /**
     * The private constructor leaves getInstance as the only way to obtain the object.
     */
    private PackRequest(){}

    @Override
    protected String resolveBaseUrl(@NonNull RequestRegion mode) {
        // The region is ignored; the report host from ONewsSdk is used for both.
        return ONewsSdk.INSTANCE.getReportHost();
    }

    @Override
    protected HttpMethod resolveHttpMethod(@NonNull RequestRegion mode) {
        HttpMethod result;
        switch (mode){
            case DOMESTIC: result = DOMESTIC_METHOD; break;
            case OVERSEAS: result = OVERSEAS_METHOD; break;
            default: throw new IllegalArgumentException("Unknow Mode!");
        }
        return result;
    }

    @Override
    protected Map<String, Object> buildParamsFor(@NonNull RequestRegion mode,
                                                 @NonNull Context context,
                                                 Map<String, Object> params,
                                                 Map<String, List<JsonSource>> arrays) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Common parameters go in first, so a caller key with the same name wins; for example, a
        // caller's "net" replaces the common "net".
        map.putAll(getCommonParams(context));
        if(params != null)
            map.putAll(params);
        if(arrays != null) {
            for(Map.Entry<String, List<JsonSource>> entry : arrays.entrySet()){
                JSONArray array = new JSONArray();
                // Null sources are skipped; a list with no non-null sources still yields an empty
                // JSONArray under its key.
                for(JsonSource source : entry.getValue()){
                    if(source != null)
                        array.put(source.toJson());
                }
                map.put(entry.getKey(), array);
            }
        }
        return map;
    }

    public static PackRequest getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance, so one instance exists
     * without locking.
     */
    private static class InstanceHolder{
        private static final PackRequest INSTANCE = new PackRequest();
    }

}
