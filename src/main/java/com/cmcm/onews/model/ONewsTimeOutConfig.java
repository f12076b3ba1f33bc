/*
 * Holds the network timeout settings for wifi, mobile and load, with defaults that stay in place
 * until fromJson parses a server reply. fromJson reads the top-level "ret" code and copies the
 * four "data" fields only when that code is 0, so isSuccess and the getters report what the last
 * successful parse left behind.
 */
package com.cmcm.onews.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 网络超时时间配置项
 */
public class ONewsTimeOutConfig implements ITransformer {
    /**
     * Starts at -1 so that isSuccess stays false until a reply has been parsed.
     */
    private int mRet = -1;
    private String mName = "default";
    private int mWifi = 500;
    private int mMobile = 1000;
    private int mLoad = 80;

    @Override
    public void fromJson(String json) {
        // A null or empty reply returns at once and keeps every current value.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (null == jsonObject) {
                return;
            }
            // optInt yields 0 for a missing "ret", so a reply without that key counts as success.
            int ret = jsonObject.optInt("ret");
            setRet(ret);
            if (ret == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (null != data) {
                    String name = data.optString("name");
                    // optInt and optString fall back to 0 and "", so a "data" object that lacks a
                    // key replaces the default, e.g. 500 for wifi, with 0.
                    int wifi = data.optInt("wifi");
                    int mobile = data.optInt("mobile");
                    int load = data.optInt("load");
                    setWifi(wifi);
                    setMobile(mobile);
                    setName(name);
                    setLoad(load);
                }
            }
        } catch (Exception e) {
            // Malformed JSON fails in the constructor, before any setter runs, so all fields keep
            // their earlier values.
            e.printStackTrace();
        }
    }

    public int getRet() {
        return mRet;
    }

    public boolean isSuccess() {
        return mRet == 0;
    }

    public void setRet(int ret) {
        this.mRet = ret;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getWifi() {
        return mWifi;
    }

    public void setWifi(int wifi) {
        this.mWifi = wifi;
    }

    public int getMobile() {
        return mMobile;
    }

    public void setMobile(int mobile) {
        this.mMobile = mobile;
    }

    public int getLoad() {
        return mLoad;
    }

    public void setLoad(int load) {
        this.mLoad = load;
    }

    @Override
    public String toString() {
        return "ret :" + mRet + "; name :" + mName + " ; mobile : " + mMobile + "; wifi :" + mWifi + "; load :" + mLoad;
    }

}
