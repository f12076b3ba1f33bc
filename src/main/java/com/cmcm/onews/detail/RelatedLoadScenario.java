/*
 * Extends LoadRemoteItem with a second act-type RequestParams, builder, that carries the
 * related-search fields. getLoader attaches builder, under the key "act", to the loader made by
 * the chosen init method. The fields come either from a RemoteLoadBuilder, copied once in the
 * constructor, or from a related id plus the SDK's city id for the scenario. getLoader uses the
 * parent's loader without a null check, so an init method must run before it.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.RequestParams;
import com.cmcm.onews.sdk.ONewsSdk;

/**
 * 相关加载场景参数构建器
 */
public class RelatedLoadScenario extends LoadRemoteItem {
    /***
     * 相关检索参数构建生成器
     */
    private RequestParams builder = null;

    /***
     * @param scenario 场景
     * @param obj 组装参数
     */
    public RelatedLoadScenario(ONewsScenario scenario, RemoteLoadBuilder obj) {
        super(scenario);
        // builder must exist before the setters below run, because each of them writes into it.
        builder = RequestParams.createAct();
        setSource(obj.source);
        setTarget(obj.target);
        setPair(obj.pairFirst, obj.pairSecond);
        setSubject(obj.subject);
        setTitleKey(obj.titleKey);
        setHeader(obj.header);
    }

    /***
     * 简单加载
     * @param scenario 场景
     * @param relatedId 参考id
     */
    public RelatedLoadScenario(ONewsScenario scenario, String relatedId) {
        super(scenario);
        builder = RequestParams.createAct();
        setRelatedId(relatedId);
        // The header field defaults to the SDK city id for the scenario, as RemoteLoadBuilder's
        // does.
        setHeader(ONewsSdk.INSTANCE.getCityId(scenario));
    }

    /***
     * 相关检索参数的源场景
     */
    RelatedLoadScenario setSource(String source) {
        builder.setLac(source);
        return this;
    }

    /***
     * 目标场景
     */
    RelatedLoadScenario setTarget(String target) {
        builder.setCell(target);
        return this;
    }

    /***
     * 源场景 + 目标场景
     */
    RelatedLoadScenario setPair(String first, String second) {
        builder.setLonLat(first, second);
        return this;
    }

    RelatedLoadScenario setSubject(String content) {
        builder.setMac(content);
        return this;
    }

    /***
     * 相关检索的标题key
     */
    RelatedLoadScenario setTitleKey(String content) {
        builder.setSdkCity(content);
        return this;
    }

    RelatedLoadScenario setHeader(String content) {
        builder.setServerCity(content);
        return this;
    }

    /***
     * 用来进行相关检索的id
     */
    public RelatedLoadScenario setRelatedId(String content) {
        builder.setUserCity(content);
        return this;
    }

    @Override public RequestParams getLoader() {
        RequestParams params = super.getLoader();
        // params is the parent's loader object itself, so setPair acts on that shared request, not
        // on a copy.
        params.setPair(builder,"act");
        return params;
    }
}
