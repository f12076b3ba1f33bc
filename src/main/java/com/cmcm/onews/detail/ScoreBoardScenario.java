/*
 * Carries one detail request for a scenario as a CallbackItem. It gathers the content ids to
 * fetch: from a single news through setNews, from a list through addNews, or from stored items
 * through setLocalNews. Alongside these it holds position, score type and the offline, async and
 * skipUpdate switches. contentIds only grows and is never deduplicated, so adding the same news
 * twice lists its id twice.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.listener.CallbackItem;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

public class ScoreBoardScenario extends CallbackItem {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DONE = 2;

    /***
     * 相关的contentid
     */
    private List<String> contentIds;
    private boolean enabled;
    private int state = STATE_IDLE;
    private int position;
    private ONews news;

    boolean flagged = false;
    String scoreType = "SCORE_BOARD"; // 默认是打分版

    public ScoreBoardScenario(ONewsScenario scenario) {
        super(scenario);
        // getContentIds returns this very list, so callers share it and can change it.
        this.contentIds = new ArrayList<String>();
        // enabled starts false; setEnabled is the only way to turn it on.
        this.enabled = false;
    }

    public List<String> getContentIds() {
        return contentIds;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDone() {
        return state == STATE_DONE;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public ScoreBoardScenario setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * news must be non-null, because its content id is read at once.
     */
    public void setNews(ONews news) {
        this.news = news;
        addContentId(news.contentid());
    }

    public ONews getNews() {
        return news;
    }

    private void addContentId(String contentid) {
        contentIds.add(contentid);
    }

    /**
     * Ids are appended in list order; a null list throws, which setLocalNews avoids by checking
     * first.
     */
    public void addNews(List<ONews> mAllList) {
        for (ONews item : mAllList) {
            addContentId(item.contentid());
        }
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    /** Offline prefetch: fills the bodies of stored items that still lack one. */
    private boolean offline;
    /** The detail is also posted to listeners (NewsBodyEvent). */
    private boolean async;
    /** Offline prefetch without telling listeners. */
    private boolean skipUpdate;
    /** How many stored items without a body an offline prefetch takes. */
    private int seq;

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isSkipUpdate() {
        return skipUpdate;
    }

    public void setSkipUpdate(boolean skipUpdate) {
        this.skipUpdate = skipUpdate;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /** The stored items an offline prefetch fills: their ids become this request's ids. */
    public void setLocalNews(List<ONews> localNews) {
        // A null list adds nothing; otherwise the ids are appended after any already collected.
        if (localNews != null) {
            addNews(localNews);
        }
    }
}
