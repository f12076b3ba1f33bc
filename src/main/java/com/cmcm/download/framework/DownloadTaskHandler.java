/*
 * Handler that is asked whether it accepts a state before handling it.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

public interface DownloadTaskHandler {

    boolean accepts(DownloadState state);

    void handle(DownloadState state);

}
