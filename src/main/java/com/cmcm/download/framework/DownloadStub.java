/*
 * Declares an empty public class with no fields or methods.
 */
package com.cmcm.download.framework;

public class DownloadStub {
}
