// generated-skeleton
package com.us.ad.downloader.receiver;

public class InstallBroadcastReceiver {
}
