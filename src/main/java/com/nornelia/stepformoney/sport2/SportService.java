/*
 * Declares the sport operations: startSport submits one session's type, id, status, location,
 * steps, duration, description and times, and queryDetail returns a DetailInfo through
 * ResultCallback.
 */
package com.nornelia.stepformoney.sport2;

/**
 * 运动业务接口
 */

public interface SportService {

    void startSport(int sportType, String sportId, int sportStatus,String location, int steps, int duration, String desc, long startedAt, long completedAt, ResultCallback result);

    void queryDetail(int sportType, String sportId, ResultCallback<DetailInfo> result);

}
