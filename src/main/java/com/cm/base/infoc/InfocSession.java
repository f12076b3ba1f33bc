/*
 * Singleton holding process-wide collection state: application, app key, common fields, session
 * id, initialization flag and the index of the current cache file. resolveFileIndex gives each
 * distinct common-fields string an index from 0 to 9, persisted as JSON in the preference
 * "change_pulic_infoc", so records sharing common fields map to one cache file named infoc_ plus
 * that index. refreshSessionId replaces the id only when more than 30 seconds have passed since
 * the last refresh. updatePublicData, reached from init's worker thread, chooses between an
 * environment-assigned index and the preference-tracked one.
 */
package com.cm.base.infoc;

import android.app.Application;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.cm.base.infoc.core.CommonBase;
import com.cm.base.infoc.loader.InfocEnvironment;
import com.cm.base.infoc.loader.InfocPrefs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本次运行过程中的一些公共信息
 */

public class InfocSession {

  /**
   * volatile so the double-checked locking in getInstance never hands out a partly constructed
   * instance.
   */
  private static volatile InfocSession sInstance;
  /**
   * Static, so setDebug on the instance switches debug behaviour for the whole process.
   */
  private static boolean sDebug = false;

  private int mCurrentIndex = 0; //当前文件的index
  private boolean mLogEnabled = true;
  /**
   * volatile because init's worker thread writes it while report and polling threads read it.
   */
  private volatile boolean mInitialized;    //是否已经初始化完毕

  private Application mApplication;   //全局Application上下文
  private String mAppKey;
  private ContentValues mPublicData;
  private String mCurrentTable;
  private String mPreviousTable;

  /**
   * Starts at 0, so the first refreshSessionId call sees a gap far above 30 seconds.
   */
  private volatile long mLastUpdateTime;    //session更新时间
  private String mSessionId;

  private boolean mDataChanged;  //公共字段是否有变化
  private boolean mRealtime;    //是否实时发包
  private boolean mAsyncUpdate;    //异步更新
  private boolean mNetworkAvailable;    //网络状态
  private boolean mUploadEnabled;  //是否允许上传数据
  private String mCachedUrl;     //可用上报地址


  public static InfocSession getInstance() {
    if (sInstance == null) {
      synchronized (InfocSession.class) {
        if (sInstance == null) {
          sInstance = new InfocSession();
        }
      }
    }
    return sInstance;
  }

  private InfocSession() {
  }

  /**
   * 获取应用上下文
   */
  public Application getApplication() {
    return mApplication;
  }

  /**
   * 设置应用上下文
   */
  public void setApplication(Application application) {
    this.mApplication = application;
  }

  public static boolean isDebug() {
    return sDebug;
  }

  /**
   * 设置debug模式，如果需要看到报错信息，请调用此方法设置为 true ，并在release打包的时候设置为false
   */
  public void setDebug(boolean isDebug) {
    InfocSession.sDebug = isDebug;
  }

  /**
   * 获取App Key
   */
  public String getAppKey() {
    return mAppKey;
  }

  /**
   * 设置App Key
   */
  public void setAppKey(String appKey) {
    this.mAppKey = appKey;
  }

  /**
   * 获取前一张表
   */
  public String getPreviousTable() {
    return mPreviousTable;
  }

  /**
   * 获取当前表
   */
  public String getCurrentTable() {
    return mCurrentTable;
  }

  /**
   * 获取公共字段内容
   */
  public ContentValues getPublicData() {
    return mPublicData;
  }

  public void setUploadEnabled(boolean uploadEnabled) {
    this.mUploadEnabled = uploadEnabled;
  }

  /**
   * 获取缓存上报地址
   */
  public String getCachedUrl() {
    return mCachedUrl;
  }

  /**
   * 获取sessionId
   */
  public String getSessionId() {
    return mSessionId;
  }

  /**
   * 是否已经初始化完毕
   */
  public boolean isInitialized() {
    return mInitialized;
  }

  /**
   * 设置初始化状态
   *
   * @param initialized 是否已经初始化完毕
   */
  public void setInitialized(boolean initialized) {
    this.mInitialized = initialized;
  }

  /**
   * 刷新sessionId
   */
  public void refreshSessionId() {
    long now = System.currentTimeMillis();
    // Example: last update at 10,000 ms and now 45,000 gives 35,000 > 30,000, so a new id is made;
    // at 35,000 the gap is 25,000 and the old id stays, as it does at exactly 30,000.
    long diff = now - mLastUpdateTime;
    long sessionTimeout = 30 * 1000;
    if (diff > sessionTimeout) {
      // This branch fetches the device id on a new thread, so the id logged below may still be the
      // previous one.
      if (mAsyncUpdate && !isNetworkAvailable()) {
        new Thread(new Runnable() {
          @Override
          public void run() {
            mSessionId = InfocEnvironment.getInstance().getDeviceId();
          }
        }).start();
      } else {
        generateSessionId();
      }
      // The update time is set at once in both branches, so another call within 30 seconds does
      // not start a second fetch.
      mLastUpdateTime = now;
      if (isDebug()) {
        Log.d(LogTags.TAG, "updateSessionid: " + mSessionId);
      }
    }
  }

  /**
   * 生成 sessionId，这里的方式是 当前时间 + 随机数
   */
  public void generateSessionId() {
    // The field is a String, so the + is concatenation: the millisecond time followed by the
    // random part, not their sum.
    mSessionId = System.currentTimeMillis() + InfocUtils.getRandomOffset(6);
  }

  /**
   * 是否启动实时上报
   */
  public boolean isRealtime() {
    return mRealtime;
  }

