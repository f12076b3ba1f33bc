/*
 * Helpers around a reward-video ad and game launch. clearTTRewardActivity uses reflection on
 * private Application, LoadedApk and ActivityThread fields to reach the process's activity
 * records. It finishes any activity whose local class name matches the reward-video activity.
 * checkTTPermission either starts the H5 game directly or goes through FakeTTDelegateActivity,
 * which starts the game from its callback.
 */
package com.cmcm.cmgame.ad.tt

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.cmcm.cmgame.activity.H5GameActivity
import com.cmcm.cmgame.gamedata.GameInfo
import com.cmcm.cmgame.util.PermissionUtil
import java.lang.reflect.Field

object TTAdUtils {

    // 通过反射遍历 ActivityThread 中的 Activity，关闭头条激励视频页
    @JvmStatic
    fun clearTTRewardActivity(application: Application) {
        // Each reflection step depends on hidden framework field names. Any missing field or
        // access error lands in the catch and leaves all activities running.
        try {
            val mLoadedApk: Field = Application::class.java.getDeclaredField("mLoadedApk")
            mLoadedApk.isAccessible = true
            val loadApkObj = mLoadedApk.get(application)

            val mActivityThread: Field = loadApkObj.javaClass.getDeclaredField("mActivityThread")
            mActivityThread.isAccessible = true
            val activityThreadObj = mActivityThread.get(loadApkObj)

            val mActivities: Field = activityThreadObj.javaClass.getDeclaredField("mActivities")
            mActivities.isAccessible = true
            val activitiesObj = mActivities.get(activityThreadObj)

            if (activitiesObj is Map<*, *>) {
                // Each map value is an activity record whose activity field holds the live
                // Activity; the keys are ignored.
                for ((_, activityValue) in activitiesObj) {
                    val activity: Field = activityValue!!.javaClass.getDeclaredField("activity")
                    activity.isAccessible = true
                    val activityObj = activity.get(activityValue)
                    val kActivity: Activity = activityObj as Activity
                    Log.d("TTReward", "activity name = ${kActivity.packageName},${kActivity.localClassName}")
                    // localClassName strips the app's package prefix from the class name, so this
                    // full name matches only when the activity class is not under the app's own
                    // package.
                    if ("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity" == kActivity.localClassName) {
                        kActivity.finish()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun checkTTPermission(context: Context, gameInfo: GameInfo) {
        // When lacksPhonePermission returns false, the game starts only after
        // FakeTTDelegateActivity calls onResult; otherwise it starts at once.
        if (!PermissionUtil.lacksPhonePermission()) {
            FakeTTDelegateActivity.launch(
                context,
                object : FakeTTDelegateActivity.PermissionCallback {
                    override fun onResult() {
                        H5GameActivity.startGame(context, gameInfo)
                    }
                }
            )
        } else {
            H5GameActivity.startGame(context, gameInfo)
        }
    }
}
