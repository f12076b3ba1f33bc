package com.xiaomi.account.openauth;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AuthorizeActivityTest {
    @Test
    public void showsTheAuthorizePageWithAProgressBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizeActivity.class);
        intent.putExtra("url", "https://account.example/oauth2/authorize?client_id=1");
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof WebView);
        assertTrue(root.getChildAt(1) instanceof ProgressBar);
        activity.updateProgress(40);
        assertTrue(((ProgressBar) root.getChildAt(1)).getProgress() == 40);
    }

    @Test
    public void closesWithoutAUrl() {
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        activity.updateProgress(10); // no progress bar was built: must not throw
    }
}
