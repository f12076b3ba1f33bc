/*
 * Builds a content-type request for items related to one content id. The scenario it sends comes
 * from the related-scenario byte, not from the scenario this object was made with, although that
 * one's ctype is still used. loadRelated or loadRelatedWithCount must run before getLoader, which
 * otherwise returns null, and each call replaces the previous request.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.RequestParams;
import com.cmcm.onews.sdk.SdkLogger;

/**
 * 根据场景获取相关新闻
 */
public class RelatedLoadBySceneScenario extends LoadRequest {
    private static final int DEFAULT_COUNT = 10;
    RequestParams loader = null;

    public RelatedLoadBySceneScenario(ONewsScenario scenario) {
        super(scenario);
    }

    public RelatedLoadBySceneScenario loadRelated(String relatedContentId, byte relatedScenario) {
        loader = RequestParams.createContent();
        loader.setScenario(ONewsScenario.getRelatedScenario(relatedScenario).getStringValue());
        loader.setCount(DEFAULT_COUNT);
        loader.setCtype(scenario.getSupportedCType());
        loader.setContentId(relatedContentId);
        return this;
    }

    public RelatedLoadBySceneScenario loadRelatedWithCount(String relatedContentId, byte relatedScenario, int count) {
        // Zero or negative counts fall back to 10: for example, count -3 becomes 10 while 25 stays
        // 25.
        if (count <= 0) {
            count = DEFAULT_COUNT;
        }
        loader = RequestParams.createContent();
        loader.setScenario(ONewsScenario.getRelatedScenario(relatedScenario).getStringValue());
        loader.setCount(count);
        loader.setCtype(scenario.getSupportedCType());
        loader.setContentId(relatedContentId);
        return this;
    }

    public RequestParams getLoader() {
        SdkLogger.log("[LOAD_RELATED] : " + loader);
        return loader;
    }
}
