/*
 * Stand-in for the location result of Baidu's location SDK, which can't be had here.
 * It holds what LocationClient (the stand-in client) found: coordinates, the city and district
 * that Android's Geocoder gives for them, and the kind of fix.
 */
package com.baidu.location;

/**
 * GPS and network fixes are typed 1 and 2 here, unlike Baidu's SDK, which uses 61 and 161.
 */
public class BDLocation {

	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 1;
	/** A fix from the network provider (cell or Wi-Fi). */
	public static final int TypeNetWorkLocation = 2;
	/** No last known location, or no permission to read one. */
	public static final int TypeNone = 0;

	private int locType = TypeNone;
	private double latitude;
	private double longitude;
	private String city;
	private String district;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
