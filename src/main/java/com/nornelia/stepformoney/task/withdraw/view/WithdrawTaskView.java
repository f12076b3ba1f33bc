/*
 * Operations a withdraw-task screen implements so callers can open its task page, show a task
 * list, a toast, an empty state or loading.
 */
package com.nornelia.stepformoney.task.withdraw.view;

import android.content.Context;

import com.nornelia.stepformoney.task.withdraw.bean.TaskItemBean;

import java.util.List;

public interface WithdrawTaskView {

    void openTaskPage(Context context);

    void showTaskList(List<TaskItemBean> beanList, int splashTaskType);

    void showToast(String toastMsg);

    void showEmptyState();

    void showLoading();
}
