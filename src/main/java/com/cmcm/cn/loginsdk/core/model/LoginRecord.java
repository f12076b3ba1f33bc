/*
 * Mutable record of one login attempt, with its source, time, result code, phone, account id,
 * token, device id, IP, platform, flags, error text and redirect URL. Fields start as null or 0
 * and are filled through setters or update.
 */
package com.cmcm.cn.loginsdk.core.model;

public class LoginRecord {
    private String source;
    private long timestamp;
    private int resultCode;
    private String phone;
    private String accountId;
    private String token;
    private String deviceId;
    private String ip;
    private int platform;
    private int flags;
    private String errorMessage;
    private String redirectUrl;

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setRedirectUrl(String url) {
        this.redirectUrl = url;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Overwrites the six fields set after a server response in one call: timestamp, result code,
     * account id, token, device id and IP. Source, phone, platform, flags, error message and
     * redirect URL keep whatever values they had.
     */
    public void update(long timestamp, int resultCode, String accountId, String token, String deviceId, String ip) {
        this.timestamp = timestamp;
        this.resultCode = resultCode;
        this.accountId = accountId;
        this.token = token;
        this.deviceId = deviceId;
        this.ip = ip;
    }
}
