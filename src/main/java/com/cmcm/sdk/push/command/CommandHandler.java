/*
 * Callback that acts on a string content within a given context.
 */
package com.cmcm.sdk.push.command;

import android.content.Context;

public interface CommandHandler {
    public void handle(Context context, String content);
}
