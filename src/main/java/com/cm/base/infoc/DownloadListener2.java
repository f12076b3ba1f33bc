package com.cm.base.infoc;

import android.content.Context;

import com.cm.base.infoc.core.CommonBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * infoc 的文件信息：格式文件中的产品ID，当前缓存文件
 */
public class DownloadListener2 {

    private final Context context;
    private int productId = 0;

    public DownloadListener2(Context context) {
        this.context = context;
        // 格式文件第一行为 "product:<id>"
        try {
            BufferedReader reader = new BufferedReader(new FileReader(
                    new File(CommonBase.getInstance().getCacheDir(), LogTags.FORMAT_FILE)));
            String line = reader.readLine();
            reader.close();
            if (line != null && line.startsWith("product:")) {
                productId = Integer.parseInt(line.substring("product:".length()).trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getProductId() {
        return productId;
    }

    public int getFileIndex() {
        return InfocSession.getInstance().getCurrentIndex();
    }

    /**
     * 缓存文件，与 InfocSession 记录的路径一致
     */
    public File getCacheFile(String dir, int index) {
        return new File(dir, "infoc_" + index);
    }
}
