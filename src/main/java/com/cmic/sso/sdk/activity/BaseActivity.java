/*
 * Base activity whose lifecycle overrides only defer to Activity, plus a helper that attaches each
 * click action from the shared ActionRegistry to the view in the current layout whose id name
 * equals the action's key; it must run after setContentView so the views can be found.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cmic.sso.sdk.utils.action.ActionRegistry;
import com.cmic.sso.sdk.utils.action.ClickAction;
import com.cmic.sso.sdk.utils.ResourceUtils;

import java.util.HashMap;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*绑定按钮点击事件*/
    protected void bindActionButtons(final Context context) {
        // Every key is resolved as a view id name; any exception while resolving or binding one
        // key is caught, so the loop moves on and the remaining keys still get bound.
        final HashMap<String, ClickAction> actions = ActionRegistry.getInstance().getActions();
        for (final String id : actions.keySet()) {
            try {
                findViewById(ResourceUtils.getId(this, id)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is looked up again when the click happens and runs with the
                        // application context of the context passed in.
                        ClickAction action = actions.get(id);
                        action.execute(context.getApplicationContext());
                    }
                });
            } catch (Exception e) {
                e.toString();
            }
        }
    }

}
