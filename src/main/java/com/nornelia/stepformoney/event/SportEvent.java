/*
 * Carries one sport event as a Parcelable so it can pass between Android components: a type code,
 * step count, duration, description, a SportInfo and an AMapLocation. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.nornelia.stepformoney.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;
import com.nornelia.stepformoney.location.SportInfo;

import java.util.concurrent.ConcurrentHashMap;

public class SportEvent implements Parcelable {
    /**
     * Values for the type field; TYPE_START and TYPE_STOP are the only ones declared here.
     */
    public static final int TYPE_START = 1;

    public static final int TYPE_STOP = 2;

    public int type;
    public int steps;
    public int duration;
    public String description;
    public SportInfo sportInfo;
    public AMapLocation location;

    private static int eventCounter = 0;

    private static ConcurrentHashMap<String, Integer> eventCounts = new ConcurrentHashMap<>();



    public SportEvent() {

    }

    /**
     * Reads three ints, the string, then the two parcelables, in exactly the order writeToParcel
     * writes them. Reordering either side shifts every later field.
     */
    protected SportEvent(Parcel in) {
        type = in.readInt();
        steps = in.readInt();
        duration = in.readInt();
        description = in.readString();
        sportInfo = in.readParcelable(SportInfo.class.getClassLoader());
        location = in.readParcelable(AMapLocation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(steps);
        dest.writeInt(duration);
        dest.writeString(description);
        dest.writeParcelable(sportInfo, flags);
        dest.writeParcelable(location, flags);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single events and arrays of events from a
     * Parcel.
     */
    public static final Creator<SportEvent> CREATOR = new Creator<SportEvent>() {
        @Override
        public SportEvent createFromParcel(Parcel in) {
            return new SportEvent(in);
        }

        @Override
        public SportEvent[] newArray(int size) {
            return new SportEvent[size];
        }
    };
}
