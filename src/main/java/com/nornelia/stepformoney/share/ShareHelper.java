package com.nornelia.stepformoney.share;

import android.app.Activity;

import com.nornelia.stepformoney.task.stepcompetition.StepCompetitionWebViewActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.model.ShareImage;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/**
 * Shares through the Umeng share board. Share types are numbered as the app's share buttons:
 * 0 WeChat friends, 1 WeChat moments, 2 QQ, 3 QQ zone.
 */
public class ShareHelper {

    static final String INVITE_URL = "https://h5.example/h5/walk/h5_public/share/index.html";

    private static final ShareImage[] PLATFORMS = {
            ShareImage.WEIXIN, ShareImage.WEIXIN_CIRCLE, ShareImage.QQ, ShareImage.QZONE};

    /** The platform of a share type; out-of-range types share to WeChat friends. */
    public static ShareImage platformOf(int shareType) {
        return shareType >= 0 && shareType < PLATFORMS.length ? PLATFORMS[shareType] : ShareImage.WEIXIN;
    }

    /** The invite text: the invite code and the page that takes it. */
    public static String inviteText(String inviteCode) {
        return "我在走路赚金币，填我的邀请码 " + inviteCode + " 一起领红包：" + INVITE_URL + "?code=" + inviteCode;
    }

    public static void shareInvite(Activity activity, int shareType, String inviteCode) {
        open(activity, platformOf(shareType), inviteText(inviteCode), "invite");
    }

    /** Shares the step competition's page; uniqCode names the competition in the report. */
    public static void share(Activity activity, StepCompetitionWebViewActivity.ShareInfo shareInfo, String uniqCode) {
        String text = shareInfo.shareTitle + "\n" + shareInfo.shareContent + "\n" + shareInfo.shareLink;
        open(activity, platformOf(shareInfo.shareType), text, "competition_" + uniqCode);
    }

    private static void open(Activity activity, ShareImage platform, String text, final String source) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ShareAction(activity).setDisplayList(platform).withText(text).setCallback(new UMShareListener() {
            @Override
            public void onStart(ShareImage media) {
            }

            @Override
            public void onResult(ShareImage media) {
                KInfocClient.getInstance().send("quzouzou_share", "source=" + source + "&platform=" + media.name(), true);
            }

            @Override
            public void onError(ShareImage media, Throwable throwable) {
            }

            @Override
            public void onCancel(ShareImage media) {
            }
        }).open();
    }
}
