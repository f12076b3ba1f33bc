// generated-skeleton
package com.us.api;

public class DownloadListener2 {
}
