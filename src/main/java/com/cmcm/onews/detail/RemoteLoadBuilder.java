/*
 * Collects the input fields for a related remote load through chained setters.
 * RelatedLoadScenario's constructor reads them directly, since they are package-private, and
 * copies each one into its request builder. Fields left unset stay null and are passed on as null.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;

/***
 * 相关Load远程加载参数输入
 */
public class RemoteLoadBuilder {
    String source;
    String target;
    String pairFirst;
    String pairSecond;
    String subject;
    String titleKey;
    String header;

    public RemoteLoadBuilder(ONewsScenario scenario) {
        // header starts as the SDK city id for the scenario; setHeader overwrites it.
        header = ONewsSdk.INSTANCE.getCityId(scenario);
    }

    public RemoteLoadBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public RemoteLoadBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    public RemoteLoadBuilder setPair(String first, String second) {
        pairFirst = first;
        pairSecond = second;
        return this;
    }

    public RemoteLoadBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public RemoteLoadBuilder setTitleKey(String titleKey) {
        this.titleKey = titleKey;
        return this;
    }

    public RemoteLoadBuilder setHeader(String header) {
        this.header = header;
        return this;
    }
}
