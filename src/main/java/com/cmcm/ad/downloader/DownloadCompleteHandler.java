/*
 * Listens globally to DownloadManager2 for APK downloads, meaning rows whose message equals the
 * APK MIME type ignoring case, and reacts to two state codes. For code 2 in the download process
 * it shows one toast, then holds off further toasts until a code 3 event clears the flag. For code
 * 3 it parses the ext2 JSON that AdDownloadHelper wrote into a DownloadAdBean, reports in the main
 * process, and passes the file to AppDownloadHandler. Nothing happens until register is called.
 */
package com.cmcm.ad.downloader;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.DownloadAdBean;
import com.cmcm.ad.report2.AppDownloadMainProcessReport;
import com.cmcm.ad.utils.ProcessUtils;
import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCompleteHandler {
    
    private static final String TAG = DownloadCompleteHandler.class.getSimpleName();
    
    /**
     * volatile so that the double-checked locking below never returns a partly constructed object.
     */
    private static volatile DownloadCompleteHandler instance = null;
    
    /**
     * Shared by all downloads, so after one toast no other download shows one until some download
     * reaches code 3.
     */
    private boolean toastShown = false;
    
    private DownloadCompleteHandler() {
        
    }
    
    public static DownloadCompleteHandler getInstance() {
        if (instance == null) {
            synchronized (DownloadCompleteHandler.class) {
                if (instance == null) 
                    instance = new DownloadCompleteHandler();
            }
        }
        return instance;
    }
    
    /**
     * Each call adds another listener with no check for an earlier one, so calling it twice
     * doubles toasts, reports and install calls.
     */
    public void register() {
        DownloadManager2.getInstance().addGlobalListener(new DownloadChangeListener() {
            @Override
            public void onDownloadChanged(com.cmcm.download.task.DownloadState item) {
                if(item != null && "application/vnd.android.package-archive".equalsIgnoreCase(item.message)){
                    if(item.getState() == 2 && ProcessUtils.isDownloadProcess()){
                        if(!toastShown && AdSdkImpl.getInstance().getAppInfo().getContext() != null){
                            Toast.makeText(AdSdkImpl.getInstance().getAppInfo().getContext(), AdSdkImpl.getInstance().getAppInfo().getContext().getString(R.string.webview_download_toast) + item.getTitle(), Toast.LENGTH_SHORT).show();
                            toastShown = true;
                        }
                      
                    }else if(item.getState() == 3){
                        toastShown = false;
                        String fileKey = item.getFileKey();
                        if(!TextUtils.isEmpty(fileKey)){
                            String extData = item.getExtra();
                            if (!TextUtils.isEmpty(extData)) {
                                String extStr = null;
                                int xPos = -1;
                                int sugType = 0, resType = 0;
                                String desc = "", posId = "";
                                String fcbPos = null, rf = null, hot = null;
                                try {
                                    // getString throws when ext2 is missing, and the inner parse
                                    // throws when it is not JSON; either way the defaults above
                                    // remain and the bean is still built from them.
                                    JSONObject jo = new JSONObject(extData);
                                    extStr = jo.getString("ext2");
                                    JSONObject extJson = new JSONObject(extStr);
                                    xPos = extJson.optInt("x_posision", -1);
                                    sugType = extJson.optInt("sug_type",0);
                                    resType = extJson.optInt("res_type", 0);
                                    desc = extJson.optString("des", "");
                                    posId = extJson.optString("posid", "");
                                    rf = extJson.optString("rf", null);
                                    hot = extJson.optString("hot", "0");
                                    fcbPos = extJson.optString("fbpos", null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                DownloadAdBean bean = new DownloadAdBean();
                                bean.setFileKey(fileKey);
                                bean.setResType(resType);
                                bean.setSugType(sugType);
                                bean.setDesc(desc);
                                bean.setXPosition(xPos);
                                if ("1".equals(hot)) {
                                    bean.setHot(true);
                                } else {
                                    bean.setHot(false);
                                }
                                bean.setSourcePosId(fcbPos);
                                Log.d(TAG, "posId = " + posId + ", 下载成功");
                                // The finish report uses 5 as its last argument and, like the ad
                                // event and dispatcher callback, runs only in the main process;
                                // the install call below runs in any process.
                                if(ProcessUtils.isMainProcess()){
                                    AppDownloadMainProcessReport reporter = new AppDownloadMainProcessReport();
                                    reporter.syncReport(fileKey, item.getTitle(), item.getUrl(), posId, 0, item.getTotalMb(), 0, 5);
                                    AdServiceLocator.getSdk().reportAdEvent(posId, 0, 7, null);
                                    AdServiceLocator.getAdDispatcher().onAdDownloadFinish(posId, bean, rf);
                                }
                                AppDownloadHandler.getInstance().installOrDownload(AdSdkImpl.getInstance().getAppInfo().getContext(), item.getPath(), item.getFileKey());
                            }
                        }
                    }
                }
            }
        });
    }
}
