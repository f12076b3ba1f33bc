/*
 * Smooths successive positioning results so that one noisy reading does not make the reported
 * position jump. filterServer keeps the last accepted server result and either returns it again or
 * switches to the new one, judging by accuracy change, distance moved, provider, building id and
 * time since the last switch; a held result passes through applyLocationType. smoothLocation does
 * a similar check on SDK locations and keeps the previous fix when a jump is larger than speed and
 * accuracy can explain. Both depend on fields kept across calls, which reset clears.
 */
package com.brivono;

import android.location.LocationManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.autonavi.aps.amapapi.model.AMapLocationServer;

public final class LocationFilter {
	AMapLocationServer lastServer = null; //最近一次的服务请求返回结果
	long lastSwitchTime = 0; //上次切换时间
	long badAccuracyStartTime = 0; //上次精度不好的开始时刻
	private boolean enableFix = true; //是否作伪开关

	//LocationType备份
	int lastLocationType = 0; //最近一次的locationType

	/**
	 * 最近一次服务请求的时间
	 */
	long lastServerUpdateTime = 0;


	AMapLocation lastLocation = null; //最近一次的定位结果
	long lastLocationTime = 0;       //最近一次定位的 时间
	
	/**
	 * 把最后返回的服务信息locationType类型与作伪前同步
	 */
	private AMapLocationServer applyLocationType(AMapLocationServer server){
		if(LocationUtils.isValidServer(
				server)){

			// If fixing is on and the held result's time is recent, only its type is remapped;
			// otherwise it takes lastLocationType, the type of the newest compared result, so the
			// reported type follows the newest reading even when its position is not used.
			if(this.enableFix && TimeUtils.isRecent(
					server.getTime())){ 
				if(server.getLocationType() == 5 || server.getLocationType() == 6){
					server.setLocationType(4);
				}
			
			}else {
				server.setLocationType(this.lastLocationType);
			}

		}
		return server;
	}
	
	/**
	 * 核心算法，对返回的定位结果作平滑处理
	 * @param server
	 * @return AMapLocationServer
	 */
	public final AMapLocationServer filterServer(AMapLocationServer server) {
        // The update time is refreshed on every call, so calls under 30 s apart keep being
        // smoothed; a longer gap accepts the new result without touching lastSwitchTime.
        if((LocationUtils.getCurrentTime()-this.lastServerUpdateTime) > 30000){
        	//如果网络请求间隔大于30秒 直接返回请求结果
			this.lastServer = server;
        	this.lastServerUpdateTime = LocationUtils.getCurrentTime();
        	return this.lastServer;
        }
        
        this.lastServerUpdateTime = LocationUtils.getCurrentTime();
		if(LocationUtils.isValidServer(this.lastServer)
				&& LocationUtils.isValidServer(server)
				){ 
					
				// Returns the new result without storing it, so lastServer stays the basis for the
				// next comparison.
				if(server.getTime() == this.lastServer.getTime() && server.getAccuracy() < 300){ //与上次定位时间一样 直接返回本次结果
					
					return server;
				}
				
				if(server.getProvider().equals(LocationManager.GPS_PROVIDER)){ //强制切换 不处理
					lastSwitchTime = LocationUtils.getCurrentTime();
					this.lastServer = server;
					return this.lastServer;
				}
				
				if(server.c() != this.lastServer.c()){//强制切换 不处理
					lastSwitchTime = LocationUtils.getCurrentTime();
					this.lastServer = server;
					return this.lastServer;
				}
				
				//两次定位的建筑物ID不一样 不处理
				if(!server.getBuildingId().equals(this.lastServer.getBuildingId())
						&& !TextUtils.isEmpty(server.getBuildingId())
						){
					lastSwitchTime = LocationUtils.getCurrentTime();
					this.lastServer = server;
					return this.lastServer;
				}
				
				// Saved before any branch so that applyLocationType can put this type on a held
				// result.
				this.lastLocationType = server.getLocationType();
				//计算两次定位的 位移距离
			    float dis = LocationUtils.calculateDistance(server, this.lastServer); //位移
			    float lastAcc = this.lastServer.getAccuracy(); //上次精度
			    float curAcc = server.getAccuracy(); //当前精度
			    float diffAcc = curAcc-lastAcc; //精度变化
			    long curTime = LocationUtils.getCurrentTime();
			    long diffTime = curTime - lastSwitchTime;//时间差
    			// Accuracy bands: 100 or less counts as good, over 299 as bad. Example: last 80,
    			// current 350 starts the bad timer, and the held result is returned until more
    			// than 30 s of bad readings have passed, when the new one is adopted.
    			if(lastAcc <= 100 && curAcc > 299
    			  || (lastAcc >299 && curAcc >299)) { //好->差            差->差
    				if(badAccuracyStartTime ==0) {
    					badAccuracyStartTime = curTime;
        			}
        			else {
        				//差精度30秒后 返回最新定位
        				if((curTime - badAccuracyStartTime) > 30000) {
        					lastSwitchTime = curTime;
        					this.lastServer = server;
        					badAccuracyStartTime = 0;
        					return this.lastServer;
        				}

        			}

					this.lastServer = applyLocationType(this.lastServer);
					return this.lastServer;
    			}
    			
    			if(curAcc < 100 && lastAcc > 299) { //差->好 直接采用新定位
    				lastSwitchTime = curTime;
					this.lastServer = server;
					badAccuracyStartTime = 0;
					return this.lastServer;
    			}
    			
    			//当前精度不差 清除差精度计时
    			if(curAcc <= 299) {
    				badAccuracyStartTime = 0;
    			}

				 //位移处于0.1-10的灰色区域中
				 if(dis<10f && dis>0.1 && curAcc > 5) {
					 	if(diffAcc>=-300){ //精度提升没有超过300, 不处理，用上次结果

							this.lastServer = applyLocationType(this.lastServer);
							return this.lastServer;
						}
						else{ //精度提升超过300

							float accuracyRatio = lastAcc/ curAcc; //精度比值 差异2倍 则强制切换
							if(accuracyRatio >= 2) {
								lastSwitchTime = curTime;
								this.lastServer = server;
								return this.lastServer;
							}
							else{ //不符合条件 不处理

								this.lastServer = applyLocationType(this.lastServer);
								return this.lastServer;
							}
						}
				}
                //精度变差>=300
				 else if(diffAcc>=300){ //30秒内切换过 不处理
						if(diffTime < 30000) {

							this.lastServer = applyLocationType(this.lastServer);
							return this.lastServer;
						}
						else{
							lastSwitchTime = LocationUtils.getCurrentTime();
							this.lastServer = server;
							return this.lastServer;
						}
				 }
				 else {
					 	//其余情况    直接切换
						lastSwitchTime = LocationUtils.getCurrentTime();
						this.lastServer = server;
						return this.lastServer;
				 }

			}//正常处理end
			else{ //异常处理
				// Also covers the first call, when nothing has been held yet.
				lastSwitchTime = LocationUtils.getCurrentTime();
				this.lastServer = server;
				return this.lastServer;
			}
	}
	
