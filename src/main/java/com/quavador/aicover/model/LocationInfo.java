/*
 * Holds a city and district name and an area id; the two-argument constructor sets city and
 * district only, leaving areaId null until setAreaId.
 */
package com.quavador.aicover.model;

public class LocationInfo {
	private String city;
	private String district;
	
	private String areaId;

	public LocationInfo() {
	
	}
	
	
	public LocationInfo(String city, String district) {
		super();
		this.city = city;
		this.district = district;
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


	public String getAreaId() {
		return areaId;
	}


	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}


	@Override
	public String toString() {
		return "LocationInfo [city=" + city + ", district=" + district
				+ ", areaId=" + areaId + "]";
	}

	
	
	
}
