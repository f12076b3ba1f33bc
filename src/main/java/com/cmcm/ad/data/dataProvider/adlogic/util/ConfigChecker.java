/*
 * Reports whether the SDK's app info says the app is online.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import com.cmcm.ad.AdServiceLocator;

public class ConfigChecker {

	public static boolean isEnabled() {
		return AdServiceLocator.getSdk().getAppInfo().isOnline();
	}
}
