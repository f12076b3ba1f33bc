/*
 * Binds an item to its news entry and scenario, both fixed at construction; NewsItem reads them
 * for content and reports.
 */
package com.cmcm.onews.ui.item;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

public abstract class ScenarioNewsItem extends NewsItemBase {

    private final ONews news;
    private final ONewsScenario scenario;

    public ScenarioNewsItem(ONews news, ONewsScenario scenario) {
        this.news = news;
        this.scenario = scenario;
    }

    public ONews getNews() {
        return news;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

}
