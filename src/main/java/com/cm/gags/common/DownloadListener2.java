package com.cm.gags.common;

/**
 * Sizes arrive as int, so they cannot describe files larger than Integer.MAX_VALUE bytes, about 2
 * GB.
 */
public interface DownloadListener2 {

    /*
     * 下载成功
     * @param 下载任务key，每个下载文件都要有一个唯一的key
     */
    public void onSuccess(String key);

    /*
     * 下载中。。。
     * @param 下载任务key，每个下载文件都要有一个唯一的key
     * @param total 总大小
     * @param downloadLength 下载完成的大小
     */
    public void onProgress(String key, int total, int downloadLength);

    /*
     * 下载失败
     * @param 下载任务key，每个下载文件都要有一个唯一的key
     */
    public void onFailed(String key);


}
