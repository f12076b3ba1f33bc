/*
 * Shared plumbing for the action reporters: each report builds an AdActionInfo from the config,
 * obtains a task builder for a TYPE_ code from buildTask, then hands both to executeAction, which
 * runs an AdActionTask in the background. The TYPE_ constants select the builder factory, so
 * subclasses and buildTask must agree on them.
 */
package com.cmcm.ad.report.action;

import com.cmcm.ad.common.util.async.BackgroundTask;
import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.report.action.task.AdActionInfo;
import com.cmcm.ad.report.action.task.AdActionTask;
import com.cmcm.ad.report.action.task.AdActionTask.AdActionTaskBuilder;

public class AdActionBase {

    /**
     * Takes the user agent from getTag, the tag from getLocale and the mode from getBannerWidth;
     * on AdItemParams these return the values stored by setUserAgent, setVersion and setPriority.
     * Priority is always forced to -1.
     */
    protected static AdActionInfo buildActionInfo(final AdConfig adConfig) {
        String userAgent = adConfig.getTag();
        String tag = adConfig.getLocale();
        int retryCount = adConfig.getRetryCount();

        int mode = adConfig.getBannerWidth();

        AdActionInfo info = new AdActionInfo(tag, retryCount, mode, userAgent);
        info.setPriority(-1);

        return info;
    }

    protected static void executeAction(AdActionInfo info, AdActionTaskBuilder builder) {
        final AdActionTask task = new AdActionTask();
        task.setup(info, builder);
        // Uses the discarding executor when it exists, otherwise the task's own execute().
        if (BackgroundTask.DISCARD_EXECUTOR != null) {
            task.executeOnExecutor(BackgroundTask.DISCARD_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * 通用的构建一个action任务的builder
     *
     * @param adConfig
     * @param typeStyle
     * @return
     */
    protected static AdActionTaskBuilder buildTask(AdConfig adConfig, int typeStyle) {
        adConfig.getTag();
        String version = adConfig.getChannel();
        int timeout = adConfig.getTimeout();
        AdActionTaskBuilder builder = null;
        // Only TYPE_5 and TYPE_6 use this flag.
        boolean isMiuiShopCard = isMiuiShopCard(adConfig);
        // TYPE_1 and TYPE_8 both map to forLoad; TYPE_5 and TYPE_6 pass the channel into the
        // factory instead of calling setChannel.
        switch (typeStyle) {
            case TYPE_1: {
                builder = AdActionTaskBuilder.forLoad(adConfig).setChannel(version).setTimeout(timeout);
                break;
            }

            case TYPE_2: {
                builder = AdActionTaskBuilder.forDownload(adConfig).setChannel(version).setTimeout(timeout);
                break;
            }

            case TYPE_3: {
                builder = AdActionTaskBuilder.forDismiss(adConfig).setChannel(version).setTimeout(timeout);
                break;
            }

            case TYPE_4: {
                builder = AdActionTaskBuilder.forDownloadClick(adConfig).setChannel(version).setTimeout(timeout);
                break;
            }
            case TYPE_5: {
                builder = AdActionTaskBuilder.forInstall(adConfig, version).setTimeout(timeout).setMiuiShopCard(isMiuiShopCard);
                break;
            }
            case TYPE_6: {
                builder = AdActionTaskBuilder.forOpen(adConfig, version).setTimeout(timeout).setMiuiShopCard(isMiuiShopCard);
                break;
            }
            case TYPE_7: {
                builder = AdActionTaskBuilder.forFinish(adConfig).setChannel(version).setTimeout(timeout);
                break;
            }
            case TYPE_8: {
                builder = AdActionTaskBuilder.forLoad(adConfig).setChannel(version).setTimeout(timeout);
                break;
            }

            // TYPE_9 and unknown codes leave builder null; it is returned without validation and
            // the reporters still pass it on.
            case TYPE_9:
                break;

            case TYPE_10:
                builder = AdActionTaskBuilder.forClose(adConfig).setChannel(version).setTimeout(timeout);
                break;
            case TYPE_11:
                builder = AdActionTaskBuilder.forSkip(adConfig).setChannel(version).setTimeout(timeout);
            default:
                break;
        }

        if (builder != null) {
            AdActionTaskBuilder.validate(builder, null);
        }

        return builder;
    }

    private static boolean isMiuiShopCard(AdConfig adConfig) {
        boolean isMiuiShopCard = false;
        // A value that is not a Boolean, such as the string "true", makes the cast throw; the
        // catch keeps false.
        Object o = adConfig.getExtra("is_miui_shop_card");
        if (o != null) {
            try {
                isMiuiShopCard = (Boolean) o;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMiuiShopCard;
    }

    /**
     * Codes as the reporters use them: 1 show, 2 click, 3 dismiss, 4 download click, 5 install, 6
     * open, 7 finish, 8 load, 10 close, 11 skip; 9 has no builder.
     */
    protected static final int TYPE_1 = 1;
    protected static final int TYPE_2 = 2;
    protected static final int TYPE_3 = 3;
    protected static final int TYPE_4 = 4;
    protected static final int TYPE_5 = 5;
    protected static final int TYPE_6 = 6;
    protected static final int TYPE_7 = 7;

    protected static final int TYPE_8 = 8;
    protected static final int TYPE_9 = 9;
    protected static final int TYPE_10 = 10;
    protected static final int TYPE_11 = 11;
}
