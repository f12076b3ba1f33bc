/*
 * Lets the user pick an image, writes the bitmap to a JPEG on external storage, uploads it through
 * ApiClient.uploadUserInfo, and answers the caller with a boolean through
 * MethodChannelUtil.ResultWrap. pickAndUpload chains the picker and permission objects and starts
 * the request. Its do__3 callback shows a loading dialog, calls saveBitmapToFile, then uploads the
 * file. Results go through notifyResult, which posts resultWrap.success on the UI thread, so
 * failures reach the caller as false rather than as exceptions.
 */
package com.nornelia.stepformoney.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.stimulate.knifegame.CommonLoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 头像上传的个性化工具
 */

public class AvatarUploader {
    public void pickAndUpload(com.anlia.photofactory.c.a_2 context, final Activity activity, com.anlia.photofactory.a.a_2 permissionSample, final MethodChannelUtil.ResultWrap resultWrap) {
        // The first callback shows whatever message it receives as a short Toast on the given
        // activity. StartForResult then registers the three-method callback below, whose do__3
        // receives a com.anlia.photofactory.c.a_2 result.
        permissionSample.do__3(context
                .do__4(new com.anlia.photofactory.c.a_2.a_3() {
                    @Override
                    public void do__2(String msg, Exception e) {
                        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                    }
                }).if__2()).do__3(1).if__2(1).StartForResult(
                new com.anlia.photofactory.a.a_2.a_3() {
                    // This callback has an empty body, so reaching it posts nothing to resultWrap.
                    @Override
                    public void do__2() {

                    }

                    @Override
                    public void do__3(com.anlia.photofactory.c.a_2 files) {
                        // If this chain yields a null Bitmap, saveBitmapToFile returns null and
                        // the failure branch below runs.
                        Bitmap bitmap=files.do__2(320, 320)
                                .do__5();
                        // The dialog is shown before the disk write, so it covers both the save
                        // and the network request; every branch below dismisses it.
                        final CommonLoadingDialog dialog =new CommonLoadingDialog(activity);
                        dialog.show();
                        // The file is named after the current time in whole seconds, for example
                        // 12345678 ms gives "12345", so the file is <external storage>/12345.jpg.
                        String nickName= String.valueOf(System.currentTimeMillis()/1000);
                        final File file=saveBitmapToFile(bitmap,nickName);
                        // If the file could not be written, the dialog is closed and false is
                        // reported without making any network call.
                        if(file==null){
                            if (dialog.isShowing()) dialog.dismiss();
                            notifyResult(activity,resultWrap,false);
                            return;
                        }
                        // OkHttp delivers these callbacks on a background thread, which is why
                        // onFailure hops to the UI thread before it touches the dialog.
                        ApiClient.getInstance().uploadUserInfo(file, null, activity, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                        notifyResult(activity,resultWrap,false);
                                    }
                                });
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                // A non-2xx status closes the response and reports false without
                                // reading the body.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    notifyResult(activity,resultWrap,false);
                                } else {
                                    try {
                                        // The temporary JPEG is deleted as soon as a successful
                                        // response arrives and before parsing, so it is removed
                                        // even when the body turns out to be invalid.
                                        if(file!=null&&file.exists()){
                                            file.delete();
                                        }
                                        String body = response.body().string();
                                        // A body that is not a JSON object, or is malformed,
                                        // throws a RuntimeException, which the catch below turns
                                        // into false.
                                        JsonObject cacheImpact = new JsonParser().parse(body).getAsJsonObject();
                                        // Success needs both keys present, code equal to 0 and a
                                        // non-empty avatar string; for example
                                        // {"code":0,"avatar":""} reports false.
                                        if(cacheImpact!=null&&cacheImpact.has("code")&&cacheImpact.has("avatar")){
                                            int code=cacheImpact.get("code").getAsInt();
                                            if(code==0){
                                                String avatar=cacheImpact.get("avatar").getAsString();
                                                if(avatar.length()>0){
                                                    notifyResult(activity,resultWrap,true);
                                                }else {
                                                    notifyResult(activity,resultWrap,false);
                                                }
                                            }else{
                                                notifyResult(activity,resultWrap,false);
                                            }
                                        }else{
                                            notifyResult(activity,resultWrap,false);
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        notifyResult(activity,resultWrap,false);
                                    } catch (RuntimeException e) {
                                        // This catch also covers getAsInt and getAsString on
                                        // values of the wrong type, so a bad payload ends in false
                                        // instead of an exception leaving onResponse.
                                        e.printStackTrace();
                                        notifyResult(activity,resultWrap,false);
                                    }
                                }
                            }
                        });
                    }

                    // A failure message from the picker is not shown here; it only reports false.
                    @Override
                    public void do__4(String msg) {
                        notifyResult(activity,resultWrap,false);
                    }
                });
    }

    /**
     * If activity or resultWrap is null, nothing is posted. Otherwise the answer always goes
     * through runOnUiThread, so callers on any thread can use this method.
     */
    private void notifyResult(Activity activity,final MethodChannelUtil.ResultWrap resultWrap,final boolean result){
        if(activity!=null&&resultWrap!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultWrap.success(result);
                }
            });
        }
    }

    /**
     * 保存图片到本地
     * @param bmp 需要保存的bitmap
     * @param name 保存的名称
     * @return 返回一个file类，上传的时候使用
     */
    public File saveBitmapToFile(Bitmap bmp, String name) {
        // A null bitmap or an empty name returns null before anything is written to disk.
        if (bmp == null || TextUtils.isEmpty(name)) return null;
        File file = null;
        try {
            String filePath = Environment.getExternalStorageDirectory() + "/" + name + ".jpg";
            file = new File(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // Quality 100 keeps the full JPEG quality of the bitmap, which was already sized by
            // the picker chain.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            // On an IOException the partial file is removed and null is returned.
            e.printStackTrace();
            if (file != null) file.delete();
            return null;
        }
        return file;
    }
}