  /**
   * 是否启动异步更新
   */
  public boolean isAsyncUpdate() {
    return mAsyncUpdate;
  }

  /**
   * 判断网络是否可用
   */
  public boolean isNetworkAvailable() {
    return mNetworkAvailable;
  }

  /**
   * 获取当前文件的index
   */
  public int getCurrentIndex() {
    return mCurrentIndex;
  }

  /**
   * 更新公共字段的内容
   *
   * @param values 公共字段的ContentValues形式
   */
  public boolean updatePublicData(ContentValues values) {
    // On the first call mPublicData is null, so the preference path is taken; the direct path
    // applies only to later updates made asynchronously while offline.
    if (mPublicData != null
            && mAsyncUpdate && !isNetworkAvailable()) {
      mPublicData = values;
      mDataChanged = true;
      mCurrentIndex = InfocEnvironment.getInstance().insertRecord(mPublicData);
    } else {
      resolveFileIndex(values);
    }
    // Both branches return false; the chosen index is read through getCurrentIndex.
    return false;
  }

  /**
   * 处理公共字段的内容，返回当前文件的index
   */
  public synchronized int resolveFileIndex(ContentValues publicData) {
    InfocPrefs prefs = InfocPrefs.getInstance();
    JSONArray array;
    String prefName = "change_pulic_infoc";
    String pub_infoc = prefs.getStringPref(prefName, null);
    String pulicDataStr;
    try {

      // pub_infoc keeps the value read before this block, so after seeding, the next block is
      // skipped in the same call and the new data is adopted only by the finally clause.
      if (TextUtils.isEmpty(pub_infoc) && mPublicData != null) { //初始化公共字段文件信息和index信息
        JSONObject jsonObject = new JSONObject();
        array = new JSONArray();
        File file = new File(CommonBase.getInstance().getCacheDir(), "infoc_" + mCurrentIndex);
        jsonObject.put("currentIndex", mCurrentIndex);
        JSONObject arrayInfoc = new JSONObject();
        arrayInfoc.put("index", mCurrentIndex);
        arrayInfoc.put("path", file.getAbsolutePath());
        arrayInfoc.put("publicData", InfocUtils.toDataString(mPublicData));//公共字段内容
        array.put(arrayInfoc);
        jsonObject.put("array", array);//存放的index和公共字段内容信息
        prefs.putStringPref(prefName, jsonObject.toString());
      }

      if (!TextUtils.isEmpty(pub_infoc)) {

        pulicDataStr = InfocUtils.toDataString(publicData);
        JSONObject jsonObject = new JSONObject(pub_infoc);
        mCurrentIndex = jsonObject.optInt("currentIndex");
        // Even on this early return the finally clause adopts publicData.
        if (mPublicData == null) {
          return mCurrentIndex;
        }
        int arrayIndex = jsonObject.optInt("arrayIndex");
        array = jsonObject.optJSONArray("array");
        boolean needSaveIndex = false;
        if (array != null) {
          for (int i = 0; i < array.length(); i++) {
            JSONObject arrayInfoc = array.getJSONObject(i);
            String _publicData = arrayInfoc.optString("publicData");
            // Matching is by exact string; if several entries match, the last one's index wins.
            if (pulicDataStr.equals(_publicData)) {
              mCurrentIndex = arrayInfoc.optInt("index");
              needSaveIndex = true;
            }
          }
        } else {
          array = new JSONArray();
        }

        if (!needSaveIndex) { //保存不同的index和公共字段内容
          // Indexes cycle from 0 to 9: index 3 becomes 4, and 9 wraps to 0.
          int index = sInstance.getCurrentIndex();
          if (index < 9) {
            index++;
          } else {
            index = 0;
          }
          mCurrentIndex = index;
          jsonObject.put("currentIndex", index);
          File file = new File(CommonBase.getInstance().getCacheDir(), "infoc_" + index);
          JSONObject arrayInfoc = new JSONObject();
          arrayInfoc.put("index", index);
          arrayInfoc.put("path", file.getAbsolutePath());
          arrayInfoc.put("publicData", pulicDataStr);
          int arraySize = array.length();
          // Below 10 entries the new entry is appended; at 10 the slot holding the same index is
          // overwritten (or the slot at arrayIndex if none holds it) and arrayIndex advances.
          if (arraySize < 10) {
            array.put(arrayInfoc);
            arrayIndex = 0;
          } else {
            // Example with 10 entries and new index 4: the entry holding index 4 at position 6 is
            // replaced and arrayIndex becomes 7; JSONArray.put(int, value) replaces rather than
            // inserts.
            for (int i = 0; i < arraySize; i++) {
              if (array.getJSONObject(i).optInt("index") == index) {
                arrayIndex = i;
              }
            }
            array.put(arrayIndex, arrayInfoc);
            arrayIndex++;
          }
          jsonObject.put("array", array);//存放的index和公共字段内容信息
          // The modulo keeps the stored position in 0..9, so replacing position 9 stores 0.
          jsonObject.put("arrayIndex", arrayIndex % 10);
          prefs.putStringPref(prefName, jsonObject.toString());
        }
      }
    } catch (JSONException e) {
      // On a JSON error the index keeps whatever value it had reached, and the finally clause
      // still adopts the new data.
      e.printStackTrace();
    } finally {
      mPublicData = publicData;
      mDataChanged = true;
    }

    return mCurrentIndex;
  }

  public boolean isDataChanged() {
    return mDataChanged;
  }

  public void setDataChanged(boolean dataChanged) {
    mDataChanged = dataChanged;
  }

  public boolean isLogEnabled() {
    return mLogEnabled;
  }

  public void setLogEnabled(boolean enabled) {
    this.mLogEnabled = enabled;
  }
}
