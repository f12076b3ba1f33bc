/*
 * Reads report-control settings from a kctrl.dat file through AdConfig: the product id, a priority
 * for each key, and a server for each priority. The constructor sets ready, and every getter
 * checks ready before touching store, so a file that could not be opened still yields defaults.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import veltevia.cmflutterplugin.CmFlutterPlugin;

/**
 *         控制平台抽香本地缓存信息
 */
public class ControlConfig {
  public final int protocolVersion = 2;
  private final String FILE_NAME = "kctrl.dat";
  private AdConfig store;
  boolean ready = false;


  /**
   * An empty path falls back to the cache directory. If that is also empty, the constructor
   * returns early and ready stays false.
   */
  public ControlConfig(Context context, String path){
    try {
      if(TextUtils.isEmpty(path)){
        path = StorageDirectory.getCacheDirectory(context);
        if(TextUtils.isEmpty(path))
        {
          return;
        }
        this.store = new AdConfig(path + File.separatorChar + FILE_NAME);
      } else {
        this.store = new AdConfig(path + File.separatorChar + FILE_NAME);
      }
      ready = true;
    } catch (Exception e) {
      ready = false;
    }
  }

  public int getProduct(){
    if(ready){
      return store.getInt("common", "product", 0);
    }
    return 0;
  }

  /**
   * Priority defaults to 2 for keys with no entry or when the config is not ready. getServer
   * passes it to getServerAtPriority, so priority 2 reads key server2 in section common.
   */
  public int getPriority(String key) {
    if(ready){
      return store.getInt(key, "priority", 2);
    }
    return 2;
  }

  public String getServerAtPriority(int priority) {
    if(ready){
      String key = "server" + priority;
      return store.getString("common", key, CmFlutterPlugin.deviceInfo.getSerial());
    }
    return CmFlutterPlugin.deviceInfo.getSerial();
  }

  public String getServer(String key){
    return getServerAtPriority(getPriority(key));
  }
}
