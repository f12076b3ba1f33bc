/*
 * Shares content by sending a request to a server, optionally passing first through an editor
 * activity where the user can change the text. share either goes straight to shareWithEditor on a
 * background thread, or authorizes first and continues there from onComplete. shareWithEditor
 * either posts at once or pushes the content and listener onto pendingHolders and starts the
 * editor. onActivityResult pops that entry and, on RESULT_OK, rebuilds the content from the
 * returned extras and calls postShare. postShare sends the request synchronously and reports the
 * outcome to the listener on the main thread.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.editorpage.IEditor;
import com.umeng.socialize.model.ShareImage;
import com.umeng.socialize.model.ThreadUtils;
import com.umeng.socialize.net.RequestSender;
import com.umeng.socialize.net.base.BaseResponse;
import com.umeng.socialize.net.base.ShareRequest;
import com.umeng.socialize.net.response.BackgroundExecutor;
import com.umeng.socialize.utils.ContextInitializer;
import com.umeng.socialize.utils.ErrorCode;
import com.umeng.socialize.work.TaskQueue;

import java.util.Map;
import java.util.Stack;

/**
 * 使用API协议分享的Handler。
 * <p/>
 * 分享时若isSupportShareEdit()不成立，会先进行授权，然后进行分享编辑页面的逻辑。具体逻辑见share方法
 */
public abstract class UMAPIShareHandler extends UMSSOHandler implements IEditor {
    //用于暂存ShareContent和UMShareListener
    private static class StatHolder {
        private UMShareListener shareListener;
        public ShareContent shareContent;
    }

    /**
     * Editor launches and their results are paired last-in-first-out: each push in shareWithEditor
     * is matched by at most one pop in onActivityResult.
     */
    private Stack<StatHolder> pendingHolders = new Stack<StatHolder>();

    @Override
    public void initialize(Context context, PlatformConfig.Platform p) {
        super.initialize(context, p);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only results carrying this handler's request code are handled; the same code is passed
        // to startActivityForResult when the editor is launched.
        if (requestCode != getRequestCode()) {
            return;
        }

        // 取消分享
        if(resultCode == 1000){
            // A result code of 1000 is treated as a cancel of the most recent editor launch; if
            // nothing is pending, it is ignored.
            if(!pendingHolders.isEmpty()){
                StatHolder holder = pendingHolders.pop();
                if(holder != null){
                    holder.shareListener.onCancel(getShareType());
                }
            }
            return;
        }

        // A "txt" extra marks a result from the editor. Any other result goes to the subclass
        // through handleActivityResult. If the extra is present but no holder is pending, nothing
        // happens.
        if (data != null && data.hasExtra("txt")) {
            if (!pendingHolders.empty()) {
                final StatHolder holder = pendingHolders.pop();
                final Bundle extras = data.getExtras();
                // -1 is Activity.RESULT_OK. The edited post runs in the background because
                // postShare blocks on the network; any other code pops the holder and reports a
                // cancel.
                if (resultCode == -1) {
                    TaskQueue.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            ShareContent content = getEditedContent(holder.shareContent, extras);
                            postShare(content, holder.shareListener);
                        }
                    }, true);
                    return;
                } else {
                    if (holder.shareListener != null) {
                        holder.shareListener.onCancel(getShareType());
                    }

                }
            }
        } else {
            this.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean share(final ShareContent content, final UMShareListener listener) {

        // Handlers that support editing skip authorization. The others authorize first and only
        // continue in onComplete, so a failed or cancelled authorization never reaches the editor.
        if (isSupportShareEdit()) {
            TaskQueue.runInBackground(new Runnable() {
                @Override
                public void run() {
                    shareWithEditor(content, listener);
                }
            }, true);
        } else {
            this.authorize(new UMAuthListener() {
                @Override
                public void onStart(ShareImage share) {
                    listener.onStart(share);
                }

                @Override
                public void onComplete(ShareImage share, int status, Map<String, String> info) {
                    TaskQueue.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            shareWithEditor(content, listener);
                        }
                    }, true);
                }

                @Override
                public void onError(ShareImage share, int status, Throwable throwable) {
                    listener.onError(share, throwable);
                }

                @Override
                public void onCancel(ShareImage share, int status) {
                    listener.onCancel(share);
                }
            });
        }

        // Always returns false; the real outcome reaches the caller only through the listener.
        return false;
    }

    protected void shareWithEditor(final ShareContent content, final UMShareListener listener) {
        // When the config disables the editor, content is posted unchanged.
        if (getShareConfig().isOpenShareEditActivity()) {
            //打开分享编辑页面.

            final StatHolder holder = new StatHolder();
            holder.shareContent = content;
            holder.shareListener = listener;
            // The entry is pushed after the activity check. The matching pop happens in
            // onActivityResult.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                // The error is posted to the main thread, like postShare's callbacks; a null
                // listener gets no report.
                if (listener != null) {
                    TaskQueue.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(getShareType(), new Throwable(ThreadUtils.ShareFailed.getMessage() + "activity is null"));
                        }
                    });
                }
                return;
            }
            this.pendingHolders.push(holder);

            try {
                // The editor is loaded by name, so if it is missing, the ClassNotFoundException
                // below is raised instead of a link error.
                Class<?> aClass = Class.forName("com.umeng.socialize.editorpage.ShareActivity");
                Intent intent = new Intent(activityRef.get(), aClass);
                Bundle bundle = toBundle(content);
                intent.putExtras(bundle);
                activityRef.get().startActivityForResult(intent, getRequestCode());
            } catch (ClassNotFoundException e) {
                // Removing the holder that was just pushed keeps the stack aligned with launched
                // editors. The share then falls back to a direct post of the unedited content.
                this.pendingHolders.remove(holder);
                postShare(content, listener);
                ContextInitializer.error(ErrorCode.General.EDITOR_MISSING, e);
                e.printStackTrace();
            }
        } else {
            postShare(content, listener);
        }


    }

    /**
     * Blocks on RequestSender.send, so both callers above run it on a background thread. The
     * platform name is the lower-cased share type, sent with the text, media, app key and mode 0.
     */
    public void postShare(final ShareContent content, final UMShareListener listener) {
        final ShareImage shareType = getShareType();
        String snsName = shareType.toString().toLowerCase();
        String appKey = getAppKey();
        ShareRequest request = new ShareRequest(getContext(), snsName, content.mText);
        request.addMedia(content.mMedia);
        request.setAppKey(appKey);
        request.setMode(0);
        final BaseResponse response = RequestSender.send(request);
        if (response == null) {
            TaskQueue.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(shareType, new Throwable(ThreadUtils.ShareFailed.getMessage() + "response is null"));
                }
            });
            return;
        }

        if (!response.isSuccess()) {
            TaskQueue.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Status 5027 triggers reauthorize and then a full restart through share,
                    // which may open the editor again. Other failures report the message read from
                    // the response as a BackgroundExecutor.
                    if(response.statusCode == 5027){
                        //重新授权后再次执行分享流程.
                        reauthorize();
                        share(content, listener);
                    }else{
                        listener.onError(shareType, new Throwable(ThreadUtils.ShareFailed.getMessage() + ((BackgroundExecutor) response).message));
                    }
                }
            });
            return;
        }

        TaskQueue.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(shareType);
            }
        });
    }

    /**
     * Called on the main thread just before postShare restarts share after status 5027.
     */
    public abstract void reauthorize();

    /**
     * Names the platform in the request and is passed to every listener callback.
     */
    public abstract ShareImage getShareType();

    /**
     * Receives every result with this handler's request code that lacks the editor's "txt" extra.
     */
    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract String getAppKey();
}
