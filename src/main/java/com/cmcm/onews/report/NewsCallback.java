/*
 * Callback with a single method that receives an id, an ONews item and its ONewsScenario.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

public interface NewsCallback {

    void onNewsEvent(long id, ONews news, ONewsScenario scenario);
}
