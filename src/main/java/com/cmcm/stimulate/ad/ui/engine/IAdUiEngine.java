/*
 * Contract for running a non-null ad UI task; AdUiEngine dispatches the task by its name.
 */
package com.cmcm.stimulate.ad.ui.engine;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.ad.ui.task.IAdUiTask;

public interface IAdUiEngine {
    void exec(@NonNull IAdUiTask task);
}
