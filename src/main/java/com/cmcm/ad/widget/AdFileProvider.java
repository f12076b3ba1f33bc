/*
 * Subclasses FileProvider without changes, so it can be declared under its own class name.
 */
package com.cmcm.ad.widget;

import android.support.v4.content.FileProvider;

public class AdFileProvider extends FileProvider {
}
