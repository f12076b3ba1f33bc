/*
 * Carries one config record made of a function type, a section name, a priority and the raw data
 * string. The record can cross process boundaries as a Parcel or be stored through Java
 * serialization. Natural ordering compares priority alone, so sorting a list puts the lowest
 * priority value first. writeToParcel and the Parcel constructor must keep the same field order:
 * int, string, int, string.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 配置文件实体
 *
 */
public class ConfigInfo implements Parcelable, Serializable, Comparable {
    /**
     * 功能类型
     */
    private int funcType;
    /**
     * 配置段名称
     */
    private String section;
    /**
     * 配置每一项的优先级
     */
    private int priority;
    /**
     * 配置文件的内容
     */
    private String data;

    public int compareTo(Object another) {
        // Any argument that is not a ConfigInfo throws ClassCastException here.
        ConfigInfo info = (ConfigInfo) another;
        return this.compareByPriority(info);
    }

    public int getFuncType() {
        return funcType;
    }

    public void setFuncType(int funcType) {
        this.funcType = funcType;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ConfigInfo [func_type=" + funcType + ", section=" + section
                + ", priority=" + priority + ", data=" + data + "]";
    }

    /**
     * 用于排序:按优先级数值升序
     */
    public int compareByPriority(ConfigInfo o) {
        // With priorities 3 and 5 this returns -2, so 3 sorts first. Equal priorities return 0
        // whatever the section or data.
        int ret = this.priority - o.priority;
        return ret;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel, for example when they are
     * read back from an IPC call.
     */
    public static final Parcelable.Creator<ConfigInfo> CREATOR = new Parcelable.Creator<ConfigInfo>() {

        public ConfigInfo createFromParcel(Parcel source) {
            ConfigInfo config = new ConfigInfo(source);
            return config;
        }

        public ConfigInfo[] newArray(int size) {
            return new ConfigInfo[size];
        }

    };

    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(funcType);
        dest.writeString(section);
        dest.writeInt(priority);
        dest.writeString(data);
    }

    /**
     * Reads must follow the exact order used in writeToParcel, or the fields get mixed up.
     */
    public ConfigInfo(Parcel source) {
        funcType = source.readInt();
        section = source.readString();
        priority = source.readInt();
        data = source.readString();
    }

    /**
     * Leaves funcType and priority at 0 and section and data null until the setters run.
     */
    public ConfigInfo() {
    }


}
