package com.telbenex.keyboard.commonutils;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;
import com.telbenex.keyboard.commonutils.dialog.ProgressDialog2;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.telbenex.keyboard.commonutils.thread.PriorityTask;
import com.telbenex.keyboard.commonutils.thread.ThreadPriority;
import com.telbenex.keyboard.view.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestStart.boot();
    }

    @Test
    public void appPreferencesKeepAFlag() {
        AppPreferences.getInstance().setFirstLaunch(false);

        assertFalse(AppPreferences.getInstance().isFirstLaunch());
    }

    @Test
    public void higherPriorityRunsFirstThenCreationOrder() {
        PriorityTask<Void> normal1 = new PriorityTask<>(() -> { });
        PriorityTask<Void> low = new PriorityTask<>(() -> { }, ThreadPriority.PRIORITY_LOW);
        PriorityTask<Void> normal2 = new PriorityTask<>(() -> { });
        PriorityTask<Void> high = new PriorityTask<>(() -> { }, ThreadPriority.PRIORITY_HIGH);
        PriorityBlockingQueue<PriorityTask<Void>> queue = new PriorityBlockingQueue<>();
        queue.add(normal2);
        queue.add(low);
        queue.add(normal1);
        queue.add(high);

        assertSame(high, queue.poll());
        assertSame(low, queue.poll());
        assertSame(normal1, queue.poll());
        assertSame(normal2, queue.poll());
    }

    @Test
    public void threadUtilTypeZeroIsTheUiThread() throws Exception {
        final AtomicReference<Looper> ran = new AtomicReference<>();
        ThreadUtil.post(0, () -> ran.set(Looper.myLooper()));
        TestStart.await(() -> ran.get() != null);
        assertSame(Looper.getMainLooper(), ran.get());
    }

    @Test
    public void progressDialogShowsItsTipsAtAQuarterOfTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog2 dialog = new ProgressDialog2(activity, null);
        dialog.setTips("saving");
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("saving", ((TextView) dialog.findViewById(R.id.tips_name)).getText().toString());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 4,
                dialog.getWindow().getAttributes().width);
    }

    @Test
    public void toastUsesTheHostContext() {
        ToastUtils.showToastText("hello", Toast.LENGTH_SHORT);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void highlightMissingFromTheTextLeavesItPlain() {
        TextView view = new TextView(app);
        DisplayUtils2.setHighlightedText(view, "走路赚金币", "红包", 0xffff0000);
        assertEquals("走路赚金币", view.getText().toString());
    }
}
