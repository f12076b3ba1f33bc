/*
 * Keeps one current ONewsScenario and a weak link to the NewsLoadTask last bound to it, so callers
 * can ask whether a task is still the active one. initScenario sets the scenario only while none
 * is held, bind with useMine switches it, and bind without useMine only attaches tasks to the
 * scenario already held.
 */
package com.cm.olympic.feed;

import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.model.ONewsScenario;

import java.lang.ref.WeakReference;

public class ScenarioHolder {
    private static ScenarioHolder instance;

    private WeakReference<NewsLoadTask> listenerRef;
    private ONewsScenario scenario;
    
    public static ScenarioHolder getInstance(){
        if(instance == null){
            instance = new ScenarioHolder();
        }
        return instance;
    }

    public boolean isBoundTo(NewsLoadTask task){
        boolean result = false;
        if(listenerRef != null){
            NewsLoadTask loadTask = listenerRef.get();
            result = loadTask != null && (task == loadTask);
        }
        
        return result;
    }
    
    public void initScenario(ONewsScenario scenario){
        if(this.scenario == null){
            this.scenario = scenario;
        }
    }
    public void bind(ONewsScenario scenario, NewsLoadTask task, LoadRequest request, boolean useMine){
        if(scenario != null){
            // Switching scenarios drops the old task link, so isBoundTo then answers false for the
            // earlier task.
            if(useMine && (this.scenario == null || scenario != this.scenario)){
                this.scenario = scenario;
                if(listenerRef != null){
                    listenerRef.clear();
                }
            }
            
            // Identity check: with useMine false and a different or absent held scenario, the task
            // gets no request and stays unbound.
            if(scenario == this.scenario){
                task.setRequests(new LoadRequest[]{request});
                listenerRef = new WeakReference<NewsLoadTask>(task);
            }
        }
    }
}
