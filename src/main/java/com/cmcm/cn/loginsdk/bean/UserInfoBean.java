/*
 * Holds one logged-in user's profile and token data and carries it between Android components as a
 * Parcelable. Values go in through the setters or the Parcel constructor and come out through the
 * getters or writeToParcel. writeToParcel must write the fields in exactly the order the Parcel
 * constructor reads them. The CREATOR field is what the Parcelable framework uses to rebuild
 * single instances and arrays. Most accessors are plain, but getLocation fills in a default, and
 * the login-time and invalid-time accessors share one field.
 */
package com.cmcm.cn.loginsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserInfoBean implements Parcelable {

    private String accountId;
    private String open_idx;
    private String token;
    private String accessToken;
    private String uniq_code;
    private String nickName;
    private String headIconUrl;
    private String gender;
    private String location;
    private String userPackName;
    /**
     * Boxed so it can be null; writeToParcel uses writeValue and the constructor uses readValue,
     * so a null survives the round trip. getLoginTime and setLoginTime read and write this same
     * field.
     */
    private Long invailedTime;
    private String headSid;
    private String headSig;
    private int loginType;
    private long tokenUpdateTime;
    private long tokenValidPeriod;
    private String phoneNum;
    /**
     * Kept as int flags rather than booleans; isBindWechat and isBindPhone return these ints
     * unchanged.
     */
    private int isBindWechat;
    private int isBindPhone;

    /**
     * Returns the same field as getUserPackName.
     */
    public String getsetUserPackName() {
        return userPackName;
    }

    public void setUserPackName(String userPackName) {
        this.userPackName = userPackName;
    }

    public String getUserPackName() {
        return userPackName;
    }

    public Long getInvailedTime() {
        return invailedTime;
    }

    public void setInvailedTime(Long invailedTime) {
        this.invailedTime = invailedTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public long getTokenUpdateTime() {
        return tokenUpdateTime;
    }

    public void setTokenUpdateTime(long tokenUpdateTime) {
        this.tokenUpdateTime = tokenUpdateTime;
    }

    public long getTokenValidPeriod() {
        return tokenValidPeriod;
    }

    public void setTokenValidPeriod(long tokenValidPeriod) {
        this.tokenValidPeriod = tokenValidPeriod;
    }

    public String getHeadSid() {
        return headSid;
    }

    public void setHeadSid(String headSid) {
        this.headSid = headSid;
    }

    public String getHeadSig() {
        return headSig;
    }

    public void setHeadSig(String headSig) {
        this.headSig = headSig;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public String getUniq_code() {
        return uniq_code;
    }

    public void setUniq_code(String uniq_code) {
        this.uniq_code = uniq_code;
    }
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        // A null or empty location is replaced by a fixed default and written back to the field,
        // so writeToParcel then sends the default instead of null; for example, setLocation("")
        // followed by getLocation() leaves the field non-empty.
        if (TextUtils.isEmpty(location)) {
            location = "中国";
        }
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Reads invailedTime, so setInvailedTime and setLoginTime overwrite each other's value.
     */
    public Long getLoginTime() {
        return invailedTime;
    }

    /**
     * Takes a primitive long, so unlike setInvailedTime it cannot store null; the value is
     * autoboxed into invailedTime.
     */
    public void setLoginTime(long loginTime) {
        this.invailedTime = loginTime;
    }

    public String getOpenIdx() {
        return open_idx;
    }

    public void setOpenIdx(String open_idx) {
        this.open_idx = open_idx;
    }

    public int isBindWechat() {
        return isBindWechat;
    }

    public void setBindWechat(int bindWechat) {
        isBindWechat = bindWechat;
    }

    public int isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(int bindPhone) {
        isBindPhone = bindPhone;
    }

    public UserInfoBean() {

    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: each line must match the read at the same
        // position in the Parcel constructor, since a Parcel stores values without names.
        dest.writeString(this.accountId);
        dest.writeString(this.open_idx);
        dest.writeString(this.token);
        dest.writeString(this.accessToken);
        dest.writeString(this.nickName);
        dest.writeString(this.headIconUrl);
        dest.writeString(this.gender);
        dest.writeString(this.location);
        dest.writeString(this.userPackName);
        dest.writeValue(this.invailedTime);
        dest.writeString(this.headSid);
        dest.writeString(this.headSig);
        dest.writeInt(this.loginType);
        dest.writeLong(this.tokenUpdateTime);
        dest.writeLong(this.tokenValidPeriod);
        dest.writeString(this.phoneNum);
        dest.writeInt(this.isBindWechat);
        dest.writeInt(this.isBindPhone);
        // uniq_code goes last, after the binding flags, and the constructor also reads it last; a
        // new field must be appended at the same position in both methods.
        dest.writeString(this.uniq_code);
    }

    protected UserInfoBean(Parcel in) {
        this.accountId = in.readString();
        this.open_idx = in.readString();
        this.token = in.readString();
        this.accessToken = in.readString();
        this.nickName = in.readString();
        this.headIconUrl = in.readString();
        this.gender = in.readString();
        this.location = in.readString();
        this.userPackName= in.readString();
        // readValue pairs with the writeValue above and may return null; the Long class loader is
        // passed so the boxed type can be resolved.
        this.invailedTime = (Long) in.readValue(Long.class.getClassLoader());
        this.headSid = in.readString();
        this.headSig = in.readString();
        this.loginType = in.readInt();
        this.tokenUpdateTime = in.readLong();
        this.tokenValidPeriod = in.readLong();
        this.phoneNum = in.readString();
        this.isBindWechat = in.readInt();
        this.isBindPhone = in.readInt();
        this.uniq_code = in.readString();
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
