/*
 * Holds one location record: the city name, address and long time value carry DbField annotations
 * under table c, while an AMapLocation object sits beside them with plain getters and setters.
 */
package com.brivono;

import com.amap.api.location.AMapLocation;

@DbTable(name = "c")
public class LocationInfo {
	@DbField(name = "a2",type = 6)
	private String cityName;
	@DbField(name = "a4",type = 6)
	private String address;
	@DbField(name = "a3", type = 5)
	private long time;
	/**
	 * Unlike the other three fields, this one has no DbField annotation.
	 */
	private AMapLocation location;

	public final AMapLocation getLocation() {
		return location;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setLocation(AMapLocation location) {
		this.location = location;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getCityName() {
		return cityName;
	}

	public final String getAddress() {
		return address;
	}

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public final long getTime() {
		return time;
	}

}
