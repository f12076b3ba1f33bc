/*
 * Plain holder for one activity, its page name, visibility and saved state bundle.
 */
package com.cm.base.infoc;

import android.app.Activity;
import android.os.Bundle;

/**
 * 每个Activity的信息
 */

public class InfocActivityInfo {

	public Activity activity = null;

	public String pageName = null;

	public boolean visible = false;

	public Bundle savedState = null;

}
