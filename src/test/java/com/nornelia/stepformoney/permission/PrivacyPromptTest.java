package com.nornelia.stepformoney.permission;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.MainActivity;
import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PrivacyPromptTest {

    /** Launches MainActivity and waits the 1.5 s before it asks; returns its privacy prompt. */
    private static PrivacyReminderDialog prompt(MainActivity[] main) {
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PrivacyReminderDialog && dialog.isShowing()) {
                return (PrivacyReminderDialog) dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void onFirstOpenWithoutPermissionsNextAsksForThemAndTheTermsOpenInTheAppsWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity[] main = new MainActivity[1];
        PrivacyReminderDialog dialog = prompt(main);
        assertNotNull(dialog);
        assertEquals("欢迎使用走多多", text(dialog, R.id.guide_reminder_dialog_title));
        // the window sizes to its content: wide enough for the text, no wider than the screen
        int width = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getWidth();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertTrue(width + " px", width > 240 * screen.density && width <= screen.widthPixels);

        dialog.findViewById(R.id.tv_guiddialog_fwtk).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals("https://api.walkapp.example/h5/walk/h5_public/rule.html", terms.getStringExtra("finance_navigate_url"));
        assertEquals(WrapperWebviewActivity.class.getName(),
                app.getPackageManager().resolveActivity(terms, 0).activityInfo.name);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.guide_reminder_dialog_next_step).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(main[0]).getLastRequestedPermission();
        List<String> permissions = Arrays.asList(asked.requestedPermissions);
        assertTrue(permissions.toString(), permissions.containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        assertFalse(PreferenceStore.isFirstOpenApp(app));
    }

    @Test
    public void withAllPermissionsGrantedTheWelcomeClosesIntoTheSavingsCheck() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        PrivacyReminderDialog dialog = prompt(new MainActivity[1]);
        assertEquals("欢迎来到走多多，在这里你可以记录步数，获取健康资讯以及金币奖励",
                text(dialog, R.id.guide_reminder_dialog_content));
        dialog.findViewById(R.id.guide_reminder_dialog_next_step).performClick();
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.nornelia.stepformoney.task".equals(intent.getAction())
                    && "checkSaveMoneyDialog".equals(intent.getStringExtra("from"));
        }
        assertTrue(sent);
        assertFalse(PreferenceStore.isFirstOpenApp(app));
    }
}
