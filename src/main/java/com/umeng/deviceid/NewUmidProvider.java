/*
 * Supplies the "newumid" domain's value from the "umid" config entry read through CoreFacade, with
 * null returned when the entry is absent.
 */
package com.umeng.deviceid;

import android.content.Context;

import com.umeng.core.CoreFacade;

public class NewUmidProvider extends IdProvider{
    
    private static final String NAME = "newumid";
    private Context context;

    public NewUmidProvider(Context ctx) {
        super(NAME);
        this.context = ctx;
    }

    @Override
    public String fetch() {
        return CoreFacade.getConfig(context, "umid", null);
    }

}
