/*
 * Shows an alert that lists the permissions the user denied. It offers to open settings through a
 * listener that holds the callback, or to cancel through a shared listener.
 */
package com.nornelia.stepformoney.utils

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import com.anlia.photofactory.b.a_2

internal object PermissionDeniedDialog : a_2.a_3 {
    override fun do__2(
        context: Context,
        deniedPermissions: List<String>,
    callback: a_2.b_2,
    ) {
        val permissionNames = com.anlia.photofactory.a.a_2.do__6(context, deniedPermissions)
        val permissionText =
            TextUtils.join("权限\n", permissionNames) //each permission will put into new line

        val builder = AlertDialog.Builder(context)
        builder.setTitle("权限说明")
        builder.setMessage("您禁止了以下权限的动态申请：\n\n${permissionText}权限\n\n是否去应用权限管理中手动授权呢？")
        builder.setPositiveButton("去授权", PermissionSettingsClickListener(callback))
        builder.setNegativeButton("取消", CancelClickListener)
        builder.show()
    }
}
