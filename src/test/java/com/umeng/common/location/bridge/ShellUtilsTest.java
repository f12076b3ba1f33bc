package com.umeng.common.location.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ShellUtilsTest {
    @Test
    public void execReturnsAnOutputLargerThanThePipeBuffer() throws Exception {
        final String[] result = new String[1];
        // about 590 KB of lines, far more than a pipe holds
        Thread run = new Thread(() -> result[0] = ShellUtils.exec("seq", "1", "100000"));
        run.start();
        run.join(30000);
        boolean hung = run.isAlive();
        run.interrupt();
        assertFalse(hung);
        assertEquals(588895, result[0].length());
        assertEquals("100000\n", result[0].substring(result[0].length() - 7));
    }
}