	/**
	 * 对SDK的定位结果平滑处理
	 * @param location
	 * @return
	 */
	public final AMapLocation smoothLocation(AMapLocation location) {
		if(!(LocationUtils.isValidLocation(location))){
			return location;
		}
		long curTime = LocationUtils.getCurrentTime();
		// lastLocationTime is updated before the 5 s check, so after a long gap the next call
		// within 5 s is smoothed again; a skipped location does not replace lastLocation.
		long diff = curTime - lastLocationTime;
		lastLocationTime = LocationUtils.getCurrentTime();
		//同一位置定位间隔5秒以内 则处理  网络请求间隔太久，不处理
		if(diff > 5000){
			return location;
		}
		
		if(this.lastLocation == null){ 
			this.lastLocation = location; 
		}else{
			if(1 != this.lastLocation.getLocationType() && !LocationManager.GPS_PROVIDER.equalsIgnoreCase(this.lastLocation.getProvider())){ 
				// 上一次定位为非GPS
				this.lastLocation = location;  // 不处理
			}else{
				if(this.lastLocation.getAltitude() == location.getAltitude() && this.lastLocation.getLongitude() == location.getLongitude()){ //经度  海拔与前一次一致
					this.lastLocation = location; // 不处理
				}else{
					long timeDiff = Math.abs(location.getTime() - this.lastLocation.getTime()); //定位间隔
					if(30000 < timeDiff){
						this.lastLocation = location; // 定位间隔太大 不处理
					}else{ //定位间隔不大于30秒
						float lastSpeed = this.lastLocation.getSpeed();
						float curSpeed = location.getSpeed();
						float t = timeDiff * (lastSpeed + curSpeed) / 2000; //距离约为平均速度*时间
						
						float lastAcc = this.lastLocation.getAccuracy(); //上次精度
						float curAcc = location.getAccuracy(); //当前精度
						float accDiff = 2 * (lastAcc + curAcc);  //加权
						
						// Example: 10 s apart at speeds 4 and 6 gives t = 50, accuracies 20 and 30
						// add 100, so only a jump over 3150 keeps the previous fix.
						if(LocationUtils.calculateDistance(location, this.lastLocation) > t + accDiff + 3000){
							 // Returns the previous fix and keeps it as lastLocation, so a
							 // rejected jump does not become the next baseline.
							 location = this.lastLocation;
						}else{
							this.lastLocation = location;
						}
					}
				}
			}
		}
		return  location;

	}
	
	public final void reset(){
		 this.lastServer = null;
		 this.lastSwitchTime = 0;
		 this.badAccuracyStartTime = 0;
		 this.lastLocation = null;
		 this.lastLocationTime = 0;
	}

	/**
	 * When false, applyLocationType always copies lastLocationType onto a valid held result.
	 */
	public final void setEnableFix(boolean isEnable){
		this.enableFix = isEnable;
	}
}
