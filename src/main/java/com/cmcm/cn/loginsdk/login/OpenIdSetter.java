package com.cmcm.cn.loginsdk.login;

/**
 * Receives the user's open id from LoginUtils2.fillOpenId; empty when none could be had.
 */
public interface OpenIdSetter {
    void setOpenID(String openID);
}
