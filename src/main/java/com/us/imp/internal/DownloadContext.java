// generated-skeleton
package com.us.imp.internal;

public class DownloadContext {
}
