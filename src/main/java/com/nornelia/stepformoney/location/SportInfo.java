/*
 * Parcelable snapshot of a workout's progress, carried inside SportEvent broadcasts. SportManager
 * stores the STATE_ constants in sportType and counts elapsed seconds in steps. It also puts the
 * total distance in distance and the FormatUtils.formatPace result in endTime.
 */
package com.nornelia.stepformoney.location;

import android.os.Parcel;
import android.os.Parcelable;

public class SportInfo implements Parcelable {

  /**
   * SportManager stores these values in sportType, not in status.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_STOPPED = 3;


  /**
   * 总公里数,米
   */
  private double distance;

  private int sportType;

  private String startTime;

  private String endTime;

  /**
   * 跑步计数
   */
  private int steps;

  /**
   * Not set by SportManager; the run's reason goes into RunHistory instead.
   */
  private int status;

  public SportInfo() {
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them. Changing one side without the
   * other shifts every later field.
   */
  protected SportInfo(Parcel in) {
    distance = in.readDouble();
    sportType = in.readInt();
    startTime = in.readString();
    endTime = in.readString();
    steps = in.readInt();
    status = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(distance);
    dest.writeInt(sportType);
    dest.writeString(startTime);
    dest.writeString(endTime);
    dest.writeInt(steps);
    dest.writeInt(status);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Required by Parcelable so Android can rebuild the object, or an array of them, from a parcel.
   */
  public static final Creator<SportInfo> CREATOR = new Creator<SportInfo>() {
    @Override
    public SportInfo createFromParcel(Parcel in) {
      return new SportInfo(in);
    }

    @Override
    public SportInfo[] newArray(int size) {
      return new SportInfo[size];
    }
  };

  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public int getSportType() {
    return sportType;
  }

  public void setSportType(int sportType) {
    this.sportType = sportType;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public int getSteps() {
    return steps;
  }

  public void setSteps(int steps) {
    this.steps = steps;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
