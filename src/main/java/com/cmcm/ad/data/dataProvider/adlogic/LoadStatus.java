/*
 * Integer codes for a load state: none, loading and failed.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

public class LoadStatus {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FAILED = 2;
}
