package com.alterel.security.accessibilitysuper.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;

import java.util.ArrayList;
import java.util.List;

/**
 * What the accessibility service is asked to repair: the guide mode and the matched steps.
 */
public class AccessibilityInternalSetting implements Parcelable {
    private int mode;
    private int type;
    private ArrayList<ActivityStep> items = new ArrayList<>();

    public AccessibilityInternalSetting() {
    }

    @SuppressWarnings("unchecked")
    protected AccessibilityInternalSetting(Parcel in) {
        mode = in.readInt();
        type = in.readInt();
        items = (ArrayList<ActivityStep>) in.readSerializable();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ActivityStep> getItems() {
        return items;
    }

    public void setItems(List<ActivityStep> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(type);
        dest.writeSerializable(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessibilityInternalSetting> CREATOR = new Creator<AccessibilityInternalSetting>() {
        @Override
        public AccessibilityInternalSetting createFromParcel(Parcel in) {
            return new AccessibilityInternalSetting(in);
        }

        @Override
        public AccessibilityInternalSetting[] newArray(int size) {
            return new AccessibilityInternalSetting[size];
        }
    };
}
