/*
 * Callback that receives a DownloadProgress through stateChange; AdManager adds and removes these.
 */
package com.cmcm.ad.manager;

import com.cmcm.ad.manager.model.DownloadProgress;

public abstract interface StateListener {

	public abstract void stateChange(DownloadProgress dp);

}
