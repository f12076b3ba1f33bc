package com.cmcm.ad.data.dataProvider.collection;

import java.util.ArrayList;

/**
 * A list of package names or name prefixes.
 */
public class PackageList<T> extends ArrayList<T> {
}
