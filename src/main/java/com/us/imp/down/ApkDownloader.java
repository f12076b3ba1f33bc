// generated-skeleton
package com.us.imp.down;

public class ApkDownloader {
}
