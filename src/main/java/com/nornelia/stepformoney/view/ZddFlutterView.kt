/*
 * Subclasses FlutterView so that checkInputConnectionProxy answers false for a null view and
 * defers every other view to the parent class.
 */
package com.nornelia.stepformoney.view

import android.content.Context
import android.view.View
import io.flutter.view.FlutterView

class ZddFlutterView : FlutterView {
    constructor(context: Context?) : super(context)

    override fun checkInputConnectionProxy(view: View?): Boolean {
        if (view == null) {
            return false
        }
        return super.checkInputConnectionProxy(view)
    }
}
