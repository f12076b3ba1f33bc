/*
 * Fetches up to ten related news items for the related scenario of a given scenario's category,
 * and reports only whether any arrived through RelatedNewsCallback. The load runs through
 * NewsLoadTask, whose onItemLoaded override chooses onSuccess or onEmpty.
 */
package com.cmcm.onews.related;

import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.detail.RelatedLoadBySceneScenario;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

public class RelatedNewsLoader {

    public interface RelatedNewsCallback {
        void onSuccess();
        void onEmpty();
    }

    public static void loadRelatedNews(ONews news, ONewsScenario scenario, final RelatedNewsCallback callback) {
        RelatedLoadBySceneScenario related = new RelatedLoadBySceneScenario(ONewsScenario.getRelatedScenario(scenario.getCategory()));
        NewsLoadTask task = new NewsLoadTask() {

            @Override
            protected void onItemLoaded(LoadRequest task, LoadResult result) {
                super.onItemLoaded(task, result);
                // A null result, a null list and an empty list all count as empty.
                if (result != null && result.getNewsList() != null && !result.getNewsList().isEmpty()) {
                    List<ONews> list = result.getNewsList();
                    // limit becomes min(size, 10); for example, a list of 4 gives 4.
                    int limit = 10;
                    if(list.size() <= limit){
                        limit = list.size();
                    }
                    if(list.size() > limit){
                        list.subList(0, limit);
                    }
                    // Both callback calls are skipped when no callback was supplied.
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    if (callback != null)
                        callback.onEmpty();
                }
            }
        };
        LoadRequest request = related.loadRelatedWithCount("lnWqKlwjWpGh6KXGdg_e_w", scenario.getCategory(), 10);
        task.execute(request);
    }

}
