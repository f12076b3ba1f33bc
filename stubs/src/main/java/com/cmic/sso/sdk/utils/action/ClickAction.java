// Stand-in for the China Mobile one-key login SDK's host-registered button action.
package com.cmic.sso.sdk.utils.action;

import android.content.Context;

public interface ClickAction {
    void execute(Context context);
}
