package com.us.imp.down.db;

import com.us.imp.down.model.DownloadInfo;

public final class DownloadRequest {
	public int type;
	public Object data;
	/**
	 * Passed to DbTask.execute as the op code, not used to order the queue.
	 */
	public short priority;
	public DbTask task;
	public int groupId;
	
	public DownloadRequest(int type, Object data, short priority, DbTask task) {
		this.type = type;
		this.data = data;
		this.priority = priority;
		this.task = task;
		
		// requests for the same app share a group, so the queue keeps only the newest one
		if (this.task instanceof AppDownloadDao && type == 2 && data instanceof DownloadInfo) {
			// All other requests keep groupId 0, which enqueue never merges.
			DownloadInfo aInfo = (DownloadInfo)data;
			this.groupId = aInfo.appId;
		}
	}
	
}
