// Stand-in for the Umeng share SDK's ShareAction: open() shows the share board (the app's ShareBoardWindow) with the
// platforms of setDisplayList; picking one "shares" plainly and reports start and result to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.view.Gravity;

import com.umeng.socialize.model.ShareImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.ShareBoardWindow;
import com.umeng.socialize.shareboard.ShareItem;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private ShareImage[] platforms = new ShareImage[0];
    private String text;
    private UMShareListener callback;
    private ShareBoardWindow board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(ShareImage... list) {
        this.platforms = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void open() {
        open(null);
    }

    public void open(ShareBoardConfig config) {
        List<ShareItem> items = new ArrayList<ShareItem>();
        for (int i = 0; i < platforms.length; i++) {
            ShareItem item = new ShareItem(platforms[i].name());
            item.label = platforms[i].name();
            item.position = i;
            items.add(item);
        }
        board = new ShareBoardWindow(activity, items, config);
        board.setListener(new ShareBoardlistener() {
            @Override
            public void onItemClick(ShareItem item, ShareImage image) {
                share(image);
            }
        });
        board.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void share(ShareImage platform) {
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }
}
