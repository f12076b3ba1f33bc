package com.cmcm.ad.data.dataProvider.adlogic.util;

import com.cmcm.ad.utils.Commons;

/**
 * Whether the app runs in its default distribution channel (not one of the special channels).
 */
public class ChannelUtils {

    public static boolean isDefaultChannel() {
        return !Commons.isSpecialChannel();
    }
}
