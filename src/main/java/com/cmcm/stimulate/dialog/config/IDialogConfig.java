/*
 * Defines what every dialog configuration exposes: a context, an origin code, a typed callback,
 * and a kind plus a variant drawn from the constant sets below.
 */
package com.cmcm.stimulate.dialog.config;

import android.content.Context;

import com.cmcm.stimulate.dialog.listener.IDialogCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDialogConfig<T extends IDialogCallback> {
    Context getContext();

    int getFrom();

    T getCallback();

    @Type
    int getType();

    @Version
    int getVersion();

    /**
     * Kept in class files but not at runtime. Both error configs report ERROR here and are told
     * apart only by Version.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface Type {
        int NONE = 0;
        int EARN_COIN = 1;
        int FORTUNE = 2;
        int LOGIN = 3;
        int ERROR = 4;
    }

    @Retention(RetentionPolicy.CLASS)
    @interface Version {
        int NONE = 0;
        int ERROR_WITH_AD = 1;
        int ERROR_WITH_TASK_ENTRANCE = 2;
    }

}
