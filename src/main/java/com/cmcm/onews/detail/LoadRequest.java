package com.cmcm.onews.detail;

import com.cmcm.onews.listener.CallbackItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * Base of every request handled by NewsLoadTask. mode defaults to TYPE_CACHE. reset picks
 * replacing over inserting when a remote result is persisted.
 */
public abstract class LoadRequest extends CallbackItem {

    /**
     * 加载缓存
     */
    public final static int TYPE_CACHE = 0x01;
    /**
     * 服务端加载
     */
    public final static int TYPE_REMOTE = 0x02;
    /**
     * 服务端刷新
     */
    public final static int TYPE_REFRESH = 0x03;

    public int mode = TYPE_CACHE;


    /** Whether a remote result is stored (ahead of the cached list) once it arrives. */
    boolean insertAhead = false;

    private boolean reset = false;

    public LoadRequest(ONewsScenario scenario) {
        super(scenario);
    }

    public boolean isAutoLoad() {
        return insertAhead;
    }

    /** The scenario this request loads, for the tasks' log dumps. */
    protected String describeScenario() {
        return String.valueOf(scenario);
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }
}
