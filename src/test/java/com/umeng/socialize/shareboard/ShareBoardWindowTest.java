package com.umeng.socialize.shareboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.model.ShareImage;
import com.umeng.socialize.utils.SocializePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ShareBoardWindowTest {
    @Test
    public void shareActionShowsTheBoardAndAPickedPlatformIsShared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ShareImage> results = new ArrayList<ShareImage>();
        new ShareAction(activity).setDisplayList(ShareImage.WEIXIN, ShareImage.QQ).setCallback(new UMShareListener() {
            public void onStart(ShareImage s) { }
            public void onResult(ShareImage s) { results.add(s); }
            public void onError(ShareImage s, Throwable t) { }
            public void onCancel(ShareImage s) { }
        }).open();
        PopupWindow board = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(board instanceof ShareBoardWindow && board.isShowing());
        assertEquals("2;0", SocializePrefs.getShareboardConfig(activity));
        ViewGroup frame = (ViewGroup) board.getContentView();
        ViewGroup row = (ViewGroup) frame.getChildAt(1);
        row.getChildAt(1).performClick();
        assertEquals(ShareImage.QQ, results.get(0));
        assertFalse(board.isShowing());
    }

    @Test
    public void cancelRunsTheConfigDismissListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] dismissed = {false};
        ShareBoardConfig config = new ShareBoardConfig().setTitle("").setDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() { dismissed[0] = true; }
        });
        new ShareAction(activity).setDisplayList(ShareImage.WEIXIN).open(config);
        PopupWindow board = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        ViewGroup frame = (ViewGroup) board.getContentView();
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        assertTrue(dismissed[0]);
        assertFalse(board.isShowing());
    }
}
