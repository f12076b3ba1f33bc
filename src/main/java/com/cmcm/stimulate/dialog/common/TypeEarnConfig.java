/*
 * Fetches the task list from the server and keeps the tasks the dialogs may show. refreshConfig
 * runs TypeEarnCoinDialogTaskModel's request. On success it stores the bean, filters it against
 * the comma-separated id list from TypeEarnCubeManager into canShowTasks, and then passes the bean
 * on. getTaskBean returns that filtered list, or null before the first successful refresh.
 * checkTaskIsNull puts a single placeholder entry in place of an empty list.
 */
package com.cmcm.stimulate.dialog.common;

import android.support.annotation.NonNull;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.model.TypeEarnCoinDialogTaskModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型夺币配置接口
 */
public class TypeEarnConfig {

    /**
     * The last successful response; it is replaced on each success and left unchanged on error.
     */
    private TypeEarnCoinDialogTaskBean mTaskBean;

    public void refreshConfig(final TypeEarnDialogManager.ConfigCallback callback){
        TypeEarnCoinDialogTaskModel model = new TypeEarnCoinDialogTaskModel();
        model.setCallback(new BaseBusinessModel.RequestInterface<TypeEarnCoinDialogTaskBean>() {
            @Override
            public void onSuccess(TypeEarnCoinDialogTaskBean typeEarnCoinDialogTaskBean) {
                mTaskBean = typeEarnCoinDialogTaskBean;
                //宫格的配置
                String showTask = TypeEarnCubeManager.getTypeEarnShowTask();
                // For example, "35,36" gives ["35","36"]; the ids are not trimmed, so "35, 36"
                // yields " 36", which does not match id "36".
                String[] taskArr = showTask.split(",");
                // The filtered list is written into the same object that callback.onReqSuc
                // receives.
                mTaskBean.canShowTasks = matchCanShowTasks(mTaskBean,taskArr);
                if(callback!=null){
                    callback.onReqSuc(typeEarnCoinDialogTaskBean);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if(callback!=null){
                    callback.onReqError(code,msg);
                }
            }
        });
        model.requestTaskInfo(AdSdkImpl.getInstance().getAppContext());
    }

    /**
     * 根据开关配置获取真正能显示的任务
     * 比如9,35,36,37  这四个任务已经开启
     * 但是 我现在开关只是打开了35 和 36. 那么真正能显示出来的就只有35和36
     * 剩余次数为0的任务不显示
     */
    private List<TypeEarnCoinDialogTaskBean.Task> matchCanShowTasks(@NonNull TypeEarnCoinDialogTaskBean bean, String[] taskIds){
        List<TypeEarnCoinDialogTaskBean.Task> canShowTasks = new ArrayList<TypeEarnCoinDialogTaskBean.Task>();
        int showTaskCount = 0;
        if(bean.list!=null&&bean.list.size()>0){
            for(TypeEarnCoinDialogTaskBean.Task task : bean.list){
                for (String id : taskIds){
                    // Tasks keep the server list order, not the config order; a task is skipped
                    // only when residual_times is exactly "0", so a null count still passes. For
                    // example, list 9,35,36,37 with config "36,35" yields 35 and then 36.
                    if( id.equals(task.id) && !"0".equals(task.residual_times)){ //这里匹配
                        TypeEarnCoinDialogTaskBean rebuildTaskBean = new TypeEarnCoinDialogTaskBean();
                        // The new outer bean exists only to create the inner Task; the copy is a
                        // separate object from the entry in bean.list.
                        TypeEarnCoinDialogTaskBean.Task subTask = rebuildTaskBean.new Task();
                        subTask.id = task.id;
                        subTask.title = task.title;
                        subTask.link = task.link;
                        subTask.button_title = task.button_title;
                        subTask.icon = task.icon;
                        subTask.residual_times = task.residual_times;
                        canShowTasks.add(subTask);
                        showTaskCount ++;
                        // Returning at two caps canShowTasks at two entries, even if more ids
                        // match.
                        if(showTaskCount==2){
                            return canShowTasks;
                        }
                    }
                }
            }
        }
        return canShowTasks;
    }

    /**
     * 获得前端要显示的任务
     * @return
     */
    public List<TypeEarnCoinDialogTaskBean.Task> getTaskBean(){
        // Null until a refresh has succeeded.
        return mTaskBean == null?null:mTaskBean.canShowTasks;
    }

    /**
     * 没有可显示的任务时，返回只含一个"更多赚钱任务"入口的列表
     */
    public List<TypeEarnCoinDialogTaskBean.Task> checkTaskIsNull(List<TypeEarnCoinDialogTaskBean.Task> tasks,int funType){
        // A funType of 0 forces the placeholder even when there are tasks; the caller's list is
        // not modified, and a new list is returned instead. The placeholder id "-1" makes
        // TypeEarnDialogManager choose show type 3, and because it matches no task id, a click on
        // it goes to onMoreTaskClick.
        if(tasks==null||tasks.size()==0||funType==0){
            tasks = new ArrayList<TypeEarnCoinDialogTaskBean.Task>();
            TypeEarnCoinDialogTaskBean taskBean = new TypeEarnCoinDialogTaskBean();
            TypeEarnCoinDialogTaskBean.Task task = taskBean.new Task();
            task.id = "-1";
            task.title = "更多赚钱任务";
            task.button_title = "去赚钱";
            tasks.add(task);
        }
        return tasks;
    }
}
