/*
 * Builds a news entry whose scenario and operator are fixed when it is constructed. The base
 * scenario becomes the default, which getScenario returns whenever the explicit scenario is null.
 */
package com.cm.olympic.newsentry;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.stats.event.ReferItem;

public class ScenarioNewsEntry extends NewsEntry {
    public static ScenarioNewsEntry createScenarioEntry(ONews news, ONewsScenario baseScenario, ONewsScenario scenario, ReferItem operator) {
        ScenarioNewsEntry entry = new ScenarioNewsEntry(baseScenario, scenario, operator);
        bindNews(news, entry);
        return entry;
    }

    public ScenarioNewsEntry(ONewsScenario baseScenario, ONewsScenario scenario, ReferItem operator) {
        super(baseScenario);
        super.setOperator(operator);
        super.setScenario(scenario);
    }

}
