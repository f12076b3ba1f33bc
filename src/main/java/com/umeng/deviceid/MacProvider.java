/*
 * Supplies the "mac" domain's value from PermissionChecker. An exception is printed when debug is
 * on, is always reported through ErrorReporter, and produces a null result instead of propagating.
 */
package com.umeng.deviceid;

import android.content.Context;

import com.umeng.common.location.trace.ErrorReporter;
import com.umeng.a.common.SdkConfig;
import com.umeng.logging.PermissionChecker;

public class MacProvider extends IdProvider{
    
    private static final String NAME = "mac";
    private Context context;

    public MacProvider(Context ctx) {
        super(NAME);
        this.context = ctx;
    }

    @Override
    public String fetch() {
        String id = null;
        try {
            id =PermissionChecker.getMac(this.context);
        } catch (Exception e) {
            if (SdkConfig.debug) {
                e.printStackTrace();
            }
            ErrorReporter.report(this.context, e);
        }
        return id;
    }

}
