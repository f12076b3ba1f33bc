package com.nornelia.activevalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.activevalue.entity.ActiveValueEntity;
import com.nornelia.activevalue.entity.ActiveValueListEntity;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.RewardEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ActiveValueHelperTest {

    private static <T> T await(AtomicReference<T> ref) throws Exception {
        RewardsTestSupport.await(() -> ref.get() != null);
        return ref.get();
    }

    private static ActiveValueEntity score(Application app) throws Exception {
        AtomicReference<ActiveValueEntity> ref = new AtomicReference<>();
        ActiveValueHelper.requestScore(app, new ActiveValueHelper.ResultListener<ActiveValueEntity>() {
            @Override
            public void onSuccess(ActiveValueEntity data) {
                ref.set(data);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        return await(ref);
    }

    /** A reported task adds its active value to the score, and the task list counts it as done. */
    @Test
    public void reportTaskRaisesScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(0);
        assertEquals(0, score(app).getData().getStCoin());

        ActiveValueHelper.reportTask(app, "4");
        RewardsTestSupport.await(() -> account.activeValue == 20);
        ActiveValueEntity entity = score(app);
        assertEquals(20, entity.getData().getStCoin());
        assertEquals(RewardEndpoints.activeAddition(20), entity.getData().getAddition());

        AtomicReference<ActiveValueListEntity> list = new AtomicReference<>();
        ActiveValueHelper.requestClassify(app, new ActiveValueHelper.ResultListener<ActiveValueListEntity>() {
            @Override
            public void onSuccess(ActiveValueListEntity data) {
                list.set(data);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        ActiveValueListEntity.ActiveValueListData task = null;
        for (ActiveValueListEntity.ActiveValueListData d : await(list).list) {
            if ("4".equals(d.task_id)) {
                task = d;
            }
        }
        assertNotNull(task);
        assertEquals(1, task.max_times - task.residual_times);
    }

    /** A task done as often as it may be gives no more active value. */
    @Test
    public void exhaustedTaskAddsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(0);
        ActiveValueHelper.reportTask(app, "110");
        RewardsTestSupport.await(() -> account.activeValue == 5);
        int before = RewardsTestSupport.requestCount("/4/api/tab/active_value_report");
        ActiveValueHelper.reportTask(app, "110");
        RewardsTestSupport.await(() -> RewardsTestSupport.requestCount("/4/api/tab/active_value_report") > before);
        Thread.sleep(300);
        assertEquals(5, score(app).getData().getStCoin());
    }
}
