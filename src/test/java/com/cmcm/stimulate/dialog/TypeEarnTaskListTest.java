package com.cmcm.stimulate.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.common.BaseBusinessModel;
import com.cmcm.stimulate.dialog.model.TypeEarnCoinDialogTaskModel;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.RewardEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TypeEarnTaskListTest {

    /** The coin dialog's task list (/5/api/task/list) counts down what the user has left today. */
    @Test
    public void taskListShowsTimesLeft() throws Exception {
        RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(0);
        account.creditsToday("3");
        account.creditsToday.put("3", 5);
        AtomicReference<TypeEarnCoinDialogTaskBean> result = new AtomicReference<>();
        TypeEarnCoinDialogTaskModel model = new TypeEarnCoinDialogTaskModel();
        model.setCallback(new BaseBusinessModel.RequestInterface<TypeEarnCoinDialogTaskBean>() {
            @Override
            public void onSuccess(TypeEarnCoinDialogTaskBean bean) {
                result.set(bean);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        model.requestTaskInfo(RuntimeEnvironment.getApplication());
        RewardsTestSupport.await(() -> result.get() != null);
        TypeEarnCoinDialogTaskBean.Task video = null;
        for (TypeEarnCoinDialogTaskBean.Task t : result.get().list) {
            if ("3".equals(t.id)) {
                video = t;
            }
        }
        assertEquals("15", video.residual_times);
    }
}
