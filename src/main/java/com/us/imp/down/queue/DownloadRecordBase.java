/*
 * Serializable marker type for queued download records, with no members.
 */
package com.us.imp.down.queue;

import java.io.Serializable;

public interface DownloadRecordBase extends Serializable {

}
