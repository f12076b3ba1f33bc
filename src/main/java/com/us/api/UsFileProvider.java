package com.us.api;

import android.support.v4.content.FileProvider;

/**
 * Subclasses the support-library FileProvider unchanged, giving this package its own provider
 * class.
 */
public class UsFileProvider extends FileProvider {
}
