package com.cmcm.ad.widget;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Gives the layout inflater for ad views; the class loader is the one the view classes came from.
 */
public class ClassLoaderInflater {

    public static LayoutInflater getInflater(Context context, ClassLoader classLoader) {
        return LayoutInflater.from(context);
    }
}
