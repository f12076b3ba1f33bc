/*
 * Builds request parameters for loading related content under a scenario. Each of the three
 * LoadRemoteItem init methods is overridden: it runs the parent's setup, then points the same
 * loader at the SDK's eurocup home path with relatedKey as the content id. The inherited
 * buildRefreshRequest, buildNewerRequest and buildOlderRequest dispatch to these overrides too.
 * setRelatedKey must come before an init call, because the key is copied into the loader only at
 * build time.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.RequestParams;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;

/**
 * 加载相关属性的场景
 */
public class LoadRelatedScenario extends LoadRemoteItem {
    @Override public LoadRemoteItem initUpdate() {
        return buildUpdate();
    }

    @Override public LoadRemoteItem initNew() {
        return buildNew();
    }

    @Override public LoadRemoteItem initMore() {
        return buildMore();
    }

    String relatedKey = "";

    public LoadRelatedScenario(ONewsScenario obj) {
        super(obj);
        // Until an init method runs, getLoader returns this cell request, which has only ctype and
        // scenario set; the first init call replaces it.
        loader = RequestParams.createCell();
        loader.setCtype(obj.getSupportedCType());
        loader.setScenario(obj.getStringValue());
    }

    @Override public RequestParams getLoader() {
        SdkLogger.log("[LOAD_RELATED] : " + loader);
        return loader;
    }

    public LoadRelatedScenario setRelatedKey(String relatedKey) {
        this.relatedKey = relatedKey;
        return this;
    }

    @Deprecated
    public LoadRelatedScenario setUrl(String url) {
        loader.setUrl(url);
        return this;
    }

    /***
     * pull to refresh操作
     */
    public LoadRelatedScenario buildUpdate() {
        // The super call is required here, because initUpdate() on this would dispatch back to the
        // override and recurse without end.
        super.initUpdate();
        loader.setBasePath(ONewsSdk.INSTANCE.getEurocupHomePath());
        loader.setContentId(relatedKey);
        loader.setCtype(scenario.getSupportedCType());
        loader.setScenario(scenario.getStringValue());
        return this;
    }

    /***
     * 下拉更多
     */
    public LoadRelatedScenario buildMore() {
        // The parent's initMore leaves insertAhead as it was, so a more-load keeps the value set
        // by buildOlderRequest or by an earlier update.
        super.initMore();
        loader.setBasePath(ONewsSdk.INSTANCE.getEurocupHomePath());
        loader.setContentId(relatedKey);
        loader.setCtype(scenario.getSupportedCType());
        loader.setScenario(scenario.getStringValue());
        return this;
    }

    /***
     * 第一次加载
     */
    public LoadRelatedScenario buildNew() {
        super.initNew();
        loader.setBasePath(ONewsSdk.INSTANCE.getEurocupHomePath());
        loader.setContentId(relatedKey);
        loader.setCtype(scenario.getSupportedCType());
        loader.setScenario(scenario.getStringValue());
        return this;
    }
}
